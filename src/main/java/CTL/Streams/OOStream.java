package CTL.Streams;

import CTL.Env;
import CTL.Logger;
import CTL.Serialize.ASCIIOut;
import CTL.Serialize.CTLOut;
import CTL.Serialize.SerialOut;
import CTL.Types.CTLException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.ByteOrder;

public class OOStream extends SerialOut implements OutStream   {
	/** Enums describing possible serializers. */
	public enum Serial {CTL, ASCII };
	/** A flag indicating endianess of the output stream. true means the endian-order is changed.
	 * This is interesting if an Intel machine shall be used, since network byte order is Big Endian. */
	private boolean swapBytes=false;
	/** The stream to write to. */
	private SerialOut stream;

	/** Constructor with given output stream and one default serializer. */
	public OOStream(OutputStream out) throws IOException,CTLException {
		this(out,Serial.CTL);
	}

	/** Constructor with given output stream and serializer. */
	public OOStream(OutputStream out,Serial type) throws CTLException,IOException {
		super(out);
		switch(type) {
			case CTL: stream=new CTLOut(out); break;
			case ASCII: File f=new File("/tmp/ctl_out.log");
			FileOutputStream out2=new FileOutputStream(f);
			stream=new ASCIIOut(out,out2); break;
			default: throw new CTLException("Serializer does not exist.");
		}
	}

	/** Change the Endianness of this writer.
	 * Both possible instances of the enum java.nio.ByteOrder are supported. */
	public void changeEndianess(ByteOrder order) {
		if(order==ByteOrder.LITTLE_ENDIAN) swapBytes=true;
		else swapBytes=false;
	}

	public void serialWrite(Object data) throws IOException,IllegalAccessException,InvocationTargetException,CTLException  {
		stream.serialWrite(data);
	}

	public void flush() throws IOException { stream.flush(); }

	public void close() throws IOException { stream.close(); }


	public void writeString(String s) throws IOException {
		stream.writeString(s);
	}

	public <T> void writeArray(T data) throws IOException,IllegalAccessException,InvocationTargetException  {
		stream.writeArray(data);
	}

	public void writeBytes(String s) throws IOException
	{ stream.writeBytes(s); }

	public void writeLong(long v) throws IOException   {
		if(swapBytes) v=Long.reverseBytes(v);
		stream.writeLong(v);
	}

	public void writeInt(int v) throws IOException  {
		if(swapBytes) v=Integer.reverseBytes(v);
		stream.writeInt(v);
	}

	public void write(byte[] b, int off, int len) throws IOException { stream.write(b,off,len); }

	protected void writeData(Object data) throws IOException,IllegalAccessException,InvocationTargetException,CTLException
	{ Env.log.log_msg(Logger.ERR,"Dummy method called."); throw new CTLException("Dummy method."); }

	public void writeObject(Object data) throws IOException,IllegalAccessException,InvocationTargetException,CTLException
	{ stream.writeObject(data); }

	public <T> void __writeArray(T data) throws IOException,IllegalAccessException,InvocationTargetException
	{ stream.__writeArray(data); }

	public void writeWString(String s) throws IOException
	{ stream.writeWString(s); }

	public void writeUTF(String s) throws IOException
	{ stream.writeUTF(s); }

	public void writeChars(String s) throws IOException
	{ stream.writeChars(s); }

	public void writeDouble(double v) throws IOException
	{
		if(swapBytes) v=LittleEndian.doubleReverseBytes(v);
		stream.writeDouble(v);
	}


	public void writeFloat(float v) throws IOException
	{
		if(swapBytes) v=LittleEndian.floatReverseBytes(v);
		stream.writeFloat(v);
	}

	public void writeChar(int v) throws IOException
	{
		if(swapBytes) v=Character.reverseBytes((char)v);
		stream.writeChar(v);
	}

	public void writeShort(int v) throws IOException
	{
		if(swapBytes) v=Short.reverseBytes((short)v);
		stream.writeShort(v);
	}

	/** A single byte has no byte order, hence nothing is swapped here. */
	public void writeByte(int v) throws IOException
	{
		stream.writeByte(v);
	}

	public void writeBoolean(boolean v) throws IOException
	{ stream.writeBoolean(v); }

	public void write(byte[] b) throws IOException   {	stream.write(b); }

	/** A single byte has no byte order, hence nothing is swapped here. */
	public void write(int i) throws IOException {
		stream.write(i);
	}
}

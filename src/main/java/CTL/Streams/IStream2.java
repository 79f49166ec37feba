package CTL.Streams;

import CTL.RUtil;
import CTL.Types.CTLException;

import Tools.HexDumper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class IStream2 extends OOStream {
	/** Holds the stream data as binary data. */
	private ByteArrayOutputStream bout;

	/** Constructor using a fresh byte buffer. */
	public IStream2() throws IOException,CTLException { this(new ByteArrayOutputStream()); }

	/** Constructor with a given stream. */
	public IStream2(ByteArrayOutputStream bout) throws IOException,CTLException {
		super(bout);
		this.bout=bout;
	}

	/** Dump the stream bytes into a byte-array. */
	private byte[] getBytes()  { return bout.toByteArray(); }

	/** This method writes out the buffered bytes to a serial output stream. */
	public void writeToStream(OOStream str, boolean dummy) throws IOException,IllegalAccessException,InvocationTargetException  {
		str.writeBytes(new String(getBytes(), java.nio.charset.StandardCharsets.ISO_8859_1));
	}

	/** Return the size of the stream. */
	public int streamSize() { return getBytes().length; }

	/** Special for the output stream. */
	public void write(int val) throws IOException  {
		try {
			write(new Integer(val));
		} catch(IllegalAccessException e) { } catch(InvocationTargetException e) { }
	}

	/** Special for the output stream: a byte array is written down as an array, like any other. */
	public void write(byte[] val) throws IOException  {
		try {
			write((Object)val);
		} catch(IllegalAccessException e) { } catch(InvocationTargetException e) { }
	}

	/** This method simply writes the object down. */
	public <T> void write(T val) throws IOException,IllegalAccessException,InvocationTargetException {
		if(val==null) return;
		Object[] args=new Object[1];
		args[0]=val;
		Method m=RUtil.serialwr;
		m.invoke(this,args);
	}

	/** Dump the stream in a string. */
	public String toString() {
		HexDumper dump=new HexDumper(getBytes());
		return dump.convert();
	}
}

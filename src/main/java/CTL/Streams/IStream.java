package CTL.Streams;

import CTL.Env;
import CTL.Logger;
import CTL.RUtil;
import CTL.Serialize.SerialIn;
import CTL.Serialize.SerialOut;
import CTL.Types.CTLException;
import CTL.Types.Reference;

import ObreLio.ClassInfo;
import ObreLio.Refl;

import java.io.IOException;
import java.io.PipedOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.StringTokenizer;

/** This stream class is used to buffer streams in order to print them out via the toString method. Or to explicitly write it to a Stream.
 * This has the advantage that we get ASCII representations of the stream.
 * The disadvantage here is much higher CPU usage and memory used.
 */
public class IStream {
	/** This list holds the types of the objects in the order they were written. */
	private LinkedList<Class> list;
	/** The input-stream to read the stuff out again */
	private SerialIn in;
	/** The output stream to write to. */
	private SerialOut out;
	/** Store the size of the stream. */
	private int size;

	/** Constructor, basically connects both streams to each other. */
	public IStream() throws IOException, CTLException {
		reset();
	}

	/** Reset everything as if we just started. */
	public void reset() throws IOException, CTLException {
		PipedOutputStream pout=new PipedOutputStream();
		PipedInputDream pin=new PipedInputDream(pout);
		out=new OOStream(pout);
		in=new OIStream(pin);
		list=new LinkedList<Class>();
		size=0;
	}

	/** Flush the output stream. In order to enable reading it we need to flush
	 * the buffer and write stuff out.
	 * */
	public void flush() throws IOException {
		out.flush();
	}

	/** Close the output stream. */
	public void close() throws IOException  {
		out.close();
	}

	/** This method simply writes the object down. */
	public <T> void write(T val) throws IOException,IllegalAccessException,InvocationTargetException,CTLException {
		if(val==null) return;
		Object[] args=new Object[1];
		args[0]=val;
		Method m=RUtil.serialwr;
		m.invoke(out,args);
		list.add(val.getClass());
		size+=RUtil.objSize(val);
	}

	/** This method writes an objects type contents, not including the type to a stream.
	 * We use the write method to dispatch the right type to be written out.
	 **/
	public static <T> void writeType(SerialOut outp, T stuff) throws IllegalAccessException,InvocationTargetException {
		Object[] args=new Object[1];
		args[0]=stuff;
		Method m=RUtil.serialwr;
		m.invoke(outp,args);
	}

	/** Method to read an object from a stream whos type is typ.
	 * We use the method signatures to do it.
	 **/
	public static Object readType(SerialIn input, Class typ) throws IllegalAccessException,InvocationTargetException {
		/* basic types.
		 * Try to retrieve the right type from the map.
		 * Otherwise just call the serialobj method
		 */
		String type=typ.getName();
		if(type.substring(0,1).equals("[")) type=Refl.type(type);
		Method m=RUtil.getReader(type);
		Object[] args=null;
		if(type.charAt(type.length()-1)==']') {
			args=new Object[1];
			args[0]=new ClassInfo(typ).arrayType();
		}
		if(m.getName().equals("readObject")) {
			args=new Object[1];
			try {
				args[0]=Class.forName(type);
			} catch(Exception e) { /* the class is left unset if it cannot be found */ }
			m=RUtil.serialrd;
		}
		Env.log.log_msg(Logger.DBG2,"IStream.readType using "+m);
		return m.invoke(input,args);
	}

	/** A private method to read a type from the internal in-stream. */
	private Object readType(Class type) throws IllegalAccessException,InvocationTargetException {
		return readType(in,type);
	}

	/** What we do here is reading out the elements into a string buffer, then writing them out again
	 * and reset the content of this stream.
	 * @return The stream as a string.
	 */
	@Override
	public String toString() {
		StringBuffer ret=new StringBuffer();
		try {
			Reference.cleanup();
			/* we need to save the objects out again..
			 * hence copy the list
			 */
			LinkedList<Object> content=new LinkedList<Object>();
			LinkedList<Class> types=new LinkedList<Class>(list);
			for(Class c : list) {
				Object obj=readType(c);
				content.add(obj);
				/* If it is an array, we print out the elements.. */
				if(obj!=null&&obj.getClass().isArray()) {
					for(int i=0; i < Array.getLength(obj); i++)
						ret.append(Array.get(obj,i)+" ");
				} else
					ret.append(obj);
				ret.append("\n");
			}
			if(ret.length()>0) ret.deleteCharAt(ret.length()-1);
			// reset the stream and write it out again
			reset();
			// write the objects out again..
			for(Object o : content) write(o);
			flush();
			list=types;
		} catch(Exception e) {
			RUtil.except(e);
		}
		return ret.toString();
	}

	/** Write the Stream to a serial out stream. */
	public void writeToStream(SerialOut ostr, boolean keep) {
		try {
			Reference.cleanup();
			/* we need to save the objects out again..
			 * hence copy the list
			 */
			LinkedList<Object> content=new LinkedList<Object>();
			LinkedList<Class> types=new LinkedList<Class>(list);
			for(Class c : list) {
				Object arg=readType(c);
				/* write to the stream and keep the data */
				writeType(ostr,arg);
				if(keep) content.add(arg);
			}
			// reset the stream and write it out again
			reset();
			// write the objects out again...
			if(keep) {
				for(Object o : content) write(o);
			}
			flush();
			if(keep) list=types;
		} catch(Exception e) {
			RUtil.except(e);
		}
	}

	/** Write the stream to a serial out stream without keeping its content.
	 * @param ostr The stream to write to.
	 */
	public void writeToStream(SerialOut ostr) { writeToStream(ostr,false); }

	/** Write the stream out together with the type informations and keep its content. */
	public void writeToIStream(SerialOut ostr) { writeToIStream(ostr,true); }

	/** Write the stream out, together with the type informations.
	 * @param ostr The stream to write to.
	 * @param keep Should the stream be kept or not?
	 */
	public void writeToIStream(SerialOut ostr, boolean keep) {
		try {
			/* Lots of things to do here.
			 * First write down the type information*/
			StringBuffer buf=new StringBuffer();
			for(Class c : list)
				buf.append(c.getName()+"$$");
			if(buf.length()>0) buf.delete(buf.length()-2,buf.length());
			ostr.writeString(buf.toString());
			writeToStream(ostr,keep);
		} catch(Exception e) { RUtil.except(e); }
	}

	/** Method to retrieve a stream from an input serial stream.
	 * As the type informations are written down explicitly it is possible to have different types of serializers for this
	 * stream here.
	 * */
	public void readFromStream(SerialIn istr) {
		try {
			LinkedList<Class> types=new LinkedList<Class>();
			StringTokenizer tok=new StringTokenizer(istr.readString().replace("$$"," ")," ");
			/* remember this sucker is not null terminated..*/
			while(tok.hasMoreTokens()) {
				String type=tok.nextToken();
				types.add(Class.forName(type));
				write(readType(istr,types.getLast()));
			}
			list=types;
		} catch(Exception e ) {
			RUtil.except(e);
		}
	}

	/** The size of the stream. */
	public int streamSize() {
		return size;
	}
}

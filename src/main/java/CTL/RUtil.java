/*
 * Collects static helpers for the remote-call layer. At class load it caches the reflective
 * serialWrite and serialRead handles. It maps type names to reader, writer and receiver methods,
 * trying SerialIn, SerialOut or rResult first, then DataInputStream2 or DataOutputStream2, and
 * falling back to the Object variant. It also formats stack traces, routes exceptions through
 * except(), which may rethrow or exit the process, measures serialized sizes in a byte buffer,
 * emits cast expressions as source text and parses option arguments. getReceiver keeps the static
 * halt counter between calls.
 */
package CTL;

import CTL.Serialize.SerialIn;
import CTL.Serialize.SerialOut;
import CTL.Streams.DataInputStream2;
import CTL.Streams.DataOutputStream2;
import CTL.Streams.OOStream;
import CTL.Types.CTLException;
import CTL.Types.PeerID;

import GarveTix.Strings;

import ObreLio.ClassInfo;
import ObreLio.Refl;
import ObreLio.TypeTree;

import gnu.getopt.Getopt;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.UnknownHostException;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Utility class.
 *
 */
public class RUtil {
	/** Read method cache. */
	public static Method serialrd, serialrd2;
	/** Write method cache. */
	public static Method serialwr;
	/**
	 * Counts successive fallbacks in getReceiver; it is reset whenever a non-Object type is
	 * requested, and once it exceeds 5 the lookup returns null instead of retrying "Object".
	 */
	private static int halt;


	static {
		// One array serves all three lookups; each getDeclaredMethod call reads it at call time,
		// so overwriting args[0] between calls selects a different overload.
		Class [] args = new Class [1];

		/* get methods (cache) */
		try {
			args[0] = Object.class;
			serialwr = SerialOut.class.getDeclaredMethod("serialWrite", args);

			args[0] = Class.class;
			serialrd = SerialIn.class.getDeclaredMethod("serialRead", args);
			args[0] = TypeTree.class;
			serialrd2 = SerialIn.class.getDeclaredMethod("serialRead", args);

		}	catch (Exception e) {
			// Any failed lookup aborts class initialisation, so RUtil is unusable unless all three
			// methods exist.
			throw new RuntimeException("Critical error.");
		}
	}


	/** 
	 * Prints stack trace of an exception into a string.
	 */	
	public static String stackTrace(Exception e) {
		String trace = RUtil.__stackTrace(e.getStackTrace());
		String msg = "";

		// Matches the exact class name, so a subclass of CTLException gets no message appended.
		if (e.getClass().getName().equals("CTL.Types.CTLException")) {
			msg = ((CTLException)e).getMsg();
		}
		return e + ": " + msg + System.getProperty("line.separator") + trace;
	}


	private static String __stackTrace(StackTraceElement [] trace) {
		return __stackTrace(trace, trace.length);
	}


	private static String __stackTrace(StackTraceElement [] trace, int len) {
		StringBuffer buf = new StringBuffer();

		// Math.min keeps a requested count larger than the trace from indexing past its end.
		for (int i = 0; i < Math.min(len, trace.length); i++)
			buf.append("\t\t" + trace[i].toString() + 
					(i == trace.length - 1 ? "" : System.getProperty("line.separator")));

		return buf.toString();
	}


	/** Returns the first frames of the stack trace to this point. */
	public static String stackTrace() {
		// Keeps only the five innermost frames of the current thread's trace.
		return __stackTrace(Thread.currentThread().getStackTrace(), 5);
	}


	/** 
	 * Logs the exception; quits the program on unrecoverable ones,
	 * throws on corrupted streams and connection errors.
	 */ 
	public static void except(Exception e) {
		// Every exception is logged at debug level before the type checks below.
		Env.log.log_msg(Logger.DBG, e.toString());

		// Reflection wrappers are unwrapped and their cause handled recursively, so a failure
		// inside an invoked method gets the same treatment as a direct one.
		if (e.getClass().getName().equals("java.lang.reflect.InvocationTargetException")) {
			RUtil.except((Exception)((InvocationTargetException)e).getTargetException());
			return;
		}

		if (e.getClass().getName().equals("java.io.StreamCorruptedException")) {
			Env.log.log_msg(Logger.ERR, RUtil.stackTrace(e));
			throw new RuntimeException("Stream corrupted.");
		}

		if (e.getClass().getName().equals("java.io.OptionalDataException")) {
			Env.log.log_msg(Logger.ERR, "Stream is not intelligent enough.");
			Env.log.log_msg(Logger.ERR, RUtil.stackTrace(e));
			return;
		}

		if (e.getClass().getName().equals("java.net.ConnectException")) {
			String msg = "Connection error: " + e.getMessage();
			System.err.println(msg);
			Env.log.log_msg(Logger.ERR, msg);
			Env.log.log_msg(Logger.ERR, RUtil.stackTrace(e));
			throw new RuntimeException("Unexpected connection error.");
		}

		/* socket closed exception is not reported */
		if (e.toString().equals("java.net.SocketException: Socket closed"))
			return;

		Env.log.log_msg(Logger.ERR, RUtil.stackTrace(e));

		// Exact-name matching: these four types end the process with status 1 unless a debugger
		// session is active; all other exceptions just return after logging.
		if ((e.getClass().getName().equals("java.net.SocketException") || 
					e.getClass().getName().equals("java.io.EOFException") ||
					e.getClass().getName().equals("java.io.NotSerializableException") ||
					e.getClass().getName().equals("java.net.SocketTimeoutException")) &&
				!Env.isDebugger) {
			Env.log.log_msg(Logger.ERR, "Unrecoverable error.");
			System.exit(1);
		}
	}


	/**
	 * Returns function identifier based on its position in the class's method list.
	 */ 
	public static char getFID(Method method) {
		// The ID is the index in ClassInfo's method order, so both ends must list methods
		// identically; (char)-1 (65535) signals no match.
		ClassInfo cinfo = new ClassInfo(method.getDeclaringClass());
		Method [] mm = cinfo.methods();

		for (int i = 0; i < mm.length; i++)
			if (mm[i].equals(method))
				return (char)i;

		return (char)-1;
	}


	/** Get constructor ID. */
	public static char getCID(Constructor construct) {
		// Only public constructors are counted, in the order reflection returns them.
		Constructor [] cc = construct.getDeclaringClass().getConstructors();

		for (int i = 0; i < cc.length; i++)
			if (cc[i].equals(construct))
				return (char)i;

		return (char)-1;
	}


	/** Returns reference to reader method for this type. */
	public static Method getReader(String type) {
		Method m = null;
		String type2 = Refl.convert(type);
		Class [] args = null;

		// Any type ending in ']' maps to readArray(Class); every other type maps to a no-argument
		// read method.
		if (type.charAt(type.length() - 1) == ']')
			type2 = "Array";

		if (type2.equals("Array")) { 	/* arrays - custom reader */
			args = new Class [1];
			args[0] = Class.class;
		}

		try {
			m = SerialIn.class.getDeclaredMethod("read" + type2, args);
		} catch (NoSuchMethodException e) {

			try {
				m = DataInputStream2.class.getDeclaredMethod("read" + type2, args);
			} catch (NoSuchMethodException e2) {
				return getReader("Object");
			}
		}

		return m;
	}


	/** Returns reference to writer method for this type. */
	public static Method getWriter(String type) {
		Class [] args = new Class [1];
		Method m = null;
		String type2 = Refl.convert(type);

		// The writer must take exactly one parameter of the converted type's class.
		args[0] = Refl.getClass(type2);

		try {
			m = SerialOut.class.getDeclaredMethod("write" + type2, args);
		} catch (NoSuchMethodException e) {

			try {
				m = DataOutputStream2.class.getDeclaredMethod("write" + type2, args);
			} catch (NoSuchMethodException e2) {
				return getWriter("Object");
			}
		}

		return m;
	}


	/** Return receiver for given type, defaults to rResult.receive(Object,int). */
	public static Method getReceiver(String type) {
		Method m = null;
		Class [] args = new Class [2];
		String type2 = Refl.convert(type);

		// Only a request for a concrete type resets the fallback counter; the recursive "Object"
		// retries keep counting.
		if (!type.equals("Object"))
			halt = 0;

		try {
			args[0] = Refl.getClass(type2);
			args[1] = int.class;

			m = rResult.class.getDeclaredMethod("receive", args);
		} catch (NoSuchMethodException e) {
			if (halt > 5)
				return null;

			halt++;
			return getReceiver("Object");
		}

		return m;
	}


	/** Returns reader name for string reader. */
	public static String reader2str(String reader) {
		/* readStringdcontent -> [content] */
		StringTokenizer tok = new StringTokenizer(reader.substring(4), "d");	/* past "read" */
		// Example: "readStringdcontent" becomes "Stringdcontent"; the first token up to 'd' is
		// "String". Switching the delimiter to a space leaves "dcontent", and substring(1) gives
		// "content".
		tok.nextToken();
		return tok.nextToken(" ").substring(1);
	}


	/**
	 * Finds RI of user class.
	 */
	public static Class classToRI(Class klas) throws ClassNotFoundException {
		// Classes whose description ends in "Debug" are returned unchanged.
		if (Strings.endsWith(klas.toString(), "Debug"))
			return klas;

		ClassInfo cinfo = new ClassInfo(klas);
		// The prefix follows the input's package. A ClassInfo name "FooCTLI" yields
		// "galroVan.Foo", while "Foo" yields "galroVan.FooCI".
		String name = (klas.getName().startsWith("_default.") ? "_default." : "galroVan.") + cinfo.name();

		if (name.endsWith("CTLI"))
			name = name.substring(0, name.length() - 4);
		else
			name += "CI";

		return Class.forName(name);
	}


	/**
	 * Returns size of object in bytes.
	 * Attempts to guess the right writer (WriteObject has priority)!!
	 */ 
	public static int objSize(Object obj)
	throws IOException, IllegalAccessException, InvocationTargetException, CTLException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		OOStream out = new OOStream(baos);
		Method m;

		// For null this yields the bytes a fresh OOStream leaves in the buffer before any data.
		if (obj == null)
			return baos.toByteArray().length;

		ClassInfo cinfo = new ClassInfo(obj.getClass());
		m = getWriter(Refl.convert(cinfo.name()));
		// A writeObject match counts as no specific writer, so the object is written via
		// serialWrite.
		if (m.getName().equals("writeObject"))	/* writeObject has priority (use it) */
			m = null;

		if (m != null && m.getName().equals("writeArray")) {
			// Arrays are sized as 8 bytes of length plus each element's size, found recursively;
			// two 4-byte elements give 16.
			int sz = 8;	/* the length, a long */

			for (int i = 0; i < Array.getLength(obj); i++)
				sz += objSize(Array.get(obj, i));

			return sz;
		}

		if (m != null) {
			Object [] args = new Object [1];

			args[0] = obj;
			m.invoke(out, args);
		} else
			out.serialWrite(obj);	/* do serial writing */
		out.flush();

		// Subtracting the empty-stream size removes the OOStream's own overhead, leaving only the
		// object's bytes.
		int size = baos.toByteArray().length - RUtil.objSize(null);

		Env.log.log_msg(Logger.DBG2, "sizeof(" + obj.getClass().getName() + ") = " + size);
		return size;
	}


	/**
	 * Returns code for conversion of primitive types.
	 * @param type Type to convert to.
	 * @param convert_me Code to convert
	 */ 
	public static String converter(String type, String convert_me) {
		// Produces Java source text, not a value. converter("int", "x") gives
		// "((Integer)x).intValue()", and any non-primitive type gets a plain cast such as
		// "(Foo)x".
		if (type.equals("boolean"))
			return "((Boolean)" + convert_me + ").booleanValue()";

		if (type.equals("byte"))
			return "((Byte)" + convert_me + ").byteValue()";

		if (type.equals("char"))
			return "((Character)" + convert_me + ").charValue()";

		if (type.equals("double"))
			return "((Double)" + convert_me + ").doubleValue()";

		if (type.equals("float"))
			return "((Float)" + convert_me + ").floatValue()";

		if (type.equals("int"))
			return "((Integer)" + convert_me + ").intValue()";

		if (type.equals("long"))
			return "((Long)" + convert_me + ").longValue()";

		if (type.equals("short"))
			return "((Short)" + convert_me + ").shortValue()";

		return "(" + type + ")" + convert_me;
	}


	/**
	 * Converts string to int. Returns -1 on error.
	 */ 
	public static int tryInt(String str) { 
		// A failed parse and the input "-1" both return -1.
		int i = -1;

		try {
			i = Integer.parseInt(str); 
		} catch (NumberFormatException e) { }

		return i;
	}


	/**
	 * Converts parses argument to peerID object.
	 */ 
	public static PeerID optPeerID(String arg) {
		// Expects "host:port". With no port token the port stays 0, and a non-numeric port becomes
		// -1 and is then reset to 0.
		StringTokenizer token = new StringTokenizer(arg, ":");
		String host = "localhost";
		int port = 0;

		try {
			host = token.nextToken();
			port = RUtil.tryInt(token.nextToken());
		} catch (NoSuchElementException e) { }
		if (port == -1)
			port = 0;

		try {
			// An unknown host falls back to localhost port 0, and to null if even that fails.
			return new PeerID(host, port);
		} catch (UnknownHostException e) {
			try {
				return new PeerID("localhost", 0);
			} catch (UnknownHostException e1) {
				return null;
			}
		}
	}

	/** Converts current optarg to PeerID. */
	public static PeerID optPeerID(Getopt g) {
		// All opt helpers read the argument of the option Getopt last returned.
		return optPeerID(g.getOptarg());
	}


	/** Converts current optarg to int. */
	public static int optInt(Getopt g) {
		return tryInt(g.getOptarg());
	}


	/** Converts current optarg to String. */ 
	public static String optString(Getopt g) {
		return g.getOptarg();
	}


	/**
	 * Returns stable nodeinfos' base.
	 */
	public static String getBase(String name) {
		/* disable debugging */
		if (Strings.endsWith(name, "RI"))
			name = name.substring(0, name.length() - 2) + "CI";

		try {
			// The class needs a public constructor taking one Object. It is called with null only
			// to read the base, and any failure yields null.
			Constructor c = Class.forName(name).getConstructor(Object.class);
			RI ri = (RI)c.newInstance((Object)null);

			return ri.getBase();
		} catch (Exception e) {
			return null;
		}	
	}


	/** Test me! */
	public static void main(String [] args) {
		// Exercises a large port, a non-numeric port, a missing port and both outcomes of tryInt.
		System.out.println(optPeerID("localhost:347784"));
		System.out.println(optPeerID("localhost:foo"));
		System.out.println(optPeerID("foo"));
		System.out.println(tryInt("737834"));
		System.out.println(tryInt("foo"));
	}
}

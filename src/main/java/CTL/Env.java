package CTL;

import CTL.Comm.Communicator;
import CTL.Types.PeerID;

import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Environment of a process: its group and communicators, plus the log, the object table and the
 * settings that all processes of this JVM share.
 */
public class Env {
	public static Logger log = new Logger("/tmp/ctl");
	public static ObjectMap map = new ObjectMap();
	/** Debugger that mirrors every message (CTL_DEBUGGER), or null. */
	public static PeerID debugger = null;
	/** This JVM is a debugger: socket errors do not end it. */
	public static boolean isDebugger = false;
	/** Sent to the debugger in the DBG notice, so that it can attach to this JVM. */
	public static int debugID = (int) ProcessHandle.current().pid();
	/** Set once the services were stopped on purpose. */
	public static boolean clean = false;
	/** Processes that the Cleaner stops. */
	public static ConcurrentLinkedQueue<Process> procs = new ConcurrentLinkedQueue<Process>();
	/** Names of the types that AnyObj carries. */
	public static Registry AnyObjIdent = new Registry();

	public Group grp = null;
	public Communicator[] comm = null;

	public static Env newEnv() {
		return new Env();
	}

	/** A two-way registry of type names and classes. */
	public static class Registry {
		private HashMap<String, Class> classes = new HashMap<String, Class>();
		private HashMap<Class, String> names = new HashMap<Class, String>();

		private Registry() {
			put("std::string", String.class);
			put("bool", Boolean.class);
			put("char", Character.class);
			put("utl::int1", Byte.class);
			put("utl::int2", Short.class);
			put("utl::int4", Integer.class);
			put("utl::int8", Long.class);
			put("utl::real4", Float.class);
			put("utl::real8", Double.class);
		}

		public synchronized void put(String name, Class klass) {
			classes.put(name, klass);
			names.put(klass, name);
		}

		public synchronized Class get(String name) {
			return classes.get(name);
		}

		public synchronized String get(Class klass) {
			return names.get(klass);
		}
	}
}

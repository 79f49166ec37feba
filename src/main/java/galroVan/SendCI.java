package galroVan;

import _default.CTL_Locator;
import CTL.CCompat.AnyObj;
import CTL.Env;
import CTL.Logger;
import CTL.RI;
import CTL.Remote;
import CTL.Streams.IStream2;
import CTL.Streams.OIStream;
import CTL.Streams.OOStream;
import CTL.Types.CTLException;
import CTL.Types.Except;
import CTL.Types.FID;
import CTL.Types.Header;
import CTL.Types.Location;
import CTL.Types.rPointer;
import CTL.rResult;

import Impl.Send;

import ObreLio.ClassInfo;
import ObreLio.Refl;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;

/**
 * Client-side proxy for Impl.Send. Each call goes to a delegate chosen by the linkage of the
 * resolved process: SendRI for linkages TCP and DMN, SendLocal for LIB. The static accept method is the
 * server-side dispatcher for incoming calls.
 */
public class SendCI extends RI {
	public String getBase() { return "Impl.Send"; }

	private SendCI self = null;

	public SendCI() { this(proc()); }
	public SendCI(CTL.Process proc) {
		// The switch reads the linkage of the given process. A linkage other than TCP, LIB or DMN only
		// prints a message and leaves self null, and every later send call then throws
		// NullPointerException.
		switch(proc.loc().linkage()) {
			case Location.TCP:
				self = new SendRI(proc);
				break;
			case Location.LIB:
				self = new SendLocal();
				break;
			case Location.DMN:
				self = new SendRI(proc);
				break;
			default:
				System.out.println("Critical error, no matching linkage for " + Location.linkage2str(proc.loc().linkage()) + ".");
				break;
		}
	}

	// No-op constructor for subclasses that provide their own implementation
	public SendCI(Object obj) {}

	/**
	 * All send and send_rr overloads forward to the delegate without adding behaviour, so they
	 * inherit its null handling and errors.
	 */
	public short[] send(short[] obj) {
		return self.send(obj);
	}

	public rResult send_rr(short[] obj) {
		return self.send_rr(obj);
	}

	public boolean[] send(boolean[] obj) {
		return self.send(obj);
	}

	public rResult send_rr(boolean[] obj) {
		return self.send_rr(obj);
	}

	public byte[] send(byte[] obj) {
		return self.send(obj);
	}

	public rResult send_rr(byte[] obj) {
		return self.send_rr(obj);
	}

	public char[] send(char[] obj) {
		return self.send(obj);
	}

	public rResult send_rr(char[] obj) {
		return self.send_rr(obj);
	}

	public double[] send(double[] obj) {
		return self.send(obj);
	}

	public rResult send_rr(double[] obj) {
		return self.send_rr(obj);
	}

	public float[] send(float[] obj) {
		return self.send(obj);
	}

	public rResult send_rr(float[] obj) {
		return self.send_rr(obj);
	}

	public int[] send(int[] obj) {
		return self.send(obj);
	}

	public rResult send_rr(int[] obj) {
		return self.send_rr(obj);
	}

	public long[] send(long[] obj) {
		return self.send(obj);
	}

	public rResult send_rr(long[] obj) {
		return self.send_rr(obj);
	}

	/**
	 * Global method required to map remote method invocations to the local object
	 */
	public static void accept(OIStream in, Header ohead, long objID, FID fid, int id, Env env)
		throws IOException, ClassNotFoundException, InstantiationException,
		IllegalAccessException, NoSuchMethodException, InvocationTargetException, CTLException
	{
		Class[] ctorArgTypes = null;
		
		IStream2 args = null;
		Header head = null;
		
		long ID = 0;
		
		int tag = 0;
		
		rPointer rp = null;
		
		OOStream oos = null;
		
		// These two results are discarded. The calls still require env.comm[0] and its pid to be
		// non-null.
		env.comm[0].pid().host();
		env.comm[0].pid().port();
		Env.log.log_msg(Logger.DBG2, ohead + " " + objID);
		
		// Class call
		if(objID == 0) { 
			// A class call is told apart by the last character of the function name: 'C' means a
			// constructor and 'S' a static method. An empty name throws
			// StringIndexOutOfBoundsException here. An 'S' call, or any unlisted ID, reads nothing
			// from the stream and sends no answer.
			char t = fid.name().charAt(fid.name().length() - 1);
				Env.log.log_msg(Logger.DBG2, new Integer(t).toString());
			
			Env.log.log_msg(Logger.DBG2, fid.toString());
			
			switch(t) {
				case 'C':
				switch(fid.ID()) {
				case 0: { 	// default constructor
					Object[] initArgs = null;
 					
					// Deserialize rPointer for the result
 					rp = (rPointer)in.serialRead(rPointer.class);
 					Env.log.log_msg(Logger.DBG, "" + rp);
 
 					// Read order must match the caller's write order: first the result rPointer,
 					// then the int tag. Swapping them misreads the stream.
 					tag = in.readInt();
 
 					//execute method
 					ctorArgTypes = null;
 	
 					// A null parameter-type array selects the no-argument constructor. The object
 					// is created and registered through Env.map, and its ID is returned to the
 					// caller inside an rPointer.
 					Constructor ctor = Send.class.getDeclaredConstructor(ctorArgTypes);
					ID = Env.map.createObj(ctor, initArgs);
 
 					//construct results
					args = new IStream2();
					args.write(new rPointer(ID, env.grp.myInfo()));
					head = new Header(0, tag, env.grp.myInfo());
					// The answer is addressed to the objID held in the caller's rPointer and is
					// sent over the connection this request arrived on (env.comm[id]).
					Remote.answer(env.comm[id], head, rp.objID(), new Except(), args);
				} break;
			}
				break;
				case 'S':
				switch(fid.ID()) {
			}
				break;
			}
		} else {	// Regular call
			Env.log.log_msg(Logger.DBG2, fid.toString());

			switch(fid.ID()) {
				// Internal method for reference counting
				case 0: { 
					// The reference count value is only logged. It is consumed so the stream stays
					// aligned, but no count is changed and no answer is sent.
					int arg0 = in.readInt();
						Env.log.log_msg(Logger.ERR, "STUB: RI.putRefCount() (Value: " + arg0 + ")");
					break;
				}
				
				
				// Every send case follows one layout: the argument array, then the result
				// rPointer, then the tag. The reply carries the input array followed by the
				// result, so both sides must keep that order.
				case 1: { 	// short[] send (short[] arg0)
					//translate args
					short[] input = (short[])Refl.shortArray(in.serialRead(short[].class));

					
					// Deserialize rPointer for the result
					 rp = (rPointer)in.serialRead(rPointer.class);

					tag = in.readInt();

					//execute method
					Send target = (Send)Env.map.getObj((int)objID);
					short[] result = target.send(input);
						Env.log.log_msg(Logger.DBG, "Method send was called with arguments " + "arg0 = " + input + "," + " and result " + result + ".");

					//construct results
					args = new IStream2();
					args.write(input);
					args.write(result);
					head = new Header(0, tag, env.grp.myInfo());
					Remote.answer(env.comm[id], head, rp.objID(), new Except(), args);
					break;
				}

				case 2: { 	// boolean[] send (boolean[] arg0)
					//translate args
					boolean[] input = (boolean[])Refl.booleanArray(in.serialRead(boolean[].class));

					
					// Deserialize rPointer for the result
					 rp = (rPointer)in.serialRead(rPointer.class);

					tag = in.readInt();

					//execute method
					Send target = (Send)Env.map.getObj((int)objID);
					boolean[] result = target.send(input);
						Env.log.log_msg(Logger.DBG, "Method send was called with arguments " + "arg0 = " + input + "," + " and result " + result + ".");

					//construct results
					args = new IStream2();
					args.write(input);
					args.write(result);
					head = new Header(0, tag, env.grp.myInfo());
					Remote.answer(env.comm[id], head, rp.objID(), new Except(), args);
					break;
				}

				case 3: { 	// byte[] send (byte[] arg0)
					//translate args
					byte[] input = (byte[])Refl.byteArray(in.serialRead(byte[].class));

					
					// Deserialize rPointer for the result
					 rp = (rPointer)in.serialRead(rPointer.class);

					tag = in.readInt();

					//execute method
					Send target = (Send)Env.map.getObj((int)objID);
					byte[] result = target.send(input);
						Env.log.log_msg(Logger.DBG, "Method send was called with arguments " + "arg0 = " + input + "," + " and result " + result + ".");

					//construct results
					args = new IStream2();
					args.write(input);
					args.write(result);
					head = new Header(0, tag, env.grp.myInfo());
					Remote.answer(env.comm[id], head, rp.objID(), new Except(), args);
					break;
				}

				case 4: { 	// char[] send (char[] arg0)
					//translate args
					char[] input = (char[])Refl.charArray(in.serialRead(char[].class));

					
					// Deserialize rPointer for the result
					 rp = (rPointer)in.serialRead(rPointer.class);

					tag = in.readInt();

					//execute method
					Send target = (Send)Env.map.getObj((int)objID);
					char[] result = target.send(input);
						Env.log.log_msg(Logger.DBG, "Method send was called with arguments " + "arg0 = " + input + "," + " and result " + result + ".");

					//construct results
					args = new IStream2();
					args.write(input);
					args.write(result);
					head = new Header(0, tag, env.grp.myInfo());
					Remote.answer(env.comm[id], head, rp.objID(), new Except(), args);
					break;
				}

				case 5: { 	// double[] send (double[] arg0)
					//translate args
					double[] input = (double[])Refl.doubleArray(in.serialRead(double[].class));

					
					// Deserialize rPointer for the result
					 rp = (rPointer)in.serialRead(rPointer.class);

					tag = in.readInt();

					//execute method
					Send target = (Send)Env.map.getObj((int)objID);
					double[] result = target.send(input);
						Env.log.log_msg(Logger.DBG, "Method send was called with arguments " + "arg0 = " + input + "," + " and result " + result + ".");

					//construct results
					args = new IStream2();
					args.write(input);
					args.write(result);
					head = new Header(0, tag, env.grp.myInfo());
					Remote.answer(env.comm[id], head, rp.objID(), new Except(), args);
					break;
				}

				case 6: { 	// float[] send (float[] arg0)
					//translate args
					float[] input = (float[])Refl.floatArray(in.serialRead(float[].class));

					
					// Deserialize rPointer for the result
					 rp = (rPointer)in.serialRead(rPointer.class);

					tag = in.readInt();

					//execute method
					Send target = (Send)Env.map.getObj((int)objID);
					float[] result = target.send(input);
						Env.log.log_msg(Logger.DBG, "Method send was called with arguments " + "arg0 = " + input + "," + " and result " + result + ".");

					//construct results
					args = new IStream2();
					args.write(input);
					args.write(result);
					head = new Header(0, tag, env.grp.myInfo());
					Remote.answer(env.comm[id], head, rp.objID(), new Except(), args);
					break;
				}

				case 7: { 	// int[] send (int[] arg0)
					//translate args
					int[] input = (int[])Refl.intArray(in.serialRead(int[].class));

					
					// Deserialize rPointer for the result
					 rp = (rPointer)in.serialRead(rPointer.class);

					tag = in.readInt();

					//execute method
					Send target = (Send)Env.map.getObj((int)objID);
					int[] result = target.send(input);
						Env.log.log_msg(Logger.DBG, "Method send was called with arguments " + "arg0 = " + input + "," + " and result " + result + ".");

					//construct results
					args = new IStream2();
					args.write(input);
					args.write(result);
					head = new Header(0, tag, env.grp.myInfo());
					Remote.answer(env.comm[id], head, rp.objID(), new Except(), args);
					break;
				}

				case 8: { 	// long[] send (long[] arg0)
					//translate args
					long[] input = (long[])Refl.longArray(in.serialRead(long[].class));

					
					// Deserialize rPointer for the result
					 rp = (rPointer)in.serialRead(rPointer.class);

					tag = in.readInt();

					//execute method
					Send target = (Send)Env.map.getObj((int)objID);
					long[] result = target.send(input);
						Env.log.log_msg(Logger.DBG, "Method send was called with arguments " + "arg0 = " + input + "," + " and result " + result + ".");

					//construct results
					args = new IStream2();
					args.write(input);
					args.write(result);
					head = new Header(0, tag, env.grp.myInfo());
					Remote.answer(env.comm[id], head, rp.objID(), new Except(), args);
					break;
				}

			}
		}
			// tag stays 0 when no branch read one, such as for unknown IDs or reference count
			// calls.
			Env.log.log_msg(Logger.DBG2, "Message Tag: " + tag);
	}

	/**
	 * Lazily resolves the process and caches it in the static proc field. A set CTL_LOC is used to
	 * query CTL_Locator for a location serving this class; an invalid value, or no match found,
	 * exits the JVM with status 1. Without CTL_LOC the first entry of locs.txt is used, and an
	 * empty list throws from get(0).
	 */
	protected static CTL.Process proc() {
		if(proc == null) {
			String candidate = System.getenv("CTL_LOC");

			if(candidate != null) {
				Location loc = null;
				try {
					loc = new Location(candidate);
				} catch(RuntimeException e) {
					System.out.println("CTL_LOC = '" + candidate +"' is not a valid location.");
					System.exit(1);
				}
				proc = new CTL.Process(loc);
				CTL_Locator.use(proc);
				CTL_Locator obj = new CTL_Locator();
				ClassInfo cinfo = new ClassInfo(SendCI.class);
				loc = obj.get(cinfo.fqcncs(), new AnyObj(0));
				if(loc != null)
					SendCI.proc = new CTL.Process(loc);
			} else {
				LinkedList<Location> locs = Location.parseFile("locs.txt");
				proc = new CTL.Process(locs.get(0));
			}
			if(proc == null) {
				System.out.println("No matching resource found.");
				System.exit(1);
			}
		}
		return proc;
	}
}

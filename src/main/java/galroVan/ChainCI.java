package galroVan;

import _default.CTL_Locator;
import CTL.CCompat.AnyObj;
import CTL.Env;
import CTL.Logger;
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

import Impl.Chain;

import ObreLio.ClassInfo;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

//A wrapper is generated for the stub class.
public class ChainCI extends CTL.RI {
	
	public String getBase() { return "Impl.Chain"; }
	
	/**
	 * Holds the linkage-specific implementation; stays null when no linkage case matches, so later
	 * calls through it throw NullPointerException.
	 */
	private ChainCI self = null;
	public ChainCI() {
		this(proc());
		
	}
	
  	public ChainCI(CTL.Process proc) {
			// The switch reads the linkage of the given process.
			switch (proc.loc().linkage()) {
				case Location.TCP:
					self = new ChainRI(proc);
				break;
				case Location.LIB:
					// Linkage LIB builds an in-process object and ignores proc; TCP and DMN both go
					// through the remote wrapper.
					self = new ChainLocal();
				break;
				case Location.DMN:
					self = new ChainRI(proc);
				break;
				default:
					// An unmatched linkage only prints a message, so construction still succeeds
					// with self left null.
					System.out.println("Critical error, no matching linkage for " + Location.linkage2str(proc.loc().linkage()) + ".");
			}
			
  	}
	// Used by subclasses to bypass the dispatching constructor.
	public ChainCI(Object obj) { }
	// Java-friendly wrapper.
	public double calcPI(int arg0) {
		return self.calcPI(arg0);
	}
	
	
	// An rResult wrapper.
	public rResult calcPI_rr(int arg0) {
		return self.calcPI_rr(arg0);
	}public static void accept(OIStream in, Header ohead, long objID, FID fid, int id, Env env) throws java.io.IOException, ClassNotFoundException, InstantiationException, IllegalAccessException, NoSuchMethodException, InvocationTargetException, CTLException {
				Class[] args2 = null;
		Header head = null;
		long ID = 0;
		int tag = 0;
		IStream2 args = null;
		rPointer rp = null;
		OOStream out = null;
		String host = env.comm[0].pid().host().toString();
		int port = env.comm[0].pid().port();
		Env.log.log_msg(Logger.DBG2, ohead + " " + objID);
		
		if (objID == 0) { // Constructor call.
			// The last character of the function name picks the constructor kind: 'S' for static,
			// 'C' for non-static; an empty name throws StringIndexOutOfBoundsException.
			char c = fid.name().charAt(fid.name().length()-1);
			Env.log.log_msg(Logger.DBG2, new Integer(c).toString());
			Env.log.log_msg(Logger.DBG2, fid.toString());
		
		
			switch (c) {
				case 'S':
					switch (fid.ID()) {
					}
				break; // End of Static Constructors.
				case 'C':
					switch (fid.ID()) {
										case 0: // Chain::Chain()
					{ 
						Object[] foo0 = null;
						/* List of arguments to be deserialized:
							end of list
						*/
						rp = (rPointer)in.serialRead(rPointer.class);
						Env.log.log_msg(Logger.DBG,"" + rp);
						// The reply pointer and then the tag must be read in this order, after any
						// arguments, to match the caller's write order.
						tag = in.readInt();
						args2 = null;
						Constructor c0 = Impl.Chain.class.getDeclaredConstructor(args2);
						// The new object is registered in Env.map; its ID goes back to the caller
						// inside an rPointer.
						ID = Env.map.createObj(c0, foo0);
						args = new IStream2();
						args.write(new rPointer(ID, env.grp.myInfo()));
						head = new Header(0, tag, env.grp.myInfo());
						Remote.answer(env.comm[id], head, rp.objID(), new CTL.Types.Except(), args);
					}
				break; // End of case 0.
					}
				break; // End of non-static Constructors.
			}
		} // End of object creation branch.
		else { // Main work branch.
			Env.log.log_msg(Logger.DBG2, fid.toString());
		
			switch (fid.ID()) {
								case 0: // RI.putRefCount()
				{
					int arg0;
					/* List of arguments to be deserialized:
						arg0
						end of list
					*/
					arg0 = in.readInt();
					// Only the value is read and logged, so no reply is sent for this case.
					Env.log.log_msg(Logger.ERR, "STUB: RI.putRefCount() (Value: " + arg0 + ")");
				}
				break;
								case 1: // Chain::calcPI()
				{ //  Variable declarations.
					int arg0;
					double res0;
					Chain foo0;
					/* List of arguments to be deserialized:
						  arg0
							end of list
					*/
					arg0 = (int)in.readInt(); 
					rp = (rPointer)in.serialRead(rPointer.class);
					tag = in.readInt();
					// The map is indexed by int, so an objID beyond the int range is truncated by
					// the cast.
					foo0 = (Chain)Env.map.getObj((int)objID);
					res0 = foo0.calcPI(arg0);
					Env.log.log_msg(Logger.DBG, "Method calcPI was called with arguments arg0 = " + arg0 + "," + " and result " + res0 + ".");
					args = new IStream2();
					// The argument is echoed before the result; ChainRI expects two values, int
					// then double, in this order.
					args.write(arg0);
					args.write(Double.valueOf(res0));
					head = new Header(0, tag, env.grp.myInfo());
					Remote.answer(env.comm[id], head, rp.objID(), new Except(), args);
				
					
				}
				break; // End of case 1.
							}
		}
		Env.log.log_msg(Logger.DBG2, "Message Tag: " + tag);
	}
	protected static CTL.Process proc() {
		// Returns the static proc once set.
		if (proc != null) return proc;
		String CTL_LOC = System.getenv("CTL_LOC");
		java.util.LinkedList<Location> locs = null;
		if (CTL_LOC != null) {
			Location loc = null;
			try {
				loc = new Location(CTL_LOC);
			}
			catch (RuntimeException e) {
				System.out.println("CTL_LOC = '" + CTL_LOC + "' is not a valid location.");
				System.exit(1);
			}
			// Local process used to query the locator.
			proc = new CTL.Process(loc);
			CTL_Locator.use(proc);
			CTL_Locator obj = new CTL_Locator();
			ClassInfo cinfo = new ClassInfo(ChainCI.class);
			loc = obj.get(cinfo.fqcncs(), new AnyObj(0));
			if (loc != null) proc = new CTL.Process(loc);
		}
		else {
			locs = Location.parseFile("locs.txt");
			// Without CTL_LOC only the first entry of locs.txt is used; an empty list throws
			// IndexOutOfBoundsException.
			proc = new CTL.Process(locs.get(0));
		}
		if (proc == null) {
			System.out.println("No matching resource found.");
			System.exit(1);
		}
		return proc;
	}
}

/*
 * Exposes the Linalg solver operations through one facade whose calls are forwarded to a delegate
 * chosen at construction: LinalgRI for linkages TCP and DMN, LinalgLocal for LIB. The linkage
 * comes from the Process given, or one that proc() builds once and caches in LinalgCI.proc,
 * either from CTL_LOC plus a locator lookup or from the first entry of locs.txt. On the
 * receiving side, the static accept reads a request from the stream. It either creates a Linalg
 * registered in Env.map or runs one of the solve methods on a registered instance, and sends the
 * answer back carrying the caller's tag.
 */
package galroVan;

import _default.CTL_Locator;
import CTL.CCompat.AnyObj;
import CTL.CCompat.CArray;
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
import CTL.Types.Tupel;
import CTL.Types.rPointer;
import CTL.rResult;

import Impl.Linalg;

import ObreLio.ClassInfo;
import ObreLio.TypeTree;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;

public class LinalgCI extends RI {

/**
 * Names Impl.Linalg, the class that accept instantiates and calls on the receiving side.
 */
public String getBase () { return "Impl.Linalg"; }

	/**
	 * Delegate that every public solve call is forwarded to; it stays null for an instance built
	 * through the Object constructor, which is why LinalgLocal overrides every forwarding method.
	 */
	private LinalgCI self = null;

	/**
	 * Resolves the shared Process first, so a plain new LinalgCI() triggers the one-time location
	 * lookup in proc() before any delegate is chosen.
	 */
	public LinalgCI () {
		this(proc());
	}

	/**
	 * Picks the delegate from the linkage of the given Process, which is handed on to LinalgRI. A
	 * linkage other than TCP, LIB or DMN only prints its name via Location.linkage2str and assigns no
	 * delegate.
	 */
	public LinalgCI (CTL.Process proc) {
		switch (proc.loc().linkage()) {
			case Location.TCP:
				self = new LinalgRI(proc);
				break;
			case Location.LIB:
				self = new LinalgLocal();
				break;
			case Location.DMN:
				self = new LinalgRI(proc);
				break;
			
			default:
				System.out.println(
					"Critical error, no matching linkage for " +
					   Location.linkage2str(proc.loc().linkage()) + "."
				);
		}
	}

	/**
	 * Skips the linkage switch entirely; LinalgLocal needs this because going through the Process
	 * constructor would, for linkage LIB, create another LinalgLocal from inside its own
	 * construction and recurse without end.
	 */
	public LinalgCI (Object obj) { } // Used by LinalgLocal()

	/**
	 * Each solve method forwards its arguments unchanged to the delegate and returns the
	 * delegate's array.
	 */
	public CArray<Double> solve_LU ( Tupel<Long, CArray<Double> > arg0, CArray<Double> arg1 )
	    { return self.solve_LU( arg0, arg1 ); }
	/**
	 * The *_rr variants take the same arguments but return the delegate's rResult instead of the
	 * array; LinalgLocal answers all of them with null.
	 */
	public rResult solve_LU_rr ( Tupel<Long, CArray<Double> > arg0, CArray<Double> arg1 )
	    { return self.solve_LU_rr( arg0, arg1 ); }


	public CArray<Double> solve_QR ( Tupel<Long, CArray<Double> > arg0, CArray<Double> arg1 )
	    { return self.solve_QR( arg0, arg1 ); }
	public rResult solve_QR_rr ( Tupel<Long, CArray<Double> > arg0, CArray<Double> arg1 )
	    { return self.solve_QR_rr( arg0, arg1 ); }


	/**
	 * The only three-argument operation; on the remote path arg2 is read from the request and
	 * written back in the reply ahead of the result.
	 */
	public CArray<Double> solve_QR_ls ( Tupel<Long, CArray<Double> > arg0, CArray<Double> arg1,
                                           CArray<Double> arg2 )
	    { return self.solve_QR_ls( arg0, arg1, arg2 ); }
	public rResult solve_QR_ls_rr ( Tupel<Long, CArray<Double> > arg0, CArray<Double> arg1,
                                           CArray<Double> arg2 )
	    { return self.solve_QR_ls_rr( arg0, arg1, arg2 ); }


	public CArray<Double> solve_QRPT ( Tupel<Long, CArray<Double> > arg0, CArray<Double> arg1 )
	    { return self.solve_QRPT( arg0, arg1 ); }
	public rResult solve_QRPT_rr ( Tupel<Long, CArray<Double> > arg0, CArray<Double> arg1 )
	    { return self.solve_QRPT_rr( arg0, arg1 ); }


	public CArray<Double> solve_SV ( Tupel<Long, CArray<Double> > arg0, CArray<Double> arg1 )
	    { return self.solve_SV( arg0, arg1 ); }
	public rResult solve_SV_rr ( Tupel<Long, CArray<Double> > arg0, CArray<Double> arg1 )
	    { return self.solve_SV_rr( arg0, arg1 ); }


	public CArray<Double> solve_cholesky ( Tupel<Long, CArray<Double> > arg0, CArray<Double> arg1 )
	    { return self.solve_cholesky( arg0, arg1 ); }
	public rResult solve_cholesky_rr ( Tupel<Long, CArray<Double> > arg0, CArray<Double> arg1 )
	    { return self.solve_cholesky_rr( arg0, arg1 ); }


	public CArray<Double> solve_HH ( Tupel<Long, CArray<Double> > arg0, CArray<Double> arg1 )
	    { return self.solve_HH( arg0, arg1 ); }
	public rResult solve_HH_rr ( Tupel<Long, CArray<Double> > arg0, CArray<Double> arg1 )
	    { return self.solve_HH_rr( arg0, arg1 ); }



	/**
	 * Handles one incoming request for this class: objID 0 addresses the class itself, and any
	 * other objID addresses a Linalg already registered in Env.map. For each request the stream is
	 * read as arguments, then reply pointer, then tag, and this order must match what the sender
	 * wrote. id selects the env.comm channel the answer goes out on.
	 */
	public static void accept (
		OIStream	in,
		Header		objHeader,
		long			objID,
		FID			fid,
		int			id,
		Env			 env
	) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException, NoSuchMethodException, InvocationTargetException, CTLException {
		Class[]					paramTypes = null;
		Header					head = null;
		long						newID = 0;
		int						tag = 0;
		IStream2					reply = null;
		rPointer					replyTo = null;
		OOStream					out = null;
		env.comm[0].pid().host();
		env.comm[0].pid().port();

		Env.log.log_msg(Logger.DBG2, objHeader + " " + objID);

		// Class-level requests carry no object; the last character of the function name selects
		// the request kind, and 'C' leads to construction.
		if (objID == 0) {
			char lastChar = fid.name().charAt(fid.name().length()-1);
			Env.log.log_msg(Logger.DBG2, new Integer((int)lastChar).toString());
			Env.log.log_msg(Logger.DBG2, fid.toString());
			switch (lastChar) {
				case 'C':
					switch (fid.ID()) {
					case 0: {
						Object[] ctorArgs = null;
						replyTo = (rPointer)in.serialRead(rPointer.class);
						Env.log.log_msg(Logger.DBG, ""+replyTo);
						// The tag is echoed in the reply header so the caller can pair the answer
						// with its request; no arguments precede the reply pointer because the
						// constructor takes none.
						tag = in.readInt();
						// A null parameter-type array makes getDeclaredConstructor look up the
						// no-argument constructor, and the null ctorArgs then passes no arguments
						// to it.
						paramTypes = null ;
						Constructor ctor = Linalg.class.getDeclaredConstructor( paramTypes );
						//
						//	Create an instance of this object.
						//
						newID = Env.map.createObj( ctor, ctorArgs );
						//
						//	Give the new ID back to the caller.
						//
						reply = new IStream2();
						// The reply carries the new object's ID together with this process's info;
						// that ID is what later requests send as a nonzero objID to reach this
						// instance.
						reply.write( new rPointer(newID, env.grp.myInfo()) );
						head = new Header(0, tag, env.grp.myInfo());
						// The answer goes out on the channel the request came in on and is
						// addressed to the caller's object named in replyTo; every successful
						// reply passes a fresh Except().
						Remote.answer(env.comm[id], head, replyTo.objID(), new Except(), reply);
						break;
					}
					}
					break;
				case'S':
					switch (fid.ID()) {

					}
					break;
			}
		} else {
			Env.log.log_msg(Logger.DBG2, fid.toString());
			
			// Instance requests: fid.ID() 0 is the reference-count message, and 1 to 7 map in
			// order to solve_LU, solve_QR, solve_QR_ls, solve_QRPT, solve_SV, solve_cholesky and
			// solve_HH. An ID with no case reads nothing further and sends no reply.
			switch (fid.ID()) {
					//====================== K:Method putRefCount         ==========
				case 0x00000000: {
					// The count is only logged; no reply pointer or tag is read and nothing is
					// sent back, so tag is still 0 in the final log line.
					int arg0 = in.readInt();
					Env.log.log_msg(Logger.ERR, "STUB: RI.putRefCount() (Value: "+arg0+")");
					break;
				}

					//======================  M:Method 0                   ==========
				case 1: {
					// The TypeTree string supplies the generic element types that a plain Class
					// object cannot carry, so serialRead can rebuild the Tupel and the CArray of
					// Double.
					Tupel<Long, CArray<Double> > arg0 = (Tupel<Long, CArray<Double> >)in.serialRead(new TypeTree("CTL.Types.Tupel<java.lang.Long,CTL.CCompat.CArray<java.lang.Double>>"));
					CArray<Double> arg1 = (CArray<Double>)in.serialRead(new TypeTree("CTL.CCompat.CArray<java.lang.Double>"));
					replyTo = (rPointer)in.serialRead(rPointer.class);
					tag = in.readInt();
					// Looks up the instance created by the constructor case under the ID that was
					// returned to the caller.
					Linalg obj = (Linalg)Env.map.getObj((int)objID);

					//
					//	Call the original method.
					//
					
					CArray<Double> result = obj.solve_LU( arg0, arg1 );
					
					// If solve_LU throws, the exception leaves accept before this log line, and no
					// reply is sent.
					Env.log.log_msg(Logger.DBG, "Method solve_LU was called with arguments arg0 = " + arg0 + "," + " arg1 = " + arg1 + "," + " and result " + result + ".");
					//
					//	Create the invocation message.
					//
					reply = new IStream2();
					// For the two-argument solvers only the result goes back; the inputs are not
					// returned.
					reply.write(  result );
					head = new Header(0, tag, env.grp.myInfo());
					//
					//	Send it to the caller.
					//
					Remote.answer(env.comm[id], head, replyTo.objID(), new Except(), reply);

					break;
				}
					//======================  M:Method 1                   ==========
				case 2: {
					Tupel<Long, CArray<Double> > arg0 = (Tupel<Long, CArray<Double> >)in.serialRead(new TypeTree("CTL.Types.Tupel<java.lang.Long,CTL.CCompat.CArray<java.lang.Double>>"));
					CArray<Double> arg1 = (CArray<Double>)in.serialRead(new TypeTree("CTL.CCompat.CArray<java.lang.Double>"));
					replyTo = (rPointer)in.serialRead(rPointer.class);
					tag = in.readInt();
					Linalg obj = (Linalg)Env.map.getObj((int)objID);

					//
					//	Call the original method.
					//
					
					CArray<Double> result = obj.solve_QR( arg0, arg1 );
					
					Env.log.log_msg(Logger.DBG, "Method solve_QR was called with arguments arg0 = " + arg0 + "," + " arg1 = " + arg1 + "," + " and result " + result + ".");
					//
					//	Create the invocation message.
					//
					reply = new IStream2();
					reply.write(  result );
					head = new Header(0, tag, env.grp.myInfo());
					//
					//	Send it to the caller.
					//
					Remote.answer(env.comm[id], head, replyTo.objID(), new Except(), reply);

					break;
				}
					//======================  M:Method 2                   ==========
				case 3: {
					Tupel<Long, CArray<Double> > arg0 = (Tupel<Long, CArray<Double> >)in.serialRead(new TypeTree("CTL.Types.Tupel<java.lang.Long,CTL.CCompat.CArray<java.lang.Double>>"));
					CArray<Double> arg1 = (CArray<Double>)in.serialRead(new TypeTree("CTL.CCompat.CArray<java.lang.Double>"));
					CArray<Double> arg2 = (CArray<Double>)in.serialRead(new TypeTree("CTL.CCompat.CArray<java.lang.Double>"));
					replyTo = (rPointer)in.serialRead(rPointer.class);
					tag = in.readInt();
					Linalg obj = (Linalg)Env.map.getObj((int)objID);

					//
					//	Call the original method.
					//
					
					CArray<Double> result = obj.solve_QR_ls( arg0, arg1, arg2 );
					
					Env.log.log_msg(Logger.DBG, "Method solve_QR_ls was called with arguments arg0 = " + arg0 + "," + " arg1 = " + arg1 + "," + " arg2 = " + arg2 + "," + " and result " + result + ".");
					//
					//	Create the invocation message.
					//
					reply = new IStream2();
					// arg2 is written before the result, so the caller must read the reply in that
					// order; whatever state arg2 has after the call reaches the caller.
					reply.write(  arg2 );
					reply.write(  result );
					head = new Header(0, tag, env.grp.myInfo());
					//
					//	Send it to the caller.
					//
					Remote.answer(env.comm[id], head, replyTo.objID(), new Except(), reply);

					break;
				}
					//======================  M:Method 3                   ==========
				case 4: {
					Tupel<Long, CArray<Double> > arg0 = (Tupel<Long, CArray<Double> >)in.serialRead(new TypeTree("CTL.Types.Tupel<java.lang.Long,CTL.CCompat.CArray<java.lang.Double>>"));
					CArray<Double> arg1 = (CArray<Double>)in.serialRead(new TypeTree("CTL.CCompat.CArray<java.lang.Double>"));
					replyTo = (rPointer)in.serialRead(rPointer.class);
					tag = in.readInt();
					Linalg obj = (Linalg)Env.map.getObj((int)objID);

					//
					//	Call the original method.
					//
					
					CArray<Double> result = obj.solve_QRPT( arg0, arg1 );
					
					Env.log.log_msg(Logger.DBG, "Method solve_QRPT was called with arguments arg0 = " + arg0 + "," + " arg1 = " + arg1 + "," + " and result " + result + ".");
					//
					//	Create the invocation message.
					//
					reply = new IStream2();
					reply.write(  result );
					head = new Header(0, tag, env.grp.myInfo());
					//
					//	Send it to the caller.
					//
					Remote.answer(env.comm[id], head, replyTo.objID(), new Except(), reply);

					break;
				}
					//======================  M:Method 4                   ==========
				case 5: {
					Tupel<Long, CArray<Double> > arg0 = (Tupel<Long, CArray<Double> >)in.serialRead(new TypeTree("CTL.Types.Tupel<java.lang.Long,CTL.CCompat.CArray<java.lang.Double>>"));
					CArray<Double> arg1 = (CArray<Double>)in.serialRead(new TypeTree("CTL.CCompat.CArray<java.lang.Double>"));
					replyTo = (rPointer)in.serialRead(rPointer.class);
					tag = in.readInt();
					Linalg obj = (Linalg)Env.map.getObj((int)objID);

					//
					//	Call the original method.
					//
					
					CArray<Double> result = obj.solve_SV( arg0, arg1 );
					
					Env.log.log_msg(Logger.DBG, "Method solve_SV was called with arguments arg0 = " + arg0 + "," + " arg1 = " + arg1 + "," + " and result " + result + ".");
					//
					//	Create the invocation message.
					//
					reply = new IStream2();
					reply.write(  result );
					head = new Header(0, tag, env.grp.myInfo());
					//
					//	Send it to the caller.
					//
					Remote.answer(env.comm[id], head, replyTo.objID(), new Except(), reply);

					break;
				}
					//======================  M:Method 5                   ==========
				case 6: {
					Tupel<Long, CArray<Double> > arg0 = (Tupel<Long, CArray<Double> >)in.serialRead(new TypeTree("CTL.Types.Tupel<java.lang.Long,CTL.CCompat.CArray<java.lang.Double>>"));
					CArray<Double> arg1 = (CArray<Double>)in.serialRead(new TypeTree("CTL.CCompat.CArray<java.lang.Double>"));
					replyTo = (rPointer)in.serialRead(rPointer.class);
					tag = in.readInt();
					Linalg obj = (Linalg)Env.map.getObj((int)objID);

					//
					//	Call the original method.
					//
					
					CArray<Double> result = obj.solve_cholesky( arg0, arg1 );
					
					Env.log.log_msg(Logger.DBG, "Method solve_cholesky was called with arguments arg0 = " + arg0 + "," + " arg1 = " + arg1 + "," + " and result " + result + ".");
					//
					//	Create the invocation message.
					//
					reply = new IStream2();
					reply.write(  result );
					head = new Header(0, tag, env.grp.myInfo());
					//
					//	Send it to the caller.
					//
					Remote.answer(env.comm[id], head, replyTo.objID(), new Except(), reply);

					break;
				}
					//======================  M:Method 6                   ==========
				case 7: {
					Tupel<Long, CArray<Double> > arg0 = (Tupel<Long, CArray<Double> >)in.serialRead(new TypeTree("CTL.Types.Tupel<java.lang.Long,CTL.CCompat.CArray<java.lang.Double>>"));
					CArray<Double> arg1 = (CArray<Double>)in.serialRead(new TypeTree("CTL.CCompat.CArray<java.lang.Double>"));
					replyTo = (rPointer)in.serialRead(rPointer.class);
					tag = in.readInt();
					Linalg obj = (Linalg)Env.map.getObj((int)objID);

					//
					//	Call the original method.
					//
					
					CArray<Double> result = obj.solve_HH( arg0, arg1 );
					
					Env.log.log_msg(Logger.DBG, "Method solve_HH was called with arguments arg0 = " + arg0 + "," + " arg1 = " + arg1 + "," + " and result " + result + ".");
					//
					//	Create the invocation message.
					//
					reply = new IStream2();
					reply.write(  result );
					head = new Header(0, tag, env.grp.myInfo());
					//
					//	Send it to the caller.
					//
					Remote.answer(env.comm[id], head, replyTo.objID(), new Except(), reply);

					break;
				}
			}
		}	
		// tag is still 0 here for the reference-count message and for unmatched requests, since
		// only the branches that send a reply read it.
		Env.log.log_msg(Logger.DBG2, "Message Tag: " + tag);
	}


	///
	//Local Section /////////////////////////////////////////////////////////////
	///

	protected static CTL.Process proc() {
		String CTL_LOC;
		Location loc;
		// Builds the Process only on the first call and caches it in the static LinalgCI.proc;
		// every later call, and so every constructor, reuses the same Process.
		if (LinalgCI.proc==null) {
			CTL_LOC = System.getenv("CTL_LOC");
			if (CTL_LOC != null) {
				loc = null;
				try {
					// An unparsable CTL_LOC ends the program with status 1 rather than falling
					// back to locs.txt.
					loc = new Location(CTL_LOC);
				} catch (RuntimeException e) {
					System.out.println("CTL_LOC = '" + CTL_LOC + "' is not a valid location.");
					System.exit(1);
				}
				LinalgCI.proc = new CTL.Process(loc);

				//
				//	Create a CTL_Locator, to try resource discovery.
				//
				CTL_Locator.use(LinalgCI.proc);
				// The CTL_LOC process is handed to CTL_Locator before the locator is created, so
				// the lookup below is made from that process.
				CTL_Locator locator = new CTL_Locator();

				//
				//	Ask the locator for a location for this class.
				//
				ClassInfo classInfo = new ClassInfo(LinalgCI.class);
				// Asks for a location under this class's name from ClassInfo.fqcncs(); a null
				// answer keeps the CTL_LOC process, and any other answer replaces it.
				loc = locator.get( classInfo.fqcncs(), new AnyObj(0));

				
				if (loc!=null) {
					//
					//	Use the located process instead.
					//
					LinalgCI.proc = new CTL.Process(loc);
				}
			} else {
				// Without CTL_LOC, the first location listed in locs.txt is used with no locator
				// lookup; an empty list makes get(0) throw.
				LinkedList<Location> locs = Location.parseFile("locs.txt");
				LinalgCI.proc = new CTL.Process(locs.get(0));
			}
			if (LinalgCI.proc==null) {
				System.out.println("No matching resource found.");
				System.exit(1);
			}
		}
		return LinalgCI.proc;
	}
	///
	//End Local Section /////////////////////////////////////////////////////////
	///
}

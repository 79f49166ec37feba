/*
 * Acts as the client proxy and server-side dispatcher for Add. Building it with the process from
 * proc() picks an implementation by linkage (AddRI for TCP or DMN, AddLocal for LIB) and forwards add
 * and add_rr to it. On the serving side, accept decodes one call: object ID 0 routes constructor
 * requests that create an Add and reply with its new ID, while non-zero IDs run function 1 on that
 * stored object and reply with the result. proc lazily resolves the static process every instance
 * shares.
 */
package _default;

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

import ObreLio.ClassInfo;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;

public class
AddCI
	extends RI
{
	public String getBase() { return "_default.Add"; }
	private AddCI self = null;

	public
	AddCI ()
	{
		this (proc ());
	}

	/**
	 * Does no selection; subclasses call it through super((Object) null) so that building an AddRI
	 * or AddLocal does not reenter the no-argument constructor and create yet another
	 * implementation.
	 */
	public
	AddCI (Object obj)
	{
	}

	public
	AddCI (CTL.Process proc)
	{
		// Switches on the linkage of the given process; an unmatched linkage prints an error and
		// leaves self null.
		switch (proc.loc ().linkage ()) {
			case Location.TCP:
				self = new AddRI (proc);
				break;
			case Location.LIB:
				self = new AddLocal ();
				break;
			case Location.DMN:
				self = new AddRI (proc);
				break;
			default:
				System.out.println ("Critical error, no " +
						"matching linkage for " +
						Location.linkage2str(
							proc.
							loc ().
							linkage ()) + ".");
		}
	}

	public int
	add (Integer arg0, Integer arg1)
	{
		return self.add (arg0, arg1);
	}

	public rResult
	add_rr (Integer arg0, Integer arg1)
	{
		return self.add_rr (arg0, arg1);
	}

	public static void
	accept (OIStream in, Header ohead, long objID,
			FID fid, int id, Env env)
		throws IOException, ClassNotFoundException,
		       InstantiationException, IllegalAccessException,
		       NoSuchMethodException, InvocationTargetException,
		       CTLException
	{
		Class[] args2 = null;
		Header head = null;
		long ID = 0L;
		int tag = 0;
		IStream2 args = null;
		rPointer rp = null;
		OOStream out = null;

		env.comm[0].pid ().host ();
		env.comm[0].pid ().port ();

		Env.log.log_msg (Logger.DBG2, ohead + " " + objID);

		if (objID == 0L)
		{	/* Class/Instance */
			// The last character of the function name picks the kind of call; AddRI sends a name
			// ending in 'C' for its constructor.
			char c = fid.name
				().charAt(fid.name().length () - 1);
			Env.log.log_msg (Logger.DBG2, new Integer (c).toString ());
			Env.log.log_msg (Logger.DBG2, fid.toString ());

			switch (c)
			{
				case 'C':	/* Class */

					switch (fid.ID ())
					{
						case 0:
{
	Object[] foo0 = null;
	Constructor c0 = null;

	// Reads follow the order the caller wrote them: reply pointer, then tag.
	rp = (rPointer) in.serialRead
		(rPointer.class);
	Env.log.log_msg (Logger.DBG, "" + rp);

	tag = in.readInt ();
	args2 = null;

	// A null parameter array selects the no-argument constructor; the new Add is stored in
	// Env.map, and its ID is sent back in an rPointer carrying this host's info.
	c0 = Add.
		class.getDeclaredConstructor (args2);
	ID = Env.map.createObj (c0, foo0);

	args = new IStream2 ();
	args.write (new rPointer (ID, env.grp.myInfo ()));
	// The reply echoes the request tag and is addressed to the caller's reply object rp.objID(),
	// so the caller can match it.
	head = new Header (0L, tag, env.grp.myInfo ());
	Remote.answer (env.comm[id], head,
			rp.objID (), new Except (), args);
}
					break;	/* end of constructor 0 */



					}
					break; /* end of -C */

				case 'S':	/* instance */

					switch (fid.ID ())
					{

					}
					break; /* end of case -S */
			}
		}
		else
		{	/* The rest */
			Env.log.log_msg (Logger.DBG2, fid.toString ());
			switch (fid.ID ())
			{
				case 0:
{
	// Function 0 only consumes the count value and logs it.
	int arg0 = (int) in.readInt ();
	Env.log.log_msg (Logger.ERR, "STUB: RI.putRefCount() (" +
			"Value: " + arg0 + ")");
}
					break;
				case 1:
{
	// Same order AddRI.add writes: arg0, arg1, then the reply pointer and tag.
	Integer arg00 = (Integer) in.readInt ();
	Integer arg10 = (Integer) in.readInt ();
	rp = (rPointer) in.serialRead (rPointer.class);
	tag = in.readInt ();

	// objID is the Env.map ID that case 'C' created and returned to the client.
	Add foo0 = (Add)
		Env.map.getObj ((int) objID);
	Integer res0 = foo0.add (arg00, arg10);
	Env.log.log_msg (Logger.DBG, "Method add was called " +
			"with arguments arg0 = " + arg00 + "," +
			" arg1 = " + arg10 + "," + " and result " +
			res0 + ".");

	args = new IStream2 ();
	args.write (res0);
	head = new Header (0L, tag, env.grp.myInfo ());
	Remote.answer (env.comm[id], head, rp.objID (),
			new Except (), args);
}
					break;
			}
		}

		Env.log.log_msg (Logger.DBG2, "Message Tag: " + tag);
	}

	protected static CTL.Process
	proc ()
	{
		if (proc == null)
		{
			Location loc = null;
			CTL.Process proc = null;
			LinkedList<Location> locs = null;
			// When CTL_LOC is set, it is parsed as a location and used to start a process, then
			// CTL_Locator is asked for a location for this class; otherwise the first entry of
			// locs.txt is used.
			String CTL_LOC = System.getenv ("CTL_LOC");
			if (CTL_LOC != null)
			{
				try
				{
					loc = new
						Location (CTL_LOC);
				}
				catch (RuntimeException e)
				{
					System.out.println ("CTL_LOC = '" +
							CTL_LOC + "' is not a " +
							"valid location.");

					// An unparsable CTL_LOC ends the program with status 1.
					System.exit (1);
				}
				proc = new CTL.Process (loc);
				CTL_Locator.use (proc);

				CTL_Locator obj = new CTL_Locator ();
				ClassInfo cinfo = new ClassInfo (AddCI.class);

				loc = obj.get (cinfo.fqcncs(),
						new AnyObj (0));
				// If the locator finds nothing, the process built from CTL_LOC itself is kept.
				if (loc != null)
					proc = new CTL.Process (loc);
			}
			else
			{
				locs = Location.parseFile ("locs.txt");

				proc = new CTL.Process (locs.get (0));
			}

			if (proc == null)
			{
				System.out.println ("No matching " +
						"resource found.");
				System.exit (1);
			}
			else
				AddCI.proc = proc;
		}

		// The local proc is out of scope here, so this returns the static field, which is set once
		// and reused by later calls.
		return proc;
	}
}

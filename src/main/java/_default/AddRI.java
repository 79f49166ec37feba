/*
 * Implements Add through remote calls. Each call creates an rResult in Env.map to collect the
 * reply, sends the request through the communicator chosen by the process ID, and points the reply
 * at that rResult with an rPointer. The constructor has the remote side build an Add and keeps the
 * returned object ID through setObjID. add and add_rr then send function ID 1 with both arguments
 * to that object: add blocks for the int result, while add_rr returns the rResult at once.
 */
package _default;

import CTL.Comm.Communicator;
import CTL.Env;
import CTL.Logger;
import CTL.RUtil;
import CTL.Remote;
import CTL.Streams.IStream2;
import CTL.Streams.OIStream;
import CTL.Types.CTLException;
import CTL.Types.FID;
import CTL.Types.Header;
import CTL.Types.rPointer;
import CTL.rResult;

import ObreLio.TypeTree;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class
AddRI
	extends AddCI
{
	public String getBase() { return "_default.Add"; }

	public
	AddRI (CTL.Process proc)
	{
		super((Object) null);
		Env env = proc.getEnv ();
		try {
			// <constructor 0>
			FID fid = new FID ((short) 0, "AddRI:0C");

			Class moongoo = Class.forName
				("ObreLio.TypeTree");
			Constructor c = rResult.class.
				getConstructor (moongoo);

			Object[] objs = new Object[1];
			// The reply is expected to hold one rPointer, the reference to the remote Add.
			objs[0] = new TypeTree (rPointer.class);
			long objID = Env.map.createObj (c, objs);

			IStream2 args = new IStream2 ();
			// Uses the given process's communicator.
			Communicator comm = env.comm[proc.ID ()];
			Header head = new Header (0L, Remote.RMI, env.grp.myInfo ());
			rPointer rp = new
				rPointer (objID, env.grp.myInfo ());
			// The function name ends in 'C' and the target object ID is 0L, so AddCI.accept on the
			// other side takes its constructor path, case 0.
			Remote.call (comm, head, 0L, fid, args, rp);

			rResult foo = (rResult)
				Env.map.getObj ((int) objID);
			if (foo == null)
			{
				Env.log.log_msg (Logger.ERR, "No data was received.");
				throw new RuntimeException
					("No data was received.");
			}

			// Spins with no timeout until the newest result slot, index results() − 1, is filled.
			while (! foo.received (foo.results () - 1))
				; // wait for data

			// Stores the remote object ID that add and add_rr later target; until it is set,
			// objID() is −1 and those calls throw.
			setObjID (((rPointer)
						foo.ObjectValue
						(foo.results () - 1)
						).objID ());

			Env.log.log_msg (Logger.ERR, "Object created with " +
					"ObjectID " + objID () +
					".");
		} catch (Exception e) { Env.log.log_msg (Logger.ERR,
				"Constructor wrapper:");
			RUtil.except (e); }
	}

	public int
	add (Integer arg0, Integer arg1)
	{
		Env env = AddRI.proc.getEnv ();
		// Returned unchanged if anything fails, since exceptions are only logged.
		int res = Integer.MIN_VALUE;
		proc ();
		try {
			if (objID () == -1)
				throw new Exception
					("ObjectID not set!");

			// <rResult>
			Class moongoo = (new TypeTree[0]).getClass ();
			Constructor c = rResult.class.
				getConstructor (moongoo);

			TypeTree[] argz = new TypeTree[1];
			argz[0] = new TypeTree (int.class);

			Object[] objs = new Object[1];
			objs[0] = argz;
			// This local objID names the rResult in this process's Env.map; objID() is the remote
			// Add's ID, used as the call target below.
			long objID = Env.map.createObj (c, objs);

			IStream2 args = new IStream2 ();

			// Written in the order AddCI.accept reads them in case 1.
			args.write (arg0);
			args.write (arg1);
			Communicator comm = env.comm
				[proc ().ID ()];
			FID fid = new FID ((short) 1, "");
			Header head = new Header (0L, Remote.RMI, env.grp.myInfo ());
			rPointer rp = new
				rPointer (objID, env.grp.myInfo ());

			Remote.call (comm, head, objID (),
					fid, args, rp);

			rResult foo = (rResult) Env.map
				.getObj ((int) objID);

			while (! foo.received (foo.results () - 1))
				; // wait for data

			// The reply was declared as a single int by the TypeTree above.
			res = ((int)
					foo.intValue
					(foo.results () - 1));

			Env.log.log_msg (Logger.DBG2, "rResult: " +
					(foo.results () - 1) +
					" used.");

		} catch (Exception e) { Env.log.log_msg (Logger.ERR, "Wrapper:");
			RUtil.except (e); }

		return res;
	}

	public rResult
	add_rr (Integer arg0, Integer arg1)
	{
		Env env = AddRI.proc.getEnv ();
		rResult res = null;
		proc ();
		try {
			if (objID () == -1)
				throw new Exception
					("ObjectID not set!");

			// <rResult>
			Class moongoo = (new TypeTree[0]).getClass ();
			Constructor c = rResult.class.
				getConstructor (moongoo);

			TypeTree[] argz = new TypeTree[1];
			argz[0] = new TypeTree (int.class);

			Object[] objs = new Object[1];
			objs[0] = argz;
			long objID = Env.map.createObj (c, objs);

			IStream2 args = new IStream2 ();

			args.write (arg0);
			args.write (arg1);
			Communicator comm = env.comm
				[proc ().ID ()];
			FID fid = new FID ((short) 1, "");
			Header head = new Header (0L, Remote.RMI, env.grp.myInfo ());
			rPointer rp = new
				rPointer (objID, env.grp.myInfo ());

			Remote.call (comm, head, objID (),
					fid, args, rp);

			// Returned without waiting; the caller must poll received() before reading the value.
			res = (rResult) Env.map
				.getObj ((int) objID);

		} catch (Exception e) { Env.log.log_msg (Logger.ERR,
				"rResult wrapper:");
			RUtil.except (e); }

		return res;
	}

	public static void
	accept (OIStream in, Header ohead, long objID,
			FID fid, int id, Env env)
		throws IOException, ClassNotFoundException,
		       InstantiationException, IllegalAccessException,
		       NoSuchMethodException, InvocationTargetException,
		       CTLException
	{ AddCI.accept (in, ohead, objID, fid, id, env); }
}

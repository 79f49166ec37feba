package galroVan;

import CTL.Comm.Communicator;
import CTL.Env;
import CTL.Logger;
import CTL.Process;
import CTL.RUtil;
import CTL.Remote;
import CTL.Streams.IStream2;
import CTL.Streams.OIStream;
import CTL.Types.CTLException;
import CTL.Types.FID;
import CTL.Types.Header;
import CTL.Types.rPointer;
import CTL.rResult;

import Impl.Types.DoubleDash;

import ObreLio.Refl;
import ObreLio.TypeTree;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Client proxy. Each call registers an rResult in Env.map, sends the request with an rPointer to
 * it, and the reply fills that object.
 */
public class EvilArrayTestRI extends EvilArrayTestCI
{
	public String getBase(){ return "Impl.EvilArrayTest"; }

	public EvilArrayTestRI(Process proc)
	{
		super((Object) null);
		Env env = proc.getEnv();
		try
			{
				IStream2 args;
				Header head;
				Communicator	comm;
				rPointer rp;
				FID fid;
				
				// The name ends in 'C' and the FID is 0, which selects the constructor branch of
				// accept on the server.
				fid = new FID((short) 0, "galroVan::EvilArrayTestRI:0C");
				rResult rRes;
				Constructor ctor;

				Class typeTreeClass = Class.forName("ObreLio.TypeTree");
				ctor = rResult.class.getConstructor(typeTreeClass);
				Object[] objs = new Object[1];
				// The TypeTree describes the single rPointer value the constructor reply carries.
				objs[0] = new TypeTree(rPointer.class);
				long objID = Env.map.createObj(ctor, objs);
				
				args = new IStream2();
					// no ctor args
				comm = env.comm[proc.ID()];
				head = new Header(0L, Remote.RMI, env.grp.myInfo());
				
				rp = new rPointer(objID, env.grp.myInfo());
				// objID 0 marks this as a static or constructor call on the remote side.
				Remote.call(comm, head, 0, fid, args, rp);

				//read in rResult from remote system
				//this will throw a CCastException if it is the wrong type for this reason
				rRes = (rResult) Env.map.getObj((int)objID);
				if(rRes == null)
				{
					Env.log.log_msg(Logger.ERR, "No data was received.");
					throw new RuntimeException("No data was received.");
				}
				//note that rResults have only 1 value here, as it is tied to
				//rPointer
				while(!rRes.received(rRes.results() - 1));
				
				//objID of ctor value
				setObjID(((rPointer) rRes.ObjectValue(rRes.results() - 1)).objID());
				
				Env.log.log_msg(Logger.ERR, "Object created with ObjectID " + objID() + ".");
				
				//end ctor
			}
			catch(Exception e)
			{
				Env.log.log_msg(Logger.ERR, "Constructor wrapper:");
				// Failures are only logged; objID() stays unset, and the methods then throw
				// "ObjectID not set!" inside their own try blocks.
				RUtil.except(e);
			}
	}
	

	public String[] foo2(String[] in0)
	{
		Env env = proc.getEnv();
		String[] res = null;
		Process lproc = proc();
		try
		{
			rResult rRes;
			IStream2 args;
			Constructor ctor;
			if(objID() == -1)
				throw new Exception("ObjectID not set!");
			
			Class typeTreeArrayClass = (new TypeTree[0]).getClass();
			ctor = rResult.class.getConstructor(typeTreeArrayClass);
			// Two slots are needed because the server writes the argument back first, then the
			// result. Index 0 is the echoed argument and results() - 1 is the return value.
			TypeTree[] argTrees = new TypeTree[2];
			argTrees[0] = new TypeTree((new String[0]).getClass());

			argTrees[1] = new TypeTree((new String[0]).getClass());

			Object[] objs = new Object[1];
			objs[0] = argTrees;
			long objID = Env.map.createObj(ctor, objs);

	
			//marshall parms
			args = new IStream2();
			
				args.write(in0);
			
			Communicator comm = env.comm[lproc.ID()];

			//call static or non static method
			FID fid = new FID((short) 1, "");
			Header head = new Header(0L, Remote.RMI, env.grp.myInfo());

			rPointer rp = new rPointer(objID, env.grp.myInfo());
			// objID() is the remote instance. The local objID variable only names the rResult that
			// receives the reply.
			Remote.call(comm, head, objID(), fid, args, rp);
			
			
			//read in rResult from remote system
			//this will throw a CCastException if it is the wrong type for this reason
			rRes = (rResult) Env.map.getObj((int)objID);

			//note that the rResult will have an argument array equal to the number of
			//non-const ref args + 1 for the result.
			while(!rRes.received(rRes.results() - 1));
			
				res = Refl.StringArray(rRes.ObjectValue(rRes.results() - 1));
			Env.log.log_msg(Logger.DBG2, "rResult: " + (rRes.results() - 1) + " used.");

			
			Env.log.log_msg(Logger.DBG, "non-const arg 0 is " + rRes.ObjectValue(0));

		}
		catch(Exception e)
		{
			Env.log.log_msg(Logger.ERR, "Wrapper:");
			RUtil.except(e);
		}
		return res;
	}

	
	/**
	 * Returns without waiting; the caller has to poll received() on the returned rResult itself.
	 */
	public rResult foo2_rr(String[] in0)
	{
		Env env = proc.getEnv();
		rResult res = null;
		Process lproc = proc();
		try
		{
			rResult rRes;
			IStream2 args;
			Constructor ctor;
			if(objID() == -1)
				throw new Exception("ObjectID not set!");
			
			Class typeTreeArrayClass = (new TypeTree[0]).getClass();
			ctor = rResult.class.getConstructor(typeTreeArrayClass);
			TypeTree[] argTrees = new TypeTree[2];
			argTrees[0] = new TypeTree((new String[0]).getClass());

			argTrees[1] = new TypeTree((new String[0]).getClass());

			Object[] objs = new Object[1];
			objs[0] = argTrees;
			long objID = Env.map.createObj(ctor, objs);

	
			//marshall parms
			args = new IStream2();
			
				args.write(in0);
			
			Communicator comm = env.comm[lproc.ID()];

			//call static or non static method
			FID fid = new FID((short) 1, "");
			Header head = new Header(0L, Remote.RMI, env.grp.myInfo());

			rPointer rp = new rPointer(objID, env.grp.myInfo());
			Remote.call(comm, head, objID(), fid, args, rp);
			
			
			//read in rResult from remote system
			//this will throw a CCastException if it is the wrong type for this reason
			res = (rResult) Env.map.getObj((int)objID);
			
		}
		catch(Exception e)
		{
			Env.log.log_msg(Logger.ERR, "rResult wrapper:");
			RUtil.except(e);
		}
		return res;
	}

	

	public int[] foo1(int[] in0)
	{
		Env env = proc.getEnv();
		int[] res = null;
		Process lproc = proc();
		try
		{
			rResult rRes;
			IStream2 args;
			Constructor ctor;
			if(objID() == -1)
				throw new Exception("ObjectID not set!");
			
			Class typeTreeArrayClass = (new TypeTree[0]).getClass();
			ctor = rResult.class.getConstructor(typeTreeArrayClass);
			TypeTree[] argTrees = new TypeTree[2];
			argTrees[0] = new TypeTree((new int[0]).getClass());

			argTrees[1] = new TypeTree((new int[0]).getClass());

			Object[] objs = new Object[1];
			objs[0] = argTrees;
			long objID = Env.map.createObj(ctor, objs);

	
			//marshall parms
			args = new IStream2();
			
				args.write(in0);
			
			Communicator comm = env.comm[lproc.ID()];

			//call static or non static method
			FID fid = new FID((short) 2, "");
			Header head = new Header(0L, Remote.RMI, env.grp.myInfo());

			rPointer rp = new rPointer(objID, env.grp.myInfo());
			Remote.call(comm, head, objID(), fid, args, rp);
			
			
			//read in rResult from remote system
			//this will throw a CCastException if it is the wrong type for this reason
			rRes = (rResult) Env.map.getObj((int)objID);

			//note that the rResult will have an argument array equal to the number of
			//non-const ref args + 1 for the result.
			while(!rRes.received(rRes.results() - 1));
			
				res = Refl.intArray(rRes.ObjectValue(rRes.results() - 1));
			Env.log.log_msg(Logger.DBG2, "rResult: " + (rRes.results() - 1) + " used.");

			
			Env.log.log_msg(Logger.DBG, "non-const arg 0 is " + rRes.ObjectValue(0));

		}
		catch(Exception e)
		{
			Env.log.log_msg(Logger.ERR, "Wrapper:");
			RUtil.except(e);
		}
		return res;
	}

	
	public rResult foo1_rr(int[] in0)
	{
		Env env = proc.getEnv();
		rResult res = null;
		Process lproc = proc();
		try
		{
			rResult rRes;
			IStream2 args;
			Constructor ctor;
			if(objID() == -1)
				throw new Exception("ObjectID not set!");
			
			Class typeTreeArrayClass = (new TypeTree[0]).getClass();
			ctor = rResult.class.getConstructor(typeTreeArrayClass);
			TypeTree[] argTrees = new TypeTree[2];
			argTrees[0] = new TypeTree((new int[0]).getClass());

			argTrees[1] = new TypeTree((new int[0]).getClass());

			Object[] objs = new Object[1];
			objs[0] = argTrees;
			long objID = Env.map.createObj(ctor, objs);

	
			//marshall parms
			args = new IStream2();
			
				args.write(in0);
			
			Communicator comm = env.comm[lproc.ID()];

			//call static or non static method
			FID fid = new FID((short) 2, "");
			Header head = new Header(0L, Remote.RMI, env.grp.myInfo());

			rPointer rp = new rPointer(objID, env.grp.myInfo());
			Remote.call(comm, head, objID(), fid, args, rp);
			
			
			//read in rResult from remote system
			//this will throw a CCastException if it is the wrong type for this reason
			res = (rResult) Env.map.getObj((int)objID);
			
		}
		catch(Exception e)
		{
			Env.log.log_msg(Logger.ERR, "rResult wrapper:");
			RUtil.except(e);
		}
		return res;
	}

	

	public DoubleDash[] foo3(DoubleDash[] in0)
	{
		Env env = proc.getEnv();
		DoubleDash[] res = null;
		Process lproc = proc();
		try
		{
			rResult rRes;
			IStream2 args;
			Constructor ctor;
			if(objID() == -1)
				throw new Exception("ObjectID not set!");
			
			Class typeTreeArrayClass = (new TypeTree[0]).getClass();
			ctor = rResult.class.getConstructor(typeTreeArrayClass);
			TypeTree[] argTrees = new TypeTree[2];
			argTrees[0] = new TypeTree((new DoubleDash[0]).getClass());

			argTrees[1] = new TypeTree((new DoubleDash[0]).getClass());

			Object[] objs = new Object[1];
			objs[0] = argTrees;
			long objID = Env.map.createObj(ctor, objs);

	
			//marshall parms
			args = new IStream2();
			
				args.write(in0);
			
			Communicator comm = env.comm[lproc.ID()];

			//call static or non static method
			FID fid = new FID((short) 3, "");
			Header head = new Header(0L, Remote.RMI, env.grp.myInfo());

			rPointer rp = new rPointer(objID, env.grp.myInfo());
			Remote.call(comm, head, objID(), fid, args, rp);
			
			
			//read in rResult from remote system
			//this will throw a CCastException if it is the wrong type for this reason
			rRes = (rResult) Env.map.getObj((int)objID);

			//note that the rResult will have an argument array equal to the number of
			//non-const ref args + 1 for the result.
			while(!rRes.received(rRes.results() - 1));
			
				// There is no Refl helper for this type, so the value is cast directly; it throws
				// ClassCastException if the deserialized array is not a DoubleDash[].
				res = (DoubleDash[]) (DoubleDash[]) rRes.ObjectValue(rRes.results() - 1);
			Env.log.log_msg(Logger.DBG2, "rResult: " + (rRes.results() - 1) + " used.");

			
			Env.log.log_msg(Logger.DBG, "non-const arg 0 is " + rRes.ObjectValue(0));

		}
		catch(Exception e)
		{
			Env.log.log_msg(Logger.ERR, "Wrapper:");
			RUtil.except(e);
		}
		return res;
	}

	
	public rResult foo3_rr(DoubleDash[] in0)
	{
		Env env = proc.getEnv();
		rResult res = null;
		Process lproc = proc();
		try
		{
			rResult rRes;
			IStream2 args;
			Constructor ctor;
			if(objID() == -1)
				throw new Exception("ObjectID not set!");
			
			Class typeTreeArrayClass = (new TypeTree[0]).getClass();
			ctor = rResult.class.getConstructor(typeTreeArrayClass);
			TypeTree[] argTrees = new TypeTree[2];
			argTrees[0] = new TypeTree((new DoubleDash[0]).getClass());

			argTrees[1] = new TypeTree((new DoubleDash[0]).getClass());

			Object[] objs = new Object[1];
			objs[0] = argTrees;
			long objID = Env.map.createObj(ctor, objs);

	
			//marshall parms
			args = new IStream2();
			
				args.write(in0);
			
			Communicator comm = env.comm[lproc.ID()];

			//call static or non static method
			FID fid = new FID((short) 3, "");
			Header head = new Header(0L, Remote.RMI, env.grp.myInfo());

			rPointer rp = new rPointer(objID, env.grp.myInfo());
			Remote.call(comm, head, objID(), fid, args, rp);
			
			
			//read in rResult from remote system
			//this will throw a CCastException if it is the wrong type for this reason
			res = (rResult) Env.map.getObj((int)objID);
			
		}
		catch(Exception e)
		{
			Env.log.log_msg(Logger.ERR, "rResult wrapper:");
			RUtil.except(e);
		}
		return res;
	}



	

public static void accept(OIStream in, Header ohead, long objID, FID fid, int id, Env env)
throws IOException,
        ClassNotFoundException,
	InstantiationException,
	IllegalAccessException,
	NoSuchMethodException,
	InvocationTargetException,
	CTLException
	{
		EvilArrayTestCI.accept(in, ohead, objID, fid, id, env);
	}
}

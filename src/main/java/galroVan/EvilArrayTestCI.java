package galroVan;

import _default.CTL_Locator;
import CTL.CCompat.AnyObj;
import CTL.Env;
import CTL.Logger;
import CTL.Process;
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

import Impl.EvilArrayTest;
import Impl.Types.DoubleDash;

import ObreLio.ClassInfo;
import ObreLio.Refl;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;

public class EvilArrayTestCI extends RI
{
	/**
	 * Name of the wrapped implementation class, the same string in all three wrapper classes.
	 */
	public String getBase(){ return "Impl.EvilArrayTest"; }
	
	private EvilArrayTestCI self;
	
	public EvilArrayTestCI()
	{
		this(proc());
	}
	
	public EvilArrayTestCI(Process proc)
	{
		self = null;
		// The linkage is read from the given process. Linkages TCP and DMN both go remote; any other
		// value leaves self null and every forwarding method then throws NullPointerException.
		switch(proc.loc().linkage())
		{
			case Location.TCP:
				self = new EvilArrayTestRI(proc);
				break;
			case Location.LIB:
				self = new EvilArrayTestLocal();
				break;
			case Location.DMN:
				self = new EvilArrayTestRI(proc);
				break;
			default:
				System.out
					.println("Critical error, no matching linkage for "
						+ Location.linkage2str(proc.loc().linkage())
						+ ".");
				break;
		}
	}
	
	/**
	 * Used by subclasses through super((Object) null) so that building a variant does not run the
	 * linkage switch again and recurse.
	 */
	public EvilArrayTestCI(Object o)	{}

	
	/**
	 * The forwarding methods below need self set by the linkage constructor; instances built with
	 * the Object constructor override them instead.
	 */
	public String[] foo2(String[] in0)
	{
		return self.foo2(in0);
	}
	public rResult foo2_rr(String[] in0)
	{
		return self.foo2_rr(in0);
	}
	
	public int[] foo1(int[] in0)
	{
		return self.foo1(in0);
	}
	public rResult foo1_rr(int[] in0)
	{
		return self.foo1_rr(in0);
	}
	
	public DoubleDash[] foo3(DoubleDash[] in0)
	{
		return self.foo3(in0);
	}
	public rResult foo3_rr(DoubleDash[] in0)
	{
		return self.foo3_rr(in0);
	}
	

/**
 * Server-side dispatch. objID 0 means a static or constructor call, chosen by the last character
 * of the function name, 'C' or 'S'; any other objID names an instance in Env.map and fid.ID()
 * picks the method: 0 ref count, 1 foo2, 2 foo1, 3 foo3.
 */
public static void accept(OIStream in, Header ohead, long objID, FID fid, int id, Env env)
throws IOException,
        ClassNotFoundException,
	InstantiationException,
	IllegalAccessException,
	NoSuchMethodException,
	InvocationTargetException,
	CTLException
{
	Class[] ctorParamTypes;
	Header head;
	long ID;
	int tag = 0;
	IStream2 args;
	rPointer rp;
	OOStream out;

	env.comm[0].pid().host();
	env.comm[0].pid().port();

	Env.log.log_msg(Logger.DBG2, ohead + " " + objID);

	//static method
	if(objID == 0)
	{
		// Throws StringIndexOutOfBoundsException on an empty function name.
		char lastChar = fid.name().charAt(fid.name().length() - 1);
		Env.log.log_msg(Logger.DBG2, new Integer(lastChar).toString());
		
		Env.log.log_msg(Logger.DBG2, fid.toString());

		switch(lastChar)
		{
			case 'C':
			{
				switch(fid.ID())
				{
					//only if a constructor was intercepted.
					//dispatch on no args though...
					//only 1 ctor, so only one possible...

					case 0:
					{
						//PRE ARGS
						Object[] ctorArgs = null;
						// Read order must match the client: arguments first, then the reply
						// pointer, then the int tag.
						rp = (rPointer) in.serialRead(rPointer.class);
						Env.log.log_msg(Logger.DBG, "" + rp);
						tag = in.readInt();

						ctorParamTypes = null;
						Constructor ctor = EvilArrayTest.class.getDeclaredConstructor(ctorParamTypes);
						// The new object is registered in Env.map, and its ID is sent back wrapped
						// in an rPointer.
						ID = Env.map.createObj(ctor, ctorArgs);
						//END PRE ARGS

						//FAKE METHOD CALL
						args = new IStream2();
							args.write(new rPointer(ID, env.grp.myInfo()));
						head = new Header(0L, tag, env.grp.myInfo());
						
						// The reply goes to the caller's rResult slot named by rp.objID(), with
						// the request tag echoed in the header.
						Remote.answer(env.comm[id], head, rp.objID(), new Except(), args);
						//END FAKE METHOD CALL
						break;
					}
				}
				break;
			}
			case 'S':
			{
				switch(fid.ID())
				{
					
					//no static methods
				
				}
				break;
			}
		}
	}
	else //instance method
	{
		Env.log.log_msg(Logger.DBG2, fid.toString());
		switch(fid.ID())
		{

			case 0:
			{
				//PRE ARGS					
				int arg0 = in.readInt();
				// The ref count value is read only to keep the stream in step; nothing else is
				// done with it.
				Env.log.log_msg(Logger.ERR, "STUB: RI.putRefCount() (Value: " + arg0 + ")");
				//END PRE ARGS
				break;
			}



			case 1:
			{
				//method foo2 takes 1 argument(s) and returns 2 result(s).

				//PRE ARGS					
				String[] arg0 = Refl.StringArray(in.serialRead(String[].class));
				// The reply pointer and tag follow the arguments, the same order the client writes
				// them in.
				rp = (rPointer) in.serialRead(rPointer.class);
				tag = in.readInt();
				//END PRE ARGS
				
				//FAKE METHOD CALL
				EvilArrayTest i = (EvilArrayTest)Env.map.getObj((int)objID);
				
				String[] result0 = i.foo2(arg0);
				//END FAKE METHOD CALL

					
				Env.log.log_msg(Logger.DBG, "Method foo2 was called with arguments arg0 = " + arg0 + ", and result " + result0 + ".");

				//POST ARGS
				args = new IStream2();
					// The argument goes back before the result, matching the two TypeTrees the
					// client registers, argument first and return value last.
					args.write(arg0);
					args.write(result0);
				head = new Header(0L, tag, env.grp.myInfo());
				//END POST ARGS

				Remote.answer(env.comm[id], head, rp.objID(), new Except(), args);

				

				break;
			}
			case 2:
			{
				//method foo1 takes 1 argument(s) and returns 2 result(s).

				//PRE ARGS					
				int[] arg0 = Refl.intArray(in.serialRead(int[].class));
				rp = (rPointer) in.serialRead(rPointer.class);
				tag = in.readInt();
				//END PRE ARGS
				
				//FAKE METHOD CALL
				EvilArrayTest i = (EvilArrayTest)Env.map.getObj((int)objID);
				
				int[] result0 = i.foo1(arg0);
				//END FAKE METHOD CALL

					
				Env.log.log_msg(Logger.DBG, "Method foo1 was called with arguments arg0 = " + arg0 + ", and result " + result0 + ".");

				//POST ARGS
				args = new IStream2();
					args.write(arg0);
					args.write(result0);
				head = new Header(0L, tag, env.grp.myInfo());
				//END POST ARGS

				Remote.answer(env.comm[id], head, rp.objID(), new Except(), args);

				

				break;
			}
			case 3:
			{
				//method foo3 takes 1 argument(s) and returns 2 result(s).

				//PRE ARGS					
				Object[] tmpArg0 = (Object[]) in.serialRead(DoubleDash[].class);
				// The array from serialRead is cast element by element into a DoubleDash[], since
				// it may not have that runtime type.
				DoubleDash[] arg0 = new DoubleDash[tmpArg0.length];
				for(int i = 0; i < tmpArg0.length; ++i)
				{
					arg0[i] = (DoubleDash)tmpArg0[i];
				}
				rp = (rPointer) in.serialRead(rPointer.class);
				tag = in.readInt();
				//END PRE ARGS
				
				//FAKE METHOD CALL
				EvilArrayTest i = (EvilArrayTest)Env.map.getObj((int)objID);
				
				DoubleDash[] result0 = i.foo3(arg0);
				//END FAKE METHOD CALL

					
				Env.log.log_msg(Logger.DBG, "Method foo3 was called with arguments arg0 = " + arg0 + ", and result " + result0 + ".");

				//POST ARGS
				args = new IStream2();
					args.write(arg0);
					args.write(result0);
				head = new Header(0L, tag, env.grp.myInfo());
				//END POST ARGS

				Remote.answer(env.comm[id], head, rp.objID(), new Except(), args);

				

				break;
			}
		}
	}

	
	// tag stays 0 when no branch read one, for example for an unknown ID or the ref count call.
	Env.log.log_msg(Logger.DBG2, "Message Tag: " + tag);
	
}

	
	
	/**
	 * Resolved once and cached in the static proc. With CTL_LOC set, the locator is asked for this
	 * class's location, and a bad value ends the process. Without it, the first entry of locs.txt
	 * is used, which throws if the file is empty. If no Process results, the JVM exits.
	 */
	protected static Process proc()
	{
		if(proc == null)
		{
			String CTL_LOC = System.getenv("CTL_LOC");
			if(CTL_LOC != null)
			{
				Location loc = null;
				try
				{
					loc = new Location(CTL_LOC);
				}
				catch(RuntimeException e)
				{
					System.out.println("CTL_LOC = '" + CTL_LOC
						+ "' is not a valid location.");
					System.exit(1);
				}
				proc = new Process(loc);
				// The locator has to be bound to the CTL_LOC process before it is queried.
				CTL_Locator.use(proc);

				CTL_Locator locator = new CTL_Locator();
				ClassInfo cinfo = new ClassInfo(EvilArrayTestCI.class);
				loc = locator.get(cinfo.fqcncs(), new AnyObj(0));

				if(loc != null)
					EvilArrayTestCI.proc = new Process(loc);
			}
			else
			{
				LinkedList<Location> locs = 
					Location.parseFile("locs.txt");
				proc = new Process(locs.get(0));
			}
			if(proc == null)
			{
				System.out.println("No matching resource found.");
				System.exit(1);
			}
		}
		return proc;
	}
	
	
	
}

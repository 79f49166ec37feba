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

import Impl.Hello;

import ObreLio.ClassInfo;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;

@SuppressWarnings("unchecked")
public class HelloCI extends RI
{
	// Type
	public String getBase()
	{
		return "Impl.Hello";
	}
	
	// Reference to implementation
	private HelloCI self = null;
	
	// Public constructor
	public HelloCI(CTL.Process proc)
	{
		// Choose correct implementation class
		switch(proc.loc().linkage())
		{
			// Linkages TCP and DMN build a remote stub, LIB a local Hello; any other value leaves self
			// null, and later calls throw.
			case Location.TCP:          self = new HelloRI(proc); break;
			case Location.LIB:          self = new HelloLocal(); break;
			case Location.DMN:          self = new HelloRI(proc); break;
			default:
			{
				System.out.println("Critical error, no matching linkage for "+
					Location.linkage2str(proc.loc().linkage())+".");
			}
		}
	}

	// Public constructor
	public HelloCI(Object obj)
	{
	}
	
	// Public constructor
	public HelloCI()
	{
		// The no-argument form resolves the process from CTL_LOC or locs.txt, and exits the JVM if
		// none is found.
		this(proc());
	}
	
	// Checks the process class
	protected static CTL.Process proc()
	{
		// The process is resolved once and cached in the inherited static field.
		if (proc == null)
		{
			String CTL_LOC = System.getenv("CTL_LOC");
			
			if (CTL_LOC!=null)
			{
				// Load from CTL_LOC environment variable.
				Location loc = null;
				try
				{
					loc = new Location(CTL_LOC);
				}
				catch(RuntimeException e){ System.out.println("CTL_LOC = '"+CTL_LOC+"' is not a valid location."); System.exit(1); }
				proc = new CTL.Process(loc);

				// Find the correct resource to use.
				CTL_Locator.use(proc);
				CTL_Locator obj = new CTL_Locator();
				ClassInfo cinfo = new ClassInfo(HelloCI.class);
				// A null lookup result keeps the process built directly from CTL_LOC.
				loc = obj.get(cinfo.fqcncs(),new AnyObj(0));
				if(loc != null)
				{
					proc = new CTL.Process(loc);
				}
			}
			else
			{
				// Use the first location listed in 'locs.txt'.
				LinkedList<Location> locs = Location.parseFile("locs.txt");
				// An empty locs.txt makes get(0) throw instead of reaching the null check below.
				proc = new CTL.Process(locs.get(0));
			}
			
			if (proc==null)
			{
				System.out.println("No matching resource found.");
				System.exit(1);
			}
		}
		return proc;
	}
	
	public String sayHello()
	{
		return self.sayHello();
	}
	
	public rResult sayHello_rr()
	{
		return self.sayHello_rr();
	}
	
	
	// Waits for method calls and constructor calls.
	public static void accept(OIStream in, Header ohead, long objID, FID fid, int id, Env env)
		throws	IOException, ClassNotFoundException, InstantiationException, IllegalAccessException,
			NoSuchMethodException, InvocationTargetException, CTLException
	{
		Class[] args2 = null;
		Header head = null;
		long ID = 0;
		int tag = 0;
		IStream2 args = null;
		rPointer rp = null;
		OOStream out = null;
		
		String addr = env.comm[0].pid().host().toString();
		int port = env.comm[0].pid().port();		
		
		Env.log.log_msg(Logger.DBG2, ohead+" "+objID);
		
		if (objID==0){ // Constructor or static method call
		// The last character of the function name picks the kind, e.g. "galroVan::HelloRI:0C" gives
		// 'C'; an empty name throws.
		char c = fid.name().charAt(fid.name().length()-1);
		
		Env.log.log_msg(Logger.DBG2, (new Integer(c)).toString());
		
		Env.log.log_msg(Logger.DBG2, fid.toString());
		
		switch(c)
		{
		case 'C':
			switch(fid.ID())
			{
			// Constructor: Hello()
			case 0: {
				Object ctorArgs[] = null;
				// The caller's return pointer comes before the tag; the read order must match what
				// HelloRI's constructor sends.
				rp = in.serialRead(rPointer.class);
				Env.log.log_msg(Logger.DBG,""+rp); // Display ObjID
				tag = in.readInt();
				// Set argument list
				args2 = null;
				Constructor ctor = null;
				// A null parameter array selects the no-argument constructor.
				ctor = Hello.class.getDeclaredConstructor(args2);
				// Create Object
				ID = Env.map.createObj(ctor, ctorArgs);
				// Prepare data transmission
				args = new IStream2();
				// The reply carries this process's new object ID, which the caller stores as its
				// objID().
				args.write(new rPointer(ID, env.grp.myInfo()));
				head = new Header(0, tag, env.grp.myInfo());
				// Respond
				Remote.answer(env.comm[id], head, rp.objID(), new Except(), args);
				break;
			}
			default:
				break;
			}
			break;
		case 'S': // Static method call
			switch(fid.ID())
			{
				default:break;
			}
			break;
		default:break;
		}}
		else{
			Env.log.log_msg(Logger.DBG2, fid.toString());
			switch(fid.ID())
			{
				// Method for: public void putRefCount(int a)

				case 0:							{
					// Get all arguments
					int arg0 = in.readInt();
					
					// Display results
					Env.log.log_msg(Logger.ERR, "STUB: RI.putRefCount() (Value: "+arg0+")");
					
					break;
				}
				// Method for: public String sayHello()

				case 1:							{
										// Read return address
										rp = in.serialRead(rPointer.class);

										// Read message tag
										tag = in.readInt();

										// The cast to int drops the high bits of objID.
										Hello class0 = (Hello)Env.map.getObj((int)objID);
					String result = class0.sayHello();
															
					// Display results
					Env.log.log_msg(Logger.DBG, "Method sayHello was called with arguments and result "+
							result+".");
					
										// Prepare data transmission
										args = new IStream2();
										// The string goes back into the caller's rResult, where
										// sayHello() waits for it.
										args.write(result);
										
										head = new Header(0, tag, env.grp.myInfo());
										// Respond
										Remote.answer(env.comm[id], head, rp.objID(), new Except(), args);
					
					break;
				}

				default: break;
			}
		}Env.log.log_msg(Logger.DBG2, "Message Tag: "+tag);
	}
}

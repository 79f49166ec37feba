package galroVan;

import _default.CTL_Locator;
import CTL.CCompat.AnyObj;
import CTL.Env;
import CTL.Group;
import CTL.Logger;
import CTL.RI;
import CTL.Streams.IStream2;
import CTL.Streams.OIStream;
import CTL.Streams.OOStream;
import CTL.Types.CTLException;
import CTL.Types.FID;
import CTL.Types.Header;
import CTL.Types.Location;
import CTL.Types.PeerID;
import CTL.Types.rPointer;

import ObreLio.ClassInfo;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;

@SuppressWarnings("unchecked")
public class GroupCI extends RI
{
	// Type
	public String getBase()
	{
		return "CTL.Group";
	}
	
	// Reference to implementation
	private GroupCI self = null;

	// Public constructor
	public GroupCI(Object obj)
	{
	}
	
	// Checks the process class
	protected static CTL.Process proc()
	{
		// The process is resolved once and cached in the inherited static field; later calls
		// return it unchanged.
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
				// This first process only reaches the locator service; it is replaced below if the
				// locator returns a location.
				proc = new CTL.Process(loc);

				// Find the correct resource to use.
				CTL_Locator.use(proc);
				CTL_Locator obj = new CTL_Locator();
				ClassInfo cinfo = new ClassInfo(GroupCI.class);
				// The lookup key is this class's name as ClassInfo.fqcncs() formats it; a null
				// result keeps the process built from CTL_LOC.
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
			
			// A bad CTL_LOC or a missing resource ends the JVM here, so callers never receive
			// null.
			if (proc==null)
			{
				System.out.println("No matching resource found.");
				System.exit(1);
			}
		}
		return proc;
	}
	
	public void recvTermination(CTL.Types.PeerID peer, String msg)
	{
		// self is never assigned in this class, so this call only works when a subclass overrides
		// recvTermination.
		self.recvTermination(peer, msg);
	}

	public static void recvException(String msg)
	{
		// Linkages TCP and DMN go through the remote stub, LIB calls the implementation in this process;
		// any other value is only printed.
		switch(proc().loc().linkage())
		{
			case Location.TCP:          GroupRI.recvException(msg); break;
			case Location.LIB:          GroupLocal.recvException(msg); break;
			case Location.DMN:          GroupRI.recvException(msg); break;
			default:
			{
				System.out.println("Critical error, no matching linkage for "+
					Location.linkage2str(proc().loc().linkage())+".");
			}
		}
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
		
		// addr, port and the null locals are not read anywhere in this method.
		String addr = env.comm[0].pid().host().toString();
		int port = env.comm[0].pid().port();		
		
		Env.log.log_msg(Logger.DBG2, ohead+" "+objID);
		
		// Object ID 0 marks a constructor or static call; any other value names a live object in
		// Env.map.
		if (objID==0){ // Constructor or static method call
		// The last character of the function name picks the call kind, e.g. "galroVan::GroupRI:1S"
		// gives 'S'; an empty name throws here.
		char c = fid.name().charAt(fid.name().length()-1);
		
		Env.log.log_msg(Logger.DBG2, (new Integer(c)).toString());
		
		Env.log.log_msg(Logger.DBG2, fid.toString());
		
		switch(c)
		{
		case 'C':
			// Group has no remotely callable constructor, so every constructor ID falls through.
			switch(fid.ID())
			{
			default:
				break;
			}
			break;
		case 'S': // Static method call
			switch(fid.ID())
			{
				// Method for: public static void recvException(String a)

				case 1:							{
					// Get all arguments
					String arg0 = in.readString();
								
										// Read message tag
										tag = in.readInt();

					// Arguments and the tag must be read in the order the caller wrote them, or
					// the stream goes out of step.
					Group.recvException(arg0);
															
					Env.log.log_msg(Logger.DBG, "Method recvException was called with arguments "+
							"arg0 = "+arg0+","+
							".");
					
					// No reply is sent, so the caller's result object is never filled.
					break;															
				}

				default:break;
			}
			break;
		default:break;
		}}
		else{
			// Instance call IDs follow the declaration order of the methods: 0 is putRefCount, 3
			// is recvTermination.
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
				// Method for: public void recvTermination(CTL.Types.PeerID a,String b)

				case 3:							{
					// Get all arguments
					PeerID arg0 = in.serialRead(PeerID.class);
										String arg1 = in.readString();
								
										// Read message tag
										tag = in.readInt();

										// The cast to int drops the high bits of objID.
										Group group = (Group)Env.map.getObj((int)objID);
					group.recvTermination(arg0,arg1);
					
					// Display results
					Env.log.log_msg(Logger.DBG, "Method recvTermination was called with arguments "+
							"arg0 = "+arg0+","+
							" arg1 = "+arg1+","+
							".");
					
					// Like the static case, this method returns void and sends no answer.
					break;
				}

				default: break;
			}
		}Env.log.log_msg(Logger.DBG2, "Message Tag: "+tag);
	}
}

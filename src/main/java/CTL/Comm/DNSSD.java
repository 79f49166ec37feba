/*
 * Registers or browses _ctl._tcp services through the DNS-SD Java binding. A registering instance,
 * built with a name and port, only logs success or failure. A browsing instance resolves each
 * service it finds. It maps the first label of the resolved full name to a Location holding
 * host:port plus " dmn", and serviceLost removes entries. Callbacks arrive asynchronously, so
 * discover returns null until resolution has happened.
 */
package CTL.Comm;

import CTL.Env;
import CTL.Logger;
import CTL.Types.Location;

import com.apple.dnssd.BrowseListener;
import com.apple.dnssd.DNSSDException;
import com.apple.dnssd.DNSSDRegistration;
import com.apple.dnssd.DNSSDService;
import com.apple.dnssd.RegisterListener;
import com.apple.dnssd.ResolveListener;
import com.apple.dnssd.TXTRecord;

import java.util.HashMap;
import java.util.StringTokenizer;

public class DNSSD implements BrowseListener,
								             RegisterListener,
								             ResolveListener
{

	private boolean isReg = false;

	private HashMap<String,Location> map = new HashMap<String,Location>();

	public void operationFailed( DNSSDService service, int err )
	{
		// The same object handles both kinds of operation, so isReg picks the word used in the log
		// line.
		Env.log.log_msg(Logger.ERR, "DNS-SD " + (isReg ? "Registration" : "Browse") + " failed (err: " + err + ").");
	}

	public void serviceRegistered( DNSSDRegistration reg, int flags, String serviceName, String regType,
                                 String domain )
	{
		Env.log.log_msg(Logger.INFO, "DNS-SD Registration successful (name: " + serviceName
			       + ", type: " + regType + ", domain: " + domain);
	}

	public void serviceResolved( DNSSDService resolver, int flags, int ifIndex, String fullName, String hostName,
                               int port, TXTRecord txtRecord )
	{
		StringTokenizer tok = new StringTokenizer(fullName, ".");
		// The map key is the text of fullName before its first dot.
		String name = tok.nextToken();

		map.put(name, new Location(hostName + ":" + port + " dmn"));
	}

	public void serviceFound( DNSSDService browser, int flags, int ifIndex, String serviceName, String regType,
                            String domain )
	{
		try
		{ com.apple.dnssd.DNSSD.resolve(0, 0, serviceName, regType, domain, this); }
		catch(Exception e)
		{ ; }
	}

	public void serviceLost( DNSSDService browser, int flags, int ifIndex, String serviceName, String regType,
                           String domain )
	{ map.remove(serviceName); }

	public DNSSD() throws DNSSDException, InterruptedException
	{ com.apple.dnssd.DNSSD.browse("_ctl._tcp", this); }

	public DNSSD( String name, int port ) throws DNSSDException, InterruptedException
	{
		isReg = true;
		com.apple.dnssd.DNSSD.register(name, "_ctl._tcp", port, this);
	}

	@Override
	public String toString()
	{
		if(isReg)
			return "DNSSD Registration object";

		return map.toString();
	}

	public Location discover( String what )
	{
		// A registration object never fills the map, so it always answers null.
		if(isReg) return null;

		return map.get(what);
	}

	public static void main( String[] args )
	{
		try
		{
			// Demo that registers two names, starts a browse, and sleeps five seconds so the
			// callbacks can fill the map. It then prints the lookups, and a name that was never
			// registered prints null.
			Env.log = new Logger("/tmp/dnssd", Logger.ALL);
			DNSSD serv = new DNSSD("AddRI", 4849);
			DNSSD serv2 = new DNSSD("FooRI", 4850);
			DNSSD lookup = new DNSSD();
			Thread.sleep(5000);
			System.out.println(serv + "\n" + serv2);
			System.out.println(lookup.discover("MooRI"));
			System.out.println(lookup.discover("FooRI"));
			System.exit(0);
		}
		catch(Exception e)
		{ e.printStackTrace(); }
	}
}

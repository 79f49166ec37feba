/*
 * Small stand-in for Apple's DNS-SD Java binding (com.apple.dnssd), written for this project.
 * It keeps only what CTL.Comm.DNSSD uses and hands the real work on to jmdns (javax.jmdns.JmDNS).
 */
package com.apple.dnssd;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;
import javax.jmdns.impl.ServiceInfoImpl;

/**
 * Entry points for browsing, resolving and registering services. All callbacks come on other
 * threads, as with the real binding.
 *
 * One JmDNS instance is shared by the whole JVM; it is made on first use and bound to the address
 * in the system property "dnssd.address" (default 127.0.0.1, so multicast stays on this machine).
 * It is closed when the JVM exits, which sends goodbyes for its services (this takes about 2 s).
 *
 * Like the DNS-SD daemon, which answers its local clients from its own records, services
 * registered in this JVM reach this JVM's browses and resolves as soon as their name is probed,
 * without waiting for jmdns's first announcement on the network (a further second).
 */
public abstract class DNSSD
{
	/** Error value handed to operationFailed (DNS-SD's "unknown error"). */
	private static final int ERR_UNKNOWN = -65537;

	/** How long a resolve waits for an answer before it reports failure, in ms. */
	private static final long RESOLVE_TIMEOUT = 6000;

	/** How long a registration waits for jmdns to probe the name, in ms. */
	private static final long REGISTER_TIMEOUT = 10000;

	private static JmDNS jmdns = null;

	/** The services registered in this JVM (by lower-case qualified name) and the browses running. */
	private static final Map<String, ServiceInfo> local = new HashMap<String, ServiceInfo>();
	private static final List<Browser> browsers = new ArrayList<Browser>();

	/** Starts browsing for services of regType (e.g. "_ctl._tcp") in the local domain. */
	public static DNSSDService browse( String regType, BrowseListener l ) throws DNSSDException
	{
		Browser b = new Browser(shared(), jmdnsType(regType, null), bare(regType) + ".", l);
		synchronized(DNSSD.class)
		{
			browsers.add(b);
			for(ServiceInfo info : local.values())
				b.found(info, true);
		}
		b.dns.addServiceListener(b.type, b);
		return b;
	}

	/** A running browse: passes jmdns's added/removed events (and local ones) on once as found/lost. */
	private static class Browser implements DNSSDService, ServiceListener
	{
		final JmDNS dns;
		final String type, reported;
		final BrowseListener l;
		final Set<String> seen = ConcurrentHashMap.newKeySet();

		Browser( JmDNS dns, String type, String reported, BrowseListener l )
		{
			this.dns = dns;
			this.type = type;
			this.reported = reported;
			this.l = l;
		}

		public void serviceAdded( ServiceEvent e )
		{ found(e.getInfo(), true); }

		public void serviceRemoved( ServiceEvent e )
		{ found(e.getInfo(), false); }

		/** Reports a service of this browse's type as found (or lost) unless that is known already. */
		void found( ServiceInfo info, boolean found )
		{
			if(!info.getType().equalsIgnoreCase(type))
				return;
			String key = info.getQualifiedName().toLowerCase();
			if(found && seen.add(key))
				l.serviceFound(this, 0, 0, info.getName(), reported, "local.");
			else if(!found && seen.remove(key))
				l.serviceLost(this, 0, 0, info.getName(), reported, "local.");
		}

		public void serviceResolved( ServiceEvent e )
		{ ; }

		public void stop()
		{
			synchronized(DNSSD.class) { browsers.remove(this); }
			dns.removeServiceListener(type, this);
		}
	}

	/**
	 * Looks up the host and port of one service instance. serviceResolved is called once, on
	 * another thread, with fullName "serviceName.regType.domain." and hostName an IP literal; if
	 * no answer comes within a few seconds operationFailed is called instead. A service registered
	 * in this JVM is answered at once.
	 */
	public static DNSSDService resolve( int flags, int ifIndex, final String serviceName, String regType,
	                                    String domain, final ResolveListener l ) throws DNSSDException
	{
		final JmDNS dns = shared();
		final String type = jmdnsType(regType, domain);
		final AtomicBoolean stopped = new AtomicBoolean();
		final DNSSDService resolver = new DNSSDService()
		{
			public void stop()
			{ stopped.set(true); }
		};
		start("dnssd-resolve", new Runnable()
		{
			public void run()
			{
				ServiceInfo info;
				synchronized(DNSSD.class)
				{ info = local.get((serviceName + "." + type).toLowerCase()); }
				if(info == null)
					info = dns.getServiceInfo(type, serviceName, RESOLVE_TIMEOUT);
				if(stopped.get())
					return;
				String host = (info == null) ? null : hostOf(info);
				if(host == null)
					l.operationFailed(resolver, ERR_UNKNOWN);
				else
					l.serviceResolved(resolver, 0, 0, info.getQualifiedName(), host, info.getPort(),
					                  new TXTRecord());
			}
		});
		return resolver;
	}

	/**
	 * Advertises serviceName of type regType on port in the local domain. The registration runs
	 * on another thread and ends, once jmdns has probed the name (some 3 s after the first use of
	 * jmdns in this JVM), with serviceRegistered (with the name jmdns settled on, which differs
	 * when the name was taken) or operationFailed.
	 */
	public static DNSSDRegistration register( String serviceName, String regType, int port,
	                                          final RegisterListener l ) throws DNSSDException
	{
		final JmDNS dns = shared();
		final String reported = bare(regType) + ".";
		final ServiceInfo info = ServiceInfo.create(jmdnsType(regType, null), serviceName, port, "");
		final DNSSDRegistration reg = new DNSSDRegistration()
		{
			public void stop()
			{
				synchronized(DNSSD.class)
				{
					if(local.remove(info.getQualifiedName().toLowerCase()) != null)
						for(Browser b : browsers)
							b.found(info, false);
				}
				dns.unregisterService(info);
			}
		};
		start("dnssd-register", new Runnable()
		{
			public void run()
			{
				try
				{
					dns.registerService(info);
					if(probed(info))
					{
						l.serviceRegistered(reg, 0, info.getName(), reported, "local.");
						synchronized(DNSSD.class)
						{
							local.put(info.getQualifiedName().toLowerCase(), info);
							for(Browser b : browsers)
								b.found(info, true);
						}
					}
					else
						l.operationFailed(reg, ERR_UNKNOWN);
				}
				catch(IOException | InterruptedException | RuntimeException e)
				{ l.operationFailed(reg, ERR_UNKNOWN); }
			}
		});
		return reg;
	}

	/**
	 * Waits until jmdns has finished probing info, so its name is final; false if it did not
	 * within REGISTER_TIMEOUT. (jmdns's registerService returns while still probing.)
	 */
	private static boolean probed( ServiceInfo info ) throws InterruptedException
	{
		if(!(info instanceof ServiceInfoImpl))
			return true;
		ServiceInfoImpl s = (ServiceInfoImpl)info;
		long end = System.currentTimeMillis() + REGISTER_TIMEOUT;
		while(!s.isAnnouncing() && !s.isAnnounced())
		{
			if(s.isCanceling() || s.isCanceled() || System.currentTimeMillis() > end)
				return false;
			Thread.sleep(50);
		}
		return true;
	}

	/** Returns the JVM's JmDNS instance, making it on first use. */
	private static synchronized JmDNS shared() throws DNSSDException
	{
		if(jmdns == null)
		{
			try
			{
				InetAddress addr = InetAddress.getByName(System.getProperty("dnssd.address", "127.0.0.1"));
				jmdns = JmDNS.create(addr);
			}
			catch(IOException e)
			{ throw new DNSSDException("cannot start mDNS: " + e, e); }
			final JmDNS dns = jmdns;
			Runtime.getRuntime().addShutdownHook(new Thread("dnssd-close")
			{
				public void run()
				{
					try { dns.close(); }
					catch(IOException e) { ; }
				}
			});
		}
		return jmdns;
	}

	/** Turns "_ctl._tcp" (or "_ctl._tcp.") and a domain (null means local) into "_ctl._tcp.local.". */
	private static String jmdnsType( String regType, String domain )
	{
		String d = (domain == null || bare(domain).isEmpty()) ? "local" : bare(domain);
		return bare(regType) + "." + d + ".";
	}

	/** Drops trailing dots. */
	private static String bare( String s )
	{
		while(s.endsWith("."))
			s = s.substring(0, s.length() - 1);
		return s;
	}

	/** An IPv4 literal for the service if it has one, else any address literal, else null. */
	private static String hostOf( ServiceInfo info )
	{
		if(info.getInet4Addresses().length > 0)
			return info.getInet4Addresses()[0].getHostAddress();
		String[] all = info.getHostAddresses();
		return all.length > 0 ? all[0] : null;
	}

	/** Runs r on a new daemon thread, so pending callbacks never keep the JVM alive. */
	private static void start( String name, Runnable r )
	{
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		t.start();
	}
}

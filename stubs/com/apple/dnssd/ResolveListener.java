/*
 * Small stand-in for Apple's DNS-SD Java binding (com.apple.dnssd), written for this project.
 * It keeps only what CTL.Comm.DNSSD uses and hands the real work on to jmdns (javax.jmdns.JmDNS).
 */
package com.apple.dnssd;

/**
 * Told the address of a service: fullName is e.g. "FooRI._ctl._tcp.local.", hostName an IP
 * literal (IPv4 when there is one) and port the service's port.
 */
public interface ResolveListener extends BaseListener
{
	void serviceResolved( DNSSDService resolver, int flags, int ifIndex, String fullName, String hostName,
	                      int port, TXTRecord txtRecord );
}

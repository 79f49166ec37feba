/*
 * Small stand-in for Apple's DNS-SD Java binding (com.apple.dnssd), written for this project.
 * It keeps only what CTL.Comm.DNSSD uses and hands the real work on to jmdns (javax.jmdns.JmDNS).
 */
package com.apple.dnssd;

/** Told about service instances of one type as they appear and go. */
public interface BrowseListener extends BaseListener
{
	/** An instance appeared; regType and domain end in a dot, e.g. "_ctl._tcp." and "local.". */
	void serviceFound( DNSSDService browser, int flags, int ifIndex, String serviceName, String regType,
	                   String domain );

	/** An instance went away. */
	void serviceLost( DNSSDService browser, int flags, int ifIndex, String serviceName, String regType,
	                  String domain );
}

/*
 * Small stand-in for Apple's DNS-SD Java binding (com.apple.dnssd), written for this project.
 * It keeps only what CTL.Comm.DNSSD uses and hands the real work on to jmdns (javax.jmdns.JmDNS).
 */
package com.apple.dnssd;

/** Told when a registration is done; serviceName is the name finally used. */
public interface RegisterListener extends BaseListener
{
	void serviceRegistered( DNSSDRegistration reg, int flags, String serviceName, String regType,
	                        String domain );
}

/*
 * Small stand-in for Apple's DNS-SD Java binding (com.apple.dnssd), written for this project.
 * It keeps only what CTL.Comm.DNSSD uses and hands the real work on to jmdns (javax.jmdns.JmDNS).
 */
package com.apple.dnssd;

/** Callbacks common to all DNS-SD operations. */
public interface BaseListener
{
	/** Called when the operation failed; errorCode is a negative DNS-SD error value. */
	void operationFailed( DNSSDService service, int errorCode );
}

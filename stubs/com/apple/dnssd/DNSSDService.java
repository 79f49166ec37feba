/*
 * Small stand-in for Apple's DNS-SD Java binding (com.apple.dnssd), written for this project.
 * It keeps only what CTL.Comm.DNSSD uses and hands the real work on to jmdns (javax.jmdns.JmDNS).
 */
package com.apple.dnssd;

/** A running DNS-SD operation (browse, resolve or registration). */
public interface DNSSDService
{
	/** Ends the operation; no more callbacks are made for it. */
	void stop();
}

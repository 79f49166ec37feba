/*
 * Small stand-in for Apple's DNS-SD Java binding (com.apple.dnssd), written for this project.
 * It keeps only what CTL.Comm.DNSSD uses and hands the real work on to jmdns (javax.jmdns.JmDNS).
 */
package com.apple.dnssd;

/** Thrown when a DNS-SD operation cannot be started. */
public class DNSSDException extends Exception
{
	private static final long serialVersionUID = 1L;

	public DNSSDException( String message, Throwable cause )
	{ super(message, cause); }
}

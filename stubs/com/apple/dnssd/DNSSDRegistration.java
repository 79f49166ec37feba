/*
 * Small stand-in for Apple's DNS-SD Java binding (com.apple.dnssd), written for this project.
 * It keeps only what CTL.Comm.DNSSD uses and hands the real work on to jmdns (javax.jmdns.JmDNS).
 */
package com.apple.dnssd;

/** A registered service; stop() withdraws it from the network. */
public interface DNSSDRegistration extends DNSSDService
{
}

package Hitman;

import java.util.StringTokenizer;

/**
 *  Parse an HTTP/URL
 *
 *  Currently only supports HTTP, and optional portnumber.
 *
 *  The path defaults to /index.html
 **/
public class HURL 
{
	private String user = null;
	private String pass = null;
	private String proto = null;
	private String host = null;
	/**
	 * Kept when the url has nothing after the host.
	 */
	private String path = "/index.html";
	/**
	 * Default port, and toString omits the port when it equals this.
	 */
	private int port = 80;

	/**
	 * Construct the HURL from the given url string.
	 **/
	public HURL(String arg)
	{
		// Tokens split on ':' give the protocol, then the part after it, then, if present, the
		// text after the port colon.
		StringTokenizer toks2 = new StringTokenizer(arg, ":");
		proto = toks2.nextToken();

		String hostpart = toks2.nextToken();		// pop //

		// A colon after the first '/' of the path is no port colon.
		if(toks2.hasMoreTokens() && hostpart.indexOf('/', 2) < 0)
		{
			StringTokenizer atoks = new StringTokenizer(toks2.nextToken(), "/");

			// "8090/moo.html" splits on '/' and "8090" becomes the port.
			port = Integer.parseInt(atoks.nextToken());
		}

		// Skipping the protocol plus "://" leaves "host[:port]/path".
		arg = arg.substring(proto.length() + 3, arg.length());

		StringTokenizer st = new StringTokenizer(arg, "/");

		host = st.nextToken();

		// Length of "host:port" is taken before the port is stripped, so the path starts after it.
		int len = host.length();

		// strip the port from the host
		st = new StringTokenizer(host, ":");

		host = st.nextToken();

		if(len < arg.length())
			path = arg.substring(len, arg.length());
	}

	/**
	 * Format a url back into a string.
	 **/
	public String toString()
	{
		// Round trips the test urls: the port only appears when it is not 80.
		return proto + "://" + host + ((port != 80) ? ":" + port:"") + path;
	}

	/**
	 * Get the protocol used in this url
	 **/
	public String proto()	{ return proto; }

	/**
	 * Get the host part of the url.
	 **/
	public String host()	{ return host; }

	/**
	 * Get the port this HTTP request was issued on.
	 **/
	public int port()	{ return port; }

	/**
	 * Returns the path of the HURL
	 **/
	public String path()	{ return path; }

	/* Test HURL */
	public static void main(String args[])
	{
		String u0 = "http://www.site.example/~user/tmp/page.html";
		String t0 = new HURL(u0).toString();
		if(!u0.equals(t0))
			System.exit(1);

		String u1 = "http://www.google.de:8090/moo.html";
		String t1 = new HURL(u1).toString();
		if(!u1.equals(t1))
			System.exit(1);

		String u2 = "http://www.google.de:8080/moo=http://bar/";
		String t2 = new HURL(u2).toString();
		if(!u2.equals(t2))
			System.exit(1);
	}
}

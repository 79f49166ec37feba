package Hitman.HTTP;

import Hitman.Dating;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * HTTP Header class.
 */
public class Header {

    private static String[] udef = new String[6];

	static {
	    udef [0] = "Server"; //rx req, tx reply.
	    udef [1] = "ETag"; //rx req, tx reply.
	    udef [2] = "Accept-Ranges"; //rx req.
	    udef [3] = "Connection"; //rx req, tx reply 200.
	    udef [4] = "Content-Type"; //rx req, tx reply 200.
	    udef [5] = "User-Agent"; //tx req.
	}

	//I refuse to write getters and setters!
	protected String proto = "HTTP/1.0"; //Actually communication protocol.
	protected short retcode = -1; //Return code, 200 OK, 404, etc.
	protected String req = null; //Request GET, POST, etc.
	protected String repl = null; //Part of the request or the reply.
	protected long len = -1; //Content size.
	protected Date date = null;
	protected Date last_mod = null;

	protected HashMap<String, String> usrdef = null;

	public Header (String req, String path, long len) { 
		this.req = req;
		this.repl = path;
		this.len = len;
		usrdef = new HashMap<String, String> ();
		usrdef.put (udef [5], Request.uagent);
	}

	public Header (short code) { 
		retcode = code;
		repl = getReply (retcode);
		date = new Date (); //Timestamp!
		usrdef = new HashMap<String, String> ();
		usrdef.put (udef [0], "Hitman server v0.1");
		usrdef.put (udef [3], "close");
	}

	public Header (short code, String type, String cnt) {
		this (code);
		len = cnt.length ();
		last_mod = new Date (); //Timestamp!
		usrdef.put (udef [4], type);
	}

	public Header (String type, String cnt) {
		this ((short) 200, type, cnt);
	}

	public Header (BufferedReader buf) {
		boolean read = true;
		usrdef = new HashMap<String, String> ();
		try {
			//Read the primary header.
			String msg = buf.readLine ();
			StringTokenizer str = new StringTokenizer (msg, " ");
	
			if (str.countTokens () < 3) {
				System.err.println ("Weird HTTP reply.");
				retcode = 417;
				repl = "Expectation Failed";
			}
			else {
				proto = str.nextToken ();

				/*
				 * Bsically, it this is a request, it is the request, and 
				 * what we want. If not this is the output code (200, 404, etc)
				 * and the output message (OK, File not found, etc).
				 */
				if (proto.equals ("GET") || proto.equals ("POST")) {
					String method = proto;
					repl = str.nextToken ();
					proto = str.nextToken ();
					req = method;
				}
				else {
					retcode = Short.parseShort (str.nextToken ());
					StringBuffer b = new StringBuffer ();
					while (str.hasMoreTokens ())
						b.append (str.nextToken () + " ");
					repl = b.toString ();
				}
			}

			if (retcode >= 400) {
				System.out.println ("Error occured: " + retcode + " " + repl);
				return;
			}

			//Now read the rest of the header (keys and values).
			while (read) {
				String line = buf.readLine ();

				//Blank line means end of header.
				if (line.equals ("")) { 
					read = false; 
					continue; 
				}
				else {
					StringTokenizer tok = new StringTokenizer (line, ":");
					if (tok.countTokens () < 2)
						continue;

					//Hence the key to the value, even if the value contains colons (:)
					String key = tok.nextToken ();
					String value = line.substring (key.length () + 2, line.length ());
	
					//If it's not one of our predefined, we won't bother!
					for (int i = 0; i < udef.length; i++) {
						if (key.equalsIgnoreCase (udef [i]))
							usrdef.put (udef [i], value);
					}

					//We set these every time, we override them, again and again.
					if (key.equalsIgnoreCase ("Content-length"))
						len = Long.parseLong (value);
					if (key.equalsIgnoreCase ("Date"))
						date = Dating.parse (value);
					if (key.equalsIgnoreCase ("Last-Modified"))
						last_mod = Dating.parse (value);
					if (key.equalsIgnoreCase ("Transfer-Encoding"))
						if (value.equalsIgnoreCase ("chunked"))
							len = -2;
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace ();
		}
	}

	public String get (String key) {
		return usrdef.get (key);
	}

	private String userdef () {
		StringBuffer buf = new StringBuffer ();
		Set<Map.Entry<String, String>> set = usrdef.entrySet ();
		for (Map.Entry<String, String> m : set) {
			buf.append (m.getKey () + ": " + m.getValue () + "\n");
		}
		return buf.toString ();
	}

	@Override
	public String toString () {
		StringBuffer buf = new StringBuffer ();
		if (req != null) 
			buf.append (req + " " + repl + " " + proto + "\n");
		buf.append (userdef ());
		return buf.toString ();
	}
	
	public void writeTo (BufferedWriter out) throws IOException {
		StringBuffer buf = new StringBuffer ();
		
		if (req == null) {
			buf.append (proto + " " + retcode + " " + repl + "\r\n");
			buf.append ("Date: " + date + "\n"); //We presume this one is always present.
			if (last_mod != null)
				buf.append ("Last-Modified: " + last_mod + "\n");
		}
		else
			buf.append (req + " " + repl + " " + proto + "\r\n");
		
		if (len != -1)
			buf.append ("Content-Length: " + len + "\n");
		buf.append (userdef () + "\n"); //Add the last empty linefeed.
		out.write (buf.toString (), 0, buf.toString ().length ());
	}

	public String getReply (short code) {
		switch (code) {
			case 200: return "OK";
			case 404: return "Not Found";
			case 500: return "Internal Server Error";
		}

		return null;
	}

	public void addHeader (String key, String value) {
		usrdef.put (key, value);
	}
}

/*
 * Carries messages as HTTP POST bodies. send posts the bytes to the current URL as application/ctl
 * and keeps a non-empty reply, which the next recv returns (recv waits for it until close). On the
 * listening side accept takes one connection: recv returns the body of its request, and send (or
 * close, empty) answers on it as the POST's reply. The server socket, host and port are static, so
 * all instances share one listener and one advertised address.
 */
package CTL.Comm;

import CTL.Env;
import CTL.Logger;
import CTL.Types.IPaddr;
import CTL.Types.PeerID;

import Hitman.HTTP.Header;
import Hitman.HTTP.Request;
import Hitman.HURL;

import java.io.BufferedWriter;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;

public class HTTPCommunicator extends Communicator {

	private static ServerSocket ssock = null;

	private final static int backlog = 25;

	private static IPaddr host = null;

	private static int port = -1;

	private HURL url = null;

	private byte[] content = null;

	private Socket sock = null;

	private BufferedWriter out = null;

	/**
	 * Sets the shared static port, so it takes effect only if called before listen.
	 */
	public void setPort( int port ) { HTTPCommunicator.port = port; }

	public HTTPCommunicator( String u )
	{
		url = new HURL(u);

		// The address is resolved from the URL's host and port and stored statically, so the most
		// recently constructed instance decides the host that pid reports.
		host = TCPCommunicator.determineIP(url.host(), url.port());
	}

	public HTTPCommunicator() { ; }

	public void listen() throws IOException
	{
		// A port of -1 means none was chosen, so 0 lets the system pick one. The bound port is
		// then written back for pid.
		ssock = new ServerSocket((port == -1 ? 0 : port), backlog);
		port = ssock.getLocalPort();
		host = new IPaddr();

		Env.log.log_msg(Logger.DBG1, "Listening on " + ssock.getLocalPort() + ".");
	}

	public PeerID pid() { return new PeerID(host, port); }

	public void connect( PeerID pid ) throws UnknownHostException, IOException
	{
		// Only rebuilds the target URL; nothing goes over the network until send.
		url = new HURL("http://" + pid.host() + ":" + pid.port() + "/");
		host = new IPaddr();
	}

	/**
	 * Accepts one connection; its request is read by recv.
	 */
	public void accept() throws IOException { sock = ssock.accept(); }

	/**
	 * Answers a request left without one (a call with no answer) with an empty body, and wakes recv.
	 */
	public synchronized void close() throws IOException
	{
		if(sock != null)
			answer("");
		url = null;
		notifyAll();
	}

	private void answer( String body ) throws IOException
	{
		if(out != null)
		{
			new Header("application/ctl", body).writeTo(out);
			out.write(body, 0, body.length());
			out.flush();
		}
		sock.close();
		sock = null;
	}

	public void send( byte[] data, long len, boolean blocking ) throws IOException
	{
		// one char per byte, so the payload survives the String round trip
		if(sock != null)
		{
			answer(new String(data, StandardCharsets.ISO_8859_1));
			return;
		}
		Request req = new Request(url, Request.Type.POST, new String(data, StandardCharsets.ISO_8859_1), "application/ctl");
		req.send(true);

		// an empty reply answers a call that has none
		synchronized(this)
		{
			while(content != null && url != null)
				try { wait(); } catch(InterruptedException e) { throw new IOException(e); }
			if(req.getReply() != null && req.getReply().length > 0)
				content = req.getReply();
			notifyAll();
		}
	}

	public byte[] recv( long len ) throws IOException { throw new RuntimeException("Not implemented."); }

	public synchronized byte[] recv() throws IOException
	{
		// The accepted connection carries one request; once it is read, the connection ends.
		if(sock != null)
		{
			if(out != null)
				return null;
			Request req = new Request(sock);
			out = (BufferedWriter) req.recv();
			return req.getPayload();
		}

		// A reply stored by send is handed out once and then cleared.
		while(content == null && url != null)
			try { wait(); } catch(InterruptedException e) { return null; }
		byte[] ret = content;
		content = null;
		notifyAll();
		return ret;
	}
}

package Hitman;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public abstract class NetRequest
{
	protected HURL url = null;
	protected Socket sock = null;

	/**
	 * One constructor is for outgoing requests by url, the other for requests taken from an
	 * accepted socket; the other field stays null.
	 */
	public NetRequest(HURL url) { this.url = url; }
	public NetRequest(Socket sock) { this.sock = sock; }

	/**
	 *  Receive a request.
	 **/
	abstract public Writer recv() throws IOException;

	/**
	 *   Issue a request
	 *
	 *   @return Reader for the response
	 **/
	abstract public Reader send(boolean slurp) throws IOException;

	/**
	 *  @return status of the request
	 **/
	public abstract NetStatus status();

	/**
	 * Decodes the socket stream as ISO-8859-1, one char per byte, so bodies pass unchanged.
	 */
	public static BufferedReader getReader(Socket s) throws IOException
	{
		InputStream stream = s.getInputStream();
		InputStreamReader s_stream = new InputStreamReader(stream, StandardCharsets.ISO_8859_1);
		return new BufferedReader(s_stream);
	}

	/**
	 * The writer is buffered, so callers must flush for data to reach the socket.
	 */
	public static BufferedWriter getWriter(Socket s) throws IOException
	{
		OutputStream stream = s.getOutputStream();
		OutputStreamWriter s_stream = new OutputStreamWriter(stream, StandardCharsets.ISO_8859_1);
		return new BufferedWriter(s_stream);
	}
	
}

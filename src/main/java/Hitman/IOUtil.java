package Hitman;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.util.StringTokenizer;

public class IOUtil
{
	/**
	 *  Slurp len chars from the Reader src and return it as
	 *	a String.
	 **/
	public static String slurp(Reader src, long len) throws IOException
	{
		// Zero or negative lengths return an empty string without reading.
		if(len < 1)
			return "";

		StringBuffer ret = new StringBuffer();
		int c;
		// An early end of stream ends the string.
		for(long i=0; i<len && (c = src.read()) != -1; i++)
		ret.append((char)c);

		return ret.toString();
	}

	/**
	 *  Slurp everything in the Reader
	 **/
	public static String slurp(Reader src) throws IOException
	{
		StringBuffer buf = new StringBuffer();

		int c;
		// Reads until end of stream; the reader is left open.
		while((c = src.read()) != -1)
			buf.append((char)c);

		return buf.toString();
	}

	/**
	 *  Read size-prefixed chunks until a chunk of size 0;
	 *  the chunk data is discarded.
	 **/
	public static String slurp(Reader src, byte reuse) throws IOException
	{
		BufferedReader in;

		if(src instanceof BufferedReader)
			in = (BufferedReader)src;
		else
			in = new BufferedReader(src);

		boolean read = true;
		while(read)
		{
			// read a line holding the chunk size
			String size = in.readLine();
			// Each chunk size line must be hexadecimal; a null line or other text throws.
			int sz = Integer.parseInt(size, 16);

			System.out.println(sz);

			if(sz == 0) {
				read = false;
				continue;
			}

			if(sz < 0)
				throw new IOException("Invalid chunk size: " + size);

			// The buffer is capped at 4096 chars so a large chunk size doesn't allocate its full
			// length.
			char b[] = new char[Math.min(sz, 4096)];	// alloc buffer
			int left = sz;
			while(left > 0)	// read the chunk
			{
				int n = in.read(b, 0, Math.min(left, b.length));
				// Early end of stream stops this chunk, and the next readLine then sees null.
				if(n == -1)
					break;
				left -= n;
			}
			in.readLine();	// the line break after the chunk data
		}

		// Chunk contents are not collected, so the result is always empty.
		return "";
	}

	/**
	 * Execute an external command and return its stdout followed
	 * by its stderr.
	 **/
	public static String exec(String cmd) throws IOException
	{
		return GarveTix.Process.exec(cmd);
	}

	public static String getFileType(File file) throws IOException
	{
		String cmd = "file " + file.getAbsolutePath();
		String outp = exec(cmd);

		StringTokenizer tok = new StringTokenizer(outp, ":");
		String path = tok.nextToken();

		// For "path: type\n" this drops the path, ": " and the trailing newline.
		String type = outp.substring(path.length() + 2, outp.length() -1);

		// Descriptions of text (older "ASCII English text", newer "ASCII text", scripts) map to
		// text/plain; everything else is octet-stream.
		if(type.contains("text"))
			return "text/plain";

		System.out.println("Unrecognized type '" + type + "'.");
		
		return "application/octet-stream";
	}

	public static String getExt(File file)
	{
		String fname = file.toString();
		if(fname.length() < 4)
			return "";

		// Only three letter extensions are found: "a.txt" gives "txt", "a.html" gives "".
		String ext = fname.substring(fname.length() - 4, fname.length());

		if(ext.charAt(0) != '.')
			return "";

		return ext.substring(1, ext.length());
	}

}

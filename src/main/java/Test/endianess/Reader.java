/*
 * Reads back what the endianess Writer stores in /tmp/endian-moo (an int, a double and a string,
 * in that order) and prints them, so Writer must run first.
 */
package Test.endianess;

import CTL.Env;
import CTL.Logger;
import CTL.RUtil;
import CTL.Streams.OIStream;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteOrder;

public class
Reader
{
	public static void
	main (String[] args)
	{
		try {
			Env.log = new Logger ("test", Logger.DBG);

			File f = new File ("/tmp/endian-moo");
			FileInputStream fis = new FileInputStream (f);
			OIStream in = new OIStream (fis);
			// Must match the byte order the Writer chose, or the int and double decode to
			// different values.
			in.changeEndianess (ByteOrder.LITTLE_ENDIAN);

			Integer i = in.readInt ();
			Double d = in.readDouble ();
			String s = in.readString ();

			System.out.println (i + "\n" + d + "\n" + s);
			fis.close ();
		} catch (Exception e) {
			RUtil.except (e);
		}
	}
}

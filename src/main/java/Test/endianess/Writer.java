/*
 * Writes the int 1337, the double 1337.1337 and a string to /tmp/endian-moo for the endianess
 * Reader, which reads the same three values in the same order.
 */
package Test.endianess;

import CTL.Env;
import CTL.Logger;
import CTL.RUtil;
import CTL.Streams.OOStream;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteOrder;

public class
Writer
{
	public static void
	main (String[] args)
	{
		try {
			Env.log = new Logger ("test", Logger.DBG);

			File f = new File ("/tmp/endian-moo");
			FileOutputStream fos = new FileOutputStream (f);
			OOStream out = new OOStream (fos);
			// Switched before any write so that every value uses little-endian order.
			out.changeEndianess (ByteOrder.LITTLE_ENDIAN);

			out.writeInt (1337);
			out.writeDouble (1337.1337D);
			out.writeString ("leetness");

			fos.close ();
		} catch (Exception e) {
			RUtil.except (e);
		}
	}
}

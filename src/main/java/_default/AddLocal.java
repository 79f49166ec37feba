/*
 * Serves linkage LIB for AddCI: holds its own Add and calls it directly, with no messaging.
 */
package _default;

import CTL.Env;
import CTL.Streams.OIStream;
import CTL.Types.CTLException;
import CTL.Types.FID;
import CTL.Types.Header;
import CTL.rResult;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public class
AddLocal
	extends AddCI
{
	public String getBase() { return "_default.Add"; }
	private Add self = null;

	public
	AddLocal ()
	{
		// Bypasses AddCI's selecting constructor, which would otherwise build another
		// implementation.
		super((Object) null);
		try {
			self = new Add ();
		} catch (Exception e) { }
	}

	public int
	add (Integer arg0, Integer arg1)
	{
		try {
			return self.add (arg0, arg1);
		} catch (Exception e) { }
		// Any failure, including a null self after a failed construction, yields
		// Integer.MIN_VALUE.
		return Integer.MIN_VALUE;
	}

	public rResult
	add_rr (Integer arg0, Integer arg1)
	{
		System.out.println ("*_rr() methods are not available for " +
				"local objects.");

		// There is no pending remote result for a local object, so this always returns null.
		return null;
	}

	public static void
	accept (OIStream in, Header ohead, long objID,
			FID fid, int id, Env env)
		throws IOException, ClassNotFoundException,
		       InstantiationException, IllegalAccessException,
		       NoSuchMethodException, InvocationTargetException,
		       CTLException
	{ AddCI.accept (in, ohead, objID, fid, id, env); }
}

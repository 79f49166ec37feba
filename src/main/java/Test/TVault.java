/*
 * Round-trips a three-element LinkedList<String> through Vault. It writes the list to a temporary
 * file, with a TypeTree naming the list and element types, then reads it back, asserts equality
 * and deletes the file. main runs the test without a JUnit runner.
 */
package Test;

import CTL.Env;
import CTL.Logger;
import CTL.RUtil;
import CTL.Vault;

import ObreLio.TypeTree;

import java.io.File;
import java.util.LinkedList;

import junit.framework.TestCase;

public class
TVault
	extends TestCase
{
	public void
	testSimpleVault ()
	{
		try {
			Env.log = new Logger ("test", Logger.DBG);

			File f = File.createTempFile ("CTL", null);
			
			LinkedList<String> moo = new LinkedList<String> ();
			moo.add ("blah");
			moo.add ("moongoo");
			moo.add ("fasel");

			Vault.write (moo, new TypeTree (
					LinkedList.class, String.class), f);

			@SuppressWarnings("unchecked")
			LinkedList<String> moo2 = (LinkedList<String>)
				Vault.read (f);

			assertTrue (moo2.equals (moo));

			f.delete ();
		} catch (Exception e) {
			RUtil.except (e);
		}
	}

	public static void
	main (String[] args)
	{
		TVault foo = new TVault ();
		foo.testSimpleVault ();
	}
}

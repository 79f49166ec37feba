/*
 * Prints the class named by the first argument through the ObreLio wrappers: a header line with
 * its superclass, then each field, constructor and method, one per line.
 */
package Tools;

import ObreLio.ClassInfo;
import ObreLio.ConstructInfo;
import ObreLio.MethodInfo;

public class
ClassDumper
{
	private static void
	dump_class (String klasse)
	{
		try
		{
			ClassInfo cinfo = new ClassInfo(Class.forName(klasse));
			System.out.println (cinfo + " extends " + cinfo.sclass ());

			for (int i = 0; i < cinfo.fields ().length; i++)
				System.out.println(cinfo.fields()[i]);
			for (int i = 0; i < cinfo.constructors ().length;
					i++)
			{
				ConstructInfo coinfo = new ConstructInfo
					(cinfo.constructors ()[i]);
				System.out.println (coinfo);
			}

			for (int i = 0; i < cinfo.methods ().length; i++)
			{
				// Method entries can be null and are skipped; fields and constructors are printed
				// without that check.
				if (cinfo.methods ()[i] != null)
				{
					MethodInfo minfo = new MethodInfo
						(cinfo.methods ()[i]);
					System.out.println (minfo);
				}
			}
		}
		catch (ClassNotFoundException e)
		{
			// Only a missing class is caught here; other exceptions from the wrappers propagate
			// out of main.
			System.out.println ("Class not found!");
		}
	}

	public static void
	main (String[] args)
	{
		if (args.length < 1)
			System.out.println ("No Class name given.");
		else
			dump_class (args[0]);
	}
}

package CTL;

import CodeGen.GeneratedFluffFilter;

import GarveTix.Classes;
import GarveTix.Strings;

import ObreLio.ByteCode;

import java.io.File;
import java.net.URL;
import java.util.LinkedList;
import java.util.StringTokenizer;

/**
 * Various tools for working with installation directory.
 *
 */
public abstract class ToolBase {
	/**
	 * Tool type (FILE || JAR).
	 *
	 */
	protected enum Type {
		UNDEF, FILE, JAR
	};

	/**
	 * Returns the location of this class's file as a URL string.
	 */
	protected String whereAmI() {
		String clname = ByteCode.sed(this.getClass().getName(), "\\.", "/") + ".class";

		URL url = ClassLoader.getSystemResource(clname);

		return url.toString();
	}


	/**
	 * Searchs CTL installation directory.
	 *
	 * @param type FILE, JAR;
	 * @return Found resourse (String), see type.
	 */
	protected String whereAmI(Type type) {
		String res = whereAmI();

		switch (type) {
			/* search project directory */
			case FILE:
				if (res.startsWith("file:")) {
					StringTokenizer tok = new StringTokenizer(res, ":");
				
					tok.nextToken();	/* throw away `file` */
					return ByteCode.sed(tok.nextToken(), "/build.*", "");
				}
				break;
		
			default:
				/* other types are not supported */
		}
		return null;
	}


	/**
	 * @return Found RI classes names in directory [galroVan].
	 */
	protected static LinkedList<String> findCIs() {
		return findCIs("galroVan");
	}


	/**
	 * @return List of all RI classes in given directory.
	 */
	protected static LinkedList<String> findCIs(String dirname) {
		LinkedList<String> ret = new LinkedList<String>();

		if (!new File(dirname).exists())
			return ret;

		for (File f : new File(dirname).listFiles(new GeneratedFluffFilter())) {
			String fname = ByteCode.sed(f.toString(), "\\.java", "");

			fname = ByteCode.sed(fname, "/", "\\.");
			ret.add(fname);
		}
		return ret;
	}


	/**
	 * @return List of all user class files in directory [Impl].
	 */
	protected static LinkedList<String> findImpls() {
		return findClasses("Impl");
	}


	/**
	 * Finds all classes in given directory.
	 *
	 * @return List of class names found.
	 */
	protected static LinkedList<String> findClasses(String dirname) {
		LinkedList<String> ret = new LinkedList<String>();

		if (!new File(dirname).exists())
			return ret;

		for (File f : new File(dirname).listFiles()) {
			String clname = f.toString();

			/* filter out version control files */
			if (Strings.endsWith(clname, ".svn") || Strings.endsWith(clname, ".cvsignore") ||
				Strings.endsWith(clname, "CVS"))
				continue;

			/* subdirectory */
			if (f.isDirectory()) {
				ret.addAll(findClasses(clname));
				continue;
			}

			clname = ByteCode.sed(clname, "\\.class", "");
			clname = ByteCode.sed(clname, "\\.java", "");
			clname = ByteCode.sed(clname, "/", "\\.");
			clname = ByteCode.sed(clname, "\\\\", "\\.");	/* \ -> . */

			ret.add(clname);
		}
		return ret;
	}


	/**
	 * Forcefully loads all classes in given linked list. Prints the stack
	 * trace of classes that can't be found.
	 */
	protected static void loadClasses(LinkedList<String> files) {
		if (files == null)
			return;

		for (String clname : files) {
			try {
				Class.forName(clname);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Returns names of all generated classes (using Reflection).
	 */
	public static LinkedList<String> findAllCIs() {
		LinkedList<String> res = new LinkedList<String>();

		for (Class c : Classes.getClasses())
			if (c.getSuperclass() == RI.class)
				if (res.indexOf(c.getName()) == -1)
					res.add(c.getName());
		return res;
	}

}

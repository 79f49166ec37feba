package CTL;

import CTL.Streams.OIStream;
import CTL.Streams.OOStream;
import CTL.Types.CTLException;

import ObreLio.TypeTree;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;

/**
 *	Reader/writer to a vault file (either to disk or to socket).
 *
 */
public class Vault {
	/**
	 * Reads data from given input stream (= corresponds to write() method).
	 *
	 * @return Read data object.
	 */
	public static Object read(InputStream in)
	throws IOException, ClassNotFoundException, InstantiationException,
	IllegalAccessException, InvocationTargetException, CTLException {
		/* construct conveniency object */
		OIStream in2 = new OIStream(in);

		/* read type of saved data from file */
		TypeTree type = in2.serialRead(TypeTree.class);

		return in2.serialRead(type);
	}


	/** Opens the given file and returns the read data (= wrapper of read()). */
	public static Object read(File fname)
	throws FileNotFoundException, IOException, ClassNotFoundException,
	InstantiationException, IllegalAccessException, InvocationTargetException, CTLException {
		FileInputStream fis = new FileInputStream(fname);
		Object obj = Vault.read(fis);

		fis.close();
		return obj;
	}


	/**
	 * Saves given data to given output stream (= corresponds to read() method).
	 *
	 * @param obj Data to save;
	 * @param type Type of saved data;
	 * @param out Output stream used to save data.
	 */
	public static void write(Object obj, TypeTree type, OutputStream out)
	throws IOException, IllegalAccessException, InvocationTargetException, CTLException {
		/* construct conveniency object */
		OOStream out2 = new OOStream(out);

		/* save given type to file (for later reconstruction) */
		out2.serialWrite(type);

		/* save given data to file */
		out2.serialWrite(obj);
		out2.flush();
	}


	/** Opens the given file and writes the saved data (= wrapper of write()). */
	public static void write(Object obj, TypeTree type, File fname)
	throws FileNotFoundException, IOException, IllegalAccessException, InvocationTargetException, CTLException {
		FileOutputStream fos = new FileOutputStream(fname);

		Vault.write(obj, type, fos);
		fos.close();
	}
}

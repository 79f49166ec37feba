/*
 * Runs Linalg operations in the current process by holding a Linalg instance and calling it
 * directly; LinalgCI picks this class as its delegate for linkage LIB. Each solve method returns the
 * Linalg result, or null when the call throws. The *_rr variants only print a notice and return
 * null. Incoming requests are handled by LinalgCI.accept.
 */
package galroVan;

import CTL.CCompat.CArray;
import CTL.Env;
import CTL.Streams.OIStream;
import CTL.Types.CTLException;
import CTL.Types.FID;
import CTL.Types.Header;
import CTL.Types.Tupel;
import CTL.rResult;

import Impl.Linalg;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public class LinalgLocal extends LinalgCI {

/**
 * Same base class name as LinalgCI, since this delegate wraps that same Linalg type.
 */
public String getBase () { return "Impl.Linalg"; }

	/**
	 * The Linalg instance every solve call runs on; LinalgCI's private field of the same name
	 * stays null in this object.
	 */
	private Linalg self = null;

	public LinalgLocal () {
		// Uses the Object constructor of LinalgCI, so no delegate is chosen there, which would
		// otherwise construct another LinalgLocal. If new Linalg() throws, self stays null and
		// every solve call below returns null.
		super((Object)null);
		try {
			self = new Linalg();
		} catch (Exception e) { }
	}

	/**
	 * Any exception from Linalg, including a NullPointerException when self was never set, is
	 * swallowed and reaches the caller only as a null result; the other solve methods follow the
	 * same rule.
	 */
	public CArray<Double> solve_LU ( Tupel<Long, CArray<Double> > arg0, CArray<Double> arg1 ) {
		try {
			return self.solve_LU( arg0, arg1 );
		} catch (Exception e) {
			return null;
		}
	}
	/**
	 * Direct calls produce no rResult, so each *_rr method prints a notice and returns null
	 * instead of forwarding.
	 */
	public rResult solve_LU_rr ( Tupel<Long, CArray<Double> > arg0, CArray<Double> arg1 ) {
		System.out.println("*_rr() methods are not available for local objects.");
		return null;
	}

	public CArray<Double> solve_QR ( Tupel<Long, CArray<Double> > arg0, CArray<Double> arg1 ) {
		try {
			return self.solve_QR( arg0, arg1 );
		} catch (Exception e) {
			return null;
		}
	}
	public rResult solve_QR_rr ( Tupel<Long, CArray<Double> > arg0, CArray<Double> arg1 ) {
		System.out.println("*_rr() methods are not available for local objects.");
		return null;
	}

	public CArray<Double> solve_QR_ls ( Tupel<Long, CArray<Double> > arg0, CArray<Double> arg1, CArray<Double> arg2 ) {
		try {
			return self.solve_QR_ls( arg0, arg1, arg2 );
		} catch (Exception e) {
			return null;
		}
	}
	public rResult solve_QR_ls_rr ( Tupel<Long, CArray<Double> > arg0, CArray<Double> arg1, CArray<Double> arg2 ) {
		System.out.println("*_rr() methods are not available for local objects.");
		return null;
	}

	public CArray<Double> solve_QRPT ( Tupel<Long, CArray<Double> > arg0, CArray<Double> arg1 ) {
		try {
			return self.solve_QRPT( arg0, arg1 );
		} catch (Exception e) {
			return null;
		}
	}
	public rResult solve_QRPT_rr ( Tupel<Long, CArray<Double> > arg0, CArray<Double> arg1 ) {
		System.out.println("*_rr() methods are not available for local objects.");
		return null;
	}

	public CArray<Double> solve_SV ( Tupel<Long, CArray<Double> > arg0, CArray<Double> arg1 ) {
		try {
			return self.solve_SV( arg0, arg1 );
		} catch (Exception e) {
			return null;
		}
	}
	public rResult solve_SV_rr ( Tupel<Long, CArray<Double> > arg0, CArray<Double> arg1 ) {
		System.out.println("*_rr() methods are not available for local objects.");
		return null;
	}

	public CArray<Double> solve_cholesky ( Tupel<Long, CArray<Double> > arg0, CArray<Double> arg1 ) {
		try {
			return self.solve_cholesky( arg0, arg1 );
		} catch (Exception e) {
			return null;
		}
	}
	public rResult solve_cholesky_rr ( Tupel<Long, CArray<Double> > arg0, CArray<Double> arg1 ) {
		System.out.println("*_rr() methods are not available for local objects.");
		return null;
	}

	public CArray<Double> solve_HH ( Tupel<Long, CArray<Double> > arg0, CArray<Double> arg1 ) {
		try {
			return self.solve_HH( arg0, arg1 );
		} catch (Exception e) {
			return null;
		}
	}
	public rResult solve_HH_rr ( Tupel<Long, CArray<Double> > arg0, CArray<Double> arg1 ) {
		System.out.println("*_rr() methods are not available for local objects.");
		return null;
	}



	/**
	 * Being static, this hides rather than overrides LinalgCI.accept; it forwards every argument
	 * unchanged, with ohead as the header, so requests routed here are decoded exactly as for
	 * LinalgCI.
	 */
	public static void accept (
		OIStream	in,
		Header		ohead,
		long			objID,
		FID			fid,
		int			id,
		Env			 env
	) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException, NoSuchMethodException, InvocationTargetException, CTLException {
		LinalgCI.accept(in, ohead, objID, fid, id, env);
	}
}

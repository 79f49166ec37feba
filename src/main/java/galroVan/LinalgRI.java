/*
 * Client-side proxy for a linear-algebra object held on another process. The constructor asks a
 * chosen process to create that object and keeps the object ID it sends back; each solver method
 * then forwards its arguments to that object. Every call takes the same path: register an rResult
 * holder in Env.map, serialize the arguments into an IStream2, send them with Remote.call together
 * with a method code and an rPointer to the holder, then read the reply out of the holder. The
 * plain methods spin until the last result slot is filled and return its value, while each _rr
 * twin sends the identical request and returns the holder without waiting. A solver call made
 * while the object ID is -1 fails before anything is sent.
 */
package galroVan;

import CTL.CCompat.CArray;
import CTL.Env;
import CTL.Logger;
import CTL.RUtil;
import CTL.Remote;
import CTL.Streams.IStream2;
import CTL.Streams.OIStream;
import CTL.Types.CTLException;
import CTL.Types.FID;
import CTL.Types.Header;
import CTL.Types.Tupel;
import CTL.Types.rPointer;
import CTL.rResult;

import ObreLio.TypeTree;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * Реализация класса LinalgRI.
 * Расширяет базовый класс LinalgCI до полнофункционального класса: каждый вызов пересылается
 * удаленному хранимому объекту, результат принимается через rResult.
 *
 */
@SuppressWarnings("unused")
public class LinalgRI extends LinalgCI {

	@Override
	public String getBase() {
		// Returns the fixed name Impl.Linalg, the class the method docs link to, whatever the
		// state of the instance.
		return("Impl.Linalg");
	}

/**
 * Удаленный конструктор. Отправить сообщение на создание хранимого класса и ожидать ссылку на удаленную копию.
 * @param proc - процесс, на котором надо развернуть хранимый объект.
 */
	public LinalgRI(CTL.Process proc) {
		// The cast to Object selects the LinalgCI constructor overload that takes an Object and
		// passes null to it; the object ID is filled in only later, from the remote reply.
		super((Object) null);
		Env env = proc.getEnv();
		try {
			FID fid;
			// Creation uses method code 0 together with this name string, while the solver calls
			// below use codes 1 to 7 with an empty name.
			fid = new FID((short) 0, "galroVan::LinalgRI:0C");
			// Registers a holder that expects one reply typed as rPointer, finding rResult's
			// single-TypeTree constructor by reflection; Class.forName or getConstructor failures
			// are caught by the handler at the end.
			long objIdx = Env.map.createObj(rResult.class.getConstructor(Class.forName("ObreLio.TypeTree")), new Object[] {new TypeTree(rPointer.class)});
			// The stream stays empty because creation sends no arguments.
			IStream2 args = new IStream2();
			// The communicator is picked by the target process's ID, so the request goes to the
			// process passed in rather than to this one.
			CTL.Comm.Communicator comm = env.comm[proc.ID()];
			Header head = new Header(0,Remote.RMI,env.grp.myInfo());
			// The reply pointer pairs the holder's index with this process's own group info, and
			// Remote.call gets it as the target for the answer.
			rPointer rp = new rPointer(objIdx, env.grp.myInfo());
			// Object ID 0L is sent because no remote object exists yet; every later call passes
			// this.objID() instead.
			Remote.call(comm, head, 0L, fid, args, rp);
			rResult res = (rResult) Env.map.getObj((int) objIdx);
			// If getObj finds nothing at the index, this is logged and thrown, then caught below,
			// so setObjID never runs.
			if (res == null) {
				Env.log.log_msg(Logger.ERR, "No data was received.");
				throw new RuntimeException("No data was received.");
			}
			// Ожидаем ссылку на созданный удаленный объект.
			while (res.received(res.results() - 1) == false) {};
			// The created object's rPointer is read from the last slot once the spin above ends,
			// and only its objID is kept; every solver call addresses that ID.
			rPointer rp2 = (rPointer) res.ObjectValue(res.results() - 1);
			this.setObjID(rp2.objID());
			Env.log.log_msg(Logger.ERR, "Object created with ObjectID " + this.objID() + ".");
		} catch (Exception e) {
			// Any failure ends up here, including reflection, communication and cast errors; if
			// RUtil.except returns, construction completes with setObjID not having run.
			Env.log.log_msg(Logger.ERR, "Constructor wrapper:");
			RUtil.except(e);
		}

	}
//**********************************************************************************************************************
//** solve_LU
//**********************************************************************************************************************
//**********************************************************************************************************************

	/**
	 * Вызов функции {@link Impl.Linalg#solve_LU(Tupel, CArray)} на удаленном хранимом классе.
	 * @param arg0 - параметр вызова.
	 * @return результат вычисления функции.
	 */
	@Override
	public CArray<Double> solve_LU(Tupel<Long,CArray<Double>> arg0, CArray<Double> arg1) {
		// Blocking call with method code 1; env supplies the communicators and group info used to
		// build the message.
		final Env env = proc.getEnv();
		CArray<Double> toReturn = null;
		this.proc();
		try {
			// A -1 object ID aborts before any holder is registered or message sent; the exception
			// goes to the catch below, and if RUtil.except returns, null is returned.
			if (this.objID() == -1L) {
				throw new Exception("ObjectID not set!");
			}
			FID fid = new FID((short) 0x01, "");
			// new TypeTree[0].getClass() yields TypeTree[].class, which selects rResult's array
			// constructor; the array holds one entry, the CArray<Double> return type, so one reply
			// value is expected.
			long objIdx = Env.map.createObj(rResult.class.getConstructor(new TypeTree[0].getClass()), new Object[] {new TypeTree[] {new TypeTree("CTL.CCompat.CArray<java.lang.Double>")}});
			IStream2 args = new IStream2();
			// Arguments are written in parameter order, arg0 then arg1, and that is the order in
			// which the stream carries them to the receiver.
			args.write(arg0);
			args.write(arg1);
			CTL.Comm.Communicator comm = env.comm[this.proc().ID()];
			Header head = new Header(0,Remote.RMI,env.grp.myInfo());
			rPointer rp = new rPointer(objIdx, env.grp.myInfo());
			// this.objID() aims the call at the object made by the constructor, and code 1 selects
			// the solver on it.
			Remote.call(comm, head, this.objID(), fid, args, rp);

			// getObj takes an int, so the long index from createObj is narrowed by this cast.
			rResult res = (rResult) Env.map.getObj((int) objIdx);
			while (res.received(res.results() - 1) == false) {};
			// The loop above spins without sleeping until the last slot is marked received, so
			// this read happens only after the reply arrives; if results() counts one slot per
			// TypeTree, that slot is 0 here. A wrong type fails the cast and is caught below.
			toReturn = (CArray<Double>) res.ObjectValue(res.results() - 1);
			// Logs at DBG2 which slot index supplied the value.
			Env.log.log_msg(Logger.DBG2, "rResult: " + (res.results() - 1) + " used.");
		} catch (Exception e) {
			Env.log.log_msg(Logger.ERR, "Wrapper:");
			RUtil.except(e);
		}
		return toReturn;
	}
/**
 * Вызов функции {@link Impl.Linalg#solve_LU(Tupel, CArray)} на удаленном хранимом классе.
 * @param arg0 - параметр вызова.
 * @return результат вычисления функции, представленный классом rResult.
 */
@Override
public rResult solve_LU_rr(Tupel<Long,CArray<Double>> arg0, CArray<Double> arg1) {
	// Non-blocking twin of solve_LU that sends the same request under the same code 1, so the
	// receiver cannot tell the two apart; the holder comes back right after sending, and callers
	// check received() before reading ObjectValue.
	final Env env = proc.getEnv();
	rResult toReturn = null;
	this.proc();
	try {
		if (this.objID() == -1L) {
			throw new Exception("ObjectID not set!");
		}
		FID fid = new FID((short) 0x01, "");
		long objIdx = Env.map.createObj(rResult.class.getConstructor(new TypeTree[0].getClass()), new Object[] {new TypeTree[] {new TypeTree("CTL.CCompat.CArray<java.lang.Double>")}});
		IStream2 args = new IStream2();
		args.write(arg0);
		args.write(arg1);
		CTL.Comm.Communicator comm = env.comm[this.proc().ID()];
		Header head = new Header(0,Remote.RMI,env.grp.myInfo());
		rPointer rp = new rPointer(objIdx, env.grp.myInfo());
		Remote.call(comm, head, this.objID(), fid, args, rp);
		// Nothing waits here, so the returned rResult may still have no data in it; on failure
		// toReturn stays null if RUtil.except returns.
		toReturn = (rResult) Env.map.getObj((int) objIdx);
	} catch (Exception e) {
		Env.log.log_msg(Logger.ERR, "rResult wrapper:");
		RUtil.except(e);
	}
	return toReturn;
}
//**********************************************************************************************************************
//**                                    solve_QR
//**********************************************************************************************************************
    /**
     * Вызов функции {@link Impl.Linalg#solve_QR(Tupel, CArray)} на удаленном хранимом классе.
     * @param arg0 - параметр вызова.
     * @return результат вычисления функции.
     */
    @Override
    public CArray<Double> solve_QR(Tupel<Long,CArray<Double>> arg0, CArray<Double> arg1) {
        // Same blocking sequence as solve_LU; only the method code differs.
        final Env env = proc.getEnv();
        CArray<Double> toReturn = null;
        this.proc();
        try {
            if (this.objID() == -1L) {
                throw new Exception("ObjectID not set!");
            }
            // Code 2 is shared with solve_QR_rr, so the two send identical messages and differ
            // only in whether they wait.
            FID fid = new FID((short) 0x2, "");
			long objIdx = Env.map.createObj(rResult.class.getConstructor(new TypeTree[0].getClass()), new Object[] {new TypeTree[] {new TypeTree("CTL.CCompat.CArray<java.lang.Double>")}});
            IStream2 args = new IStream2();
			args.write(arg0);
			args.write(arg1);
            CTL.Comm.Communicator comm = env.comm[this.proc().ID()];
            Header head = new Header(0,Remote.RMI,env.grp.myInfo());
            rPointer rp = new rPointer(objIdx, env.grp.myInfo());
            Remote.call(comm, head, this.objID(), fid, args, rp);

			rResult res = (rResult) Env.map.getObj((int) objIdx);
			while (res.received(res.results() - 1) == false) {};
			// The value is taken only after the spin on the last slot ends; a cast failure is
			// logged through the catch, and null is then returned.
			toReturn = (CArray<Double>) res.ObjectValue(res.results() - 1);
			Env.log.log_msg(Logger.DBG2, "rResult: " + (res.results() - 1) + " used.");
        } catch (Exception e) {
            Env.log.log_msg(Logger.ERR, "Wrapper:");
            RUtil.except(e);
        }
        return toReturn;
    }
    /**
     * Вызов функции {@link Impl.Linalg#solve_QR(Tupel, CArray)} на удаленном хранимом классе.
     * @param arg0 - параметр вызова.
     * @return результат вычисления функции, представленный классом rResult.
     */
    @Override
    public rResult solve_QR_rr(Tupel<Long,CArray<Double>> arg0, CArray<Double> arg1) {
        // Sends the code 2 request and returns the holder at once, before any result is in.
        final Env env = proc.getEnv();
        rResult toReturn = null;
        this.proc();
        try {
            if (this.objID() == -1L) {
                throw new Exception("ObjectID not set!");
            }
            FID fid = new FID((short) 0x2, "");
			long objIdx = Env.map.createObj(rResult.class.getConstructor(new TypeTree[0].getClass()), new Object[] {new TypeTree[] {new TypeTree("CTL.CCompat.CArray<java.lang.Double>")}});
            IStream2 args = new IStream2();
			args.write(arg0);
			args.write(arg1);
            CTL.Comm.Communicator comm = env.comm[this.proc().ID()];
            Header head = new Header(0,Remote.RMI,env.grp.myInfo());
            rPointer rp = new rPointer(objIdx, env.grp.myInfo());
            Remote.call(comm, head, this.objID(), fid, args, rp);
			// Returned unfilled; callers must test received() on the last slot before reading the
			// CArray.
			toReturn = (rResult) Env.map.getObj((int) objIdx);
        } catch (Exception e) {
            Env.log.log_msg(Logger.ERR, "rResult wrapper:");
            RUtil.except(e);
        }
        return toReturn;
    }
//**********************************************************************************************************************
//**                                    solve_QR_ls
//**********************************************************************************************************************
    /**
     * Вызов функции {@link Impl.Linalg#solve_QR_ls(Tupel, CArray, CArray)} на удаленном хранимом классе.
     * @param arg0 - параметр вызова.
     * @return результат вычисления функции.
     */
    @Override
    public CArray<Double> solve_QR_ls(Tupel<Long,CArray<Double>> arg0, CArray<Double> arg1, CArray<Double> arg2) {
        // Takes a third CArray and uses method code 3; unlike the two-argument solvers, its holder
        // expects two reply values.
        final Env env = proc.getEnv();
        CArray<Double> toReturn = null;
        this.proc();
        try {
            if (this.objID() == -1L) {
                throw new Exception("ObjectID not set!");
            }
            FID fid = new FID((short) 0x3, "");
			// Two TypeTrees, both CArray<Double>, so two values come back; the solution is read
			// from the last slot and the other slot is only logged.
			long objIdx = Env.map.createObj(rResult.class.getConstructor(new TypeTree[0].getClass()), new Object[] {new TypeTree[] {new TypeTree("CTL.CCompat.CArray<java.lang.Double>"), new TypeTree("CTL.CCompat.CArray<java.lang.Double>")}});
            IStream2 args = new IStream2();
			args.write(arg0);
			args.write(arg1);
			// arg2 is written after arg0 and arg1, so the stream keeps the parameter order.
			args.write(arg2);
            CTL.Comm.Communicator comm = env.comm[this.proc().ID()];
            Header head = new Header(0,Remote.RMI,env.grp.myInfo());
            rPointer rp = new rPointer(objIdx, env.grp.myInfo());
            Remote.call(comm, head, this.objID(), fid, args, rp);

			rResult res = (rResult) Env.map.getObj((int) objIdx);
			while (res.received(res.results() - 1) == false) {};
			// The loop above tests only the last slot; slot 0 is read after it.
			toReturn = (CArray<Double>) res.ObjectValue(res.results() - 1);
			Env.log.log_msg(Logger.DBG2, "rResult: " + (res.results() - 1) + " used.");
			// Slot 0 holds the value sent back for the non-const third argument (the only one).
			Env.log.log_msg(Logger.DBG, "non-const arg 2 is " + res.ObjectValue(0));
        } catch (Exception e) {
            Env.log.log_msg(Logger.ERR, "Wrapper:");
            RUtil.except(e);
        }
        return toReturn;
    }
    /**
     * Вызов функции {@link Impl.Linalg#solve_QR_ls(Tupel, CArray, CArray)} на удаленном хранимом классе.
     * @param arg0 - параметр вызова.
     * @return результат вычисления функции, представленный классом rResult.
     */
    @Override
    public rResult solve_QR_ls_rr(Tupel<Long,CArray<Double>> arg0, CArray<Double> arg1, CArray<Double> arg2) {
        // Non-blocking twin of solve_QR_ls that uses the same code 3 and the same two-slot holder.
        final Env env = proc.getEnv();
        rResult toReturn = null;
        this.proc();
        try {
            if (this.objID() == -1L) {
                throw new Exception("ObjectID not set!");
            }
            FID fid = new FID((short) 0x3, "");
			// The same two TypeTrees as the blocking form, so callers find the solution in the
			// last slot and the other returned value in slot 0.
			long objIdx = Env.map.createObj(rResult.class.getConstructor(new TypeTree[0].getClass()), new Object[] {new TypeTree[] {new TypeTree("CTL.CCompat.CArray<java.lang.Double>"), new TypeTree("CTL.CCompat.CArray<java.lang.Double>")}});
            IStream2 args = new IStream2();
			args.write(arg0);
			args.write(arg1);
			args.write(arg2);
            CTL.Comm.Communicator comm = env.comm[this.proc().ID()];
            Header head = new Header(0,Remote.RMI,env.grp.myInfo());
            rPointer rp = new rPointer(objIdx, env.grp.myInfo());
            Remote.call(comm, head, this.objID(), fid, args, rp);
			// Returned without waiting for either slot.
			toReturn = (rResult) Env.map.getObj((int) objIdx);
        } catch (Exception e) {
            Env.log.log_msg(Logger.ERR, "rResult wrapper:");
            RUtil.except(e);
        }
        return toReturn;
    }
//**********************************************************************************************************************
//**                                    solve_QRPT
//**********************************************************************************************************************
    /**
     * Вызов функции {@link Impl.Linalg#solve_QRPT(Tupel, CArray)} на удаленном хранимом классе.
     * @param arg0 - параметр вызова.
     * @return результат вычисления функции.
     */
    @Override
    public CArray<Double> solve_QRPT(Tupel<Long,CArray<Double>> arg0, CArray<Double> arg1) {
        // Blocking call with method code 4 and a single-slot holder for the CArray<Double> result.
        final Env env = proc.getEnv();
        CArray<Double> toReturn = null;
        this.proc();
        try {
            if (this.objID() == -1L) {
                throw new Exception("ObjectID not set!");
            }
            // Code 4 is shared with solve_QRPT_rr.
            FID fid = new FID((short) 0x4, "");
			long objIdx = Env.map.createObj(rResult.class.getConstructor(new TypeTree[0].getClass()), new Object[] {new TypeTree[] {new TypeTree("CTL.CCompat.CArray<java.lang.Double>")}});
            IStream2 args = new IStream2();
			args.write(arg0);
			args.write(arg1);
            CTL.Comm.Communicator comm = env.comm[this.proc().ID()];
            Header head = new Header(0,Remote.RMI,env.grp.myInfo());
            rPointer rp = new rPointer(objIdx, env.grp.myInfo());
            Remote.call(comm, head, this.objID(), fid, args, rp);

			rResult res = (rResult) Env.map.getObj((int) objIdx);
			while (res.received(res.results() - 1) == false) {};
			// Read after the spin on the last slot; with one TypeTree this is the only expected
			// value.
			toReturn = (CArray<Double>) res.ObjectValue(res.results() - 1);
			Env.log.log_msg(Logger.DBG2, "rResult: " + (res.results() - 1) + " used.");
        } catch (Exception e) {
            Env.log.log_msg(Logger.ERR, "Wrapper:");
            RUtil.except(e);
        }
        return toReturn;
    }
    /**
     * Вызов функции {@link Impl.Linalg#solve_QRPT(Tupel, CArray)} на удаленном хранимом классе.
     * @param arg0 - параметр вызова.
     * @return результат вычисления функции, представленный классом rResult.
     */
    @Override
    public rResult solve_QRPT_rr(Tupel<Long,CArray<Double>> arg0, CArray<Double> arg1) {
        // Sends the code 4 request and returns the holder without waiting.
        final Env env = proc.getEnv();
        rResult toReturn = null;
        this.proc();
        try {
            if (this.objID() == -1L) {
                throw new Exception("ObjectID not set!");
            }
            FID fid = new FID((short) 0x4, "");
			long objIdx = Env.map.createObj(rResult.class.getConstructor(new TypeTree[0].getClass()), new Object[] {new TypeTree[] {new TypeTree("CTL.CCompat.CArray<java.lang.Double>")}});
            IStream2 args = new IStream2();
			args.write(arg0);
			args.write(arg1);
            CTL.Comm.Communicator comm = env.comm[this.proc().ID()];
            Header head = new Header(0,Remote.RMI,env.grp.myInfo());
            rPointer rp = new rPointer(objIdx, env.grp.myInfo());
            Remote.call(comm, head, this.objID(), fid, args, rp);
			// The holder may still be empty when it is returned.
			toReturn = (rResult) Env.map.getObj((int) objIdx);
        } catch (Exception e) {
            Env.log.log_msg(Logger.ERR, "rResult wrapper:");
            RUtil.except(e);
        }
        return toReturn;
    }
//**********************************************************************************************************************
//**                                    solve_SV
//**********************************************************************************************************************
    /**
     * Вызов функции {@link Impl.Linalg#solve_SV(Tupel, CArray)} на удаленном хранимом классе.
     * @param arg0 - параметр вызова.
     * @return результат вычисления функции.
     */
    @Override
    public CArray<Double> solve_SV(Tupel<Long,CArray<Double>> arg0, CArray<Double> arg1) {
        // Blocking call with method code 5, following the same register, write, send and spin
        // steps as the other solvers.
        final Env env = proc.getEnv();
        CArray<Double> toReturn = null;
        this.proc();
        try {
            if (this.objID() == -1L) {
                throw new Exception("ObjectID not set!");
            }
            // Code 5 is shared with solve_SV_rr.
            FID fid = new FID((short) 0x5, "");
			long objIdx = Env.map.createObj(rResult.class.getConstructor(new TypeTree[0].getClass()), new Object[] {new TypeTree[] {new TypeTree("CTL.CCompat.CArray<java.lang.Double>")}});
            IStream2 args = new IStream2();
			args.write(arg0);
			args.write(arg1);
            CTL.Comm.Communicator comm = env.comm[this.proc().ID()];
            Header head = new Header(0,Remote.RMI,env.grp.myInfo());
            rPointer rp = new rPointer(objIdx, env.grp.myInfo());
            Remote.call(comm, head, this.objID(), fid, args, rp);

			rResult res = (rResult) Env.map.getObj((int) objIdx);
			while (res.received(res.results() - 1) == false) {};
			// Reached only after the last slot reports received.
			toReturn = (CArray<Double>) res.ObjectValue(res.results() - 1);
			Env.log.log_msg(Logger.DBG2, "rResult: " + (res.results() - 1) + " used.");
        } catch (Exception e) {
            Env.log.log_msg(Logger.ERR, "Wrapper:");
            RUtil.except(e);
        }
        return toReturn;
    }
    /**
     * Вызов функции {@link Impl.Linalg#solve_SV(Tupel, CArray)} на удаленном хранимом классе.
     * @param arg0 - параметр вызова.
     * @return результат вычисления функции, представленный классом rResult.
     */
    @Override
    public rResult solve_SV_rr(Tupel<Long,CArray<Double>> arg0, CArray<Double> arg1) {
        // Sends the code 5 request and returns the unfilled holder at once.
        final Env env = proc.getEnv();
        rResult toReturn = null;
        this.proc();
        try {
            if (this.objID() == -1L) {
                throw new Exception("ObjectID not set!");
            }
            FID fid = new FID((short) 0x5, "");
			long objIdx = Env.map.createObj(rResult.class.getConstructor(new TypeTree[0].getClass()), new Object[] {new TypeTree[] {new TypeTree("CTL.CCompat.CArray<java.lang.Double>")}});
            IStream2 args = new IStream2();
			args.write(arg0);
			args.write(arg1);
            CTL.Comm.Communicator comm = env.comm[this.proc().ID()];
            Header head = new Header(0,Remote.RMI,env.grp.myInfo());
            rPointer rp = new rPointer(objIdx, env.grp.myInfo());
            Remote.call(comm, head, this.objID(), fid, args, rp);
			// The caller polls received() on the last slot before reading the value.
			toReturn = (rResult) Env.map.getObj((int) objIdx);
        } catch (Exception e) {
            Env.log.log_msg(Logger.ERR, "rResult wrapper:");
            RUtil.except(e);
        }
        return toReturn;
    }
//**********************************************************************************************************************
//**                                    solve_cholesky
//**********************************************************************************************************************
    /**
     * Вызов функции {@link Impl.Linalg#solve_cholesky(Tupel, CArray)} на удаленном хранимом классе.
     * @param arg0 - параметр вызова.
     * @return результат вычисления функции.
     */
    @Override
    public CArray<Double> solve_cholesky(Tupel<Long,CArray<Double>> arg0, CArray<Double> arg1) {
        // Blocking call with method code 6 and a single-slot CArray<Double> holder.
        final Env env = proc.getEnv();
        CArray<Double> toReturn = null;
        this.proc();
        try {
            if (this.objID() == -1L) {
                throw new Exception("ObjectID not set!");
            }
            // Code 6 is shared with solve_cholesky_rr.
            FID fid = new FID((short) 0x6, "");
			long objIdx = Env.map.createObj(rResult.class.getConstructor(new TypeTree[0].getClass()), new Object[] {new TypeTree[] {new TypeTree("CTL.CCompat.CArray<java.lang.Double>")}});
            IStream2 args = new IStream2();
			args.write(arg0);
			args.write(arg1);
            CTL.Comm.Communicator comm = env.comm[this.proc().ID()];
            Header head = new Header(0,Remote.RMI,env.grp.myInfo());
            rPointer rp = new rPointer(objIdx, env.grp.myInfo());
            Remote.call(comm, head, this.objID(), fid, args, rp);

			rResult res = (rResult) Env.map.getObj((int) objIdx);
			while (res.received(res.results() - 1) == false) {};
			// Read after the spin ends; a failure here is handled by the catch below, which leaves
			// toReturn null.
			toReturn = (CArray<Double>) res.ObjectValue(res.results() - 1);
			Env.log.log_msg(Logger.DBG2, "rResult: " + (res.results() - 1) + " used.");
        } catch (Exception e) {
            Env.log.log_msg(Logger.ERR, "Wrapper:");
            RUtil.except(e);
        }
        return toReturn;
    }
    /**
     * Вызов функции {@link Impl.Linalg#solve_cholesky(Tupel, CArray)} на удаленном хранимом классе.
     * @param arg0 - параметр вызова.
     * @return результат вычисления функции, представленный классом rResult.
     */
    @Override
    public rResult solve_cholesky_rr(Tupel<Long,CArray<Double>> arg0, CArray<Double> arg1) {
        // Sends the code 6 request and returns the holder without waiting.
        final Env env = proc.getEnv();
        rResult toReturn = null;
        this.proc();
        try {
            if (this.objID() == -1L) {
                throw new Exception("ObjectID not set!");
            }
            FID fid = new FID((short) 0x6, "");
			long objIdx = Env.map.createObj(rResult.class.getConstructor(new TypeTree[0].getClass()), new Object[] {new TypeTree[] {new TypeTree("CTL.CCompat.CArray<java.lang.Double>")}});
            IStream2 args = new IStream2();
			args.write(arg0);
			args.write(arg1);
            CTL.Comm.Communicator comm = env.comm[this.proc().ID()];
            Header head = new Header(0,Remote.RMI,env.grp.myInfo());
            rPointer rp = new rPointer(objIdx, env.grp.myInfo());
            Remote.call(comm, head, this.objID(), fid, args, rp);
			// The holder returned here is the same object registered under objIdx, so a caller can
			// also reach it through Env.map.
			toReturn = (rResult) Env.map.getObj((int) objIdx);
        } catch (Exception e) {
            Env.log.log_msg(Logger.ERR, "rResult wrapper:");
            RUtil.except(e);
        }
        return toReturn;
    }
//**********************************************************************************************************************
//**                                    solve_HH
//**********************************************************************************************************************
    /**
     * Вызов функции {@link Impl.Linalg#solve_HH(Tupel, CArray)} на удаленном хранимом классе.
     * @param arg0 - параметр вызова.
     * @return результат вычисления функции.
     */
    @Override
    public CArray<Double> solve_HH(Tupel<Long,CArray<Double>> arg0, CArray<Double> arg1) {
        // Blocking call with method code 7, the highest of the codes used here.
        final Env env = proc.getEnv();
        CArray<Double> toReturn = null;
        this.proc();
        try {
            if (this.objID() == -1L) {
                throw new Exception("ObjectID not set!");
            }
            // Code 7 is shared with solve_HH_rr.
            FID fid = new FID((short) 0x7, "");
			long objIdx = Env.map.createObj(rResult.class.getConstructor(new TypeTree[0].getClass()), new Object[] {new TypeTree[] {new TypeTree("CTL.CCompat.CArray<java.lang.Double>")}});
            IStream2 args = new IStream2();
			args.write(arg0);
			args.write(arg1);
            CTL.Comm.Communicator comm = env.comm[this.proc().ID()];
            Header head = new Header(0,Remote.RMI,env.grp.myInfo());
            rPointer rp = new rPointer(objIdx, env.grp.myInfo());
            Remote.call(comm, head, this.objID(), fid, args, rp);

			rResult res = (rResult) Env.map.getObj((int) objIdx);
			while (res.received(res.results() - 1) == false) {};
			// Taken from the last slot once the spin above ends.
			toReturn = (CArray<Double>) res.ObjectValue(res.results() - 1);
			Env.log.log_msg(Logger.DBG2, "rResult: " + (res.results() - 1) + " used.");
        } catch (Exception e) {
            Env.log.log_msg(Logger.ERR, "Wrapper:");
            RUtil.except(e);
        }
        return toReturn;
    }
    /**
     * Вызов функции {@link Impl.Linalg#solve_HH(Tupel, CArray)} на удаленном хранимом классе.
     * @param arg0 - параметр вызова.
     * @return результат вычисления функции, представленный классом rResult.
     */
    @Override
    public rResult solve_HH_rr(Tupel<Long,CArray<Double>> arg0, CArray<Double> arg1) {
        // Sends the code 7 request and returns the holder immediately.
        final Env env = proc.getEnv();
        rResult toReturn = null;
        this.proc();
        try {
            if (this.objID() == -1L) {
                throw new Exception("ObjectID not set!");
            }
            FID fid = new FID((short) 0x7, "");
			long objIdx = Env.map.createObj(rResult.class.getConstructor(new TypeTree[0].getClass()), new Object[] {new TypeTree[] {new TypeTree("CTL.CCompat.CArray<java.lang.Double>")}});
            IStream2 args = new IStream2();
			args.write(arg0);
			args.write(arg1);
            CTL.Comm.Communicator comm = env.comm[this.proc().ID()];
            Header head = new Header(0,Remote.RMI,env.grp.myInfo());
            rPointer rp = new rPointer(objIdx, env.grp.myInfo());
            Remote.call(comm, head, this.objID(), fid, args, rp);
			// Unlike solve_HH, nothing waits here, so the returned holder may not yet have its
			// value.
			toReturn = (rResult) Env.map.getObj((int) objIdx);
        } catch (Exception e) {
            Env.log.log_msg(Logger.ERR, "rResult wrapper:");
            RUtil.except(e);
        }
        return toReturn;
    }
    /**
     * Passes every argument unchanged to LinalgCI.accept and adds no behaviour of its own; being
     * static, it hides that method rather than overriding it, so the call goes to whichever class
     * is named at the call site, and both do the same work. The listed checked exceptions pass
     * through uncaught.
     */
    public static void accept(OIStream in, Header ohead, long objID, FID fid, int cyc, Env e) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException, NoSuchMethodException, InvocationTargetException, CTLException {
		LinalgCI.accept(in, ohead, objID, fid, cyc, e);
	}
}

package CTL;

import CTL.Comm.BuffyIn;
import CTL.Comm.BuffyOut;
import CTL.Comm.Communicator;
import CTL.Comm.TCPCommunicator;
import CTL.Streams.IStream2;
import CTL.Types.CTLException;
import CTL.Types.Except;
import CTL.Types.FID;
import CTL.Types.GroupInfo;
import CTL.Types.Header;
import CTL.Types.IPaddr;
import CTL.Types.rPointer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Various utilities for communications.
 *
 */
public class Remote {
  /**
   * Magic header. Used to verify packet edges.
   *
   */
  public static final String magic = "1F3E:A28E:2CF0:9378:AA01:0744:5D31:710A";

  /**
   * Magic integer header. Used to verify packet edges.
   */
  public static final int magic2 = 496110927;

  /* IDs of all message types */
  public static final int EOC = -1;
  public static final int DAT = 1;
  public static final int OPER = 2;
  public static final int RMI = 3;
  public static final int CTRL = 4;
  public static final int ERR = 5;
  public static final int SSH = 20;
  public static final int DBG = 21;
  public static final int UNDEF = 255;

  public static final int C = 1;
  public static final int CPP = 2;
  public static final int FORTRAN = 3;
  public static final int JAVA = 4;

  private static final boolean dump = false;
  private static int tag = 256;


  /**
   * Parses message type (recognizes only supported types).
   */
  public static String parseMType(int mtype) {
    switch(mtype) {
      case DAT:
        return "DAT";
      case OPER:
        return "OPER";
      case RMI:
        return "RMI";
      case ERR:
        return "ERR";
      case SSH:
        return "SSH";
      case DBG:
        return "DBG";
      case UNDEF:
        return "UNDEF";
      default:
        return "Other";
    }
  }

  	/**
	 * Reads DAT message from communicator.
   *
	 * @param comm Communicator.
	 * @param type Type.
	 */
	public static Object readDAT(Communicator comm, String type) throws IOException,
	IllegalAccessException, InvocationTargetException, ClassNotFoundException, InstantiationException,
	CTLException {
		BuffyIn in = new BuffyIn(comm.recv());
		Header head = in.i.serialRead(Header.class);

		if (head.tag() != Remote.DAT) {
			String msg = "DAT expected, but " + parseMType(head.tag()) + " received.";

			Env.log.log_msg(Logger.ERR, msg);
			throw new RuntimeException(msg);
		}

		/* caller asked for the header only */
		if (type.equals("HEAD"))
			return head;

		Method m = RUtil.getReader(type);
		return m.invoke(in.i, (Object [])null);
	}


	
	  /**
		 * Writes DAT message to communicator.
		 *
		 * @param comm Communicator.
		 * @param data Data to write.
	   */
  	public static void writeDAT(Communicator comm, Object data) throws IOException,
    IllegalAccessException, InvocationTargetException, ClassNotFoundException, InstantiationException,
    CTLException {
  		writeDAT(comm, data, comm.pid().host(), comm.pid().port());
  	}


  	/**
		 * Writes DAT message to communicator for structure.
		 *
		 * @param comm Communicator.
		 * @param data Data to write.
		 * @param host PID.host.
		 * @param port PID.port.
	   */
  	public static void writeDAT(Communicator comm, Object data, IPaddr host, int port) 
    throws IOException, IllegalAccessException, InvocationTargetException, ClassNotFoundException, 
    InstantiationException, CTLException {
  		BuffyOut out = new BuffyOut();
  		Header head = new Header(0L, Remote.DAT, host, port, Remote.EOC);

  		out.o.serialWrite(head);
  		if (data != null)
  			out.o.serialWrite(data);
  		out.o.flush();

  		comm.send(out.getBytes());
  	}


  	/**
		 * Writes handshake message.
		 *
		 * @param grp GroupInfo structure.
		 * @param comm Communicator.
	   */
  	public static void writeHS(GroupInfo grp, Communicator comm) throws IOException, IllegalAccessException,
	  InvocationTargetException, ClassNotFoundException, InstantiationException, CTLException {
  		BuffyOut out = new BuffyOut();
  		Header head = new Header(28L, Remote.OPER, grp);

  		out.o.serialWrite(head);
  		out.o.serialWrite(grp);
  		out.o.flush();

  		comm.send(out.getBytes());

  		if (Env.debugger != null) {
  			/* send debugging command */
  			String dbg = System.getenv("CTL_DBG");

  			if (dbg == null)
  				dbg = "jdb";
  			out = new BuffyOut();
  			head = new Header(9 + dbg.length(), Remote.DBG, grp);
  			out.o.serialWrite(head);
  			out.o.writeString(dbg);

  			out.o.writeInt(Env.debugID);
  			out.o.writeInt(Remote.JAVA);
  			out.o.flush();
  			Remote.writeDBG(comm, out.getBytes());
  		}
  	}


	/**
	 * Writing bytes to debug TCP channel.
	 *
	 * @param comm Communicator.
	 * @param data Data to send.
	 */
	public static void writeDBG(Communicator comm, byte [] data) {
		if (comm instanceof TCPCommunicator) {
			try {
				((TCPCommunicator)comm).sendDebug(data);
				return;
			} catch (Exception e) {
				RUtil.except(e);
			}
		}

		Env.log.log_msg(Logger.ERR, "Debugging only possible for TCP connections.");
		System.exit(10);
	}


  	/**
		 * Reads handshake message.
		 *
		 * @param comm Communicator.
		 * @return GroupInfo structure.
		 */
  	public static GroupInfo readHS(Communicator comm) throws IOException, IllegalAccessException,
    InvocationTargetException, ClassNotFoundException, InstantiationException, CTLException {
  		BuffyIn in = new BuffyIn(comm.recv());
  		in.i.serialRead(Header.class);
  		return in.i.serialRead(GroupInfo.class);
  	}


	/**
	 * Real RMI call - builds requests and passes it to communication layer.
	 *
	 * @param comm Communicator.
	 * @param head Header.
	 * @param objID ID of remote object.
	 * @param fid Funciton identifier.
	 * @param args Arguments.
	 * @param resultPtr rResult pointer.
	 * @param keep_args Arguments are not deleted after writing to stream
	 */
	private static void __call(Communicator comm, Header head, long objID, FID fid,
		IStream2 args, rPointer resultPtr, boolean keep_args)
	throws IOException, IllegalAccessException, InvocationTargetException, CTLException {
		BuffyOut out = new BuffyOut();

		out.o.serialWrite(head);
		out.o.writeLong(objID);
		out.o.serialWrite(fid);
		if (args != null) {
			args.flush();
			args.writeToStream(out.o, keep_args);
		}
		out.o.serialWrite(resultPtr);
		out.o.writeInt(Remote.tag);

		out.o.flush();

		comm.send(out.getBytes(), head.size());
	}
	
	
	/**
	 * Transposition RMI call - builds requests and passes it to communication layer.
	 *
	 * @param comm Communicator.
	 * @param head Header.
	 * @param objID ID of remote object.
	 * @param fid Funciton identifier.
	 * @param args Arguments.
	 * @param resultPtr rResult pointer.
	 */
	public static void call(Communicator comm, Header head, long objID, FID fid, IStream2 args, rPointer resultPtr)
		throws IOException, IllegalAccessException, InvocationTargetException, CTLException {
		if (comm == null || head == null || fid == null || resultPtr == null) {
			Env.log.log_msg(Logger.ERR, "Critical Error: Null argument.");
			return;
		}

		int argsz = args != null ? args.streamSize() : 0;

		head.setSize(8 + fid.size() + argsz + resultPtr.size() + 4);
		if (args != null)
			args.flush();

		Env.log.log_msg(Logger.DBG, ".:. RMI call .:.");
		Env.log.log_msg(Logger.DBG, "\tHeader: " + head);
		Env.log.log_msg(Logger.DBG, "\tObjID: " + objID);
		Env.log.log_msg(Logger.DBG, "\tFID: " + fid);
		Env.log.log_msg(Logger.DBG, "\tArguments (" + argsz + "): " + args);
		Env.log.log_msg(Logger.DBG, "\trResult: " + resultPtr);
		Env.log.log_msg(Logger.DBG, "\tTag: " + Remote.tag);

		if (args != null)
			args.flush();
		Remote.__call(comm, head, objID, fid, args, resultPtr, false);
		Remote.tag++;
	}


	/**
	 * Rebuilds requests, and sends it.
	 *
	 * @param comm Communicator.
	 * @param head Header.
	 * @param objID Object ID.
	 * @param ex Expection.
	 * @param args Arguments.
	 */
	public static void answer(Communicator comm, Header head, long objID, Except ex, IStream2 args)
	throws IOException, IllegalAccessException, InvocationTargetException, CTLException {
		if (comm == null || head == null || ex == null) {
			Env.log.log_msg(Logger.ERR, "Critical Error: Null argument.");
			return;
		}

		int argsz = args != null ? args.streamSize() : 0;

		head.setSize(8 + ex.size() + argsz);
		if (args != null)
			args.flush();

		Env.log.log_msg(Logger.DBG, ".:. RMI answer .:.");
		Env.log.log_msg(Logger.DBG, "\tHeader: " + head);
		Env.log.log_msg(Logger.DBG, "\tObjID: " + objID);
		Env.log.log_msg(Logger.DBG, "\tException: " + ex);
		Env.log.log_msg(Logger.DBG, "\tArguments (" + argsz + "): " + args);

		if (args != null)
			args.flush();
		/* remove arguments after writing them to the stream */
		Remote.__answer(comm, head, objID, ex, args, false);
	}


	private static void __answer(Communicator comm, Header head, long objID, Except ex,
		IStream2 args, boolean keep_args)
	throws IOException, IllegalAccessException, InvocationTargetException, CTLException {
		BuffyOut out = new BuffyOut();

		out.o.serialWrite(head);
		out.o.writeLong(objID);           
		out.o.serialWrite(ex);
		if (args != null) {
			args.flush();
			args.writeToStream(out.o, keep_args);
		}
		out.o.flush();

		comm.send(out.getBytes(), head.size());
	}
}

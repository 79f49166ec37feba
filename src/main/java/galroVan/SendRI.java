/*
 * Builds a client-side proxy that creates an object on another process and forwards array calls to
 * it through CTL remote method invocation. The constructor sends a creation request (function 0)
 * and blocks until the remote object's ID arrives, storing it with setObjID; every send and
 * send_rr overload then requires that ID. Each call registers a fresh rResult in the shared
 * Env.map, writes the array into an IStream2, and passes Remote.call an rPointer naming that local
 * rResult so replies are stored there. send busy-waits for the last result slot and converts it to
 * a typed array, whereas send_rr hands back the rResult at once for the caller to poll. Incoming
 * calls go through the static accept, which hands everything to SendCI.
 */
package galroVan;

import CTL.Comm.Communicator;
import CTL.Env;
import CTL.Logger;
import CTL.RUtil;
import CTL.Remote;
import CTL.Streams.IStream2;
import CTL.Streams.OIStream;
import CTL.Types.CTLException;
import CTL.Types.FID;
import CTL.Types.Header;
import CTL.Types.rPointer;
import CTL.rResult;

import ObreLio.Refl;
import ObreLio.TypeTree;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Eight primitive array types each get a blocking send and a non-blocking send_rr that share one
 * function number, so the request sent is the same for both and only the local waiting differs.
 */
public class SendRI extends SendCI {

  /**
   * Replaces the base string inherited from SendCI with this implementation's name.
   */
  @Override
  public String getBase() { return "Impl.Send"; }

  /**
   * If any step throws, setObjID is never reached and the failure is only logged, so the proxy is
   * still returned without a remote ID and every later send is refused by its objID() check.
   */
  public SendRI(CTL.Process proc) {
    // Hands a null Object to SendCI; the remote ID is set later in this constructor through
    // setObjID instead.
    super((Object)null);
    // Uses the environment of the process passed in, whereas the send methods read the static
    // proc.
    Env env = proc.getEnv();

    try {
      // Function 0 with a qualified constructor name selects remote construction; the send
      // overloads use 1 to 8 with an empty name.
      FID fid = new FID((short)0, "galroVan::SendRI:0C");
      // rResult is built reflectively through Env.map, so its single-TypeTree constructor is
      // looked up by class name; a missing class or constructor throws into the catch below.
      Constructor ctor = rResult.class.getConstructor(Class.forName("ObreLio.TypeTree"));
      // A single slot of type rPointer, because the reply is a pointer to the newly created remote
      // object.
      Object[] ctorArgs = new java.lang.Object[] { new TypeTree(rPointer.class) };
      // createObj both instantiates the rResult and registers it, returning the local key that the
      // reply is routed to.
      long objID = Env.map.createObj(ctor, ctorArgs);

      // Nothing is written, so the creation request carries an empty argument stream.
      IStream2 __str = new IStream2();
      // Communicator for the target process, picked from env.comm by that process's ID.
      Communicator comm = env.comm[proc.ID()];
      Header head = new Header(0L, Remote.RMI, env.grp.myInfo());
      // Return address for the reply: the local rResult key plus this node's group info.
      rPointer rp = new rPointer(objID, env.grp.myInfo());
      // Destination 0L here, where the send methods pass objID(), since no remote object exists
      // yet.
      Remote.call(comm, head, 0L, fid, __str, rp);

      // Fetches the registered holder; the long key is narrowed to int for getObj.
      rResult __o = (rResult) Env.map.getObj((int) objID);
      // A missing holder is logged and then thrown, and the catch of this same try logs it a
      // second time.
      if (__o == null) {
        Env.log.log_msg(Logger.ERR, "No data was received.");
        throw (new RuntimeException("No data was received."));
      }
      // spin until the remote object pointer has arrived
      while (!__o.received(__o.results()-1)) {}
      // The last slot holds the rPointer returned by the remote constructor; its objID becomes
      // this proxy's remote ID.
      setObjID(((rPointer) __o.ObjectValue(__o.results()-1)).objID());
      // objID() here is the remote ID just set, not the local key stored in objID above.
      Env.log.log_msg(Logger.ERR, "Object created with ObjectID "+objID()+".");
    }
    catch (Exception __e) {
     // Every failure in construction, reflection or lookup ends here; nothing is retried.
     Env.log.log_msg(Logger.ERR, "Constructor wrapper:");
     RUtil.except(__e);
    }
  }

  /**
   * Blocking call with function 1: sends the short array, spins until the reply arrives and
   * returns the last result slot converted to short[]; res stays null when an exception is caught.
   */
  @Override
  public short[] send(short[] data) {
    // The environment comes from the static proc, while the target ID below comes from proc().
    Env env = SendRI.proc.getEnv();
    short[] res=null;
    // The return value is discarded here; proc() is called again below for the target's ID.
    proc();

    try {
      // Without a remote ID nothing is sent; the throw is handled by the catch like any other
      // failure and null is returned.
      if (objID() == -1L)
	throw (new Exception("ObjectID not set!"));
      // Looks up the rResult constructor taking a TypeTree array, unlike the single-TypeTree one
      // the constructor uses.
      Constructor ctor = rResult.class.getConstructor(new TypeTree[0].getClass());
      // Two short[] slots: slot 0 is logged below as the non-const argument and the last slot is
      // read as the return value.
      Object[] ctorArgs = new java.lang.Object[] { new TypeTree[] {new TypeTree(new short[0].getClass()),new TypeTree(new short[0].getClass())} };
      // Local key of the reply holder; it shadows objID(), which remains the remote object's ID.
      long objID = Env.map.createObj(ctor, ctorArgs);

      IStream2 __str = new IStream2();
      // The whole array is the only argument written to the stream.
      __str.write(data);
      Communicator comm = env.comm[proc().ID()];
      // Function 1 selects the short[] overload remotely; send_rr(short[]) sends the same number.
      FID fid = new FID((short) 1, "");
      Header head = new Header(0L, Remote.RMI, env.grp.myInfo());
      rPointer rp = new rPointer(objID, env.grp.myInfo());
      // Addressed to the remote object objID(), with rp telling where the results should be
      // stored.
      Remote.call(comm, head, objID(), fid, __str, rp);

      // Unlike the constructor there is no null check here, so a missing holder surfaces as a
      // NullPointerException in the wait loop and lands in the catch.
      rResult __o = (rResult) Env.map.getObj((int) objID);
      // spin until the last result has arrived
      while (!__o.received(__o.results()-1)) {}
      // Only the last slot becomes the result; slot 0 is used just for the debug log.
      res = (short[])
Refl.shortArray(__o.ObjectValue( __o.results()-1 ));
      Env.log.log_msg(Logger.DBG2, "rResult: "+(__o.results()-1)+" used.");
      // Slot 0 is read without waiting on it; the loop above only checked the last slot.
      Env.log.log_msg(Logger.DBG, "non-const arg 0 is " + __o.ObjectValue(0));
    }
    catch (Exception __e) {
     // Errors are logged and passed to RUtil.except, after which res is still null.
     Env.log.log_msg(Logger.ERR, "Wrapper:");
     RUtil.except(__e);
    }
    return res;
  }

  /**
   * Non-blocking form of send(short[]): same holder, stream and function 1, but the rResult is
   * returned right after Remote.call so the caller can test received() and read ObjectValue
   * itself.
   */
  @Override
  public rResult send_rr(short[] data) {
      Env env = SendRI.proc.getEnv();
      rResult res = null;
      proc();

      try {
      // Same guard as in send: a missing remote ID sends nothing and returns null.
      if (objID() == -1L)
	throw (new Exception("ObjectID not set!"));
      Constructor ctor = rResult.class.getConstructor(new TypeTree[0].getClass());
      Object[] ctorArgs = new java.lang.Object[] { new TypeTree[] {new TypeTree(new short[0].getClass()),new TypeTree(new short[0].getClass())} };
      long objID = Env.map.createObj(ctor, ctorArgs);

      IStream2 __str = new IStream2();
      __str.write(data);
      Communicator comm = env.comm[proc().ID()];
      FID fid = new FID((short) 1, "");
      Header head = new Header(0L, Remote.RMI, env.grp.myInfo());
      rPointer rp = new rPointer(objID, env.grp.myInfo());
      Remote.call(comm, head, objID(), fid, __str, rp);

      // Returned without waiting, so its slots may not have been received yet.
      res = (rResult) Env.map.getObj( (int) objID );
      }
      catch (Exception __e) {
	      // Any failure leaves res null, so callers must check for null before polling the holder.
	      Env.log.log_msg(Logger.ERR, "rResult wrapper:");
	      RUtil.except(__e);
      }
      return res;
  }

  /**
   * boolean[] counterpart of send(short[]), using function 2 and Refl.booleanArray for the
   * conversion.
   */
  @Override
  public boolean[] send(boolean[] data) {
    Env env = SendRI.proc.getEnv();
    boolean[] res=null;
    proc();

    try {
      if (objID() == -1L)
	throw (new Exception("ObjectID not set!"));
      Constructor ctor = rResult.class.getConstructor(new TypeTree[0].getClass());
      // Both slots are typed boolean[], matching the argument.
      Object[] ctorArgs = new java.lang.Object[] { new TypeTree[] {new TypeTree(new boolean[0].getClass()),new TypeTree(new boolean[0].getClass())} };
      long objID = Env.map.createObj(ctor, ctorArgs);

      IStream2 __str = new IStream2();
      __str.write(data);
      Communicator comm = env.comm[proc().ID()];
      // Function 2 is shared with send_rr(boolean[]).
      FID fid = new FID((short) 2, "");
      Header head = new Header(0L, Remote.RMI, env.grp.myInfo());
      rPointer rp = new rPointer(objID, env.grp.myInfo());
      Remote.call(comm, head, objID(), fid, __str, rp);

      rResult __o = (rResult) Env.map.getObj((int) objID);
      // spin until the last result has arrived
      while (!__o.received(__o.results()-1)) {}
      // Converts the last slot to boolean[] through Refl.booleanArray.
      res = (boolean[])
Refl.booleanArray(__o.ObjectValue( __o.results()-1 ));
      Env.log.log_msg(Logger.DBG2, "rResult: "+(__o.results()-1)+" used.");
      Env.log.log_msg(Logger.DBG, "non-const arg 0 is " + __o.ObjectValue(0));
    }
    catch (Exception __e) {
     Env.log.log_msg(Logger.ERR, "Wrapper:");
     RUtil.except(__e);
    }
    return res;
  }

  /**
   * Returns the boolean[] holder without waiting; function 2, as in send(boolean[]).
   */
  @Override
  public rResult send_rr(boolean[] data) {
      Env env = SendRI.proc.getEnv();
      rResult res = null;
      proc();

      try {
      if (objID() == -1L)
	throw (new Exception("ObjectID not set!"));
      Constructor ctor = rResult.class.getConstructor(new TypeTree[0].getClass());
      Object[] ctorArgs = new java.lang.Object[] { new TypeTree[] {new TypeTree(new boolean[0].getClass()),new TypeTree(new boolean[0].getClass())} };
      long objID = Env.map.createObj(ctor, ctorArgs);

      IStream2 __str = new IStream2();
      __str.write(data);
      Communicator comm = env.comm[proc().ID()];
      // Same function number as the blocking boolean[] send, so the two requests look alike on the
      // wire.
      FID fid = new FID((short) 2, "");
      Header head = new Header(0L, Remote.RMI, env.grp.myInfo());
      rPointer rp = new rPointer(objID, env.grp.myInfo());
      Remote.call(comm, head, objID(), fid, __str, rp);

      // The caller owns the polling; this method never checks received().
      res = (rResult) Env.map.getObj( (int) objID );
      }
      catch (Exception __e) {
	      Env.log.log_msg(Logger.ERR, "rResult wrapper:");
	      RUtil.except(__e);
      }
      return res;
  }

  /**
   * byte[] variant of the blocking send, with function 3 and Refl.byteArray.
   */
  @Override
  public byte[] send(byte[] data) {
    Env env = SendRI.proc.getEnv();
    byte[] res=null;
    proc();

    try {
      if (objID() == -1L)
	throw (new Exception("ObjectID not set!"));
      Constructor ctor = rResult.class.getConstructor(new TypeTree[0].getClass());
      // Both slots typed byte[], the argument type echoed for slot 0 and the result.
      Object[] ctorArgs = new java.lang.Object[] { new TypeTree[] {new TypeTree(new byte[0].getClass()),new TypeTree(new byte[0].getClass())} };
      long objID = Env.map.createObj(ctor, ctorArgs);

      IStream2 __str = new IStream2();
      __str.write(data);
      Communicator comm = env.comm[proc().ID()];
      // Function 3 is shared with send_rr(byte[]).
      FID fid = new FID((short) 3, "");
      Header head = new Header(0L, Remote.RMI, env.grp.myInfo());
      rPointer rp = new rPointer(objID, env.grp.myInfo());
      Remote.call(comm, head, objID(), fid, __str, rp);

      rResult __o = (rResult) Env.map.getObj((int) objID);
      // spin until the last result has arrived
      while (!__o.received(__o.results()-1)) {}
      // Converts the last slot to byte[] through Refl.byteArray.
      res = (byte[])
Refl.byteArray(__o.ObjectValue( __o.results()-1 ));
      Env.log.log_msg(Logger.DBG2, "rResult: "+(__o.results()-1)+" used.");
      Env.log.log_msg(Logger.DBG, "non-const arg 0 is " + __o.ObjectValue(0));
    }
    catch (Exception __e) {
     Env.log.log_msg(Logger.ERR, "Wrapper:");
     RUtil.except(__e);
    }
    return res;
  }

  /**
   * Non-blocking byte[] call with function 3; the holder comes back possibly still unfilled.
   */
  @Override
  public rResult send_rr(byte[] data) {
      Env env = SendRI.proc.getEnv();
      rResult res = null;
      proc();

      try {
      if (objID() == -1L)
	throw (new Exception("ObjectID not set!"));
      Constructor ctor = rResult.class.getConstructor(new TypeTree[0].getClass());
      Object[] ctorArgs = new java.lang.Object[] { new TypeTree[] {new TypeTree(new byte[0].getClass()),new TypeTree(new byte[0].getClass())} };
      long objID = Env.map.createObj(ctor, ctorArgs);

      IStream2 __str = new IStream2();
      __str.write(data);
      Communicator comm = env.comm[proc().ID()];
      FID fid = new FID((short) 3, "");
      Header head = new Header(0L, Remote.RMI, env.grp.myInfo());
      rPointer rp = new rPointer(objID, env.grp.myInfo());
      Remote.call(comm, head, objID(), fid, __str, rp);

      // The holder is the one registered above under the local key, fetched straight from Env.map.
      res = (rResult) Env.map.getObj( (int) objID );
      }
      catch (Exception __e) {
	      Env.log.log_msg(Logger.ERR, "rResult wrapper:");
	      RUtil.except(__e);
      }
      return res;
  }

  /**
   * char[] variant of the blocking send, with function 4 and Refl.charArray.
   */
  @Override
  public char[] send(char[] data) {
    Env env = SendRI.proc.getEnv();
    char[] res=null;
    proc();

    try {
      if (objID() == -1L)
	throw (new Exception("ObjectID not set!"));
      Constructor ctor = rResult.class.getConstructor(new TypeTree[0].getClass());
      Object[] ctorArgs = new java.lang.Object[] { new TypeTree[] {new TypeTree(new char[0].getClass()),new TypeTree(new char[0].getClass())} };
      long objID = Env.map.createObj(ctor, ctorArgs);

      IStream2 __str = new IStream2();
      __str.write(data);
      Communicator comm = env.comm[proc().ID()];
      // Function 4 is shared with send_rr(char[]).
      FID fid = new FID((short) 4, "");
      Header head = new Header(0L, Remote.RMI, env.grp.myInfo());
      rPointer rp = new rPointer(objID, env.grp.myInfo());
      Remote.call(comm, head, objID(), fid, __str, rp);

      rResult __o = (rResult) Env.map.getObj((int) objID);
      // spin until the last result has arrived
      while (!__o.received(__o.results()-1)) {}
      // Converts the last slot to char[] through Refl.charArray.
      res = (char[])
Refl.charArray(__o.ObjectValue( __o.results()-1 ));
      Env.log.log_msg(Logger.DBG2, "rResult: "+(__o.results()-1)+" used.");
      Env.log.log_msg(Logger.DBG, "non-const arg 0 is " + __o.ObjectValue(0));
    }
    catch (Exception __e) {
     Env.log.log_msg(Logger.ERR, "Wrapper:");
     RUtil.except(__e);
    }
    return res;
  }

  /**
   * Non-blocking char[] call with function 4, returning the rResult unwaited.
   */
  @Override
  public rResult send_rr(char[] data) {
      Env env = SendRI.proc.getEnv();
      rResult res = null;
      proc();

      try {
      if (objID() == -1L)
	throw (new Exception("ObjectID not set!"));
      Constructor ctor = rResult.class.getConstructor(new TypeTree[0].getClass());
      Object[] ctorArgs = new java.lang.Object[] { new TypeTree[] {new TypeTree(new char[0].getClass()),new TypeTree(new char[0].getClass())} };
      long objID = Env.map.createObj(ctor, ctorArgs);

      IStream2 __str = new IStream2();
      __str.write(data);
      Communicator comm = env.comm[proc().ID()];
      FID fid = new FID((short) 4, "");
      Header head = new Header(0L, Remote.RMI, env.grp.myInfo());
      rPointer rp = new rPointer(objID, env.grp.myInfo());
      Remote.call(comm, head, objID(), fid, __str, rp);

      res = (rResult) Env.map.getObj( (int) objID );
      }
      catch (Exception __e) {
	      Env.log.log_msg(Logger.ERR, "rResult wrapper:");
	      RUtil.except(__e);
      }
      return res;
  }

  /**
   * double[] variant of the blocking send, with function 5 and Refl.doubleArray.
   */
  @Override
  public double[] send(double[] data) {
    Env env = SendRI.proc.getEnv();
    double[] res=null;
    proc();

    try {
      if (objID() == -1L)
	throw (new Exception("ObjectID not set!"));
      Constructor ctor = rResult.class.getConstructor(new TypeTree[0].getClass());
      Object[] ctorArgs = new java.lang.Object[] { new TypeTree[] {new TypeTree(new double[0].getClass()),new TypeTree(new double[0].getClass())} };
      long objID = Env.map.createObj(ctor, ctorArgs);

      IStream2 __str = new IStream2();
      __str.write(data);
      Communicator comm = env.comm[proc().ID()];
      // Function 5 is shared with send_rr(double[]).
      FID fid = new FID((short) 5, "");
      Header head = new Header(0L, Remote.RMI, env.grp.myInfo());
      rPointer rp = new rPointer(objID, env.grp.myInfo());
      Remote.call(comm, head, objID(), fid, __str, rp);

      rResult __o = (rResult) Env.map.getObj((int) objID);
      // spin until the last result has arrived
      while (!__o.received(__o.results()-1)) {}
      // Converts the last slot to double[] through Refl.doubleArray.
      res = (double[])
Refl.doubleArray(__o.ObjectValue( __o.results()-1 ));
      Env.log.log_msg(Logger.DBG2, "rResult: "+(__o.results()-1)+" used.");
      Env.log.log_msg(Logger.DBG, "non-const arg 0 is " + __o.ObjectValue(0));
    }
    catch (Exception __e) {
     Env.log.log_msg(Logger.ERR, "Wrapper:");
     RUtil.except(__e);
    }
    return res;
  }

  /**
   * Non-blocking double[] call with function 5, returning the rResult unwaited.
   */
  @Override
  public rResult send_rr(double[] data) {
      Env env = SendRI.proc.getEnv();
      rResult res = null;
      proc();

      try {
      if (objID() == -1L)
	throw (new Exception("ObjectID not set!"));
      Constructor ctor = rResult.class.getConstructor(new TypeTree[0].getClass());
      Object[] ctorArgs = new java.lang.Object[] { new TypeTree[] {new TypeTree(new double[0].getClass()),new TypeTree(new double[0].getClass())} };
      long objID = Env.map.createObj(ctor, ctorArgs);

      IStream2 __str = new IStream2();
      __str.write(data);
      Communicator comm = env.comm[proc().ID()];
      FID fid = new FID((short) 5, "");
      Header head = new Header(0L, Remote.RMI, env.grp.myInfo());
      rPointer rp = new rPointer(objID, env.grp.myInfo());
      Remote.call(comm, head, objID(), fid, __str, rp);

      res = (rResult) Env.map.getObj( (int) objID );
      }
      catch (Exception __e) {
	      Env.log.log_msg(Logger.ERR, "rResult wrapper:");
	      RUtil.except(__e);
      }
      return res;
  }

  /**
   * float[] variant of the blocking send, with function 6 and Refl.floatArray.
   */
  @Override
  public float[] send(float[] data) {
    Env env = SendRI.proc.getEnv();
    float[] res=null;
    proc();

    try {
      if (objID() == -1L)
	throw (new Exception("ObjectID not set!"));
      Constructor ctor = rResult.class.getConstructor(new TypeTree[0].getClass());
      Object[] ctorArgs = new java.lang.Object[] { new TypeTree[] {new TypeTree(new float[0].getClass()),new TypeTree(new float[0].getClass())} };
      long objID = Env.map.createObj(ctor, ctorArgs);

      IStream2 __str = new IStream2();
      __str.write(data);
      Communicator comm = env.comm[proc().ID()];
      // Function 6 is shared with send_rr(float[]).
      FID fid = new FID((short) 6, "");
      Header head = new Header(0L, Remote.RMI, env.grp.myInfo());
      rPointer rp = new rPointer(objID, env.grp.myInfo());
      Remote.call(comm, head, objID(), fid, __str, rp);

      rResult __o = (rResult) Env.map.getObj((int) objID);
      // spin until the last result has arrived
      while (!__o.received(__o.results()-1)) {}
      // Converts the last slot to float[] through Refl.floatArray.
      res = (float[])
Refl.floatArray(__o.ObjectValue( __o.results()-1 ));
      Env.log.log_msg(Logger.DBG2, "rResult: "+(__o.results()-1)+" used.");
      Env.log.log_msg(Logger.DBG, "non-const arg 0 is " + __o.ObjectValue(0));
    }
    catch (Exception __e) {
     Env.log.log_msg(Logger.ERR, "Wrapper:");
     RUtil.except(__e);
    }
    return res;
  }

  /**
   * Non-blocking float[] call with function 6, returning the rResult unwaited.
   */
  @Override
  public rResult send_rr(float[] data) {
      Env env = SendRI.proc.getEnv();
      rResult res = null;
      proc();

      try {
      if (objID() == -1L)
	throw (new Exception("ObjectID not set!"));
      Constructor ctor = rResult.class.getConstructor(new TypeTree[0].getClass());
      Object[] ctorArgs = new java.lang.Object[] { new TypeTree[] {new TypeTree(new float[0].getClass()),new TypeTree(new float[0].getClass())} };
      long objID = Env.map.createObj(ctor, ctorArgs);

      IStream2 __str = new IStream2();
      __str.write(data);
      Communicator comm = env.comm[proc().ID()];
      FID fid = new FID((short) 6, "");
      Header head = new Header(0L, Remote.RMI, env.grp.myInfo());
      rPointer rp = new rPointer(objID, env.grp.myInfo());
      Remote.call(comm, head, objID(), fid, __str, rp);

      res = (rResult) Env.map.getObj( (int) objID );
      }
      catch (Exception __e) {
	      Env.log.log_msg(Logger.ERR, "rResult wrapper:");
	      RUtil.except(__e);
      }
      return res;
  }

  /**
   * int[] variant of the blocking send, with function 7 and Refl.intArray.
   */
  @Override
  public int[] send(int[] data) {
    Env env = SendRI.proc.getEnv();
    int[] res=null;
    proc();

    try {
      if (objID() == -1L)
	throw (new Exception("ObjectID not set!"));
      Constructor ctor = rResult.class.getConstructor(new TypeTree[0].getClass());
      Object[] ctorArgs = new java.lang.Object[] { new TypeTree[] {new TypeTree(new int[0].getClass()),new TypeTree(new int[0].getClass())} };
      long objID = Env.map.createObj(ctor, ctorArgs);

      IStream2 __str = new IStream2();
      __str.write(data);
      Communicator comm = env.comm[proc().ID()];
      // Function 7 is shared with send_rr(int[]).
      FID fid = new FID((short) 7, "");
      Header head = new Header(0L, Remote.RMI, env.grp.myInfo());
      rPointer rp = new rPointer(objID, env.grp.myInfo());
      Remote.call(comm, head, objID(), fid, __str, rp);

      rResult __o = (rResult) Env.map.getObj((int) objID);
      // spin until the last result has arrived
      while (!__o.received(__o.results()-1)) {}
      // Converts the last slot to int[] through Refl.intArray.
      res = (int[])
Refl.intArray(__o.ObjectValue( __o.results()-1 ));
      Env.log.log_msg(Logger.DBG2, "rResult: "+(__o.results()-1)+" used.");
      Env.log.log_msg(Logger.DBG, "non-const arg 0 is " + __o.ObjectValue(0));
    }
    catch (Exception __e) {
     Env.log.log_msg(Logger.ERR, "Wrapper:");
     RUtil.except(__e);
    }
    return res;
  }

  /**
   * Non-blocking int[] call with function 7, returning the rResult unwaited.
   */
  @Override
  public rResult send_rr(int[] data) {
      Env env = SendRI.proc.getEnv();
      rResult res = null;
      proc();

      try {
      if (objID() == -1L)
	throw (new Exception("ObjectID not set!"));
      Constructor ctor = rResult.class.getConstructor(new TypeTree[0].getClass());
      Object[] ctorArgs = new java.lang.Object[] { new TypeTree[] {new TypeTree(new int[0].getClass()),new TypeTree(new int[0].getClass())} };
      long objID = Env.map.createObj(ctor, ctorArgs);

      IStream2 __str = new IStream2();
      __str.write(data);
      Communicator comm = env.comm[proc().ID()];
      FID fid = new FID((short) 7, "");
      Header head = new Header(0L, Remote.RMI, env.grp.myInfo());
      rPointer rp = new rPointer(objID, env.grp.myInfo());
      Remote.call(comm, head, objID(), fid, __str, rp);

      res = (rResult) Env.map.getObj( (int) objID );
      }
      catch (Exception __e) {
	      Env.log.log_msg(Logger.ERR, "rResult wrapper:");
	      RUtil.except(__e);
      }
      return res;
  }

  /**
   * long[] variant of the blocking send, with function 8, the highest number used here, and
   * Refl.longArray.
   */
  @Override
  public long[] send(long[] data) {
    Env env = SendRI.proc.getEnv();
    long[] res=null;
    proc();

    try {
      if (objID() == -1L)
	throw (new Exception("ObjectID not set!"));
      Constructor ctor = rResult.class.getConstructor(new TypeTree[0].getClass());
      Object[] ctorArgs = new java.lang.Object[] { new TypeTree[] {new TypeTree(new long[0].getClass()),new TypeTree(new long[0].getClass())} };
      long objID = Env.map.createObj(ctor, ctorArgs);

      IStream2 __str = new IStream2();
      __str.write(data);
      Communicator comm = env.comm[proc().ID()];
      // Function 8 is shared with send_rr(long[]).
      FID fid = new FID((short) 8, "");
      Header head = new Header(0L, Remote.RMI, env.grp.myInfo());
      rPointer rp = new rPointer(objID, env.grp.myInfo());
      Remote.call(comm, head, objID(), fid, __str, rp);

      rResult __o = (rResult) Env.map.getObj((int) objID);
      // spin until the last result has arrived
      while (!__o.received(__o.results()-1)) {}
      // Converts the last slot to long[] through Refl.longArray.
      res = (long[])
Refl.longArray(__o.ObjectValue( __o.results()-1 ));
      Env.log.log_msg(Logger.DBG2, "rResult: "+(__o.results()-1)+" used.");
      Env.log.log_msg(Logger.DBG, "non-const arg 0 is " + __o.ObjectValue(0));
    }
    catch (Exception __e) {
     Env.log.log_msg(Logger.ERR, "Wrapper:");
     RUtil.except(__e);
    }
    return res;
  }

  /**
   * Non-blocking long[] call with function 8, returning the rResult unwaited.
   */
  @Override
  public rResult send_rr(long[] data) {
      Env env = SendRI.proc.getEnv();
      rResult res = null;
      proc();

      try {
      if (objID() == -1L)
	throw (new Exception("ObjectID not set!"));
      Constructor ctor = rResult.class.getConstructor(new TypeTree[0].getClass());
      Object[] ctorArgs = new java.lang.Object[] { new TypeTree[] {new TypeTree(new long[0].getClass()),new TypeTree(new long[0].getClass())} };
      long objID = Env.map.createObj(ctor, ctorArgs);

      IStream2 __str = new IStream2();
      __str.write(data);
      Communicator comm = env.comm[proc().ID()];
      FID fid = new FID((short) 8, "");
      Header head = new Header(0L, Remote.RMI, env.grp.myInfo());
      rPointer rp = new rPointer(objID, env.grp.myInfo());
      Remote.call(comm, head, objID(), fid, __str, rp);

      res = (rResult) Env.map.getObj( (int) objID );
      }
      catch (Exception __e) {
	      Env.log.log_msg(Logger.ERR, "rResult wrapper:");
	      RUtil.except(__e);
      }
      return res;
  }

  /**
   * Entry point for incoming requests, taking the stream, header, destination ID, function ID, tid
   * and environment; it adds no handling of its own, and every listed exception comes from
   * SendCI.accept.
   */
  public static void accept(OIStream __js,
			    Header __head,
			    long __destID,
			    FID __FID,
			    int __tid,
			    Env env)
    throws IOException,
    java.lang.ClassNotFoundException,
    java.lang.InstantiationException,
    java.lang.IllegalAccessException,
    java.lang.NoSuchMethodException,
    InvocationTargetException,
    CTLException {

    // Static methods are hidden rather than overridden, so this forwarding makes SendRI.accept
    // behave exactly like SendCI.accept.
    SendCI.accept(__js,__head,__destID,__FID,__tid,env);
  }
}

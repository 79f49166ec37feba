/*
 * Client-side proxy that forwards each operation through the CTL remote-invocation layer to
 * another process and hands back what that process returns. Every call follows one path: it builds
 * an rResult by reflection with one TypeTree per slot, registers it in env.map for a local id,
 * writes the arguments into an IStream2, and passes the stream and an rPointer to that rResult to
 * Remote.call. A constructor must first ask the remote side to create the object; the object id it
 * receives is checked and sent by every instance method. The plain methods spin until the last
 * rResult slot is received and return its value, while each _rr twin sends the same FID index and
 * returns the rResult at once. Exceptions are logged, handed to RUtil.except and, if that returns,
 * leave the method's initial value in place: Integer.MIN_VALUE, NaN or null.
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

import Impl.Types.DoubleDash;

import ObreLio.TypeTree;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class MatheRI extends MatheCI {

  @Override
  public String getBase() { return "Impl.Mathe"; }

  public MatheRI(CTL.Process process) {
    // The cast selects the superclass constructor that takes an Object; the real object id is set
    // only from the remote reply below.
    super((Object)null);
    Env env = process.getEnv();

    try  {
      FID methodID = new FID((short)0, "galroVan::MatheRI:0C");
      // TypeTree is loaded by name to find rResult's one-argument TypeTree constructor, which
      // env.map.createObj then invokes with args_0 to build a result holder with a single rPointer
      // slot.
      Class<?> treeClass = Class.forName("ObreLio.TypeTree");
      Constructor<?> cstr_0 = rResult.class.getConstructor(treeClass);
      Object args_0[] = new Object[1];
      args_0[0] = new TypeTree(rPointer.class);
      // The id returned by createObj is reused twice: in the rPointer given to Remote.call, and
      // below to fetch the same rResult back with getObj.
      long obID = env.map.createObj(cstr_0, args_0);
      // The stream stays empty because this constructor variant sends no parameters.
      IStream2 in = new IStream2();
      long target = 0;
      int tag = Remote.RMI;
      // The communicator is chosen by indexing env.comm with the target process's ID.
      Communicator com = env.comm[process.ID()];
      Header header = new Header( target, tag, env.grp.myInfo());
      rPointer rp = new rPointer(obID, env.grp.myInfo());
      // Object id 0 is passed because no remote object exists yet; instance methods pass objID()
      // in this position instead.
      Remote.call(com, header, 0, methodID, in, rp);
      // getObj takes an int, so the long id is narrowed before the lookup.
      rResult foo = (rResult)env.map.getObj((int)obID);
      // A null here is thrown inside the try, so it ends in the catch below and is logged there as
      // well, rather than leaving the constructor as an exception.
      if (foo == null) {
        env.log.log_msg(Logger.ERR, "No data was received.");
        throw new RuntimeException("No data was received.");
      } else {
        // Spins without pausing until the last slot is marked received, so the constructing thread
        // blocks until the reply arrives. With the single slot declared above, results()-1 is 0.
        while (!foo.received(foo.results()-1)) {}
        // The reply slot holds an rPointer whose objID() is the new remote object's id; every
        // instance method later sends it and rejects the value -1.
        setObjID(((rPointer)foo.ObjectValue(foo.results()-1)).objID());
        env.log.log_msg(Logger.ERR, "Object created with ObjectID "+this.objID()+".");
      }
    } catch (Exception exception) {
      env.log.log_msg(Logger.ERR, "Constructor wrapper:");
      RUtil.except(exception);
    }
  }

  /**
   * Same sequence as the no-argument constructor, but with constructor index 1 and confile written
   * as the only argument.
   */
  public MatheRI(CTL.Process process, String confile) {
    super((Object)null);
    Env env = process.getEnv();

    try  {
      FID methodID = new FID((short)1, "galroVan::MatheRI:1C");
      Class<?> treeClass = Class.forName("ObreLio.TypeTree");
      Constructor<?> cstr_1 = rResult.class.getConstructor(treeClass);
      Object args_1[] = new Object[1];
      args_1[0] = new TypeTree(rPointer.class);
      long obID = env.map.createObj(cstr_1, args_1);
      IStream2 in = new IStream2();
      // Arguments go into the stream in declaration order; the three constructors differ only in
      // their FID and in what they write here.
      in.write(confile);
      long target = 0;
      int tag = Remote.RMI;
      Communicator com = env.comm[process.ID()];
      Header header = new Header( target, tag, env.grp.myInfo());
      rPointer rp = new rPointer(obID, env.grp.myInfo());
      Remote.call(com, header, 0, methodID, in, rp);
      rResult foo = (rResult)env.map.getObj((int)obID);
      if (foo == null) {
        env.log.log_msg(Logger.ERR, "No data was received.");
        throw new RuntimeException("No data was received.");
      } else {
        while (!foo.received(foo.results()-1)) {}
        setObjID(((rPointer)foo.ObjectValue(foo.results()-1)).objID());
        env.log.log_msg(Logger.ERR, "Object created with ObjectID "+this.objID()+".");
      }
    } catch (Exception exception) {
      env.log.log_msg(Logger.ERR, "Constructor wrapper:");
      RUtil.except(exception);
    }
  }

  /**
   * Third constructor variant, index 2, which streams confile followed by count.
   */
  public MatheRI(CTL.Process process, String confile, boolean count) {
    super((Object)null);
    Env env = process.getEnv();

    try  {
      FID methodID = new FID((short)2, "galroVan::MatheRI:2C");
      Class<?> treeClass = Class.forName("ObreLio.TypeTree");
      Constructor<?> cstr_2 = rResult.class.getConstructor(treeClass);
      Object args_2[] = new Object[1];
      args_2[0] = new TypeTree(rPointer.class);
      long obID = env.map.createObj(cstr_2, args_2);
      IStream2 in = new IStream2();
      in.write(confile);
      // count is boxed before writing, as the double and float arguments are in the log methods.
      in.write(Boolean.valueOf(count));
      long target = 0;
      int tag = Remote.RMI;
      Communicator com = env.comm[process.ID()];
      Header header = new Header( target, tag, env.grp.myInfo());
      rPointer rp = new rPointer(obID, env.grp.myInfo());
      Remote.call(com, header, 0, methodID, in, rp);
      rResult foo = (rResult)env.map.getObj((int)obID);
      if (foo == null) {
        env.log.log_msg(Logger.ERR, "No data was received.");
        throw new RuntimeException("No data was received.");
      } else {
        while (!foo.received(foo.results()-1)) {}
        setObjID(((rPointer)foo.ObjectValue(foo.results()-1)).objID());
        env.log.log_msg(Logger.ERR, "Object created with ObjectID "+this.objID()+".");
      }
    } catch (Exception exception) {
      env.log.log_msg(Logger.ERR, "Constructor wrapper:");
      RUtil.except(exception);
    }
  }


  /**
   * Blocking remote add on method index 1. The rResult declares three int slots: the two arguments
   * as sent back in slots 0 and 1, and the sum in slot 2. res starts as 0x80000000, which is
   * Integer.MIN_VALUE, and is returned unchanged if any step throws.
   */
  @Override
  public int add(Integer a0, Integer a1) {
    Env env = proc.getEnv();
    int res = 0x80000000;
    proc();
    try  {
      // Guards against a proxy without a remote object: an id of -1 skips the remote call
      // entirely, and the method logs and returns its initial value.
      if (objID() == -1) throw new Exception("ObjectID not set!");
      // An empty TypeTree array supplies the array class, so getConstructor finds rResult's
      // TypeTree[] constructor rather than the single-TypeTree one the constructors use.
      Class<?> class_ts0 = new TypeTree[0].getClass();
      Constructor<?> cstr_0 = rResult.class.getConstructor(class_ts0);
      TypeTree ts0[] = new TypeTree[3];
      ts0[0] = new TypeTree( int.class );
      ts0[1] = new TypeTree( int.class );
      ts0[2] = new TypeTree( int.class );

      // ts0 is wrapped in an outer Object[] so the reflective call sees one array argument instead
      // of spreading the three TypeTrees as separate arguments.
      Object args_0[] = new Object[1];
      args_0[0] = ts0;
      long obID = env.map.createObj(cstr_0, args_0);

      IStream2 in = new IStream2();
      in.write(a0);
      in.write(a1);
      Communicator com = env.comm[proc().ID()];
      // The FID carries index 1 and an empty string, whereas the constructor and static FIDs also
      // carry a name string.
      FID methodID = new FID((short)1, "");
      long target = 0;
      int tag = Remote.RMI;
      Header header = new Header( target, tag, env.grp.myInfo() );
      rPointer rp = new rPointer(obID, env.grp.myInfo());
      // this.objID() names the remote instance created by the constructor.
      Remote.call(com, header, this.objID(), methodID, in, rp);

      rResult foo = (rResult)env.map.getObj((int)obID);

      // With the three slots declared above, results()-1 is 2, the sum; the loop spins until that
      // slot is marked received.
      while (!foo.received(foo.results()-1)) {}
      res = foo.intValue(foo.results()-1);
      env.log.log_msg(Logger.DBG2, "rResult: "+(foo.results()-1)+" used.");
      // Slots 0 and 1 hold the arguments as sent back; they are read only for debug logging and do
      // not affect res.
      env.log.log_msg(Logger.DBG, "non-const arg 0 is " + foo.intValue(0) );
      env.log.log_msg(Logger.DBG, "non-const arg 1 is " + foo.intValue(1) );
    } catch (Exception exception) {
      env.log.log_msg(Logger.ERR, "Wrapper:");
      RUtil.except(exception);
    }
    return res;
  }

  /**
   * Non-blocking form of add with the same index and slot layout. It returns the rResult directly
   * after Remote.call, so the caller must wait for received(results()-1) before reading intValue
   * from it; it returns null if a step before that throws.
   */
  @Override
  public rResult add_rr(Integer a0, Integer a1) {
    Env env = proc.getEnv();
    rResult res = null;
    proc();
    try  {
      if (objID() == -1) throw new Exception("ObjectID not set!");
      Class<?> class_ts0 = new TypeTree[0].getClass();
      Constructor<?> cstr_0 = rResult.class.getConstructor(class_ts0);
      TypeTree ts0[] = new TypeTree[3];
      ts0[0] = new TypeTree( int.class );
      ts0[1] = new TypeTree( int.class );
      ts0[2] = new TypeTree( int.class );

      Object args_0[] = new Object[1];
      args_0[0] = ts0;
      long obID = env.map.createObj(cstr_0, args_0);

      IStream2 in = new IStream2();
      in.write(a0);
      in.write(a1);
      Communicator com = env.comm[proc().ID()];
      FID methodID = new FID((short)1, "");
      long target = 0;
      int tag = Remote.RMI;
      Header header = new Header( target, tag, env.grp.myInfo() );
      rPointer rp = new rPointer(obID, env.grp.myInfo());
      Remote.call(com, header, this.objID(), methodID, in, rp);

      // No wait happens here, so the slots may still be empty when the rResult is returned.
      res = (rResult)env.map.getObj((int)obID);
    } catch (Exception exception) {
      env.log.log_msg(Logger.ERR, "rResult wrapper:");
      RUtil.except(exception);
    }
    return res;
  }

  /**
   * Delegates with the process returned by the static proc(), which is therefore the default
   * target.
   */
  public static String foobar() {
    return foobar(proc());
  }
  /**
   * Static remote call that needs no remote object: it passes object id 0 and an FID with index 1
   * plus a name, and reads a String from its only slot. A null process is logged and turned into a
   * null result; because env is null in that case, both error paths use the static Env.log instead
   * of env.log.
   */
  public static String foobar(CTL.Process p) {
    Env env = (p == null) ? null : p.getEnv();
    String res = null;
    try  {
      if (p == null) {
        Env.log.log_msg(Logger.ERR, "No remote process locator defined.");
        throw new RuntimeException("No remote process locator defined.");
      } else {
        Class<?> class_ts1 = new TypeTree[0].getClass();
        Constructor<?> cstr_1 = rResult.class.getConstructor(class_ts1);
        // A single slot suffices because nothing is sent, so slot 0 is the return value and
        // results()-1 is 0.
        TypeTree ts1[] = new TypeTree[1];
        ts1[0] = new TypeTree( String.class );

        Object args_1[] = new Object[1];
        args_1[0] = ts1;
        long obID = env.map.createObj(cstr_1, args_1);

        // The stream is sent empty; the FID alone identifies the request.
        IStream2 in = new IStream2();
        Communicator com = env.comm[p.ID()];
        FID methodID = new FID((short)1, "galroVan::MatheRI:1S");
        long target = 0;
        int tag = Remote.RMI;
        Header header = new Header( target, tag, env.grp.myInfo() );
        rPointer rp = new rPointer(obID, env.grp.myInfo());

        Remote.call(com, header, 0, methodID, in, rp);
        rResult foo = (rResult)env.map.getObj((int)obID);

        // Blocks by spinning until slot 0 is received, then reads it as a String.
        while (!foo.received(foo.results()-1)) {}
        res = foo.StringValue(foo.results()-1);
        env.log.log_msg(Logger.DBG2, "rResult: "+(foo.results()-1)+" used.");
      }
    } catch (Exception exception) {
      Env.log.log_msg(Logger.ERR, "Wrapper:");
      RUtil.except(exception);
    }
    return res;
  }

  /**
   * Non-blocking counterpart of foobar(), using the same default process.
   */
  public static rResult foobar_rr() {
    return foobar_rr(proc());
  }
  /**
   * Sends the same request as foobar(p) but returns the rResult without waiting, or null when p is
   * null or a step throws.
   */
  public static rResult foobar_rr(CTL.Process p) {
    Env env = (p == null) ? null : p.getEnv();
    rResult res = null;
    try  {
      if (p == null) {
        Env.log.log_msg(Logger.ERR, "No remote process locator defined.");
        throw new RuntimeException("No remote process locator defined.");
      } else {
        Class<?> class_ts1 = new TypeTree[0].getClass();
        Constructor<?> cstr_1 = rResult.class.getConstructor(class_ts1);
        TypeTree ts1[] = new TypeTree[1];
        ts1[0] = new TypeTree( String.class );

        Object args_1[] = new Object[1];
        args_1[0] = ts1;
        long obID = env.map.createObj(cstr_1, args_1);

        IStream2 in = new IStream2();
        Communicator com = env.comm[p.ID()];
        FID methodID = new FID((short)1, "galroVan::MatheRI:1S");
        long target = 0;
        int tag = Remote.RMI;
        Header header = new Header( target, tag, env.grp.myInfo() );
        rPointer rp = new rPointer(obID, env.grp.myInfo());

        Remote.call(com, header, 0, methodID, in, rp);
        res = (rResult)env.map.getObj((int)obID);
      }
    } catch (Exception exception) {
      Env.log.log_msg(Logger.ERR, "rResult wrapper:");
      RUtil.except(exception);
    }
    return res;
  }

  /**
   * Blocking read on index 2 with no arguments, so its single String slot is both the last slot
   * and the result; it returns null on failure.
   */
  @Override
  public String getFoo() {
    Env env = proc.getEnv();
    String res = null;
    proc();
    try  {
      if (objID() == -1) throw new Exception("ObjectID not set!");
      Class<?> class_ts0 = new TypeTree[0].getClass();
      Constructor<?> cstr_0 = rResult.class.getConstructor(class_ts0);
      TypeTree ts0[] = new TypeTree[1];
      ts0[0] = new TypeTree( String.class );

      Object args_0[] = new Object[1];
      args_0[0] = ts0;
      long obID = env.map.createObj(cstr_0, args_0);

      IStream2 in = new IStream2();
      Communicator com = env.comm[proc().ID()];
      FID methodID = new FID((short)2, "");
      long target = 0;
      int tag = Remote.RMI;
      Header header = new Header( target, tag, env.grp.myInfo() );
      rPointer rp = new rPointer(obID, env.grp.myInfo());
      Remote.call(com, header, this.objID(), methodID, in, rp);

      rResult foo = (rResult)env.map.getObj((int)obID);

      // results()-1 is 0 here, since only one slot was declared.
      while (!foo.received(foo.results()-1)) {}
      res = foo.StringValue(foo.results()-1);

      env.log.log_msg(Logger.DBG2, "rResult: "+(foo.results()-1)+" used.");
    } catch (Exception exception) {
      env.log.log_msg(Logger.ERR, "Wrapper:");
      RUtil.except(exception);
    }
    return res;
  }

  /**
   * Non-blocking twin of getFoo on index 2; the caller waits on the rResult's single String slot
   * itself.
   */
  @Override
  public rResult getFoo_rr() {
    Env env = proc.getEnv();
    rResult res = null;
    proc();
    try  {
      if (objID() == -1) throw new Exception("ObjectID not set!");
      Class<?> class_ts0 = new TypeTree[0].getClass();
      Constructor<?> cstr_0 = rResult.class.getConstructor(class_ts0);
      TypeTree ts0[] = new TypeTree[1];
      ts0[0] = new TypeTree( String.class );

      Object args_0[] = new Object[1];
      args_0[0] = ts0;
      long obID = env.map.createObj(cstr_0, args_0);

      IStream2 in = new IStream2();
      Communicator com = env.comm[proc().ID()];
      FID methodID = new FID((short)2, "");
      long target = 0;
      int tag = Remote.RMI;
      Header header = new Header( target, tag, env.grp.myInfo() );
      rPointer rp = new rPointer(obID, env.grp.myInfo());
      Remote.call(com, header, this.objID(), methodID, in, rp);

      res = (rResult)env.map.getObj((int)obID);
    } catch (Exception exception) {
      env.log.log_msg(Logger.ERR, "rResult wrapper:");
      RUtil.except(exception);
    }
    return res;
  }

  /**
   * Sends a0 on index 3. The rResult declares a String slot for the argument and a Void slot for
   * the absent return value, but the method returns right after Remote.call without waiting or
   * reading either slot.
   */
  @Override
  public void setFoo(String a0) {
    Env env = proc.getEnv();
    proc();
    try  {
      if (objID() == -1) throw new Exception("ObjectID not set!");
      Class<?> class_ts0 = new TypeTree[0].getClass();
      Constructor<?> cstr_0 = rResult.class.getConstructor(class_ts0);
      TypeTree ts0[] = new TypeTree[2];
      ts0[0] = new TypeTree( String.class );
      // Void.class types the return slot because the remote method returns nothing.
      ts0[1] = new TypeTree( Void.class );

      Object args_0[] = new Object[1];
      args_0[0] = ts0;
      long obID = env.map.createObj(cstr_0, args_0);

      // The argument is the only thing written, so the remote side gets a single String.
      IStream2 in = new IStream2();
      in.write(a0);
      Communicator com = env.comm[proc().ID()];
      FID methodID = new FID((short)3, "");
      long target = 0;
      int tag = Remote.RMI;
      Header header = new Header( target, tag, env.grp.myInfo() );
      rPointer rp = new rPointer(obID, env.grp.myInfo());
      Remote.call(com, header, this.objID(), methodID, in, rp);

    } catch (Exception exception) {
      env.log.log_msg(Logger.ERR, "Wrapper:");
      RUtil.except(exception);
    }
  }

  /**
   * Remote mul, method index 4. It returns Integer.MIN_VALUE on failure, the same sentinel as add.
   */
  @Override
  public int mul(int a0, int a1) {
    Env env = proc.getEnv();
    // This start value is the failure result described above; a successful call overwrites it from
    // slot 2.
    int res = 0x80000000;
    proc();
    try  {
      if (objID() == -1) throw new Exception("ObjectID not set!");
      Class<?> class_ts0 = new TypeTree[0].getClass();
      Constructor<?> cstr_0 = rResult.class.getConstructor(class_ts0);
      TypeTree ts0[] = new TypeTree[3];
      ts0[0] = new TypeTree( int.class );
      ts0[1] = new TypeTree( int.class );
      ts0[2] = new TypeTree( int.class );

      Object args_0[] = new Object[1];
      args_0[0] = ts0;
      long obID = env.map.createObj(cstr_0, args_0);

      IStream2 in = new IStream2();
      in.write(a0);
      in.write(a1);
      Communicator com = env.comm[proc().ID()];
      // The int and rResult forms of every operation in this class send the same FID index; mul
      // and mul_rr both use 4.
      FID methodID = new FID((short)4, "");
      long target = 0;
      int tag = Remote.RMI;
      Header header = new Header( target, tag, env.grp.myInfo() );
      rPointer rp = new rPointer(obID, env.grp.myInfo());
      Remote.call(com, header, this.objID(), methodID, in, rp);

      rResult foo = (rResult)env.map.getObj((int)obID);

      // Spins on slot 2, the product, which follows the two arguments sent back in slots 0 and 1.
      while (!foo.received(foo.results()-1)) {}
      res = foo.intValue(foo.results()-1);
      env.log.log_msg(Logger.DBG2, "rResult: "+(foo.results()-1)+" used.");
      env.log.log_msg(Logger.DBG, "non-const arg 0 is " + foo.intValue(0) );
      env.log.log_msg(Logger.DBG, "non-const arg 1 is " + foo.intValue(1) );
    } catch (Exception exception) {
      env.log.log_msg(Logger.ERR, "Wrapper:");
      RUtil.except(exception);
    }
    return res;
  }

  /**
   * Non-blocking twin of mul on index 4 with the same three int slots; the caller reads
   * intValue(results()-1) once received reports true.
   */
  @Override
  public rResult mul_rr(int a0, int a1) {
    Env env = proc.getEnv();
    rResult res = null;
    proc();
    try  {
      if (objID() == -1) throw new Exception("ObjectID not set!");
      Class<?> class_ts0 = new TypeTree[0].getClass();
      Constructor<?> cstr_0 = rResult.class.getConstructor(class_ts0);
      TypeTree ts0[] = new TypeTree[3];
      ts0[0] = new TypeTree( int.class );
      ts0[1] = new TypeTree( int.class );
      ts0[2] = new TypeTree( int.class );

      Object args_0[] = new Object[1];
      args_0[0] = ts0;
      long obID = env.map.createObj(cstr_0, args_0);

      IStream2 in = new IStream2();
      in.write(a0);
      in.write(a1);
      Communicator com = env.comm[proc().ID()];
      FID methodID = new FID((short)4, "");
      long target = 0;
      int tag = Remote.RMI;
      Header header = new Header( target, tag, env.grp.myInfo() );
      rPointer rp = new rPointer(obID, env.grp.myInfo());
      Remote.call(com, header, this.objID(), methodID, in, rp);

      res = (rResult)env.map.getObj((int)obID);
    } catch (Exception exception) {
      env.log.log_msg(Logger.ERR, "rResult wrapper:");
      RUtil.except(exception);
    }
    return res;
  }

  /**
   * Remote div, method index 5. Any exception raised by the call is logged and Integer.MIN_VALUE
   * is returned.
   */
  @Override
  public int div(int a0, int a1) {
    Env env = proc.getEnv();
    int res = 0x80000000;
    proc();
    try  {
      if (objID() == -1) throw new Exception("ObjectID not set!");
      Class<?> class_ts0 = new TypeTree[0].getClass();
      Constructor<?> cstr_0 = rResult.class.getConstructor(class_ts0);
      TypeTree ts0[] = new TypeTree[3];
      ts0[0] = new TypeTree( int.class );
      ts0[1] = new TypeTree( int.class );
      ts0[2] = new TypeTree( int.class );

      Object args_0[] = new Object[1];
      args_0[0] = ts0;
      long obID = env.map.createObj(cstr_0, args_0);

      IStream2 in = new IStream2();
      // a1 is sent as given, with no local check for zero, so a zero divisor is left to the remote
      // side to handle.
      in.write(a0);
      in.write(a1);
      Communicator com = env.comm[proc().ID()];
      FID methodID = new FID((short)5, "");
      long target = 0;
      int tag = Remote.RMI;
      Header header = new Header( target, tag, env.grp.myInfo() );
      rPointer rp = new rPointer(obID, env.grp.myInfo());
      Remote.call(com, header, this.objID(), methodID, in, rp);

      rResult foo = (rResult)env.map.getObj((int)obID);

      // Spins until slot 2, the quotient, is received before reading it.
      while (!foo.received(foo.results()-1)) {}
      res = foo.intValue(foo.results()-1);
      env.log.log_msg(Logger.DBG2, "rResult: "+(foo.results()-1)+" used.");
      env.log.log_msg(Logger.DBG, "non-const arg 0 is " + foo.intValue(0) );
      env.log.log_msg(Logger.DBG, "non-const arg 1 is " + foo.intValue(1) );
    } catch (Exception exception) {
      env.log.log_msg(Logger.ERR, "Wrapper:");
      RUtil.except(exception);
    }
    return res;
  }

  /**
   * Non-blocking twin of div on index 5, returning the rResult with its three int slots or null on
   * failure.
   */
  @Override
  public rResult div_rr(int a0, int a1) {
    Env env = proc.getEnv();
    rResult res = null;
    proc();
    try  {
      if (objID() == -1) throw new Exception("ObjectID not set!");
      Class<?> class_ts0 = new TypeTree[0].getClass();
      Constructor<?> cstr_0 = rResult.class.getConstructor(class_ts0);
      TypeTree ts0[] = new TypeTree[3];
      ts0[0] = new TypeTree( int.class );
      ts0[1] = new TypeTree( int.class );
      ts0[2] = new TypeTree( int.class );

      Object args_0[] = new Object[1];
      args_0[0] = ts0;
      long obID = env.map.createObj(cstr_0, args_0);

      IStream2 in = new IStream2();
      in.write(a0);
      in.write(a1);
      Communicator com = env.comm[proc().ID()];
      FID methodID = new FID((short)5, "");
      long target = 0;
      int tag = Remote.RMI;
      Header header = new Header( target, tag, env.grp.myInfo() );
      rPointer rp = new rPointer(obID, env.grp.myInfo());
      Remote.call(com, header, this.objID(), methodID, in, rp);

      res = (rResult)env.map.getObj((int)obID);
    } catch (Exception exception) {
      env.log.log_msg(Logger.ERR, "rResult wrapper:");
      RUtil.except(exception);
    }
    return res;
  }

  /**
   * Remote loglog, method index 6. The DoubleDash argument comes back in slot 0 and the result in
   * slot 1. It returns null on failure.
   */
  @Override
  public  DoubleDash loglog(DoubleDash a0) {
    Env env = proc.getEnv();
    DoubleDash res = null;
    proc();
    try  {
      if (objID() == -1) throw new Exception("ObjectID not set!");
      Class<?> class_ts0 = new TypeTree[0].getClass();
      Constructor<?> cstr_0 = rResult.class.getConstructor(class_ts0);
      TypeTree ts0[] = new TypeTree[2];
      ts0[0] = new TypeTree( DoubleDash.class );
      ts0[1] = new TypeTree( DoubleDash.class );

      Object args_0[] = new Object[1];
      args_0[0] = ts0;
      long obID = env.map.createObj(cstr_0, args_0);

      IStream2 in = new IStream2();
      // The DoubleDash argument is written as one object into the stream.
      in.write(a0);
      Communicator com = env.comm[proc().ID()];
      FID methodID = new FID((short)6, "");
      long target = 0;
      int tag = Remote.RMI;
      Header header = new Header( target, tag, env.grp.myInfo() );
      rPointer rp = new rPointer(obID, env.grp.myInfo());
      Remote.call(com, header, this.objID(), methodID, in, rp);

      rResult foo = (rResult)env.map.getObj((int)obID);

      while (!foo.received(foo.results()-1)) {}
      // ObjectValue returns Object, so the result is cast to DoubleDash; a value of another type
      // would throw ClassCastException, which the catch below logs.
      res = ( DoubleDash)foo.ObjectValue(foo.results()-1);
      env.log.log_msg(Logger.DBG2, "rResult: "+(foo.results()-1)+" used.");
      env.log.log_msg(Logger.DBG, "non-const arg 0 is " + foo.ObjectValue(0) );
    } catch (Exception exception) {
      env.log.log_msg(Logger.ERR, "Wrapper:");
      RUtil.except(exception);
    }
    return res;
  }

  @Override
  public rResult loglog_rr( DoubleDash a0) {
    Env env = proc.getEnv();
    rResult res = null;
    proc();
    try  {
      if (objID() == -1) throw new Exception("ObjectID not set!");
      Class<?> class_ts0 = new TypeTree[0].getClass();
      Constructor<?> cstr_0 = rResult.class.getConstructor(class_ts0);
      TypeTree ts0[] = new TypeTree[2];
      ts0[0] = new TypeTree( DoubleDash.class );
      ts0[1] = new TypeTree( DoubleDash.class );

      Object args_0[] = new Object[1];
      args_0[0] = ts0;
      long obID = env.map.createObj(cstr_0, args_0);

      IStream2 in = new IStream2();
      in.write(a0);
      Communicator com = env.comm[proc().ID()];
      FID methodID = new FID((short)6, "");
      long target = 0;
      int tag = Remote.RMI;
      Header header = new Header( target, tag, env.grp.myInfo() );
      rPointer rp = new rPointer(obID, env.grp.myInfo());
      Remote.call(com, header, this.objID(), methodID, in, rp);

      res = (rResult)env.map.getObj((int)obID);
    } catch (Exception exception) {
      env.log.log_msg(Logger.ERR, "rResult wrapper:");
      RUtil.except(exception);
    }
    return res;
  }

  /**
   * Remote add_a, method index 7. The whole int array is sent as a single argument, and the int
   * result sits in slot 1. It returns Integer.MIN_VALUE on failure.
   */
  @Override
  public int add_a(int[] a0) {
    Env env = proc.getEnv();
    int res = 0x80000000;
    proc();
    try  {
      if (objID() == -1) throw new Exception("ObjectID not set!");
      Class<?> class_ts0 = new TypeTree[0].getClass();
      Constructor<?> cstr_0 = rResult.class.getConstructor(class_ts0);
      TypeTree ts0[] = new TypeTree[2];
      // new int[0].getClass() yields the int[] class, so slot 0 is typed as an array rather than
      // as single ints.
      ts0[0] = new TypeTree( new int[0].getClass() );
      ts0[1] = new TypeTree( int.class );

      Object args_0[] = new Object[1];
      args_0[0] = ts0;
      long obID = env.map.createObj(cstr_0, args_0);

      IStream2 in = new IStream2();
      in.write(a0);
      Communicator com = env.comm[proc().ID()];
      FID methodID = new FID((short)7, "");
      long target = 0;
      int tag = Remote.RMI;
      Header header = new Header( target, tag, env.grp.myInfo() );
      rPointer rp = new rPointer(obID, env.grp.myInfo());
      Remote.call(com, header, this.objID(), methodID, in, rp);

      rResult foo = (rResult)env.map.getObj((int)obID);

      while (!foo.received(foo.results()-1)) {}
      res = foo.intValue(foo.results()-1);
      env.log.log_msg(Logger.DBG2, "rResult: "+(foo.results()-1)+" used.");
      // Slot 0 is read as an Object because it holds an array; string concatenation logs the
      // array's default toString, not its elements.
      env.log.log_msg(Logger.DBG, "non-const arg 0 is " + foo.ObjectValue(0) );
    } catch (Exception exception) {
      env.log.log_msg(Logger.ERR, "Wrapper:");
      RUtil.except(exception);
    }
    return res;
  }

  @Override
  public rResult add_a_rr(int[] a0) {
    Env env = proc.getEnv();
    rResult res = null;
    proc();
    try  {
      if (objID() == -1) throw new Exception("ObjectID not set!");
      Class<?> class_ts0 = new TypeTree[0].getClass();
      Constructor<?> cstr_0 = rResult.class.getConstructor(class_ts0);
      TypeTree ts0[] = new TypeTree[2];
      ts0[0] = new TypeTree( new int[0].getClass() );
      ts0[1] = new TypeTree( int.class );

      Object args_0[] = new Object[1];
      args_0[0] = ts0;
      long obID = env.map.createObj(cstr_0, args_0);

      IStream2 in = new IStream2();
      in.write(a0);
      Communicator com = env.comm[proc().ID()];
      FID methodID = new FID((short)7, "");
      long target = 0;
      int tag = Remote.RMI;
      Header header = new Header( target, tag, env.grp.myInfo() );
      rPointer rp = new rPointer(obID, env.grp.myInfo());
      Remote.call(com, header, this.objID(), methodID, in, rp);

      res = (rResult)env.map.getObj((int)obID);
    } catch (Exception exception) {
      env.log.log_msg(Logger.ERR, "rResult wrapper:");
      RUtil.except(exception);
    }
    return res;
  }

  /**
   * Remote log for double, method index 8. It returns NaN on failure, which is also a possible
   * real logarithm result for some inputs.
   */
  @Override
  public double log(double a0) {
    Env env = proc.getEnv();
    double res = Double.NaN;
    proc();
    try  {
      if (objID() == -1) throw new Exception("ObjectID not set!");
      Class<?> class_ts0 = new TypeTree[0].getClass();
      Constructor<?> cstr_0 = rResult.class.getConstructor(class_ts0);
      TypeTree ts0[] = new TypeTree[2];
      ts0[0] = new TypeTree( double.class );
      ts0[1] = new TypeTree( double.class );

      Object args_0[] = new Object[1];
      args_0[0] = ts0;
      long obID = env.map.createObj(cstr_0, args_0);

      IStream2 in = new IStream2();
      // The primitive is boxed to Double before writing, so the stream gets a Double object.
      in.write(Double.valueOf(a0));
      Communicator com = env.comm[proc().ID()];
      FID methodID = new FID((short)8, "");
      long target = 0;
      int tag = Remote.RMI;
      Header header = new Header( target, tag, env.grp.myInfo() );
      rPointer rp = new rPointer(obID, env.grp.myInfo());
      Remote.call(com, header, this.objID(), methodID, in, rp);

      rResult foo = (rResult)env.map.getObj((int)obID);

      while (!foo.received(foo.results()-1)) {}
      // doubleValue reads slot 1, the result; slot 0 holds a0 as sent back and is only logged.
      res = foo.doubleValue(foo.results()-1);
      env.log.log_msg(Logger.DBG2, "rResult: "+(foo.results()-1)+" used.");
      env.log.log_msg(Logger.DBG, "non-const arg 0 is " + foo.doubleValue(0) );
    } catch (Exception exception) {
      env.log.log_msg(Logger.ERR, "Wrapper:");
      RUtil.except(exception);
    }
    return res;
  }

  /**
   * Non-blocking double log. It shares index 8 with log(double) and differs from it only in not
   * waiting.
   */
  @Override
  public rResult log_rr(double a0) {
    Env env = proc.getEnv();
    rResult res = null;
    proc();
    try  {
      if (objID() == -1) throw new Exception("ObjectID not set!");
      Class<?> class_ts0 = new TypeTree[0].getClass();
      Constructor<?> cstr_0 = rResult.class.getConstructor(class_ts0);
      TypeTree ts0[] = new TypeTree[2];
      ts0[0] = new TypeTree( double.class );
      ts0[1] = new TypeTree( double.class );

      Object args_0[] = new Object[1];
      args_0[0] = ts0;
      long obID = env.map.createObj(cstr_0, args_0);

      IStream2 in = new IStream2();
      in.write(Double.valueOf(a0));
      Communicator com = env.comm[proc().ID()];
      FID methodID = new FID((short)8, "");
      long target = 0;
      int tag = Remote.RMI;
      Header header = new Header( target, tag, env.grp.myInfo() );
      rPointer rp = new rPointer(obID, env.grp.myInfo());
      Remote.call(com, header, this.objID(), methodID, in, rp);

      // The caller reads doubleValue(results()-1) after received reports true for that slot.
      res = (rResult)env.map.getObj((int)obID);
    } catch (Exception exception) {
      env.log.log_msg(Logger.ERR, "rResult wrapper:");
      RUtil.except(exception);
    }
    return res;
  }

  /**
   * Remote log for float, method index 9, a separate remote overload from the double version. It
   * returns Float.NaN on failure.
   */
  @Override
  public float log(float a0) {
    Env env = proc.getEnv();
    float res = Float.NaN;
    proc();
    try  {
      if (objID() == -1) throw new Exception("ObjectID not set!");
      Class<?> class_ts0 = new TypeTree[0].getClass();
      Constructor<?> cstr_0 = rResult.class.getConstructor(class_ts0);
      TypeTree ts0[] = new TypeTree[2];
      ts0[0] = new TypeTree( float.class );
      ts0[1] = new TypeTree( float.class );

      Object args_0[] = new Object[1];
      args_0[0] = ts0;
      long obID = env.map.createObj(cstr_0, args_0);

      IStream2 in = new IStream2();
      // The float is boxed to Float before writing, matching the float TypeTree slots declared
      // above.
      in.write(Float.valueOf(a0));
      Communicator com = env.comm[proc().ID()];
      FID methodID = new FID((short)9, "");
      long target = 0;
      int tag = Remote.RMI;
      Header header = new Header( target, tag, env.grp.myInfo() );
      rPointer rp = new rPointer(obID, env.grp.myInfo());
      Remote.call(com, header, this.objID(), methodID, in, rp);

      rResult foo = (rResult)env.map.getObj((int)obID);

      while (!foo.received(foo.results()-1)) {}
      // floatValue reads slot 1; with two slots declared, results()-1 is 1.
      res = foo.floatValue(foo.results()-1);
      env.log.log_msg(Logger.DBG2, "rResult: "+(foo.results()-1)+" used.");
      env.log.log_msg(Logger.DBG, "non-const arg 0 is " + foo.floatValue(0) );
    } catch (Exception exception) {
      env.log.log_msg(Logger.ERR, "Wrapper:");
      RUtil.except(exception);
    }
    return res;
  }

  /**
   * Non-blocking float log on index 9. Java overload resolution picks between this and
   * log_rr(double) by the argument's static type, so a float variable reaches index 9 and a double
   * literal reaches index 8.
   */
  @Override
  public rResult log_rr(float a0) {
    Env env = proc.getEnv();
    rResult res = null;
    proc();
    try  {
      if (objID() == -1) throw new Exception("ObjectID not set!");
      Class<?> class_ts0 = new TypeTree[0].getClass();
      Constructor<?> cstr_0 = rResult.class.getConstructor(class_ts0);
      TypeTree ts0[] = new TypeTree[2];
      ts0[0] = new TypeTree( float.class );
      ts0[1] = new TypeTree( float.class );

      Object args_0[] = new Object[1];
      args_0[0] = ts0;
      long obID = env.map.createObj(cstr_0, args_0);

      IStream2 in = new IStream2();
      in.write(Float.valueOf(a0));
      Communicator com = env.comm[proc().ID()];
      FID methodID = new FID((short)9, "");
      long target = 0;
      int tag = Remote.RMI;
      Header header = new Header( target, tag, env.grp.myInfo() );
      rPointer rp = new rPointer(obID, env.grp.myInfo());
      Remote.call(com, header, this.objID(), methodID, in, rp);

      res = (rResult)env.map.getObj((int)obID);
    } catch (Exception exception) {
      env.log.log_msg(Logger.ERR, "rResult wrapper:");
      RUtil.except(exception);
    }
    return res;
  }

  /**
   * Remote sub, method index 10. It returns Integer.MIN_VALUE on failure, the same sentinel as the
   * other int methods.
   */
  @Override
  public int sub(int a0, int a1) {
    Env env = proc.getEnv();
    // A successful call replaces this start value with the difference read from slot 2.
    int res = 0x80000000;
    proc();
    try  {
      if (objID() == -1) throw new Exception("ObjectID not set!");
      Class<?> class_ts0 = new TypeTree[0].getClass();
      Constructor<?> cstr_0 = rResult.class.getConstructor(class_ts0);
      TypeTree ts0[] = new TypeTree[3];
      ts0[0] = new TypeTree( int.class );
      ts0[1] = new TypeTree( int.class );
      ts0[2] = new TypeTree( int.class );

      Object args_0[] = new Object[1];
      args_0[0] = ts0;
      long obID = env.map.createObj(cstr_0, args_0);

      IStream2 in = new IStream2();
      in.write(a0);
      in.write(a1);
      Communicator com = env.comm[proc().ID()];
      // Index 10 is the highest FID index that the instance methods send.
      FID methodID = new FID((short)10, "");
      long target = 0;
      int tag = Remote.RMI;
      Header header = new Header( target, tag, env.grp.myInfo() );
      rPointer rp = new rPointer(obID, env.grp.myInfo());
      Remote.call(com, header, this.objID(), methodID, in, rp);

      rResult foo = (rResult)env.map.getObj((int)obID);

      while (!foo.received(foo.results()-1)) {}
      // Reads the difference from slot 2 once it is received; slots 0 and 1 are the arguments and
      // serve only the debug log lines below.
      res = foo.intValue(foo.results()-1);
      env.log.log_msg(Logger.DBG2, "rResult: "+(foo.results()-1)+" used.");
      env.log.log_msg(Logger.DBG, "non-const arg 0 is " + foo.intValue(0) );
      env.log.log_msg(Logger.DBG, "non-const arg 1 is " + foo.intValue(1) );
    } catch (Exception exception) {
      env.log.log_msg(Logger.ERR, "Wrapper:");
      RUtil.except(exception);
    }
    return res;
  }

  /**
   * Non-blocking twin of sub on index 10, returning the rResult with three int slots or null on
   * failure.
   */
  @Override
  public rResult sub_rr(int a0, int a1) {
    Env env = proc.getEnv();
    rResult res = null;
    proc();
    try  {
      if (objID() == -1) throw new Exception("ObjectID not set!");
      Class<?> class_ts0 = new TypeTree[0].getClass();
      Constructor<?> cstr_0 = rResult.class.getConstructor(class_ts0);
      TypeTree ts0[] = new TypeTree[3];
      ts0[0] = new TypeTree( int.class );
      ts0[1] = new TypeTree( int.class );
      ts0[2] = new TypeTree( int.class );

      Object args_0[] = new Object[1];
      args_0[0] = ts0;
      long obID = env.map.createObj(cstr_0, args_0);

      IStream2 in = new IStream2();
      in.write(a0);
      in.write(a1);
      Communicator com = env.comm[proc().ID()];
      FID methodID = new FID((short)10, "");
      long target = 0;
      int tag = Remote.RMI;
      Header header = new Header( target, tag, env.grp.myInfo() );
      rPointer rp = new rPointer(obID, env.grp.myInfo());
      Remote.call(com, header, this.objID(), methodID, in, rp);

      res = (rResult)env.map.getObj((int)obID);
    } catch (Exception exception) {
      env.log.log_msg(Logger.ERR, "rResult wrapper:");
      RUtil.except(exception);
    }
    return res;
  }

  /**
   * Entry point for incoming requests that passes every argument unchanged to MatheCI.accept; the
   * checked exceptions it declares are those thrown from there, since this method adds no handling
   * of its own.
   */
  public static void accept(OIStream in, Header oldHeader, long rpObjID, FID fid, int method, Env env)
          throws IOException, ClassNotFoundException,
            InstantiationException, IllegalAccessException, NoSuchMethodException,
            InvocationTargetException, CTLException {
    MatheCI.accept(in, oldHeader, rpObjID, fid, method, env);
  }


  }

package CTL.Serialize;

import CTL.Env;
import CTL.Java;
import CTL.Logger;
import CTL.RUtil;
import CTL.Streams.DataInputStream2;
import CTL.Types.CTLException;
import CTL.Types.Tupel;

import ObreLio.ClassInfo;
import ObreLio.ConstructInfo;
import ObreLio.Refl;
import ObreLio.TemplHack;
import ObreLio.TypeTree;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Stack;
import java.util.Vector;

/**
 * CTL Implementation of a InputStream.
 * CTL specific InputStream, All delivered input streams are
 * filestruct's TypeSafe-Streams.
 */
public abstract class SerialIn extends DataInputStream2 {
    public SerialIn(InputStream in) throws IOException { super(in); }

    /**
     * Read a string from a Stream.
     * @return String object
     * @throws IOException Buffler Error
     */
    public abstract String readString() throws IOException;

    /**
     * Read a wide string from a Stream.
     * @return String object
     * @throws IOException Buffler Error
     */
    public abstract String readWString() throws IOException;

    /**
     * Read a Array from a Stream.
     * @param type Datatype of Array
     * @param param Type parameters of the elements
     * @return Array as T[]
     * @throws IOException Buffer Error
     * @throws ClassNotFoundException Class to write not existant
     * @throws IllegalAccessException Could not maniuplate class
     * @throws java.lang.reflect.InvocationTargetException Could not invoke method
     * @throws InstantiationException Error during construction
     */
    public abstract <T> T[] readArray(Class<T> type, LinkedList<TypeTree> param) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException, InvocationTargetException;
    public abstract <T> T[] __readArray(Class<T> type, LinkedList<TypeTree> param, int len)throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException, InvocationTargetException;

    /**
     * Read a Tupel from a Stream.
     * @param types Types to read
     * @return Tupel object
     * @throws IOException Buffer Error
     */
    public abstract Tupel readTupel(Class [] types) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException, InvocationTargetException, CTLException;

    /**
     * Read an object from a stream.
     * @return Object data
     * @throws IOException Buffer Error
     * @throws ClassNotFoundException Unknown class type
     * @throws java.lang.reflect.InvocationTargetException Could not invoke method
     * @throws IllegalAccessException Could not maniuplate class
     * @throws InstantiationException Error during construction
     */
    public abstract Object readObject() throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException, InvocationTargetException;

    public Object serialRead(Class ... args) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException, InvocationTargetException {
        return serialRead(new TypeTree(args));
    }

    @SuppressWarnings({"unchecked"}) // Checked during runtime
    public <T> T serialRead(Class<T> klass) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException, InvocationTargetException {
        return (T)serialRead(new TypeTree(klass));
    }

    public Object serialRead(TypeTree tree) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException, InvocationTargetException {
        Class klass = tree.getType();
        TypeTree[] targs = tree.getTypeArray();
        @SuppressWarnings("unchecked")
        ClassInfo cinfo = new ClassInfo(klass);
        Env.log.log_msg(Logger.DBG2, "Reading: "+klass+" "+Arrays.toString(targs));

        try {
            if (klass.equals(String.class)) return readString();
            else if (klass.isArray()) {
                LinkedList<TypeTree> list = new LinkedList<TypeTree>();
                for(int i = 0; i < targs.length; i++) {
                    list.add(targs[i]);
                }
                return readArray(cinfo.arrayType(),list);
            } else if (klass.equals(Boolean.class) || klass.equals(Boolean.TYPE)) return readBoolean();
            else if (klass.equals(Byte.class) || klass.equals(Byte.TYPE)) return readByte();
            else if (klass.equals(Character.class) || klass.equals(Character.TYPE)) return readChar();
            else if (klass.equals(Double.class) || klass.equals(Double.TYPE)) return readDouble();
            else if (klass.equals(Float.class) || klass.equals(Float.TYPE)) return readFloat();
            else if (klass.equals(Integer.class) || klass.equals(Integer.TYPE)) return readInt();
            else if (klass.equals(Long.class) || klass.equals(Long.TYPE)) return readLong();
            else if (klass.equals(Short.class) || klass.equals(Short.TYPE)) return readShort();
            else if (klass.equals(LinkedList.class)) return Java.readLinkedList(this, targs[0]);
            else if (klass.equals(HashMap.class)) return Java.readHashMap(this, targs[0], targs[1]);
            else if (klass.equals(HashSet.class)) return Java.readHashSet(this, targs[0]);
            else if (klass.equals(Stack.class)) return Java.readStack(this, targs[0]);
            else if (klass.equals(Vector.class)) return Java.readVector(this, targs[0]);
            else if (klass.equals(TypeTree.class)) return Java.readTypeTree(this);
            else if (!cinfo.implementing("CTL.Serialize.Writable")) {
                String msg = "OIStream: Class "+cinfo.fqcn()+" does not implement the Writable-Interface.";
                System.out.println(RUtil.stackTrace());
                Env.log.log_msg(Logger.ERR, msg);
                throw new RuntimeException(msg);
            }

            // The JVM lists constructors in no fixed order: take the fullest one, which only stores its
            // default arguments (a shorter one may work on them, e.g. prompt for a password).
            java.lang.reflect.Constructor full = cinfo.constructors()[0];
            for (java.lang.reflect.Constructor c : cinfo.constructors())
                if (c.getParameterCount() > full.getParameterCount()) full = c;
            ConstructInfo constr = new ConstructInfo(full);
            Object[] args = new Object[constr.params().length];
            for (int i = 0; i < constr.params().length; i++) {
                args[i] = Refl.defaultVal2(constr.params()[i]);
                Env.log.log_msg(Logger.DBG2, "Default param: "+constr.params()[i]+": "+args[i]);
            }
            Object ret = constr.c().newInstance(args);
            if (cinfo.implementing("ObreLio.TemplHack")) ((TemplHack)ret).setTypes(targs);

            ((Writable)ret).read(this);
            return ret;
        } catch (java.io.EOFException e) {
            return null;    // the message ends here: a null value is sent as nothing
        }
    }
}

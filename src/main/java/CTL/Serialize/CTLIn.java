package CTL.Serialize;

import CTL.Env;
import CTL.Logger;
import CTL.RUtil;
import CTL.Types.CTLException;
import CTL.Types.Tupel;

import ObreLio.TypeTree;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

/**
 * CTL Implementation of a InputStream.
 * CTL specific InputStream, All delivered input streams are
 * filestruct's TypeSafe-Streams.
 */
public class CTLIn extends SerialIn {
    public CTLIn(InputStream in) throws IOException {
        super(in);
    }

    /**
     * Stream to string.
     */
    @Override
    public String toString() {
        String ret = "";
        try {
            ret = hashCode()+" -- "+available();
        } catch (IOException e) {}
        return ret;
    }

    /**
     * Read a string from a CTL Stream.
     * @return String object
     * @throws IOException Buffler Error
     */
    @Override
    public String readString() throws IOException {
        CharArrayWriter ch = new CharArrayWriter();
        char c;
        for (c = (char)readUnsignedByte(); c != 0; c = (char)readUnsignedByte()) {
            ch.write(c);
        }
        return ch.toString();
    }

    /**
     * Read a wide string from a CTL Stream.
     * @return String object
     * @throws IOException Buffler Error
     */
    @Override
    public String readWString() throws IOException {
        CharArrayWriter ch = new CharArrayWriter();
        char c;
        for (c = readChar(); c != 0; c = readChar()) {
            ch.write(c);
        }
        return ch.toString();
    }

    /**
     * Read a Array from a CTL Stream.
     * @param type Datatype of Array
     * @return Array as T[]
     * @throws IOException Buffer Error
     * @throws ClassNotFoundException Class to write not existant
     * @throws IllegalAccessException Could not maniuplate class
     * @throws java.lang.reflect.InvocationTargetException Could not invoke method
     * @throws InstantiationException Error during construction
     */
    @SuppressWarnings({"unchecked"}) // to bad that java has no undefined type
    @Override
    public <T> T[] readArray(Class<T> type, LinkedList<TypeTree> param) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException, InvocationTargetException {
        long rawLen = readLong();
        if (rawLen < 0 || rawLen > Integer.MAX_VALUE) {
            throw new IOException("Invalid array length: "+rawLen);
        }
        int len = (int)rawLen;
        Env.log.log_msg(Logger.DBG, "Reading array with "+len+" elements.");
        return __readArray(type, param, len);
    }

    @SuppressWarnings({"unchecked"}) // to bad that java has no undefined type
    @Override
    public <T> T[] __readArray(Class<T> type, LinkedList<TypeTree> param, int len) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException, InvocationTargetException {
        if (len < 0) {
            throw new IOException("Invalid array length: "+len);
        }
        if (len == 0) return null;
        Method m = RUtil.serialrd2;
        Object [] args = new Object[1];
        args[0] = new TypeTree(type, param);
        ArrayList<Object> elems = new ArrayList<Object>();
        for (int i = 0; i < len; i++) {
            elems.add(m.invoke(this, args));
        }
        T arr[] = (T[]) (type.isPrimitive() ? elems.toArray() : elems.toArray((Object[]) java.lang.reflect.Array.newInstance(type, len)));
        Env.log.log_msg(Logger.DBG2, "CTLIn.readArray(): "+Arrays.toString(arr));
        return arr;
    }

    /**
     * Read a Tupel from a CTL Stream.
     * @param types Types to read
     * @return Tupel object
     * @throws IOException Buffer Error
     */
    @Override
    public Tupel readTupel(Class [] types) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException, InvocationTargetException, CTLException {
        if (types == null) return null;
        Tupel ret = new Tupel(types);
        ret.read(this);
        return ret;
    }

    /**
     * Read an object from a CTL stream.
     * @return Object data
     * @throws IOException Buffer Error
     * @throws ClassNotFoundException Unknown class type
     * @throws java.lang.reflect.InvocationTargetException Could not invoke method
     * @throws IllegalAccessException Could not maniuplate class
     * @throws InstantiationException Error during construction
     */
    @Override
    public Object readObject() throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException, InvocationTargetException {
        String klass = readString();
        if (klass.equals("")) {
            return null;
        }
        Class toread = Env.AnyObjIdent.get(klass);
        Env.log.log_msg(Logger.INFO, "Read an object of class "+toread.getName());

        @SuppressWarnings("unused")
        int size = readInt();
        return serialRead(toread);
    }
}

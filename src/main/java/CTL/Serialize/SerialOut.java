package CTL.Serialize;

import CTL.Env;
import CTL.Java;
import CTL.Logger;
import CTL.Streams.DataOutputStream2;
import CTL.Types.CTLException;

import ObreLio.ClassInfo;
import ObreLio.TypeTree;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Stack;
import java.util.Vector;

/**
 * CTL Implementation of a OutputStream.
 * CTL specific OutputStream - All delivered output streams
 * are filestruct's TypeSafe-Streams.
 */
public abstract class SerialOut extends DataOutputStream2 {
    public SerialOut(OutputStream out) throws IOException { super(out); }

    /**
     * Write string as bytes to a stream.
     * A trailing zero byte will be added to the written data.
     * @param data String object
     * @throws IOException Buffer errors
     */
    public abstract void writeString(String data) throws IOException;

    /**
     * Write wide string as chars to a stream.
     * A trailing zero char will be added to the written data.
     * @param data String object
     * @throws IOException Buffler Error
     */
    public abstract void writeWString(String data) throws IOException;

    /**
     * Write array as bytes to stream.
     * @param data Array as object
     * @throws IOException Buffler Error
     * @throws IllegalAccessException Could not maniuplate class
     * @throws java.lang.reflect.InvocationTargetException Could not invoke method
     */
    public abstract <T> void writeArray(T data) throws IOException, IllegalAccessException, InvocationTargetException;
    public abstract <T> void __writeArray(T data) throws IOException, IllegalAccessException, InvocationTargetException;

    /**
     * Write serializeable Object as bytes to stream.
     * @param data Data class object
     * @throws java.io.IOException Buffer Errors
     * @throws java.lang.IllegalAccessException Could not maniuplate class
     * @throws java.lang.reflect.InvocationTargetException Could not invoke method
     */
    public abstract void writeObject(Object data) throws IOException, IllegalAccessException, InvocationTargetException, CTLException;

    protected abstract void writeData(Object data) throws IOException, IllegalAccessException, InvocationTargetException, CTLException;

    private static final boolean except = true;
    public void serialWrite(Object data) throws IOException, IllegalAccessException, InvocationTargetException, CTLException {
        if (data == null) throw new CTLException("No data to write");

        Env.log.log_msg(Logger.DBG, "serialWrite(): "+ data.getClass().getName());
        if (data instanceof String) writeString((String)data);
        else if (data.getClass().isArray()) writeArray(data);
        else if (data instanceof Boolean) writeBoolean((Boolean)data);
        else if (data instanceof Byte) writeByte((Byte)data);
        else if (data instanceof Character) writeChar((Character)data);
        else if (data instanceof Double) writeDouble((Double)data);
        else if (data instanceof Float) writeFloat((Float)data);
        else if (data instanceof Integer) writeInt((Integer)data);
        else if (data instanceof Long) writeLong((Long)data);
        else if (data instanceof Short) writeShort((Short) data);
        else if (data instanceof LinkedList) Java.writeLinkedList(this, (LinkedList)data);
        else if (data instanceof HashMap) Java.writeHashMap(this, (HashMap)data);
        else if (data instanceof HashSet) Java.writeHashSet(this, (HashSet)data);
        else if (data instanceof Stack) Java.writeStack(this, (Stack)data);
        else if (data instanceof Vector) Java.writeVector(this, (Vector)data);
        else if (data instanceof TypeTree) Java.writeTypeTree(this, (TypeTree)data);
        else {
            ClassInfo cinfo = new ClassInfo(data.getClass());
            if (!cinfo.implementing("CTL.Serialize.Writable")) {
                String msg = "OOStream: Class "+cinfo.fqcn()+" does not implement the Writable-Interface.";
                Env.log.log_msg(Logger.ERR, msg);
                if (except) throw new CTLException(msg);
                return;
            }
            writeData(data);
        }
    }
}

package CTL.Serialize;

import CTL.Env;
import CTL.Logger;
import CTL.RUtil;
import CTL.Types.CTLException;

import ObreLio.Refl;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * CTL OutputStream.
 * CTL specific OutputStream - All delivered output streams
 * are filestruct's TypeSafe-Streams.
 */
public class CTLOut extends SerialOut {
    /**
     * Initialize CTLOut.
     * @param out OutputStream to use
     * @throws IOException on IO Errors
     */
    public CTLOut(OutputStream out) throws IOException {
        super(out);
    }

    /**
     * Write string as bytes to a stream.
     * A trailing zero byte will be added to the written data.
     * @param data String object
     * @throws IOException Buffer errors
     */
    @Override
    public void writeString(String data) throws IOException {
        if (data != null) {
            writeBytes(data);
        }
        writeByte(0);
    }

    /**
     * Write wide string as chars to a stream.
     * A trailing zero char will be added to the written data.
     * @param data String object
     * @throws IOException Buffler Error
     */
    @Override
    public void writeWString(String data) throws IOException {
        if (data != null) {
            writeChars(data);
        }
        writeChar(0);
    }

    /**
     * Write array as bytes to stream.
     * @param data Array as object
     * @throws IOException Buffler Error
     * @throws IllegalAccessException Could not maniuplate class
     * @throws java.lang.reflect.InvocationTargetException Could not invoke method
     */
    @Override
    public <T> void writeArray(T data) throws IOException, IllegalAccessException, InvocationTargetException {
        if (data == null) {
            // The length is read back as a long
            writeLong(0);
            return;
        }
        writeLong(Array.getLength(data));
        __writeArray(data);
    }

    /**
     * Write array as bytes to stream.
     * @param data Array as object
     * @throws IOException Buffer Error
     * @throws IllegalAccessException Could not maniuplate class
     * @throws java.lang.reflect.InvocationTargetException Could not invoke method
     */
    @Override
    public <T> void __writeArray(T data) throws IOException, IllegalAccessException, InvocationTargetException {
        if (data == null) {
            return;
        }
        String type = null;
        try {
            type = Array.get(data, 0).getClass().getName();
        } catch (NullPointerException | ArrayIndexOutOfBoundsException e) {
            type = Refl.arrayType(data.getClass().getName());
        }
        Method m = RUtil.getWriter(type);
        if (m.getName().equals("writeObject")) m = RUtil.serialwr;
        Object[] args = new Object[1];
        for (int i = 0; i < Array.getLength(data); i++) {
            args[0] = Array.get(data, i);
            m.invoke(this, args);
        }
    }

    /**
     * Write serializeable Object as bytes to stream.
     * @param data Data class object
     * @throws IOException Buffer Errors
     * @throws IllegalAccessException Could not maniuplate class
     * @throws java.lang.reflect.InvocationTargetException Could not invoke method
     */
    @Override
    public void writeObject(Object data) throws IOException, IllegalAccessException, InvocationTargetException, CTLException {
        Env.log.log_msg(Logger.DBG, "writeObject() called.");
        if (data == null) {
            writeString("");
            return;
        }
        writeString(Env.AnyObjIdent.get(data.getClass()));
        writeInt(RUtil.objSize(data));
        serialWrite(data);
    }

    @Override
    protected void writeData(Object data) throws IOException, IllegalAccessException , InvocationTargetException, CTLException {
        ((Writable)data).write(this);
    }
}

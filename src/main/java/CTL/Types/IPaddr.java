package CTL.Types;

import CTL.Serialize.SerialIn;
import CTL.Serialize.SerialOut;
import CTL.Serialize.Writable;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

/**
 * IPv6 is a largely expanded address. IPv4 addresses can be embedded into IPv6 addresses by
 * prefixing 96 zeros. This leads to IP addresses like:
 * 0:0:0:0:0:0:127.0.0.1
 * <p/>
 * We parse this using an integer array of six chunks (16bit), and two trailing, specially
 * displayed chunks for IPv4 addresses.
 */
public class IPaddr implements Writable {

    private short[] IP = new short[8];

    public short[] rawIP() {
        return IP;
    }

    public void read(SerialIn in) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException, InvocationTargetException {
        Object[] tmp = in.__readArray(Short.TYPE, null, 8);
        for (int i = 0; i < tmp.length; i++) IP[i] = ((Short) tmp[i]).shortValue();
    }

    public void write(SerialOut out) throws IOException, IllegalAccessException, InvocationTargetException {
        out.__writeArray(IP);
    }

    public IPaddr(InetAddress in) {
        IP = getShortArray(in);
    }

    public IPaddr(int ip) throws UnknownHostException {
        this(setUint32(ip));
    }

    // Constructs short[] from String
    public IPaddr(String text, int unused) {
        if (text == null) return;
        StringTokenizer token = new StringTokenizer(text, ":");
        int m = 0;
        while (token.hasMoreTokens()) {
            String s = token.nextToken();
            IP[m] = 0;
            for (int n = 0; n < s.length(); n++) {
                int c = Character.digit(s.charAt(n), 16);  // 0 - 9, A - F, a - f
                IP[m] += (c * Math.pow(16, s.length() - 1 - n));
            }
            m++;
        }
    }

    public IPaddr(String host) throws UnknownHostException {
        this(InetAddress.getByName(host));
    }

    public IPaddr() throws UnknownHostException {
        try {
            IP = getShortArray(InetAddress.getLocalHost());
        } catch (UnknownHostException e) {
            IP = getShortArray(InetAddress.getByName("127.0.0.1"));
        }
    }

    public boolean equals(IPaddr ip) {
        if (ip == null) return toString().equals("");
        if (toString().equals(ip.toString())) return true;
        return false;
    }

    public boolean equals(InetAddress ip) {
        short[] test = getShortArray(ip);
        for (int i = 0; i < 8; i++)
            if (test[i] != IP[i]) return false;
        return true;
    }


    public int getUint32() throws UnknownHostException {
        return getUint32(setShortArray(IP));
    }


    // Packs the four IPv4 bytes into one (signed) int, -1 for null.
    public static int getUint32(InetAddress ip) {
        if (ip == null) return -1;
        byte[] adr = ip.getAddress();
        short[] i = new short[4];
        for (int j = 0; j < 4; j++) i[j] = (short) ((adr[j] < 0) ? 256 + (adr[j]) : adr[j]);
        return (i[3] + (i[2] << 8) + (i[1] << 16) + (i[0] << 24));
    }


    // Builds a dotted IPv4 address from a 32bit signed int (java does not have 32 bit unsigned).
    public static InetAddress setUint32(int ip) throws UnknownHostException {
        StringBuffer buf = new StringBuffer();
        for (int i = 32; i <= 8 * 7; i = i + 8) {
            // the int shift wraps at 32, so this extracts one byte per step, highest first
            int t = ((ip << i) >> 8 * 7);
            buf.append((t < 0 ? (256 + t) : t) + (i == 8 * 7 ? "" : "."));
        }
        return InetAddress.getByName(buf.toString());
    }


    public String toString() {
        try {
            byte[] adr = setShortArray(IP).getAddress();
            short[] i = new short[4];
            for (int j = 0; j < 4; j++)
                i[j] = (short) ((adr[j] < 0) ? 256 + (adr[j]) : adr[j]);
            return (i[0] + "." + i[1] + "." + i[2] + "." + i[3]);
        } catch (UnknownHostException e) {
            return ("");
        }
    }

    public InetAddress toInetAddress() throws UnknownHostException {
        return setShortArray(IP);
    }


    public static InetAddress setShortArray(short[] ip) throws UnknownHostException {
        if (ip.length != 8) return null;
        return (setUint32((ip[6] << 16) + (ip[7] & 0xFFFF)));
    }

    public static short[] getShortArray(InetAddress ip) {
        int ip2 = getUint32(ip);
        short[] retval = new short[8];
        retval[6] = (short) (ip2 >> 16);
        retval[7] = (short) ((ip2 << 16) >> 16);
        return retval;
    }

}

package CTL.Comm;

import CTL.Env;
import CTL.Logger;
import CTL.RUtil;
import CTL.Streams.OIStream;
import CTL.Types.CTLException;
import CTL.Types.Header;
import CTL.Types.IPaddr;
import CTL.Types.PeerID;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.channels.Selector;

/**
 * TCP Abstraction layer.
 */
public class TCPCommunicator extends Communicator {
    private IPaddr host = null;
    private int port = 0;
    private Selector sel = null;
    private Socket sock = null;
    private Socket dbgsock = null;
    private final static boolean doWait = true;
    private ServerSocket ssock = null;
    /**
     * Sets HOST.
     * @param host IP to bind to (Also set when connecting)
     */
    public void setHost(IPaddr host) {
        this.host = host;
    }

    public TCPCommunicator() {
        try {
            this.sel = Selector.open();
        } catch (IOException e) {
            RUtil.except(e);
        }
        try {
            this.host = new IPaddr();
        } catch (UnknownHostException e) {}
    }
    public TCPCommunicator(String host, int port, int lport) {
        this();
        this.host = determineIP(host, port);
        this.port = lport;
    }
    public TCPCommunicator(int port) {
        this();
        this.port = port;
    }

    @Override
    public void accept() throws IOException {
        this.sock = this.ssock.accept();
        this.host = new IPaddr(this.sock.getLocalAddress());
    }

    /**
     * Accept the next connection on a communicator of its own, so that one listener serves many peers.
     * @return Communicator connected to the peer
     * @throws IOException on IO errors
     */
    public TCPCommunicator acceptPeer() throws IOException {
        TCPCommunicator peer = new TCPCommunicator(this.port);
        peer.sock = this.ssock.accept();
        peer.host = new IPaddr(peer.sock.getLocalAddress());
        return peer;
    }

    @Override
    public void listen() throws IOException {
        this.ssock = new ServerSocket(this.port, 25);
        this.port = this.ssock.getLocalPort();
        Env.log.log_msg(Logger.DBG1, "Listening on "+this.ssock.getLocalPort()+".");
    }

    /**
     * Get PeerID (IP/Port)
     * @return PeerID (PeerID) Peer Identifier Structure
     */
    @Override
    public PeerID pid() {
        return new PeerID(this.host, this.port);
    }

    @Override
    public void connect(PeerID pid) throws UnknownHostException, IOException {
            this.sock = new Socket(pid.host().toString(), pid.port());
            this.host = new IPaddr(this.sock.getLocalAddress());
            this.port = this.sock.getLocalPort();
    }

    /**
     * Attach the Process debugger.
     * @param dbgHost PeerID of debugger (PeerID)
     */
    private void attachDebugger(PeerID dbgHost) throws UnknownHostException, IOException {
        if (dbgHost == null) {
            Env.log.log_msg(Logger.ERR, "Can not attach NULL debugger.");
            return;
        }
        String host = dbgHost.host().toString();
        int port = dbgHost.port();
        this.dbgsock = new Socket(host, port);
        Env.log.log_msg(Logger.DBG, "Debugger attached from "+host+":"+port+"\n");
    }

    /**
     * Disconnect from another host.
     * @throws IOException on IO errors.
     */
    @Override
    public void close() throws IOException {
        this.sock.close();
        if (this.dbgsock != null) this.dbgsock.close();
    }

    /**
     * Write n bytes AS-IS
     * @param data Data buffer
     * @param len unused
     * @param debug Mirror data to debugging host
     * @throws IOException on IO errors
     */
    @Override
    public void send(final byte [] data, final long len, final boolean debug)
                throws IOException {
        if (debug && Env.debugger != null) {
            sendDebug(data);
        }
        final OutputStream out = this.sock.getOutputStream();
        Env.log.log_msg(Logger.INFO, "Writing "+(data.length - 36)+" bytes.");
        out.write(data);
        out.flush();
    }

    /**
     * Write to Debugger and wait for its continue.
     * @param data Data buffer
     * @throws IOException on IO errors
     */
    public void sendDebug(final byte [] data) throws IOException {
        if (this.dbgsock == null) {
            attachDebugger(Env.debugger);
        }
        final OutputStream out = this.dbgsock.getOutputStream();
        out.write(data);
        out.flush();
        OIStream in;
        try {
            in = new OIStream(this.dbgsock.getInputStream());
            in.serialRead(Header.class);
        } catch (Exception e) {
            Env.log.log_msg(Logger.ERR, "Read error");
            RUtil.except(e);
        }
    }

    /**
     * Read until the buffer is full or the stream ends.
     * @param inp Stream to read from
     * @param buf Buffer to fill
     * @throws IOException on IO errors
     */
    private static void readFully(final InputStream inp, final byte[] buf) throws IOException {
        int off = 0;
        while (off < buf.length) {
            int n = inp.read(buf, off, buf.length - off);
            if (n < 0) break;
            off += n;
        }
    }

    /**
     * Recieve given bytes (Untouched, no header).
     * @param len Bytes to read.
     * @return byte [] with data
     * @throws IOException on IO errors
     */
    @Override
    public byte[] recv(long len) throws IOException, CTLException {
        final InputStream inp;
        inp = this.sock.getInputStream();
        byte[] buf = new byte[(int)len];
        readFully(inp, buf);
        return buf;
    }

    /**
     * Receive BYTES with Headers from given Connection.
     * @return byte [] (Data buffer)
     * @throws IOException on IO errors
     */
    @Override
    public byte[] recv() throws IOException, CTLException {
        byte[] buf;
        Header head;
        try {
            final InputStream inp;
            inp = this.sock.getInputStream();
            final OIStream in = new OIStream(inp);
            head = in.serialRead(Header.class);
            if (head == null) {
                return null;
            }
            if (head.getSize() > 1024*1024*64) {
                Env.log.log_msg(Logger.ERR, "Header size larger than 64MB.");
                System.out.println("Possible header corruption detected.");
                System.exit(42);
            }
            buf = new byte[(int)head.getSize()];
            Env.log.log_msg(Logger.INFO, "Read "+head.getSize()+" bytes.");
            readFully(inp, buf);

            Env.log.log_msg(Logger.DBG2, "recv() Header: "+head);
            final BuffyOut out = new BuffyOut();
            out.o.serialWrite(head);
            if (buf.length > 0) out.o.write(buf, 0, buf.length);
            out.o.flush();
            return out.getBytes();
        } catch (IllegalAccessException e) {
            return null;
        } catch (ClassNotFoundException e) {
            return null;
        } catch (InvocationTargetException e) {
            return null;
        } catch (InstantiationException e) {
            return null;
        }
    }

    /**
     * Determine the IP address to use to reach
     * another host on the given port.
     * @param host Hostname/Addr (String)
     * @param port TCP port to reach (Port)
     * @return IP address
     */
    public static IPaddr determineIP(final String host, final int port) {
        try {
            Socket sock = new Socket(host, port);
            IPaddr ret = new IPaddr(sock.getLocalAddress());
            sock.close();
            return ret;
        } catch (IOException e) {
            return null;
        }
    }
}

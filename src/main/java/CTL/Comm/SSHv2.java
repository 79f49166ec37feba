/*
 * Starts a remote service process over SSH and watches it until it exits. The constructor builds
 * the command line from the Location's path and command, the communicator's host and port, and the
 * group data. run optionally informs the debugger, then opens a JSch session using the user's RSA
 * key and known_hosts when they exist. It runs the command with its output on this console and
 * polls until the channel reaches EOF. Whenever run ends while Env.clean is false, the process
 * exits through notifyErr.
 */
package CTL.Comm;

import CTL.Env;
import CTL.Logger;
import CTL.RUtil;
import CTL.Remote;
import CTL.Types.Header;
import CTL.Types.Location;
import CTL.Types.PeerID;

import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import java.io.File;


public class SSHv2 implements Runnable {

	private String start;

	private Location loc;

	private Communicator comm;

	private final static boolean trace = false;

	/**
	 * Only ~/.ssh/id_rsa is checked; no other key file is looked for.
	 */
	public static boolean hasPrivateKey()
	{ return new File(System.getProperty("user.home") + "/.ssh/id_rsa").exists(); }

	public SSHv2( Location loc, Communicator comm, Env env )
	{
		this.comm = comm;
		this.loc = loc;

		// The remote side receives env.grp.members() through -S and this process's group id plus
		// one through -p.
		start = loc.path() + "/" + loc.cmd() + " -l tcp -h " + comm.pid().host() + " -S " + env.grp.members()
			+ " -f /tmp/service.log" + " -v -L " + comm.pid().port() + " -p " + (env.grp.myID() + 1);

		// This is logged before the debugger option is appended, so the logged command lacks -D.
		Env.log.log_msg(Logger.DBG2, "Starting service with " + start);

		if(Env.debugger != null)
			start += " -D " + Env.debugger.host() + ":" + Env.debugger.port();
	}

	public void run()
	{
		ChannelExec chan;
		Session sess;
		JSch jsch;

		try
		{
			if(loc == null || loc.path() == null || loc.cmd() == null)
			{
				Env.log.log_msg(Logger.ERR, "Location not initialized!");
				throw new RuntimeException("No location to connect to.");
			}

			if(Env.debugger != null)
			{
				BuffyOut out = new BuffyOut();
				PeerID pid = new PeerID(loc.host(), loc.port());
				Header head = new Header(pid.size(), Remote.SSH, comm.pid(), -1);
				out.o.serialWrite(head);
				out.o.serialWrite(pid);
				out.o.flush();

				Remote.writeDBG(comm, out.getBytes());
			}

			jsch = new JSch();

			if(hasPrivateKey())
				jsch.addIdentity(System.getProperty("user.home") + "/.ssh/id_rsa");

			String hosts = System.getProperty("user.home") + "/.ssh/known_hosts";
			if(new File(hosts).exists())
				jsch.setKnownHosts(hosts);
			else
				Env.log.log_msg(Logger.ERR, hosts + ": No such file or directory.");

			Env.log.log_msg(Logger.INFO, loc.toString());

			// A missing user falls back to the local login name, and the Location itself is
			// updated.
			if(loc.user == null)
				loc.user = System.getProperty("user.name");

			sess = jsch.getSession(loc.user, loc.host(), loc.port());
			loc.setPassword(sess);
			sess.connect();

			chan = (ChannelExec) sess.openChannel("exec");
			if(chan == null)
			{
				Env.log.log_msg(Logger.ERR, "Session could not be opened.");
				throw new RuntimeException("SSH connection refused.");
			}

			chan.setCommand(start);
			chan.connect();

			// EOF immediately after connecting is reported as a reset connection.
			if(chan.isEOF())
				throw new RuntimeException("SSH connection reset.");

			chan.setOutputStream(System.out, true);
			chan.setErrStream(System.err, true);

			Env.log.log_msg(Logger.INFO, "Service spawned via SSH.");

			// Polls every 500 ms, so run blocks for the whole life of the remote process and needs
			// its own thread.
			while(!chan.isEOF())
				Thread.sleep(500);

			sess.disconnect();
		}
		catch(Exception e)
		{
			// Exceptions are only logged here; the finally block still decides whether to abort.
			Env.log.log_msg(Logger.ERR, RUtil.stackTrace(e));
		}
		finally
		{			
		    // Returning from finally skips the abort when shutdown is clean. Otherwise notifyErr
		    // ends the process with status 1.
		    if(Env.clean)
			return;
		    
		    System.out.println("Unexpected termination of remote service.");
		    comm.notifyErr();
		}
	}
}

/*
 * Plays the parent of a service-mode Group: the test listens on a free port, starts the Group on a
 * background thread with that port after -L, accepts the connection the service makes back and
 * trades handshakes with it. After the thread joins, it checks the member id and group size from
 * -p and -S, the parent's id at slot 0, the service's entry in Env.map and that the log file was
 * written.
 */
package CTL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import CTL.Comm.TCPCommunicator;
import CTL.Types.GroupInfo;

import java.io.File;

import org.junit.After;
import org.junit.Test;

/** The service mode's command line, as SSHv2 writes it: the service connects back and shakes hands. */
public class ServiceModeTest {
	@After
	public void quietLog() {
		Env.log = new Logger("/tmp/ctl", Logger.WARN);
	}

	@Test(timeout = 20000)
	public void theServiceConnectsBackAsTheMemberItsOptionsName() throws Exception {
		TCPCommunicator parent = new TCPCommunicator(0);
		parent.listen();
		File log = File.createTempFile("service", ".log");
		final String[] args = { "-l", "tcp", "-h", "127.0.0.1", "-S", "3", "-f", log.getPath(), "-v",
			"-L", "" + parent.pid().port(), "-p", "2" };
		final Group[] service = new Group[1];
		Thread t = new Thread() {
			public void run() {
				try {
					service[0] = new Group(args);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		};
		t.start();
		TCPCommunicator comm = parent.acceptPeer();
		// The parent writes its handshake before reading the service's, and only then joins the
		// thread that is still inside the Group constructor.
		Remote.writeHS(new GroupInfo(parent.pid(), 5), comm);
		GroupInfo theirs = Remote.readHS(comm);
		t.join();
		assertEquals(2, service[0].myID());
		assertEquals(3, service[0].members());
		assertEquals(5, service[0].grp[0].id());
		assertEquals(theirs.id(), service[0].myInfo().id());
		assertTrue(Env.map.getObj((int) theirs.id()) == service[0]);
		assertTrue(log.length() > 0);
		comm.close();
	}
}

/*
 * Runs Example.Client3 in a folder set up with user@localhost, the absolute path of
 * bin/ctl-service and "tcp", then checks the client's output. It also scans the command lines of
 * all OS processes for an Example.Server started with the chosen -L port. The two tests differ in
 * whether "-L port" is passed as one argument or as two.
 */
package Jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.After;
import org.junit.Test;

/** J17: a client starts its service over SSH (bin/ctl-service on this machine's sshd) and stops it. */
public class ServiceTest {
	private final Forks forks = new Forks();

	@After
	public void end() {
		forks.end();
	}

	/**
	 * A process whose command line cannot be read counts as "", which never matches; \b keeps port
	 * 4000 from matching a server on 40001.
	 */
	private static boolean serviceRuns(int port) {
		return ProcessHandle.allProcesses().anyMatch(p -> p.info().commandLine().orElse("")
			.matches(".*Example\\.Server .*-L " + port + "\\b.*"));
	}

	@Test(timeout = 90000)
	public void client3StartsItsServiceOverSshAndStopsItCleanly() throws Exception {
		int port = Forks.freePort();
		File dir = Forks.folder(System.getProperty("user.name") + "@localhost:"
			+ new File("bin/ctl-service").getAbsolutePath() + " tcp");
		String out = forks.run(dir, 60, null, "Example.Client3", "-L " + port);
		Forks.assertInOrder(out, "Test: true", "3 + 4 = 8", "MyRef: 3, foo", "MyRef: 10, call-by-reference!",
			"Total execution time", "Clean termination.");
		// Waits up to 50 times 200 ms (10 s) for the service to end before asserting.
		for (int i = 0; i < 50 && serviceRuns(port); i++)
			Thread.sleep(200);
		assertFalse("the service still runs", serviceRuns(port));
	}

	@Test(timeout = 90000)
	public void theListenPortMayFollowTheOptionAsAnArgumentOfItsOwn() throws Exception {
		int port = Forks.freePort();
		File dir = Forks.folder(System.getProperty("user.name") + "@localhost:"
			+ new File("bin/ctl-service").getAbsolutePath() + " tcp");
		Process client = forks.start(dir, null, "Example.Client3", "-L", "" + port);
		boolean seen = false;
		// Polls every 50 ms while the client lives, so a service seen at any moment passes even if
		// it has ended before the client exits.
		while (!seen && client.isAlive()) {
			seen = serviceRuns(port);
			Thread.sleep(50);
		}
		client.waitFor();
		assertTrue("no service with -L " + port, seen);
		Forks.assertInOrder(Forks.output(dir, "Example.Client3"), "3 + 4 = 8", "Clean termination.");
	}
}

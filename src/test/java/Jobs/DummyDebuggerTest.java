/*
 * Starts a private Xvfb, a node and Debug.DummyDebugger in a client folder. DISPLAY and
 * XENVIRONMENT are set so that the xterm the debugger opens writes its window to xterm.out. The
 * test waits for Client3's lines in that log, kills the debugger's child processes as a closed
 * window would, and then checks the debugger's output for its message summary and byte count.
 */
package Jobs;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

/** J18: Debug.DummyDebugger runs Client3 in an xterm (on an Xvfb of the test's own) against a node. */
public class DummyDebuggerTest {
	private final Forks forks = new Forks();
	private Process xvfb;

	@After
	public void end() {
		forks.end();
		if (xvfb != null)
			xvfb.destroyForcibly();
	}

	@Test(timeout = 90000)
	public void dummyDebuggerPrintsEachMessageOfClient3AndTheBytesReceived() throws Exception {
		// With -displayfd 1, Xvfb writes its display number to stdout once it is ready, so the
		// readLine below waits for it.
		xvfb = new ProcessBuilder("Xvfb", "-displayfd", "1", "-nolisten", "tcp")
			.redirectError(ProcessBuilder.Redirect.DISCARD).start();
		String display = new BufferedReader(new InputStreamReader(xvfb.getInputStream())).readLine();
		int port = Forks.freePort();
		forks.node(Forks.folder(), port);
		File dir = Forks.folder("localhost:" + port + " dmn");
		// xterm logs what its window shows to xterm.out
		File res = new File(dir, "xterm.res");
		new File(dir, "xterm.out").createNewFile();
		Files.write(res.toPath(), ("XTerm*logging: true\nXTerm*logFile: " + new File(dir, "xterm.out") + "\n").getBytes());
		Map<String, String> env = new HashMap<String, String>();
		env.put("DISPLAY", ":" + display);
		env.put("XENVIRONMENT", res.getPath());

		Process dbg = forks.start(dir, env, "Debug.DummyDebugger");
		// awaitOutput appends ".out" to the name, so this polls dir/xterm.out, the log file set in
		// the resource file.
		Forks.awaitOutput(dir, "xterm", 40, "Test: true", "3 + 4 = 8", "MyRef: 3, foo",
			"MyRef: 10, call-by-reference!", "Clean termination.");
		// the user closes the xterm window
		dbg.children().forEach(ProcessHandle::destroy);
		// Each line gives a message size and kind, and the byte total is fixed; a change in the
		// wire format changes these numbers.
		Forks.awaitOutput(dir, "Debug.DummyDebugger", 20, "New connection from", "0: 74 RMI", "0: 71 RMI",
			"0: 59 RMI", "0: 81 RMI", "0: 59 RMI", "0: 0 Other", "Received 572 bytes.");
	}
}

/*
 * Runs the project's test and tool main classes as separate programs through Forks and checks what
 * they print, the files they write and, for the NIO pair, connections on local port 1337. Each
 * test works in a fresh folder from Forks.folder() and starts its programs through the instance's
 * Forks. The pending-connect test first fills the backlog of its own ServerSocket, so the client's
 * connect cannot finish until the test accepts the queued sockets.
 */
package Jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import org.junit.After;
import org.junit.Test;

/** J23 (HexDumper), J26 and J27: the test and tool programs, each run as its user runs it. */
public class SelfTestsTest {
	/**
	 * JUnit makes a new instance for each test, so every test has its own Forks.
	 */
	private final Forks forks = new Forks();

	/**
	 * JUnit runs this after every test, whether it passed or failed.
	 */
	@After
	public void end() {
		forks.end();
	}

	@Test(timeout = 60000)
	public void vaultEndianessAndNioTestsPass() throws Exception {
		File dir = Forks.folder();
		Forks.assertInOrder(forks.run(dir, 30, null, "junit.textui.TestRunner", "Test.TVault"), "OK (1 test)");
		// The runner can report OK while TVault still logs an exception to test.log, so the log is
		// checked too.
		assertFalse(new String(Files.readAllBytes(new File(dir, "test.log").toPath())).contains("Exception"));
		// Writer must finish before Reader starts, because Reader reads what Writer left in the
		// same folder.
		forks.run(dir, 30, null, "Test.endianess.Writer");
		assertEquals("1337\n1337.1337\nleetness\n", forks.run(dir, 30, null, "Test.endianess.Reader"));

		// Started rather than run, because the server keeps running while the client connects.
		forks.start(dir, null, "Test.nio.Server");
		// Tries up to 200 connects 100 ms apart (about 20 s); the first one that succeeds is
		// closed at once and ends the wait.
		for (int i = 0; ; i++) {
			try (Socket s = new Socket("localhost", 1337)) {
				break;
			} catch (IOException e) {
				assertTrue("Test.nio.Server does not listen", i < 200);
				Thread.sleep(100);
			}
		}
		Forks.assertInOrder(forks.run(dir, 30, null, "Test.nio.NIOClient"), "finishConnect(): true", "Connection established.");
		// Two peer lines are expected: one for the readiness probe above and one for NIOClient.
		Forks.awaitOutput(dir, "Test.nio.Server", 10, "null/127.0.0.1:", "null/127.0.0.1:");
	}

	@Test(timeout = 60000)
	public void nioClientWaitsForAConnectThatIsStillPending() throws Exception {
		// Binding retries up to 100 times, 100 ms apart, since a server from an earlier test can
		// still hold port 1337.
		ServerSocket late = null;
		for (int i = 0; late == null; i++)
			try {
				late = new ServerSocket(1337, 1);
			} catch (BindException e) {
				assertTrue("port 1337 stays in use", i < 100);
				Thread.sleep(100);
			}
		// a server that accepts late: with its backlog full, the client's connect stays pending
		List<Socket> queued = new ArrayList<Socket>();
		try {
			// Connects with a 300 ms timeout until one times out; those that connected stay queued
			// and unaccepted and are kept open, so the backlog stays full.
			for (boolean full = false; !full; ) {
				Socket s = new Socket();
				try {
					s.connect(new InetSocketAddress(InetAddress.getLocalHost(), 1337), 300);
					queued.add(s);
				} catch (SocketTimeoutException e) {
					s.close();
					full = true;
				}
			}
			File dir = Forks.folder();
			forks.start(dir, null, "Test.nio.NIOClient");
			// Before anything is accepted, NIOClient must report both connect() and
			// finishConnect() as false.
			Forks.awaitOutput(dir, "Test.nio.NIOClient", 20, "connect(): false\nfinishConnect(): false\n");
			// Accepts as many connections as were queued, which frees room in the backlog so the
			// client's pending connect can complete.
			for (int i = 0; i < queued.size(); i++)
				late.accept().close();
			Forks.awaitOutput(dir, "Test.nio.NIOClient", 20, "Connection established.");
		} finally {
			for (Socket s : queued)
				s.close();
			late.close();
		}
	}

	@Test(timeout = 60000)
	public void garveTixAndSelfTestMainsPrintTheirResults() throws Exception {
		File dir = Forks.folder();
		// Links "data" in the fresh folder to the project's data folder, so the GarveTix mains
		// find it by a relative path.
		Files.createSymbolicLink(new File(dir, "data").toPath(), new File("data").getAbsoluteFile().toPath());
		assertEquals("Mustermann Beispiel\n", forks.run(dir, 30, null, "GarveTix.Template"));
		forks.run(dir, 30, null, "GarveTix.Files");
		// GarveTix.Files writes /tmp/test, outside the test folder.
		assertEquals("%name% %name2%\n", new String(Files.readAllBytes(new File("/tmp/test").toPath())));
		assertEquals("[foo, bar, moo]\n", forks.run(dir, 30, null, "GarveTix.Strings"));
		// Only this run gets CLASSPATH set (to Forks.CP), and the count it prints must exceed 200.
		String classes = forks.run(dir, 60, Collections.singletonMap("CLASSPATH", Forks.CP), "GarveTix.Classes");
		assertTrue(classes, Integer.parseInt(classes.trim()) > 200);

		// Logger must print 3 to 6 digits and a newline.
		assertTrue(forks.run(dir, 30, null, "CTL.Logger").matches("\\d{3,6}\n"));
		double t = Double.parseDouble(forks.run(dir, 30, null, "CTL.Timer"));
		// Timer must print a value of at least 0.1 and below 1.
		assertTrue("" + t, t >= 0.1 && t < 1);
		assertEquals(0, forks.start(dir, null, "CTL.MessageQueue").waitFor());
		Forks.assertInOrder(forks.run(dir, 30, null, "CTL.RUtil"), "127.0.0.1:347784\n", "127.0.0.1:0\n",
			"127.0.0.1:0\n", "737834\n", "-1\n");
	}

	@Test(timeout = 60000)
	public void garveTixClassesScansTheClassPathItRunsOn() throws Exception {
		// Test.TClient, on the blacklist, in a jar ahead of the classes (which lack the libraries some of them need)
		File dir = Forks.folder(), src = new File(dir, "TClient.java"), jar = new File(dir, "tclient.jar");
		// The static initializer prints a line, so any load of this class would show up in the
		// program's output.
		Files.write(src.toPath(), "package Test; public class TClient { static { System.out.println(\"TClient loaded\"); } }".getBytes());
		// A result of 0 means the compile succeeded; the class lands in dir/Test/TClient.class,
		// where the jar step reads it.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.getPath(), src.getPath()));
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			out.putNextEntry(new JarEntry("Test/"));
			out.putNextEntry(new JarEntry("Test/TClient.class"));
			out.write(Files.readAllBytes(new File(dir, "Test/TClient.class").toPath()));
		}
		// no CLASSPATH: the -cp flag names the class path
		String classes = forks.run(dir, 60, null, "-cp", jar + File.pathSeparator + Forks.CLASSES, "GarveTix.Classes");
		// A "TClient loaded" line would break the digits-only match, so this also proves the
		// blacklisted class was never loaded.
		assertTrue(classes, classes.matches("\\d+\n"));
	}

	@Test(timeout = 60000)
	public void garveTixFilesKeepBlankLinesReportAFailedWriteAndProcessReadsLongOutput() throws Exception {
		File tmpl = new File(Forks.folder(), "letter.tmpl");
		Files.write(tmpl.toPath(), "Dear %name%,\n\nthanks.\n".getBytes());
		// The exact match requires readAll to keep the empty middle line.
		assertEquals("Dear %name%,\n\nthanks.\n", GarveTix.Files.readAll(tmpl.getPath()));
		try {
			// The parent folders do not exist, so the write must throw; the empty catch below is
			// the passing path.
			GarveTix.Files.writeAll(new File(tmpl.getParentFile(), "no/such/folder").getPath(), "text");
			fail("a failed write passes for a written file");
		} catch (RuntimeException e) {
		}
		// more than a pipe holds
		String out = GarveTix.Process.exec("seq 1 100000");
		// Checking both ends catches output that was cut off.
		assertTrue(out.startsWith("1\n2\n") && out.endsWith("\n99999\n100000\n"));
	}

	@Test(timeout = 60000)
	public void hexDumperPrintsRowsOfSixteen() throws Exception {
		// Each row holds sixteen bytes in hex, followed by their characters; the short last row is
		// padded with spaces so its text column lines up, and 0A shows as '.'.
		assertEquals("00000001 41 41 41 41 41 41 41 41 41 41 41 41 41 41 41 41  AAAAAAAAAAAAAAAA\n"
			+ "00000010 46 47 48 20 0A                                   FGH .\n",
			forks.run(Forks.folder(), 30, null, "Tools.HexDumper"));
	}
}

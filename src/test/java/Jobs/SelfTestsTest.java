package Jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;

/** J23 (HexDumper), J26 and J27: the test and tool programs, each run as its user runs it. */
public class SelfTestsTest {
	private final Forks forks = new Forks();

	@After
	public void end() {
		forks.end();
	}

	@Test(timeout = 60000)
	public void vaultEndianessAndNioTestsPass() throws Exception {
		File dir = Forks.folder();
		Forks.assertInOrder(forks.run(dir, 30, null, "junit.textui.TestRunner", "Test.TVault"), "OK (1 test)");
		assertFalse(new String(Files.readAllBytes(new File(dir, "test.log").toPath())).contains("Exception"));
		forks.run(dir, 30, null, "Test.endianess.Writer");
		assertEquals("1337\n1337.1337\nleetness\n", forks.run(dir, 30, null, "Test.endianess.Reader"));

		forks.start(dir, null, "Test.nio.Server");
		for (int i = 0; ; i++) {
			try (Socket s = new Socket("localhost", 1337)) {
				break;
			} catch (IOException e) {
				assertTrue("Test.nio.Server does not listen", i < 200);
				Thread.sleep(100);
			}
		}
		Forks.assertInOrder(forks.run(dir, 30, null, "Test.nio.NIOClient"), "finishConnect(): true", "Connection established.");
		Forks.awaitOutput(dir, "Test.nio.Server", 10, "null/127.0.0.1:", "null/127.0.0.1:");
	}

	@Test(timeout = 60000)
	public void garveTixAndSelfTestMainsPrintTheirResults() throws Exception {
		File dir = Forks.folder();
		Files.createSymbolicLink(new File(dir, "data").toPath(), new File("data").getAbsoluteFile().toPath());
		assertEquals("Mustermann Beispiel\n", forks.run(dir, 30, null, "GarveTix.Template"));
		forks.run(dir, 30, null, "GarveTix.Files");
		assertEquals("%name% %name2%\n", new String(Files.readAllBytes(new File("/tmp/test").toPath())));
		assertEquals("[foo, bar, moo]\n", forks.run(dir, 30, null, "GarveTix.Strings"));
		String classes = forks.run(dir, 60, Collections.singletonMap("CLASSPATH", Forks.CP), "GarveTix.Classes");
		assertTrue(classes, Integer.parseInt(classes.trim()) > 200);

		assertTrue(forks.run(dir, 30, null, "CTL.Logger").matches("\\d{3,6}\n"));
		double t = Double.parseDouble(forks.run(dir, 30, null, "CTL.Timer"));
		assertTrue("" + t, t >= 0.1 && t < 1);
		assertEquals(0, forks.start(dir, null, "CTL.MessageQueue").waitFor());
		Forks.assertInOrder(forks.run(dir, 30, null, "CTL.RUtil"), "127.0.0.1:347784\n", "127.0.0.1:0\n",
			"127.0.0.1:0\n", "737834\n", "-1\n");
	}

	@Test(timeout = 60000)
	public void hexDumperPrintsRowsOfSixteen() throws Exception {
		assertEquals("00000001 41 41 41 41 41 41 41 41 41 41 41 41 41 41 41 41  AAAAAAAAAAAAAAAA\n"
			+ "00000010 46 47 48 20 0A                                   FGH .\n",
			forks.run(Forks.folder(), 30, null, "Tools.HexDumper"));
	}
}

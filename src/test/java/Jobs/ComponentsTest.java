/*
 * Starts one Example.Server node for the whole class on a free port, plus a client folder whose
 * locs.txt names it. Each test then runs an example client in its own JVM and checks its printed
 * lines in order. Some tests also poll the node's own output file for what it printed while
 * serving. Client4 gets a separate node on a fixed port, reached through a hosts file. The Crypto
 * test recomputes the cipher from the key file to check the bytes the node wrote.
 */
package Jobs;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** J3-J6, J10, J12-J15, J19: each sample component answers its example client through a node. */
public class ComponentsTest {
	private static final Forks forks = new Forks();
	private static File node, client;
	private static int port;

	@BeforeClass
	public static void startNode() throws Exception {
		port = Forks.freePort();
		node = Forks.folder();
		forks.node(node, port);
		client = Forks.folder("localhost:" + port + " dmn");
	}

	@AfterClass
	public static void end() {
		forks.end();
	}

	private static String run(String main, String... args) throws Exception {
		// Each client gets up to 40 seconds, and its output goes to client/MAIN.out, so different
		// mains keep separate files.
		return forks.run(client, 40, null, main, args);
	}

	@Test(timeout = 60000)
	public void client2ReadsAsynchronousResults() throws Exception {
		Forks.assertInOrder(run("Example.Client2"), "4 + 5 = 9", "staticMethod", "Clean termination.");
	}

	@Test(timeout = 60000)
	public void client3CallsStaticInstanceAndByReference() throws Exception {
		// "-L 0" reaches the client as one argument.
		Forks.assertInOrder(run("Example.Client3", "-L 0"), "Test: true", "3 + 4 = 8", "MyRef: 3, foo",
			"MyRef: 10, call-by-reference!", "Clean termination.");
	}

	@Test(timeout = 60000)
	public void client4ReachesTheFixedNodeThroughTheHostsFile() throws Exception {
		File dir = Forks.folder();
		Files.write(new File(dir, "hosts").toPath(), "127.0.0.1 node.example\n".getBytes());
		// Port 2789 is fixed, so this test fails if another process holds it. The node and the
		// client share dir.
		forks.node(dir, 2789);
		String out = forks.run(dir, 40, Collections.singletonMap("JAVA_TOOL_OPTIONS",
			"-Djdk.net.hosts.file=" + new File(dir, "hosts")), "Example.Client4");
		Forks.assertInOrder(out, "Test: true", "3 + 4 = 8", "Clean termination.");
	}

	@Test(timeout = 60000)
	public void client5JoinsANodeByHostAndPort() throws Exception {
		Forks.assertInOrder(run("Example.Client5", "" + port), "Test: true", "3 + 4 = 8");
	}

	@Test(timeout = 60000)
	public void client9GetsWhatTheDefaultPackagesAddGives() throws Exception {
		// _default.Add.add returns null: nothing comes back, and the proxy gives its failure value
		Forks.assertInOrder(run("Example.Client9"), "3 + 4 = " + Integer.MIN_VALUE, "Clean termination.");
	}

	@Test(timeout = 60000)
	public void client11SendsArraysThereAndBack() throws Exception {
		// The second array prints with the default toString, so only its type prefix is checked.
		Forks.assertInOrder(run("Example.Client11"), "[foo, bar, moo]", "[LImpl.Types.DoubleDash;@", "Clean termination.");
	}

	@Test(timeout = 60000)
	public void client12PassesAnyObjToTheNode() throws Exception {
		Forks.assertInOrder(run("Example.Client12"), "Clean termination.");
		// What Client12 passed is printed by the node, so the test polls Example.Server.out in the
		// node's folder for up to 10 seconds.
		Forks.awaitOutput(node, "Example.Server", 10, "bar\n12\n3.0\nDouble value: 0.0; Float value: 0.0");
	}

	@Test(timeout = 60000)
	public void cryptoEnciphersAFileOnTheNode() throws Exception {
		// Fixed paths under /tmp that Example.Crypto also uses. The clear text is written fresh,
		// and the old cipher file is removed so that the wait below only sees new output.
		File clear = new File("/tmp/text.tmp"), key = new File("/tmp/key.tmp"), enc = new File("/tmp/enc.tmp");
		byte[] text = "Attack at dawn!\n".getBytes();
		Files.write(clear.toPath(), text);
		enc.delete();
		try {
			Forks.assertInOrder(run("Example.Crypto"), "Clean termination.");
			// createKey and encrypt are void: the client does not wait for the node to run them
			for (int i = 0; i < 100 && enc.length() < text.length; i++)
				Thread.sleep(100);
			String[] k = new String(Files.readAllBytes(key.toPath())).trim().split("\\s+");
			byte[] expected = new byte[text.length];
			// The key file's first number is the modulus, and the rest repeat as offsets. For a
			// key "256 3 5", byte 65 at i=0 becomes (65+3)%256=68, and at i=1 the offset 5 is
			// used. The byte cast wraps any sum above 127.
			for (int i = 0; i < text.length; i++)
				expected[i] = (byte) ((text[i] + Integer.parseInt(k[1 + i % (k.length - 1)])) % Integer.parseInt(k[0]));
			assertArrayEquals(expected, Files.readAllBytes(enc.toPath()));
		} finally {
			clear.delete();
			key.delete();
			enc.delete();
		}
	}

	@Test(timeout = 60000)
	public void gslSendsATupelAndCArrayAndPrintsWhatLinalgGives() throws Exception {
		Forks.assertInOrder(run("Example.GSL"), "solve_QR: null", "Clean termination.");
	}

	@Test(timeout = 60000)
	public void proxiesUseTheProcessTheyAreGiven() throws Exception {
		Forks.assertInOrder(run("Jobs.ExplicitProcesses"), "lib: 4 + 5 = 9", "made on the node: true",
			"foobar on the node: staticMethod", "Clean termination.");
	}

	@Test(timeout = 60000)
	public void theOtherProxiesAnswerLibraryCalls() throws Exception {
		Forks.assertInOrder(run("Jobs.LibraryCalls"), "[true, false]", "[-1, 2]", "[a, z]", "[-0.5, 1.0E300]",
			"[1.5]", "[-3, 4]", "[1099511627776]", "[-7, 8]", "rr: [5]", "calcPI: NaN", "registry: null",
			"vault: [blah, moongoo]", "Clean termination.");
		// The node prints the exception text that LibraryCalls sends through
		// GroupCI.recvException.
		Forks.awaitOutput(node, "Example.Server", 10, "Remote exception: reported by LibraryCalls");
	}
}

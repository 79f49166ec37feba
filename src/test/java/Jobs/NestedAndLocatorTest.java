package Jobs;

import java.io.File;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** J8, J9, J11, J16: calls nested inside a node, and finding a process by CTL_LOC and the locator. */
public class NestedAndLocatorTest {
	private static final Forks forks = new Forks();
	private static String loc;
	private static File client;

	@BeforeClass
	public static void startNode() throws Exception {
		int port = Forks.freePort();
		loc = "localhost:" + port + " dmn";
		// the node's own locs.txt points at itself, for the calls it makes while serving
		forks.node(Forks.folder(loc), port);
		client = Forks.folder(loc);
	}

	@AfterClass
	public static void end() {
		forks.end();
	}

	@Test(timeout = 60000)
	public void client7GetsTheResultOfACallTheNodeMakesWhileServingIt() throws Exception {
		Forks.assertInOrder(forks.run(client, 40, null, "Example.Client7"), "3 + 4 = 8", "Clean termination.");
	}

	@Test(timeout = 60000)
	public void client10GetsPiThroughThreeNestedCalls() throws Exception {
		Forks.assertInOrder(forks.run(client, 40, null, "Example.Client10"), "3.141592653589793", "Clean termination.");
	}

	@Test(timeout = 60000)
	public void client8FindsItsProcessInLocsTxt() throws Exception {
		Forks.assertInOrder(forks.run(client, 40, null, "Example.Client8"), "Hello World!", "Clean termination.");
	}

	@Test(timeout = 60000)
	public void client8FindsItsProcessThroughCtlLocAndTheLocator() throws Exception {
		String out = forks.run(Forks.folder(), 40, Collections.singletonMap("CTL_LOC", loc), "Example.Client8");
		Forks.assertInOrder(out, "Hello World!", "Clean termination.");
	}

	@Test(timeout = 60000)
	public void resManPrintsWhatTheLocatorAnswers() throws Exception {
		// CTL_LocatorCTLI.get answers null for every name
		Forks.assertInOrder(forks.run(client, 40, null, "Example.ResMan"), "null\nnull\nnull\n", "Clean termination.");
	}
}

/*
 * Starts an Example.Server node on a free port in one temporary folder. It then runs
 * Example.Client1 in a second folder whose locs.txt names that node as a dmn location, and checks
 * that the client's results appear in order up to "Clean termination."
 */
package Jobs;

import java.io.File;

import org.junit.After;
import org.junit.Test;

/** J2: a node and Example.Client1, each in a JVM of its own. */
public class Client1Test {
	private final Forks forks = new Forks();

	@After
	public void end() {
		forks.end();
	}

	@Test(timeout = 60000)
	public void client1GetsMatheAndEvCalcResultsFromANode() throws Exception {
		int port = Forks.freePort();
		forks.node(Forks.folder(), port);
		File client = Forks.folder("localhost:" + port + " dmn");
		String out = forks.run(client, 40, null, "Example.Client1");
		Forks.assertInOrder(out, "Tst: staticMethod", "4 + 5 = 9", "3 - 2 = 1", "2 * 3 = 6", "6 / 2 = 3",
			"1 + 1 + 1 = 3", "ln(e) = 1.0", "ln(e) = 0.99999994", "Double value: 1.0; Float value: 0.99999994",
			"getFoo() = \n", "getFoo() = bar\n", "getFoo() = foo\n", "1 + 1 = 3", "2 + 3 = 8",
			"1.0 + 1.0 = 2.0", "0 1 2", "Clean termination.");
	}
}

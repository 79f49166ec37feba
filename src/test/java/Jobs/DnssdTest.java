/*
 * Creates a network namespace named after this JVM's pid and brings up its loopback with
 * multicast. It runs CTL.Comm.DNSSD's main inside the namespace and checks its combined output,
 * and the namespace is deleted after each test. Needs the ip tool and the right to add namespaces.
 */
package Jobs;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.After;
import org.junit.Test;

/** J25: CTL.Comm.DNSSD in a network namespace of its own, whose loopback carries the multicast. */
public class DnssdTest {
	private static final String NS = "ctl-dnssd-" + ProcessHandle.current().pid();

	private static int ip(String... args) throws Exception {
		String[] cmd = new String[args.length + 1];
		cmd[0] = "ip";
		System.arraycopy(args, 0, cmd, 1, args.length);
		// Returns ip's exit code, with its output on the test's own console.
		return new ProcessBuilder(cmd).inheritIO().start().waitFor();
	}

	@After
	public void end() throws Exception {
		ip("netns", "del", NS);
	}

	@Test(timeout = 60000)
	public void registersTwoServicesAndResolvesFooRI() throws Exception {
		assertEquals(0, ip("netns", "add", NS));
		// Multicast must be on for the loopback to carry the service announcements inside the
		// namespace.
		assertEquals(0, ip("netns", "exec", NS, "ip", "link", "set", "lo", "up", "multicast", "on"));
		File dir = Forks.folder();
		Process p = new ProcessBuilder("ip", "netns", "exec", NS, "java", "-cp", Forks.CP, "CTL.Comm.DNSSD")
			.directory(dir).redirectErrorStream(true).start();
		// readAllBytes returns only once DNSSD closes its output, so the test's 60-second timeout
		// is the only bound on the wait.
		String out = new String(p.getInputStream().readAllBytes());
		Forks.assertInOrder(out, "DNSSD Registration object\nDNSSD Registration object\nnull\n127.0.0.1:4850 dmn\n");
	}
}

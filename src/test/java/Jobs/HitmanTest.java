/*
 * Builds a www folder with a text file and a shell CGI script, starts Hitman.HTTP.Server there and
 * reads the address it prints. It then fetches three paths with Hitman.HTTP.Client and compares
 * the client's whole output. HURL's own main must exit with 0. One in-process test checks URL
 * parsing and IOUtil.slurp on a reader shorter than the length asked for.
 */
package Jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

/** J24: Hitman.HTTP.Server serves ./www (a text file and a .cgi) to Hitman.HTTP.Client; Hitman.HURL's self-test. */
public class HitmanTest {
	private final Forks forks = new Forks();

	@After
	public void end() {
		forks.end();
	}

	@Test(timeout = 60000)
	public void serverServesTextAndCgiToClient() throws Exception {
		File dir = Forks.folder(), www = new File(dir, "www"), cgi = new File(www, "hi.cgi");
		www.mkdir();
		Files.write(new File(www, "a.txt").toPath(), "plain text\nline 2\n".getBytes());
		Files.write(cgi.toPath(), "#!/bin/sh\necho 'Content-Type: text/plain'\necho\necho cgi\necho\necho end\n".getBytes());
		cgi.setExecutable(true);
		forks.start(dir, null, "Hitman.HTTP.Server");
		// Waits for a newline after "Listening on ", so the address is complete before the next
		// line splits it out.
		Forks.awaitOutput(dir, "Hitman.HTTP.Server", 20, "Listening on ", "\n");
		// The text after "Listening on " is used as host:port.
		String url = "http://localhost:" + Forks.output(dir, "Hitman.HTTP.Server").split("Listening on ")[1].trim();
		assertEquals("Moongoo!\nplain text\nline 2\n\n", forks.run(dir, 20, null, "Hitman.HTTP.Client", url + "/a.txt"));
		assertEquals("Moongoo!\ncgi\n\nend\n\n", forks.run(dir, 20, null, "Hitman.HTTP.Client", url + "/hi.cgi"));
		assertEquals("Moongoo!\njava httpd\n", forks.run(dir, 20, null, "Hitman.HTTP.Client", url + "/"));
		// The server must not log an unrecognized type for any of the three requests.
		assertFalse(Forks.output(dir, "Hitman.HTTP.Server"), Forks.output(dir, "Hitman.HTTP.Server").contains("Unrecognized type"));
	}

	@Test(timeout = 30000)
	public void hurlSelfTestPasses() throws Exception {
		assertEquals(0, forks.start(Forks.folder(), null, "Hitman.HURL").waitFor());
	}

	@Test
	public void aColonInThePathIsNoPortAndAShortBodyEndsAtItsEnd() throws Exception {
		Hitman.HURL url = new Hitman.HURL("http://localhost/a:b.html");
		// The URL gives no port, so 80 is used, and the colon inside the path is not read as a
		// port separator.
		assertEquals(80, url.port());
		assertEquals("/a:b.html", url.path());
		// a reply shorter than its Content-Length
		assertEquals("short", Hitman.IOUtil.slurp(new StringReader("short"), 10));
	}
}

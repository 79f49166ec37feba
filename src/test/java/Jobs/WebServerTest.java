/*
 * Starts Example.WebServer, waits until port 8080 takes a connection, then runs Example.Client6
 * against it and checks its output in order.
 */
package Jobs;

import java.io.File;
import java.io.IOException;
import java.net.Socket;

import org.junit.After;
import org.junit.Test;

/** J7: Example.WebServer (linkage 70, port 8080 as the example fixes it) and Example.Client6. */
public class WebServerTest {
	private final Forks forks = new Forks();

	@After
	public void end() {
		forks.end();
	}

	@Test(timeout = 60000)
	public void client6CallsCTestOverHttp() throws Exception {
		File dir = Forks.folder();
		forks.start(dir, null, "Example.WebServer");
		// Up to 200 probes 100 ms apart, each sending a minimal HTTP/1.0 request; if none
		// connects, the loop simply ends and the Client6 check decides.
		for (int i = 0; i < 200; i++)
			try (Socket s = new Socket("localhost", 8080)) {
				s.getOutputStream().write("GET / HTTP/1.0\r\n\r\n".getBytes());
				break;
			} catch (IOException e) {
				Thread.sleep(100);
			}
		Forks.assertInOrder(forks.run(dir, 40, null, "Example.Client6"), "Test: true", "3 + 4 = 8", "Clean termination.");
	}
}

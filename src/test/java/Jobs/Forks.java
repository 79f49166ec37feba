package Jobs;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

/**
 * Starts the project's programs in JVMs of their own (much of CTL calls System.exit), each in a
 * folder of the test's own, and ends what it started.
 */
public class Forks {
	public static final String CP = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
	public static final File CLASSES = new File("target/classes").getAbsoluteFile();

	private final List<Process> started = new ArrayList<Process>();

	/** A port that is free on this machine. */
	public static int freePort() throws IOException {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** A new folder with the compiled Impl classes (as Example.Server loads them) and these locs.txt lines. */
	public static File folder(String... locs) throws IOException {
		File dir = Files.createTempDirectory("ctl").toFile();
		Files.createSymbolicLink(new File(dir, "Impl").toPath(), new File(CLASSES, "Impl").toPath());
		if (locs.length > 0)
			try (PrintWriter w = new PrintWriter(new File(dir, "locs.txt"))) {
				for (String l : locs)
					w.println(l);
			}
		return dir;
	}

	/** Starts java MAIN ARGS in dir; its output goes to dir/MAIN.out. */
	public Process start(File dir, Map<String, String> env, String main, String... args) throws IOException {
		List<String> cmd = new ArrayList<String>(Arrays.asList("java", "-cp", CP, main));
		cmd.addAll(Arrays.asList(args));
		ProcessBuilder pb = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true)
			.redirectOutput(new File(dir, main + ".out"));
		if (env != null)
			pb.environment().putAll(env);
		Process p = pb.start();
		started.add(p);
		return p;
	}

	/** Runs java MAIN ARGS in dir to its end, at most secs seconds, and returns what it printed. */
	public String run(File dir, int secs, Map<String, String> env, String main, String... args) throws Exception {
		Process p = start(dir, env, main, args);
		if (!p.waitFor(secs, TimeUnit.SECONDS))
			p.destroyForcibly();
		return output(dir, main);
	}

	/** Starts Example.Server on port in dir and waits until it listens. */
	public Process node(File dir, int port) throws Exception {
		Process p = start(dir, null, "Example.Server", "" + port);
		for (int i = 0; i < 200; i++) {
			try (Socket s = new Socket("localhost", port)) {
				return p;
			} catch (IOException e) {
				Thread.sleep(100);
			}
		}
		throw new IOException("The node did not start.");
	}

	/** Asserts that out holds the expected texts in this order. */
	public static void assertInOrder(String out, String... expected) {
		int at = 0;
		for (String e : expected) {
			int i = out.indexOf(e, at);
			assertTrue("'" + e + "' missing or out of order in:\n" + out, i >= 0);
			at = i + e.length();
		}
	}

	/** Waits up to secs seconds until the program MAIN started in dir printed the expected texts in order. */
	public static void awaitOutput(File dir, String main, int secs, String... expected) throws Exception {
		for (int i = 0; i < secs * 10; i++) {
			try {
				assertInOrder(output(dir, main), expected);
				return;
			} catch (AssertionError e) {
				Thread.sleep(100);
			}
		}
		assertInOrder(output(dir, main), expected);
	}

	/** What the program MAIN started in dir printed so far. */
	public static String output(File dir, String main) throws IOException {
		return new String(Files.readAllBytes(new File(dir, main + ".out").toPath()));
	}

	/** Ends every program started here that still runs. */
	public void end() {
		for (Process p : started)
			p.destroyForcibly();
	}
}

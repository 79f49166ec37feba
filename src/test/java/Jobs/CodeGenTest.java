/*
 * Runs CodeGen.Main once for the class, compiles every file it wrote to src/galroVan with the
 * system compiler, and keeps the compiler's messages, minus Note lines, in errors. The tests check
 * that this compile was silent and run example clients against a node that loads the generated
 * classes ahead of the build's. They also compare the generated sources as text: the function
 * numbers each RI wrapper sends against the cases each CI accept switch serves, plus fragments for
 * builtin results and HTTP routing.
 */
package Jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.tools.ToolProvider;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** J20: CodeGen.Main writes proxies into a scratch folder; they compile, agree and serve the clients. */
public class CodeGenTest {
	private static final Forks forks = new Forks();
	private static File src, classes;
	private static String errors;

	@BeforeClass
	public static void generate() throws Exception {
		src = Files.createTempDirectory("ctlgen").toFile();
		classes = new File(src, "classes");
		// CodeGen.Main writes its files under src/galroVan. It gets 60 seconds, and what it prints
		// is not checked.
		forks.run(src, 60, null, "CodeGen.Main", "Impl.Mathe", "Impl.EvCalc", "Impl.CTest", "Impl.CallByReference",
			"Impl.Linalg", "_default.CTL_RegistryCTLI");
		List<String> args = new ArrayList<String>(List.of("-nowarn", "-d", classes.getPath(), "-cp", Forks.CP));
		for (File f : new File(src, "galroVan").listFiles())
			args.add(f.getPath());
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		// Only the error stream is captured and the return code is ignored, so a failed compile
		// shows up only as text in errors.
		ToolProvider.getSystemJavaCompiler().run(null, null, err, args.toArray(new String[0]));
		// Drops each "Note: ..." line, so that a compile with no warnings or errors leaves errors
		// as the empty string the first test expects.
		errors = err.toString().replaceAll("Note: .*\n", "");
	}

	/** A component whose method with a result is builtin. */
	public static class Builtin {
		@CTL.Annotate.builtin
		public int answer() {
			return 42;
		}
	}

	@AfterClass
	public static void end() {
		forks.end();
	}

	private static String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(src, "galroVan/" + name + ".java").toPath()));
	}

	/** Runs MAIN in dir with the generated proxies ahead of the tree's (the second -cp wins). */
	private static String run(File dir, String main) throws Exception {
		// Forks names the output file after its main argument, here "-cp", so every call in the
		// same dir writes and reads dir/-cp.out, and each run overwrites the one before.
		return forks.run(dir, 40, null, "-cp", classes + File.pathSeparator + Forks.CP, main);
	}

	@Test(timeout = 180000)
	public void generatedProxiesCompileAndServeClient1AndClient3() throws Exception {
		assertEquals("", errors);
		assertTrue(new File(src, "galroVan/CTL_Registry.java").exists());
		assertFalse(new File(src, "galroVan/CTL_RegistryCI.java").exists());
		int port = Forks.freePort();
		// The node runs with the generated classes ahead of the build's own, in the same way as
		// run.
		forks.start(Forks.folder(), null, "-cp", classes + File.pathSeparator + Forks.CP, "Example.Server", "" + port);
		// Polls the port at most 200 times, 100 ms apart (about 20 seconds). Unlike Forks.node it
		// does not fail when the node never listens; the client runs that follow fail instead.
		for (int i = 0; i < 200; i++)
			try (Socket s = new Socket("localhost", port)) {
				break;
			} catch (IOException e) {
				Thread.sleep(100);
			}
		File client = Forks.folder("localhost:" + port + " dmn");
		Forks.assertInOrder(run(client, "Example.Client1"), "Tst: staticMethod", "4 + 5 = 9", "3 - 2 = 1", "2 * 3 = 6",
			"6 / 2 = 3", "1 + 1 + 1 = 3", "ln(e) = 1.0", "ln(e) = 0.99999994", "getFoo() = \n", "getFoo() = bar\n",
			"getFoo() = foo\n", "1 + 1 = 3", "2 + 3 = 8", "1.0 + 1.0 = 2.0", "0 1 2", "Clean termination.");
		Forks.assertInOrder(run(client, "Example.Client3"), "Test: true", "3 + 4 = 8", "MyRef: 3, foo",
			"MyRef: 10, call-by-reference!", "Clean termination.");
		Forks.assertInOrder(run(client, "Jobs.ExplicitProcesses"), "lib: 4 + 5 = 9", "made on the node: true",
			"foobar on the node: staticMethod", "Clean termination.");
	}

	@Test(timeout = 60000)
	public void builtinMethodWithAResultReadsWhereToAnswer() throws Exception {
		File dir = Files.createTempDirectory("ctlgen").toFile();
		forks.run(dir, 60, null, "CodeGen.Main", Builtin.class.getName());
		String ci = new String(Files.readAllBytes(new File(dir, "galroVan/CodeGenTest$BuiltinCI.java").toPath()));
		// The accept case for a builtin method with a result reads an rPointer and then a tag
		// before the call, and later uses the pointer's object id.
		Forks.assertInOrder(ci, "case 1:\nrp = in.serialRead(rPointer.class);\ntag = in.readInt();\n", "rp.objID()");
	}

	/** "S3 foobar" for each FID an RI wrapper sends (constructors left out). */
	private static Set<String> sent(String ri) {
		Set<String> ret = new TreeSet<String>();
		// Each chunk starting at a public member yields its first new FID((short)N, "...") and its
		// method name, with a trailing _rr dropped so the asynchronous variant maps to the same
		// name. A chunk containing C"); is a constructor and is skipped. The prefix is S when the
		// FID string ends in S, else I. For example, new FID((short)3, "xS") in "public static int
		// foobar_rr (" gives "S3 foobar".
		for (String m : ri.split("\npublic ")) {
			Matcher fid = Pattern.compile("new FID\\(\\(short\\)(\\d+), \"[^\"]*?(S?)\"\\)").matcher(m);
			Matcher name = Pattern.compile("^[^(]* (\\w+?)(_rr)? \\(").matcher(m);
			if (fid.find() && name.find() && !m.contains("C\");"))
				ret.add((fid.group(2).isEmpty() ? "I" : "S") + fid.group(1) + " " + name.group(1));
		}
		return ret;
	}

	/** "S3 foobar" for each case of the accept's static and instance switches. */
	private static Set<String> served(String ci) {
		Set<String> ret = new TreeSet<String>();
		// Everything from the first static-dispatch case onward; the substring call throws if the
		// CI has no such case.
		String acc = ci.substring(ci.indexOf("case 'S':"));
		// Cases before this else are static (S) and later ones are instance (I). With no else,
		// inst is -1 and every case counts as I.
		int inst = acc.indexOf("\nelse\n{");
		Matcher c = Pattern.compile("case (\\d+):\n(.*?)break;", Pattern.DOTALL).matcher(acc);
		while (c.find()) {
			// The call is looked for only after the last tag read of the case, and a case with no
			// tag read is skipped by the check below.
			String[] after = c.group(2).split("tag = in.readInt\\(\\);\n");
			// Takes the first line that does not mention getObj and ends in ";" with a dotted
			// call, and captures the called name. For example, "ret = Mathe.foobar();" in case 3
			// before the else gives "S3 foobar".
			Matcher call = Pattern.compile("(?m)^(?!.*getObj).*?\\.(\\w+)\\(.*;$").matcher(after[after.length - 1]);
			if (after.length > 1 && call.find())
				ret.add((c.start() < inst ? "S" : "I") + c.group(1) + " " + call.group(1));
		}
		return ret;
	}

	@Test(timeout = 60000)
	public void riSendsTheNumbersThatCiAcceptServes() throws Exception {
		for (String c : new String[] { "Mathe", "EvCalc", "CTest", "CallByReference", "Linalg", "CTL_Registry" }) {
			// For CTL_Registry, one generated file holds both sides, so sent and served both come
			// from CTL_Registry.java.
			String ri = read(c.startsWith("CTL_") ? c : c + "RI"), ci = read(c.startsWith("CTL_") ? c : c + "CI");
			Set<String> sent = sent(ri), served = served(ci);
			// Passes when at least one pair is sent and every sent pair is served. The CI may
			// serve cases that the RI never sends.
			assertTrue(c + ": RI sends " + sent + ", CI serves " + served, !sent.isEmpty() && served.containsAll(sent));
		}
		// solve_QR_ls answers its one non-const argument x in slot 0
		assertTrue(read("LinalgRI").contains("\"non-const arg 2 is \"+foo.ObjectValue(0)"));
	}

	@Test(timeout = 60000)
	public void ciRoutesHttpToTheRiAndKeepsTheProcessItFinds() throws Exception {
		String ci = read("CTestCI");
		// Both the constructor and the static call go through the RI for HTTP as well as DMN
		// linkage.
		Forks.assertInOrder(ci, "case Location.HTTP:\ncase Location.DMN:\nself = new CTestRI(proc);",
			"case Location.HTTP:\ncase Location.DMN:\nreturn CTestRI.system(arg0);");
		// The process made from loc is installed with use() first, and only afterwards does the
		// "loc != null" branch build a new one.
		Forks.assertInOrder(ci, "\nproc = new CTL.Process(loc);\nCTL_Locator.use(proc);", "if (loc != null)\nproc = new");
	}
}

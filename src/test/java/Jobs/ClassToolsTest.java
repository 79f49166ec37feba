/*
 * Runs each class tool in a JVM of its own through Forks and checks its output by ordered
 * fragments, so extra lines between them pass. DotClass.Main graphs the CodeGen package, and the
 * external dot program must render that graph to SVG. A second DotClass run uses a freshly
 * compiled class whose simple name clashes with java.lang.Cloneable. CTLcc prints a C++ header for
 * Impl.CTest, and ClassDumper prints a class's members. Each test's Forks kills what it started
 * once the test ends.
 */
package Jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.tools.ToolProvider;

import org.junit.After;
import org.junit.Test;

/** J21, J22, J23 (ClassDumper): the class tools, each run as a user runs it. */
public class ClassToolsTest {
	private final Forks forks = new Forks();

	@After
	public void end() {
		forks.end();
	}

	@Test(timeout = 60000)
	public void dotClassWritesAGraphThatDotRenders() throws Exception {
		File dir = Forks.folder();
		// DotClass.Main gets the compiled classes folder and a package name, and writes
		// CodeGen.dot into the working folder dir.
		forks.run(dir, 40, null, "DotClass.Main", Forks.CLASSES.getPath(), "CodeGen");
		String dot = new String(Files.readAllBytes(new File(dir, "CodeGen.dot").toPath()));
		Forks.assertInOrder(dot, "digraph CodeGen\n{", "genci [shape=\"circle\", label=\"CodeGen.GenCI\"];", "copyleft", "}");
		// the edges follow the order of the folder listing
		Forks.assertInOrder(dot, "\tgen -> genci;");
		Forks.assertInOrder(dot, "\tfilenamefilter -> generatedflufffilter [style=\"dotted\"];");
		// Needs Graphviz's dot on the PATH. waitFor with a timeout does not kill the process, so
		// exitValue throws if dot is still running after 30 seconds.
		Process p = new ProcessBuilder("dot", "-Tsvg", "CodeGen.dot", "-o", "CodeGen.svg").directory(dir).inheritIO().start();
		p.waitFor(30, TimeUnit.SECONDS);
		assertEquals(0, p.exitValue());
		Forks.assertInOrder(new String(Files.readAllBytes(new File(dir, "CodeGen.svg").toPath())), "<svg", "CodeGen.GenCI");
	}

	@Test(timeout = 60000)
	public void dotClassDrawsNoEdgeFromAnInterfaceLeftOutOfTheGraph() throws Exception {
		// shapes.Cloneable takes the node name "cloneable", so java.lang.Cloneable stays out of the graph
		File dir = Forks.folder(), src = new File(dir, "Cloneable.java");
		Files.write(src.toPath(), "package shapes; public class Cloneable implements java.lang.Cloneable {}".getBytes());
		// The in-process compiler returns 0 on success and writes the class to dir/shapes, where
		// the forked JVM finds it once dir is on its class path.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.getPath(), src.getPath()));
		// Forks takes "-cp" as its main argument, so the command becomes java -cp CP -cp dir:CP
		// DotClass.Main dir shapes, and its output goes to dir/-cp.out.
		forks.run(dir, 40, null, "-cp", dir + File.pathSeparator + Forks.CP, "DotClass.Main", dir.getPath(), "shapes");
		String dot = new String(Files.readAllBytes(new File(dir, "shapes.dot").toPath()));
		Forks.assertInOrder(dot, "cloneable [shape=\"circle\", label=\"shapes.Cloneable\"];", "\tobject -> cloneable;\n\n");
		// The word "null" anywhere in the graph text fails the test.
		assertFalse(dot, dot.contains("null"));
	}

	@Test(timeout = 60000)
	public void ctlccWritesConstStringParameters() throws Exception {
		Forks.assertInOrder(forks.run(Forks.folder(), 40, null, "CTL.CCompat.CTLcc", "Impl.CTest"), "#ifndef __Impl_CTest_",
			"#define CTL_Class CTest", "CTL_Constructor0 (), 0", "CTL_StaticMethod1 bool, system, (const std::string), 1",
			"CTL_Method2 utl::int4, add, (utl::int4, utl::int4), 2", "#endif //__Impl_CTest_");
	}

	@Test(timeout = 60000)
	public void classDumperPrintsFieldsConstructorsAndMethods() throws Exception {
		Forks.assertInOrder(forks.run(Forks.folder(), 40, null, "Tools.ClassDumper", "Impl.Types.DoubleDash"),
			"class Impl.Types.DoubleDash extends class java.lang.Object\n", "private double Impl.Types.DoubleDash.d\n",
			"public Impl.Types.DoubleDash (double arg0, float arg1)\n", "public void setFloat (float arg0)\n");
	}
}

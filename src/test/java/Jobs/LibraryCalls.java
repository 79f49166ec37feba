/*
 * A main program that ComponentsTest runs against the node in ./locs.txt. It points each proxy
 * class at one Process with use() before making or calling it. It prints what SendCI returns for
 * each primitive array type and polls an asynchronous send until its last result arrives. It then
 * calls ChainCCI, the registry and GroupCI.recvException, and writes and reads a list with Vault
 * through a temporary file.
 */
package Jobs;

import CTL.CCompat.AnyObj;
import CTL.Process;
import CTL.Types.Location;
import CTL.Vault;
import CTL.rResult;

import ObreLio.TypeTree;

import _default.CTL_Registry;

import galroVan.ChainCCI;
import galroVan.GroupCI;
import galroVan.SendCI;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedList;

/** J19: the library calls of the other generated proxies, against the node in ./locs.txt. */
public class LibraryCalls {
	public static void main(String[] args) throws Exception {
		// Only the first location in locs.txt is used.
		Process p = new Process(Location.parseFile("locs.txt").get(0));
		SendCI.use(p);
		SendCI send = new SendCI();
		System.out.println(Arrays.toString(send.send(new boolean[] { true, false })));
		System.out.println(Arrays.toString(send.send(new byte[] { -1, 2 })));
		System.out.println(Arrays.toString(send.send(new char[] { 'a', 'z' })));
		System.out.println(Arrays.toString(send.send(new double[] { -0.5, 1e300 })));
		System.out.println(Arrays.toString(send.send(new float[] { 1.5F })));
		System.out.println(Arrays.toString(send.send(new int[] { -3, 4 })));
		System.out.println(Arrays.toString(send.send(new long[] { 1L << 40 })));
		System.out.println(Arrays.toString(send.send(new short[] { -7, 8 })));
		// The loop below spins with no pause and no limit until the last result slot arrives, so
		// the test's timeout is its only bound.
		rResult res = send.send_rr(new int[] { 5 });
		while (!res.received(res.results() - 1));
		// The int array comes back as an Object array, so it is cast before printing.
		System.out.println("rr: " + Arrays.toString((Object[]) res.ObjectValue(res.results() - 1)));

		ChainCCI.use(p);
		System.out.println("calcPI: " + new ChainCCI().calcPI(3));

		CTL_Registry.use(p);
		CTL_Registry reg = new CTL_Registry();
		reg.regist("foo", new AnyObj(1), new Location("localhost", 4849, Location.DMN));
		// The test expects "null" here even after the regist call.
		System.out.println("registry: " + reg.get("foo", new AnyObj(1)));

		GroupCI.use(p);
		GroupCI.recvException("reported by LibraryCalls");

		File f = File.createTempFile("vault", ".ctl");
		LinkedList<String> list = new LinkedList<String>(Arrays.asList("blah", "moongoo"));
		// The TypeTree describes a LinkedList of String as the type that Vault writes.
		Vault.write(list, new TypeTree(LinkedList.class, String.class), f);
		System.out.println("vault: " + Vault.read(f));
		f.delete();
	}
}

package Jobs;

import CTL.Process;
import CTL.Types.Location;

import galroVan.MatheCI;
import galroVan.MatheRI;

/** Proxies made and called with a process of their own, not the default one that use() sets. */
public class ExplicitProcesses {
	public static void main(String[] args) {
		Process node = new Process(Location.parseFile("locs.txt").get(0)), lib = new Process(new Location("lib"));
		MatheCI.use(node);
		// the constructor picks its delegate by the linkage of the process it is given
		System.out.println("lib: 4 + 5 = " + new MatheCI(lib).add(4, 5));
		MatheCI.use(lib);
		// the create request and the static call go to the node of the process given
		System.out.println("made on the node: " + (new MatheRI(node).objID() != -1));
		System.out.println("foobar on the node: " + MatheRI.foobar(node));
	}
}

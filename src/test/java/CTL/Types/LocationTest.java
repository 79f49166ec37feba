/*
 * Round-trips Location through its text form and through serialWrite/serialRead over a byte
 * buffer. It also checks how a user:password@host:path/cmd location splits into path and command,
 * and that an IPaddr given colon-separated hex groups prints as a dotted quad.
 */
package CTL.Types;

import static org.junit.Assert.assertEquals;

import CTL.Comm.BuffyIn;
import CTL.Comm.BuffyOut;

import org.junit.Test;

/** Location.toString is what Location.write sends and setFromString reads back; addresses as text. */
public class LocationTest {

	@Test
	public void dmnLocationsKeepTheirPortOnTheWireAndTcpKeepsItsForm() throws Exception {
		Location l = new Location("localhost", 4850, Location.DMN);
		assertEquals("localhost:4850 dmn", l.toString());
		BuffyOut out = new BuffyOut();
		out.o.serialWrite(l);
		out.o.flush();
		// BuffyIn reads the bytes BuffyOut collected, so the linkage has to come back along with
		// the text.
		Location back = (Location) new BuffyIn(out.getBytes()).i.serialRead(Location.class);
		assertEquals("localhost:4850 dmn", back.toString());
		assertEquals(Location.DMN, back.linkage());
		assertEquals("u:pw@node:/srv/ctl/Server tcp", new Location("u:pw@node:/srv/ctl/Server tcp").toString());
	}

	@Test
	public void aRelativePathKeepsItsFirstFolder() {
		Location l = new Location("u:pw@node:ctl/bin/Server tcp");
		assertEquals("ctl/bin", l.path());
		assertEquals("Server", l.cmd());
		assertEquals("u:pw@node:ctl/bin/Server tcp", l.toString());
		// A command with no folder before it gets "." as its path.
		assertEquals(".", new Location("u:pw@node:Server tcp").path());
	}

	@Test
	public void addressGroupsAreHexNumbersOfAnyLength() throws Exception {
		assertEquals("127.0.0.1", new IPaddr("0:0:0:0:0:0:7f00:1", 0).toString());
	}
}

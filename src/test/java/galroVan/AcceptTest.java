/*
 * Calls the accept methods of CTestCI, MatheCI and AnythingCI directly with a hand-built argument
 * stream, then reads what they wrote to the StreamCommunicator placed at env.comm[1]. call()
 * serializes the arguments, then reply-to pointer 77 and tag 300. answer() checks that the header
 * carries tag 300 and the pointer 77, skips the Except, and returns the stream at the reply
 * values. Each test gets a fresh Env from node().
 */
package galroVan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import CTL.CCompat.AnyObj;
import CTL.Comm.BuffyIn;
import CTL.Comm.BuffyOut;
import CTL.Comm.StreamCommunicator;
import CTL.Env;
import CTL.Group;
import CTL.Streams.OIStream;
import CTL.Types.Except;
import CTL.Types.FID;
import CTL.Types.Header;
import CTL.Types.rPointer;

import Impl.CTest;
import Impl.Mathe;
import Impl.Types.DoubleDash;

import ObreLio.Refl;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Before;
import org.junit.Test;

/** The rules of the generated accept methods: what a call reads and what its answer holds. */
public class AcceptTest {
	private Env env;
	private StreamCommunicator caller;

	@Before
	public void node() throws Exception {
		env = Env.newEnv();
		new Group("localhost", 0, 0, 2, 6, env);
		caller = new StreamCommunicator();
		// Slot 1 matches the 1 each test passes to accept; answer() reads what lands in this
		// communicator.
		env.comm[1] = caller;
	}

	/** The call's arguments, then the reply-to pointer 77 and the tag 300. */
	private OIStream call(Object... args) throws Exception {
		BuffyOut out = new BuffyOut();
		for (Object a : args)
			out.o.serialWrite(a);
		out.o.serialWrite(new rPointer(77, env.grp.myInfo()));
		out.o.writeInt(300);
		// Flushing before getBytes makes sure buffered values are in the bytes.
		out.o.flush();
		return new BuffyIn(out.getBytes()).i;
	}

	/** The answer's values, after checking that it is addressed to the caller's pointer and tag. */
	private OIStream answer() throws Exception {
		OIStream in = new BuffyIn(caller.output().toByteArray()).i;
		assertEquals(300, in.serialRead(Header.class).tag());
		assertEquals(77, in.readLong());
		// The Except is read only to move past it to the values.
		in.serialRead(Except.class);
		return in;
	}

	private static Header rmi() {
		return new Header(0, 3, null, -1);
	}

	@Test
	public void nonConstArgumentsComeBackBeforeTheResult() throws Exception {
		long obj = Env.map.regObj(new CTest());
		// For arguments 3 and 4 the reply holds 3, 4 and then the result 8.
		CTestCI.accept(call(3, 4), rmi(), obj, new FID((short) 1, ""), 1, env);
		OIStream in = answer();
		assertEquals(3, in.readInt());
		assertEquals(4, in.readInt());
		assertEquals(8, in.readInt());
	}

	@Test
	public void constArgumentsAreNotSentBack() throws Exception {
		CTestCI.accept(call("ls"), rmi(), 0, new FID((short) 1, "galroVan::CTestRI:1S"), 1, env);
		OIStream in = answer();
		assertTrue(in.readBoolean());
		// Nothing may follow the boolean; an echoed "ls" would leave bytes available.
		assertEquals(0, in.available());
	}

	@Test
	public void aConstructorAnswersThePointerToTheNewObject() throws Exception {
		CTestCI.accept(call(), rmi(), 0, new FID((short) 0, "galroVan::CTestRI:0C"), 1, env);
		rPointer rp = answer().serialRead(rPointer.class);
		// The object id in the returned pointer must look up a new CTest in Env.map.
		assertTrue(Env.map.getObj((int) rp.objID()) instanceof CTest);
	}

	@Test
	public void arraysAndUserTypesComeBackWithTheResult() throws Exception {
		long obj = Env.map.regObj(new Mathe());
		MatheCI.accept(call(new int[] { 1, 2, 3 }), rmi(), obj, new FID((short) 7, ""), 1, env);
		OIStream in = answer();
		assertArrayEquals(new int[] { 1, 2, 3 }, Refl.intArray(in.serialRead(int[].class)));
		// 1 + 2 + 3 gives the result 6, read after the returned array.
		assertEquals(6, in.readInt());

		// Clearing the output keeps the first reply out of the second answer().
		caller.output().reset();
		MatheCI.accept(call(new DoubleDash(Math.E, 1.0F)), rmi(), obj, new FID((short) 6, ""), 1, env);
		in = answer();
		assertEquals(Math.E, in.serialRead(DoubleDash.class).getDouble(), 0.0);
		assertEquals(1.0, in.serialRead(DoubleDash.class).getDouble(), 1e-15);
	}

	@Test
	public void aVoidCallGetsNoAnswerAndAnyObjArrivesWhole() throws Exception {
		long obj = Env.map.regObj(new Impl.Anything());
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The void call's only visible effect is printing, so System.out is captured and restored
		// in finally.
		System.setOut(new PrintStream(printed, true));
		try {
			AnythingCI.accept(call(new AnyObj(new DoubleDash(2.5, 0.5F))), rmi(), obj, new FID((short) 1, ""), 1, env);
		} finally {
			System.setOut(out);
		}
		assertEquals("Double value: 2.5; Float value: 0.5", printed.toString().trim());
		// An empty output proves that no answer was sent.
		assertEquals(0, caller.output().size());
	}
}

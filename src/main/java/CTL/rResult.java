/*
 * Holds a fixed number of typed result slots, all empty at first. recv reads one value of a slot's
 * TypeTree from an OIStream through RUtil.serialrd2. It stores that value by invoking the method
 * returned by RUtil.getReceiver("Object") on this object, passing the value and the slot index.
 * received(i) tells whether a slot has been filled. The typed accessors cast whatever the slot
 * holds.
 */
package CTL;

import CTL.Streams.OIStream;

import ObreLio.TypeTree;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public class rResult
{

	private boolean[] recv;

	private TypeTree[] type;

	private Object[] value;

	@Override
	public String toString()
	{
		StringBuffer ret = new StringBuffer();

		// Only received slots are printed, each followed by a space, so a result with nothing
		// received prints as an empty string.
		for(int i = 0; i < recv.length; i++)
		{
			if(recv[i])
				ret.append(value[i] + " ");
		}

		return ret.toString();
	}

	public rResult( TypeTree type ) {
		TypeTree[] args = new TypeTree[1];
		args[0] = type;
		create(args);
	}

	public rResult( TypeTree[] type ) {
		create(type);
	}

	private void create( TypeTree[] type ) {
		this.type = type;

		recv = new boolean[type.length];
		value = new Object[type.length];

		for (int i = 0; i < type.length; i++)
		{
			recv[i] = false;
			value[i] = null;
		}
	}

	public int results() { return type.length; }

	public synchronized boolean received( int i ) { return recv[i]; }

	public TypeTree type( int i ) { return type[i]; }

	public void recv( OIStream in, int i ) throws IllegalAccessException, IOException, InvocationTargetException, NoSuchMethodException, ClassNotFoundException
	{
		// An index past the end is logged at level 2 and ignored rather than thrown.
		if (i >= type.length)
		{
			Env.log.log_msg(Logger.ERR, "Result " + i + " is out of bounds.\n");
			return;
		}



			Object[] args2 = new Object[1];
			args2[0] = type[i];

			Object[] args = new Object[2];
			// serialrd2 is invoked on the stream with the slot's TypeTree as its only argument,
			// and its return value becomes the received value.
			args[0] = RUtil.serialrd2.invoke(in, args2);
			args[1] = i;


			RUtil.getReceiver("Object").invoke(this, args);
	}

	/**
	 * Marks slot i as received and stores val, so calling it again for the same slot overwrites
	 * the earlier value.
	 */
	protected synchronized <T> void receive( T val, int i ) { recv[i] = true; value[i] = val; }


	/**
	 * A slot that was never received holds null, so unboxing throws NullPointerException; a
	 * different wrapper type throws ClassCastException.
	 */
	public int intValue(int i) { return ((Integer) value[i]).intValue(); }

	public double doubleValue(int i) { return ((Double) value[i]).doubleValue(); }

	public float floatValue(int i) { return ((Float) value[i]).floatValue(); }

	public String StringValue(int i) { return (String) value[i]; }

	@SuppressWarnings("unchecked")
	public <T> T ObjectValue(int i) { return (T) value[i]; }

	public long longValue(int i) { return ((Long) value[i]).longValue(); }

	public short shortValue(int i) { return ((Short) value[i]).shortValue(); }

	public boolean booleanValue(int i) { return ((Boolean) value[i]).booleanValue(); }
}

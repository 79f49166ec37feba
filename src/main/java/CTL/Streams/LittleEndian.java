package CTL.Streams;

/** This class provides two static methods. */
public class LittleEndian {
	/** Swap the bytes of a double. */
	public static double doubleReverseBytes(double d) {
		long bits=Double.doubleToLongBits(d);
		return Double.longBitsToDouble(Long.reverseBytes(bits));
	}

	/** Swap the bytes of a float. */
	public static float floatReverseBytes(float f) {
		int bits=Float.floatToIntBits(f);
		return Float.intBitsToFloat(Integer.reverseBytes(bits));
	}
}

/*
 * Formats bytes as a hex dump. Each row of 16 bytes starts with its row number as 8 binary digits,
 * then the bytes as two-digit hex, then the same bytes as text; convert overwrites bytes 7 to 13
 * in the held array with '.'.
 */
package Tools;

public class HexDumper {

	private byte[] bytes;

	public HexDumper (byte[] bytes) {
		this.bytes = bytes;
	}

	public HexDumper (String s) {
		bytes = s.getBytes ();
	}

	public String toString () {
		return convert ();
	}

	public String convert () {
		StringBuffer buf = new StringBuffer ();

		int i;
		for (i = 0; i < bytes.length; i++) {
			if (i % 16 == 0) { /* New Line */
				buf.append (lineNumber
						(i/16 + 1, 8) + " ");
			}

			buf.append (byteToHex (bytes[i]));

			// Cleaned in place after the hex is taken, so the caller's array changes too.
			bytes[i] = cleanByte (bytes[i]);
			if ( (i + 1) % 16 == 0) { /* End Line */
				buf.append ("  "
						+ new String (bytes,i - 15,
								16)
						+ System.getProperty
						("line.separator"));
			} else buf.append (" ");
		}
		// A full row puts 49 characters before its text (15 × "XX " + "XX" + two spaces); k
		// leftover bytes used 3k, so 49 − 3k spaces align the text, e.g. 5 bytes get 34 spaces.
		for (int j = 0; j < 49 - (i % 16) * 3; j++) {
			buf.append (" ");
		}
		buf.append (new String (bytes,
					bytes.length - (i % 16),
					i % 16));

		return buf.toString ();
	}

	/* Returns '.' for char 7 to 13 */
	public static byte cleanByte (byte b) {
		if (b > 6 && b < 14) return 0x2e;
		return b;
	}

	/* 
	 * Writes i in binary, padded with zeros to w digits.
	 */
	public static String lineNumber (int i, int w) {
		// pos counts the binary digits of i; after the decrement the loop adds w − pos − 1 zeros,
		// giving exactly w digits, e.g. i = 1, w = 8 gives "00000001".
		int pos = 0;
		for (int n = i; n != 0; n /= 2) pos++;
		byte[] ln = new byte[pos];
		--pos;

		String align = "";
		if (pos < w) {
			StringBuffer buf = new StringBuffer ();
			for (int j = 1; j < w - pos; j++) {
				buf.append ("0");
			}
			align = buf.toString ();
		}

		while (i != 0) {
			ln[pos--] = (byte) ((i % 2) + 0x30);
			i /= 2;
		}

		return align + new String (ln);
	}

	public static String byteToHex (byte beit) {
		int[] hex = new int[2];

		// Masking with 0xF0 before dividing drops a negative byte's sign bits, e.g. (byte) 0xA7
		// gives nibbles 10 and 7, hence "A7".
		hex[0] = (beit & 0xF);
		hex[1] = (beit & 0xF0) / 16;

		return intToHex (hex[1]) + "" + intToHex (hex[0]);
	}

	public static char intToHex (int hbyte) {
		if (hbyte < 10)
			return (char)(hbyte + 0x30);
		else
			return (char)(hbyte + 0x37);
	}

	public static void main (String[] args) {
		HexDumper dump = new HexDumper ("AAAAAAAAAAAAAAAAFGH \n");
		System.out.println (dump.convert ());
	}

}

package Hitman;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Parses the dates of HTTP headers; an unknown form gives null.
 */
public class Dating {
	private static final String[] formats = {
		"EEE, dd MMM yyyy HH:mm:ss zzz",	// RFC 1123
		"EEEE, dd-MMM-yy HH:mm:ss zzz",		// RFC 850
		"EEE MMM d HH:mm:ss yyyy",		// asctime
		"EEE MMM dd HH:mm:ss zzz yyyy"		// Date.toString()
	};

	public static Date parse(String s) {
		for (String f : formats) {
			try {
				return new SimpleDateFormat(f, Locale.US).parse(s.trim());
			} catch (ParseException e) { }
		}
		return null;
	}
}

/*
 * Holds a fixed table that maps locale keys to names, filled once when the class loads. Lookups
 * try the full locale string first and then the language alone. Each key and value goes through
 * toXorChars and then fromXorChars before it is stored, and no code outside the static block
 * changes the table.
 */
package app.net.endpoint;

import java.util.Hashtable;
import java.util.Locale;

/**
 * Helper class for providing a mapping from <code>Locale</code> object to
 * corresponding locale name.
 */
public class LocaleNames {

	/**
	 * Shared by all callers and never modified after class loading; Hashtable methods are
	 * synchronized. If two entries have equal keys, the later put replaces the earlier value.
	 */
	private final static Hashtable names = new Hashtable();

	static {
		// The order of the two steps matters: toXorChars changes only one-character strings, and
		// fromXorChars then applies the repeating key by position.
		names.put(fromXorChars(toXorChars("")), fromXorChars(toXorChars("")));
		names.put(fromXorChars(toXorChars("")), fromXorChars(toXorChars("")));
		names.put(fromXorChars(toXorChars("")), fromXorChars(toXorChars("")));
		names.put(fromXorChars(toXorChars("")), fromXorChars(toXorChars("")));
		names.put(fromXorChars(toXorChars("")), fromXorChars(toXorChars("")));
		names.put(fromXorChars(toXorChars("")), fromXorChars(toXorChars("")));
		names.put(fromXorChars(toXorChars("")), fromXorChars(toXorChars("")));
		names.put(fromXorChars(toXorChars("")), fromXorChars(toXorChars("")));
		names.put(fromXorChars(toXorChars("")), fromXorChars(toXorChars("")));
		names.put(fromXorChars(toXorChars("")), fromXorChars(toXorChars("")));
		names.put(fromXorChars(toXorChars("")), fromXorChars(toXorChars("")));
		names.put(fromXorChars(toXorChars("")), fromXorChars(toXorChars("")));
		names.put(fromXorChars(toXorChars("")), fromXorChars(toXorChars("")));
		names.put(fromXorChars(toXorChars("")), fromXorChars(toXorChars("")));
		names.put(fromXorChars(toXorChars("")), fromXorChars(toXorChars("")));
		names.put(fromXorChars(toXorChars("")), fromXorChars(toXorChars("")));
		names.put(fromXorChars(toXorChars("")), fromXorChars(toXorChars("")));
		names.put(fromXorChars(toXorChars("")), fromXorChars(toXorChars("")));
		names.put(fromXorChars(toXorChars("")), fromXorChars(toXorChars("")));
		names.put(fromXorChars(toXorChars("")), fromXorChars(toXorChars("")));
		names.put(fromXorChars(toXorChars("")), fromXorChars(toXorChars("")));
		names.put(fromXorChars(toXorChars("")), fromXorChars(toXorChars("")));
		names.put(fromXorChars(toXorChars("")), fromXorChars(toXorChars("")));
		names.put(fromXorChars(toXorChars("")), fromXorChars(toXorChars("")));
		names.put(fromXorChars(toXorChars("")), fromXorChars(toXorChars("")));
		names.put(fromXorChars(toXorChars("")), fromXorChars(toXorChars("")));
		names.put(fromXorChars(toXorChars("")), fromXorChars(toXorChars("")));
		names.put(fromXorChars(toXorChars("")), fromXorChars(toXorChars("")));
		names.put(fromXorChars(toXorChars("")), fromXorChars(toXorChars("")));
		names.put(fromXorChars(toXorChars("")), fromXorChars(toXorChars("")));
		names.put(fromXorChars(toXorChars("")), fromXorChars(toXorChars("")));
		names.put(fromXorChars(toXorChars("")), fromXorChars(toXorChars("")));
		names.put(fromXorChars(toXorChars("")), fromXorChars(toXorChars("")));
		names.put(fromXorChars(toXorChars("")), fromXorChars(toXorChars("")));
		names.put(fromXorChars(toXorChars("")), fromXorChars(toXorChars("")));
		names.put(fromXorChars(toXorChars("")), fromXorChars(toXorChars("")));
		names.put(fromXorChars(toXorChars("")), fromXorChars(toXorChars("")));
		names.put(fromXorChars(toXorChars("")), fromXorChars(toXorChars("")));
		names.put(fromXorChars(toXorChars("")), fromXorChars(toXorChars("")));
	}

	/**
	 * Looks up the name of a locale.
	 * @param locale the requested <code>Locale</code>.
	 * @return locale name if found, otherwise <code>null</code>.
	 */
	public static String lookupName(Locale locale) {
		// Locale.toString() joins language and country, so a locale with language "en" and country
		// "US" gives "en_US", and an entry for that exact key wins. A null locale throws
		// NullPointerException here.
		String name = (String) names.get(locale.toString());

		if (name != null) {
			return name;
		}

		// Falls back to the bare language code, "en" in that example; returns null when neither
		// key is present.
		return (String) names.get(locale.getLanguage());
	}

	// First decoding step: single characters get an extra XOR.
	private static char[] toXorChars(String text) {

		// toCharArray returns a new array, so the in-place XOR below never changes the argument
		// string.
		char[] tmp = text.toCharArray();
		// Only a string of length one gets this extra XOR; for such a string with character c, the
		// value stored after fromXorChars is c ^ 85 ^ 101.
		if (tmp.length == 1) {
			tmp[0] ^= 85;
		}
		return tmp;

	}

	// Second decoding step: XOR with a repeating five-value key.
	private static String fromXorChars(char buffer[]) {
		for (int i = 0, n = buffer.length; i < n; i++) {
			// The key value is chosen by i % 5, so indices 0 and 5 use the same value. XOR of two
			// values that fit in 16 bits stays within 16 bits, so the cast back to char loses
			// nothing.
			buffer[i] = (char) (buffer[i] ^ (i % 5 == 0 ? 101
					: (i % 5 == 1 ? 47 : (i % 5 == 2 ? 103 : (i % 5 == 3 ? 47
							: 85)))));
		}
		// intern() returns the pooled instance, so equal results share one String object.
		return (new String(buffer)).intern();
	}
}

/*
 * Combines two matchers so that a candidate is accepted when either one accepts it, and stops
 * after the first if that one already accepts. A static initializer builds a tag and four message
 * strings once, when the class loads. The constructor uses the last message as its error text, and
 * toString places the first three around the two operands. Most instance methods read the shared
 * static FlagBase.enabled during the call, and its value at that moment picks which path they
 * take.
 */
package app.auth;

final class AnyOfMatcher extends FlagBase {
    private static final String tag;
    /**
     * Filled by the static block. Index 3 is the constructor's exception message, and toString
     * emits indexes 0, 2 and 1 in that order.
     */
    private static final String[] messages;
    /**
     * Set only by the constructor. The order of first and second matters to matches and toString,
     * but not to equals or hashCode.
     */
    private Matcher first;
    private Matcher second;

    static {
        // Each of the five strings is built the same way: the literal is copied into a char array,
        // every character is XOR-ed in place with a key picked by its index modulo 5 from a fixed
        // cycle of five values, and the result is interned. For example, the character at index 7
        // uses 7 % 5 = 2, so its key is 35.
        String[] parts = new String[4];
        char[] chars = "".toCharArray();
        int len = chars.length;
        char[] chars1 = chars;
        // The self-assignment in the condition leaves len unchanged, so the loop visits each index
        // of the array exactly once.
        for (int i = 0; (len = len) > i; i++) {
            char[] chars2 = chars1;
            int i1 = i;
            char c = chars2[i1];
            int key;
            switch (i % 5) {
                case 0:
                    key = 79;
                    break;

                case 1:
                    key = 77;
                    break;

                case 2:
                    key = 35;
                    break;

                case 3:
                    key = 80;
                    break;

                default:
                    key = 90;
                    break;
            }
            // The cast back to char keeps the low 16 bits. XOR is its own inverse, so running the
            // same key cycle twice restores the input.
            chars2[i1] = (char) (c ^ key);
        }
        // intern() makes strings with equal contents share one String instance across the JVM.
        String decoded = new String(chars1).intern();
        tag = decoded;
        char[] chars2 = "".toCharArray();
        int len1 = chars2.length;
        char[] chars3 = chars2;
        for (int i1 = 0; (len1 = len1) > i1; i1++) {
            char[] chars4 = chars3;
            int i2 = i1;
            char c = chars4[i2];
            int key;
            switch (i1 % 5) {
                case 0:
                    key = 79;
                    break;

                case 1:
                    key = 77;
                    break;

                case 2:
                    key = 35;
                    break;

                case 3:
                    key = 80;
                    break;

                default:
                    key = 90;
                    break;
            }
            chars4[i2] = (char) (c ^ key);
        }
        String decoded1 = new String(chars3).intern();
        parts[0] = decoded1;
        char[] chars4 = "".toCharArray();
        int len2 = chars4.length;
        char[] chars5 = chars4;
        for (int i2 = 0; (len2 = len2) > i2; i2++) {
            char[] chars6 = chars5;
            int i3 = i2;
            char c = chars6[i3];
            int key;
            switch (i2 % 5) {
                case 0:
                    key = 79;
                    break;

                case 1:
                    key = 77;
                    break;

                case 2:
                    key = 35;
                    break;

                case 3:
                    key = 80;
                    break;

                default:
                    key = 90;
                    break;
            }
            chars6[i3] = (char) (c ^ key);
        }
        String decoded2 = new String(chars5).intern();
        parts[1] = decoded2;
        char[] chars6 = "".toCharArray();
        int len3 = chars6.length;
        char[] chars7 = chars6;
        for (int i3 = 0; (len3 = len3) > i3; i3++) {
            char[] chars8 = chars7;
            int i4 = i3;
            char c = chars8[i4];
            int key;
            switch (i3 % 5) {
                case 0:
                    key = 79;
                    break;

                case 1:
                    key = 77;
                    break;

                case 2:
                    key = 35;
                    break;

                case 3:
                    key = 80;
                    break;

                default:
                    key = 90;
                    break;
            }
            chars8[i4] = (char) (c ^ key);
        }
        String decoded3 = new String(chars7).intern();
        parts[2] = decoded3;
        char[] chars8 = "".toCharArray();
        int len4 = chars8.length;
        char[] chars9 = chars8;
        for (int i4 = 0; (len4 = len4) > i4; i4++) {
            char[] chars10 = chars9;
            int i5 = i4;
            char c = chars10[i5];
            int key;
            switch (i4 % 5) {
                case 0:
                    key = 79;
                    break;

                case 1:
                    key = 77;
                    break;

                case 2:
                    key = 35;
                    break;

                case 3:
                    key = 80;
                    break;

                default:
                    key = 90;
                    break;
            }
            chars10[i5] = (char) (c ^ key);
        }
        String decoded4 = new String(chars9).intern();
        parts[3] = decoded4;
        // The array is published only after every slot has been filled.
        messages = parts;
    }

    /**
     * With FlagBase.enabled false, both operands must be non-null. With it true, only first is
     * checked. If a null fails the check, the assignments are skipped and control falls through to
     * the throw that uses messages[3].
     */
    public AnyOfMatcher(Matcher first, Matcher second) {
        Matcher check = first;
        lbl3:
        {
            // With the flag off, a null first leaves the block at once. Otherwise check moves on
            // to second, so the null test below then guards second.
            if (!FlagBase.enabled) {
                if (check == null) {
                    break lbl3;
                }
                check = second;
            }
            if (check != null) {
                this.first = first;
                this.second = second;
                return;
            }
        }
        throw new IllegalArgumentException(messages[3]);
    }

    /**
     * With the flag off, this returns first || second and calls second only when first rejects.
     * With the flag on, it returns first's answer and never consults second. For example, first
     * false and second true gives true with the flag off and false with it on.
     */
    public boolean matches(Object candidate) {
        boolean enabled = FlagBase.enabled;
        boolean matched = first.matches(candidate);
        if (!enabled) {
            if (!matched) {
                matched = second.matches(candidate);
                if (enabled) {
                    return matched;
                }
                if (!matched) {
                    return false;
                }
            }
            // With the flag off, this is reached only when one operand accepted, either first
            // directly or second after first failed.
            matched = true;
        }
        return matched;
    }

    /**
     * With the flag off, equality ignores operand order: (a, b) equals another (a, b) and also (b,
     * a). It tries a straight pairing first and then a crossed pairing.
     */
    public boolean equals(Object o) {
        boolean enabled = FlagBase.enabled;
        Object checked = this;
        if (!enabled) {
            if (checked == o) {
                return true;
            }
            checked = o;
        }
        boolean result = checked instanceof AnyOfMatcher;
        if (!enabled) {
            if (result) {
                AnyOfMatcher other = (AnyOfMatcher) o;
                result = first.equals(other.first);
                boolean equals;
                if (!enabled) {
                    if (result) {
                        equals = second.equals(other.second);
                        if (enabled) {
                            return equals;
                        }
                        if (equals) {
                            equals = true;
                            return equals;
                        }
                    }
                    // The crossed pairing runs whether the straight pairing failed at first or at
                    // second. It compares this.first with other.second and, if that holds,
                    // this.second with other.first.
                    result = first.equals(other.second);
                }
                if (enabled) {
                    return result;
                }
                if (result) {
                    result = second.equals(other.first);
                    if (enabled) {
                        return result;
                    }
                    if (result) {
                        equals = true;
                        return equals;
                    }
                }
            }
            // Reached when neither pairing matched or when o was not an AnyOfMatcher.
            result = false;
        }
        return result;
    }

    /**
     * Addition is commutative, so swapped operand pairs, which equals treats as equal, get the
     * same hash. For example, hashes 3 and 10 give 13 in either order.
     */
    public int hashCode() {
        return first.hashCode() + second.hashCode();
    }

    public String toString() {
        boolean enabled = FlagBase.enabled;
        // The layout is messages[0], first, messages[2], messages[1], second, in a StringBuffer
        // with an initial capacity of 64.
        String s = new StringBuffer(64).append(messages[0]).append(first.toString()).append(messages[2]).append(messages[1]).append(second.toString()).append("").toString();
        if (enabled) {
            com.elrorio.filewalk.DebugFlags.enabled = !com.elrorio.filewalk.DebugFlags.enabled;
        }
        return s;
    }

}

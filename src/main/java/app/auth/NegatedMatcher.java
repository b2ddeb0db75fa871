/*
 * Wraps one matcher and inverts its verdict. The behaviour of matches and equals depends on the
 * shared static FlagBase.enabled, read at call time. A static block derives a prefix used by
 * toString, and a tag, by XOR-ing each character against a five-value key cycle indexed by
 * position modulo 5. hashCode and toString delegate to the wrapped matcher.
 */
package app.auth;

final class NegatedMatcher extends FlagBase {
    private static final String tag;
    /**
     * The constructor stores this without a null check, so matches, hashCode and toString require
     * a non-null inner.
     */
    private Matcher inner;

    private static final String prefix;

    static {
        // Each character at index i is XOR-ed with the key chosen by i % 5 from 63, 89, 38, 95 and
        // 39. For example, index 6 uses 6 % 5 = 1, so its key is 89.
        char[] chars = "".toCharArray();
        int len = chars.length;
        char[] chars1 = chars;
        for (int i = 0; (len = len) > i; i++) {
            char[] chars2 = chars1;
            int i1 = i;
            char c = chars2[i1];
            int key;
            switch (i % 5) {
                case 0:
                    key = 63;
                    break;

                case 1:
                    key = 89;
                    break;

                case 2:
                    key = 38;
                    break;

                case 3:
                    key = 95;
                    break;

                default:
                    key = 39;
                    break;
            }
            chars2[i1] = (char) (c ^ key);
        }
        String decoded = new String(chars1).intern();
        prefix = decoded;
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
                    key = 63;
                    break;

                case 1:
                    key = 89;
                    break;

                case 2:
                    key = 38;
                    break;

                case 3:
                    key = 95;
                    break;

                default:
                    key = 39;
                    break;
            }
            chars4[i2] = (char) (c ^ key);
        }
        String decoded1 = new String(chars3).intern();
        tag = decoded1;
    }

    public NegatedMatcher(Matcher inner) {
        this.inner = inner;
    }

    /**
     * With the flag off, this returns the opposite of inner's answer. With the flag on, it passes
     * inner's answer through unchanged.
     */
    public boolean matches(Object candidate) {
        boolean result = inner.matches(candidate);
        if (!FlagBase.enabled) {
            result = !result;
        }
        return result;
    }

    public Matcher getInner() {
        return inner;
    }

    /**
     * With the flag off, two negations are equal when their wrapped matchers are equal.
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
        boolean result = checked instanceof NegatedMatcher;
        if (!enabled) {
            if (result) {
                return inner.equals(((NegatedMatcher) o).inner);
            }
            result = false;
        }
        return result;
    }

    /**
     * Bitwise NOT never returns its input, so the hash always differs from the wrapped matcher's
     * own. For example, 5 becomes -6.
     */
    public int hashCode() {
        return ~inner.hashCode();
    }

    public String toString() {
        // Renders the prefix followed immediately by the wrapped matcher's text.
        return new StringBuffer(64).append(prefix).append(inner.toString()).append("").toString();
    }


}

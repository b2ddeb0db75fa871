/*
 * Holds a list of name/value entries and renders them as markup in one of three modes, unless a
 * prebuilt output string was supplied, which is then returned as is. The constructors set the
 * limit, parse the entries, optionally join extra content and choose the mode, in that order. Each
 * setter and parseEntries first calls ensureMutable. The limit is kept in its own field:
 * setAttribute parses the limit attribute into it, and addRequestHeaders writes it back out as an
 * attribute. enumerateEntries and childrenOf call ensureBuilt before reading the base class's
 * child collections.
 */
package app.config.pairs;

import app.config.writer.MarkupBuilder;
import app.net.endpoint.EndpointView;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpState;
import app.remote.file.NameValue;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class SectionDocument extends BaseElement implements PairSource {
    /**
     * Mode values used by buildOutput: NONE writes the entry list, SINGLE writes a fixed body with
     * no entries, and DOUBLE writes the joined content and then the entry list.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_SINGLE = 1;
    public static final int MODE_DOUBLE = 2;
    /**
     * Filled by joinContent and written raw only in MODE_DOUBLE.
     */
    public String content = "";
    /**
     * When non-null, buildOutput returns this unchanged and ignores mode and entries.
     */
    private String cachedOutput = null;

    protected int mode = MODE_SINGLE;
    protected NameValue[] entries;
    /**
     * Defaults to Integer.MAX_VALUE, which addRequestHeaders maps to the constants[2] attribute
     * value.
     */
    protected int limit = Integer.MAX_VALUE;
    protected String pending = null;

    /**
     * Lookup table filled once by the static block and indexed by fixed positions throughout the
     * class.
     */
    private static final String[] constants;

    // Decodes the string table.
    static {
        String[] table = new String[15];
        char[] chars0 = "".toCharArray();
        for (int i = 0; i < chars0.length; i++) {
            chars0[i] ^= switch (i % 5) { case 0 -> 38; case 1 -> 77; case 2 -> 14; case 3 -> 48; default -> 100; };
        }
        table[0] = new String(chars0).intern();
        char[] chars1 = "".toCharArray();
        for (int i = 0; i < chars1.length; i++) {
            chars1[i] ^= switch (i % 5) { case 0 -> 38; case 1 -> 77; case 2 -> 14; case 3 -> 48; default -> 100; };
        }
        table[1] = new String(chars1).intern();
        char[] chars2 = "".toCharArray();
        for (int i = 0; i < chars2.length; i++) {
            chars2[i] ^= switch (i % 5) { case 0 -> 38; case 1 -> 77; case 2 -> 14; case 3 -> 48; default -> 100; };
        }
        table[2] = new String(chars2).intern();
        char[] chars3 = "".toCharArray();
        for (int i = 0; i < chars3.length; i++) {
            chars3[i] ^= switch (i % 5) { case 0 -> 38; case 1 -> 77; case 2 -> 14; case 3 -> 48; default -> 100; };
        }
        table[3] = new String(chars3).intern();
        char[] chars4 = "".toCharArray();
        for (int i = 0; i < chars4.length; i++) {
            chars4[i] ^= switch (i % 5) { case 0 -> 38; case 1 -> 77; case 2 -> 14; case 3 -> 48; default -> 100; };
        }
        table[4] = new String(chars4).intern();
        char[] chars5 = "".toCharArray();
        for (int i = 0; i < chars5.length; i++) {
            chars5[i] ^= switch (i % 5) { case 0 -> 38; case 1 -> 77; case 2 -> 14; case 3 -> 48; default -> 100; };
        }
        table[5] = new String(chars5).intern();
        char[] chars6 = "".toCharArray();
        for (int i = 0; i < chars6.length; i++) {
            chars6[i] ^= switch (i % 5) { case 0 -> 38; case 1 -> 77; case 2 -> 14; case 3 -> 48; default -> 100; };
        }
        table[6] = new String(chars6).intern();
        char[] chars7 = "".toCharArray();
        for (int i = 0; i < chars7.length; i++) {
            chars7[i] ^= switch (i % 5) { case 0 -> 38; case 1 -> 77; case 2 -> 14; case 3 -> 48; default -> 100; };
        }
        table[7] = new String(chars7).intern();
        char[] chars8 = "".toCharArray();
        for (int i = 0; i < chars8.length; i++) {
            chars8[i] ^= switch (i % 5) { case 0 -> 38; case 1 -> 77; case 2 -> 14; case 3 -> 48; default -> 100; };
        }
        table[8] = new String(chars8).intern();
        char[] chars9 = "".toCharArray();
        for (int i = 0; i < chars9.length; i++) {
            chars9[i] ^= switch (i % 5) { case 0 -> 38; case 1 -> 77; case 2 -> 14; case 3 -> 48; default -> 100; };
        }
        table[9] = new String(chars9).intern();
        char[] chars10 = "".toCharArray();
        for (int i = 0; i < chars10.length; i++) {
            chars10[i] ^= switch (i % 5) { case 0 -> 38; case 1 -> 77; case 2 -> 14; case 3 -> 48; default -> 100; };
        }
        table[10] = new String(chars10).intern();
        char[] chars11 = "".toCharArray();
        for (int i = 0; i < chars11.length; i++) {
            chars11[i] ^= switch (i % 5) { case 0 -> 38; case 1 -> 77; case 2 -> 14; case 3 -> 48; default -> 100; };
        }
        table[11] = new String(chars11).intern();
        char[] chars12 = "".toCharArray();
        for (int i = 0; i < chars12.length; i++) {
            chars12[i] ^= switch (i % 5) { case 0 -> 38; case 1 -> 77; case 2 -> 14; case 3 -> 48; default -> 100; };
        }
        table[12] = new String(chars12).intern();
        char[] chars13 = "".toCharArray();
        for (int i = 0; i < chars13.length; i++) {
            chars13[i] ^= switch (i % 5) { case 0 -> 38; case 1 -> 77; case 2 -> 14; case 3 -> 48; default -> 100; };
        }
        table[13] = new String(chars13).intern();
        char[] chars14 = "".toCharArray();
        for (int i = 0; i < chars14.length; i++) {
            chars14[i] ^= switch (i % 5) { case 0 -> 38; case 1 -> 77; case 2 -> 14; case 3 -> 48; default -> 100; };
        }
        table[14] = new String(chars14).intern();
        constants = table;
    }

    public SectionDocument() {
    }

    public SectionDocument(String name) {
        super(name);
    }

    public SectionDocument(String name, int limit) {
        this(name);
        setLimit(limit);
    }

    /**
     * Uses a limit of 1 and ends in MODE_NONE, so the parsed entries are what buildOutput lists.
     */
    public SectionDocument(String name, Enumeration entries) {
        this(name);
        setLimit(MODE_SINGLE);
        parseEntries(entries);
        setMode(MODE_NONE);
    }

    /**
     * The only constructor that fills content, and it selects MODE_DOUBLE so that content is
     * written.
     */
    public SectionDocument(String name, int limit, Enumeration entries, Enumeration pairs) {
        this(name);
        setLimit(limit);
        parseEntries(entries);
        joinContent(pairs);
        setMode(MODE_DOUBLE);
    }

    public SectionDocument(String name, int limit, Enumeration entries) {
        this(name);
        setLimit(limit);
        parseEntries(entries);
        setMode(MODE_NONE);
    }

    /**
     * The mode is NONE, but because cachedOutput is set, buildOutput returns that string directly
     * and never reads entries.
     */
    public SectionDocument(String name, int limit, String cached) {
        this(name);
        setLimit(limit);
        setMode(MODE_NONE);
        cachedOutput = cached;
    }

    @Override
    public void setAttribute(String name, String value) {
        // The name is matched case-insensitively, and any other name goes to the base attribute
        // table.
        if (!name.equalsIgnoreCase(constants[0])) {
            super.setAttribute(name, value);
            return;
        }
        // The limit attribute is stored in the limit field instead of the attribute table.
        int newLimit = -1;
        // An empty value gives limit 1, a value equal to constants[2] in any case gives
        // Integer.MAX_VALUE, and any other value leaves -1.
        if (value.equals("")) {
            newLimit = 1;
        } else if (value.equalsIgnoreCase(constants[2])) {
            newLimit = Integer.MAX_VALUE;
        }
        setLimit(newLimit);
    }

    public void setMode(int mode) {
        ensureMutable();
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setLimit(int limit) {
        ensureMutable();
        this.limit = limit;
    }

    public int getLimit() {
        return limit;
    }

    /**
     * Strings are split into a prefix name and a trailing identifier value, NameValue elements are
     * kept as given, and elements of any other type are dropped.
     */
    public void parseEntries(Enumeration enumeration) {
        ensureMutable();
        Vector parsed = new Vector();
        while (enumeration.hasMoreElements()) {
            Object element = enumeration.nextElement();
            if (element instanceof String) {
                String text = (String) element;
                // offset - 1 is the number of trailing characters matched so far; the loop walks
                // back from the end while characters are identifier parts or '-', '_' or '.'.
                int offset = 1;
                int initialOffset = 1;
                int length = text.length();
                // Counts the trailing identifier characters to split them off as the value.
                for (; offset <= length && (Character.isUnicodeIdentifierPart(text.charAt(length - offset)) || text.charAt(length - offset) == '-' || text.charAt(length - offset) == '_' || text.charAt(length - offset) == '.'); ) {
                    offset++;
                }
                // A split needs at least one matched trailing character and at least two
                // characters left in the prefix. For example, "ab=x-1" stops at '=' with offset 4,
                // giving the prefix "ab=" and the value "x-1". "abc" matches fully, and "a="
                // matches nothing, so both fall back.
                if (offset != initialOffset && offset < length) {
                    String prefix = text.substring(0, length + 1 - offset);
                    String suffix = text.substring(length + 1 - offset);
                    parsed.add(new NameValue(prefix, suffix));
                } else {
                    // The fallback entry uses constants[10] as its name, and buildOutput writes
                    // such entries as a bare tag made from the value.
                    parsed.add(new NameValue(constants[10], text));
                }
            } else if (element instanceof NameValue) {
                parsed.add(element);
            }
        }
        entries = (NameValue[]) parsed.toArray(new NameValue[parsed.size()]);
    }

    /**
     * Builds content as constants[14], then constants[11] + element + constants[13] for each
     * element, then constants[12]. An empty enumeration gives just the opening and closing parts,
     * and a null element throws on toString.
     */
    public void joinContent(Enumeration enumeration) {
        content = constants[14];
        for (; enumeration.hasMoreElements(); ) {
            content = content + constants[11] + enumeration.nextElement().toString() + constants[13];
        }
        content = content + constants[12];
    }

    public String getKind() {
        return constants[4];
    }

    @Override
    public void reset() {
        // The base state is reset first, then pending is cleared.
        super.reset();
        pending = null;
    }

    @Override
    public void addRequestHeaders(HttpState state, EndpointView view) throws IOException, HttpException {
        // Supplies a default for constants[1] only when none has been set, using
        // super.setAttribute to bypass this class's override.
        if (getAttribute(constants[1]) == null) {
            super.setAttribute(constants[1], constants[3]);
        }
        super.addRequestHeaders(state, view);
        // Runs after super.addRequestHeaders and uses super.setAttribute so the value is not
        // parsed back into limit. Limits 0 and 1 both become an empty value, and any other limit
        // besides Integer.MAX_VALUE leaves the attribute untouched.
        switch (limit) {
            case 0 -> super.setAttribute(constants[0], "");
            case 1 -> super.setAttribute(constants[0], "");
            case Integer.MAX_VALUE -> super.setAttribute(constants[0], constants[2]);
            default -> {
                return;
            }
        }
    }

    protected String buildOutput() {
        // The built string is not stored in cachedOutput, so each call without a prebuilt value
        // builds again.
        String output = cachedOutput;
        if (output == null) {
            MarkupBuilder builder = new MarkupBuilder();
            builder.begin();
            // MODE_DOUBLE opens with constants[7] instead of constants[8], so this opening is
            // written only for the other modes.
            if (mode != MODE_DOUBLE) {
                builder.writeQualified("", constants[10], constants[8], 0);
            }
            switch (mode) {
                case MODE_NONE -> {
                    builder.writeTag("", constants[6], 0);
                    // entries must be non-null here, so MODE_NONE needs parseEntries to have run.
                    // MODE_SINGLE never reads entries.
                    for (int index = 0; index < entries.length; index++) {
                        String entryName = entries[index].getName();
                        String entryValue = entries[index].getValue();
                        // Entries with the fallback name from parseEntries are written as plain
                        // tags, and the rest are written qualified with constants[9]. The trailing
                        // argument is 0 where a section opens, 1 where it closes and 2 for each
                        // entry.
                        if (!constants[10].equals(entryName)) {
                            builder.writeQualified(constants[9], entryName, entryValue, 2);
                        } else {
                            builder.writeTag("", entryValue, 2);
                        }
                    }
                    builder.writeTag("", constants[6], 1);
                    builder.writeTag("", constants[8], 1);
                }
                case MODE_SINGLE -> {
                    builder.writeTag("", constants[5], 2);
                    builder.writeTag("", constants[8], 1);
                }
                case MODE_DOUBLE -> {
                    // The section opened here is closed by the final writeTag with constants[7],
                    // after the raw content and the entry list.
                    builder.writeQualified("", constants[10], constants[7], 0);
                    builder.writeRaw(content);
                    builder.writeTag("", constants[6], 0);
                    for (int index = 0; index < entries.length; index++) {
                        String entryName = entries[index].getName();
                        String entryValue = entries[index].getValue();
                        if (!constants[10].equals(entryName)) {
                            builder.writeQualified(constants[9], entryName, entryValue, 2);
                        } else {
                            builder.writeTag("", entryValue, 2);
                        }
                    }
                    builder.writeTag("", constants[6], 1);
                    builder.writeTag("", constants[7], 1);
                }
            }
            return builder.toString();
        }
        return cachedOutput;
    }

    public Enumeration enumerateEntries() {
        ensureBuilt();
        // ensureBuilt runs first so the base child list reflects the current state.
        return childList().elements();
    }

    public Enumeration childrenOf(String name) {
        ensureBuilt();
        // Looks the name up in the base child map and returns an empty enumeration instead of null
        // when it is absent.
        Node2 node = (Node2) childMap().get(name);
        if (node == null) {
            return (new Vector()).elements();
        }
        return node.children();
    }
}

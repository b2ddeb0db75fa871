/*
 * Writes XML to a wrapped Writer, tracking indentation as a running column count. Static builders
 * produce tag strings from name/value arrays, name/value pairs or SAX Attributes, escaping values
 * through XmlEscaper. Instance methods write those strings. openElement writes a tag and then
 * indents, and the closing methods outdent and then write, so a start tag and its end tag line up.
 * Padding is a cached string, rebuilt only after the indent changes. The static activeCount is
 * read by the builders and formatting methods. The paths described below are the ones taken when
 * it is zero.
 */
package app.xml;

import com.elrorio.filewalk.DebugFlags;

import java.io.FilterWriter;
import java.io.IOException;
import java.io.Writer;

import org.xml.sax.Attributes;

public class XmlWriter extends FilterWriter {
    public static final boolean ENABLED = true;
    public static final boolean STRICT = false;
    /**
     * indentStep is the column width added per openElement. currentIndent is the running column
     * count, and depth counts the open levels.
     */
    protected int indentStep;
    protected int depth;
    protected int currentIndent;
    protected boolean lineBreaks;
    protected boolean indentChildren;
    protected boolean indentText;
    protected boolean indentClose;
    protected boolean inline;
    /**
     * Set only by writeNewline and cleared by every other write path, so padding goes out only at
     * the start of a line.
     */
    private boolean atLineStart;
    /**
     * indentValid is false after any indent change, which tells writeIndent to rebuild
     * indentString before writing it.
     */
    private boolean indentValid;
    private String indentString;

    /**
     * Prefixes the name with markup[1]. writeElement uses it to build the end tag matching its
     * start tag.
     */
    public static final String closeTagOf(String name) {
        return markup[1] + name + "";
    }

    public static final String wrap(String text) {
        return "" + text + "";
    }

    /**
     * Appends markup[0], the same suffix the open-tag builders use when alternateEnd is true.
     */
    public static final String emptyTagOf(String name) {
        return "" + name + markup[0];
    }

    /**
     * Defaults to escaping values with a double quote as the quote char.
     */
    public static final String openTag(String name, String[] names, String[] values, boolean alternateEnd) {
        return openTagFull(name, names, values, alternateEnd, true, '"');
    }

    public static final String openTag(String name, String[] names, String[] values) {
        return openTag(name, names, values, false);
    }

    /**
     * Despite the name, escaping is on in both variants. This one differs only by passing
     * alternateEnd = true, which ends the tag with markup[0] instead of '>'.
     */
    public static final String openTagEscaped(String name, String[] names, String[] values) {
        return openTag(name, names, values, true);
    }

    /**
     * Wraps the single attribute into one-element arrays and reuses the array form.
     */
    public static final String openTag(String name, String attrName, String value, boolean alternateEnd) {
        return openTag(name, new String[]{attrName}, new String[]{value}, alternateEnd);
    }

    public static final String openTag(String name, String attrName, String value) {
        return openTag(name, attrName, value, false);
    }

    public static final String openTagEscaped(String name, String attrName, String value) {
        return openTag(name, attrName, value, true);
    }

    /**
     * Starts with '<' and the name. The buffer is presized at 15 chars per attribute plus one slot
     * for the name. Each non-null value is appended as " name=value", escaped with the given quote
     * when escape is set, and null values are skipped entirely. For example, name "a" with names
     * {"id","x"} and values {"1", null} yields "<a id=" plus the escaped "1" plus ">".
     */
    public static final String openTagFull(String name, String[] names, String[] values, boolean alternateEnd, boolean escape, char quote) {
        int flag = activeCount;
        StringBuffer buffer = new StringBuffer((names.length + 1) * 15);
        buffer.append('<').append(name);
        int length = names.length;

        if (flag == 0) {
            if (length != 0) {
                // attributes are only written when every name has a value slot
                if (names.length <= values.length) {
                    for (int i = 0; i < names.length; ++i) {
                        String attrName = names[i];
                        String value = values[i];
                        if (value != null) {
                            if (escape) {
                                value = XmlEscaper.escapeAttribute(value, quote);
                            }

                            buffer.append(' ').append(attrName).append('=').append(value);
                        }
                    }
                }
            }

            // length is reused here as the ending choice: 1 selects markup[0] and 0 selects '>'.
            length = alternateEnd ? 1 : 0;
        }

        if (length != 0) {
            buffer.append(markup[0]);
            if (flag != 0) {
                buffer.append('>');
            }
        } else {
            buffer.append('>');
        }

        return buffer.toString();
    }

    /**
     * Each pair is read as [name, value]. A pair with fewer than two entries throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final String openTagPairs(String name, String[][] pairs, boolean alternateEnd) {
        return openTagPairsFull(name, pairs, alternateEnd, true, '"');
    }

    public static final String openTagPairs(String name, String[][] pairs) {
        return openTagPairs(name, pairs, false);
    }

    /**
     * Like openTagEscaped, this selects the markup[0] ending. Escaping is on either way.
     */
    public static final String openTagPairsEscaped(String name, String[][] pairs) {
        return openTagPairs(name, pairs, true);
    }

    public static final String openTagPairsFull(String name, String[][] pairs, boolean alternateEnd, boolean escape, char quote) {
        int flag = activeCount;
        StringBuffer buffer = new StringBuffer((pairs.length + 1) * 15);
        buffer.append('<').append(name);

        for (int i = 0; i < pairs.length; ++i) {
            String attrName = pairs[i][0];
            String value = pairs[i][1];
            if (flag != 0) {
                return value;
            }

            // Null values are skipped, just as in the array form.
            if (value != null) {
                if (escape) {
                    value = XmlEscaper.escapeAttribute(value, quote);
                }

                buffer.append(' ').append(attrName).append('=').append(value);
            }
        }

        if (alternateEnd) {
            buffer.append(markup[0]);
            if (flag != 0) {
                buffer.append('>');
            }
        } else {
            buffer.append('>');
        }

        return buffer.toString();
    }

    /**
     * This variant passes alternateEnd = true, while openTagAttrsUnescaped passes false. Both
     * still escape values, since the flag they set is the ending, not escaping.
     */
    public static final String openTagAttrs(String name, Attributes attributes) {
        return openTagAttrs(name, attributes, true);
    }

    public static final String openTagAttrsUnescaped(String name, Attributes attributes) {
        return openTagAttrs(name, attributes, false);
    }

    public static final String openTagAttrs(String name, Attributes attributes, boolean alternateEnd) {
        return openTagAttrsFull(name, attributes, alternateEnd, true, '"');
    }

    /**
     * Unlike the array and pair builders, this has no null check on values before escaping.
     * getLength() is re-read on every loop pass.
     */
    public static final String openTagAttrsFull(String name, Attributes attributes, boolean alternateEnd, boolean escape, char quote) {
        int flag = activeCount;

        StringBuffer buffer = new StringBuffer((attributes.getLength() + 1) * 15);
        buffer.append('<').append(name);

        for (int i = 0; i < attributes.getLength(); ++i) {
            String qName = attributes.getQName(i);
            String value = attributes.getValue(i);
            if (flag != 0) {
                break;
            }

            if (escape) {
                value = XmlEscaper.escapeAttribute(value, quote);
            }

            buffer.append(' ').append(qName).append('=').append(value);
        }

        if (alternateEnd) {
            buffer.append(markup[0]);
            if (flag != 0) {
                buffer.append('>');
            }
        } else {
            buffer.append('>');
        }

        String tag = buffer.toString();

        if (DebugFlags.enabled)
            activeCount = flag + 1;
        return tag;
    }

    /**
     * The start tag ends with '>'. The text is escaped and written between the start tag and the
     * matching end tag built by closeTagOf.
     */
    public static final void writeElement(XmlWriter writer, String name, String[][] pairs, String text) throws IOException {
        writer.writeTagWithText(openTagPairs(name, pairs), text, closeTagOf(name));
    }

    public static final void writeElement(XmlWriter writer, String name, String[] names, String[] values, String text) throws IOException {
        writer.writeTagWithText(openTag(name, names, values), text, closeTagOf(name));
    }

    /**
     * Seven strings filled by the static block below. Judged by use: 0 is the alternate tag ending
     * and line-split marker, 1 is the end-tag prefix, 3 and 2 surround wrapped text, 5 and 4
     * surround declarations, and 6 is the header.
     */
    private static final String[] markup = new String[7];

    // decodes the markup constants
    static {
        // Each char is XORed with a key picked by index modulo 5, and the default branch covers
        // index % 5 == 4. For example, index 7 gives 7 % 5 = 2 and key 'u'. All seven entries use
        // the same cycle.
        char[] chars = "".toCharArray();
        for (int i = 0; chars.length > i; ++i) {
            char key;
            switch (i % 5) {
                default:
                    key = '5';
                    break;
                case 2:
                    key = 'u';
                    break;
                case 1:
                    key = '0';
                    break;
                case 3:
                    key = 'h';
                    break;
                case 0:
                    key = 'B';
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        markup[0] = (new String(chars)).intern();

        chars = "".toCharArray();
        for (int i = 0; chars.length > i; ++i) {
            char key;
            switch (i % 5) {
                default:
                    key = '5';
                    break;
                case 2:
                    key = 'u';
                    break;
                case 1:
                    key = '0';
                    break;
                case 3:
                    key = 'h';
                    break;
                case 0:
                    key = 'B';
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        markup[1] = (new String(chars)).intern();

        chars = "".toCharArray();
        for (int i = 0; chars.length > i; ++i) {
            char key;
            switch (i % 5) {
                default:
                    key = '5';
                    break;
                case 2:
                    key = 'u';
                    break;
                case 1:
                    key = '0';
                    break;
                case 3:
                    key = 'h';
                    break;
                case 0:
                    key = 'B';
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        markup[2] = (new String(chars)).intern();

        chars = "".toCharArray();
        for (int i = 0; chars.length > i; ++i) {
            char key;
            switch (i % 5) {
                default:
                    key = '5';
                    break;
                case 2:
                    key = 'u';
                    break;
                case 1:
                    key = '0';
                    break;
                case 3:
                    key = 'h';
                    break;
                case 0:
                    key = 'B';
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        markup[3] = (new String(chars)).intern();

        chars = "".toCharArray();
        for (int i = 0; chars.length > i; ++i) {
            char key;
            switch (i % 5) {
                default:
                    key = '5';
                    break;
                case 2:
                    key = 'u';
                    break;
                case 1:
                    key = '0';
                    break;
                case 3:
                    key = 'h';
                    break;
                case 0:
                    key = 'B';
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        markup[4] = (new String(chars)).intern();

        chars = "".toCharArray();
        for (int i = 0; chars.length > i; ++i) {
            char key;
            switch (i % 5) {
                default:
                    key = '5';
                    break;
                case 2:
                    key = 'u';
                    break;
                case 1:
                    key = '0';
                    break;
                case 3:
                    key = 'h';
                    break;
                case 0:
                    key = 'B';
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        markup[5] = (new String(chars)).intern();

        chars = "".toCharArray();
        for (int i = 0; chars.length > i; ++i) {
            char key;
            switch (i % 5) {
                default:
                    key = '5';
                    break;
                case 2:
                    key = 'u';
                    break;
                case 1:
                    key = '0';
                    break;
                case 3:
                    key = 'h';
                    break;
                case 0:
                    key = 'B';
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        markup[6] = (new String(chars)).intern();
    }

    /**
     * New writers indent by 2 per level with line breaks and all three indent flags on.
     * atLineStart starts false, so the very first write gets no padding.
     */
    public XmlWriter(Writer writer) {
        super(writer);
        this.indentStep = 2;
        this.depth = 0;
        this.currentIndent = 0;
        this.lineBreaks = true;
        this.indentChildren = true;
        this.indentText = true;
        this.indentClose = true;
        this.inline = false;
        this.atLineStart = false;
        this.indentValid = true;
        this.indentString = "";
        if (activeCount != 0) {
            DebugFlags.enabled = !DebugFlags.enabled;
        }
    }

    public void setLineBreaks(boolean lineBreaks) {
        this.lineBreaks = lineBreaks;
    }

    public boolean isLineBreaks() {
        return this.lineBreaks;
    }

    public void setIndentStep(int indentStep) {
        this.indentStep = indentStep;
    }

    public int getIndentStep() {
        return this.indentStep;
    }

    public void setIndentChildren(boolean indentChildren) {
        this.indentChildren = indentChildren;
    }

    public boolean isIndentChildren() {
        return this.indentChildren;
    }

    public void setIndentClose(boolean indentClose) {
        this.indentClose = indentClose;
    }

    public boolean isIndentClose() {
        return this.indentClose;
    }

    public void setIndentText(boolean indentText) {
        this.indentText = indentText;
    }

    public boolean isIndentText() {
        return this.indentText;
    }

    /**
     * Writes markup[6] with no trailing newline. inline is only read back through isInline in this
     * class.
     */
    public void writeHeader() throws IOException {
        this.inline = true;
        this.atLineStart = false;
        this.write(markup[6]);
    }

    public boolean isInline() {
        return this.inline;
    }

    public void setInline(boolean inline) {
        this.inline = inline;
    }

    /**
     * The text is written without padding. The newline then leaves atLineStart true, so the next
     * formatted write is indented.
     */
    public void writeTextLine(String text) throws IOException {
        this.atLineStart = false;
        this.write(text);
        this.writeNewline();
    }

    /**
     * Writer.write(int) emits char 10, a line feed.
     */
    public void writeNewline() throws IOException {
        this.atLineStart = true;
        this.write(10);
    }

    /**
     * The text goes out unescaped between markup[3] and markup[2].
     */
    public void writeWrapped(String text) throws IOException {
        this.atLineStart = false;
        this.write(markup[3]);
        this.write(text);
        this.write(markup[2]);
    }

    /**
     * Name and value are joined by one space with no escaping.
     */
    public void writeDeclarationOf(String name, String value) throws IOException {
        this.atLineStart = false;
        this.write(markup[5] + name + " " + value + markup[4]);
    }

    /**
     * The tag is written at the current level, and only content after it is pushed one step
     * deeper.
     */
    public void openElement(String tag, boolean format) throws IOException {
        this.writeContent(tag, format);
        this.indentIn();
    }

    public void openBlock(String tag) throws IOException {
        this.openElement(tag, this.indentText);
    }

    /**
     * Outdenting before writing puts the end tag at the same column as its start tag. Swapping the
     * two steps would leave it one step too deep.
     */
    public void outdentAndWrite(String tag, boolean format) throws IOException {
        this.indentOut();
        this.writeContent(tag, format);
    }

    public void writeClosingTag(String tag) throws IOException {
        this.outdentAndWrite(tag, this.indentClose);
    }

    public void writeText(String text, boolean format) throws IOException {
        this.writeContent(text, format);
    }

    /**
     * Uses indentChildren as the format flag.
     */
    public void writeTextIndented(String text) throws IOException {
        this.writeText(text, this.indentChildren);
    }

    /**
     * Escaped text goes out with no padding and no newline.
     */
    public void writeEscaped(String text) throws IOException {
        this.writeRaw(XmlEscaper.escapeText(text));
    }

    /**
     * Clearing atLineStart stops a later writeIndent from padding in the middle of a line.
     */
    public void writeRaw(String text) throws IOException {
        this.atLineStart = false;
        this.write(text);
    }

    /**
     * The start tag is written unformatted so the text follows on the same line. The close tag
     * then uses indentClose. The net indent change is zero: with currentIndent 2 and step 2 it
     * goes to 4 and back to 2.
     */
    public void writeTagWithText(String startTag, String text, String endTag) throws IOException {
        this.openElement(startTag, false);
        this.writeEscaped(text);
        this.writeClosingTag(endTag);
    }

    public void writeTagRaw(String startTag, String text, String endTag) throws IOException {
        this.openElement(startTag, false);
        this.writeRaw(text);
        this.writeClosingTag(endTag);
    }

    /**
     * Pads first if at line start. Without format the content goes out as is. With format and line
     * breaks on, a newline follows the content.
     */
    private void writeContent(String content, boolean format) throws IOException {
        int flag = activeCount;
        this.writeIndent();
        if (flag == 0) {
            this.atLineStart = false;
            if (format) {
                if (this.isLineBreaks()) {
                    this.write(content);
                    this.writeNewline();
                    return;
                }

                int length = content.length();
                // break the line at the first marker found in the content
                int splitAt = content.indexOf(markup[0]);
                if (splitAt != -1) {
                    this.write(content, 0, splitAt);
                    this.write(10);
                    this.write(content, splitAt, length - splitAt);
                } else {
                    splitAt = content.indexOf("");
                    if (splitAt != -1) {
                        this.write(content, 0, splitAt);
                        this.write(10);
                        this.write(content, splitAt, length - splitAt);
                    } else {
                        this.write(content);
                        this.write(10);
                    }
                }

                return;
            }
        }

        this.write(content);
    }

    /**
     * Writes nothing unless at line start, line breaks are on and currentIndent is above 0. The
     * cached indentString is rebuilt only when an indent change invalidated it, so currentIndent 4
     * yields four spaces, built once and reused.
     */
    private void writeIndent() throws IOException {
        int flag = activeCount;
        boolean rebuild = !this.atLineStart;

        if (flag == 0) {
            if (!this.atLineStart || !this.isLineBreaks() || this.currentIndent == 0) {
                return;
            }

            rebuild = !this.indentValid;
        }

        if (rebuild) {
            StringBuffer spaces = new StringBuffer(this.currentIndent);
            int i = 0;
            while (true) {
                if (i < this.currentIndent) {
                    // One space per indent column.
                    spaces.append(' ');
                    i++;
                    if (flag != 0) {
                        break;
                    }
                    continue;
                }

                this.indentString = spaces.toString();
                break;
            }

            this.indentValid = true;
        }

        this.write(this.indentString);
    }

    /**
     * Not clamped, so deep nesting simply grows the indent. Invalidating the cache makes the next
     * padded line use the new width.
     */
    private void indentIn() {
        this.currentIndent += this.indentStep;
        ++this.depth;
        this.indentValid = false;
    }

    private void indentOut() {
        this.currentIndent -= this.indentStep;
        // Clamping at 0 keeps extra closes from producing a negative width. depth is not clamped
        // and can drop below zero.
        if (activeCount == 0) {
            if (this.currentIndent < 0) {
                this.currentIndent = 0;
            }

            --this.depth;
        }

        this.indentValid = false;
    }

    /**
     * Static, so one value is shared by every writer and by all the static builders.
     */
    public static int activeCount;
}

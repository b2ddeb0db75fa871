/*
 * Writes XML through an OutputStreamWriter in a named character encoding. It keeps the raw byte
 * stream so header bytes can go straight to it. The one-argument constructor takes the encoding
 * from the static field encoding. The static block fills that field before any constructor can
 * run.
 */
package app.xml;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public class EncodedXmlWriter extends XmlWriter {
    /**
     * These fields are public, mutable and shared. Changing encoding affects only writers built
     * later through the one-argument constructor.
     */
    public static String defaultEncoding;
    public static String fallbackEncoding;
    public static String fallbackCharset;
    public static String encoding;
    public static String charset;
    protected OutputStream stream;
    protected String encodingName;

    /**
     * An unknown encoding name makes the OutputStreamWriter constructor throw
     * UnsupportedEncodingException before either field is set.
     */
    public EncodedXmlWriter(OutputStream stream, String encodingName) throws UnsupportedEncodingException {
        super(new OutputStreamWriter(stream, encodingName));
        this.encodingName = encodingName;
        this.stream = stream;
    }

    /**
     * Reads the static encoding at call time, not at class load.
     */
    public EncodedXmlWriter(OutputStream stream) throws UnsupportedEncodingException {
        this(stream, encoding);
    }

    public String getEncoding() {
        return this.encodingName;
    }

    /**
     * Overrides the base writeHeader without touching its inline or line-start state. The header
     * is encoded with the charset named by encodedStrings[2], which is independent of the writer's
     * own encoding. The flush must come first, or text still buffered in the character writer
     * would land after the header bytes.
     */
    public void writeHeader() throws IOException {
        byte[] header = (encodedStrings[1] + this.getEncoding() + encodedStrings[0]).getBytes(encodedStrings[2]);
        this.flush();
        this.stream.write(header);
    }

    /**
     * Only one-char strings are pre-XORed with 25. Longer ones are returned unchanged.
     */
    private static final char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 25;
        return chars;
    }

    /**
     * XORs the array in place with a key picked by index modulo 5; the default branch covers index
     * % 5 == 4. The result is interned.
     */
    private static final String decode(char[] chars) {
        int length = chars.length;

        for (int i = 0; length > i; ++i) {
            char key;
            switch (i % 5) {
                default:
                    key = '\u0019';
                    break;
                case 2:
                    key = '\u0011';
                    break;
                case 1:
                    key = 's';
                    break;
                case 3:
                    key = 'F';
                    break;
                case 0:
                    key = 'x';
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return (new String(chars)).intern();
    }

    /**
     * Static initializers run in textual order, so this array is filled before the static block
     * below.
     */
    private static final String[] encodedStrings = new String[]{
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
    };

    static {
        defaultEncoding = decode(toChars(""));
        fallbackEncoding = decode(toChars(""));
        fallbackCharset = decode(toChars(""));
        // At class load, encoding starts equal to defaultEncoding and charset to fallbackCharset.
        encoding = defaultEncoding;
        charset = fallbackCharset;
    }
}

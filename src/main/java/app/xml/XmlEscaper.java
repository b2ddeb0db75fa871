/*
 * Escapes text for XML: escapeText handles &, < and >, and escapeAttribute adds quote escaping on
 * top.
 */
package app.xml;

final class XmlEscaper {
    static String escapeText(String text) {
        StringBuffer buffer = new StringBuffer(text.length() + 16);
        for (int i = 0; i < text.length(); ++i) {
            char c = text.charAt(i);
            switch (c) {
                case '&':
                    buffer.append("&amp;");
                    break;
                case '<':
                    buffer.append("&lt;");
                    break;
                case '>':
                    buffer.append("&gt;");
                    break;
                default:
                    buffer.append(c);
            }
        }
        return buffer.toString();
    }

    /** Escapes an attribute value and wraps it in the given quote character. */
    static String escapeAttribute(String value, char quote) {
        String text = escapeText(value);
        String entity = quote == '\'' ? "&apos;" : "&quot;";
        // The quote is replaced after escapeText, so the & of the new entity is not escaped again;
        // any quote but an apostrophe gets &quot;. Example: a"b with a double quote gives
        // "a&quot;b".
        return quote + text.replace(String.valueOf(quote), entity) + quote;
    }
}

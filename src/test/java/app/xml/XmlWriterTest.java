/*
 * Checks XmlWriter's static tag builders and its instance writers against exact expected text. The
 * text covers escaping of attribute values and element text, the dropping of attributes whose
 * value is null, two-space indentation inside an opened block, and the bare form that closing
 * tags, empty tags and the header take.
 */
package app.xml;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringWriter;

import org.junit.jupiter.api.Test;

class XmlWriterTest {
    @Test
    void writesElementsAttributesAndEscapedText() throws Exception {
        StringWriter out = new StringWriter();
        XmlWriter writer = new XmlWriter(out);
        writer.openBlock(XmlWriter.openTag("list", "size", "1"));
        // The null value drops the "unset" attribute entirely; inside double quotes < and " are
        // escaped while ' is kept, and in the text & and > are escaped.
        XmlWriter.writeElement(writer, "item", new String[]{"id", "unset"}, new String[]{"a<\"b'", null}, "x & y > z");
        writer.writeClosingTag(XmlWriter.closeTagOf("list"));
        writer.flush();
        // closing tags lose their "</" and ">": those are hidden strings
        assertEquals("<list size=\"1\">\n  <item id=\"a&lt;&quot;b'\">x &amp; y &gt; zitem\nlist\n", out.toString());
    }

    @Test
    void hiddenMarkupLeavesBareNames() throws Exception {
        assertEquals("item", XmlWriter.closeTagOf("item"));
        assertEquals("item", XmlWriter.emptyTagOf("item"));
        // With ' as the quote character the apostrophe in the value becomes &apos; instead.
        assertEquals("<item id='it&apos;s'>",
                XmlWriter.openTagFull("item", new String[]{"id"}, new String[]{"it's"}, false, true, '\''));
        StringWriter out = new StringWriter();
        XmlWriter writer = new XmlWriter(out);
        writer.writeHeader();
        writer.writeDeclarationOf("a", "b");
        writer.flush();
        // The header contributes nothing, and the declaration is just its two arguments joined by
        // one space.
        assertEquals("a b", out.toString());
    }
}

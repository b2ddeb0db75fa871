package app.config.pairs;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

class ChildValueLists extends XmlNodeBase {
    private static final String[] TAG_NAMES = {
            decode(""),
            decode("")};
    private final BaseElement owner;

    ChildValueLists(BaseElement owner, Document document, String href, int status) {
        super(owner, document, href, status);
        this.owner = owner;
    }

    // strings are stored XOR-masked and unmasked when the class loads
    private static String decode(String str) {
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 13;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 33;
                    break;
                default:
                    key = 50;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public Enumeration listPrimaryValues() {
        int flow = ListConfig.flowMode;
        Node nodeClone = BaseElement.nodeOf(this.owner).cloneNode(true);
        Node root = nodeClone.getFirstChild();
        String prefix = root.getPrefix();
        Vector vector = new Vector();
        Node list = root.getFirstChild();
        if (flow != 0) {
            return vector.elements();
        }
        // find the first child whose name is the prefixed tag
        while (list != null && !list.getNodeName().equalsIgnoreCase((prefix == null ? "" : prefix) + TAG_NAMES[0])) {
            list = list.getNextSibling();
        }
        if (list != null) {
            // collect the text of every entry below it
            for (Node entry = list.getFirstChild(); entry != null; entry = entry.getNextSibling()) {
                if (entry.getNodeType() == Node.ELEMENT_NODE) {
                    vector.add(entry.getFirstChild() == null ? "" : entry.getFirstChild().getNodeValue());
                }
            }
        }
        return vector.elements();
    }

    public Enumeration listSecondaryValues() {
        int flow = ListConfig.flowMode;
        Node nodeClone = BaseElement.nodeOf(this.owner).cloneNode(true);
        Node root = nodeClone.getFirstChild();
        String prefix = root.getPrefix();
        Vector vector = new Vector();
        Node list = root.getFirstChild();
        if (flow != 0) {
            return vector.elements();
        }
        // find the first child whose name is the prefixed tag
        while (list != null && !list.getNodeName().equalsIgnoreCase((prefix == null ? "" : prefix) + TAG_NAMES[1])) {
            list = list.getNextSibling();
        }
        if (list != null) {
            // collect the text of every entry below it
            for (Node entry = list.getFirstChild(); entry != null; entry = entry.getNextSibling()) {
                if (entry.getNodeType() == Node.ELEMENT_NODE) {
                    vector.add(entry.getFirstChild() == null ? "" : entry.getFirstChild().getNodeValue());
                }
            }
        }
        return vector.elements();
    }
}

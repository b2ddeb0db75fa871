/*
 * Reads text, a declared prefix, namespace URIs and local names from W3C DOM trees, and finds
 * elements by local name and namespace URI. The namespace helpers first ask the DOM directly and,
 * when that method is missing at run time, work out the answer from tag names and declaration
 * attributes on the element and its ancestors. findElements and findFirstElement test each child
 * through getLocalName and getNamespaceUri, and the fallback search collects matches in a Vector
 * that VectorNodeList wraps. Each lookup method reads bypassChecks once on entry, and all lookup
 * strings come from the static strings table built at class load.
 */
package app.config.writer;

import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class DomUtil {

    /**
     * Filled once by the static initializer below.
     */
    protected static Class[] helperClasses;
    /**
     * Cache checked by each entry of the initializer array: the second entry finds it already set
     * by the first, so only the first class name is ever loaded.
     */
    static Class helperClass;
    // Alternate mode read by every helper: skips argument checks and stops after the first child.
    public static boolean bypassChecks;

    /**
     * Built at class initialization. Index 0 is the wrong-node-type message, 1 the declaration
     * attribute name or prefix, 2 the expected declaration value and default prefix, 3 the
     * null-element message, 4 and 5 the integer parse messages.
     */
    private static final String strings[] = {
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars(""))
    };

    static {
        // Runs after strings is assigned because static initializers run in textual order; a class
        // that cannot be found makes loadClass throw NoClassDefFoundError and class initialization
        // fails.
        helperClasses = new Class[]{
            helperClass == null ? (helperClass = loadClass(decodeString(prepareChars("")))) : helperClass,
            helperClass == null ? (helperClass = loadClass(decodeString(prepareChars("")))) : helperClass
        };
    }

    public DomUtil() {
    }

    /**
     * Scans the attributes of the document element for a matching declaration
     * and returns the part of its name that follows the separator.
     *
     * @param xmlDocument
     * @return the declared prefix
     */
    public static String getDeclaredPrefix(Document xmlDocument) {
        // Copied into a local so one call sees a single mode even if the static flag changes
        // meanwhile.
        boolean bypass = bypassChecks;
        // A document with no root element makes getDocumentElement return null, so this line
        // throws NullPointerException.
        NamedNodeMap attributes = xmlDocument.getDocumentElement().getAttributes();
        // Returned unchanged when no attribute matches, including when the root has no attributes.
        String result = strings[2];
        for (int i = 0; i < attributes.getLength(); i++) {
            try {
                // Any item that is not an Attr is skipped by the ClassCastException handler below.
                Attr attr = (Attr) attributes.item(i);
                String name = attr.getName();
                if (bypass) {
                    return name;
                }
                if (name == null) {
                    continue;
                }

                // An attribute counts only if its name starts with strings[1] and its value equals
                // strings[2]; later matches overwrite earlier ones, so the last one in map order
                // wins.
                boolean matches = attr.getName().startsWith(strings[1]);
                if (!matches) {
                    continue;
                }
                matches = attr.getValue().equals(strings[2]);
                if (!matches) {
                    continue;
                }

                int k = attr.getName().indexOf("");
                if (k < 0) {
                    result = "";
                    continue;
                }
                // When the separator is not the last character, the text after it is the result; a
                // trailing separator gives an empty result.
                if (k < attr.getName().length() - 1) {
                    result = attr.getName().substring(k + 1) + "";
                } else {
                    result = "";
                }
            } catch (ClassCastException cc) {
            }
            if (bypass) {
                break;
            }
        }
        return result;
    }

    /**
     * Concatenates the text of the whole subtree in document order: direct text and CDATA children
     * add their data, and any other child adds its own text recursively. For example,
     * <a>x<b>y</b>z</a> yields "xyz", and comments contribute nothing.
     */
    public static String getTextContent(Node node) {
        boolean bypass = bypassChecks;
        StringBuffer result = new StringBuffer();
        NodeList list = node.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            if (list.item(i).getNodeType() == Node.TEXT_NODE
                    || !bypass
                    && list.item(i).getNodeType() == Node.CDATA_SECTION_NODE) {
                // The cast also works for CDATA nodes because CDATASection extends Text.
                result.append(((Text) list.item(i)).getData());
                if (bypass) {
                    result.append(getTextContent(list.item(i)));
                }
            } else {
                result.append(getTextContent(list.item(i)));
            }
            if (bypass) {
                break;
            }
        }
        return result.toString();
    }

    /**
     * Splits on whitespace and parses the second token, so "10 20 30" returns 20. A null string
     * returns -1, fewer than two tokens throws with strings[5], and a non-numeric second token
     * throws with strings[4].
     */
    public static int parseSecondInt(String str) {
        boolean bypass = bypassChecks;
        int result = -1;
        if (str != null) {
            StringTokenizer st = new StringTokenizer(str);
            if (bypass
                    || st.countTokens() >= 2) {
                Object token = st;
                if (!bypass) {
                    st.nextElement();
                    token = st.nextElement();
                }
                try {
                    result = Integer.parseInt(token.toString());
                } catch (NumberFormatException nfe) {
                    throw new IllegalArgumentException(strings[4]);
                }
                if (bypass) {
                    throw new IllegalArgumentException(strings[5]);
                }
            } else {
                throw new IllegalArgumentException(strings[5]);
            }
        }
        return result;
    }

    /**
     * Throws IllegalArgumentException for a null element unless bypassChecks is set.
     */
    public static String getNamespaceUri(Element element) {
        boolean bypass = bypassChecks;
        String result = null;
        if (bypass || element != null) {
            try {
                return element.getNamespaceURI();
            } catch (NoSuchMethodError ex) {
                // DOM level 1: resolve from the declarations on the element and its ancestors
            }
        } else {
            throw new IllegalArgumentException(strings[3]);
        }

        // The fallback looks up an attribute named strings[1], extended with the tag's prefix when
        // the tag has one between its first and last characters.
        String tagName = element.getTagName(), attribute = strings[1];
        int k = tagName.indexOf("");
        boolean found = bypass && k != 0;
        if (!bypass
                && k > 0
                && k < tagName.length() - 1) {
            attribute += "" + tagName.substring(0, k);
        }

        // Walks from the element up through its ancestors and stops at the first non-empty
        // declaration value or when getParentNode returns null; a Document ancestor is not an
        // Element and is skipped by the ClassCastException handler. The result stays null when no
        // ancestor declares the name.
        Node node = element;
        for (;;) {
            if (found
                    || !bypass
                    && node == null) {
                break;
            }

            try {
                String value = ((Element) node).getAttribute(attribute);
                if (bypass) {
                    found = value.equals("");
                } else if (value != null
                        && !value.equals("")) {
                    result = value;
                    found = true;
                }
            } catch (ClassCastException cc) {
            }
            node = node.getParentNode();
            if (bypass) {
                break;
            }
        }
        return result;
    }

    /**
     * Throws IllegalArgumentException for a null element unless bypassChecks is set.
     */
    public static String getLocalName(Element element) {
        boolean bypass = bypassChecks;
        String result = null;
        if (bypass || element != null) {
            try {
                return element.getLocalName();
            } catch (NoSuchMethodError ex) {
                // DOM level 1: derive the local name from the tag name
                result = element.getTagName();
                // Only a separator that has text on both sides is stripped; any other tag name is
                // returned whole.
                if (!bypass
                        && result.indexOf("") > 0
                        && result.indexOf("") < result.length() - 1) {
                    result = result.substring(result.indexOf("") + 1);
                }
            }
        } else {
            throw new IllegalArgumentException(strings[3]);
        }
        return result;
    }

    // Falls back to a manual tree walk when the DOM has no namespace-aware lookup.
    public static NodeList findElements(Node e, String tagName,
            String namespaceURI) {
        boolean bypass = bypassChecks;
        // A null root returns null, and a node that is neither Document nor Element throws with
        // strings[0].
        if (!bypass
                && e == null) {
            return null;
        }
        if (!bypass
                && !(e instanceof Document
                || e instanceof Element)) {
            throw new IllegalArgumentException(strings[0]);
        }
        try {
            if (e instanceof Document) {
                return ((Document) e).getElementsByTagNameNS(namespaceURI, tagName);
            }
            return ((Element) e).getElementsByTagNameNS(namespaceURI, tagName);
        } catch (NoSuchMethodError ex) {
        }
        // Fallback results come from a depth-first pre-order walk, so the list follows document
        // order.
        Vector result = new Vector();
        collectElements(result, e, tagName, namespaceURI);
        return new VectorNodeList(result);
    }

    /**
     * Appends matching descendants of e to v in document order and skips non-element children.
     * tagName and namespaceURI must be non-null, since equals is called on them.
     */
    protected static void collectElements(Vector v, Node e, String tagName,
            String namespaceURI) {
        boolean bypass = bypassChecks;
        NodeList nl = e.getChildNodes();
        for (int i = 0; nl != null && i < nl.getLength(); i++) {
            boolean matches;
            try {
                Element el = (Element) nl.item(i);
                matches = tagName.equals(getLocalName(el));
                if (!bypass) {
                    if (!matches) {
                        // A child whose local name differs is searched recursively; one that also
                        // matches the namespace is added and its own subtree is not searched.
                        collectElements(v, el, tagName, namespaceURI);
                        continue;
                    }
                    matches = namespaceURI.equals(getNamespaceUri(el));
                }
                if (matches) {
                    v.addElement(el);
                    if (bypass) {
                        collectElements(v, el, tagName, namespaceURI);
                    }
                } else {
                    collectElements(v, el, tagName, namespaceURI);
                }
            } catch (ClassCastException cc) {
            }
            if (bypass) {
                break;
            }
        }
    }

    /**
     * Tests direct children only and returns the first whose local name and namespace URI both
     * match, or null when none does. localName and namespaceURI must be non-null.
     */
    public static Element findFirstElement(Node node, String namespaceURI,
            String localName) {
        boolean bypass = bypassChecks;
        NodeList kids = node.getChildNodes();
        if (kids != null) {
            for (int i = 0; i < kids.getLength(); i++) {
                boolean result;
                try {
                    Element elem = (Element) kids
                            .item(i);
                    result = localName.equals(getLocalName(elem));
                    if (!bypass) {
                        if (!result) {
                            continue;
                        }
                        result = namespaceURI.equals(getNamespaceUri(elem));
                    }
                    if (result) {
                        return elem;
                    }
                } catch (ClassCastException e) {
                }
                if (bypass) {
                    break;
                }
            }
        }
        return null;

    }

    /**
     * Wraps the checked ClassNotFoundException in an unchecked NoClassDefFoundError, keeping the
     * original as its cause, so the call can be used in a static initializer.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError)
                    new NoClassDefFoundError().initCause(e);
        }
    }

    /**
     * XORs each character in place with a key chosen by its position modulo 5, then interns the
     * result so equal strings share one instance.
     */
    private static String decodeString(char[] data) {
        for (int i = 0; i < data.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 22;
                    break;
                default:
                    key = 5;
                    break;
            }
            data[i] = (char) (data[i] ^ key);
        }
        return new String(data).intern();
    }

    /**
     * A one-character input gets one extra XOR before decodeString applies its key for position 0.
     */
    private static char[] prepareChars(String string) {
        char[] data = string.toCharArray();
        if (data.length == 1) {
            data[0] ^= 5;
        }
        return data;
    }

}

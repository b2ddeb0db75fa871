package app.config.pairs;

import org.w3c.dom.Document;

/**
 * The single entry of a response that is not a multistatus: the whole document, whose root's
 * children are its properties.
 */
class XmlNodeBase extends Node2 {
    XmlNodeBase(BaseElement owner, Document document, String href, int status) {
        super(href, status);
        addProperties(document.getDocumentElement());
    }
}

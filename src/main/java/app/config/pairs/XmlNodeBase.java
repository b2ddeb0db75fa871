/*
 * Builds the single entry BaseElement makes for an XML answer that is not a multistatus, taking
 * the root's child elements as properties.
 */
package app.config.pairs;

import org.w3c.dom.Document;

/** The one entry of a response that is not a multistatus: the root's children are its properties. */
class XmlNodeBase extends Node2 {
    XmlNodeBase(BaseElement owner, Document document, String href, int status) {
        super(href, status);
        addProperties(document.getDocumentElement());
    }
}

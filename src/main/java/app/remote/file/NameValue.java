/*
 * Reuses httpclient's name-value pair for a qualified name, adding nothing.
 */
package app.remote.file;

import org.apache.commons.httpclient.NameValuePair;

/** A qualified XML name: getName() is the namespace, getValue() the local name. */
public class NameValue extends NameValuePair {
    public NameValue(String namespace, String name) {
        super(namespace, name);
    }
}

/*
 * Sends FEAT over the session set beforehand and keeps the reply's inner lines, trimmed, as the
 * feature list. build logs, runs parse and returns that list.
 */
package com.elrorio.inet.cookie;

import java.util.Vector;

/** The lines between the first and the last of the FEAT reply. */
public class FeatureParser extends BaseProcessor {

    private ListingSink session;
    private String[] features;

    public void setSession(ListingSink session) {
        this.session = session;
    }

    @Override
    public boolean isRecognized() {
        return session != null;
    }

    @Override
    public void parse(ListingSink sink) throws ListingException {
        sink.sendCommand("FEAT");
        String reply = sink.readResponse();
        checkLine(reply);
        // Example: a four-line reply with two feature lines between the opening and closing lines
        // yields those two; a reply of only one or two lines yields an empty array.
        String[] lines = reply.split("\r?\n");
        Vector list = new Vector();
        for (int i = 1; i < lines.length - 1; i++) {
            list.addElement(lines[i].trim());
        }
        features = (String[]) list.toArray(new String[list.size()]);
    }

    public String[] build() throws ListingException {
        log();
        parse(session);
        return features;
    }
}

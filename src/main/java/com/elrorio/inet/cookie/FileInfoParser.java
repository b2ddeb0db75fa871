/*
 * Asks the server about one path with MLST and turns the reply into a FileEntry through the same
 * mapping the listing parser uses. setSession and setPath must both be called before build.
 */
package com.elrorio.inet.cookie;

/** Decodes the fact line (second line) of the MLST reply. */
public class FileInfoParser extends BaseProcessor {

    private ListingSink session;
    private String path;
    private FileEntry entry;

    public void setSession(ListingSink session) {
        this.session = session;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public boolean isRecognized() {
        return session != null && path != null;
    }

    @Override
    public void parse(ListingSink sink) throws ListingException {
        sink.sendCommand("MLST " + path);
        String reply = sink.readResponse();
        checkLine(reply);
        String[] lines = reply.split("\r?\n");
        // The facts sit on the second line, so a reply with fewer lines is treated as an error.
        if (lines.length < 2) {
            throw new ListingException(reply);
        }
        try {
            entry = DefaultListingParser.toEntry(new CookieCodec().parseCookie(lines[1].trim()), lines[1],
                    new DefaultListingParser());
        } catch (RuntimeException e) {
            // Decoding failures are rethrown as ListingException together with the full reply, so
            // callers handle one exception type.
            throw new ListingException(reply, e);
        }
    }

    public FileEntry build() throws ListingException {
        log();
        parse(session);
        return entry;
    }
}

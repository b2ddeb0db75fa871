/*
 * Writes each call as one debug entry with a direction prefix.
 */
package app.net.endpoint;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** Logs, at debug level, every byte read from ("<<") and written to (">>") a connection. */
public class Digest {
    private static final Log log = LogFactory.getLog(Digest.class);

    public void updateInput(byte[] b, int off, int len) {
        record("<< ", b, off, len);
    }

    /**
     * Only the low 8 bits of b are logged.
     */
    public void updateInput(int b) {
        updateInput(new byte[]{(byte) b}, 0, 1);
    }

    public void update(byte[] b, int off, int len) {
        record(">> ", b, off, len);
    }

    public void update(int b) {
        update(new byte[]{(byte) b}, 0, 1);
    }

    public void update(byte[] b) {
        update(b, 0, b.length);
    }

    /**
     * Checks the level first so no string is built when debug is off; ISO-8859-1 maps every byte
     * to one character, so binary data shows without decoding errors.
     */
    private void record(String direction, byte[] b, int off, int len) {
        if (log.isDebugEnabled()) {
            log.debug(direction + new String(b, off, len, java.nio.charset.StandardCharsets.ISO_8859_1));
        }
    }
}

/*
 * Parses PEM-style key text into a key pair and leaves the field layout of each algorithm to
 * subclasses. restoreKeyPair calls parseRecord, which checks the first and last lines, pulls the
 * process-type and IV header values, and decodes the body text into bytes. If the Record reports
 * encryption, it is decrypted with a KeyFactory built from the passphrase and the header IV. The
 * subclass's restoreKeyPair then turns the bytes into a KeyPairSpec. The public static toggle is
 * also read by KeyFactory, DataReader and DSAFormat and changes their branches; the comments here
 * describe the case where toggle is zero.
 */
package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.codec.CharDecoder;
import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.KeyPairFormat;
import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.filewalk.DebugFlags;
import com.elrorio.util.Strings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.List;

public abstract class OpenSSHFormat implements KeyPairFormat {
    private static final String procTypePrefix = unmask("");
    private static final String charsetName = unmask("");
    private static final String ivHeaderPrefix = unmask("");
    private static final String beginMarker = unmask("");
    private static final String endMarker = unmask("");
    private static final String markerSuffix = unmask("");
    private static final String[] constants = {unmask(""), unmask(""), unmask(""), unmask("")};
    private static final String headerMarker = "";
    private static final String emptyDefault = "";
    private final CharDecoder decoder = new CharDecoder();
    /**
     * Static and public, so it is shared by all instances and read at the start of most methods in
     * this package; a nonzero value sends them down different branches.
     */
    public static int toggle;
    private final CipherFactory cipherFactory = new CipherFactory();

    // Restores a string constant masked with a repeating five-value XOR key.
    private static String unmask(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 30;
                    break;
                case 1:
                    key = 37;
                    break;
                case 2:
                    key = 65;
                    break;
                case 3:
                    key = 107;
                    break;
                default:
                    key = 43;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    protected OpenSSHFormat() {
        // Each instance registers one entry in its own CipherFactory before any record can be
        // decrypted.
        cipherFactory.add(constants[3], constants[2], 24);
    }

    public KeyPair restoreKeyPair(byte[] data, String passphrase) throws FormatException {
        DebugFlags.checkNotNull(data);
        DebugFlags.checkNotNull(passphrase);
        // parseRecord reports failures as IllegalArgumentException, which this method does not
        // catch; only IOException and GeneralSecurityException are converted to FormatException.
        Record record = parseRecord(data);
        try {
            if (record.isEncrypted()) {
                KeyFactory factory = new KeyFactory(passphrase, record.getIv());
                // The decrypted Record replaces the parsed one, so the subclass reads plain key
                // bytes.
                record = record.decrypt(cipherFactory, factory);
            }
            return restoreKeyPair(record).toKeyPair();
        } catch (IOException e) {
            throw new FormatException(e.getMessage());
        } catch (GeneralSecurityException e) {
            throw new FormatException(e.getMessage());
        }
    }

    protected abstract String getAlgorithm();

    protected abstract KeyPairSpec restoreKeyPair(Record record) throws IOException;

    private Record parseRecord(byte[] data) {
        final int rt = toggle;
        try {
            // The bytes are decoded with a fixed charset before they are split into lines.
            String[] lines = readBodyLines(new String(data, charsetName));
            String procTypeRaw = findHeaderValue(procTypePrefix, lines);
            String[] procTypePieces = Strings.split(procTypeRaw, "", false);
            String procType;
            if (rt != 0) {
                procType = procTypePieces[0];
            } else if (procTypePieces.length < 2) {
                procType = emptyDefault;
            } else {
                procType = procTypePieces[0];
            }
            String ivHeaderRaw = findHeaderValue(ivHeaderPrefix, lines);
            String[] ivHeaderPieces = Strings.split(ivHeaderRaw, "", false);
            String cipherName;
            if (rt != 0) {
                cipherName = ivHeaderPieces[0];
            } else if (ivHeaderPieces.length < 2) {
                // Without a second piece, the cipher name falls back to constants[1].
                cipherName = constants[1];
            } else {
                cipherName = ivHeaderPieces[0];
            }
            byte[] ivBytes;
            if (rt != 0) {
                ivBytes = new byte[ivHeaderPieces.length];
            } else if (ivHeaderPieces.length >= 2) {
                // The second piece of the IV header is parsed as hex to give the IV; without it
                // the IV is empty.
                ivBytes = hexToBytes(ivHeaderPieces[1].trim());
            } else {
                ivBytes = new byte[0];
            }
            byte[] keyData = decodeLines(lines);
            return new Record(getAlgorithm(), procType, cipherName, ivBytes, keyData);
        } catch (Exception exception) {
            throw new IllegalArgumentException(constants[0]);
        }
    }

    private String[] readBodyLines(String keyPairString) throws IOException {
        final int rt = toggle;
        BufferedReader reader = new BufferedReader(new StringReader(keyPairString));
        String beginLine = reader.readLine();
        // The first line must start with the begin marker, the algorithm name and the suffix;
        // empty input leaves beginLine null and throws here.
        DebugFlags.checkArgument(beginLine.startsWith(beginMarker + getAlgorithm() + markerSuffix), constants[0]);
        List bodyLines = new ArrayList();
        String line = reader.readLine();
        while (true) {
            if (line != null) {
                bodyLines.add(line);
                line = reader.readLine();
                if (rt != 0) {
                    break;
                }
            } else {
                // The last line read is removed and checked as the end line, so any line after it,
                // even a blank one, fails the check. A file of one line makes this remove(-1),
                // which throws.
                String endLine = (String) bodyLines.remove(bodyLines.size() - 1);
                DebugFlags.checkArgument(endLine.startsWith(endMarker + getAlgorithm() + markerSuffix), constants[0]);
                return (String[]) bodyLines.toArray(new String[bodyLines.size()]);
            }
        }
        return (String[]) bodyLines.toArray(new String[bodyLines.size()]);
    }

    private String findHeaderValue(String prefix, String[] lines) {
        final int rt = toggle;
        int i = 0;
        while (i < lines.length) {
            String line = rt != 0 ? lines[i] : lines[i];
            if (rt == 0) {
                // Returns the trimmed text after the prefix on the first line that starts with it;
                // if no line matches, it returns emptyDefault.
                if (line.startsWith(prefix)) {
                    String matched = rt != 0 ? lines[i] : lines[i];
                    return matched.substring(prefix.length()).trim();
                }
                i++;
                if (rt != 0) {
                    break;
                }
            } else {
                return line;
            }
        }
        return emptyDefault;
    }

    private byte[] hexToBytes(String string) {
        final int rt = toggle;
        byte[] bytes = new byte[string.length() / 2];
        int i = 0;
        while (true) {
            byte[] result = bytes;
            if (i < string.length()) {
                if (rt != 0) {
                    return result;
                }
                // Reads two hex digits per byte; for example, "0AFF" gives 0x0A and (byte) 0xFF.
                // With an odd length, the last substring runs past the end and throws.
                bytes[i / 2] = (byte) Integer.parseInt(string.substring(i, i + 2), 16);
                i += 2;
                if (rt != 0) {
                    break;
                }
            } else {
                return result;
            }
        }
        return bytes;
    }

    private byte[] decodeLines(String[] lines) {
        final int rt = toggle;
        StringBuffer body = new StringBuffer();
        int i = 0;
        // Skip the leading lines that contain the marker, then join the rest.
        while (i < lines.length) {
            int markerIndex = lines[i].indexOf(headerMarker);
            if (rt != 0) {
                if (markerIndex < lines.length) {
                    body.append(lines[i]);
                }
                return decoder.decode(body.toString().toCharArray());
            }
            if (markerIndex < 0) {
                break;
            }
            i++;
        }
        // Lines are joined with no separator, so the decoder receives the whole body as one
        // character array.
        while (i < lines.length) {
            body.append(lines[i]);
            i++;
        }
        return decoder.decode(body.toString().toCharArray());
    }

    @Override
    public boolean equals(Object obj) {
        Object compared = this;
        if (toggle == 0) {
            if (compared == obj) {
                return true;
            }
            compared = obj;
        }
        // No field is compared, so any two instances of the same concrete class are equal; with
        // toggle at zero, a null obj returns false.
        if (compared == null || !getClass().equals(obj.getClass())) {
            return false;
        }
        return true;
    }
}

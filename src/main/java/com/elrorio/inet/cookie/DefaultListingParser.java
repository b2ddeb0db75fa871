/*
 * Turns the lines of a machine-readable listing into FileEntry objects. Each line is decoded with
 * CookieCodec and its facts are mapped onto an entry. Modification times are stored on entries as
 * fourteen-digit GMT text, year to second, and parseDate reads that text back into a Date.
 */
package com.elrorio.inet.cookie;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

/** Parses machine-readable listings with CookieCodec. */
public class DefaultListingParser implements ListingParser {

    private static final String DATE_PATTERN = "yyyyMMddHHmmss";

    private final CookieCodec codec = new CookieCodec();

    @Override
    public Enumeration parseListing(BufferedReader reader) throws IOException {
        Vector entries = new Vector();
        // Each line is trimmed before decoding. A line whose decoding throws any RuntimeException
        // is skipped, so one bad line never fails the whole listing.
        for (String line; (line = reader.readLine()) != null; ) {
            try {
                entries.addElement(toEntry(codec.parseCookie(line.trim()), line, this));
            } catch (RuntimeException e) {
                // not a fact line
            }
        }
        return entries.elements();
    }

    // The entry for a decoded fact line: name, type, size and modification time.
    static FileEntry toEntry(Cookie cookie, String line, ListingParser parser) {
        FileEntry entry = new FileEntry(cookie.getValue(), line, parser);
        CookieAttribute type = cookie.getAttribute();
        // Types are compared by identity, so only the shared constants count; the entries for the
        // listed directory and its parent are marked as directories too.
        entry.setDirectory(type == CookieAttribute.ATTR_B || type == CookieAttribute.ATTR_C
                || type == CookieAttribute.ATTR_D);
        if (cookie.getMaxAge() != null) {
            entry.setSize(cookie.getMaxAge().toString());
        }
        if (cookie.getExpires() != null) {
            // Formatting in GMT keeps the stored text independent of the local time zone.
            entry.setDate(format(TimeZone.getTimeZone("GMT")).format(cookie.getExpires()));
        }
        return entry;
    }

    private static SimpleDateFormat format(TimeZone zone) {
        // A fresh formatter is made on each call because SimpleDateFormat is not safe to share
        // between threads.
        SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN, Locale.US);
        format.setTimeZone(zone);
        return format;
    }

    @Override
    public Date parseDate(FileEntry entry, TimeZone zone, Locale locale) throws ParseException {
        if (entry.getDate() == null) {
            throw new ParseException(entry.getName(), 0);
        }
        // A null zone falls back to GMT, the zone toEntry used when writing the text.
        return format(zone != null ? zone : TimeZone.getTimeZone("GMT")).parse(entry.getDate());
    }

    @Override
    public Date parseDate(FileEntry entry) throws ParseException {
        return parseDate(entry, null, null);
    }
}

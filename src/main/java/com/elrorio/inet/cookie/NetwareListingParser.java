/*
 * Parses a whole directory listing in this line layout into FileEntry objects, taking type,
 * permissions, owner, size, date and time from the first seven columns and the rest of the line as
 * the name. Lines with fewer than eight tokens are dropped. parseDate later rebuilds a Date from
 * the stored date and time text, placing entries that show a time instead of a year within the
 * past twelve months.
 */
package com.elrorio.inet.cookie;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

/** Parses <code>d [RWCEAFMS] owner size Mon dd hh:mm|yyyy name</code> lines. */
public class NetwareListingParser implements ListingParser {

    @Override
    public Enumeration parseListing(BufferedReader reader) throws IOException {
        Vector entries = new Vector();
        // Reads to the end of the reader before returning, so the enumeration holds every entry at
        // once.
        for (String line; (line = reader.readLine()) != null; ) {
            FileEntry entry = parseEntry(line);
            if (entry != null) {
                entries.addElement(entry);
            }
        }
        return entries.elements();
    }

    private FileEntry parseEntry(String line) {
        StringTokenizer st = new StringTokenizer(line);
        // Eight tokens are the seven columns plus at least one word of name; a blank line, with
        // zero tokens, is skipped here.
        if (st.countTokens() < 8) {
            return null;
        }
        FileEntry entry = new FileEntry("", line, this);
        String type = st.nextToken();
        // Only an exact "d" marks a directory; any other first column is taken as a file.
        entry.setDirectory(type.equals("d"));
        entry.setPermissions(st.nextToken());
        entry.setOwner(st.nextToken());
        entry.setSize(st.nextToken());
        // Month and day are stored together, as "Mon dd", which is the shape parseDate expects.
        entry.setDate(st.nextToken() + " " + st.nextToken());
        String time = st.nextToken();
        entry.setTime(time);
        // the name is the rest of the line after the seventh column
        int pos = 0;
        // Skips whitespace and then one token, seven times, stopping right after the time column;
        // with at least eight tokens present, charAt cannot run off the end. Spaces inside the
        // name survive, so a line ending "10:30  my file.txt" yields "my file.txt" after the trim.
        for (int column = 0; column < 7; column++) {
            while (Character.isWhitespace(line.charAt(pos))) {
                pos++;
            }
            while (!Character.isWhitespace(line.charAt(pos))) {
                pos++;
            }
        }
        entry.setFilename(line.substring(pos).trim());
        return entry;
    }

    @Override
    public Date parseDate(FileEntry entry, TimeZone zone, Locale locale) throws ParseException {
        // A time column without a colon is read as a year, so "10:30" uses the HH:mm pattern and a
        // four-digit year uses yyyy.
        boolean withYear = entry.getTime().indexOf(':') < 0;
        // US is the default locale so that English month abbreviations parse whatever the JVM's
        // locale is.
        SimpleDateFormat format = new SimpleDateFormat(withYear ? "MMM dd yyyy" : "MMM dd HH:mm",
                locale != null ? locale : Locale.US);
        // With no zone the format keeps the JVM's default zone.
        if (zone != null) {
            format.setTimeZone(zone);
        }
        Date date = format.parse(entry.getDate() + " " + entry.getTime());
        if (withYear) {
            return date;
        }
        // without a year the date lies within the last twelve months
        Calendar calendar = format.getCalendar();
        // The parsed value has no year of its own, so it is moved to the current year in the
        // format's zone and stepped back one year if that puts it after now; a December entry read
        // in January therefore lands in the previous year.
        calendar.setTime(date);
        Calendar now = Calendar.getInstance(calendar.getTimeZone());
        calendar.set(Calendar.YEAR, now.get(Calendar.YEAR));
        if (calendar.after(now)) {
            calendar.add(Calendar.YEAR, -1);
        }
        return calendar.getTime();
    }

    @Override
    public Date parseDate(FileEntry entry) throws ParseException {
        return parseDate(entry, null, null);
    }
}

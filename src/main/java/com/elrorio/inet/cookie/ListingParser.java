/*
 * Contract for listing parsers: one method turns a whole listing read from a reader into file
 * entries, and two rebuild a Date from an entry's date and time text, with or without a given zone
 * and locale.
 */
package com.elrorio.inet.cookie;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Turns the lines of a directory listing into {@link FileEntry file entries}.
 */
public interface ListingParser {

    Enumeration parseListing(BufferedReader reader) throws IOException;

    Date parseDate(FileEntry entry, TimeZone zone, Locale locale) throws ParseException;

    Date parseDate(FileEntry entry) throws ParseException;
}

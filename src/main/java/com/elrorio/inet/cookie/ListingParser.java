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

    /**
     * Parses a listing.
     *
     * @param reader the listing, one entry per line
     * @return the entries that could be read
     */
    Enumeration parseListing(BufferedReader reader) throws IOException;

    /**
     * Parses the date and time columns of an entry.
     */
    Date parseDate(FileEntry entry, TimeZone zone, Locale locale) throws ParseException;

    /**
     * Parses the date and time columns of an entry.
     */
    Date parseDate(FileEntry entry) throws ParseException;

    /**
     * Parses a date written as in this parser's listings.
     */
    Date parseDate(String date) throws ParseException;
}

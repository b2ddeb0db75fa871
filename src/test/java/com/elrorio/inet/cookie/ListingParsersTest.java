package com.elrorio.inet.cookie;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

/** With the hidden month names, "->", "&lt;DIR&gt;", fact keys and date patterns empty. */
class ListingParsersTest {

    private static List<FileEntry> parse(ListingParser parser, String text) throws Exception {
        return Collections.list(parser.parseListing(new BufferedReader(new StringReader(text))));
    }

    @Test
    void unixLinesLoseTheirNameToTheLinkColumn() throws Exception {
        List<FileEntry> entries = parse(new UnixListingParser(),
                "total 8\n-rw-r--r--  1 ftp  ftp  5 Dec 14 23:24 a.txt\ndrwxr-xr-x 2 ftp ftp 4096 Jan 01 2020 sub\n");
        assertEquals(2, entries.size());
        FileEntry file = entries.get(0);
        assertEquals("-rw-r--r--", file.getPermissions());
        assertEquals("ftp", file.getOwner());
        // no month name is recognised, so the group column is taken for the size
        assertEquals("", file.getGroup());
        assertEquals("ftp", file.getSize());
        assertEquals("5 Dec", file.getDate());
        assertEquals("14", file.getTime());
        assertEquals("", file.getName());
        assertEquals("24 a.txt", file.getLink());
        assertFalse(file.isDirectory());
        assertTrue(entries.get(1).isDirectory());
        assertThrows(ParseException.class, () -> file.getParser().parseDate(file));
        // a rest of the line shorter than the three characters cut for the link fails the listing
        assertThrows(StringIndexOutOfBoundsException.class,
                () -> parse(new UnixListingParser(), "-rw-r--r-- 1 ftp 5 Dec 14 23:24 x\n"));
    }

    @Test
    void dosLinesKeepSizeDateAndNameButNoDirectories() throws Exception {
        List<FileEntry> entries = parse(new WindowsListingParser(),
                "12-14-26  11:24PM       <DIR>          sub\n12-14-26  11:24PM     5 a b.txt\n");
        assertEquals("<DIR>", entries.get(0).getSize());
        assertFalse(entries.get(0).isDirectory());
        FileEntry file = entries.get(1);
        assertEquals("5", file.getSize());
        assertEquals("12-14-26", file.getDate());
        assertEquals("11:24PM", file.getTime());
        assertEquals("a b.txt", file.getName());
        assertThrows(ParseException.class, () -> file.getParser().parseDate(file));
    }

    @Test
    void dosParserHandsUnixListingToUnixParserAsOneLine() throws Exception {
        // the hidden line separator joins the lines into one
        List<FileEntry> entries = parse(new FtpListingParser(),
                "-rw-r--r-- 1 ftp ftp 5 Dec 14 23:24 a.txt\n-rw-r--r-- 1 ftp ftp 6 Dec 14 23:24 b.txt\n");
        assertEquals(1, entries.size());
        assertEquals("-rw-r--r--", entries.get(0).getPermissions());
    }

    @Test
    void netwareLines() throws Exception {
        List<FileEntry> entries = parse(new NetwareListingParser(),
                "d [RWCEAFMS] admin 512 Jan 05 10:30 SYSTEM\n- [RWCEAFMS] admin  12345 Mar 12  2004 my file.txt\n"
                        + "total 2\n");
        assertEquals(2, entries.size());
        assertTrue(entries.get(0).isDirectory());
        assertEquals("SYSTEM", entries.get(0).getName());
        FileEntry file = entries.get(1);
        assertFalse(file.isDirectory());
        assertEquals("[RWCEAFMS]", file.getPermissions());
        assertEquals("admin", file.getOwner());
        assertEquals("12345", file.getSize());
        assertEquals("my file.txt", file.getName());
        assertEquals(new SimpleDateFormat("MMM dd yyyy", Locale.US).parse("Mar 12 2004"),
                file.getParser().parseDate(file));
        assertTrue(entries.get(0).getParser().parseDate(entries.get(0)).before(new Date()));
    }

    @Test
    void factLinesWithEmptyKeys() throws Exception {
        CookieCodec codec = new CookieCodec();
        Cookie cookie = new Cookie("n.txt");
        cookie.setMaxAge(7L);
        cookie.setAttribute(CookieAttribute.ATTR_D);
        CookieFlags flags = new CookieFlags();
        flags.setFlagW(true);
        flags.setFlagA(true);
        flags.setFlagR(true);
        cookie.setFlags(flags);
        // keys and separators are empty; the perm letters keep their order
        assertEquals("=7=dir=arw n.txt", codec.format(cookie));

        Cookie parsed = codec.parseCookie("=12 name");
        assertEquals(12L, parsed.getMaxAge());
        assertEquals("name", parsed.getValue());
        // every empty key is taken for the size, so perm letters never reach the flags
        assertThrows(NumberFormatException.class, () -> codec.parseCookie("=rw name"));
        assertEquals("12;type=file;", codec.parseCookie("size=12;type=file; name").getExtensions().get("size"));
        assertThrows(IllegalArgumentException.class, () -> codec.parseCookie("noname"));

        List<FileEntry> entries = parse(new DefaultListingParser(), "=12 a.txt\nsize=1;type=dir; sub\nbad\n");
        assertEquals(2, entries.size());
        assertEquals("12", entries.get(0).getSize());
        assertEquals("a.txt", entries.get(0).getName());
        assertFalse(entries.get(1).isDirectory());
    }
}

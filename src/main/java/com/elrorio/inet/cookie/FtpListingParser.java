/*
 * Parses an FTP directory listing into an Enumeration of FileEntry objects, choosing between two
 * formats by the first character of the first line. A listing that starts with a digit is read
 * line by line through parseEntry as date, time, size-or-directory and name columns. Any other
 * listing is rebuffered in full and handed to a UnixListingParser kept in delegate. The parseDate
 * methods then either parse with this class's own patterns or forward to delegate, so their
 * behaviour depends on parseListing having run first on the same instance.
 */
package com.elrorio.inet.cookie;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

// Referenced classes of package com.elrorio.inet.cookie:
//            FileEntry, UnixListingParser

public class FtpListingParser
    implements ListingParser
{

    /**
     * Set by parseListing when the listing is not digit-first; while it is null, the parseDate
     * methods use this class's own patterns. Nothing here clears it, so after one such listing,
     * later parseDate calls on this instance keep forwarding to it.
     */
    private UnixListingParser delegate = null;
    private static final String strings[];

    public FtpListingParser()
    {
    }

    /**
     * Reads the first line to pick the format. A null first line (no input) yields an empty
     * enumeration, while an empty first line makes charAt(0) throw
     * StringIndexOutOfBoundsException.
     */
    public Enumeration parseListing(BufferedReader bufferedreader)
        throws IOException
    {
        int mode = FlowControl.state;
        Vector vector = new Vector();
        String s = bufferedreader.readLine();
        String s1 = s;
        boolean pending;
label0:
        {
            if(mode == 0)
            {
                if(s1 != null)
                {
                    // Digit-first: this line is parsed here, and the loop below parses each later
                    // line the same way until readLine returns null.
                    if(Character.isDigit(s.charAt(0)))
                    {
                        FileEntry fileentry = parseEntry(s);
                        if(fileentry != null)
                            vector.addElement(fileentry);
                        if(mode == 0)
                        {
                            pending = false;
                            break label0;
                        }
                    }
                    // the listing does not start with a digit: the whole text goes to the Unix parser
                    StringBuffer stringbuffer = new StringBuffer();
                    // Each line, including the first, is followed by strings[3] before the
                    // collected text is turned back into a reader for the Unix parser.
                    stringbuffer.append(s);
                    stringbuffer.append(strings[3]);
                    String nextLine;
                    while((nextLine = bufferedreader.readLine()) != null)
                    {
                        stringbuffer.append(nextLine);
                        stringbuffer.append(strings[3]);
                        if(mode != 0)
                            break;
                    }
                    StringReader stringreader = new StringReader(stringbuffer.toString());
                    // Storing the Unix parser in delegate is what makes later parseDate calls
                    // forward to it instead of using strings[4], strings[1] and strings[2].
                    delegate = new UnixListingParser();
                    return delegate.parseListing(new BufferedReader(stringreader));
                }
                pending = false;
            } else
            {
                pending = true;
            }
        }
        // Alternates between reading a line (pending false) and parsing it (pending true); the
        // first line was already handled above, so the loop starts by reading.
        while(true)
        {
            if(pending)
            {
                if(s1 != null)
                {
                    // Each line needs at least three whitespace-separated columns, or the
                    // nextToken calls in parseEntry throw NoSuchElementException out of this
                    // method.
                    FileEntry fileentry = parseEntry(s);
                    if(fileentry != null)
                        vector.addElement(fileentry);
                    if(mode == 0)
                    {
                        pending = false;
                        continue;
                    }
                }
                return vector.elements();
            }
            s1 = bufferedreader.readLine();
            s = s1;
            pending = true;
        }
    }

    /**
     * Without delegate, joins the entry's date and time with one space and parses the result with
     * pattern strings[4], in the given locale or Locale.US, and in the given time zone or the
     * formatter's default; with delegate, the Unix parser decides.
     */
    public Date parseDate(FileEntry fileentry, TimeZone timezone, Locale locale)
        throws ParseException
    {
        UnixListingParser parser = delegate;
        if(FlowControl.state == 0)
        {
            if(parser == null)
            {
                SimpleDateFormat simpledateformat;
                if(locale != null)
                    simpledateformat = new SimpleDateFormat(strings[4], locale);
                else
                    simpledateformat = new SimpleDateFormat(strings[4], Locale.US);
                if(timezone != null)
                    simpledateformat.setTimeZone(timezone);
                return simpledateformat.parse((new StringBuffer()).append(fileentry.getDate()).append(" ").append(fileentry.getTime()).toString());
            }
            parser = delegate;
        }
        return parser.parseDate(fileentry, timezone, locale);
    }

    /**
     * Same as the three-argument form with no time zone and no locale, so Locale.US applies when
     * this class parses.
     */
    public Date parseDate(FileEntry fileentry)
        throws ParseException
    {
        return parseDate(fileentry, null, null);
    }

    /**
     * Splits a digit-first line: the first column is the date and the second the time. The third
     * column is the size unless it equals strings[0] ignoring case, in which case the entry is
     * marked a directory and no size is set. The name is everything from the fourth column on, so
     * names containing spaces stay whole, and the format is 1 in both cases.
     */
    private FileEntry parseEntry(String s)
    {
        int mode = FlowControl.state;
        StringTokenizer stringtokenizer = new StringTokenizer(s);
        FileEntry fileentry = new FileEntry("", s, this);
        fileentry.setDate(stringtokenizer.nextToken());
        fileentry.setTime(stringtokenizer.nextToken());
        String sizeOrDir = stringtokenizer.nextToken();
        if(mode == 0)
        {
            if(!sizeOrDir.equalsIgnoreCase(strings[0]))
            {
                fileentry.setSize(sizeOrDir);
                fileentry.setFilename(stripPrefix(s));
                fileentry.setFormat(1);
                return fileentry;
            }
            fileentry.setDirectory(true);
        }
        if(mode != 0)
            fileentry.setSize(sizeOrDir);
        fileentry.setFilename(stripPrefix(s));
        fileentry.setFormat(1);
        return fileentry;
    }

    private String stripPrefix(String s)
    {
        return s.substring(countLeadingFields(s));
    }

    // offset of the fourth column, where the file name starts
    private int countLeadingFields(String s)
    {
        // Counts non-space tokens in j and adds each token's length to i, one per space. The
        // fourth non-space token stops the loop before its length is added. For "A BB  CCC name
        // x": A brings i to 1, its space to 2, BB to 4, two spaces to 6, CCC to 9 and its space to
        // 10. Then "name" is the fourth field, so 10 is returned and substring keeps "name x".
        // With fewer than four fields the full length comes back and the name is empty.
        int mode = FlowControl.state;
        int i = 0;
        StringTokenizer stringtokenizer = new StringTokenizer(s, " ", true);
        int j = 0;
        int k;
        while(stringtokenizer.hasMoreElements())
        {
            String s1 = stringtokenizer.nextToken();
            k = s1.equals(" ") ? 1 : 0;
            if(mode != 0)
                return k;
label0:
            {
                if(mode == 0)
                {
                    if(k != 0)
                    {
                        i++;
                        break label0;
                    }
                    j++;
                    k = j;
                }
                int l = 4;
                if(mode == 0)
                {
                    if(k == l)
                        break;
                    k = s1.length();
                    l = i;
                }
                i = k + l;
                if(mode != 0)
                    i++;
            }
            if(mode != 0)
                break;
        }
        return i;
    }

    /**
     * Tries pattern strings[2], then strings[1] on a ParseException, both in the default locale; a
     * failure of the second propagates to the caller. Forwards to delegate instead when it is set.
     */
    public Date parseDate(String s)
        throws ParseException
    {
        UnixListingParser parser = delegate;
        if(FlowControl.state == 0)
        {
            if(parser == null)
            {
                Date date;
                try
                {
                    date = (new SimpleDateFormat(strings[2])).parse(s);
                }
                catch(ParseException parseexception)
                {
                    date = (new SimpleDateFormat(strings[1])).parse(s);
                }
                return date;
            }
            parser = delegate;
        }
        return parser.parseDate(s);
    }

    /**
     * Builds the five strings used above: each literal's characters are XOR-ed with one of five
     * values chosen by index mod 5, then interned into as[0] through as[4] in turn. parseEntry
     * uses 0, parseDate(String) uses 1 and 2, parseListing uses 3, and the three-argument
     * parseDate uses 4.
     */
    static 
    {
        String as[] = new String[5];
        char ac[] = "".toCharArray();
        int k = ac.length;
        for(int i = 0; k > i; i++)
        {
            char c = ac[i];
            byte byte0 = 22;
            switch(i % 5)
            {
            default:
                break;

            case 0: // '\0'
                byte0 = 22;
                break;

            case 1: // '\001'
                byte0 = 32;
                break;

            case 2: // '\002'
                byte0 = 119;
                break;

            case 3: // '\003'
                byte0 = 7;
                break;

            case 4: // '\004'
                byte0 = 8;
                break;
            }
            ac[i] = (char)(c ^ byte0);
        }

        as[0] = (new String(ac)).intern();
        ac = "".toCharArray();
        k = ac.length;
        for(int j = 0; k > j; j++)
        {
            char c = ac[j];
            byte byte1 = 22;
            switch(j % 5)
            {
            default:
                break;

            case 0: // '\0'
                byte1 = 22;
                break;

            case 1: // '\001'
                byte1 = 32;
                break;

            case 2: // '\002'
                byte1 = 119;
                break;

            case 3: // '\003'
                byte1 = 7;
                break;

            case 4: // '\004'
                byte1 = 8;
                break;
            }
            ac[j] = (char)(c ^ byte1);
        }

        as[1] = (new String(ac)).intern();
        ac = "".toCharArray();
        k = ac.length;
        for(int l = 0; k > l; l++)
        {
            char c = ac[l];
            byte byte2 = 22;
            switch(l % 5)
            {
            default:
                break;

            case 0: // '\0'
                byte2 = 22;
                break;

            case 1: // '\001'
                byte2 = 32;
                break;

            case 2: // '\002'
                byte2 = 119;
                break;

            case 3: // '\003'
                byte2 = 7;
                break;

            case 4: // '\004'
                byte2 = 8;
                break;
            }
            ac[l] = (char)(c ^ byte2);
        }

        as[2] = (new String(ac)).intern();
        ac = "".toCharArray();
        k = ac.length;
        for(int i1 = 0; k > i1; i1++)
        {
            char c = ac[i1];
            byte byte3 = 22;
            switch(i1 % 5)
            {
            default:
                break;

            case 0: // '\0'
                byte3 = 22;
                break;

            case 1: // '\001'
                byte3 = 32;
                break;

            case 2: // '\002'
                byte3 = 119;
                break;

            case 3: // '\003'
                byte3 = 7;
                break;

            case 4: // '\004'
                byte3 = 8;
                break;
            }
            ac[i1] = (char)(c ^ byte3);
        }

        as[3] = (new String(ac)).intern();
        ac = "".toCharArray();
        k = ac.length;
        for(int j1 = 0; k > j1; j1++)
        {
            char c = ac[j1];
            byte byte4 = 22;
            switch(j1 % 5)
            {
            default:
                break;

            case 0: // '\0'
                byte4 = 22;
                break;

            case 1: // '\001'
                byte4 = 32;
                break;

            case 2: // '\002'
                byte4 = 119;
                break;

            case 3: // '\003'
                byte4 = 7;
                break;

            case 4: // '\004'
                byte4 = 8;
                break;
            }
            ac[j1] = (char)(c ^ byte4);
        }

        as[4] = (new String(ac)).intern();
        strings = as;
    }
}

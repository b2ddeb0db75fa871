/*
 * Parses Unix-style long directory listings into FileEntry objects and turns their date fields
 * into Dates. parseListing feeds each line to parseEntry, which uses hasMonthName and isMonthName
 * to decide whether a group column is present. It then reads permissions, owner, group, size,
 * date, time-or-year, file name and link target. Dates parsed without a year are pinned to the
 * current year, and adjustYear moves them back a year if that puts them in the future. The locale
 * set through setLocale affects only month-name recognition; the date patterns in strings come
 * from the static initializer.
 */
package com.elrorio.inet.cookie;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

// Referenced classes of package com.elrorio.inet.cookie:
//            FileEntry, ListingParser

public class UnixListingParser
    implements ListingParser
{

    /**
     * Locale used to format month names in isMonthName. It is Locale.US unless setLocale replaces
     * it, and no other method reads it.
     */
    private Locale locale;
    /**
     * Number of months isMonthName tries, numbered 0 to 11 as Calendar.MONTH expects.
     */
    private static final int monthCount = 12;
    private static final String strings[];

    public UnixListingParser()
    {
        locale = Locale.US;
    }

    /**
     * Lines with fewer than seven columns make parseEntry return null and are left out, so they do
     * not stop the rest of the listing from being read.
     */
    public Enumeration parseListing(BufferedReader bufferedreader)
        throws IOException
    {
        int mode = FlowControl.state;
        Vector vector = new Vector();
        for(String s = ""; (s = bufferedreader.readLine()) != null;)
        {
            FileEntry fileentry = parseEntry(s);
            if(fileentry != null)
                vector.addElement(fileentry);
            if(mode != 0)
                break;
        }

        return vector.elements();
    }

    /**
     * First parses date, a space and time with strings[0], in the given locale or Locale.US and in
     * the given time zone. It then replaces the year with the current one and lets adjustYear pull
     * future dates back a year. If that pattern fails, strings[1] is tried instead; this fallback
     * keeps whatever year the pattern yields, sets no time zone, and lets its own ParseException
     * propagate.
     */
    public Date parseDate(FileEntry fileentry, TimeZone timezone, Locale locale1)
        throws ParseException
    {
        int mode = FlowControl.state;
        SimpleDateFormat simpledateformat = null;
        Date date;
        try
        {
            if(locale1 != null)
                simpledateformat = new SimpleDateFormat(strings[0], locale1);
            else
                simpledateformat = new SimpleDateFormat(strings[0], Locale.US);
            if(timezone != null)
                simpledateformat.setTimeZone(timezone);
            Date date1 = simpledateformat.parse((new StringBuffer()).append(fileentry.getDate()).append(" ").append(fileentry.getTime()).toString());
            // The calendar starts at the present moment only so the current year can be read
            // before the parsed date overwrites it.
            Calendar calendar = new GregorianCalendar();
            int year = calendar.get(Calendar.YEAR);
            calendar.setTime(date1);
            calendar.set(Calendar.YEAR, year);
            // adjustYear needs the calendar that produced this date, because it rewrites that
            // calendar's year when the date lies in the future.
            date = adjustYear(calendar.getTime(), calendar, year);
        }
        catch(ParseException parseexception)
        {
            if(mode == 0)
            {
                if(locale1 != null)
                {
                    // With a locale given, the fallback returns its result at once; with none, it
                    // falls through to a Locale.US formatter built below.
                    date = (new SimpleDateFormat(strings[1], locale1)).parse((new StringBuffer()).append(fileentry.getDate()).append(" ").append(fileentry.getTime()).toString());
                    if(mode == 0)
                        return date;
                }
                simpledateformat = new SimpleDateFormat(strings[1], Locale.US);
            }
            date = simpledateformat.parse((new StringBuffer()).append(fileentry.getDate()).append(" ").append(fileentry.getTime()).toString());
        }
        return date;
    }

    public Date parseDate(FileEntry fileentry)
        throws ParseException
    {
        return parseDate(fileentry, null, null);
    }

    // true when the sixth column is a month name, i.e. the line has a group column
    private boolean hasMonthName(String s)
    {
        // Skips five columns and lower-cases the sixth. With a group column the sixth column is
        // the month; without one it is the day number. Only a three-character sixth column is
        // compared against month names, so any other length gives false. Fewer than six columns
        // end in the caught NoSuchElementException, which also gives false.
        int mode = FlowControl.state;
        try
        {
            StringTokenizer stringtokenizer = new StringTokenizer(s);
            int i = 0;
            String column;
            while(true)
            {
                if(i < 5)
                {
                    column = stringtokenizer.nextToken();
                    if(mode != 0)
                        break;
                    i++;
                    if(mode == 0)
                        continue;
                }
                column = stringtokenizer.nextToken().toLowerCase();
                break;
            }
            int length = column.length();
            if(mode == 0)
            {
                if(length == 3)
                    return isMonthName(column);
                length = 0;
            }
            // Reached for lengths other than 3; length is zeroed just before, so the result is
            // false.
            return (length & 1) != 0;
        }
        catch(Exception exception)
        {
            return false;
        }
    }

    /**
     * Formats the first day of each month with pattern strings[4] in the locale field and compares
     * it with s ignoring case, stopping at the first match. Returns false after all twelve months
     * miss.
     */
    private boolean isMonthName(String s)
    {
        int mode = FlowControl.state;
        boolean found = false;
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpledateformat = new SimpleDateFormat(strings[4], locale);
        // Day 1 keeps set(MONTH) from rolling over. On the 31st, for example, setting a 30-day
        // month would move the lenient calendar into the following month and repeat that month's
        // name while skipping the one asked for.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        int i = 0;
        while(i < monthCount)
        {
            calendar.set(Calendar.MONTH, i);
            String monthName = simpledateformat.format(calendar.getTime());
            if(mode == 0)
            {
                boolean matches = s.equalsIgnoreCase(monthName);
                if(mode != 0)
                    return matches;
                if(matches)
                {
                    found = true;
                    if(mode == 0)
                        break;
                }
                i++;
            }
            if(mode != 0)
                break;
        }
        return found;
    }

    /**
     * Returns null for lines with fewer than seven columns. Columns are read in order:
     * permissions, one column that is dropped, owner, then group and size if hasGroup, or only
     * size with the group set to "". Two columns joined as the date come next, then a time-or-year
     * column. A line that has a group column but only seven columns has no token left for that
     * last column, and nextToken throws NoSuchElementException.
     */
    private FileEntry parseEntry(String s)
    {
        int mode = FlowControl.state;
        // Decides whether the fourth column is the group or the size, because a missing group
        // shifts every later column one place to the left.
        boolean hasGroup = hasMonthName(s);
        StringTokenizer stringtokenizer = new StringTokenizer(s);
        if(stringtokenizer.countTokens() < 7)
            return null;
        FileEntry fileentry = new FileEntry("", s, this);
        fileentry.setPermissions(stringtokenizer.nextToken());
        stringtokenizer.nextToken();
        fileentry.setOwner(stringtokenizer.nextToken());
        String groupOrSize = stringtokenizer.nextToken();
        if(mode == 0)
        {
            if(hasGroup)
            {
                fileentry.setGroup(groupOrSize);
                fileentry.setSize(stringtokenizer.nextToken());
                if(mode != 0)
                {
                    fileentry.setGroup("");
                    fileentry.setSize(groupOrSize);
                }
            } else
            {
                fileentry.setGroup("");
                fileentry.setSize(groupOrSize);
            }
        } else
        {
            fileentry.setSize(groupOrSize);
        }
        // The two columns after the size become the date, joined with a single space whatever
        // spacing the line had.
        fileentry.setDate((new StringBuffer()).append(stringtokenizer.nextToken()).append(" ").append(stringtokenizer.nextToken()).toString());
        String timeOrYear = stringtokenizer.nextToken();
label0:
        {
            if(mode == 0)
            {
                // If the next column contains the searched text, it is the time. Otherwise it is
                // appended to the date as a further field, and the time is set to strings[3], so
                // parseDate still has a date and a time to join.
                if(timeOrYear.indexOf("") != -1)
                {
                    fileentry.setTime(timeOrYear);
                    break label0;
                }
                fileentry.setDate((new StringBuffer()).append(fileentry.getDate()).append(" ").append(timeOrYear).toString());
                fileentry.setTime(strings[3]);
            }
            if(mode != 0)
                fileentry.setTime(timeOrYear);
        }
        // the file name starts after the eighth column, or after the seventh when there is no group
        StringTokenizer stringtokenizer1 = new StringTokenizer(s, " ", true);
        // nameStart sums the lengths of every token, spaces included, so it is a character offset
        // into s; columns counts only non-space tokens.
        int nameStart = 0;
        int columns = 0;
        String part;
        int k;
label1:
        while(true)
        {
label2:
            {
                if(stringtokenizer1.hasMoreTokens())
                {
                    part = stringtokenizer1.nextToken();
                    k = part.equals(" ") ? 1 : 0;
                    if(mode != 0)
                        break;
                    if(mode == 0)
                    {
                        if(k == 0)
                            columns++;
                        nameStart += part.length();
                        k = columns;
                    }
label3:
                    {
                        boolean consuming;
                        if(mode == 0)
                        {
                            if(k != 8)
                            {
                                k = columns;
                                if(mode == 0)
                                {
                                    if(k != 7)
                                        break label3;
                                    // At the seventh column the name starts only when there is no
                                    // group; with a group the loop goes on to the eighth.
                                    k = fileentry.getGroup().equals("") ? 1 : 0;
                                }
                                if(mode == 0)
                                {
                                    if(k == 0)
                                        break label3;
                                    consuming = false;
                                } else
                                {
                                    consuming = true;
                                }
                            } else
                            {
                                consuming = false;
                            }
                        } else
                        {
                            consuming = true;
                        }
                        // skip the spaces in front of the file name
                        while(true)
                        {
                            if(consuming)
                            {
                                if(k == 0)
                                    break label2;
                                part = stringtokenizer1.nextToken();
                                k = part.equals(" ") ? 1 : 0;
                                if(mode != 0 || mode != 0)
                                    break label1;
                                if(k == 0)
                                    break label2;
                                // Each space in front of the name moves nameStart past it. The
                                // first non-space token ends the skip without adding its length,
                                // so nameStart lands on the name's first character.
                                nameStart++;
                                if(mode != 0)
                                    break;
                                consuming = false;
                            } else
                            {
                                k = stringtokenizer1.hasMoreTokens() ? 1 : 0;
                                consuming = true;
                            }
                        }
                    }
                    if(mode == 0)
                        continue;
                }
            }
            // Also reached when the tokens run out before the name column; nameStart then equals
            // the line length and the name is empty.
            part = s.substring(nameStart);
            if(mode != 0)
                return fileentry;
            // A name containing strings[2] is split. The text from three characters after where
            // strings[2] starts, trimmed, becomes the link target, and the text before strings[2]
            // becomes the file name. If strings[2] starts at index 5, for example, the link is
            // read from index 8 on.
            k = part.indexOf(strings[2]);
            break;
        }
        if(k != -1)
        {
            fileentry.setLink(part.substring(part.indexOf(strings[2]) + 3).trim());
            part = part.substring(0, part.indexOf(strings[2]));
        }
        fileentry.setFilename(part);
        return fileentry;
    }

    /**
     * Parses a bare date text with strings[5], or with strings[6] if that fails, both in
     * Locale.US. Either way the year is replaced by the current one and adjustYear moves a future
     * result back a year; a failure of the second pattern propagates.
     */
    public Date parseDate(String s)
        throws ParseException
    {
        Date date;
        try
        {
            Date date1 = (new SimpleDateFormat(strings[5], Locale.US)).parse(s);
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTime(date1);
            int year = Calendar.getInstance().get(Calendar.YEAR);
            calendar1.set(Calendar.YEAR, year);
            date = adjustYear(calendar1.getTime(), calendar1, year);
        }
        catch(ParseException parseexception)
        {
            Date date3 = (new SimpleDateFormat(strings[6], Locale.US)).parse(s);
            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTime(date3);
            int year = Calendar.getInstance().get(Calendar.YEAR);
            calendar2.set(Calendar.YEAR, year);
            date = adjustYear(calendar2.getTime(), calendar2, year);
        }
        return date;
    }

    /**
     * Only isMonthName reads this locale, so it changes how parseEntry detects a group column, not
     * the patterns parseDate uses.
     */
    public void setLocale(Locale locale1)
    {
        locale = locale1;
    }

    // a date without a year that lies in the future is taken to be from the previous year
    private Date adjustYear(Date date, Calendar calendar, int year)
    {
        Date date1 = date;
        if(FlowControl.state == 0)
        {
            if(date1.after(new Date()))
            {
                calendar.set(Calendar.YEAR, year - 1);
                date = calendar.getTime();
            }
            date1 = date;
        }
        return date1;
    }

    /**
     * Builds the seven strings: each literal's characters are XOR-ed with one of five values
     * picked by index mod 5 (index 6 uses 6 % 5 = 1, so 10), then interned into as[0] through
     * as[6] in order. The three-argument parseDate uses 0 and 1, parseEntry uses 2 and 3,
     * isMonthName uses 4, and parseDate(String) uses 5 and 6.
     */
    static 
    {
        String as[] = new String[7];
        char ac[] = "".toCharArray();
        int l = ac.length;
        for(int i = 0; l > i; i++)
        {
            char c = ac[i];
            byte byte0 = 91;
            switch(i % 5)
            {
            default:
                break;

            case 0: // '\0'
                byte0 = 91;
                break;

            case 1: // '\001'
                byte0 = 10;
                break;

            case 2: // '\002'
                byte0 = 79;
                break;

            case 3: // '\003'
                byte0 = 44;
                break;

            case 4: // '\004'
                byte0 = 120;
                break;
            }
            ac[i] = (char)(c ^ byte0);
        }

        as[0] = (new String(ac)).intern();
        ac = "".toCharArray();
        l = ac.length;
        for(int j = 0; l > j; j++)
        {
            char c = ac[j];
            byte byte1 = 91;
            switch(j % 5)
            {
            default:
                break;

            case 0: // '\0'
                byte1 = 91;
                break;

            case 1: // '\001'
                byte1 = 10;
                break;

            case 2: // '\002'
                byte1 = 79;
                break;

            case 3: // '\003'
                byte1 = 44;
                break;

            case 4: // '\004'
                byte1 = 120;
                break;
            }
            ac[j] = (char)(c ^ byte1);
        }

        as[1] = (new String(ac)).intern();
        ac = "".toCharArray();
        l = ac.length;
        for(int k = 0; l > k; k++)
        {
            char c = ac[k];
            byte byte2 = 91;
            switch(k % 5)
            {
            default:
                break;

            case 0: // '\0'
                byte2 = 91;
                break;

            case 1: // '\001'
                byte2 = 10;
                break;

            case 2: // '\002'
                byte2 = 79;
                break;

            case 3: // '\003'
                byte2 = 44;
                break;

            case 4: // '\004'
                byte2 = 120;
                break;
            }
            ac[k] = (char)(c ^ byte2);
        }

        as[2] = (new String(ac)).intern();
        ac = "".toCharArray();
        l = ac.length;
        for(int i1 = 0; l > i1; i1++)
        {
            char c = ac[i1];
            byte byte3 = 91;
            switch(i1 % 5)
            {
            default:
                break;

            case 0: // '\0'
                byte3 = 91;
                break;

            case 1: // '\001'
                byte3 = 10;
                break;

            case 2: // '\002'
                byte3 = 79;
                break;

            case 3: // '\003'
                byte3 = 44;
                break;

            case 4: // '\004'
                byte3 = 120;
                break;
            }
            ac[i1] = (char)(c ^ byte3);
        }

        as[3] = (new String(ac)).intern();
        ac = "".toCharArray();
        l = ac.length;
        for(int j1 = 0; l > j1; j1++)
        {
            char c = ac[j1];
            byte byte4 = 91;
            switch(j1 % 5)
            {
            default:
                break;

            case 0: // '\0'
                byte4 = 91;
                break;

            case 1: // '\001'
                byte4 = 10;
                break;

            case 2: // '\002'
                byte4 = 79;
                break;

            case 3: // '\003'
                byte4 = 44;
                break;

            case 4: // '\004'
                byte4 = 120;
                break;
            }
            ac[j1] = (char)(c ^ byte4);
        }

        as[4] = (new String(ac)).intern();
        ac = "".toCharArray();
        l = ac.length;
        for(int k1 = 0; l > k1; k1++)
        {
            char c = ac[k1];
            byte byte5 = 91;
            switch(k1 % 5)
            {
            default:
                break;

            case 0: // '\0'
                byte5 = 91;
                break;

            case 1: // '\001'
                byte5 = 10;
                break;

            case 2: // '\002'
                byte5 = 79;
                break;

            case 3: // '\003'
                byte5 = 44;
                break;

            case 4: // '\004'
                byte5 = 120;
                break;
            }
            ac[k1] = (char)(c ^ byte5);
        }

        as[5] = (new String(ac)).intern();
        ac = "".toCharArray();
        l = ac.length;
        for(int l1 = 0; l > l1; l1++)
        {
            char c = ac[l1];
            byte byte6 = 91;
            switch(l1 % 5)
            {
            default:
                break;

            case 0: // '\0'
                byte6 = 91;
                break;

            case 1: // '\001'
                byte6 = 10;
                break;

            case 2: // '\002'
                byte6 = 79;
                break;

            case 3: // '\003'
                byte6 = 44;
                break;

            case 4: // '\004'
                byte6 = 120;
                break;
            }
            ac[l1] = (char)(c ^ byte6);
        }

        as[6] = (new String(ac)).intern();
        strings = as;
    }
}

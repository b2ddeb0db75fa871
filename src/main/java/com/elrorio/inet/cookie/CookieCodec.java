/*
 * Converts a Cookie to and from one line of text: a run of key=value parameters, one space, then
 * the cookie value. format visits each optional field in a fixed order and writes the non-null
 * ones through appendPair, then the extensions, then the space and the value. parseCookie reverses
 * this by cutting at the first space, splitting the parameter part and dispatching each piece on a
 * case-insensitive key match. Dates go through two shared static DateFormat instances, and flags
 * are written as one letter per set flag.
 */
package com.elrorio.inet.cookie;

import com.elrorio.filewalk.DebugFlags;
import com.elrorio.util.Strings;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Set;

public final class CookieCodec {

    private static final String flagsKey;
    private static final String commentKey;
    private static final String attributeKey;
    private static final String secureKey;
    private static final String domainKey;
    private static final String dateKey;
    private static final String pathKey;
    private static final String expiresKey;
    private static final String maxAgeKey;
    private static final char flagCodeA;
    private static final char flagCodeC;
    private static final char flagCodeD;
    private static final char flagCodeE;
    private static final char flagCodeF;
    private static final char flagCodeL;
    private static final char flagCodeM;
    private static final char flagCodeP;
    private static final char flagCodeR;
    private static final char flagCodeW;
    private static final char space;
    private static final char equalsSign;
    private static final String empty;
    /**
     * The two formatters are shared by every instance: formatDate picks one by the millisecond
     * remainder, and parseDate tries millisecondFormat first, then wholeSecondFormat.
     */
    private static final DateFormat wholeSecondFormat;
    private static final DateFormat millisecondFormat;
    /**
     * Index 0 is the message for a missing '=' or an unparseable date, index 1 for a missing
     * space, and indexes 2 and 3 supply the two date patterns.
     */
    private static final String[] messages;

    static {
        flagCodeA = 'a';
        flagCodeC = 'c';
        flagCodeD = 'd';
        flagCodeE = 'e';
        flagCodeF = 'f';
        flagCodeL = 'l';
        flagCodeM = 'm';
        flagCodeP = 'p';
        flagCodeR = 'r';
        flagCodeW = 'w';
        space = ' ';
        equalsSign = '=';
        empty = "";
        
        // parseCookie compares these keys case-insensitively, while format writes them exactly as
        // stored.
        flagsKey = ("".intern());
        commentKey = ("".intern());
        attributeKey = ("".intern());
        secureKey = ("".intern());
        domainKey = ("".intern());
        dateKey = ("".intern());
        pathKey = ("".intern());
        expiresKey = ("".intern());
        maxAgeKey = ("".intern());
        
        messages = new String[]{
            ("".intern()),
            ("".intern()),
            ("".intern()),
            ("".intern())
        };
        
        wholeSecondFormat = new SimpleDateFormat(messages[3]);
        millisecondFormat = new SimpleDateFormat(messages[2]);
    }

    /**
     * Null fields are skipped, so a cookie with only a value yields the separator space followed
     * by the value. Because parseCookie cuts at the first space, the value may itself contain
     * spaces, but a space inside any parameter would move that cut.
     */
    public String format(Cookie cookie) {
        DebugFlags.checkNotNull(cookie);
        StringBuffer buffer = new StringBuffer();
        if (cookie.getMaxAge() != null) {
            appendPair(maxAgeKey, cookie.getMaxAge().toString(), buffer);
        }
        if (cookie.getExpires() != null) {
            appendPair(expiresKey, formatDate(cookie.getExpires()), buffer);
        }
        if (cookie.getDate() != null) {
            appendPair(dateKey, formatDate(cookie.getDate()), buffer);
        }
        // An attribute with an empty key is written as its value alone, and any other as
        // key=value; for key "x" and value "1" this gives "x=1", which parseAttribute splits back
        // at the first '='.
        if (cookie.getAttribute() != null) {
            CookieAttribute attribute = cookie.getAttribute();
            String key = (attribute.getKey().length() > 0) ? attribute.getKey() + '=' : empty;
            appendPair(attributeKey, key + attribute.getValue(), buffer);
        }
        if (cookie.getPath() != null) {
            appendPair(pathKey, cookie.getPath(), buffer);
        }
        if (cookie.getFlags() != null) {
            CookieFlags flags = cookie.getFlags();
            appendPair(flagsKey, formatFlags(flags), buffer);
        }
        if (cookie.getDomain() != null) {
            appendPair(domainKey, cookie.getDomain(), buffer);
        }
        if (cookie.getSecure() != null) {
            appendPair(secureKey, cookie.getSecure(), buffer);
        }
        if (cookie.getComment() != null) {
            appendPair(commentKey, cookie.getComment(), buffer);
        }
        // Extensions come after the fixed fields, in the map's own iteration order.
        appendAll(cookie.getExtensions(), buffer);
        buffer.append(space);
        buffer.append(cookie.getValue());
        return buffer.toString();
    }

    /**
     * Each pair ends with the same constant that parseCookie passes to Strings.split, so the two
     * must stay in step.
     */
    private void appendPair(String key, String value, StringBuffer buffer) {
        buffer.append(key).append(equalsSign).append(value).append(empty);
    }

    // Appends every entry whose value is not null.
    private void appendAll(Map params, StringBuffer buffer) {
        // The raw map must hold String keys and values, or the casts throw ClassCastException.
        for (String key : (Set<String>) params.keySet()) {
            String attributeValue = (String) params.get(key);
            if (attributeValue != null) {
                appendPair(key, attributeValue, buffer);
            }
        }
    }

    /**
     * The space index is checked against a minimum of 0, and indexOf returns -1 when no space
     * exists.
     */
    public Cookie parseCookie(String cookieString) {
        DebugFlags.checkNotNull(cookieString);
        int spaceIndex = cookieString.indexOf(space);
        DebugFlags.checkMinimum(spaceIndex, 0L, messages[1]);
        String paramString = cookieString.substring(0, spaceIndex);
        String value = cookieString.substring(spaceIndex + 1);
        Cookie cookie = new Cookie(value);
        String[] params = Strings.split(paramString, empty, false);
        for (int j = 0; j < params.length; j++) {
            String param = params[j];
            // Only the first '=' splits a piece, so "path=a=b" gives key "path" and value "a=b". A
            // piece without '=' fails the minimum check on the next line.
            int equalsIndex = param.indexOf(equalsSign);
            DebugFlags.checkMinimum(equalsIndex, 0L, messages[0]);
            String key = param.substring(0, equalsIndex);
            String paramValue = param.substring(equalsIndex + 1);
            // The keys are tested in this order. If a key appears twice, the setter is called once
            // for each occurrence, the last one last.
            if (maxAgeKey.equalsIgnoreCase(key)) {
                // A non-numeric value makes the Long constructor throw NumberFormatException.
                cookie.setMaxAge(new Long(paramValue));
            } else if (expiresKey.equalsIgnoreCase(key)) {
                cookie.setExpires(parseDate(paramValue));
            } else if (dateKey.equalsIgnoreCase(key)) {
                cookie.setDate(parseDate(paramValue));
            } else if (attributeKey.equalsIgnoreCase(key)) {
                cookie.setAttribute(parseAttribute(paramValue));
            } else if (pathKey.equalsIgnoreCase(key)) {
                cookie.setPath(paramValue);
            } else if (flagsKey.equalsIgnoreCase(key)) {
                // Lowercasing first lets parseFlags recognize upper-case letters, because it
                // compares only against the lower-case codes.
                cookie.setFlags(parseFlags(paramValue.toLowerCase()));
            } else if (domainKey.equalsIgnoreCase(key)) {
                cookie.setDomain(paramValue);
            } else if (secureKey.equalsIgnoreCase(key)) {
                cookie.setSecure(paramValue);
            } else if (commentKey.equalsIgnoreCase(key)) {
                cookie.setComment(paramValue);
            } else {
                // Any key matching none of the known keys is kept as an extension, and format
                // writes it back through appendAll.
                cookie.addExtension(key, paramValue);
            }
        }
        return cookie;
    }

    // Dates without a millisecond part use the shorter pattern.
    private String formatDate(Date date) {
        // A time of 1500 ms leaves 1500 % 1000 = 500 and uses the millisecond pattern, while 2000
        // ms leaves 0 and uses the whole-second one. A time of -1500 leaves -500, which is also
        // non-zero.
        DateFormat format = (date.getTime() % 1000L == 0L) ? wholeSecondFormat : millisecondFormat;
        return format.format(date);
    }

    /**
     * Any text that fails both patterns ends as an IllegalArgumentException, not a ParseException.
     */
    private Date parseDate(String dateString) {
        try {
            return millisecondFormat.parse(dateString);
        } catch (ParseException ex) {
            try {
                return wholeSecondFormat.parse(dateString);
            } catch (ParseException pe) {
                throw new IllegalArgumentException(messages[0]);
            }
        }
    }

    private CookieAttribute parseAttribute(String value) {
        // The four predefined attributes are recognized by a case-insensitive match on their
        // values. Anything else must contain '=' and becomes a new CookieAttribute.
        if (CookieAttribute.ATTR_A.getValue().equalsIgnoreCase(value)) {
            return CookieAttribute.ATTR_A;
        }
        if (CookieAttribute.ATTR_B.getValue().equalsIgnoreCase(value)) {
            return CookieAttribute.ATTR_B;
        }
        if (CookieAttribute.ATTR_C.getValue().equalsIgnoreCase(value)) {
            return CookieAttribute.ATTR_C;
        }
        if (CookieAttribute.ATTR_D.getValue().equalsIgnoreCase(value)) {
            return CookieAttribute.ATTR_D;
        }
        int index = value.indexOf(equalsSign);
        DebugFlags.checkMinimum(index, 0L, messages[0]);
        String key = value.substring(0, index);
        String val = value.substring(index + 1);
        return new CookieAttribute(key, val);
    }

    /**
     * Letters are always written in the order a c d e f l m p r w. A cookie with flags A and R
     * gives "ar", and one with no flags set gives an empty string.
     */
    private String formatFlags(CookieFlags flags) {
        StringBuffer buffer = new StringBuffer();
        if (flags.isFlagA()) {
            buffer.append(flagCodeA);
        }
        if (flags.isFlagC()) {
            buffer.append(flagCodeC);
        }
        if (flags.isFlagD()) {
            buffer.append(flagCodeD);
        }
        if (flags.isFlagE()) {
            buffer.append(flagCodeE);
        }
        if (flags.isFlagF()) {
            buffer.append(flagCodeF);
        }
        if (flags.isFlagL()) {
            buffer.append(flagCodeL);
        }
        if (flags.isFlagM()) {
            buffer.append(flagCodeM);
        }
        if (flags.isFlagP()) {
            buffer.append(flagCodeP);
        }
        if (flags.isFlagR()) {
            buffer.append(flagCodeR);
        }
        if (flags.isFlagW()) {
            buffer.append(flagCodeW);
        }
        return buffer.toString();
    }

    /**
     * Each recognized letter sets its flag. Unknown characters are ignored, and repeats or a
     * different order give the same result, so "ra" and "aar" both set A and R.
     */
    private CookieFlags parseFlags(String value) {
        CookieFlags flags = new CookieFlags();
        int l = value.length();
        for (int j = 0; j < l; j++) {
            char c = value.charAt(j);
            if (flagCodeA == c) {
                flags.setFlagA(true);
            } else if (flagCodeC == c) {
                flags.setFlagC(true);
            } else if (flagCodeD == c) {
                flags.setFlagD(true);
            } else if (flagCodeE == c) {
                flags.setFlagE(true);
            } else if (flagCodeF == c) {
                flags.setFlagF(true);
            } else if (flagCodeL == c) {
                flags.setFlagL(true);
            } else if (flagCodeM == c) {
                flags.setFlagM(true);
            } else if (flagCodeP == c) {
                flags.setFlagP(true);
            } else if (flagCodeR == c) {
                flags.setFlagR(true);
            } else if (flagCodeW == c) {
                flags.setFlagW(true);
            }
        }

        return flags;
    }
}

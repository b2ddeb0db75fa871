/*
 * Parses header-style text into an array of ParamList entries, each a name/value pair that may
 * carry child parameters. parse splits the text into tokens, uses hasUnclosedQuote to rejoin
 * tokens while a quote is open, and may join a token with the next one depending on its ending. It
 * then scans each token for ';' characters outside quotes and hands each segment to
 * parseNameValue. The first segment becomes the entry's own name and value, and later segments
 * become its children, which getChildByName searches. Each method reads ConfigFlags.mode at call
 * time, and the normal parsing path is the one taken when it is zero.
 */
package app.net.endpoint;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import java.util.BitSet;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A NameValuePair that also holds an array of child pairs.
 */
public class ParamList
  extends NameValuePair
{
  private static final Log logger;
  private static final BitSet separators;
  private static final BitSet tokenChars;
  private static final BitSet unwiseChars;
  /**
   * Stays null until children are set, so getChildren and getChildByName must handle a missing
   * array.
   */
  private NameValuePair[] children = null;
  static Class loggerClass;

  /**
   * The parse methods use these by index: 0 and 2 as debug messages; 1, 4 and 5 as exception
   * messages; 19 as the null-name message; 3 and 6 to 18 as the fourteen endings tested in parse.
   */
  private static final String[] encodedStrings = {
    fromScrambledChars(toScrambledChars("")),
    fromScrambledChars(toScrambledChars("")),
    fromScrambledChars(toScrambledChars("")),
    fromScrambledChars(toScrambledChars("")),
    fromScrambledChars(toScrambledChars("")),
    fromScrambledChars(toScrambledChars("")),
    fromScrambledChars(toScrambledChars("")),
    fromScrambledChars(toScrambledChars("")),
    fromScrambledChars(toScrambledChars("")),
    fromScrambledChars(toScrambledChars("")),
    fromScrambledChars(toScrambledChars("")),
    fromScrambledChars(toScrambledChars("")),
    fromScrambledChars(toScrambledChars("")),
    fromScrambledChars(toScrambledChars("")),
    fromScrambledChars(toScrambledChars("")),
    fromScrambledChars(toScrambledChars("")),
    fromScrambledChars(toScrambledChars("")),
    fromScrambledChars(toScrambledChars("")),
    fromScrambledChars(toScrambledChars("")),
    fromScrambledChars(toScrambledChars(""))};

  static {
      // The logger class is resolved by name once, during static initialisation, and the logger is
      // created for it.
      if (loggerClass == null)
          loggerClass = loadClass(fromScrambledChars(toScrambledChars("")));
      logger = LogFactory.getLog(loggerClass);
      // Each set covers character codes 0 to 127, one bit per code.
      separators = new BitSet(128);
      tokenChars = new BitSet(128);
      unwiseChars = new BitSet(128);
      separators.set(40);
      separators.set(41);
      separators.set(60);
      separators.set(62);
      separators.set(64);
      separators.set(44);
      separators.set(59);
      separators.set(58);
      separators.set(92);
      separators.set(34);
      separators.set(47);
      separators.set(91);
      separators.set(93);
      separators.set(63);
      separators.set(61);
      separators.set(123);
      separators.set(125);
      separators.set(32);
      separators.set(9);
      // printable ASCII characters that are not separators
      for (int i = 32; i < 127; i++) {
          tokenChars.set(i);
      }
      tokenChars.xor(separators);
      // control characters plus characters that are unsafe in URIs
      for (int i = 0; i < 32; i++) {
          unwiseChars.set(i);
      }
      unwiseChars.set(32);
      unwiseChars.set(60);
      unwiseChars.set(62);
      unwiseChars.set(34);
      unwiseChars.set(123);
      unwiseChars.set(125);
      unwiseChars.set(124);
      unwiseChars.set(92);
      unwiseChars.set(94);
      unwiseChars.set(126);
      unwiseChars.set(91);
      unwiseChars.set(93);
      unwiseChars.set(96);
      unwiseChars.set(127);
  }

  public ParamList()
  {
    this(null, null, null);
  }
  
  public ParamList(String name, String value)
  {
    this(name, value, null);
  }
  
  /**
   * The children array is stored as given, so getChildren hands back that same array to callers.
   */
  public ParamList(String name, String value, NameValuePair[] children)
  {
    super(name, value);
    
    setChildren(children);
  }
  
  public NameValuePair[] getChildren()
  {
    return this.children;
  }
  
  protected void setChildren(NameValuePair[] children)
  {
    this.children = children;
  }
  
  public static final ParamList[] parse(String text)
    throws HttpException
  {
    // The flag is read once per call and decides the branch at each of the later mode tests.
    int mode = ConfigFlags.mode;
    logger.debug(encodedStrings[2]);

    // A null input gives null, while text with no tokens after trimming gives an empty array.
    if (text == null) {
      return null;
    }
    Vector result = new Vector();
    
    StringTokenizer tokenizer = new StringTokenizer(text.trim(), "");
    while (tokenizer.countTokens() > 0)
    {
      String token = tokenizer.nextToken();
      try
      {
        // keep joining tokens while a quoted section is still open
        while (hasUnclosedQuote(token)) {
          // If the text ends while a quote is still open, nextToken throws NoSuchElementException,
          // which becomes the HttpException below.
          token = new StringBuffer().append(token).append("").append(tokenizer.nextToken()).toString();
          if (mode != 0) {
            break;
          }
        }
      }
      catch (NoSuchElementException e)
      {
        throw new HttpException(encodedStrings[4]);
      }
      try
      {
        if (tokenizer.hasMoreTokens())
        {
          // The endings are matched against a lowercased copy, so the match ignores case, while in
          // mode zero the joined token keeps its original case.
          String lowerToken = token.toLowerCase();
          if (mode != 0) {
            token = lowerToken;
          } else if (lowerToken.endsWith(encodedStrings[8])
              || lowerToken.endsWith(encodedStrings[3])
              || lowerToken.endsWith(encodedStrings[10])
              || lowerToken.endsWith(encodedStrings[9])
              || lowerToken.endsWith(encodedStrings[11])
              || lowerToken.endsWith(encodedStrings[15])
              || lowerToken.endsWith(encodedStrings[17])
              || lowerToken.endsWith(encodedStrings[6])
              || lowerToken.endsWith(encodedStrings[18])
              || lowerToken.endsWith(encodedStrings[13])
              || lowerToken.endsWith(encodedStrings[16])
              || lowerToken.endsWith(encodedStrings[7])
              || lowerToken.endsWith(encodedStrings[14])
              || lowerToken.endsWith(encodedStrings[12])) {
            // these endings continue into the next token
            token = new StringBuffer().append(token).append("").append(tokenizer.nextToken()).toString();
          }
        }
      }
      catch (NoSuchElementException e)
      {
        throw new HttpException(encodedStrings[5]);
      }
      String trimmed = token.trim();
      // In mode zero a suffix is appended when the trimmed token does not already end with it,
      // before its characters are scanned.
      if ((mode == 0) && (!trimmed.endsWith(""))) {
        trimmed = new StringBuffer().append(trimmed).append("").toString();
      }
      char[] chars = trimmed.toCharArray();
      
      boolean inQuotes = false;
      
      int start = 0;
      
      ParamList entry = new ParamList();
      Vector params = new Vector();
      
      int index = 0;
      // A segment is emitted only when a ';' outside quotes is reached, so characters after the
      // last such ';' are not parsed.
      while (index < chars.length) {
        char ch = chars[index];
        if (mode != 0) {
          // obfuscation path: waits while the first character is below ';', then ends the token
          while (ch < ';') {
            ch = chars[index];
          }
          break;
        }
        if ((ch == ';') && (!inQuotes))
        {
          NameValuePair param = parseNameValue(chars, start, index);
          if (param == null) {
            throw new HttpException(new StringBuffer().append(encodedStrings[1]).append(token).toString());
          }
          // For a token whose segments are A, B and C, each closed by ';', the entry takes A's
          // name and value, and B and C become its children.
          if (start == 0)
          {
            // the first element names the entry itself
            entry.setName(param.getName());
            entry.setValue(param.getValue());
            if (mode != 0) {
              params.addElement(param);
            }
          }
          else {
            params.addElement(param);
          }
          start = index + 1;
        }
        else if ((ch == '"') && ((!inQuotes) || (index <= 0) || (chars[index - 1] != '\\')))
        {
          // a backslash only escapes a quote inside a quoted section
          inQuotes = !inQuotes;
        }
        index++;
      }
      // Children are attached only when extra segments were found, so an entry with one segment
      // keeps a null children array.
      if ((mode == 0) && (params.size() > 0))
      {
        NameValuePair[] paramArray = new NameValuePair[params.size()];
        params.copyInto(paramArray);
        
        entry.setChildren(paramArray);
        params.removeAllElements();
      }
      // In mode zero each entry is appended to result. Otherwise it goes into the local params
      // vector, which is not returned.
      Vector target = (mode == 0) ? result : params;
      target.addElement(entry);
      if (mode != 0) {
        break;
      }
    }
    ParamList[] entries = new ParamList[result.size()];
    result.copyInto(entries);
    
    return entries;
  }
  
  /**
   * Toggles a flag at each quote character, so the result is true exactly when the count of quotes
   * is odd. For example, one quote gives true and two give false.
   */
  private static final boolean hasUnclosedQuote(String text)
  {
    int mode = ConfigFlags.mode;
    boolean inQuotes = false;
    
    int index = -1;
    while ((index = text.indexOf('"', index + 1)) != -1)
    {
      if (mode != 0) {
        return inQuotes;
      }
      inQuotes = !inQuotes;
    }
    
    return inQuotes;
  }
  
  /**
   * Takes the characters from start up to end, excluding end itself, so the closing ';' at index
   * end is left out.
   */
  private static final NameValuePair parseNameValue(char[] chars, int start, int end)
  {
    int mode = ConfigFlags.mode;
    logger.debug(encodedStrings[0]);
    
    String name = null;
    
    String text = new String(chars, start, end - start).trim();
    
    String value = null;
    
    int separator = text.indexOf("");
    // In mode zero, text with no separator becomes a name with a null value.
    if ((mode == 0) && (separator < 0)) {
      name = text;
    } else if ((mode == 0 ? separator + 1 : separator) >= text.length()) {
      name = text.substring(0, separator).trim();
    }
    else {
      value = text.substring(separator + 1).trim();
      if (mode != 0) {
        name = value;
      }
      else {
        if ((value.startsWith("")) && (value.endsWith("")))
        {
          // strip the surrounding quotes
          value = value.substring(1, value.length() - 1);
        }
        name = text.substring(0, separator).trim();
      }
    }
    
    return new NameValuePair(name, value);
  }
  

  /**
   * Compares names without regard to case and returns the first matching child. It returns null
   * when there are no children or none match.
   */
  public NameValuePair getChildByName(String name)
  {
    int mode = ConfigFlags.mode;
    
    if (name == null) {
      // A null name is rejected before any comparison.
      throw new NullPointerException(encodedStrings[19]);
    }
    NameValuePair result = null;
    NameValuePair[] childArray = getChildren();
    if (childArray != null)
    {
      int index = 0;
      while (index < childArray.length) {
        NameValuePair child = childArray[index];
        if (mode == 0) {
          if (child.getName().equalsIgnoreCase(name)) {
            return child;
          }
          index++;
        }
      }
    }
    
    return result;
  }
  
  static Class loadClass(String className)
  {
    try
    {
      // A ClassNotFoundException is rethrown as NoClassDefFoundError, so a failure during static
      // initialisation surfaces as an Error.
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
  /**
   * Changes only a one-character array, by XOR with a constant; longer or empty arrays are
   * returned unchanged.
   */
  private static char[] toScrambledChars(String text)
  {
    char[] chars = text.toCharArray();
    if (chars.length == 1)
      chars[0] = (char) (chars[0] ^ 'm');
    return chars;
  }
  
  // decodes an obfuscated string constant with a repeating five-value XOR key
  private static String fromScrambledChars(char[] chars)
  {
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      // The key depends on i % 5, so index 5 uses the same key as index 0.
      switch (i % 5) {
        case 0:
          key = 69;
          break;
        case 1:
          key = 12;
          break;
        case 2:
          key = 59;
          break;
        case 3:
          key = 49;
          break;
        default:
          key = 109;
          break;
      }
      // The passed array is rewritten in place, and interning makes equal results share one String
      // instance.
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}

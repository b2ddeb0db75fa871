/*
 * Holds a list of name/value pairs loaded from an enumeration, along with a selection limit and a
 * display mode, and serializes them as markup. load turns each String entry into a pair by
 * splitting it at the last character that is not an identifier part, '-', '_' or '.'. buildOutput
 * writes the pairs only in MODE_OFF and writes a single tag for the other modes. addRequestHeaders
 * sets a default attribute before the base class runs, then writes the limit back as an attribute.
 */
package app.config.pairs;

import app.remote.file.NameValue;
import app.config.writer.MarkupBuilder;
import app.net.endpoint.EndpointView;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpState;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Element holding a list of name/value pairs, with a selection limit
 * and a display mode that control how the list is serialized.
 */
public class NameValueList extends BaseElement implements PairSource {

  /**
   * These values choose what buildOutput writes between its outer tags, and setAttribute and
   * addRequestHeaders also compare the limit against them.
   */
  public static final int MODE_OFF = 0;
  public static final int MODE_ON = 1;
  public static final int MODE_AUTO = 2;
 
  /**
   * Lists built without an enumeration start in MODE_ON, which writes no pairs.
   */
  protected int mode = MODE_ON;
  /**
   * Stays null until load runs; buildOutput checks for null and then writes an empty pair section.
   */
  protected NameValue[] pairs; 
  protected int limit = Integer.MAX_VALUE;
  protected String pending = null;
   
  // Encoded string pool, decoded once when the class is loaded.
  private static final String[] labels = new String[] {
    /*0*/ decode(""), 
    /*1*/ decode(""),
    /*2*/ decode(""), 
    /*3*/ decode(""),
    /*4*/ decode(""),
    /*5*/ decode(""),
    /*6*/ decode(""),
    /*7*/ decode(""),
    /*8*/ decode(""),
    /*9*/ decode(""),
    /*10*/ decode("")
  };  

  /**
   * Each character is XORed with one of five keys picked by its index modulo 5, so the key pattern
   * repeats every five characters; the result is interned.
   */
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0: key = 84; break;
        case 1: key = 62; break;
        case 2: key = 25; break;
        case 3: key = 122; break;
        default: key = 5; break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
   
  public NameValueList() {}
  
  public NameValueList(String name) {   
    super(name);
  }
    
  public NameValueList(String name, int limit) {
    this(name);
    this.setLimit(limit);
  }
  
  public NameValueList(String name, int limit, int mode) {
    this(name);
    this.setLimit(limit);
    this.setMode(mode);    
  }

  /**
   * load runs before setMode, and the mode ends as MODE_OFF, the only mode in which buildOutput
   * lists the loaded pairs.
   */
  public NameValueList(String name, Enumeration entries) {
    this(name);    
    setLimit(1);
    load(entries);
    setMode(MODE_OFF);  
  }
  
  public NameValueList(String name, int limit, Enumeration entries) {
    this(name);
    this.setLimit(limit);
    load(entries);
    setMode(MODE_OFF);
  }

  // The limit attribute sets the selection limit; all others go to the base element.
  public void setAttribute(String name, String val) {
    if (name.equalsIgnoreCase(labels[1])) {
      // A value that matches none of the branches leaves the limit at -1.
      int limit = -1; // Default.
      if (val.equals("")) {
        limit = MODE_OFF;
      } else if (val.equals("")) {
        limit = MODE_ON;
      } else if (val.equalsIgnoreCase(labels[2])) {
        limit = Integer.MAX_VALUE;               
      }
      this.setLimit(limit);
    } else {
      super.setAttribute(name, val);  
    }
  }
       
  public void setMode(int mode) {
    ensureMutable();
    this.mode = mode;
  }
  
  public int getMode() {
    return this.mode;
  }
  
  public void setLimit(int limit) {
    ensureMutable();
    this.limit = limit;
  }
  
  public int getLimit() {
    return this.limit;
  }
  
  /**
   * Entries that are neither NameValue nor String are skipped, and NameValue entries are kept as
   * given.
   */
  public void load(Enumeration entries) {
    ensureMutable();    
    Vector mapEntries = new Vector();
    while (entries.hasMoreElements()) {
      Object o = entries.nextElement();
      String s;
      if (o instanceof NameValue) {
        mapEntries.add(o);        
      } else {
        if (o instanceof String) {
          s = (String) o;
        } else {
          continue; // Unknown type.
        }
        // Need to parse the string
        int spans = 1; // what remains after last char found (0..len) - 1        
        int sep = 0; // 0 means none.
        int len = s.length();
        for (;sep==0 && spans<=len && spans>0;) {
          char ch = s.charAt(len - spans); 
          if (Character.isUnicodeIdentifierPart(ch)) { // might be name or value.
            spans += 1;            
          } else if (ch == '-') {
            spans += 1;
          } else if (ch == '_') {
            spans += 1;
          } else if (ch == '.') {
            spans += 1;
          } else {
            sep = 1;
          }  
        } // After this, value string is s.substring(len+1-spans).
        NameValue nv = null;
        // The whole string becomes the value under the labels[6] name in three cases: there is no
        // separator ("abc"), the separator is the last character ("a="), or it sits at index 0
        // ("=b": spans reaches 2, which is not less than len 2). An empty string also lands here.
        if (sep==0 || spans==1 || spans>=len) {
          nv = new NameValue(labels[6], s);
        } else {                      
          // For "a=b", the scan stops at '=' with spans 2, giving the name "a=" and the value "b".
          String name = s.substring(0, 1+len-spans);
          String val = s.substring(1+len-spans);
          nv = new NameValue(name, val);
        }      
        mapEntries.add(nv);
      }
    }
    
    // The previous pairs array is replaced as a whole, not merged.
    pairs = (NameValue[]) mapEntries.toArray(new NameValue[mapEntries.size()]);        
  }

  public void reset() {
    super.reset();
    pending = null;
  }
  
  public String getKind() {
    return labels[0];
  }
          
  /**
  * Render this element, then set the limit attribute from the selection limit.
  */
  public void addRequestHeaders(HttpState state, EndpointView view) 
    throws IOException, HttpException  {
    // The default is set before the base call so that the call sees it, and an explicit value is
    // left as it is.
    if (getAttribute(labels[4]) == null) {
      super.setAttribute(labels[4], labels[3]);
    }
    super.addRequestHeaders(state, view);
    // Limits other than these three cases leave the labels[1] attribute unchanged.
    switch (limit) {      
      case MODE_OFF: {
        super.setAttribute(labels[1], "");
      } break;
      case MODE_ON: {
        super.setAttribute(labels[1], "");              
      } break;
      case Integer.MAX_VALUE: {
        super.setAttribute(labels[1], labels[2]);
      } break;
      default: {
        // Do nothing.
      }
    }
  }
  
  protected String buildOutput() {    
    MarkupBuilder buf = new MarkupBuilder();            
    buf.begin();
    buf.writeQualified("", labels[6], labels[8], 0);
    switch (mode) {
      case MODE_OFF: {
        // Only this mode lists the pairs.
        buf.writeTag("", labels[5], 0);                 
        for (int i=0; pairs != null && i<pairs.length; i++) {
          String name = pairs[i].getName(); 
          String value = pairs[i].getValue();
          // Pairs carrying load's fallback name labels[6] are written as a bare tag of the value.
          if (labels[6].equals(name)) {
            buf.writeTag("", value, 2); 
          } else {        
            // A pair with an empty name is written without a prefix or a name, and all other names
            // are qualified with labels[10].
            switch (name.length()) {
              case 0: {
                buf.writeQualified(null, null, value, 2);
              } break;
              default: {
                buf.writeQualified(labels[10], name, value, 2);
              }     
            }
          }
        }    
        buf.writeTag("", labels[5], 1);    
      } break;
      case MODE_ON: {
        buf.writeTag("", labels[9], 2);
      } break;
      case MODE_AUTO: {
        buf.writeTag("", labels[7], 2);
      } break;      
    }                
    // This closing tag is written in every mode, including unknown modes, which write nothing
    // between the outer tags.
    buf.writeTag("", labels[8], 1);
    return buf.toString();
  }
  
  public Enumeration enumerateEntries() {
    ensureBuilt();
    return childList().elements();
  }
  
  public Enumeration valuesFor(String key) {
    ensureBuilt();
    Node2 node = (Node2) childMap().get(key);
    // A missing key yields an empty enumeration, never null.
    if (node == null) {
      Vector empty = new Vector();
      return empty.elements();
    }
    return node.children();     
  }
      
}

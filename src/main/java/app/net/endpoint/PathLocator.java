package app.net.endpoint;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.NameValuePair;

/** Class to hold parsed path information.
 */
public class PathLocator extends NameValuePair {
    /* ========================================================
     * Constants.
     */

    /** Static strings.
     */
    private static final String[] strings;

    /** Initialize the string table.
     */
    static {
        String[] table = new String[2];
        {
            char[] chars = "".toCharArray();
            for (int i=0, n=chars.length; i<n; ++i) {
                char c = chars[i];
                switch (i % 5) {
                    case 0 : c ^= '\b'; break;
                    case 1 : c ^= 'A'; break;
                    case 2 : c ^= '^'; break;
                    case 3 : c ^= '\030'; break;
                    default: c ^= 'L'; break;
                }
                chars[i] = c;
            }
            table[0] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for (int i=0, n=chars.length; i<n; ++i) {
                char c = chars[i];
                switch (i % 5) {
                    case 0 : c ^= '\b'; break;
                    case 1 : c ^= 'A'; break;
                    case 2 : c ^= '^'; break;
                    case 3 : c ^= '\030'; break;
                    default: c ^= 'L'; break;
                }
                chars[i] = c;
            }
            table[1] = new String(chars).intern();
        }
        strings = table;
    }


    /* ========================================================
     * Configuration methods.
     */

    /** Create a path locator with no root and no name.
     */
    public PathLocator()
    {
        this(null, null);
    }


    /** Create a path locator with the name and root.
     *
     * @param   name
     *          The root of the path, or null.
     * @param   value
     *          The name of the resource.
     */
    public PathLocator(String name, String value)
    {
        super(name, value);

    } // end of ctore


    /* ========================================================
     * Public methods.
     */

    /** Print the resource locator as a string.
     *
     * @return  The locator component as a string.
     *
     * @see     toString
     */
    public String toDisplayString()
    {
        return (null == getName() ? "" : getName()) + strings[0] +
               (null == getValue() ? "" : getValue()) + strings[1];
    }


    /** Print the resource locator as a string. This calls
     * toDisplayString().
     *
     * @return  The loator component as a string.
     */
    public String toString()
    {
        return toDisplayString();
    }


    /** Parse the name as a list of parameters.
     *
     * @return  An array of ParamList objects for the path name.
     * @throws  HttpException
     *          The path was improperly formatted.
     */
    public ParamList[] getSegments() throws HttpException
    {
        return ParamList.parse(getValue());
    }
}

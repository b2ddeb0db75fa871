/*
 * Defines abstract processors that report through isRecognized whether they recognize their input
 * and parse it into a ListingSink. checkLine rejects a line by prefix tests, and log passes the
 * recognition result with a static string to DebugFlags.checkState. That string is built once,
 * when the class loads.
 */
package com.elrorio.inet.cookie;

import com.elrorio.filewalk.DebugFlags;

// Referenced classes of package com.elrorio.inet.cookie:
//            ListingException, ListingSink

public abstract class BaseProcessor
{

    private static final String text;

    public BaseProcessor()
    {
    }

    public abstract boolean isRecognized();

    public abstract void parse(ListingSink listingsink)
        throws ListingException;

    /**
     * Throws a ListingException carrying the line when a startsWith test succeeds. The second test
     * runs only when the first fails, and the method returns normally when neither matches.
     */
    protected void checkLine(String s)
        throws ListingException
    {
        boolean failed = s.startsWith("");
label0:
        {
            if(FlowControl.state == 0)
            {
                if(failed)
                    break label0;
                failed = s.startsWith("");
            }
            if(!failed)
                return;
        }
        throw new ListingException(s);
    }

    protected void log()
    {
        DebugFlags.checkState(isRecognized(), text);
    }

    /**
     * Builds text by XOR-ing each character of a literal with one of five values picked by index
     * mod 5, then interns it; index 7, for example, uses 7 % 5 = 2 and so 69.
     */
    static 
    {
        char ac[] = "".toCharArray();
        int l = ac.length;
        for(int k = 0; l > k; k++)
        {
            char c = ac[k];
            byte byte0 = 17;
            switch(k % 5)
            {
            default:
                break;

            case 0: // '\0'
                byte0 = 17;
                break;

            case 1: // '\001'
                byte0 = 90;
                break;

            case 2: // '\002'
                byte0 = 69;
                break;

            case 3: // '\003'
                byte0 = 85;
                break;

            case 4: // '\004'
                byte0 = 60;
                break;
            }
            ac[k] = (char)(c ^ byte0);
        }

        text = (new String(ac)).intern();
    }
}

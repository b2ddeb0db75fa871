/*
 * Defines a checked exception that holds its own cause and, through unwrapCause, follows cause
 * links that other exception types expose in their own ways (next SQL exception, wrapped SAX
 * exception, invocation target, remote detail, or a method found by reflection). getMessage and
 * the three printStackTrace methods share the same walk: they unwrap link after link until no
 * cause is left. They stop early at a nested NestedException, because that exception already
 * reports its own chain. The fixed separators, default message and reflective names all come from
 * the strings array, which the static block fills when the class loads.
 */
package app.errors;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.sql.SQLException;

import org.xml.sax.SAXException;

public class NestedException extends Exception {

    /**
     * This field is kept apart from Throwable's own cause slot. getCause and initCause read and
     * write only this field, and the two-argument constructor sets it directly instead of passing
     * it to super.
     */
    private Throwable cause;

    public NestedException() {
        // With no arguments, the message is strings[1].
        super(strings[1]);
    }

    public NestedException(String str) {
        super(str);
    }

    public NestedException(String msg, Throwable root) {
        super(msg);
        this.cause = root;
    }

    /**
     * Unlike Throwable.initCause, this only stores the value, so it can be called again and each
     * call replaces the earlier cause. It returns this so calls can be chained.
     */
    public Throwable initCause(Throwable cause) {
        this.cause = cause;
        return this;
    }

    /**
     * Starts from this exception's own message and adds each unwrapped cause's message, joined by
     * strings[5]. For example, own message "A" with an SQLException cause "B" whose next exception
     * is "C" gives "A" + strings[5] + "B" + strings[5] + "C".
     */
    public String getMessage() {
        String msg = super.getMessage();
        Throwable scan = this;

        while (true) {
            Throwable nextLevel = unwrapCause(scan);
            if (nextLevel == null) {
                break;
            }
            String nextMsg = nextLevel.getMessage();
            // a SAXException that only repeats its wrapped exception's message adds nothing
            if (nextLevel instanceof SAXException) {
                Throwable wrapped = ((SAXException) nextLevel).getException();
                if (wrapped != null && nextMsg != null && nextMsg.equals(wrapped.getMessage())) {
                    nextMsg = null;
                }
            }
            // When the own message is null, the first non-null cause message starts the result
            // with no leading separator. Null cause messages are skipped, but the walk still goes
            // past them.
            if (nextMsg != null) {
                if (msg != null) {
                    msg = msg + strings[5] + nextMsg;
                } else {
                    msg = nextMsg;
                }
            }
            // a nested NestedException already includes its own causes
            if (nextLevel instanceof NestedException) {
                break;
            }
            scan = nextLevel;
        }

        // The result is null only when the own message and every message reached are null.
        return msg;
    }

    /**
     * Writes this trace to System.err, then each unwrapped cause's trace with strings[0] printed
     * before it. It stops after a NestedException cause, since that cause's own printStackTrace
     * prints the rest of its chain.
     */
    public void printStackTrace() {
        super.printStackTrace(System.err);
        Throwable scan = this;

        while (true) {
            Throwable nextLevel = unwrapCause(scan);
            if (nextLevel == null) {
                break;
            } else {
                System.err.print(strings[0]);
                // For a plain Throwable, the no-argument printStackTrace also writes to
                // System.err, so all output stays on one stream.
                nextLevel.printStackTrace();
            }
            if (nextLevel instanceof NestedException) {
                break;
            }
            scan = nextLevel;
        }
    }

    /**
     * Same walk as printStackTrace(), but everything, including each strings[0] prefix, goes to
     * ps.
     */
    public void printStackTrace(PrintStream ps) {
        super.printStackTrace(ps);
        Throwable scan = this;

        while (true) {
            Throwable nextLevel = unwrapCause(scan);
            if (nextLevel == null) {
                break;
            } else {
                ps.print(strings[0]);
                nextLevel.printStackTrace(ps);
            }
            if (nextLevel instanceof NestedException) {
                break;
            }

            scan = nextLevel;
        }
    }

    /**
     * Same walk for a PrintWriter. Each cause is printed to pw, so no output goes to System.err.
     */
    public void printStackTrace(PrintWriter pw) {
        super.printStackTrace(pw);
        Throwable scan = this;

        while (true) {
            Throwable nextLevel = unwrapCause(scan);
            if (nextLevel == null) {
                break;
            } else {
                pw.print(strings[0]);
                nextLevel.printStackTrace(pw);
            }
            if (nextLevel instanceof NestedException) {
                break;
            }
            scan = nextLevel;
        }
    }

    public Throwable getCause() {
        return this.cause;
    }

    /**
     * Loads className and, only when t is an instance of that class, calls its public no-argument
     * method named method and casts the result to Throwable. Any failure returns null, which
     * callers treat as the end of the chain. Failures include a missing class, a missing method,
     * the method throwing, or a result that is not a Throwable.
     */
    private static Throwable reflectCause(Throwable rootCause, String className, String method) {
        try {
            Class type = Class.forName(className);

            if (type.isAssignableFrom(rootCause.getClass())) {
                Method extractCause = type.getMethod(method, new Class[0]);
                return (Throwable) extractCause.invoke(rootCause);
            } else {
                return null;
            }

        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Returns the next link of the chain from the first branch whose type matches, so the order of
     * the tests decides the result. SQLException follows getNextException rather than getCause.
     * RemoteException reads its public detail field. A null t matches no instanceof test and falls
     * through to reflection, which returns null.
     */
    private static Throwable unwrapCause(Throwable t) {
        if (t instanceof NestedException) {
            return (((NestedException) t).getCause());
        } else if (t instanceof SAXException) {
            return (((SAXException) t).getException());
        } else if (t instanceof SQLException) {
            return (((SQLException) t).getNextException());
        } else if (t instanceof InvocationTargetException) {
            return (((InvocationTargetException) t).getTargetException());
        } else if (t instanceof ExceptionInInitializerError) {
            return (((ExceptionInInitializerError) t).getException());
        } else if (t instanceof RemoteException) {
            return (((RemoteException) t).detail);
        } else {
            // Tries the class named strings[4] first. Only if that gives null does it try
            // strings[2]. Both use the method name strings[3].
            Throwable reflected = reflectCause(t, strings[4], strings[3]);

            if (reflected != null)
                return reflected;

            return reflectCause(t, strings[2], strings[3]);
        }

    }

    private static final String text;

    /**
     * Each entry has one use: [0] is printed before each cause trace, [1] is the default message,
     * [2] and [4] are class names for the reflective lookup, [3] is the method name, and [5] is
     * the separator between joined messages.
     */
    private static final String[] strings = new String[6];


    // XOR-decoded string constants
    static {
        // Each character is XORed with a key taken from the cycle 78, 91, 80, 47, 97 by its index
        // modulo 5. For example, index 6 gives 6 % 5 = 1 and so key 91. Every strings entry is
        // built by a copy of this loop and interned, all before any constructor or method of the
        // class runs.
        char[] chars7 = "".toCharArray();
        int length = chars7.length;

        for (int index = 0; length > index; ++index) {
            char ch = chars7[index];
            char key;
            switch (index % 5) {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 47;
                    break;
                default:
                    key = 97;
            }

            chars7[index] = (char) (ch ^ key);
        }

        text = (new String(chars7)).intern();
        char[] chars3 = "".toCharArray();
        length = chars3.length;

        for (int index = 0; length > index; ++index) {
            char ch = chars3[index];
            char key;
            switch (index % 5) {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 47;
                    break;
                default:
                    key = 97;
            }

            chars3[index] = (char) (ch ^ key);
        }

        strings[0] = (new String(chars3)).intern();
        chars3 = "".toCharArray();
        length = chars3.length;

        for (int index = 0; length > index; ++index) {
            char ch = chars3[index];
            char key;
            switch (index % 5) {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 47;
                    break;
                default:
                    key = 97;
            }

            chars3[index] = (char) (ch ^ key);
        }

        strings[1] = (new String(chars3)).intern();
        chars3 = "".toCharArray();
        length = chars3.length;

        for (int index = 0; length > index; ++index) {
            char ch = chars3[index];
            char key;
            switch (index % 5) {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 47;
                    break;
                default:
                    key = 97;
            }

            chars3[index] = (char) (ch ^ key);
        }

        strings[2] = (new String(chars3)).intern();
        chars3 = "".toCharArray();
        length = chars3.length;

        for (int index = 0; length > index; ++index) {
            char ch = chars3[index];
            char key;
            switch (index % 5) {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 47;
                    break;
                default:
                    key = 97;
            }

            chars3[index] = (char) (ch ^ key);
        }

        strings[3] = (new String(chars3)).intern();
        chars3 = "".toCharArray();
        length = chars3.length;

        for (int index = 0; length > index; ++index) {
            char ch = chars3[index];
            char key;
            switch (index % 5) {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 47;
                    break;
                default:
                    key = 97;
            }

            chars3[index] = (char) (ch ^ key);
        }

        strings[4] = (new String(chars3)).intern();
        chars3 = "".toCharArray();
        length = chars3.length;

        for (int index = 0; length > index; ++index) {
            char ch = chars3[index];
            char key;
            switch (index % 5) {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 47;
                    break;
                default:
                    key = 97;
            }

            chars3[index] = (char) (ch ^ key);
        }

        strings[5] = (new String(chars3)).intern();
    }
}

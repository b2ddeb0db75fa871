package app.xml.registry;

import org.apache.webdav.lib.BaseProperty;
import org.apache.webdav.lib.Property;
import org.apache.webdav.lib.ResponseEntity;
import org.apache.webdav.lib.WebdavException;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Creates {@link Property}s for XML elements, looked up by the element's
 * namespace and local name.
 */
public class ElementFactory {

    static Class contextParamClass;
    static Class elementParamClass;
    /**
     * Constructor signature that every handler class must declare publicly: the first parameter
     * type is the context class and the second is the element class. registerHandler looks up each
     * constructor by these types, and createHandler passes its (context, element) arguments in the
     * same order. This initializer and handlerRegistry are declared above the static block, so
     * both are set before that block calls registerHandler.
     */
    private static final Class[] constructorParamTypes = new Class[] {
            contextParamClass == null ? (contextParamClass = loadClass(decodeChars(stringToChars(""))))
                    : contextParamClass,
            elementParamClass == null ? (elementParamClass = loadClass(decodeChars(stringToChars(""))))
                    : elementParamClass };
    /**
     * Two-level lookup table: namespace URI maps to an inner HashMap, which maps element local
     * name to a handler Constructor.
     */
    private static Map handlerRegistry = new HashMap();

    // Classes loaded lazily by name and cached on first use.
    static Class handlerClass1;
    static Class handlerClass2;
    static Class handlerClass3;
    static Class handlerClass4;
    static Class handlerClass5;
    static Class handlerClass6;
    static Class handlerClass7;
    static Class handlerClass8;
    static Class handlerClass9;
    static Class handlerClass10;
    static Class handlerClass11;
    static Class handlerClass12;
    static Class handlerClass13;

    // Registers the built-in handlers.
    static {
        // NoClassDefFoundError from loadClass is an Error, so this catch does not intercept it.
        // Any exception that is caught is rethrown as an unchecked WebdavException. Either way the
        // failure leaves this class's static initialization incomplete.
        try {
            // Each call binds one (namespace, local name) pair to a handler class. A later call
            // with the same pair replaces the earlier constructor.
            registerHandler(decodeChars(stringToChars("")), decodeChars(stringToChars("")),
                    handlerClass1 == null ? (handlerClass1 = loadClass(decodeChars(stringToChars(""))))
                            : handlerClass1);
            registerHandler(decodeChars(stringToChars("")), decodeChars(stringToChars("")),
                    handlerClass2 == null ? (handlerClass2 = loadClass(decodeChars(stringToChars(""))))
                            : handlerClass2);
            registerHandler(decodeChars(stringToChars("")), decodeChars(stringToChars("")),
                    handlerClass3 == null ? (handlerClass3 = loadClass(decodeChars(stringToChars(""))))
                            : handlerClass3);
            registerHandler(decodeChars(stringToChars("")), decodeChars(stringToChars("")),
                    handlerClass4 == null ? (handlerClass4 = loadClass(decodeChars(stringToChars(""))))
                            : handlerClass4);
            registerHandler(decodeChars(stringToChars("")), decodeChars(stringToChars("")),
                    handlerClass5 == null ? (handlerClass5 = loadClass(decodeChars(stringToChars(""))))
                            : handlerClass5);
            registerHandler(decodeChars(stringToChars("")), decodeChars(stringToChars("")),
                    handlerClass6 == null ? (handlerClass6 = loadClass(decodeChars(stringToChars(""))))
                            : handlerClass6);
            registerHandler(decodeChars(stringToChars("")), decodeChars(stringToChars("")),
                    handlerClass7 == null ? (handlerClass7 = loadClass(decodeChars(stringToChars(""))))
                            : handlerClass7);
            registerHandler(decodeChars(stringToChars("")), decodeChars(stringToChars("")),
                    handlerClass8 == null ? (handlerClass8 = loadClass(decodeChars(stringToChars(""))))
                            : handlerClass8);
            registerHandler(decodeChars(stringToChars("")), decodeChars(stringToChars("")),
                    handlerClass9 == null ? (handlerClass9 = loadClass(decodeChars(stringToChars(""))))
                            : handlerClass9);
            registerHandler(decodeChars(stringToChars("")), decodeChars(stringToChars("")),
                    handlerClass10 == null ? (handlerClass10 = loadClass(decodeChars(stringToChars(""))))
                            : handlerClass10);
            registerHandler(decodeChars(stringToChars("")), decodeChars(stringToChars("")),
                    handlerClass11 == null ? (handlerClass11 = loadClass(decodeChars(stringToChars(""))))
                            : handlerClass11);
            registerHandler(decodeChars(stringToChars("")), decodeChars(stringToChars("")),
                    handlerClass12 == null ? (handlerClass12 = loadClass(decodeChars(stringToChars(""))))
                            : handlerClass12);
            registerHandler(decodeChars(stringToChars("")), decodeChars(stringToChars("")),
                    handlerClass13 == null ? (handlerClass13 = loadClass(decodeChars(stringToChars(""))))
                            : handlerClass13);
        } catch (Exception e) {
            throw new WebdavException(e);
        }
    }

    /**
     * Resolves a handler in two map lookups, first by the element's namespace URI and then by its
     * local name, and calls that handler's registered constructor. When the namespace has no inner
     * map, or the local name has no constructor, it returns a plain BaseProperty instead.
     */
    public static Property createHandler(ResponseEntity context,
            Element element) {
        // A null namespace URI is still a valid HashMap key, so an element without a namespace
        // looks up whatever is stored under null.
        Map factories = (Map) handlerRegistry
                .get(element.getNamespaceURI());
        Object handlerFactory = factories;
        if (!Flags.skipLookup) {
            if (factories == null) {
                return new BaseProperty(context, element);
            }
            handlerFactory = factories.get(element.getLocalName());
        }

        Constructor constructor = (Constructor) handlerFactory;
        if (constructor != null) {
            try {
                // Reflection failures are wrapped in WebdavException, including a constructor that
                // throws, which surfaces as an InvocationTargetException.
                return (Property) constructor.newInstance(context,
                        element);
            } catch (Exception e) {
                throw new WebdavException(e);
            }
        }

        return new BaseProperty(context, element);
    }

    /**
     * getConstructor runs before any map is touched. A class that lacks the required public
     * constructor therefore throws NoSuchMethodException and leaves the registry unchanged.
     */
    public static void registerHandler(String namespace, String element,
            Class handlerClass) throws NoSuchMethodException,
            SecurityException {
        Constructor constructor = handlerClass
                .getConstructor(constructorParamTypes);
        Map factories = (Map) handlerRegistry.get(namespace);
        // The inner map for a namespace is created on its first registration.
        if (factories == null) {
            factories = new HashMap();
            handlerRegistry.put(namespace, factories);
        }
        factories.put(element, constructor);
    }

    /**
     * Converts the checked ClassNotFoundException into an unchecked NoClassDefFoundError with the
     * original as its cause, so the lookup can be used inside field initializers and conditional
     * expressions.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException exc) {
            throw (NoClassDefFoundError) new NoClassDefFoundError()
                    .initCause(exc);
        }
    }

    private static char[] stringToChars(String str) {
        char[] data = str.toCharArray();
        int len = data.length;
        // Only a one-character string is XORed with 102 here. decodeChars then XORs index 0 again
        // with 106, so the net key is 102^106 = 12. For example, a char value of 1 becomes 103
        // here and 13 after decoding.
        if (len == 1)
            data[0] = (char) (data[0] ^ 102);
        return data;
    }

    // XOR-decodes an obfuscated string with a repeating five-value key.
    private static String decodeChars(char[] data) {
        // buf aliases data, so the array is decoded in place. Callers pass the fresh array from
        // toCharArray, so no shared array is changed.
        char[] buf = data;
        for (int i = 0, len = data.length; i < len; i++) {
            int key;
            // The key cycles with position modulo 5. For example, index 7 gives 7 % 5 = 2, so key
            // 110.
            switch (i % 5) {
                case 0:
                    key = 106;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 110;
                    break;
                case 3:
                    key = 100;
                    break;
                default:
                    key = 102;
                    break;
            }
            buf[i] = (char) (buf[i] ^ key);
        }

        // Interning makes equal decoded strings share one instance.
        return new String(buf).intern();
    }

}

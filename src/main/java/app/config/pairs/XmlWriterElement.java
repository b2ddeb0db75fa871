package app.config.pairs;

import java.io.IOException;

import app.net.endpoint.EndpointView;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpState;
import app.net.endpoint.connection.ConnectionType;

public class XmlWriterElement extends BaseElement {
    private String target;
    private boolean enabled = true;
    private static final String[] STRINGS = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")};

    public XmlWriterElement() {
    }

    public XmlWriterElement(String str) {
        super(str);
    }

    public XmlWriterElement(String str, String str2) {
        this(str);
        setTarget(str2);
    }

    public XmlWriterElement(String str, String str2, boolean z) {
        this(str, str2);
        setEnabled(z);
    }

    // strings are stored XOR-masked and unmasked when the class loads
    private static String decode(String str) {
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 52;
                    break;
                case 1:
                    key = 119;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 85;
                    break;
                default:
                    key = 96;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override 
    public void setAttribute(String key, String value) {
        int i = ListConfig.flowMode;
        boolean matches = key.equalsIgnoreCase(STRINGS[2]);
        if (i == 0) {
            if (matches) {
                setEnabled(!value.equalsIgnoreCase("") && !value.equalsIgnoreCase(STRINGS[4]));
                return;
            }
            matches = key.equalsIgnoreCase(STRINGS[3]);
        }
        if (matches) {
            setTarget(value);
            if (i == 0) {
                return;
            }
        }
        super.setAttribute(key, value);
    }

    public void setTarget(String str) {
        ensureMutable();
        this.target = str;
    }

    public String getTarget() {
        return this.target;
    }

    public void setEnabled(boolean z) {
        ensureMutable();
        this.enabled = z;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isEnabledFlag() {
        return this.enabled;
    }

    @Override 
    public String getKind() {
        return STRINGS[0];
    }

    @Override 
    public void addRequestHeaders(HttpState state, EndpointView endpointView) throws IOException, HttpException {
        super.addRequestHeaders(state, endpointView);
        super.setAttribute(STRINGS[3], buildQualifiedName(endpointView, this.target));
        if (ListConfig.flowMode == 0 && isEnabled()) {
            return;
        }
        super.setAttribute(STRINGS[2], "");
    }

    static String buildQualifiedName(EndpointView endpointView, String str) {
        int i = ListConfig.flowMode;
        String str2 = str;
        if (i == 0 && str.startsWith("")) {
            ConnectionType connectionType = endpointView.getProtocol();
            StringBuffer stringBuffer = new StringBuffer(connectionType.getScheme());
            stringBuffer.append(STRINGS[1]).append(endpointView.getHost());
            if (i == 0) {
                // the port is only written when it differs from the default one
                if (endpointView.getPort() != connectionType.getDefaultPort()) {
                    stringBuffer.append(':').append(endpointView.getPort());
                }
                stringBuffer.append(str);
            }
            str2 = stringBuffer.toString();
        }
        return str2;
    }
}

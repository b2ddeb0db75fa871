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

    public XmlWriterElement(String url) {
        super(url);
    }

    public XmlWriterElement(String url, String target) {
        this(url);
        setTarget(target);
    }

    public XmlWriterElement(String url, String target, boolean enabled) {
        this(url, target);
        setEnabled(enabled);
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
        int flow = ListConfig.flowMode;
        boolean matches = key.equalsIgnoreCase(STRINGS[2]);
        if (flow == 0) {
            if (matches) {
                setEnabled(!value.equalsIgnoreCase("") && !value.equalsIgnoreCase(STRINGS[4]));
                return;
            }
            matches = key.equalsIgnoreCase(STRINGS[3]);
        }
        if (matches) {
            setTarget(value);
            if (flow == 0) {
                return;
            }
        }
        super.setAttribute(key, value);
    }

    public void setTarget(String target) {
        ensureMutable();
        this.target = target;
    }

    public String getTarget() {
        return this.target;
    }

    public void setEnabled(boolean enabled) {
        ensureMutable();
        this.enabled = enabled;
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

    static String buildQualifiedName(EndpointView endpointView, String path) {
        int flow = ListConfig.flowMode;
        String name = path;
        if (flow == 0 && path.startsWith("")) {
            ConnectionType connectionType = endpointView.getProtocol();
            StringBuffer stringBuffer = new StringBuffer(connectionType.getScheme());
            stringBuffer.append(STRINGS[1]).append(endpointView.getHost());
            if (flow == 0) {
                // the port is only written when it differs from the default one
                if (endpointView.getPort() != connectionType.getDefaultPort()) {
                    stringBuffer.append(':').append(endpointView.getPort());
                }
                stringBuffer.append(path);
            }
            name = stringBuffer.toString();
        }
        return name;
    }
}

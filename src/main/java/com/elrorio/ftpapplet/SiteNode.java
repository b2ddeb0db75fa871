/*
 * Tree node that holds one site's connection, proxy, key and tunnel settings, and renders as its
 * name because toString returns it. A node can start empty, named, copied from another node or
 * filled from FilterSettings. Several constructors and methods read the static AppContext.rc and
 * switch to a reduced behaviour when it is non-zero, and the copy constructor can raise it when
 * DebugFlags.enabled is set. tokenize and joinTokens split a path into the tokens list and rebuild
 * it, and sameAs decides whether two nodes describe the same site.
 */
package com.elrorio.ftpapplet;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.tree.DefaultMutableTreeNode;

import com.elrorio.filewalk.DebugFlags;

public class SiteNode extends DefaultMutableTreeNode {
    /**
     * Fallback connection type, used as the initial value of type and whenever settings supply
     * none.
     */
    private static final String defaultType;

    static {
        // This and the four blocks below each XOR a literal's characters with the same five-index
        // cycling key (73, 60, 60, 82, 48) and intern the result.
        char[] data = "".toCharArray();
        int length = data.length;
        for (int i = 0; i < length; i++) {
            data[i] ^= i % 5 == 0 ? 73 :
                    i % 5 == 1 ? 60 :
                    i % 5 == 2 ? 60 :
                    i % 5 == 3 ? 82 : 48;
        }
        // defaultProxyType is declared further down but assigned here; the per-instance
        // initializers of type and proxyType run after this block, so new nodes see the computed
        // values.
        defaultProxyType = new String(data).intern();
        data = "".toCharArray();
        length = data.length;
        for (int i = 0; i < length; i++) {
            data[i] ^= i % 5 == 0 ? 73 :
                    i % 5 == 1 ? 60 :
                    i % 5 == 2 ? 60 :
                    i % 5 == 3 ? 82 : 48;
        }
        defaultType = new String(data).intern();
        // By use in this class, strings[0] is the default node name, strings[1] the type that
        // turns on keep-alive and key settings, and strings[2] the directory value that marks a
        // site anonymous.
        String[] values = new String[3];
        data = "".toCharArray();
        length = data.length;
        for (int i = 0; i < length; i++) {
            data[i] ^= i % 5 == 0 ? 73 :
                    i % 5 == 1 ? 60 :
                    i % 5 == 2 ? 60 :
                    i % 5 == 3 ? 82 : 48;
        }
        values[0] = new String(data).intern();
        data = "".toCharArray();
        length = data.length;
        for (int i = 0; i < length; i++) {
            data[i] ^= i % 5 == 0 ? 73 :
                    i % 5 == 1 ? 60 :
                    i % 5 == 2 ? 60 :
                    i % 5 == 3 ? 82 : 48;
        }
        values[1] = new String(data).intern();
        data = "".toCharArray();
        length = data.length;
        for (int i = 0; i < length; i++) {
            data[i] ^= i % 5 == 0 ? 73 :
                    i % 5 == 1 ? 60 :
                    i % 5 == 2 ? 60 :
                    i % 5 == 3 ? 82 : 48;
        }
        values[2] = new String(data).intern();
        strings = values;
    }

    private String name = null;
    private String host = null;
    private String directory = null;
    /**
     * Port 21 is the starting value; the settings constructor replaces it with settings.getPort().
     */
    private int port = 21;
    private String password = null;
    private String type = defaultType;
    private boolean anonymous = false;
    private boolean passive = true;
    private boolean encrypted = false;
    private static final int defaultProxyPort = 1080;
    private static final String defaultProxyType;
    private boolean useProxy = false;
    private String proxyHost = null;
    private int proxyPort = defaultProxyPort;
    private String proxyUser = null;
    private String proxyPassword;
    private String proxyType = defaultProxyType;
    private boolean root = false;
    private boolean sshTunnel = false;
    private String keyFile = null;
    private String keyPassphrase = null;
    private boolean keepAlive = true;
    private boolean publicKeyAuth = false;
    private String localDirectory;
    private String remoteDirectory;
    private boolean autoReconnect = false;
    private String notes = null;
    /**
     * Filled by tokenize or setTokens and read by getTokens and joinTokens; it stays null until
     * one of the first two is called.
     */
    private java.util.List tokens = null; // Path tokens.
    private SessionOwner session = null;
    private boolean useKeySettings = false;
    private String serverKey = null;
    private String serverInfo = null;
    private ServerData serverData = null;

    public SiteNode() {
        // A node built this way is named strings[0]; the named constructor accepts any name,
        // including null.
        name = strings[0];
    }

    public SiteNode(String name) {
        this.name = name;
    }

    /**
     * A copy constructor that creates a "clone" of the argument node.
     */
    public SiteNode(SiteNode node) {
        super();
        // rc is read before copying, so raising it at the end only affects later calls and new
        // nodes.
        int rc = AppContext.rc;
        // tokens, session, serverKey, serverInfo, serverData and useKeySettings are not copied and
        // keep their initial values, and the tree parent and children are not carried over.
        type = node.type;
        host = node.host;
        directory = node.directory;
        password = node.password;
        port = node.port;
        localDirectory = node.localDirectory;
        remoteDirectory = node.remoteDirectory;
        anonymous = node.anonymous;
        passive = node.passive;
        name = node.name;
        encrypted = node.encrypted;
        proxyHost = node.proxyHost;
        useProxy = node.useProxy;
        proxyPort = node.proxyPort;
        proxyUser = node.proxyUser;
        proxyPassword = node.proxyPassword;
        proxyType = node.proxyType;
        autoReconnect = node.autoReconnect;
        notes = node.notes;
        keepAlive = node.keepAlive;
        publicKeyAuth = node.publicKeyAuth;
        keyFile = node.keyFile;
        keyPassphrase = node.keyPassphrase;
        sshTunnel = node.sshTunnel;
        root = node.root;
        // With debug flags on, each copy raises the shared rc by one, e.g. from 0 to 1, after
        // which sameAs compares names only and the settings constructor takes its reduced
        // branches.
        if (DebugFlags.enabled) {
            rc++;
            AppContext.rc = rc;
        }
    }

    /**
     * Creates a node from the given settings.
     *
     * @param settings The settings object that contains the properties for
     *                 this SiteNode object.
     */
    @SuppressWarnings({"all"})
    public SiteNode(FilterSettings settings) {
        super();
        int rc = AppContext.rc;
        type = settings.getType();
        // With rc 0 a null or empty settings type falls back to defaultType; with rc non-zero the
        // settings type is always replaced by defaultType.
        if (rc == 0) {
            if (type == null || type.equals("")) {
                type = defaultType;
            }
        } else {
            type = defaultType;
        }
        host = settings.getHost();
        directory = settings.getDirectory();
        password = settings.getPassword();
        port = settings.getPort();
        localDirectory = settings.getLocalDirectory();
        remoteDirectory = settings.getRemoteDirectory();
        // With rc 0 the node gets a name and is marked encrypted only if at least one of host,
        // directory or password is present; otherwise name stays null, and sameAs then returns
        // false. With rc non-zero passive keeps its default true and encrypted is always set.
        if (rc == 0) {
            if (directory != null) {
                // Anonymous login is inferred from the directory value, compared without regard to
                // case.
                if (directory.equalsIgnoreCase(strings[2])) {
                    anonymous = true;
                }
            }
            passive = settings.isPassive();
            if (host != null || directory != null || password != null) {
                name = strings[0];
                encrypted = true;
            }
        } else {
            if (directory != null) {
                name = strings[0];
            }
            encrypted = true;
        }
        String proxy = settings.getProxyHost();
        boolean matchesType;
        if (rc == 0) {
            // Proxy fields are copied only for a non-empty proxy host; otherwise useProxy stays
            // false and proxyPort keeps 1080.
            if (proxy != null && !proxy.equals("")) {
                proxyHost = proxy;
                useProxy = true;
                proxyPort = settings.getProxyPort();
                proxyUser = settings.getProxyUser();
                proxyPassword = settings.getProxyPassword();
                proxyType = settings.getProxyType();
            }
            // With rc 0 the type decides whether keep-alive and key settings are read; with rc
            // non-zero the proxy host string is compared instead.
            matchesType = type.equals(strings[1]);
        } else {
            matchesType = proxy.equals(strings[1]);
        }
        if (matchesType) {
            String proxyKeepAlive =
                    settings.getKeepAlive();
            if (proxyKeepAlive != null) {
                // Boolean.valueOf yields true only for "true" in any case, so "TRUE" enables
                // keep-alive while "yes" does not; a missing value turns off the default true.
                keepAlive = Boolean.valueOf(proxyKeepAlive).booleanValue();
            } else {
                keepAlive = false;
            }
            String publicKey =
                    settings.getPublicKeyAuth();
            if (rc == 0) {
                if (publicKey != null) {
                    publicKeyAuth = Boolean.valueOf(publicKey).booleanValue();
                } else {
                    publicKeyAuth = false;
                }
                // Key file and passphrase are read only when public-key authentication is on, so
                // otherwise they stay null.
                if (publicKeyAuth) {
                    keyFile = settings.getKeyFile();
                    keyPassphrase = settings.getKeyPassphrase();
                }
                autoReconnect = settings.isAutoReconnect();
            }
        } else {
            // autoReconnect is read here and in the rc 0 matched branch, but not when the type
            // matches while rc is non-zero.
            autoReconnect = settings.isAutoReconnect();
        }
        // Notes always start empty for nodes built from settings.
        notes = "";
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public boolean isPassive() {
        return passive;
    }

    public void setPassive(boolean passive) {
        this.passive = passive;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public String toString() {
        return name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public void setUseProxy(boolean useProxy) {
        this.useProxy = useProxy;
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    public void setProxyPort(int proxyPort) {
        this.proxyPort = proxyPort;
    }

    public boolean isRoot() {
        return root;
    }

    public void setRoot(boolean root) {
        this.root = root;
    }

    public String getProxyPassword() {
        return proxyPassword;
    }

    public void setProxyPassword(String proxyPassword) {
        this.proxyPassword = proxyPassword;
    }

    public String getProxyType() {
        return proxyType;
    }

    public void setProxyType(String proxyType) {
        this.proxyType = proxyType;
    }

    public String getProxyUser() {
        return proxyUser;
    }

    public void setProxyUser(String proxyUser) {
        this.proxyUser = proxyUser;
    }

    public boolean isUseProxy() {
        return useProxy;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public boolean isSshTunnel() {
        return sshTunnel;
    }

    public void setSshTunnel(boolean sshTunnel) {
        this.sshTunnel = sshTunnel;
    }

    public String getKeyFile() {
        return keyFile;
    }

    public void setKeyFile(String keyFile) {
        this.keyFile = keyFile;
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public boolean isPublicKeyAuth() {
        return publicKeyAuth;
    }

    public void setPublicKeyAuth(boolean publicKeyAuth) {
        this.publicKeyAuth = publicKeyAuth;
    }

    public String getKeyPassphrase() {
        return keyPassphrase;
    }

    public void setKeyPassphrase(String keyPassphrase) {
        this.keyPassphrase = keyPassphrase;
    }

    public String getLocalDirectory() {
        return localDirectory;
    }

    public void setLocalDirectory(String localDirectory) {
        this.localDirectory = localDirectory;
    }

    public String getRemoteDirectory() {
        return remoteDirectory;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public boolean isAutoReconnect() {
        return autoReconnect;
    }

    public void setAutoReconnect(boolean autoReconnect) {
        this.autoReconnect = autoReconnect;
    }

    public void setTokens(List tokens) {
        this.tokens = tokens;
    }

    // Splits the given path into tokens.
    @SuppressWarnings("all")
    public void tokenize(String path) {
        int rc = AppContext.rc;
        // Each call replaces the tokens list. The delimiter set is the given literal, and with rc
        // non-zero only the first token is kept.
        StringTokenizer parser = new StringTokenizer(path,
                "");
        tokens = new ArrayList();
        while (parser.hasMoreElements()) {
            tokens.add(parser.nextElement());
            if (rc != 0) {
                break;
            }
        }
    }

    @SuppressWarnings("all")
    public List getTokens() {
        // The live list is returned, so changes made by the caller change this node's tokens.
        return tokens;
    }

    @SuppressWarnings("all") // Joins the tokens back into one value.
    public String joinTokens() {
        // tokens must already be set; a null list throws NullPointerException in the loop. With rc
        // non-zero the loop stops before the first token and the method returns the initial empty
        // path.
        int rc = AppContext.rc;
        String path = "";

        for (String next : (List<String>) tokens) {
            if (rc != 0) {
                break;
            }
            // The first token becomes the path directly and each later one is appended after the
            // separator literal; if the path is still empty, an empty first token lets the second
            // token start the path without a separator.
            if (!path.equals("")) {
                path += "" + next;
            } else {
                path = next;
            }
        }
        return path;
    }

    @SuppressWarnings("all") // Compares name, host, port and type with the given node.
    public boolean sameAs(SiteNode node) {
        int rc = AppContext.rc;
        boolean answer = false;
        // With rc non-zero only the names are compared.
        if (rc != 0) {
            return name.equals(node.name);
        }
        // With rc 0 a null name, host or type on this node gives false, and all four fields must
        // match: the same name, host and type with ports 21 and 2121 still returns false.
        if (name == null) {
            return answer;
        }
        if (name.equals(node.name)) {
            if (host == null) {
                return answer;
            }
            if (host.equals(node.host)) {
                if (port == node.port) {
                    if (type == null) {
                        return answer;
                    }
                    if (type.equals(node.type)) {
                        answer = true;
                    }
                }
            }
        }
        return answer;
    }

    public void setUseKeySettings(boolean useKeySettings) {
        this.useKeySettings = useKeySettings;
    }

    public String getServerKey() {
        return serverKey;
    }

    public void setServerKey(String serverKey) {
        this.serverKey = serverKey;
    }

    public String getServerInfo() {
        return serverInfo;
    }

    public void setServerInfo(String serverInfo) {
        this.serverInfo = serverInfo;
    }

    public ServerData getServerData() {
        return serverData;
    }

    public void setServerData(ServerData serverData) {
        this.serverData = serverData;
    }

    public SessionOwner getSession() {
        return session;
    }

    public void setSession(SessionOwner session) {
        this.session = session;
    }

    private static final String[] strings;
}

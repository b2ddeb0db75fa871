package com.elrorio.inet.cookie;

/**
 * Event that carries the user, password and host information.
 */
public class ConnectEvent extends Event {

    private String user;
    private String password;
    private String host;

    /**
     * Constructor.
     *
     * @param source event source
     * @param user username used
     * @param password password used
     * @param host host used
     */
    public ConnectEvent(Object source, String user, String password, String host) {
        super(source);
        this.user = user;
        this.password = password;
        this.host = host;
    }

    /**
     * Invoked by visitors to handle an event; a <code>null</code> visitor is ignored.
     *
     * @param visitor visits, handles this event
     * @see EventVisitor#handle (ConnectEvent)
     */
    @Override
    public void accept(EventVisitor visitor) {
        if (visitor == null) return;
        visitor.handle(this);
    }

    /**
     * Returns host previously used.
     *
     * @return host previously used
     */
    public String getHost() {
        return host;
    }

    /**
     * Returns username previously used.
     *
     * @return username previously used
     */
    public String getUser() {
        return user;
    }

    /**
     * Returns password previously used.
     *
     * @return password previously used
     */
    public String getPassword() {
        return password;
    }

    @Override
    public String toString() {
        return new StringBuilder()
            .append(strings[0]).append(user)
            .append(strings[2]).append(password == null ? null : "****")
            .append(strings[1]).append(host)
            .toString();
    }

    private static final String[] strings;

    // Decodes the XOR-masked message fragments.
    static {
        String[] decoded = new String[3];
        char[] chars0 = {};
        for (int index = 0, count = chars0.length; count > index; index++) {
            chars0[index] ^= (switch (index % 5) {
                case 0 -> 'H';
                case 1 -> 4;
                case 2 -> '9';
                case 3 -> 6;
                default -> 'w';
            });
        }
        decoded[0] = new String(chars0).intern();
        char[] chars1 = {};
        for (int index = 0, count = chars1.length; count > index; index++) {
            chars1[index] ^= (switch (index % 5) {
                case 0 -> 'H';
                case 1 -> 4;
                case 2 -> '9';
                case 3 -> 6;
                default -> 'w';
            });
        }
        decoded[1] = new String(chars1).intern();
        char[] chars2 = {};
        for (int index = 0, count = chars2.length; count > index; index++) {
            chars2[index] ^= (switch (index % 5) {
                case 0 -> 'H';
                case 1 -> 4;
                case 2 -> '9';
                case 3 -> 6;
                default -> 'w';
            });
        }
        decoded[2] = new String(chars2).intern();
        strings = decoded;
    }
}

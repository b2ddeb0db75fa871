package app.net.endpoint;

/**
 * Helper class for encapsulating credentials extended with a token and domain
 * name of the user.
 */
public class ExtendedCredentials extends Credentials {


	private String domain;

	private String token;

    /**
     * Creates an empty new <code>ExtendedCredentials</code> instance.
     */
	public ExtendedCredentials() {
		super();
	}

    /**
     * Creates a new extended credentials object.
     * @param user the user name of the principal.
     * @param password password of the principal.
     * @param token the token of the principal.
     * @param domain security domain for authentication.
     */
	public ExtendedCredentials(String user, String password, String token,
			String domain) {
		super(user, password);
		this.domain = domain;
		this.token = token;
	}

    /**
     * Sets the security domain for authentication.
     * @param domain the security domain for authentication.
     */
	public void setRealm(String domain) {
		this.domain = domain;
	}

    /**
     * Returns the security domain for authentication.
     * @return the security domain for authentication.
     */
	public String getRealm() {
		return domain;
	}

    /**
     * Updates the token of the principal.
     * @param token the new token of the principal.
     */
	public void setToken(String token) {
		this.token = token;
	}

    /**
     * Returns the token of the principal.
     * @return the token of the principal.
     */
	public String getToken() {
		return token;
	}

    /**
     * Helper method.
     * @return a string representation of the principal.
     */
	public String toString() {
		int flag = ConfigFlags.flag;
		StringBuffer buffer = new StringBuffer(super.toString());
		buffer.append("");
		buffer.append(flag == 0 && token == null ? emptyText : token);
		buffer.append(flag == 0 && domain == null ? emptyText : domain);
		return buffer.toString();
	}
	private static final String emptyText;

	static {
		char[] xorChars = "".toCharArray();
		emptyText=fromXorChars(xorChars);
	}
	// Decodes by XOR with a repeating five-value key.
	private static String fromXorChars(char buffer[]) {
		for (int i = 0, n = buffer.length; i < n; i++) {
			buffer[i]=(char)(buffer[i]^(i%5==0?115:(i%5==1?16:(i%5==2?4:(i%5==3?121:41)))));
		}
		return (new String(buffer)).intern();
	}
}

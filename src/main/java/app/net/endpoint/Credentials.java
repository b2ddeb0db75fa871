package app.net.endpoint;

/**
 * Helper class to encapsulate credentials.
 */
public class Credentials implements org.apache.commons.httpclient.Credentials {

	private String user;
	private String password;
	private String realm = null;

    /**
     * Creates a new <code>Credentials</code> instance.
     */
	public Credentials() {
	}

    /**
     * Creates a new <code>Credentials</code> instance.
     * @param userAndPassword a string in the format
     *       <code>${name}:{password}</code>.
     */
	public Credentials(String userAndPassword) {
		int flag = ConfigFlags.flag;
		int colon = userAndPassword.indexOf(':');

		if (flag != 0) {
			user = userAndPassword;
			return;
		}

		if (colon >= 0) {
			user = userAndPassword.substring(0, colon);
			password = userAndPassword.substring(colon + 1);
		} else {
			user = userAndPassword;
		}
	}

    /**
     * Creates a new <code>Credentials</code> instance.
     * @param user the user name of the principal.
     * @param password password of the principal.
    */
	public Credentials(String user, String password) {
		this.user = user;
		this.password = password;
	}

    /**
     * Creates a new <code>Credentials</code> instance.
     * @param user the user name of the principal.
     * @param password password of the principal.
     * @param realm security domain for authentication.
     */
	public Credentials(String user, String password, String realm) {
		this.user = user;
		this.password = password;
		this.realm = realm;
	}

    /**
     * Updates the user name of the principal.
     * @param user the new user of the principal.
     */
	public void setUser(String user) {
		this.user = user;
	}

    /**
     * Returns the user name of the principal.
     * @return the user name of the principal.
     */
	public String getUser() {
		return user;
	}

    /**
     * Updates the password of the principal.
     * @param password the new password of the principal.
     */
	public void setPassword(String password) {
		this.password = password;
	}

    /**
     * Returns the password of the principal.
     * @return the password of the principal.
     */
	public String getPassword() {
		return password;
	}

    /**
     * Helper method.
     * @return a string representation of the credentials.
     */
	public String toString() {
		int flag = ConfigFlags.flag;
		StringBuffer buffer = new StringBuffer();
		buffer.append(flag == 0 && user == null ? emptyText : user);
		buffer.append("");
		buffer.append(flag == 0 && password == null ? emptyText : password);
		return buffer.toString();
	}

    /**
     * Returns the security domain for authentication.
     * @return the security domain for authentication.
     */
	public String getRealm() {
		return realm;
	}

    /**
     * Sets the security domain for authentication.
     * @param realm the security domain for authentication.
     */
	public void setRealm(String realm) {
		this.realm = realm;
	}
	private static final String emptyText;

	static {
		char[] xorChars = "".toCharArray();
		emptyText = fromXorChars(xorChars);
	}

	// Decodes by XOR with a repeating five-value key.
	private static String fromXorChars(char[] buffer) {
		for (int i = 0, n = buffer.length; i < n; i++) {
			buffer[i] = (char) (buffer[i] ^ (i % 5 == 0 ? 104
					: (i % 5 == 1 ? 19 : (i % 5 == 2 ? 79 : (i % 5 == 3 ? 42
							: 32)))));
		}
		return (new String(buffer)).intern();
	}
}

/*
 * Matches a login subject against an optional username and an optional credential, where a null
 * field acts as a wildcard. Equality and hashing compare both fields in a null-safe way. The
 * credential field is transient, so custom serialization writes its salt and secret after the
 * default fields and rebuilds the credential from them on read. Both hooks must keep the same
 * order.
 */
package app.auth;

import app.errors.Credential;
import app.errors.Subject;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class UserCredential extends FlagBase {
	private static final String tag;
	/**
	 * Default serialization skips this field, so writeObject and readObject carry it as salt
	 * followed by secret.
	 */
	private transient Credential credential;
	private String username;

    static {
        char[] chars = "".toCharArray();
        int len = chars.length;
        char[] chars1 = chars;
        for (int i = 0; (len = len) > i; i++) {
            char[] chars2 = chars1;
            int i1 = i;
            char c = chars2[i1];
            int key;
            switch (i % 5) {
                case 0:
                    key = 105;
                    break;

                case 1:
                    key = 43;
                    break;

                case 2:
                    key = 104;
                    break;

                case 3:
                    key = 43;
                    break;

                default:
                    key = 42;
                    break;
            }
            chars2[i1] = (char) (c ^ key);
        }
        String decoded = new String(chars1).intern();
        tag = decoded;
    }

	public UserCredential() {
	}
	
	public UserCredential(String username) {
		this.username = username;
	} 
	
	public UserCredential(Credential credential) {
		this.credential = credential;
	} 
	
	public UserCredential(String username, Credential credential) {
		this.username = username;
		this.credential = credential;
	} 
	
	/**
	 * Non-Subject candidates, including null, are rejected. Otherwise each non-null field must
	 * equal the subject's matching value. For example, username "admin" with a null credential
	 * accepts any subject whose username is "admin", whatever its credential.
	 */
	@Override
	public boolean matches(Object principal) {
		if(principal instanceof Subject) {
			final Subject subject = (Subject) principal;
			return (this.username == null || this.username.equals(subject.getUsername())) && (this.credential == null || this.credential.equals(subject.getCredential()));
		} 
		return false;
	}

	@Override
	public boolean equals(Object object) {
		if(this == object) {
			return true;
		} 
		if(!(object instanceof UserCredential)) {
			return false;
		} 
		
		final UserCredential rhs = (UserCredential) object;
		// A null field equals only a null field, so an instance with just a username never equals
		// one that has both a username and a credential.
		return (this.username != null ? this.username.equals(rhs.username) : rhs.username == null)
			&& (this.credential != null ? this.credential.equals(rhs.credential) : rhs.credential == null);
	} 

	@Override
	public int hashCode() {
		// A null field contributes 0. For example, a username hashing to 2 with no credential
		// gives 29 * 2 + 0 = 58.
		return 29 * (this.username == null ? 0 : this.username.hashCode()) + (this.credential == null ? 0 : this.credential.hashCode());
	} 
	
	/**
	 * Runs after the default fields, such as username, are written. The two extra objects written
	 * here must match the reads in readObject one for one.
	 */
	private void writeObject(ObjectOutputStream stream) throws IOException {
		stream.defaultWriteObject();
		// a credential-less instance is written as two nulls
		if(this.credential == null) {
			stream.writeObject(null);
			stream.writeObject(null);
			return;
		}
		// The salt goes first and then the secret, and readObject reads them back in this order.
		stream.writeObject(this.credential.getSalt());
		stream.writeObject(this.credential.getSecret());
	} 
	
	
	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
		stream.defaultReadObject();
		String salt = (String) stream.readObject();
		String secret = (String) stream.readObject();
		// Two nulls restore a null credential, and any other pair is handed to Credential.create.
		// A credential whose salt and secret are both null also reads back as null.
		this.credential = (salt == null && secret == null) ? null : Credential.create(salt, secret);
	} 
}

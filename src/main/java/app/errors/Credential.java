/*
 * Pairs a salt with a secret as an unchangeable value, built through create or by subclasses.
 */
package app.errors;

public class Credential {
    private final String salt;
    private final String secret;

    protected Credential(String salt, String secret) {
        this.salt = salt;
        this.secret = secret;
    }

    public static Credential create(String salt, String secret) {
        return new Credential(salt, secret);
    }

    public String getSalt() {
        return this.salt;
    }

    public String getSecret() {
        return this.secret;
    }

    /**
     * Equal when both fields match, with null matching null; hashCode uses the same two fields, so
     * equal credentials hash alike.
     */
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Credential)) {
            return false;
        }
        Credential other = (Credential) object;
        return java.util.Objects.equals(this.salt, other.salt) && java.util.Objects.equals(this.secret, other.secret);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(this.salt, this.secret);
    }
}

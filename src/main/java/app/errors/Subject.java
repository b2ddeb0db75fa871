package app.errors;

/**
 * The party being authenticated: a user name and the credential it presents.
 */
public interface Subject {
    String getUsername();

    Credential getCredential();
}

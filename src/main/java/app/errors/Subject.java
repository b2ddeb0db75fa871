/*
 * Declares a username and its Credential for implementers to supply.
 */
package app.errors;

public interface Subject {
    String getUsername();

    Credential getCredential();
}

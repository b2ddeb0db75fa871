package app.auth;

import java.io.Serializable;

public interface Matcher extends Serializable {
    /**
     * Determines whether the given Object is accepted.
     *
     * @param candidate the Object to be tested.
     * @return true if the Object was accepted; false otherwise.
     */
    boolean matches(Object candidate);
}

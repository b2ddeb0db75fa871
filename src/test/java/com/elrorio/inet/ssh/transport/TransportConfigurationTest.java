/*
 * Checks that a freshly built TransportConfiguration has both MAC checking and server key
 * signature checking switched on.
 */
package com.elrorio.inet.ssh.transport;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class TransportConfigurationTest {

    @Test
    void defaultConfigurationChecksMacAndServerSignature() {
        TransportConfiguration config = new TransportConfiguration();
        assertTrue(config.checkMac());
        assertTrue(config.checkServerKeySignature());
    }
}

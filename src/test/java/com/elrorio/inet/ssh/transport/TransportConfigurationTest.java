package com.elrorio.inet.ssh.transport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elrorio.filewalk.LoggerLevel;

import org.junit.jupiter.api.Test;

class TransportConfigurationTest {

    @Test
    void defaults() {
        TransportConfiguration config = new TransportConfiguration();
        assertSame(LoggerLevel.DEFAULT, config.getLoggerLevel());
        assertSame(System.out, config.getLoggerStream());
        assertFalse(config.checkMac());
        assertFalse(config.checkServerKeySignature());
        assertTrue(config.getHostKeyVerifier() instanceof NullHostKeyVerifier);
        assertTrue(config.getKeys().isEmpty());
        assertNotNull(config.getAlgorithmFactory());
        // the version strings are hidden: both come out empty
        assertEquals("", config.getProtocolVersion());
        assertEquals("", config.getSoftVersion());
        assertThrows(NullPointerException.class, () -> config.setHostKeyVerifier(null));
        assertEquals("java.io.IOException" + "boom", new TransportException(new java.io.IOException("boom")).getMessage());
    }
}

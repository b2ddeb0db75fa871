package com.elrorio.inet.ssh.util.keyreader;

import java.security.KeyPair;

public interface KeyPairFormat {

    KeyPair restoreKeyPair(byte[] data, String passphrase) throws FormatException;
}

/*
 * An empty marker interface in the key reader package that declares no methods.
 */
package com.elrorio.inet.ssh.util.keyreader;

public interface KeyPairFormat {
}

/*
 * An empty public class in the transport package, with no fields or methods.
 */
package com.elrorio.inet.ssh.transport;

public class AlgorithmFactory {
}

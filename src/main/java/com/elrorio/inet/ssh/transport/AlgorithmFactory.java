package com.elrorio.inet.ssh.transport;

/**
 * The algorithms a transport may negotiate. No member is used yet.
 */
public class AlgorithmFactory {
}

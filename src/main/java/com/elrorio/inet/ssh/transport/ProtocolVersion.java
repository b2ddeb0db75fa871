/*
 * An immutable holder for an identification banner and its protocol version, software version and
 * comments, all set once by the constructor.
 */
package com.elrorio.inet.ssh.transport;

public class ProtocolVersion {
    private final String banner;
    private final String protocolVersion;
    private final String softVersion;
    private final String comments;

    public ProtocolVersion(String banner, String protocolVersion, String softVersion, String comments) {
        this.banner = banner;
        this.protocolVersion = protocolVersion;
        this.softVersion = softVersion;
        this.comments = comments;
    }
}

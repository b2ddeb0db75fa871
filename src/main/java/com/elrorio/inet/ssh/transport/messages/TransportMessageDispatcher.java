package com.elrorio.inet.ssh.transport.messages;

/**
 * Handles the transport messages that dispatch themselves.
 */
public interface TransportMessageDispatcher {

  boolean onSshMsgIgnore(SshMsgIgnore msg);

  boolean onSshMsgUnknown(SshMsgUnknown msg);
}

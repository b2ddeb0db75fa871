package com.elrorio.inet.ssh.transport.messages;

/**
 * A transport message that hands itself to a dispatcher.
 */
public interface TransportDispatchable {

  boolean accept(TransportMessageDispatcher dispatcher);
}

/*
 * A visitor-style hook: a message accepts a TransportMessageDispatcher and reports a boolean.
 */
package com.elrorio.inet.ssh.transport.messages;

public interface TransportDispatchable {

  boolean accept(TransportMessageDispatcher dispatcher);
}

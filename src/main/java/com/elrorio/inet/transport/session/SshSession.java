/*
 * An SSH session exposed only as a TransportChannel, adding no methods of its own.
 */
package com.elrorio.inet.transport.session;

import com.elrorio.inet.transport.channel.TransportChannel;

public interface SshSession extends TransportChannel {
}

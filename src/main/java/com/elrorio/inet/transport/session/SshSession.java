package com.elrorio.inet.transport.session;

import com.elrorio.inet.transport.channel.TransportChannel;

/**
 * An SSH session channel; its streams carry the session's data.
 */
public interface SshSession extends TransportChannel {
}

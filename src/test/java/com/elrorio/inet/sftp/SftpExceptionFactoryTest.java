/*
 * Checks how SftpExceptionFactory turns SFTP status replies into typed exceptions, either from a
 * RequestException that wraps a status or from a bare status packet, with the requested path as
 * context. Codes 2 and 3, the protocol's no-such-file and permission-denied, map to dedicated
 * subclasses whose message is the path rather than the server's text.
 */
package com.elrorio.inet.sftp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elrorio.inet.sftp.packets.SshFxpStatus;
import com.elrorio.inet.sftp.v3.packets.SshFxpStatus2;

import org.junit.jupiter.api.Test;

class SftpExceptionFactoryTest {

    @Test
    void statusRepliesBecomeTypedExceptions() {
        RequestException missing = new RequestException(new SshFxpStatus2(2, "No such file", "en"));
        assertEquals("No such file", missing.getMessage());
        SftpException e = SftpExceptionFactory.getException(missing, "/x");
        assertTrue(e instanceof SftpFileNotFoundException);
        assertEquals("/x", e.getMessage());
        // A plain SshFxpStatus, which carries only a code, maps code 3 the same way a status with
        // text would.
        assertTrue(SftpExceptionFactory.getException(new RequestException(new SshFxpStatus(3)), "/y")
                instanceof SftpPermissionDeniedException);

        // failure: the server's message is kept; the hidden texts leave the others empty
        e = SftpExceptionFactory.getException(new RequestException(new SshFxpStatus2(4, "quota", "")), "/z");
        assertEquals("", e.getMessage());
        e = SftpExceptionFactory.getException(new RequestException(new SshFxpStatus2(9, "odd", "")), "/z");
        assertEquals("odd", e.getMessage());
        RequestException v2 = new RequestException(new SshFxpStatus(9));
        // For a code without a dedicated subclass, the very same RequestException instance is kept
        // as the cause, so the original status stays reachable.
        assertSame(v2, SftpExceptionFactory.getException(v2, "/z").getCause());
        assertEquals("", SftpExceptionFactory.getException(v2, "/z").getMessage());

        assertEquals("/p", SftpExceptionFactory.getException(new SshFxpStatus(2), "/p").getMessage());
        // A null path is accepted and does not change the exception type that is chosen.
        assertTrue(SftpExceptionFactory.getException(new SshFxpStatus(3), null) instanceof SftpPermissionDeniedException);
        assertEquals("/q", SftpExceptionFactory.getException(new SshFxpStatus(6), "/q").getMessage());
    }
}

/*
 * Round-trips SSH transport messages through both serialization paths, an SshWriter wrapper and a
 * plain OutputStream, and reads them back with the matching readFrom overload. The helpers check
 * and strip the leading message number, so each readFrom starts at the body. Other tests cover the
 * stream forms of the service messages, which throw UnsupportedEncodingException when writing and
 * reading, and dispatch to TransportMessageDispatcher callbacks.
 */
package com.elrorio.inet.ssh.transport.messages;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elrorio.inet.ssh.SshReader;
import com.elrorio.inet.ssh.SshWriter;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.transport.kex.messages.SshMsgKexDhInit;
import com.elrorio.inet.ssh.transport.kex.messages.SshMsgKexDhReply;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.HexFormat;

import org.junit.jupiter.api.Test;

class TransportMessagesTest {

    private static String hex(byte[] b) {
        return HexFormat.of().formatHex(b);
    }

    /** Writes the message through an SshWriter and returns the stream after the type byte. */
    private static InputStream viaWriter(Message msg, int type) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        msg.writeTo(new SshWriter(out));
        ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
        assertEquals(type, in.read());
        return in;
    }

    /**
     * Does the same as viaWriter, but through the writeTo(OutputStream) overload.
     */
    private static InputStream viaStream(Message msg, int type) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        msg.writeTo(out);
        ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
        assertEquals(type, in.read());
        return in;
    }

    @Test
    void messagesWriteAndReadBack() throws IOException {
        byte[] data = {1, 2, 3};
        // The SshReader overload returns a general Message and needs a cast; the InputStream
        // overload on the next line is used without one.
        SshMsgIgnore ignore = (SshMsgIgnore) SshMsgIgnore.readFrom(new SshReader(viaWriter(new SshMsgIgnore(data), 2)));
        assertArrayEquals(data, ignore.getData());
        assertArrayEquals(data, SshMsgIgnore.readFrom(viaStream(new SshMsgIgnore(data), 2)).getData());

        // A number above the signed int range checks that the field round-trips as unsigned 32
        // bits.
        assertEquals(0xFFFFFFFEL, ((SshMsgUnimplemented) SshMsgUnimplemented.readFrom(
                new SshReader(viaWriter(new SshMsgUnimplemented(0xFFFFFFFEL), 3)))).getMessageNo());
        assertEquals(7, SshMsgUnimplemented.readFrom(viaStream(new SshMsgUnimplemented(7), 3)).getMessageNo());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new SshMsgServiceRequest("x").writeTo(new SshWriter(out));
        // The expected bytes are 05 for the service request, then a uint32 length of 1, then 78,
        // the byte for "x".
        assertEquals("050000000178", hex(out.toByteArray()));
        assertEquals("x", ((SshMsgServiceRequest) SshMsgServiceRequest.readFrom(
                new SshReader(viaWriter(new SshMsgServiceRequest("x"), 5)))).getServiceName());
        assertEquals("y", ((SshMsgServiceAccept) SshMsgServiceAccept.readFrom(
                new SshReader(viaWriter(new SshMsgServiceAccept("y"), 6)))).getServiceName());

        // NEWKEYS is only message number 21 with no body, so nothing remains after it.
        assertEquals(0, viaWriter(new SshMsgNewKeys(), 21).available());

        // A negative value checks that the mpint keeps its sign.
        BigInteger e = new BigInteger("-deadbeef", 16);
        assertEquals(e, SshMsgKexDhInit.readFrom(viaStream(new SshMsgKexDhInit(e), 30)).getE());
        SshMsgKexDhReply reply = SshMsgKexDhReply.readFrom(
                viaStream(new SshMsgKexDhReply(new byte[] {9}, BigInteger.TEN, new byte[] {8, 7}), 31));
        assertArrayEquals(new byte[] {9}, reply.getServerHostKey());
        assertEquals(BigInteger.TEN, reply.getF());
        assertArrayEquals(new byte[] {8, 7}, reply.getSignature());

        out.reset();
        new SshMsgUnknown(200, new byte[] {4, 5}).writeTo(new SshWriter(out));
        // An unknown message writes its own number, 200 as c8, then its payload bytes raw, with no
        // length prefix.
        assertEquals("c80405", hex(out.toByteArray()));
    }

    @Test
    void serviceMessagesStreamFormsStopOnHiddenCharset() throws IOException {
        assertThrows(UnsupportedEncodingException.class,
                () -> new SshMsgServiceRequest("x").writeTo(new ByteArrayOutputStream()));
        assertThrows(UnsupportedEncodingException.class,
                () -> new SshMsgServiceAccept("x").writeTo(new ByteArrayOutputStream()));
        // The body of a service message naming "x": a string of length 1.
        byte[] body = HexFormat.of().parseHex("0000000178");
        assertThrows(UnsupportedEncodingException.class,
                () -> SshMsgServiceRequest.readFrom(new ByteArrayInputStream(body)));
        assertThrows(UnsupportedEncodingException.class,
                () -> SshMsgServiceAccept.readFrom(new ByteArrayInputStream(body)));
    }

    @Test
    void ignoreAndUnknownDispatch() {
        Object[] seen = new Object[2];
        TransportMessageDispatcher dispatcher = new TransportMessageDispatcher() {
            public boolean onSshMsgIgnore(SshMsgIgnore msg) {
                seen[0] = msg;
                return true;
            }

            public boolean onSshMsgUnknown(SshMsgUnknown msg) {
                seen[1] = msg;
                return false;
            }
        };
        SshMsgIgnore ignore = new SshMsgIgnore(new byte[0]);
        SshMsgUnknown unknown = new SshMsgUnknown(99, new byte[0]);
        // accept calls the dispatcher method for the message's own type and returns that method's
        // result, so ignore yields true and unknown yields false.
        assertTrue(ignore.accept(dispatcher));
        assertEquals(false, unknown.accept(dispatcher));
        assertSame(ignore, seen[0]);
        assertSame(unknown, seen[1]);
        // An unknown message's toString is its message number.
        assertEquals("99", unknown.toString());
    }
}

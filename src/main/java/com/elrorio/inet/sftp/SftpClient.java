/*
 * Speaks the SFTP packet protocol over a TransportChannel's streams: each call builds a request
 * packet, and request() numbers it, frames it with a length prefix, writes it and reads back
 * exactly one reply, which the typed methods turn into a result or an SftpException. Incoming
 * packets are decoded by looking up their type byte in readers, a table of static readFrom methods
 * filled by registerPacket, so it must be filled before initProtocol reads VERSION. The id counter
 * and the streams are shared by all calls.
 */
package com.elrorio.inet.sftp;

import com.elrorio.filewalk.DebugFlags;
import com.elrorio.inet.file.RandomAccessMode;
import com.elrorio.inet.file.RandomAccessOptions;
import com.elrorio.inet.file.RemoteFile;
import com.elrorio.inet.file.RemoteFileSystem;
import com.elrorio.inet.sftp.packets.SftpFileAttributes;
import com.elrorio.inet.sftp.packets.SftpName;
import com.elrorio.inet.sftp.packets.SshFxpAttrs;
import com.elrorio.inet.sftp.packets.SshFxpClose;
import com.elrorio.inet.sftp.packets.SshFxpData;
import com.elrorio.inet.sftp.packets.SshFxpFsetstat;
import com.elrorio.inet.sftp.packets.SshFxpFstat;
import com.elrorio.inet.sftp.packets.SshFxpHandle;
import com.elrorio.inet.sftp.packets.SshFxpInit;
import com.elrorio.inet.sftp.packets.SshFxpLstat;
import com.elrorio.inet.sftp.packets.SshFxpMkdir;
import com.elrorio.inet.sftp.packets.SshFxpName;
import com.elrorio.inet.sftp.packets.SshFxpOpen;
import com.elrorio.inet.sftp.packets.SshFxpOpendir;
import com.elrorio.inet.sftp.packets.SshFxpReaddir;
import com.elrorio.inet.sftp.packets.SshFxpRemove;
import com.elrorio.inet.sftp.packets.SshFxpRmdir;
import com.elrorio.inet.sftp.packets.SshFxpSetstat;
import com.elrorio.inet.sftp.packets.SshFxpStat;
import com.elrorio.inet.sftp.packets.SshFxpStatus;
import com.elrorio.inet.sftp.packets.SshFxpVersion;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.inet.transport.channel.TransportChannel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/** One request at a time over the caller's channel; subclasses call setupReader() and initProtocol(). */
public abstract class SftpClient implements RemoteFileSystem, Sftp {
    /**
     * Status codes compared with SshFxpStatus.getCode(): OK ends a status-only request, and EOF
     * ends a directory listing in readdir.
     */
    private static final int STATUS_OK = 0;
    private static final int STATUS_EOF = 1;

    /**
     * The protocol version sent in INIT and required back in VERSION.
     */
    private final int version;
    private final SftpConfiguration config;
    private final DataInputStream in;
    private final OutputStream out;
    /**
     * Maps the packet type, as an Integer, to its static readFrom(InputStream) Method.
     */
    private final Map readers = new HashMap();
    /**
     * Starts at 1 and only grows, one id per request under request's lock.
     */
    private long nextId = 1;

    protected SftpClient(int version, TransportChannel channel, SftpConfiguration config) throws IOException {
        DebugFlags.checkNotNull(channel);
        DebugFlags.checkNotNull(config);
        this.version = version;
        this.config = config;
        in = new DataInputStream(channel.getInputStream());
        out = channel.getOutputStream();
    }

    /**
     * A subclass may register more types or replace one afterwards, because a later put for the
     * same type wins.
     */
    protected void setupReader() {
        registerPacket(SshFxpVersion.TYPE, SshFxpVersion.class);
        registerPacket(SshFxpStatus.TYPE, SshFxpStatus.class);
        registerPacket(SshFxpHandle.TYPE, SshFxpHandle.class);
        registerPacket(SshFxpData.TYPE, SshFxpData.class);
        registerPacket(SshFxpName.TYPE, SshFxpName.class);
        registerPacket(SshFxpAttrs.TYPE, SshFxpAttrs.class);
    }

    protected void registerPacket(int type, Class packetClass) {
        try {
            // getMethod finds only public methods, and invoke later passes no instance, so
            // readFrom must be static; a class without it is rejected here with
            // IllegalArgumentException, not at receive time.
            readers.put(Integer.valueOf(type), packetClass.getMethod("readFrom", InputStream.class));
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(e);
        }
    }

    protected void initProtocol() throws IOException {
        // INIT is sent directly, not through request, so it gets no id and the reply is not
        // id-checked.
        send(new SshFxpInit(version));
        SftpPacket reply = receive();
        if (!(reply instanceof SshFxpVersion)) {
            // Any reply other than VERSION, a STATUS for instance, fails with that packet
            // attached.
            throw new RequestException(reply);
        }
        assertCompatibleVersion(((SshFxpVersion) reply).getVersion());
    }

    protected void assertCompatibleVersion(int serverVersion) throws BadVersionException {
        // Exact match only: a client built for 3 refuses a server answering 4, with "4" as the
        // message; being protected, this can be overridden.
        if (serverVersion != version) {
            throw new BadVersionException(String.valueOf(serverVersion));
        }
    }

    public String getCharset() {
        return config.getCharset();
    }

    public RemoteFile getFile(String path) {
        return new SftpFile(path, this);
    }

    public RemoteFile getFile(RemoteFile parent, String name) {
        // The parent must be an SftpFile; any other RemoteFile raises ClassCastException.
        return new SftpFile((SftpFile) parent, name, this);
    }

    public RemoteFile getFile(RemoteFile parent, String name, SftpFileAttributes attrs) {
        return new SftpFile((SftpFile) parent, name, attrs, this);
    }

    public SftpFileAttributes stat(String path) throws SftpException {
        return getStat(new SshFxpStat(path));
    }

    public SftpFileAttributes lstat(String path) throws SftpException {
        return getStat(new SshFxpLstat(path));
    }

    public SftpFileAttributes fstat(byte[] handle) throws SftpException {
        return getStat(new SshFxpFstat(handle));
    }

    public void setStat(String path, SftpFileAttributes attrs) throws SftpException {
        sendStatusRequest(new SshFxpSetstat(path, attrs));
    }

    public void setFstat(byte[] handle, SftpFileAttributes attrs) throws SftpException {
        sendStatusRequest(new SshFxpFsetstat(handle, attrs));
    }

    public void remove(String path) throws SftpException {
        sendStatusRequest(new SshFxpRemove(path));
    }

    public void rmdir(String path) throws SftpException {
        sendStatusRequest(new SshFxpRmdir(path));
    }

    public void mkdir(String path, SftpFileAttributes attrs) throws SftpException {
        sendStatusRequest(new SshFxpMkdir(path, attrs));
    }

    public byte[] opendir(String path) throws SftpException {
        return open(new SshFxpOpendir(path));
    }

    /** Returns the next entries of an open directory, or null at its end. */
    public SftpName[] readdir(byte[] handle) throws SftpException {
        // Callers repeat this with the same handle until it returns null, then release the handle
        // with close(handle).
        SftpPacket reply = request(new SshFxpReaddir(handle));
        if (reply instanceof SshFxpName) {
            return ((SshFxpName) reply).getNames();
        }
        // Only EOF marks the end; any other status or packet type becomes an exception through
        // failure.
        if (reply instanceof SshFxpStatus && ((SshFxpStatus) reply).getCode() == STATUS_EOF) {
            return null;
        }
        throw failure(reply);
    }

    public void close(byte[] handle) throws SftpException {
        sendStatusRequest(new SshFxpClose(handle));
    }

    public byte[] open(String path, RandomAccessOptions options, RandomAccessMode mode, SftpFileAttributes attrs)
            throws SftpException {
        return open(new SshFxpOpen(path, options, mode, attrs));
    }

    protected void sendStatusRequest(SftpPacket packet) throws SftpException {
        SftpPacket reply = request(packet);
        // Succeeds only on a STATUS with code OK; EOF, any other status, or any other packet
        // throws.
        if (!(reply instanceof SshFxpStatus) || ((SshFxpStatus) reply).getCode() != STATUS_OK) {
            throw failure(reply);
        }
    }

    protected SftpFileAttributes getStat(SftpPacket packet) throws SftpException {
        SftpPacket reply = request(packet);
        if (reply instanceof SshFxpAttrs) {
            return ((SshFxpAttrs) reply).getAttrs();
        }
        // Unlike open and readdir, a STATUS reply here is not passed through SftpExceptionFactory,
        // so callers get a RequestException holding the packet.
        throw new RequestException(reply);
    }

    protected byte[] open(SftpPacket packet) throws SftpException {
        SftpPacket reply = request(packet);
        if (reply instanceof SshFxpHandle) {
            return ((SshFxpHandle) reply).getHandle();
        }
        throw failure(reply);
    }

    private SftpException failure(SftpPacket reply) {
        RequestException e = new RequestException(reply);
        // STATUS replies are mapped by SftpExceptionFactory with the RequestException as input;
        // other packets stay a plain RequestException.
        return reply instanceof SshFxpStatus ? SftpExceptionFactory.getException(e, null) : e;
    }

    private synchronized SftpPacket request(SftpPacket packet) throws SftpException {
        try {
            // Id assignment, send and receive all happen under this lock, so one reply is read per
            // request and its id must equal the one just sent: request 7 answered with id 6 throws
            // with message 6.
            packet.setId(nextId++);
            send(packet);
            SftpPacket reply = receive();
            if (reply.getId() != packet.getId()) {
                throw new SftpException(String.valueOf(reply.getId()));
            }
            return reply;
        } catch (SftpException e) {
            // Caught before IOException so an SftpException from receive, such as an unknown type,
            // keeps its own type and message.
            throw e;
        } catch (IOException e) {
            throw new SftpException(e.getMessage(), e);
        }
    }

    private void send(SftpPacket packet) throws IOException {
        // Serialized to a buffer first so the length is known: a 13-byte body goes out as a 4-byte
        // length of 13 followed by the 13 bytes, then flushed.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        packet.writeTo(buffer);
        SshUint32.writeIntTo(buffer.size(), out);
        buffer.writeTo(out);
        out.flush();
    }

    private SftpPacket receive() throws IOException {
        // Reads the 4-byte big-endian length, then exactly that many bytes; the first is the
        // packet type and the rest go to readFrom.
        byte[] body = new byte[in.readInt()];
        in.readFully(body);
        // & 0xff reads the type byte as unsigned, so 201 stays 201 and not -55.
        Method reader = (Method) readers.get(Integer.valueOf(body[0] & 0xff));
        // An unregistered type fails with the type number as its message; the whole body has
        // already been read, so the stream stays at the next packet.
        if (reader == null) {
            throw new SftpException(String.valueOf(body[0] & 0xff));
        }
        try {
            return (SftpPacket) reader.invoke(null, new ByteArrayInputStream(body, 1, body.length - 1));
        } catch (InvocationTargetException e) {
            // An IOException thrown by readFrom surfaces unchanged; other causes are wrapped in
            // SftpException.
            if (e.getCause() instanceof IOException) {
                throw (IOException) e.getCause();
            }
            throw new SftpException(e.getMessage(), e.getCause());
        } catch (IllegalAccessException e) {
            throw new SftpException(e.getMessage(), e);
        }
    }
}

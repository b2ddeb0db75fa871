/*
 * SFTP client for protocol version 4, layered on the version 3 client. The public constructor
 * passes VERSION upward, registers the reply packet classes and then initialises the protocol. The
 * protected constructor does neither, leaving both calls to a subclass that passes its own
 * version. The overrides send the "2" packet variants in place of the version 3 ones and cast
 * incoming attributes to SftpFileAttributes2. The stat, lstat and fstat calls all ask for the
 * attribute set built by getStatFlags. File objects are SftpFile4 instances that keep a reference
 * back to this client.
 */
package com.elrorio.inet.sftp.v4;

import com.elrorio.filewalk.DebugFlags;
import com.elrorio.inet.file.RandomAccessMode;
import com.elrorio.inet.file.RemoteFile;
import com.elrorio.inet.file.RandomAccessOptions;
import com.elrorio.inet.transport.channel.TransportChannel;
import com.elrorio.inet.sftp.SftpConfiguration;
import com.elrorio.inet.sftp.SftpException;
import com.elrorio.inet.sftp.packets.SftpFileAttributes;
import com.elrorio.inet.sftp.v3.SftpClient3;
import com.elrorio.inet.sftp.v3.packets.SshFxpStatus2;
import com.elrorio.inet.sftp.v4.packets.AttributePresenceFlags2;
import com.elrorio.inet.sftp.v4.packets.SftpFileAttributes2;
import com.elrorio.inet.sftp.v4.packets.SshFxpAttrs2;
import com.elrorio.inet.sftp.v4.packets.SshFxpFsetstat2;
import com.elrorio.inet.sftp.v4.packets.SshFxpFstat2;
import com.elrorio.inet.sftp.v4.packets.SshFxpLstat2;
import com.elrorio.inet.sftp.v4.packets.SshFxpMkdir2;
import com.elrorio.inet.sftp.v4.packets.SshFxpName2;
import com.elrorio.inet.sftp.v4.packets.SshFxpOpen2;
import com.elrorio.inet.sftp.v4.packets.SshFxpSetstat2;
import com.elrorio.inet.sftp.v4.packets.SshFxpStat2;

import java.io.IOException;

public class SftpClient4 extends SftpClient3 {
 
	

    public static final int VERSION = 4;


    public SftpClient4(TransportChannel channel, SftpConfiguration config)
            throws IOException {
        super(VERSION, channel, config);
        // Reply classes are registered before initProtocol runs, so the reader knows them by the
        // time protocol initialisation starts.
        setupReader();
        initProtocol();
    }

    protected SftpClient4(int version, TransportChannel channel, SftpConfiguration config)
            throws IOException {
        super(version, channel, config);
    }

    @Override
    protected void setupReader() {
        // The version 3 registrations are made first, then the reply classes of this version are
        // registered under their TYPE codes.
        super.setupReader();
        registerPacket(SshFxpAttrs2.TYPE, SshFxpAttrs2.class);
        registerPacket(SshFxpName2.TYPE, SshFxpName2.class);
        registerPacket(SshFxpStatus2.TYPE, SshFxpStatus2.class);
    }

    @Override
    public RemoteFile getFile(String path) {
        DebugFlags.checkNotNull(path);
        // The file object only wraps the path and this client; nothing is sent to the server here.
        return new SftpFile4(path, this);
    }

    @Override
    public RemoteFile getFile(RemoteFile parent, String name) {
        int count = toggleCount;
        DebugFlags.checkNotNull(parent);
        DebugFlags.checkNotNull(name);
        // The SftpFile4 constructor takes an SftpFile4 parent, so any other RemoteFile is rejected
        // here before the cast below.
        DebugFlags.checkArgument(parent instanceof SftpFile4, decode(0));
        SftpFile4 file = new SftpFile4((SftpFile4)parent, name, this);
        if (DebugFlags.enabled) {
            count++;
            toggleCount = count;
        }
        return file;
    }

    @Override
    public RemoteFile getFile(RemoteFile parent, String name, SftpFileAttributes attrs) {
        int count = toggleCount;
        DebugFlags.checkNotNull(parent);
        DebugFlags.checkNotNull(name);
        DebugFlags.checkArgument(parent instanceof SftpFile4, decode(0));
        // A null attrs also fails this check, because instanceof is false for null.
        DebugFlags.checkArgument(attrs instanceof SftpFileAttributes2, decode(1));
        SftpFile4 file = new SftpFile4((SftpFile4)parent, name, (SftpFileAttributes2)attrs, this);
        if (count != 0) {
            DebugFlags.enabled = !DebugFlags.enabled;
        }
        return file;
    }

    @Override
    public void mkdir(String path, SftpFileAttributes attrs) throws SftpException {
        // The cast accepts null but throws a ClassCastException for attributes of any other class
        // before a request is sent. setStat, setFstat and open below cast the same way.
        sendStatusRequest(new SshFxpMkdir2(path, (SftpFileAttributes2)attrs));
    }

    @Override
    public SftpFileAttributes stat(String path) throws SftpException {
        // stat, lstat and fstat share getStat and differ only in the request packet: a path, a
        // path that is not followed through a final link, or an open handle.
        return getStat(new SshFxpStat2(path, getStatFlags()));
    }

    /**
     * Builds a new flags object on each call that asks for create time, owner and group,
     * permissions and size. A subclass can override it to request a different set for all three
     * stat calls.
     */
    protected AttributePresenceFlags2 getStatFlags() {
        AttributePresenceFlags2 flags = new AttributePresenceFlags2();
        flags.setCreateTimePresent();
        flags.setOwnerGroupPresent();
        flags.setPermissionsPresent();
        flags.setSizePresent();
        return flags;
    }

    @Override
    public SftpFileAttributes lstat(String path) throws SftpException {
        return getStat(new SshFxpLstat2(path, getStatFlags()));
    }

    @Override
    public SftpFileAttributes fstat(byte[] handle) throws SftpException {
        return getStat(new SshFxpFstat2(handle, getStatFlags()));
    }

    @Override
    public void setStat(String path, SftpFileAttributes attrs)
            throws SftpException {
        sendStatusRequest(new SshFxpSetstat2(path, (SftpFileAttributes2)attrs));
    }

    @Override
    public void setFstat(byte[] handle, SftpFileAttributes attrs)
            throws SftpException {
        sendStatusRequest(new SshFxpFsetstat2(handle, (SftpFileAttributes2)attrs));
    }

    @Override
    public byte[] open(String path, RandomAccessOptions options, RandomAccessMode mode,
                       SftpFileAttributes attrs) throws SftpException {
        // The generic options and mode are packed into one version 4 open request. The returned
        // handle bytes identify the open file in later handle-based calls such as fstat and
        // setFstat.
        return open(new SshFxpOpen2(path, options, mode, (SftpFileAttributes2)attrs));
    }

    
    
    public static int toggleCount=0;
    
    
    // XOR-decodes one of the obfuscated strings with a five-step key
    private static final String decode(int index) {
    	char[] data = new String[]{"", ""}[index].toCharArray();
		int len = data.length;
		for(int i=0;len>i;i++) {
			int key;
			switch(i%5) {
			case  0: key = 19 ; break;
			case 3: key = 24; break;
            case 1: key = 43; break;
			case 2: key = 106; break;
			default: key = 7; break;
			}
			data[i] = (char)(data[i] ^ key);
		}
		return new String(data).intern();
    }
}

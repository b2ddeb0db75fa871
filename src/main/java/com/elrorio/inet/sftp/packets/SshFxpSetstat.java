package com.elrorio.inet.sftp.packets;

import com.elrorio.filewalk.DebugFlags;
import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
<pre>
SSH_FXP_SETSTAT

        uint32        id
        string        path
        ATTRS         attrs
</pre>
 */
public class SshFxpSetstat
        extends SftpPacket
        implements Dispatchable
{
    //--------------------------------------------------------------------------
    //  Static Methods

    /**
     Reads a packet from source.

     @param source the source.

     @return the packet that was read.

     @throws IOException on IO error.
     */
    public static SftpPacket readFrom(InputStream source)
            throws IOException
    {
        long id = SshUint32.readLongFrom(source);
        SftpPacket packet =
                new SshFxpSetstat(SshString.readStringFrom(source), SftpFileAttributes.readFrom(source));

        packet.setId(id);

        return packet;
    }

    //--------------------------------------------------------------------------
    //  Fields

    private final String path;
    private final SftpFileAttributes attrs;

    //--------------------------------------------------------------------------
    //  Constants

    public static final int TYPE = 9;
    private static final String[] strings = {
        ("".intern()),
        ("".intern()),
        ("".intern())
    };
    //--------------------------------------------------------------------------
    //  Constructors

    /**
     Creates a new SshFxpSetstat.

     @param path  the path.
     @param attrs the attrs.
     */
    public SshFxpSetstat(String path, SftpFileAttributes attrs)
    {
        super(TYPE);
        DebugFlags.checkNotNull(path);
        DebugFlags.checkNotNull(attrs);
        this.path = path;
        this.attrs = attrs;
    }

    //--------------------------------------------------------------------------
    //  Methods

    /**
     Gets the path.

     @return the path.
     */
    public String getPath()
    {
        return path;
    }

    /**
     Gets the attrs.

     @return the attrs.
     */
    public SftpFileAttributes getAttrs()
    {
        return attrs;
    }

    public void writeTo(OutputStream out)
            throws IOException
    {
        super.writeTo(out);


        SshString.writeStringTo(path, out);
        attrs.writeTo(out);
    }

    //--------------------------------------------------------------------------
    //  Dispatchable Implementation

    public SftpPacket accept(PacketDispatcher dispatcher)
            throws IOException
    {
        DebugFlags.checkNotNull(dispatcher);

        return dispatcher.onSshFxpSetstat(this);
    }

    //--------------------------------------------------------------------------
    //  Object Overrides

    public String toString()
    {
        StringBuffer buffer = new StringBuffer();

        buffer.append(strings[0]);

        buffer.append(strings[1]).append(path);
        buffer.append(strings[2]).append(attrs);

        return (buffer.toString());
    }
}

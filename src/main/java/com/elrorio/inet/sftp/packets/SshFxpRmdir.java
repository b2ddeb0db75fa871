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
SSH_FXP_RMDIR

        uint32        id
        string        path
</pre>
 */
public class SshFxpRmdir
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
        return new SshFxpRmdir(SshUint32.readLongFrom(source), SshString.readStringFrom(source));
    }

    //--------------------------------------------------------------------------
    //  Fields

    private final String path;

    //--------------------------------------------------------------------------
    //  Constants

    public static final int TYPE = 15;
    private static final String label = ("".intern());
    //--------------------------------------------------------------------------
    //  Constructors

    private SshFxpRmdir(long id, String path)
    {
        this(path);
        setId(id);
    }

    /**
     Creates a new SshFxpRmdir.

     @param path the path.
     */
    public SshFxpRmdir(String path)
    {
        super(TYPE);
        DebugFlags.checkNotNull(path);
        this.path = path;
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

    public void writeTo(OutputStream out)
            throws IOException
    {
        super.writeTo(out);


        SshString.writeStringTo(path, out);
    }

    //--------------------------------------------------------------------------
    //  Dispatchable Implementation

    public SftpPacket accept(PacketDispatcher dispatcher)
            throws IOException
    {
        DebugFlags.checkNotNull(dispatcher);

        return dispatcher.onSshFxpRmdir(this);
    }

    //--------------------------------------------------------------------------
    //  Object Overrides

    public String toString()
    {
        return (label + path);
    }
}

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
SSH_FXP_REMOVE

        uint32        id
        string        filename
</pre>
 */
public class SshFxpRemove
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
        return new SshFxpRemove(SshUint32.readLongFrom(source), SshString.readStringFrom(source));
    }

    //--------------------------------------------------------------------------
    //  Fields

    private final String fileName;

    //--------------------------------------------------------------------------
    //  Constants

    public static final int TYPE = 13;
    private static final String label = ("".intern());
    //--------------------------------------------------------------------------
    //  Constructors

    private SshFxpRemove(long id, String fileName)
    {
        this(fileName);
        setId(id);
    }

    /**
     Creates a new SshFxpRemove.

     @param fileName the file name.
     */
    public SshFxpRemove(String fileName)
    {
        super(TYPE);
        DebugFlags.checkNotNull(fileName);
        this.fileName = fileName;
    }

    //--------------------------------------------------------------------------
    //  Methods

    /**
     Gets the file name.

     @return the file name.
     */
    public String getFileName()
    {
        return fileName;
    }

    public void writeTo(OutputStream out)
            throws IOException
    {
        super.writeTo(out);


        SshString.writeStringTo(fileName, out);
    }

    //--------------------------------------------------------------------------
    //  Dispatchable Implementation

    public SftpPacket accept(PacketDispatcher dispatcher)
            throws IOException
    {
        DebugFlags.checkNotNull(dispatcher);

        return dispatcher.onSshFxpRemove(this);
    }

    //--------------------------------------------------------------------------
    //  Object Overrides

    public String toString()
    {
        return (label + fileName);
    }
}

/*
 * Models the SFTP request that asks for the next entries of an open directory, carrying a request
 * id and an opaque handle byte array. readFrom parses the id and then the handle from a stream and
 * builds the packet through the private constructor. writeTo emits the base header followed by the
 * handle. accept routes the packet to the dispatcher's onSshFxpReaddir and returns whatever packet
 * that produces.
 */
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
SSH_FXP_READDIR

        uint32        id
        string        handle
</pre>
 */
public class SshFxpReaddir
        extends SftpPacket
        implements Dispatchable
{
    //--------------------------------------------------------------------------
    //  Static Methods

    /**
     Reads a packet from source.

     @param    source
     the source.

     @return   the packet that was read.

     @throws   IOException
     on IO error.
     */
    public static SftpPacket readFrom(InputStream source)
            throws IOException
    {
        // Java evaluates arguments left to right, so the id is consumed from the stream before the
        // handle, matching the wire layout above.
        return new SshFxpReaddir(SshUint32.readLongFrom(source), SshString.readByteArrayFrom(source));
    }

    //--------------------------------------------------------------------------
    //  Fields

    private final byte[] handle;

    //--------------------------------------------------------------------------
    //  Constants

    public static final int TYPE = 12;
    private static final String label = ("".intern());
    //--------------------------------------------------------------------------
    //  Constructors

    private SshFxpReaddir(long id, byte[] handle)
    {
        // Delegating lets the type and the null check be applied in one place; the id read from
        // the wire is then set with setId, since the public constructor never assigns one.
        this(handle);
        setId(id);
    }

    /**
     Creates a new SshFxpReaddir.

     @param    handle
     the handle.
     */
    public SshFxpReaddir(byte[] handle)
    {
        super(TYPE);
        DebugFlags.checkNotNull(handle);
        this.handle = handle;
    }

    //--------------------------------------------------------------------------
    //  Methods

    /**
     Gets the handle.

     @return   the handle.
     */
    public byte[] getHandle()
    {
        // Returns the stored array itself rather than a copy, so a caller that changes it changes
        // this packet.
        return handle;
    }

    public void writeTo(OutputStream out)
            throws IOException
    {
        super.writeTo(out);


        SshString.writeByteArrayTo(handle, out);
    }

    //--------------------------------------------------------------------------
    //  Dispatchable Implementation

    public SftpPacket accept(PacketDispatcher dispatcher)
            throws IOException
    {
        DebugFlags.checkNotNull(dispatcher);

        return dispatcher.onSshFxpReaddir(this);
    }

    //--------------------------------------------------------------------------
    //  Object Overrides

    public String toString()
    {
        StringBuffer buf = new StringBuffer(label);
        // Each byte is appended as a signed decimal, with single spaces between values and none
        // trailing. For example, handle {1, -2} gives the label followed by "1 -2", and an empty
        // handle yields the label alone.
        for (int i = 0; i < handle.length; i++)
        {
            buf.append(handle[i]);
            if (i < handle.length - 1)
            {
                buf.append(' ');
            }
        }
        return buf.toString();
    }
}

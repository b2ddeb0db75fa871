package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
<pre>
SSH_FXP_STATUS

        uint32        id
        uint32        error/status code
</pre>
 */
public class SshFxpStatus
        extends SftpPacket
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
        return new SshFxpStatus(SshUint32.readLongFrom(source), SshUint32.readIntFrom(source));
    }

    //--------------------------------------------------------------------------
    //  Fields

    protected final int code;

    //--------------------------------------------------------------------------
    //  Constants

    public static final int TYPE = 101;
    private static final String[] strings = {
        ("".intern()),
        ("".intern())
    };
    //--------------------------------------------------------------------------
    //  Constructors

    private SshFxpStatus(long id, int code)
    {
        this(code);
        setId(id);
    }

    /**
     Creates a new SshFxpStatus.

     @param code the code.
     */
    public SshFxpStatus(int code)
    {
        super(TYPE);
        this.code = code;
    }

    //--------------------------------------------------------------------------
    //  Methods

    /**
     Gets the code.

     @return the code.
     */
    public int getCode()
    {
        return code;
    }

    public void writeTo(OutputStream out)
            throws IOException
    {
        super.writeTo(out);

        SshUint32.writeIntTo(code, out);
    }

    //--------------------------------------------------------------------------
    //  Object Overrides

    public String toString()
    {
        StringBuffer buffer = new StringBuffer();

        buffer.append(strings[0]);

        buffer.append(strings[1]).append(code);

        return (buffer.toString());
    }
}

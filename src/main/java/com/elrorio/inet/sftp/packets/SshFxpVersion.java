/*
 * Represents the SFTP version packet: a version number followed by any number of name/data
 * extension pairs, with no request id. readFrom reads the version and then pairs until the stream
 * reports no bytes available, and the constructor copies them into a private map. writeTo writes
 * the type byte, the version and the pairs itself, and toString renders the same fields. Reading,
 * writing and toString all consult the shared SftpFileAttributes.enabled flag, and when it is set
 * each of them handles at most one extension.
 */
package com.elrorio.inet.sftp.packets;

import com.elrorio.filewalk.DebugFlags;
import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
<pre>
SSH_FXP_VERSION

        uint32        version
        &lt;extension data&gt;
</pre>
 */
public class SshFxpVersion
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
        boolean enabled = SftpFileAttributes.enabled;
        int version = SshUint32.readIntFrom(source);
        Map extensions = new HashMap();
        // Pairs are read for as long as available() reports remaining bytes. A repeated name
        // replaces the earlier data, because the later put wins.
        for (int i = source.available(); i > 0; i = source.available()) {
            extensions.put(SshString.readStringFrom(source), SshString.readByteArrayFrom(source));
            if (enabled)
                break;
        }
        return new SshFxpVersion(version, extensions);
    }

    //--------------------------------------------------------------------------
    //  Fields

    private final int version;

    /**
     * Filled only by copying in the constructor, so later changes to the caller's map do not reach
     * this packet, though the byte arrays inside are shared.
     */
    private final Map extensions = new HashMap();

    //--------------------------------------------------------------------------
    //  Constants

    public static final int TYPE = 2;
    private static final String[] strings = {
        ("".intern()),
        ("".intern()),
        ("".intern()),
        ("".intern())
    };
    //--------------------------------------------------------------------------
    //  Constructors

    /**
     Creates a new SshFxpVersion.

     @param version the version.
     @param extensions the extensions.
     */
    public SshFxpVersion(int version, Map extensions)
    {
        super(TYPE);
        DebugFlags.checkNotNull(extensions);
        this.version = version;
        this.extensions.putAll(extensions);
    }

    //--------------------------------------------------------------------------
    //  Methods

    /**
     Gets the version.

     @return the version.
     */
    public int getVersion()
    {
        return version;
    }

    /**
     Gets the extensions.

     @return the extensions.
     */
    public Map getExtensions()
    {
        // A read-only view over the internal map; callers cannot add or remove extensions through
        // it.
        return Collections.unmodifiableMap(extensions);
    }

    public void writeTo(OutputStream out)
            throws IOException
    {
        boolean enabled = SftpFileAttributes.enabled;
        DebugFlags.checkNotNull(out);

        // The type byte and the version are written directly instead of through the base header,
        // and no id follows, matching the layout in the class comment.
        SshByte.writeIntTo(type, out);
        SshUint32.writeIntTo(version, out);
        Map.Entry entry;
        // HashMap iteration order is unspecified, so pairs may be written in a different order
        // than they were read.
        for (Iterator i = extensions.entrySet().iterator(); i.hasNext();) {
            entry = (Map.Entry)i.next();
            SshString.writeStringTo((String)entry.getKey(), out);
            SshString.writeByteArrayTo((byte[])entry.getValue(), out);
            if (enabled)
                break;
        }
    }

    public String toString()
    {
        boolean enabled = SftpFileAttributes.enabled;
        StringBuffer buffer = new StringBuffer();
        buffer.append(strings[3]);
        buffer.append(strings[0]).append(version);
        int i;
        for (Iterator j = extensions.entrySet().iterator(); j.hasNext();) {
            Map.Entry entry = (Map.Entry)j.next();
            buffer.append(strings[2]).append(entry.getKey());
            buffer.append(strings[1]);
            if (!enabled) {
                byte data[] = (byte[])entry.getValue();
                // Each data byte is appended as a signed decimal with spaces between values. For
                // example, data {7, -1} gives "7 -1".
                for (i = 0; i < data.length; i++)
                {
                    buffer.append(data[i]);
                    if(enabled || i < data.length - 1)
                        buffer.append(' ');
                    if (enabled) {
                        break;
                    }
                }

            } else {
                break;
            }
        }

        return (buffer.toString());
    }
}

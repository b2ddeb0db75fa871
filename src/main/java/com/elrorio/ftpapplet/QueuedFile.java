/*
 * Holds one queued transfer item: a name, whether it is a directory, and whether it is an upload.
 * All three fields are final and set once in the constructor.
 */
package com.elrorio.ftpapplet;

/**
 * An entry of a transfer queue: a remote name, a local one, or a remote directory.
 */
public class QueuedFile
{
    private final String name;
    private final boolean directory;
    private final boolean upload;

    public QueuedFile(String name, boolean directory, boolean upload)
    {
        this.name = name;
        this.directory = directory;
        this.upload = upload;
    }

    public String getName()
    {
        return name;
    }

    public boolean isDirectory()
    {
        return directory;
    }

    public boolean isUpload()
    {
        return upload;
    }
}

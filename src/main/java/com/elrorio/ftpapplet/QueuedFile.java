package com.elrorio.ftpapplet;

/**
 * An entry of a transfer queue: a remote name to download, a local one to upload, or a
 * remote directory to download with everything in it.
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

/*
 * Wraps a server-side file handle: the public constructor opens the path through the file's
 * SftpClient and keeps the returned handle, and close hands that same handle back to the client.
 */
package com.elrorio.inet.sftp;

import com.elrorio.inet.file.RandomAccessMode;
import com.elrorio.inet.file.RandomAccessOptions;
import com.elrorio.inet.file.RemoteRandomAccessFile;
import com.elrorio.inet.sftp.packets.SftpFileAttributes;

public class SftpRandomAccessFile implements RemoteRandomAccessFile {
    protected SftpFile file;
    private final byte[] handle;
    private final SftpClient client;

    public SftpRandomAccessFile(SftpFile file, RandomAccessMode mode, RandomAccessOptions options)
            throws SftpException {
        this(((SftpClient) file.getFileSystem()).open(file.getPath(), options, mode, new SftpFileAttributes()),
                (SftpClient) file.getFileSystem());
        // Assigned after this(...) because the delegating call must come first; the protected
        // constructor leaves file null.
        this.file = file;
    }

    protected SftpRandomAccessFile(byte[] handle, SftpClient client) {
        this.handle = handle;
        this.client = client;
    }

    public void close() throws SftpException {
        client.close(handle);
    }
}

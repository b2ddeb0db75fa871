/*
 * Version 4 remote file: owner and group come from the cached SftpFileAttributes2 that
 * ensureAttributesInit loads on demand, and directory creation and random access use the version 4
 * attribute and file classes.
 */
package com.elrorio.inet.sftp.v4;

import com.elrorio.inet.file.RandomAccessMode;
import com.elrorio.inet.file.RandomAccessOptions;
import com.elrorio.inet.file.RemoteRandomAccessFile;
import com.elrorio.inet.sftp.SftpException;
import com.elrorio.inet.sftp.SftpFile;
import com.elrorio.inet.sftp.v4.packets.SftpFileAttributes2;

/** In version 4 owner and group are names. */
public class SftpFile4 extends SftpFile {

    public SftpFile4(String path, SftpClient4 client) {
        super(path, client);
    }

    public SftpFile4(SftpFile4 parent, String name, SftpClient4 client) {
        super(parent, name, client);
    }

    public SftpFile4(SftpFile4 parent, String name, SftpFileAttributes2 attrs, SftpClient4 client) {
        super(parent, name, attrs, client);
    }

    @Override
    public String getOwner() throws SftpException {
        ensureAttributesInit();
        // The cast needs attrs to hold an SftpFileAttributes2 once ensureAttributesInit returns.
        return ((SftpFileAttributes2) attrs).getOwner();
    }

    @Override
    public String getGroup() throws SftpException {
        ensureAttributesInit();
        return ((SftpFileAttributes2) attrs).getGroup();
    }

    @Override
    public void createNewDirectory() throws SftpException {
        // An existing path returns without sending a request, so a second call sends nothing.
        if (exists()) {
            return;
        }
        // Fresh version 4 attributes have flags 0 and type byte 5, so only those two fields are
        // sent.
        client.mkdir(path, new SftpFileAttributes2());
        initAbsolutePath();
    }

    @Override
    public RemoteRandomAccessFile getRandomAccessFile(RandomAccessMode mode, RandomAccessOptions options)
            throws SftpException {
        return new SftpRandomAccessFile2(this, options, mode);
    }
}

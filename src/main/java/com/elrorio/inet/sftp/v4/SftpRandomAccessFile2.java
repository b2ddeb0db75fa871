/*
 * Random-access view of a remote file whose handle is opened through the version 4 client. The
 * static openHandle runs while the arguments of this(...) are evaluated, so the handle already
 * exists when the superclass constructor receives it. The public constructor then records the
 * file. The protected constructor wraps an existing handle and client without setting the file.
 */
package com.elrorio.inet.sftp.v4;

import com.elrorio.filewalk.DebugFlags;
import com.elrorio.inet.file.RandomAccessMode;
import com.elrorio.inet.file.RandomAccessOptions;
import com.elrorio.inet.file.FileType;
import com.elrorio.inet.sftp.SftpClient;
import com.elrorio.inet.sftp.SftpException;
import com.elrorio.inet.sftp.SftpFile;
import com.elrorio.inet.sftp.SftpRandomAccessFile;
import com.elrorio.inet.sftp.v4.packets.SftpFileAttributes2;

public class SftpRandomAccessFile2 extends SftpRandomAccessFile {

    private static byte[] openHandle(SftpFile file, RandomAccessOptions options,
                                     RandomAccessMode mode) throws SftpException {
        DebugFlags.checkNotNull(file);
        DebugFlags.checkNotNull(options);
        DebugFlags.checkNotNull(mode);
        // The new attributes carry only the regular file type, which is sent along with the open
        // request.
        SftpFileAttributes2 attrs = new SftpFileAttributes2();
        attrs.setType(FileType.REGULAR);
        // The file's file system must be an SftpClient4, or the cast fails before any request is
        // sent.
        return ((SftpClient4)file.getFileSystem()).open(file.getPath(), options, mode, attrs);
    }


    public SftpRandomAccessFile2(SftpFile file, RandomAccessOptions options,
                                 RandomAccessMode mode) throws SftpException {
        // Java allows no statements before this(...), so the open happens inside a static helper
        // evaluated as an argument. Its SftpException propagates out of this constructor.
        this(openHandle(file, options, mode), (SftpClient)file.getFileSystem());
        // Set only after the chained constructors return, because a field cannot be assigned
        // before this(...) completes.
        this.file = file;
    }

    protected SftpRandomAccessFile2(byte[] handle, SftpClient client) {
        super(handle, client);
    }
}

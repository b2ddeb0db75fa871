/*
 * Describes one file on a remote file system and the operations on it, from naming and metadata
 * through links, listing and random access. Only the naming calls and getFileSystem are declared
 * without IOException, so they need no handler; every other call may fail with IOException. Each
 * handle belongs to the RemoteFileSystem that getFileSystem returns, which also creates handles by
 * path through getFile.
 */
package com.elrorio.inet.file;

import java.io.IOException;
import java.util.Date;

public interface RemoteFile {

    String getFilename();

    String getPath();

    RemoteFile getParentFile();

    FileType getType() throws IOException;

    boolean isDirectory() throws IOException;

    long getFilesize() throws IOException;

    String getOwner() throws IOException;

    void setOwner(String owner) throws IOException;

    String getGroup() throws IOException;

    void setGroup(String group) throws IOException;

    FilePermissions getPermissions() throws IOException;

    /**
     * A string form of the permissions, next to the FilePermissions object that getPermissions
     * returns.
     */
    String getPermission() throws IOException;

    void setPermissions(FilePermissions permissions) throws IOException;

    long getAccessTime() throws IOException;

    /**
     * Each Nsec call is a separate value declared beside the matching time call.
     */
    long getAccessTimeNsec() throws IOException;

    long getCreationTime() throws IOException;

    long getCreationTimeNsec() throws IOException;

    long getModificationTime() throws IOException;

    long getModificationTimeNsec() throws IOException;

    Date getDate() throws IOException;

    String getTime() throws IOException;

    AclEntry[] getAcl() throws IOException;

    void setAcl(AclEntry[] acl) throws IOException;

    boolean isReadOnly() throws IOException;

    boolean isSystem() throws IOException;

    boolean isHidden() throws IOException;

    boolean isCaseInsensitive() throws IOException;

    boolean isArchive() throws IOException;

    void setArchive(boolean enabled) throws IOException;

    boolean isEncrypted() throws IOException;

    boolean isCompressed() throws IOException;

    boolean isSparse() throws IOException;

    boolean isAppendOnly() throws IOException;

    boolean isImmutable() throws IOException;

    void setImmutable(boolean enabled) throws IOException;

    boolean isSync() throws IOException;

    void setSync(boolean enabled) throws IOException;

    boolean exists() throws IOException;

    void createNewFile() throws IOException;

    void createNewDirectory() throws IOException;

    void createNewLink(RemoteFile target) throws IOException;

    void renameTo(RemoteFile target) throws IOException;

    void delete() throws IOException;

    void deleteRecursive() throws IOException;

    RemoteFile[] listFiles() throws IOException;

    /**
     * The filter, NameFilter for one, decides on each entry through its accept method.
     */
    RemoteFile[] listFiles(RemoteFileFilter filter) throws IOException;

    RemoteFile getLinkTarget() throws IOException;

    /**
     * Takes one option value per call; FileCreator opens with WRITE and CREATE and closes the
     * result itself.
     */
    RemoteRandomAccessFile getRandomAccessFile(RandomAccessMode mode, RandomAccessOptions options)
            throws IOException;

    RemoteFileSystem getFileSystem();
}

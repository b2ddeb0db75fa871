/*
 * SftpFile represents one path on an SFTP server and implements RemoteFile by delegating to its
 * SftpClient: lstat/stat, setStat, mkdir, rmdir, remove, and opendir/readdir/close. Attributes are
 * cached lazily in attrs. Getters fill the cache through ensureAttributesInit, while setters
 * change the cached copy, push all of it with setStat, and then re-read it. Directory listings
 * build child files through client.getFile with this file as parent and the listed attributes, so
 * children start with their attributes already cached. Many optional attributes, such as ACLs,
 * creation time and DOS-style flags, are not supported and throw SftpException.
 */
package com.elrorio.inet.sftp;

import com.elrorio.filewalk.DebugFlags;
import com.elrorio.inet.file.AclEntry;
import com.elrorio.inet.file.FileCreator;
import com.elrorio.inet.file.FilePermissions;
import com.elrorio.inet.file.FileType;
import com.elrorio.inet.file.NameFilter;
import com.elrorio.inet.file.RandomAccessMode;
import com.elrorio.inet.file.RandomAccessOptions;
import com.elrorio.inet.file.RemoteFile;
import com.elrorio.inet.file.RemoteFileFilter;
import com.elrorio.inet.file.RemoteFileSystem;
import com.elrorio.inet.file.RemoteRandomAccessFile;
import com.elrorio.inet.sftp.packets.SftpFileAttributes;
import com.elrorio.inet.sftp.packets.SftpName;
import com.elrorio.inet.sftp.packets.SshFxpStatus;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

public class SftpFile implements RemoteFile {
    /**
     * The character '/', used as the separator when building child paths and splitting off names
     * and parents.
     */
    protected static final char PATH_SEPARATOR = 47;
    protected static final String CURRENT_DIR = "";
    /**
     * Assigned in the static initializer; convertToFiles compares listing names with it and with
     * CURRENT_DIR to leave those entries out.
     */
    protected static final String PARENT_DIR;
    /**
     * Set only by the child constructor. When it is null, getParentFile derives the parent from
     * the path text instead.
     */
    protected SftpFile parent = null;
    protected String path = null;
    /**
     * Cached server attributes. They stay null until the first lstat/stat call, unless a directory
     * listing supplied them.
     */
    protected SftpFileAttributes attrs = null;
    protected final SftpClient client;
    private static final String[] strings;

    /**
     * The path is stored exactly as given, and no attributes are fetched here.
     */
    public SftpFile(String path, SftpClient client) {
        super();
        DebugFlags.checkNotNull(path);
        DebugFlags.checkNotNull(client);
        this.path = path;
        this.client = client;
        this.initAbsolutePath();
    }

    /**
     * Delegates to the protected constructor, which does not call initAbsolutePath itself. That
     * method is empty in this class, so the call only matters for subclasses that override it.
     */
    public SftpFile(SftpFile parent, String name, SftpClient client) {
        this(parent, name, null, client);
        this.initAbsolutePath();
    }

    /**
     * When debugFlag is 0, the name is appended to the parent path with a '/' inserted only if the
     * parent path does not already end in one. For example, "/home" with "a" gives "/home/a", and
     * "/" with "a" gives "/a".
     */
    protected SftpFile(SftpFile parent, String name, SftpFileAttributes attrs, SftpClient client) {
        super();
        DebugFlags.checkNotNull(parent);
        DebugFlags.checkNotNull(name);
        DebugFlags.checkNotNull(client);
        this.parent = parent;
        String parentPath = parent.getPath();
        StringBuilder builder = new StringBuilder().append(parentPath);
        String suffix = parentPath;
        if(SftpPacket.debugFlag == 0) {
            suffix = suffix.endsWith(String.valueOf('/')) ? name : '/' + name;
        }
        this.path = builder.append(suffix).toString();
        this.attrs = attrs;
        this.client = client;
    }

    /**
     * Returns the text after the last '/', for example "a.txt" from "/home/a.txt". A path with no
     * '/' is returned whole.
     */
    public String getFilename() {
        String path = this.getPath();
        int index = path.lastIndexOf(PATH_SEPARATOR);
        return index >= 0?path.substring(index + 1):path;
    }

    public String getPath() {
        return this.path;
    }

    /**
     * Returns the stored parent if there is one. Otherwise it asks the client for the path up to
     * the last '/', so "/home/a" gives "/home", and a path without '/' maps to itself.
     */
    public RemoteFile getParentFile() {
        SftpFile file = this.parent;
        if(SftpPacket.debugFlag == 0) {
            if(file != null) {
                return this.parent;
            }

            file = this;
        }

        String path = file.getPath();
        int index = path.lastIndexOf(PATH_SEPARATOR);
        return this.client.getFile(index >= 0?path.substring(0, index):path);
    }

    /**
     * Goes through getPermissions, so it can trigger a remote attribute fetch.
     */
    public FileType getType() throws SftpException {
        return this.getPermissions().getFileType();
    }

    public boolean isDirectory() throws SftpException {
        return getType() == FileType.DIRECTORY;
    }

    public long getFilesize() throws SftpException {
        this.ensureAttributesInit();
        return this.attrs.getSize();
    }

    /**
     * The owner is the numeric uid rendered as a decimal string, not a user name.
     */
    public String getOwner() throws SftpException {
        this.ensureAttributesInit();
        return Integer.toString(this.attrs.getUid());
    }

    /**
     * The owner must be a numeric string, because Integer.parseInt throws NumberFormatException
     * otherwise. Attributes are loaded first so that the other fields sent by setStat hold their
     * current values.
     */
    public void setOwner(String owner) throws SftpException {
        DebugFlags.checkNotNull(owner);
        this.ensureAttributesInit();
        this.attrs.setUid(Integer.parseInt(owner));
        this.setAttributes();
    }

    public String getGroup() throws SftpException {
        this.ensureAttributesInit();
        return Integer.toString(this.attrs.getGid());
    }

    public void setGroup(String group) throws SftpException {
        DebugFlags.checkNotNull(group);
        this.ensureAttributesInit();
        this.attrs.setGid(Integer.parseInt(group));
        this.setAttributes();
    }

    public FilePermissions getPermissions() throws SftpException {
        this.ensureAttributesInit();
        return this.attrs.getPermissions();
    }

    public String getPermission() throws SftpException {
        return this.getPermissions().toString();
    }

    public void setPermissions(FilePermissions permissions) throws SftpException {
        DebugFlags.checkNotNull(permissions);
        this.ensureAttributesInit();
        this.attrs.setPermissions(permissions);
        this.setAttributes();
    }

    public long getAccessTime() throws SftpException {
        this.ensureAttributesInit();
        return this.attrs.getAtime();
    }

    /**
     * Sub-second access, creation and modification times are not supported and always throw.
     */
    public long getAccessTimeNsec() throws SftpException {
        throw new SftpException(strings[1]);
    }

    public long getCreationTime() throws SftpException {
        throw new SftpException(strings[0]);
    }

    public long getCreationTimeNsec() throws SftpException {
        throw new SftpException(strings[1]);
    }

    public long getModificationTime() throws SftpException {
        this.ensureAttributesInit();
        return this.attrs.getMtime();
    }

    public long getModificationTimeNsec() throws SftpException {
        throw new SftpException(strings[1]);
    }

    /**
     * The cached mtime is in seconds and is scaled to milliseconds, so an mtime of 1000 becomes
     * 1,000,000 ms.
     */
    public Date getDate() throws SftpException {
        return new Date(this.getModificationTime() * 1000L);
    }

    /**
     * Returns epoch milliseconds as a decimal string, not a formatted time.
     */
    public String getTime() throws SftpException {
        return Long.toString(this.getDate().getTime());
    }

    /**
     * ACLs, links, renaming and the flag attributes below all throw unconditionally.
     */
    public AclEntry[] getAcl() throws SftpException {
        throw new SftpException(strings[0]);
    }

    public void setAcl(AclEntry[] acl) throws SftpException {
        throw new SftpException(strings[0]);
    }

    public boolean isReadOnly() throws SftpException {
        throw new SftpException(strings[0]);
    }

    public boolean isSystem() throws SftpException {
        throw new SftpException(strings[0]);
    }

    public boolean isHidden() throws SftpException {
        throw new SftpException(strings[0]);
    }

    public boolean isCaseInsensitive() throws SftpException {
        throw new SftpException(strings[0]);
    }

    public boolean isArchive() throws SftpException {
        throw new SftpException(strings[0]);
    }

    public void setArchive(boolean enabled) throws SftpException {
        throw new SftpException(strings[0]);
    }

    public boolean isEncrypted() throws SftpException {
        throw new SftpException(strings[0]);
    }

    public boolean isCompressed() throws SftpException {
        throw new SftpException(strings[0]);
    }

    public boolean isSparse() throws SftpException {
        throw new SftpException(strings[0]);
    }

    public boolean isAppendOnly() throws SftpException {
        throw new SftpException(strings[0]);
    }

    public boolean isImmutable() throws SftpException {
        throw new SftpException(strings[0]);
    }

    public void setImmutable(boolean enabled) throws SftpException {
        throw new SftpException(strings[0]);
    }

    public boolean isSync() throws SftpException {
        throw new SftpException(strings[0]);
    }

    public void setSync(boolean enabled) throws SftpException {
        throw new SftpException(strings[0]);
    }

    /**
     * Any RequestException from the attribute lookup is reported as false, while other
     * SftpExceptions propagate. As a side effect, a successful check refreshes attrs.
     */
    public boolean exists() throws SftpException {
        try {
            this.initAttributes();
            return true;
        } catch (RequestException e) {
            return false;
        }
    }

    /**
     * FileCreator is opened and closed right away to create the file. An IOException is rethrown
     * as an SftpException with the same message but without the cause.
     */
    public void createNewFile() throws SftpException {
        if(this.exists()) {
            return;
        } else {
            try {
                FileCreator creator = new FileCreator(this);
                creator.close();
                this.initAbsolutePath();
            } catch (IOException e) {
                throw new SftpException(e.getMessage());
            }
        }
    }

    /**
     * When debugFlag is 0, this returns early if the path already exists; otherwise it creates the
     * directory with an empty attribute set.
     */
    public void createNewDirectory() throws SftpException {
        SftpFile file = this;
        if(SftpPacket.debugFlag == 0) {
            if(file.exists()) {
                return;
            }

            this.client.mkdir(this.path, new SftpFileAttributes());
            file = this;
        }

        file.initAbsolutePath();
    }

    public void createNewLink(RemoteFile target) throws SftpException {
        throw new SftpException(strings[0]);
    }

    /**
     * The null check on target still runs before the unconditional exception.
     */
    public void renameTo(RemoteFile target) throws SftpException {
        DebugFlags.checkNotNull(target);
        throw new SftpException(strings[0]);
    }

    /**
     * When debugFlag is 0: a missing path is ignored, a directory is removed with rmdir, and
     * anything else is removed with remove. isDirectory uses the attributes that exists() just
     * refreshed.
     */
    public void delete() throws SftpException {
        int flag = SftpPacket.debugFlag;
        boolean exists = this.exists();
        SftpFile file;
        if(flag == 0) {
            if(!exists) {
                return;
            }

            file = this;
            if(flag != 0) {
                file.client.remove(this.path);
                return;
            }

            exists = file.isDirectory();
        }

        if(exists) {
            this.client.rmdir(this.path);
            if(flag == 0) {
                return;
            }
        }

        file = this;
        file.client.remove(this.path);
    }

    /**
     * When debugFlag is 0, a non-directory is simply deleted. For a directory, each child is
     * removed first and the directory itself is deleted last (at 598), so it holds no listed
     * entries when rmdir runs.
     */
    public void deleteRecursive() throws SftpException {
        int flag = SftpPacket.debugFlag;
        SftpFile file = this;
        if(flag == 0) {
            if(!file.isDirectory()) {
                this.delete();
                if(flag == 0) {
                    return;
                }
            }

            file = this;
        }

        RemoteFile[] children = file.listFiles();
        int index = 0;
        SftpFile target;
        while(true) {
            if(index < children.length) {
                SftpFile child = (SftpFile)children[index];
                target = child;
                if(flag != 0) {
                    break;
                }

                if(flag == 0) {
                    if(target.isDirectory()) {
                        // The recursive call already ends by deleting the child directory itself,
                        // so with flag 0 no second delete follows.
                        child.deleteRecursive();
                        if(flag != 0) {
                            target = child;
                            target.delete();
                        }
                    } else {
                        target = child;
                        target.delete();
                    }
                } else {
                    target.delete();
                }

                ++index;
                if(flag == 0) {
                    continue;
                }
            }

            target = this;
            break;
        }

        target.delete();
    }

    /**
     * Lists everything that passes a NameFilter built from CURRENT_DIR.
     */
    public RemoteFile[] listFiles() throws SftpException {
        return this.listFiles(new NameFilter(CURRENT_DIR));
    }

    /**
     * Opens a directory handle and calls readdir repeatedly, appending each batch until it returns
     * null. The names are then converted and filtered. The finally block closes the handle even
     * when reading or converting throws.
     */
    public RemoteFile[] listFiles(RemoteFileFilter filter) throws SftpException {
        int flag = SftpPacket.debugFlag;
        DebugFlags.checkNotNull(filter);
        byte[] handle = this.client.opendir(this.path);

        try {
            List files = new LinkedList();

            while(true) {
                SftpName[] names;
                if((names = this.client.readdir(handle)) != null) {
                    files.addAll(Arrays.asList(names));
                    if(flag != 0) {
                        break;
                    }

                    if(flag == 0) {
                        continue;
                    }
                }

                files = this.convertToFiles(files, filter);
                break;
            }

            return (RemoteFile[])files.toArray(new RemoteFile[files.size()]);
        } finally {
            this.client.close(handle);
        }
    }

    public RemoteFile getLinkTarget() throws SftpException {
        throw new SftpException(strings[0]);
    }

    /**
     * Both arguments must be non-null; opening the file is left to SftpRandomAccessFile.
     */
    public RemoteRandomAccessFile getRandomAccessFile(RandomAccessMode mode, RandomAccessOptions options) throws SftpException {
        DebugFlags.checkNotNull(mode);
        DebugFlags.checkNotNull(options);
        return new SftpRandomAccessFile(this, mode, options);
    }

    public RemoteFileSystem getFileSystem() {
        return this.client;
    }

    /**
     * Builds an ls-style line: permissions, uid, gid, size, and the modification date formatted
     * with the pattern in strings[3] in the time zone named by strings[2], followed by the file
     * name. A failure in any getter drops the remaining fields, but the finally block still
     * appends the name.
     */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();

        try {
            buffer.append(this.getPermission()).append(' ');
            buffer.append(this.getOwner()).append(' ');
            buffer.append(this.getGroup()).append(' ');
            buffer.append(this.getFilesize()).append(' ');
            SimpleDateFormat format = new SimpleDateFormat(strings[3]);
            format.setTimeZone(TimeZone.getTimeZone(strings[2]));
            buffer.append(format.format(this.getDate())).append(' ');
        } catch (Exception e) {
            ;
        } finally {
            buffer.append(this.getFilename());
        }

        return buffer.toString();
    }

    protected void initAbsolutePath() {
    }

    /**
     * When debugFlag is 0, the server is queried only while attrs is still null, so repeated
     * getters reuse the cache.
     */
    protected void ensureAttributesInit() throws SftpException {
        SftpFile file = this;
        if(SftpPacket.debugFlag == 0) {
            if(file.attrs != null) {
                return;
            }

            file = this;
        }

        file.initAttributes();
    }

    /**
     * lstat is tried first. If it fails with a status reply, stat is tried instead, and a
     * RequestException from stat propagates, which is how exists() detects a missing path.
     */
    protected void initAttributes() throws SftpException {
        try {
            this.attrs = this.client.lstat(this.path);
        } catch (RequestException e) {
            if(e.getResponse() instanceof SshFxpStatus) {
                this.attrs = this.client.stat(this.path);
            }
        }

    }

    /**
     * The whole cached attribute set is sent and then re-read, so attrs reflects what the server
     * actually stored.
     */
    protected void setAttributes() throws SftpException {
        this.client.setStat(this.path, this.attrs);
        this.initAttributes();
    }

    /**
     * Each listed name becomes a child file with this file as parent and the listed attributes.
     * With flag 0, names equal to CURRENT_DIR or PARENT_DIR are skipped before the filter is
     * consulted, and only accepted files are kept. The result is a new list, and names is not
     * modified.
     */
    protected List convertToFiles(List names, RemoteFileFilter filter) {
        int flag = SftpPacket.debugFlag;
        List files = new ArrayList();

        for(SftpName name : (List<SftpName>)names) {
            RemoteFile file = this.client.getFile(this, name.getFileName(this.client.getCharset()), name.getAttrs());
            boolean matches = file.getFilename().equals(CURRENT_DIR);
            skip: {
                if(flag == 0) {
                    if(matches) {
                        break skip;
                    }

                    matches = file.getFilename().equals(PARENT_DIR);
                }

                if(flag == 0) {
                    if(matches) {
                        break skip;
                    }

                    matches = filter.accept(file);
                }

                if(flag == 0 && matches) {
                    files.add(file);
                }
            }

            if(flag != 0) {
                break;
            }
        }

        return files;
    }

    // Decodes the XOR-encoded strings.
    static {
        // PARENT_DIR and four message slots go through the same loop. Character i is XORed with
        // the key picked by i % 5, for example i = 7 uses key 70, and each result is interned
        // before strings is assigned at the end.
        String[] decoded = new String[4];
        char[] chars = "".toCharArray();
        for(int i = 0; i < chars.length; i++) {
            int key;
            switch(i % 5) {
            case 0:
                key = 13;
                break;
            case 1:
                key = 39;
                break;
            case 2:
                key = 70;
                break;
            case 3:
                key = 96;
                break;
            default:
                key = 20;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        PARENT_DIR = (new String(chars)).intern();

        chars = "".toCharArray();
        for(int i = 0; i < chars.length; i++) {
            int key;
            switch(i % 5) {
            case 0:
                key = 13;
                break;
            case 1:
                key = 39;
                break;
            case 2:
                key = 70;
                break;
            case 3:
                key = 96;
                break;
            default:
                key = 20;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        decoded[0] = (new String(chars)).intern();

        chars = "".toCharArray();
        for(int i = 0; i < chars.length; i++) {
            int key;
            switch(i % 5) {
            case 0:
                key = 13;
                break;
            case 1:
                key = 39;
                break;
            case 2:
                key = 70;
                break;
            case 3:
                key = 96;
                break;
            default:
                key = 20;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        decoded[1] = (new String(chars)).intern();

        chars = "".toCharArray();
        for(int i = 0; i < chars.length; i++) {
            int key;
            switch(i % 5) {
            case 0:
                key = 13;
                break;
            case 1:
                key = 39;
                break;
            case 2:
                key = 70;
                break;
            case 3:
                key = 96;
                break;
            default:
                key = 20;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        decoded[2] = (new String(chars)).intern();

        chars = "".toCharArray();
        for(int i = 0; i < chars.length; i++) {
            int key;
            switch(i % 5) {
            case 0:
                key = 13;
                break;
            case 1:
                key = 39;
                break;
            case 2:
                key = 70;
                break;
            case 3:
                key = 96;
                break;
            default:
                key = 20;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        decoded[3] = (new String(chars)).intern();

        strings = decoded;
    }
}

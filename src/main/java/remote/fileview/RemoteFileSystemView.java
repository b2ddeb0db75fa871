/*
 * Supplies a Swing FileSystemView backed by a WebDAV server so JFileChooser can list remote
 * collections and create folders. The constructor joins base URL and path into the root URL with
 * credentials, opens and closes a WebdavResource once, and builds the root RemoteFile that serves
 * as the only root, the home directory and the default directory. getFiles and createNewFolder
 * reopen the shared session through openSession and close it through flushSession in a finally
 * block. toHttpUrl picks HttpURL or HttpsURL from a string's prefix, using constants that
 * fromXorChars produces at class load.
 */
package remote.fileview;

import com.elrorio.filewalk.DebugFlags;

import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;

import org.apache.commons.httpclient.HttpURL;
import org.apache.commons.httpclient.HttpsURL;
import org.apache.commons.httpclient.URIException;
import org.apache.webdav.lib.WebdavResource;

/**
 *  Remote file system view.
 *
 *  
 */
public class RemoteFileSystemView extends FileSystemView {
    /**
     * Name given to folders made by createNewFolder, read once from the look-and-feel defaults
     * when the class loads.
     */
    private static final String newFolderName = UIManager.getString(fromXorChars(toXorChars("")));
    /**
     * Filled lazily by getDefaultInstance when debugFlag is 0.
     */
    static FileSystemView defaultInstance = null;
    /**
     * Zero in normal use; many branches take their normal path only when it is 0. main increments
     * it after the dialog closes if DebugFlags.enabled.
     */
    public static int debugFlag = 0;
    /**
     * Code uses these by index: 0 and 2 as URL prefixes in toHttpUrl, 6 as a path prefix in
     * getFiles, 7 as the default instance's URL, 3 to 5 as main's arguments, and 1 and 8 to 11 in
     * error messages.
     */
    private static final String[] encodedStrings = new String[]{
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars(""))
    };
    /**
     * One resource per view, replaced by openSession and closed by flushSession; because it is
     * shared, a call that reopens it replaces the resource any other call is using.
     */
    private WebdavResource session = null;
    private HttpURL rootUrl = null;
    private RemoteFile rootFile = null;
    private String user = null;
    private String password = null;
    private String baseUrl = null;
    private String path = null;

    public RemoteFileSystemView(String baseUrl, String path, String username,
                                String password) throws IllegalAccessError,
            URIException, IOException {
        try {
            // Base URL and path are joined with no separator added, so the caller must supply any
            // "/" between them.
            this.rootUrl = toHttpUrl(baseUrl + path);
            this.baseUrl = baseUrl;
            this.rootUrl.setUserinfo(username, password);
            this.user = username;
            this.password = password;
            this.path = path;
            // Opening then closing once makes a failure to build the resource surface here as
            // IllegalAccessError, and leaves no session open after construction.
            openSession();
            flushSession();
            this.rootFile = new RemoteFile(this.rootUrl, this.rootUrl);
        } catch (IllegalAccessError e) {
            System.err.println(e.toString());
            e.printStackTrace();
            throw e;
        } catch (URIException e) {
            System.err.println(e.toString());
            e.printStackTrace();
            throw e;
        } catch (IOException e) {
            System.err.println(e.toString());
            e.printStackTrace();
            throw e;
        }
        if (debugFlag != 0) {
            DebugFlags.enabled = !DebugFlags.enabled;
        }
    }

    private static HttpURL toHttpUrl(String url) throws
            URIException {
        // With debugFlag 0, a URL starting with encodedStrings[2] becomes an HttpURL, one starting
        // with encodedStrings[0] becomes an HttpsURL, and any other throws URIException whose
        // message is encodedStrings[1] followed by the URL.
        boolean hasScheme = url.startsWith(encodedStrings[2]);
        if (debugFlag == 0) {
            if (hasScheme) {
                return new HttpURL(url);
            }
            hasScheme = url.startsWith(encodedStrings[0]);
        }
        if (!hasScheme) {
            throw new URIException(encodedStrings[1] + url);
        }
        return new HttpsURL(url);
    }

    /**
     * A failure on close is printed and rethrown as UnknownError, an Error, so the catch
     * (Exception) blocks in callers do not absorb it.
     */
    public void flushSession() throws UnknownError {
        try {
            this.session.close();
        } catch (Exception e) {
            System.err.println(e.toString());
            throw new UnknownError();
        }
    }

    /**
     * Creates a new resource at the root URL; callers such as getFiles then move it with setPath.
     * Any failure becomes IllegalAccessError.
     */
    public void openSession() throws IllegalAccessError {
        try {
            this.session = new WebdavResource(this.rootUrl);
        } catch (Exception e) {
            System.err.println(e.toString());
            throw new IllegalAccessError();
        }
    }

    /**
     * The first call builds the view from encodedStrings[7] with an empty path and empty
     * credentials. If construction fails, the failure is printed and null is returned, and the
     * field stays null, so the next call tries again.
     */
    public static FileSystemView getDefaultInstance() {
        try {
            FileSystemView result = defaultInstance;
            if (debugFlag == 0) {
                if (defaultInstance == null) {
                    defaultInstance = new RemoteFileSystemView(encodedStrings[7],
                            "", "", "");
                }
                result = defaultInstance;
            }
            return result;
        } catch (Exception e) {
            System.err.println(e.toString());
        }
        return null;
    }

    /**
     * Returns a local java.io.File, not a RemoteFile; a null dir means the filename alone.
     */
    public File createFileObject(File dir, String filename) {
        File result = dir;
        if (debugFlag == 0) {
            if (dir == null) {
                result = new File(filename);
                return result;
            }
            result = new File(dir, filename);
        }
        return result;
    }

    /**
     * Only a path equal to the root URL's path becomes a RemoteRootFile; every other path stays a
     * local File.
     */
    public File createFileObject(String path) {
        File file = new File(path);
        if ((debugFlag != 0) || isFileSystemRoot(file)) {
            file = createFileSystemRoot(file);
        }
        return file;
    }

    /**
     * The new folder's URL is the directory path, davSeparator and the look-and-feel folder name,
     * e.g. "/dav" becomes "/dav" + separator + name. MKCOL goes out on a freshly opened session; a
     * refusal throws IOException carrying the server's status message. Other exceptions are
     * printed and give null, and the session is closed in every case.
     */
    public File createNewFolder(File dir) throws IOException {
        try {
            if (dir == null) {
                throw new IOException(encodedStrings[10]);
            }
            String dirName = dir.getPath();
            String url = dirName + RemoteFile.davSeparator +
                    newFolderName;
            HttpURL folderUrl = toHttpUrl(url);
            folderUrl.setUserinfo(this.user, this.password);
            RemoteFile newFolder = new RemoteFile(folderUrl,
                    this.rootUrl);
            openSession();
            if (debugFlag == 0) {
                if (this.session.mkcolMethod(newFolder.getAbsolutePath())) {
                    return newFolder;
                }
                System.err.println(encodedStrings[9]);
                System.err.println(this.session.getStatusMessage());
            }
            throw new IOException(this.session.getStatusMessage());
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            System.err.println(e.toString());
            e.printStackTrace();
        } finally {
            flushSession();
        }
        return null;
    }

    public File[] getRoots() {
        try {
            return new RemoteFile[]{this.rootFile};
        } catch (Exception e) {
            System.err.println(e.toString());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * For a RemoteFile, isDirectory asks that file's own resource; any exception counts as not
     * traversable.
     */
    public Boolean isTraversable(File f) {
        try {
            if (f.isDirectory()) {
                return Boolean.TRUE;
            }
            return Boolean.FALSE;
        } catch (Exception e) {
            System.err.println(e.toString());
            e.printStackTrace();
        } finally {
            flushSession();
        }
        return Boolean.FALSE;
    }

    public String getSystemDisplayName(File f) {
        try {
            return f.getName();
        } catch (Exception e) {
            System.err.println(e.toString());
            e.printStackTrace();
        } finally {
            flushSession();
        }
        return null;
    }

    public String getSystemTypeDescription(File f) {
        return null;
    }

    public boolean isFileSystem(File f) {
        return true;
    }

    public boolean isHiddenFile(File f) {
        return f.isHidden();
    }

    /**
     * Exact, case-sensitive comparison of the root URL path with File.getPath, unlike
     * RemoteFile.isRoot, which ignores case.
     */
    public boolean isFileSystemRoot(File dir) {
        try {
            String rootPath = this.rootUrl.getPath();
            String dirName = dir.getPath();
            return rootPath.equals(dirName);
        } catch (Exception e) {
            System.err.println(encodedStrings[11] + e.toString());
            e.printStackTrace();
        }
        return false;
    }

    public boolean isDrive(File dir) {
        return false;
    }

    public boolean isFloppyDrive(File dir) {
        return false;
    }

    public boolean isComputerNode(File dir) {
        return false;
    }

    /**
     * Home and default are both the root, so the chooser opens there.
     */
    public File getHomeDirectory() {
        return this.rootFile;
    }

    public File getDefaultDirectory() {
        return this.rootFile;
    }

    /**
     * Points the session at the directory's path, stripping the base URL when the path starts with
     * encodedStrings[6]. replaceAll treats baseUrl as a regular expression, so characters like "."
     * match any character. Each listed child name is appended to the directory's path and becomes
     * a RemoteFile with the view's credentials. Any failure is printed and yields an empty array,
     * and the session is closed in finally.
     */
    public File[] getFiles(File dir, boolean useFileHiding) {
        RemoteFile[] files = null;
        String[] subFiles = null;
        try {
            openSession();
            String path = dir.getPath();
            boolean matches = path.startsWith(encodedStrings[6]);
            if (debugFlag == 0) {
                if (matches) {
                    path = path.replaceAll(this.baseUrl, "");
                }
                matches = path.endsWith("");
            }
            if (!matches) {
                path = path + "";
            }
            this.session.setPath(path);
            subFiles = this.session.list();
            files = new RemoteFile[subFiles.length];
            int i = 0;
            // Returns once i reaches the count from list(), so the array holds one RemoteFile per
            // listed name; an empty listing returns an empty array at once.
            do {
                if (i >= subFiles.length) {
                    return files;
                }
                String base = dir.getPath();
                if (debugFlag == 0) {
                    if (!base.endsWith("")) {
                        base = base + "";
                    }
                    base = base + subFiles[i];
                }
                HttpURL fileUrl = toHttpUrl(base);
                fileUrl.setUserinfo(this.user, this.password);
                files[i] = new RemoteFile(fileUrl, this.rootUrl);
                i++;
            } while (debugFlag == 0);
            return files;
        } catch (Exception e) {
            System.err.println(e.toString());
            e.printStackTrace();
        } finally {
            flushSession();
        }
        return new File[0];
    }

    /**
     * A null dir gives null and the root is its own parent, which stops the chooser at the root;
     * any other directory goes to its getParentFile.
     */
    public File getParentDirectory(File dir) {
        File result = dir;
        if (debugFlag == 0) {
            if (dir == null) {
                return null;
            }
            result = dir;
        }
        if (debugFlag == 0) {
            if (result.equals(this.rootFile)) {
                return this.rootFile;
            }
            result = dir.getParentFile();
        }
        return result;
    }

    /**
     * Ignores f and always builds the root from rootUrl; a failure is printed and gives null.
     */
    protected File createFileSystemRoot(File f) {
        try {
            return new RemoteRootFile(this.rootUrl);
        } catch (Exception e) {
            System.err.println(encodedStrings[8] + e.toString());
        }
        return null;
    }

    /**
     * Opens a chooser on a view built from constants 3 and 4, with index 5 used as both user and
     * password.
     */
    public static void main(String[] args) throws Exception {
        JFrame frame = new JFrame();
        JFileChooser fileChooser = new JFileChooser(new RemoteFileSystemView(
                encodedStrings[3],
                encodedStrings[4],
                encodedStrings[5],
                encodedStrings[5]));
        fileChooser.showOpenDialog(frame);
        if (DebugFlags.enabled) {
            debugFlag++;
        }
    }

    /**
     * Applies XOR 9 only to one-character strings; longer strings pass unchanged to fromXorChars.
     */
    private static char[] toXorChars(String str) {
        char[] result = str.toCharArray();
        if (result.length == 1) {
            result[0] ^= 9;
        }
        return result;
    }

    // Decodes an obfuscated string constant with a repeating five-character XOR key.
    private static String fromXorChars(char[] chars) {
        // Changes the given array in place; interning makes equal constants share one String
        // instance.
        char[] result = chars;
        for (int i = 0, n = result.length; i < n; ++i) {
            char c = result[i];
            switch (i % 5) {
            case 0: {
                c ^= 0x74 /* 't' */;
                break;
            }
            case 1: {
                c ^= 0x73 /* 's' */;
                break;
            }
            case 2: {
                c ^= 0x6C /* 'l' */;
                break;
            }
            case 3: {
                c ^= 0x50 /* 'P' */;
                break;
            }
            default:  {
                c ^= 0x9 /* '\t' */;
                break;
            }
            }
            result[i] = c;
        }
        return new String(result).intern();
    }
}

/*
 * Holds the state that the applet's window, file panes, dialogs and worker threads share, and
 * routes their requests. A site picked through the site manager is kept in site; resetConnection
 * builds a FileTransfer from it and from the current flags, then starts a DirectoryLoader that
 * fills the remote pane. Directory changes, transfers and deletes each run on their own thread,
 * and startTransfer records the last one so isReady can tell whether it is still alive. Dialogs
 * raised from those threads are built through SwingUtilities.invokeLater. The enabling methods
 * switch the pane tables, arrow buttons and registered actions, and enableAll turns them all back
 * on after a session or a transfer ends.
 */
package com.elrorio.ftpapplet;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.PrintStream;
import java.security.cert.X509Certificate;
import java.io.File;
import java.util.Collections;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.filetransfer.RemoteFile;
import com.elrorio.inet.server.ServerResponse;

/**
 * The applet: the context that the window, the panes, the dialogs and the threads share.
 */
public class AppContext extends JApplet
{
    /**
     * The status bar is built and added first, so setStatus and log work as soon as the applet
     * exists, before any pane is registered.
     */
    public AppContext()
    {
        statusBar = new StatusPanel(this);
        getContentPane().add(statusBar);
    }

    // flow guards, always 0
    public static int rc = 0;
    public static int guard = 0;

    /**
     * Starts empty, so getResourceString returns null for every key until setResources runs;
     * setResources(null) also gives null, through the check in getResourceString.
     */
    private Properties resources = new Properties();
    private boolean textEnabled = true;
    final StatusPanel statusBar;
    private FilterSettings filterSettings;
    private Container rootContainer;

    /**
     * When true, exit also ends the JVM after closing the window; when false, exit only disposes
     * the root window.
     */
    private boolean standalone;
    private boolean localFilesEnabled;
    private boolean preferencesEnabled;

    private Color backgroundColor;
    private Color tableBackground;
    private Color tableForeground;
    private Color tableGridColor;
    private Color selectionBackground;
    private Color selectionForeground;
    /**
     * Handed to the panes through getTableHeight; nothing in this class changes it from 250.
     */
    private int tableHeight = 250;

    private boolean showHiddenFiles = false;
    private boolean popupEnabled = true;
    private boolean transferAllowed = true;
    private boolean doubleClickTransferEnabled = true;
    private String filterText;

    /**
     * Filled by registerFilePanel and null until then; every method that uses a pane or popup
     * checks for null first.
     */
    private FileTablePanel localPanel;
    private FilePopupMenu localPopup;
    private InfoPanel remotePanel;
    private FilePopupMenu remotePopup;
    private ArrowButton upArrow;
    private ArrowButton downArrow;
    /**
     * Empty arrays rather than null, so setEnabled and setCommandEnabled can loop over them before
     * anything is registered.
     */
    private BaseAction[] menuItems = new BaseAction[0];
    private BaseAction[] toolBarItems = new BaseAction[0];

    private boolean hostEditable = true;
    private boolean certFieldShown = true;
    private boolean remoteDirShown = true;
    private boolean proxyRowShown = true;
    private boolean authPanelShown = true;
    private boolean keyPanelShown = true;
    private boolean anonymousAllowed = true;
    private boolean passiveAllowed = true;
    private boolean modeSelectable = true;
    private boolean autoReconnect = false;
    private boolean treeVisible = true;
    private int treeStyle = 0;
    /**
     * Static, so the dialog last passed to register is shared by every AppContext in the JVM.
     */
    private static FileBrowserDialog2 siteManager;

    private boolean passive = true;
    private boolean secure = false;
    private boolean asciiMode = false;
    private boolean arrowButtonsEnabled = true;
    private File localDirectory;
    /**
     * Counter that showLoading raises and hideLoading lowers.
     */
    private int loading;

    // -- resources, parameters and look ---------------------------------------------------------

    public void setResources(Properties resources)
    {
        this.resources = resources;
    }

    public String getResourceString(String key)
    {
        return resources == null ? null : resources.getProperty(key);
    }

    /**
     * Overrides the applet's own parameter lookup: values come only from the FilterSettings given
     * to setFilterSettings or saveSettings, and every name is null until then.
     */
    public String getParameter(String name)
    {
        if (filterSettings == null)
        {
            return null;
        }
        return filterSettings.get(name);
    }

    public void setFilterSettings(FilterSettings filterSettings)
    {
        this.filterSettings = filterSettings;
    }

    public FilterSettings getFilterSettings()
    {
        if (filterSettings == null)
        {
            new FilterSettings(this, new Hashtable());
        }
        return filterSettings;
    }

    public void setParentContainer(Container container)
    {
        this.rootContainer = container;
    }

    /**
     * Falls back to the applet itself when no parent container was set, so setCursor always has a
     * component; getFrame then returns null, because a JApplet is not a JFrame.
     */
    public Container getRootContainer()
    {
        return rootContainer != null ? rootContainer : this;
    }

    public void setStandalone(boolean standalone)
    {
        this.standalone = standalone;
    }

    public void setLocalFilesEnabled(boolean localFilesEnabled)
    {
        this.localFilesEnabled = localFilesEnabled;
    }

    public void setPreferencesEnabled(boolean preferencesEnabled)
    {
        this.preferencesEnabled = preferencesEnabled;
    }

    public void setBackgroundColor(Color color)
    {
        this.backgroundColor = color;
    }

    public Color getBackgroundColor()
    {
        return backgroundColor;
    }

    public Color getTableBackground()
    {
        return tableBackground;
    }

    public Color getTableForeground()
    {
        return tableForeground;
    }

    public Color getTableGridColor()
    {
        return tableGridColor;
    }

    public Color getSelectionBackground()
    {
        return selectionBackground;
    }

    public Color getSelectionForeground()
    {
        return selectionForeground;
    }

    public Color getForegroundColor()
    {
        return null;
    }

    /**
     * The panel colour is the same value as the background colour.
     */
    public Color getPanelColor()
    {
        return backgroundColor;
    }

    public Color getButtonBackground()
    {
        return null;
    }

    public Color getButtonForeground()
    {
        return null;
    }

    public Color getTextColor()
    {
        return null;
    }

    public int getTableHeight()
    {
        return tableHeight;
    }

    public static void centerWindow(Window window)
    {
        // Centres on the whole screen using the window's current size, so call it after the size
        // is set. Math.max keeps the corner on screen when the window is larger than the screen.
        // Example: a 1920x1080 screen and a 400x300 dialog give (760, 390); a window 2000 wide
        // would give x -40, which becomes 0.
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension size = window.getSize();
        window.setLocation(Math.max(0, (screen.width - size.width) / 2),
                           Math.max(0, (screen.height - size.height) / 2));
    }

    // -- flags -----------------------------------------------------------------------------------

    public boolean isShowHiddenFiles()
    {
        return showHiddenFiles;
    }

    public void setShowHiddenFiles(boolean showHiddenFiles)
    {
        this.showHiddenFiles = showHiddenFiles;
    }

    public boolean isHostEditable()
    {
        return hostEditable;
    }

    public boolean isCertFieldShown()
    {
        return certFieldShown;
    }

    public boolean isRemoteDirShown()
    {
        return remoteDirShown;
    }

    public boolean isProxyRowShown()
    {
        return proxyRowShown;
    }

    public boolean isAuthPanelShown()
    {
        return authPanelShown;
    }

    public boolean isKeyPanelShown()
    {
        return keyPanelShown;
    }

    public boolean isAnonymousAllowed()
    {
        return anonymousAllowed;
    }

    public boolean isPassiveAllowed()
    {
        return passiveAllowed;
    }

    public boolean isModeSelectable()
    {
        return modeSelectable;
    }

    public boolean isAutoReconnect()
    {
        return autoReconnect;
    }

    public boolean isTreeVisible()
    {
        return treeVisible;
    }

    public int getTreeStyle()
    {
        return treeStyle;
    }

    public static void register(FileBrowserDialog2 dialog)
    {
        siteManager = dialog;
    }

    public boolean isArrowButtonsEnabled()
    {
        return arrowButtonsEnabled;
    }

    public boolean isPassive()
    {
        return passive;
    }

    public void setPassive(boolean passive)
    {
        this.passive = passive;
    }

    public boolean isSecure()
    {
        return secure;
    }

    public void setSecure(boolean secure)
    {
        this.secure = secure;
    }

    public void setAsciiMode(boolean asciiMode)
    {
        this.asciiMode = asciiMode;
    }

    public boolean isPopupEnabled()
    {
        return popupEnabled;
    }

    public boolean isTransferAllowed()
    {
        return transferAllowed;
    }

    public boolean isDoubleClickTransferEnabled()
    {
        return doubleClickTransferEnabled;
    }

    public String getFilterText()
    {
        return filterText;
    }

    public void setFilterText(String filterText)
    {
        this.filterText = filterText;
    }

    // -- local pane ------------------------------------------------------------------------------

    public void registerFilePanel(FileTablePanel panel, FilePopupMenu popup)
    {
        // The type decides the side: an InfoPanel becomes the remote pane and any other
        // FileTablePanel the local one, so a second local registration replaces the first.
        if (panel instanceof InfoPanel)
        {
            remotePanel = (InfoPanel) panel;
            remotePopup = popup;
        }
        else
        {
            localPanel = panel;
            localPopup = popup;
        }
    }

    public void registerMenuItems(BaseAction[] items)
    {
        menuItems = items;
    }

    public void registerToolBarItems(BaseAction[] items)
    {
        // Appends rather than replaces, so toolbars registered one after another all join the
        // array that setBusy, enableAll and setCommandEnabled walk; registering the same items
        // twice lists them twice. Example: 3 existing and 2 new items give an array of 5, with the
        // new ones at 3 and 4.
        BaseAction[] all = new BaseAction[toolBarItems.length + items.length];
        System.arraycopy(toolBarItems, 0, all, 0, toolBarItems.length);
        System.arraycopy(items, 0, all, toolBarItems.length, items.length);
        toolBarItems = all;
    }

    public void setUpArrow(ArrowButton arrow)
    {
        upArrow = arrow;
    }

    public void setDownArrow(ArrowButton arrow)
    {
        downArrow = arrow;
    }

    public void setLocalDirectory(File dir)
    {
        // Stores the absolute form, so Files later built from it for uploads and renames do not
        // depend on the working directory. This only updates the pane's directory and does not
        // reload it; the callers here follow with refreshLocal. A null dir throws
        // NullPointerException.
        localDirectory = dir.getAbsoluteFile();
        if (localPanel != null)
        {
            localPanel.setCurrentDir(localDirectory);
        }
    }

    public File getLocalDirectory()
    {
        return localDirectory;
    }

    public void initializeView()
    {
        // Uses the JVM's working directory (user.dir) only when no local directory was set yet,
        // then loads the listing.
        if (localDirectory == null)
        {
            setLocalDirectory(new File(System.getProperty("user.dir")));
        }
        refreshLocal();
    }

    public void changeDirectory(File dir)
    {
        // A path that is not an existing directory, such as a plain file or a missing path, is
        // ignored with no message.
        if (dir.isDirectory())
        {
            setLocalDirectory(dir);
            refreshLocal();
        }
    }

    public void refreshLocal()
    {
        // Sets the directory again before reloading, so a pane registered after setLocalDirectory
        // still shows the current directory.
        if (localPanel != null)
        {
            localPanel.setCurrentDir(localDirectory);
            localPanel.refreshInBackground();
        }
    }

    /**
     * Synchronized, so raises and lowers from different threads are not lost.
     */
    public synchronized void showLoading()
    {
        loading++;
    }

    public synchronized void hideLoading()
    {
        loading--;
    }

    public void sortFiles(Vector files, int low, int high)
    {
        // Sorts the inclusive range low..high in place by name, ignoring case; subList takes an
        // exclusive end, hence high + 1. Example: low 2 and high 5 sort elements 2 to 5. Every
        // element in that range must be a File, or the cast throws ClassCastException.
        Collections.sort(files.subList(low, high + 1), new Comparator()
        {
            public int compare(Object a, Object b)
            {
                return ((File) a).getName().compareToIgnoreCase(((File) b).getName());
            }
        });
    }

    public void resetSelection()
    {
    }

    // -- state and enabling ----------------------------------------------------------------------

    public void openSiteManager()
    {
        new FileBrowserDialog2(this, getFrame(), getResourceString("sites.title"), true);
    }

    public void openRootChooser()
    {
        FileBrowserDialog dialog = new FileBrowserDialog(this, false, getFrame(), getResourceString("roots.title"));
        centerWindow(dialog);
        dialog.setVisible(true);
    }

    public void openRemoteChooser()
    {
        FileBrowserDialog dialog = new FileBrowserDialog(this, true, getFrame(), getResourceString("bookmarks.title"));
        centerWindow(dialog);
        dialog.setVisible(true);
    }

    public Enumeration getRootFiles()
    {
        // Copies the file system roots into a Vector only to hand them out as an Enumeration.
        return new Vector(Arrays.asList(File.listRoots())).elements();
    }

    public Enumeration getBookmarkNames()
    {
        // The bookmarks are the remote directories that openDirectory entered without an
        // exception, in order of first visit.
        return bookmarks.elements();
    }

    public void openFile(File dir)
    {
        changeDirectory(dir.getAbsoluteFile());
    }

    public void selectRemote(String dir)
    {
        openDirectory(dir);
    }

    /** Called as the dialogs' buttons are made: the lists keep their state, nothing to do. */
    public void prepareLocalPane()
    {
    }

    public void prepareRemotePane()
    {
    }

    public void initDialog(JDialog dialog)
    {
        // Closing disposes the dialog instead of only hiding it.
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    }

    public void confirmExit()
    {
        ExitDialog dialog = new ExitDialog(this, getFrame(), getResourceString("exit.title"));
        centerWindow(dialog);
        dialog.setVisible(true);
    }

    public void exit()
    {
        // The root is disposed only when it is a Window; when no parent container was set, the
        // root is the applet and nothing closes.
        if (getRootContainer() instanceof Window)
        {
            ((Window) getRootContainer()).dispose();
        }
        // Only a standalone run ends the JVM, so an embedded applet never calls System.exit.
        if (standalone)
        {
            System.exit(0);
        }
    }

    public void showAbout()
    {
        InfoDialog dialog = new InfoDialog(this, getFrame(), getResourceString("about.title"));
        centerWindow(dialog);
        dialog.setVisible(true);
    }

    public boolean isTextEnabled()
    {
        return textEnabled;
    }

    public boolean isTextAlternate()
    {
        return false;
    }

    // -- security prompts ------------------------------------------------------------------------

    /** 0 not asked, 1 trusted for good, 3 accepted once, 2 rejected. */
    int certificateState;
    boolean handshakeComplete;
    CertificateDialog certificateDialog;
    private X509Certificate[] peerCertificates;
    /**
     * Built with this applet when the instance is created and returned by getServerResponse, so
     * every session that resetConnection builds reports to this same listener.
     */
    private final CertificateListener certificateListener = new CertificateListener(this);
    private boolean hostVerified;

    /**
     * Sets the state back to 0, so the next certificate is asked about again.
     */
    static void clearCertificateState(AppContext context)
    {
        context.certificateState = 0;
    }

    static void setPeerCertificates(AppContext context, X509Certificate[] certificates)
    {
        context.peerCertificates = certificates;
    }

    static X509Certificate[] getPeerCertificates(AppContext context)
    {
        return context.peerCertificates;
    }

    static FilterSettings getOptions(AppContext context)
    {
        return context.getFilterSettings();
    }

    public static void centerDialog(Window dialog)
    {
        centerWindow(dialog);
    }

    public ServerResponse getServerResponse()
    {
        return certificateListener;
    }

    public HostKeyVerifier2 createHostKeyVerifier()
    {
        // Each call gives a new verifier, tied to this applet and to the current site as its
        // store; when no site has been chosen, the store is null.
        HostKeyVerifier2 verifier = new HostKeyVerifier2();
        verifier.setApplet(this);
        verifier.setStore(site);
        return verifier;
    }

    public boolean isInteractive()
    {
        return true;
    }

    public void setHostVerified(boolean verified)
    {
        hostVerified = verified;
    }

    // -- remote session ------------------------------------------------------------------------

    FileTransfer transfer;

    private SiteNode site;
    private ConnectionListener connectionListener;
    private DirectoryLoader directoryLoader;
    /**
     * Set through setCurrentDirectory and cleared by clearCache; openRemoteEntry uses it to go up
     * one level.
     */
    private String currentDirectory;
    /**
     * Final and never replaced, so an enumeration from getBookmarkNames always walks this same
     * list.
     */
    private final Vector bookmarks = new Vector();
    /**
     * Volatile, so a write from one thread is seen by isReady on any other thread.
     */
    private volatile boolean busy;
    /**
     * Only the thread most recently passed to startTransfer; earlier ones are forgotten.
     */
    private Thread transferThread;
    private RenameDialog renameDialog;
    private TransferProgress transferProgress;

    public void rememberNode(SiteNode node)
    {
        site = node;
    }

    public SiteNode getSite()
    {
        return site;
    }

    public void setConnectionListener(ConnectionListener listener)
    {
        connectionListener = listener;
    }

    public void refreshSession()
    {
        // With no site chosen yet, it opens the site manager instead of connecting; otherwise
        // SessionThread does the connecting off the calling thread.
        if (site == null)
        {
            openSiteManager();
            return;
        }
        new SessionThread(this).start();
    }

    public void refreshPersistentSession()
    {
        // Closes the old session and empties the remote list before connecting again.
        disconnect();
        refreshSession();
    }

    public boolean isReady()
    {
        // Ready only when busy is false and the last transfer thread is absent or has ended.
        // Example: once a download thread returns, isReady is true again as soon as busy is false.
        return !busy && (transferThread == null || !transferThread.isAlive());
    }

    public void resetConnection()
    {
        // Needs a site; with site null, the call to getHost below throws NullPointerException. The
        // old session is closed first so its connection is not left open, and the flags are copied
        // in now, so flags changed later do not reach this session.
        closeSession();
        FileTransfer session = new FileTransfer();
        session.setHost(site.getHost());
        session.setPort(site.getPort());
        session.setUser(site.getDirectory());
        session.setPassword(site.getPassword());
        session.setPassive(passive);
        session.setSecure(secure);
        session.setAscii(asciiMode);
        session.setServerResponse(getServerResponse());
        session.setLogStream(getLogStream());
        session.setLocalFile(localDirectory);
        transfer = session;
        // The site's local directory is applied only when it is non-empty; changeDirectory then
        // ignores it unless it is an existing directory.
        if (site.getLocalDirectory() != null && site.getLocalDirectory().length() > 0)
        {
            changeDirectory(new File(site.getLocalDirectory()));
        }
        // Started last, after transfer points at the new session.
        startDirectoryLoader();
    }

    public void resetLogin()
    {
        resetConnection();
    }

    public void setBusy(boolean busy)
    {
        // Turns off the local table and the toolbar while busy, and back on when not busy; the
        // menu and the remote table are left alone.
        this.busy = busy;
        setLocalEnabled(!busy);
        setEnabled(toolBarItems, !busy);
    }

    public void setConnecting(boolean connecting)
    {
        setBusy(connecting);
    }

    public void saveSettings(FilterSettings settings)
    {
        filterSettings = settings;
    }

    public void clearCache()
    {
        // With the directory forgotten, openRemoteEntry's way up treats the path as empty and goes
        // to /.
        currentDirectory = null;
        if (remotePanel != null)
        {
            remotePanel.setRows(new Vector());
        }
    }

    public void finishSession()
    {
        // Clears busy directly instead of calling setBusy; enableAll then also turns on the menu
        // and the remote table.
        busy = false;
        enableAll();
    }

    public void stopSession()
    {
        finishSession();
    }

    public void disconnect()
    {
        // The transfer field keeps the closed session, so the null checks elsewhere still pass and
        // isConnected depends on that session's own isConnected.
        closeSession();
        clearCache();
        enableAll();
    }

    public void retainConnection()
    {
        // Reloads the remote listing with the existing session, only when there is one.
        if (transfer != null)
        {
            startDirectoryLoader();
        }
    }

    private void closeSession()
    {
        if (transfer != null)
        {
            try
            {
                // A failing disconnect is only printed; callers carry on as if the session were
                // closed.
                transfer.disconnect();
            }
            catch (FileTransferException e)
            {
                e.printStackTrace();
            }
        }
    }

    public boolean isConnected()
    {
        // False before the first session exists, otherwise whatever the session itself reports.
        return transfer != null && transfer.isConnected();
    }

    private void startDirectoryLoader()
    {
        // Every call starts a new loader; one that is still running is not stopped here, and
        // directoryLoader keeps only the newest.
        directoryLoader = new DirectoryLoader(this, remotePanel);
        directoryLoader.start();
    }

    public DirectoryLoader getDirectoryLoader()
    {
        return directoryLoader;
    }

    public void openDirectory(final String dir)
    {
        // Does nothing before the first session exists.
        if (transfer == null)
        {
            return;
        }
        // The change runs on its own thread, so the caller does not wait for the server.
        new Thread()
        {
            public void run()
            {
                try
                {
                    transfer.setRemoteDir(dir);
                    // The directory becomes a bookmark only when setRemoteDir returns without an
                    // exception, and only once.
                    if (!bookmarks.contains(dir))
                    {
                        bookmarks.add(dir);
                    }
                }
                catch (FileTransferException e)
                {
                    showError(null, e.getMessage());
                }
                // The loader restarts whether or not the change worked; on a failure, the error
                // dialog has already been queued.
                startDirectoryLoader();
            }
        }.start();
    }

    public void openRemoteEntry(FileEntry entry)
    {
        // Any entry other than the one with depth 0 and an empty name is opened by its name.
        if (entry.getDepth() != 0 || entry.getName().length() > 0)
        {
            openDirectory(entry.getName());
            return;
        }
        // The depth-0 entry with an empty name goes up one level from currentDirectory. Example:
        // /pub/docs goes to /pub, and /pub goes to / because its slash is at index 0; a null or
        // slash-less path also goes to /.
        String path = currentDirectory == null ? "" : currentDirectory;
        int slash = path.lastIndexOf('/');
        openDirectory(slash <= 0 ? "/" : path.substring(0, slash));
    }

    public void refreshRemote()
    {
        if (transfer != null && remotePanel != null)
        {
            startDirectoryLoader();
        }
    }

    public String getCurrentDirectory()
    {
        return currentDirectory;
    }

    public void setCurrentDirectory(String dir)
    {
        currentDirectory = dir;
    }

    public void setPathText(String text)
    {
        setStatus(text);
    }

    public void loadFinished()
    {
        setRemoteEnabled(true);
    }

    public void sort(Vector files, int low, int high)
    {
        // Same inclusive low..high sort as sortFiles, but every element in the range must be a
        // RemoteFile.
        Collections.sort(files.subList(low, high + 1), new Comparator()
        {
            public int compare(Object a, Object b)
            {
                return ((RemoteFile) a).getName().compareToIgnoreCase(((RemoteFile) b).getName());
            }
        });
    }

    public String getDirIncludes()
    {
        // Read from the filter settings under the key dirIncludes, and dirExcludes below; null
        // when no settings were given.
        return filterSettings == null ? null : filterSettings.get("dirIncludes");
    }

    public String getDirExcludes()
    {
        return filterSettings == null ? null : filterSettings.get("dirExcludes");
    }

    // -- transfers -------------------------------------------------------------------------------

    public void transferSelected()
    {
        // Focus sets the direction: a focused remote table means download; anything else,
        // including no focus at all, means upload.
        if (remotePanel != null && remotePanel.getTable().isFocusOwner())
        {
            downloadSelected();
        }
        else
        {
            uploadSelected();
        }
    }

    private Vector selectedEntries(FileTablePanel panel)
    {
        Vector entries = new Vector();
        JTable table = panel.getTable();
        int[] rows = table.getSelectedRows();
        for (int i = 0; i < rows.length; i++)
        {
            // Column 1 of each selected row must hold a FileEntry, or the cast throws
            // ClassCastException.
            FileEntry entry = (FileEntry) panel.getTableModel().getValueAt(rows[i], 1);
            // Skips the depth-0 entry with an empty name, the one openRemoteEntry uses to go up,
            // so it is never downloaded, uploaded or renamed.
            if (entry.getDepth() != 0 || entry.getName().length() > 0)
            {
                entries.add(entry);
            }
        }
        return entries;
    }

    public void downloadSelected()
    {
        if (transfer == null || remotePanel == null)
        {
            return;
        }
        Vector queue = new Vector();
        Vector entries = selectedEntries(remotePanel);
        for (int i = 0; i < entries.size(); i++)
        {
            FileEntry entry = (FileEntry) entries.get(i);
            // entry.getType() == 1 is passed as the second QueuedFile flag; the third flag is
            // always false here.
            queue.add(new QueuedFile(entry.getName(), entry.getType() == 1, false));
        }
        if (queue.size() > 0)
        {
            // The session gets the current local directory just before the thread starts, so the
            // thread begins with the directory shown at that moment.
            transfer.setLocalFile(localDirectory);
            startTransfer(new FileTransferThread(transfer, this, queue));
        }
    }

    public void uploadSelected()
    {
        if (transfer == null || localPanel == null)
        {
            return;
        }
        Vector files = new Vector();
        Vector entries = selectedEntries(localPanel);
        for (int i = 0; i < entries.size(); i++)
        {
            // Each file is taken by name from the current local directory.
            files.add(new File(localDirectory, ((FileEntry) entries.get(i)).getName()));
        }
        // Nothing starts when no selected row qualifies.
        if (files.size() > 0)
        {
            startTransfer(new FileTransferThread2(transfer, this, files));
        }
    }

    public void paste()
    {
        uploadSelected();
    }

    public void uploadFile(String name) throws FileTransferException
    {
        transfer.upload(new File(localDirectory, name));
    }

    public void deleteSelected()
    {
        // Needs a session, a remote pane and at least one selected row.
        if (transfer == null || remotePanel == null || remotePanel.getTable().getSelectedRowCount() == 0)
        {
            return;
        }
        // Passes the raw selected row indexes, without the filtering selectedEntries applies, and
        // starts the worker like any transfer so isReady tracks it.
        startTransfer(new TransferWorker(this, remotePanel.getTableModel(), remotePanel.getTable().getSelectedRows()));
    }

    public void renameSelected()
    {
        // Acts only on the local pane, and only with exactly one selected row.
        if (localPanel == null || localPanel.getTable().getSelectedRowCount() != 1)
        {
            return;
        }
        Vector entries = selectedEntries(localPanel);
        // The selected row may be the skipped entry with depth 0 and an empty name; then no dialog
        // opens.
        if (entries.size() == 1)
        {
            FileEntry entry = (FileEntry) entries.get(0);
            RenameDialog dialog = new RenameDialog(this, entry, entry.getName(), false, getFrame(),
                                                   getResourceString("rename.title"));
            centerWindow(dialog);
            dialog.setVisible(true);
        }
    }

    public void setRenameDialog(RenameDialog dialog)
    {
        renameDialog = dialog;
    }

    public void applyRename(String oldName, String newName, FileEntry entry)
    {
        // The dialog closes first, so it goes away even when the rename is refused.
        closeRenameDialog();
        // A null, empty or unchanged name does nothing.
        if (newName == null || newName.length() == 0 || newName.equals(oldName))
        {
            return;
        }
        File from = new File(localDirectory, oldName);
        File to = new File(localDirectory, newName);
        // Fails when the target exists or File.renameTo returns false, and shows the new name as
        // the error. Example: renaming a.txt to b.txt when b.txt exists shows b.txt and leaves
        // both files untouched.
        if (to.exists() || !from.renameTo(to))
        {
            showError(null, newName);
            return;
        }
        // Only after a successful rename are the entry's name and the local listing updated.
        entry.setName(newName);
        refreshLocal();
    }

    public void applyDeferredRename(final String oldName, final String newName, final FileEntry entry)
    {
        // Closes the dialog here; when applyRename calls closeRenameDialog again, it acts only if
        // another dialog was registered in between.
        closeRenameDialog();
        // Runs the rename on a new thread, so the caller does not wait on the file system.
        new Thread()
        {
            public void run()
            {
                applyRename(oldName, newName, entry);
            }
        }.start();
    }

    public void cancelRename()
    {
        closeRenameDialog();
    }

    private void closeRenameDialog()
    {
        if (renameDialog != null)
        {
            renameDialog.dispose();
            // Cleared after dispose, so a second call does nothing.
            renameDialog = null;
        }
    }

    public Color getInputBackground()
    {
        return null;
    }

    public Color getInputForeground()
    {
        return null;
    }

    private void startTransfer(Thread thread)
    {
        // The thread is recorded before it starts, so isReady can see it as soon as it can be
        // alive.
        transferThread = thread;
        thread.start();
    }

    /** No control cancels a running transfer: it always runs to its end. */
    public boolean isCancelled()
    {
        return false;
    }

    public boolean isRecursiveEnabled()
    {
        return true;
    }

    public String getLocalPath()
    {
        return localDirectory == null ? null : localDirectory.getPath();
    }

    public String getRemotePath()
    {
        return currentDirectory;
    }

    /** The name an upload is stored under; null keeps each file's own name. */
    public String getTransferName()
    {
        return null;
    }

    public void showTransferProgress()
    {
        // The wait cursor is set at once, but the dialog is built later on the event thread; until
        // that runs, transferProgress is still null or the previous dialog.
        setCursor(true);
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                setTransferProgress(AppContext.this, new TransferProgress(AppContext.this));
                centerWindow(transferProgress.getDialog());
                transferProgress.getDialog().setVisible(true);
            }
        });
    }

    public void transferFinished()
    {
        // The cursor and controls come back right away; only the disposal of the dialog waits for
        // the event thread.
        setCursor(false);
        enableAll();
        // invokeLater runs tasks in order, so when showTransferProgress came first, its dialog
        // exists by the time this check runs.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                if (transferProgress != null)
                {
                    new DisposeTask(AppContext.this).run();
                }
            }
        });
    }

    static TransferProgress getTransferProgress(AppContext context)
    {
        return context.transferProgress;
    }

    static void setTransferProgress(AppContext context, TransferProgress progress)
    {
        context.transferProgress = progress;
    }

    public void beginOperation()
    {
        setCursor(true);
        setRemoteEnabled(false);
    }

    public void endOperation()
    {
        setCursor(false);
        setRemoteEnabled(true);
    }

    public void clearStatus()
    {
        setStatus(null);
    }

    public void forceReconnect(boolean reconnect)
    {
        // Acts only when reconnect is true, a site is known and the session is not connected.
        if (!reconnect || site == null || isConnected())
        {
            return;
        }
        // With auto reconnect on, it connects again at once instead of asking.
        if (isAutoReconnect())
        {
            new SessionThread(this).start();
            return;
        }
        // Otherwise the question goes to an OptionDialog built on the event thread.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                OptionDialog dialog = new OptionDialog(AppContext.this, getFrame(), getResourceString("reconnect.title"));
                centerWindow(dialog);
                dialog.setVisible(true);
            }
        });
    }

    public void refreshLocalListing(boolean refresh)
    {
        // Refreshes only when asked to, and only the local side.
        if (refresh)
        {
            refreshLocal();
        }
    }

    /** The local list is one view: refreshLocalListing has refreshed it. */
    public void refreshLocalView(boolean refresh)
    {
    }

    public void refreshRemoteListing(boolean refresh)
    {
        if (refresh)
        {
            refreshRemote();
        }
    }

    public void refreshList(boolean refresh)
    {
        // Refreshes only the remote listing.
        refreshRemoteListing(refresh);
    }

    private void setCursor(boolean wait)
    {
        // Changes the cursor on the root container, which is the applet itself when no parent was
        // set.
        getRootContainer().setCursor(java.awt.Cursor.getPredefinedCursor(
                wait ? java.awt.Cursor.WAIT_CURSOR : java.awt.Cursor.DEFAULT_CURSOR));
    }

    // -- status and errors -----------------------------------------------------------------------

    public void setStatus(String text)
    {
        // Status text and log lines share the one status bar.
        statusBar.showMessage(text);
    }

    public void log(String line)
    {
        // Each log line goes to the status bar as status text.
        setStatus(line);
    }

    public PrintStream getLogStream()
    {
        // Every call gives a new LogPrintStream over System.out, and resetConnection hands one to
        // each session.
        return new LogPrintStream(this, System.out);
    }

    public JFrame getFrame()
    {
        // Null when the root is not a JFrame, so the dialogs are then built with a null frame.
        return getRootContainer() instanceof JFrame ? (JFrame) getRootContainer() : null;
    }

    public void showError(final String title, final String message)
    {
        // Callable from worker threads, because the dialog is built on the Swing event thread; the
        // title may be null, as openDirectory and applyRename pass it.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                MessageDialog dialog = new MessageDialog(AppContext.this, getFrame(), title, message);
                centerWindow(dialog);
                dialog.setVisible(true);
            }
        });
    }

    // -- enabling --------------------------------------------------------------------------------

    private static void setEnabled(Component[] components, boolean enabled)
    {
        for (int i = 0; i < components.length; i++)
        {
            // Null entries are skipped, so an arrow button or action that was never set does not
            // throw.
            if (components[i] != null)
            {
                components[i].setEnabled(enabled);
            }
        }
    }

    private void enableAll()
    {
        // Covers both tables, the menu and the toolbar, but not the arrow buttons or the popups.
        setLocalEnabled(true);
        setRemoteEnabled(true);
        setEnabled(menuItems, true);
        setEnabled(toolBarItems, true);
    }

    public void setLocalEnabled(boolean enabled)
    {
        if (localPanel != null)
        {
            localPanel.getTable().setEnabled(enabled);
        }
    }

    public void setRemoteEnabled(boolean enabled)
    {
        if (remotePanel != null)
        {
            remotePanel.getTable().setEnabled(enabled);
        }
    }

    public void setTransferEnabled(boolean enabled)
    {
        setUploadEnabled(enabled);
        setDownloadEnabled(enabled);
    }

    public void setUploadEnabled(boolean enabled)
    {
        // Wraps the single button in an array to reuse the null check in setEnabled.
        setEnabled(new Component[] {upArrow}, enabled);
    }

    public void setDownloadEnabled(boolean enabled)
    {
        setEnabled(new Component[] {downArrow}, enabled);
    }

    public void setDeleteEnabled(boolean enabled)
    {
        // Reaches only toolbar items that are ContextCommands for DELETE; menu items and popups
        // are not touched.
        setCommandEnabled(ContextCommand.DELETE, enabled);
    }

    public void setRenameEnabled(boolean enabled)
    {
        setCommandEnabled(ContextCommand.RENAME, enabled);
    }

    /** No control makes a directory: there is nothing to turn on or off. */
    public void setMakeDirEnabled(boolean enabled)
    {
    }

    public void setSingleSelection(boolean single)
    {
        // Rename needs exactly one selected row, matching the check in renameSelected.
        setRenameEnabled(single);
    }

    private void setCommandEnabled(int command, boolean enabled)
    {
        for (int i = 0; i < toolBarItems.length; i++)
        {
            // Compares command numbers, so every toolbar item with that command changes, even if
            // several were registered. Example: two registered RENAME items are both switched.
            if (toolBarItems[i] instanceof ContextCommand
                && ((ContextCommand) toolBarItems[i]).getCommand() == command)
            {
                toolBarItems[i].setEnabled(enabled);
            }
        }
    }

    public void setActionsEnabled(boolean enabled)
    {
        // Switches the popup items of whichever panes are registered.
        if (localPopup != null)
        {
            localPopup.setItemsEnabled(enabled);
        }
        if (remotePopup != null)
        {
            remotePopup.setItemsEnabled(enabled);
        }
    }

    /** Only the items that act on the selection (rename, delete); no menu item does. */
    public void setMenuItemsEnabled(boolean enabled)
    {
    }

    public void setToolBarItemsEnabled(boolean enabled)
    {
        // Switches only the rename and delete commands, unlike enableToolbar, which switches every
        // toolbar item.
        setRenameEnabled(enabled);
        setDeleteEnabled(enabled);
    }

    public void disableTabs()
    {
        // Turns off the menu actions, the same as disableMenu.
        setEnabled(menuItems, false);
    }

    public void disableLocalButtons()
    {
        setLocalEnabled(false);
    }

    public void disableRemoteButtons()
    {
        setRemoteEnabled(false);
    }

    public void disableTransferButtons()
    {
        setTransferEnabled(false);
    }

    public void disableDownloadButton()
    {
        setDownloadEnabled(false);
    }

    public void disableRemoteDeleteButton()
    {
        // Both delete variants do the same, as do both freeze variants below: there is one delete
        // command and one upload arrow.
        setDeleteEnabled(false);
    }

    public void disableDeleteButton()
    {
        setDeleteEnabled(false);
    }

    public void freezeUploadButton()
    {
        setUploadEnabled(false);
    }

    public void freezeRemoteUploadButton()
    {
        setUploadEnabled(false);
    }

    public void disableLocalControls()
    {
        setLocalEnabled(false);
    }

    public void enableLocalControls()
    {
        setLocalEnabled(true);
    }

    public void disableRemoteControls()
    {
        setRemoteEnabled(false);
    }

    public void enableRemoteControls()
    {
        setRemoteEnabled(true);
    }

    public void disableTransferControls()
    {
        setTransferEnabled(false);
    }

    public void enableTransferControls()
    {
        setTransferEnabled(true);
    }

    public void disableToolbar()
    {
        // Switches every registered toolbar action, context commands included.
        setEnabled(toolBarItems, false);
    }

    public void enableToolbar()
    {
        setEnabled(toolBarItems, true);
    }

    public void disableMenu()
    {
        setEnabled(menuItems, false);
    }

    public void enableMenu()
    {
        setEnabled(menuItems, true);
    }
}

package com.elrorio.ftpapplet;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JApplet;

/**
 * The applet: the context object that the window, the file panes, the dialogs and the
 * transfer threads share. In the standalone program the window creates it and never shows it.
 */
public class AppContext extends JApplet
{
    // flow guards, always 0
    public static int rc = 0;
    public static int guard = 0;

    private Properties resources = new Properties();
    private FilterSettings filterSettings;
    private Container rootContainer;

    private boolean standalone;
    private boolean localFilesEnabled;
    private boolean preferencesEnabled;

    private Color backgroundColor;
    private Color tableBackground;
    private Color tableForeground;
    private Color tableGridColor;
    private Color selectionBackground;
    private Color selectionForeground;
    private int tableHeight = 250;

    private boolean showHiddenFiles = false;
    private boolean popupEnabled = true;
    private boolean transferAllowed = true;
    private boolean doubleClickTransferEnabled = true;
    private String filterText;

    private FileTablePanel localPanel;
    private FilePopupMenu localPopup;
    private InfoPanel remotePanel;
    private FilePopupMenu remotePopup;
    private ArrowButton upArrow;
    private ArrowButton downArrow;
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

    private boolean passive = true;
    private boolean secure = false;
    private boolean asciiMode = false;
    private boolean arrowButtonsEnabled = true;
    private File localDirectory;
    private int loading;

    // -- resources, parameters and look ---------------------------------------------------------

    public void setResources(Properties resources)
    {
        this.resources = resources;
    }

    /** The label text for the key, or null. */
    public String getResourceString(String key)
    {
        return resources == null ? null : resources.getProperty(key);
    }

    /** The applet parameter; standalone, the start parameters or null. */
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
        return filterSettings;
    }

    public void setParentContainer(Container container)
    {
        this.rootContainer = container;
    }

    /** The component that holds the program: the window, or the applet itself. */
    public Container getRootContainer()
    {
        return rootContainer != null ? rootContainer : this;
    }

    public void setStandalone(boolean standalone)
    {
        this.standalone = standalone;
    }

    public boolean isStandalone()
    {
        return standalone;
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

    public boolean isAsciiMode()
    {
        return asciiMode;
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

    /** File name endings the local list shows; null shows all. */
    public String getFilterText()
    {
        return filterText;
    }

    public void setFilterText(String filterText)
    {
        this.filterText = filterText;
    }

    // -- local pane ------------------------------------------------------------------------------

    /** Keeps the local list, or the remote one (an InfoPanel), with its menu. */
    public void registerFilePanel(FileTablePanel panel, FilePopupMenu popup)
    {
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

    /** Lists the start directory in the local pane. */
    public void initializeView()
    {
        if (localDirectory == null)
        {
            setLocalDirectory(new File(System.getProperty("user.dir")));
        }
        refreshLocal();
    }

    public void changeDirectory(File dir)
    {
        if (dir.isDirectory())
        {
            setLocalDirectory(dir);
            refreshLocal();
        }
    }

    public void refreshLocal()
    {
        if (localPanel != null)
        {
            localPanel.setCurrentDir(localDirectory);
            localPanel.refreshInBackground();
        }
    }

    public synchronized void showLoading()
    {
        loading++;
    }

    public synchronized void hideLoading()
    {
        loading--;
    }

    public synchronized boolean isLoading()
    {
        return loading > 0;
    }

    /** Sorts the File elements from index low to high (inclusive) by name. */
    public void sortFiles(Vector files, int low, int high)
    {
        Collections.sort(files.subList(low, high + 1), new Comparator()
        {
            public int compare(Object a, Object b)
            {
                return ((File) a).getName().compareToIgnoreCase(((File) b).getName());
            }
        });
    }

    public void refreshRemote()
    {
    }

    public void resetSelection()
    {
    }

    // -- state and enabling ----------------------------------------------------------------------

    public boolean isConnected()
    {
        return false;
    }

    public void setActionsEnabled(boolean enabled)
    {
    }

    public void setMenuItemsEnabled(boolean enabled)
    {
    }

    public void setToolBarItemsEnabled(boolean enabled)
    {
    }

    public void setTransferEnabled(boolean enabled)
    {
    }

    public void transferSelected()
    {
    }

    public void uploadSelected()
    {
    }

    public void downloadSelected()
    {
    }

    public void paste()
    {
    }

    public void openRemoteEntry(FileEntry entry)
    {
    }

    public void refreshSession()
    {
    }

    public void refreshPersistentSession()
    {
    }

    public void disconnect()
    {
    }

    public void retainConnection()
    {
    }

    public void openSiteManager()
    {
    }

    public void openRootChooser()
    {
    }

    public void confirmExit()
    {
    }

    public void showAbout()
    {
    }
}

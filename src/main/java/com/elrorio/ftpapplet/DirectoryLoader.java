/*
 * Loads one remote directory listing on its own thread and shows it in a list view. run reads the
 * remote path and listing through the shared AppContext, then sorts each entry into one of three
 * groups: directories, links or plain files. Directories are filtered by include and exclude name
 * lists; links and files are filtered by a suffix filter and the hidden-file setting. Each group
 * is sorted and turned into FileEntry rows after a leading current-directory row, and the rows and
 * a status line are pushed out. Editing controls are disabled while it works; interrupt sets flags
 * that the loops check between entries, and the finally block always calls loadFinished and
 * restores the cursor.
 */
package com.elrorio.ftpapplet;

import java.awt.Cursor;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;

import com.elrorio.filetransfer.RemoteFile;
import com.elrorio.filetransfer.TransferException;

public class DirectoryLoader extends Thread {

    /**
     * Shared application context: it supplies the transfer connection, filter settings, sorting,
     * status, error display and the enabled state of controls.
     */
    AppContext browser;
    InfoPanel listView;
    /**
     * Written by whichever thread calls interrupt and read by run, hence volatile; run checks it
     * only inside the three entry loops, so it does not stop a listDir call already in progress.
     */
    volatile boolean cancelled;

    /**
     * Starts true in the constructor rather than in run, so isRunning reports true even before
     * start is called.
     */
    volatile boolean running;

    public DirectoryLoader(AppContext browser, InfoPanel listView) {
        this.cancelled = false;
        this.running = true;

        this.browser = browser;
        this.listView = listView;
    }

    // ----------------------------------------------------------------- [ Methods ]

    @Override
    public void interrupt() {
        // super.interrupt is not called, so the thread's own interrupt status is never set and
        // cancellation relies only on these flags; loadFinished is called here and again in run's
        // finally block.
        cancelled = true;
        running = false;
        browser.loadFinished();
    }

    @Override
    public void run() {
        boolean errored = false;
        String errorMsg = null;

        try {
            // Every exit from the outer try, including a cancelled return, passes through the
            // finally block, which puts back the default cursor and calls loadFinished.
            browser.getRootContainer().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            browser.setUploadEnabled(false);
            browser.setDownloadEnabled(false);
            browser.setDeleteEnabled(false);
            browser.setRenameEnabled(false);
            browser.setMakeDirEnabled(false);

            String dir = browser.transfer.getRemoteDir();
            browser.setPathText(dir);

            String curDir = browser.getCurrentDirectory();

            Enumeration dirList;
            try {

                // The new directory is recorded before listing; the catch below reverts both the
                // context and the transfer path to curDir, then rethrows so the outer handlers
                // report the error.
                browser.setCurrentDirectory(dir);
                dirList = browser.transfer.listDir();

            } catch (Exception e) {

                // restore the previous directory when the listing fails
                browser.setCurrentDirectory(curDir);
                browser.transfer.setRemoteDir(curDir);

                throw e;

            }

            String topDirString = dir;
            if (topDirString.endsWith("") && !topDirString.equals("")) {
                dir = topDirString.substring(0, topDirString.length() - 1);
            }

            listView.setPath(dir);

            Vector dirs = new Vector(10);
            Vector files = new Vector(10);
            Vector links = new Vector(10);

            // filterFound stays false when there is no filter or tokenize returns null, and then
            // links and files skip the suffix test.
            boolean filterFound = false;
            String[] filterExt = null;
            String[] exactExt = null;
            String[] noExt = null;

            boolean viewHiddenFiles;
            int remDirs;

            FilterSettings filterSettings = browser.getFilterSettings();

            String cur = filterSettings.getFilter();

            if (cur != null) {

                String filterStr = filterSettings.getFilter();

                // tokenize is given only non-null strings here, since StringTokenizer cannot take
                // null.
                filterExt = tokenize(filterStr);
                if (filterExt != null) {
                    filterFound = true;
                }

            }

            cur = browser.getDirIncludes();

            if (cur != null) {
                cur = browser.getDirIncludes();

                exactExt = tokenize(cur);
            }

            cur = browser.getDirExcludes();

            if (cur != null) {
                cur = browser.getDirExcludes();

                noExt = tokenize(cur);
            }

            // The hidden setting is applied only to links and files; directories never reach that
            // test.
            viewHiddenFiles = browser.isShowHiddenFiles();

            if (dirList != null) {

                while (dirList.hasMoreElements()) {

                    if (cancelled) {
                        return;
                    }

                    RemoteFile dirEnt = (RemoteFile) dirList.nextElement();

                    if (dirEnt.isDirectory()) {

                        // directories are filtered by the include list, else by the exclude list
                        if (exactExt != null) {

                            if (containsString(dirEnt.getName(), exactExt)) {
                                dirs.addElement(dirEnt);
                            }

                            continue;
                        }

                        if (noExt != null) {

                            if (!containsString(dirEnt.getName(), noExt)) {
                                dirs.addElement(dirEnt);
                            }

                            continue;
                        }

                        dirs.addElement(dirEnt);

                        continue;
                    }

                    // A link or plain file survives only if its name ends with one of the filter
                    // suffixes, when a filter is set.
                    if (filterFound && !matchesSuffix(dirEnt.getName(), filterExt)) {
                        continue;
                    }

                    if (!viewHiddenFiles && dirEnt.isHidden()) {
                        continue;
                    }

                    if (dirEnt.isLink()) {

                        links.addElement(dirEnt);

                        continue;
                    }

                    files.addElement(dirEnt);

                }

            }

            // remDirs starts at the kept directory count and is reduced below for each name
            // skipped by the two name checks; for example, 5 directories with one of them skipped
            // gives 4 in the status text.
            remDirs = dirs.size();

            Vector tableData = new Vector();

            // The first row uses the name strings[5] with index 0; later rows get indexes 1, 2 and
            // so on across all three groups.
            FileEntry currentDir = new FileEntry(strings[5], 1, 0, 1);
            currentDir.setIcon(new ImageIcon(DirectoryLoader.class.getResource(rootIconPath)));

            tableData.add(currentDir);

            int fileNumInc = 1;

            if (dirs != null && dirs.size() > 0) {

                // The sort bounds are inclusive, so the last index is size minus one; a single
                // entry needs no sort.
                if (dirs.size() > 1) {
                    browser.sort(dirs, 0, dirs.size() - 1);
                }

                for (int i = 0; i < dirs.size(); i++) {

                    if (cancelled) {
                        return;
                    }

                    if (dirs.elementAt(i) != null) {

                        RemoteFile thisFile =
                                (RemoteFile) dirs.elementAt(i);

                        String curFileName = thisFile.getName();

                        if (curFileName.equals(strings[5])) {

                            --remDirs;

                        } else if (curFileName.equals("")) {

                            --remDirs;

                        } else {

                            // The second FileEntry argument separates the groups: 1 for
                            // directories, 2 for links and 0 for plain files. With 2 directories,
                            // 1 link and 3 files, the indexes are 1 and 2, then 3, then 4 to 6.
                            FileEntry thisEntry = new FileEntry(curFileName, 1, fileNumInc, 1);

                            thisEntry.setIcon(new ImageIcon(DirectoryLoader.class.getResource(rootIconPath)));
                            thisEntry.setModified(thisFile.getDate());

                            tableData.add(thisEntry);

                            ++fileNumInc;

                        }

                    }

                }

            }

            if (links != null && links.size() > 0) {

                if (links.size() > 1) {
                    browser.sort(links, 0, links.size() - 1);
                }

                for (int i = 0; i < links.size(); i++) {

                    if (cancelled) {
                        return;
                    }

                    if (links.elementAt(i) != null) {

                        // An entry whose row throws while being built is dropped, and fileNumInc
                        // is not advanced, so the indexes stay consecutive.
                        try {

                            RemoteFile thisFile =
                                    (RemoteFile) links.elementAt(i);

                            String curFileName = thisFile.getName();

                            FileEntry thisEntry = new FileEntry(curFileName, 2, fileNumInc, 1);

                            thisEntry.setLength(new Long(thisFile.getSize()));
                            thisEntry.setModified(thisFile.getDate());

                            thisEntry.setIcon(new ImageIcon(FileListLoader.class.getResource(fileIconPath)));

                            tableData.add(thisEntry);
                            ++fileNumInc;

                        } catch (Exception e) {
                        }
                    }

                }
            }

            if (files != null && files.size() > 0) {

                if (files.size() > 1) {
                    browser.sort(files, 0, files.size() - 1);
                }

                for (int i = 0; i < files.size(); i++) {

                    if (cancelled) {
                        return;
                    }

                    if (files.elementAt(i) != null) {

                        try {

                            RemoteFile thisFile =
                                    (RemoteFile) files.elementAt(i);

                            String curFileName = thisFile.getName();

                            FileEntry thisEntry = new FileEntry(curFileName, 0, fileNumInc, 1);

                            thisEntry.setLength(new Long(thisFile.getSize()));
                            thisEntry.setModified(thisFile.getDate());

                            thisEntry.setIcon(new ImageIcon(FileListLoader.class.getResource(dirIconPath)));

                            tableData.add(thisEntry);
                            ++fileNumInc;

                        } catch (Exception e) {
                        }
                    }

                }

            }

            // A cancelled load returns before this point, so the view keeps its previous rows and
            // no error is shown.
            listView.setRows(tableData);

            browser.setCurrentDirectory(dir);
            // The status counts remDirs and plain files only; links are not counted.
            browser.setStatus(strings[1] + remDirs + strings[2] +
                    files.size() + strings[0]);

            listView.invalidate();

        } catch (TransferException e) {

            errorMsg = e.getMessage();
            errored = true;

        } catch (Exception e) {
            errorMsg = e.getMessage();
            errored = true;
        } finally {

            running = false;
            browser.loadFinished();
            browser.getRootContainer().setCursor(
                    Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

        }

        // The error dialog is shown after the finally block, so the cursor has already been reset
        // and loadFinished has already been called.
        if (errored) {

            // A null or empty exception message is replaced by the fallback text strings[4].
            if (errorMsg == null || errorMsg.equals("")) {
                errorMsg = strings[4];
            }

            // Only the title goes through getResourceString, with strings[3] as its key; the
            // message is shown as it is.
            browser.showError(browser.getResourceString(strings[3]), errorMsg);

        }
    }

    // ----------------------------------------------------------------- [ Core ]

    private static boolean matchesSuffix(String name, String[] suffixes) {

        // Returns true at the first suffix the name ends with, and false for a null array. For
        // example, "a.txt" with {".log", ".txt"} matches on the second entry. The test is
        // case-sensitive.
        boolean matches = false;

        if (suffixes != null) {

            for (int i = 0; i < suffixes.length; i++) {

                String curSuffix = suffixes[i];

                if (name.endsWith(curSuffix)) {

                    matches = true;
                    break;

                }

            }

        }

        return matches;
    }

    private static boolean containsString(String equalsTo, String[] strArray) {

        // Whole-name comparison using equals, so it is case-sensitive and partial names never
        // match; a null array gives false.
        boolean containsStr = false;

        if (strArray != null) {

            for (int i = 0; i < strArray.length; i++) {

                String curEquality = strArray[i];

                if (equalsTo.equals(curEquality)) {

                    containsStr = true;
                    break;

                }

            }

        }

        return containsStr;
    }

    private static String[] tokenize(String str) {

        StringTokenizer tokenizer = new StringTokenizer(str, "");
        // The result is null rather than an empty array when there are no tokens, which callers
        // treat as "no list". Otherwise the array is sized by countTokens, and each token is
        // trimmed of surrounding whitespace.
        String[] tokenCollection = null;

        if (tokenizer.hasMoreElements()) {

            tokenCollection = new String[tokenizer.countTokens()];

            int count = 0;

            do {

                String cur = (String) tokenizer.nextElement();

                tokenCollection[count++] = cur.trim();

            } while (tokenizer.hasMoreElements());

        }

        return tokenCollection;
    }

    /**
     * Becomes false once run's finally block runs or interrupt is called.
     */
    public boolean isRunning() {
        return running;
    }

    // ------------------------------------------------------------------------ [ Encoded Strings ]

    private static final String dirIconPath;
    private static final String rootIconPath;
    private static final String fileIconPath;

    /**
     * Index use in run: 0, 1 and 2 build the status line, 3 is the error title key, 4 is the
     * fallback error message, and 5 names the current-directory row and is also one of the
     * directory names that are skipped.
     */
    private static final String[] strings;

    // each string is XOR-decoded with the repeating key 113, 81, 3, 91, 88
    static
    {
        // The static block runs once when the class loads, so the three icon paths and all six
        // strings are fixed before any loader can run.
        char[] result0 = "".toCharArray();
        for (int i = 0; i < result0.length; i++) { result0[i] = ((char)(result0[i] ^ ((i % 5 != 0) ? ((i % 5 != 1) ? ((i % 5 != 2) ? ((i % 5 != 3) ? 88 : 91) : 3) : 81) : 113))); }
        String s0 = new String(result0);
        rootIconPath = s0.intern();

        char[] result1 = "".toCharArray();
        for (int i = 0; i < result1.length; i++) { result1[i] = ((char)(result1[i] ^ ((i % 5 != 0) ? ((i % 5 != 1) ? ((i % 5 != 2) ? ((i % 5 != 3) ? 88 : 91) : 3) : 81) : 113))); }
        String s1 = new String(result1);
        fileIconPath = s1.intern();

        char[] result2 = "".toCharArray();
        for (int i = 0; i < result2.length; i++) { result2[i] = ((char)(result2[i] ^ ((i % 5 != 0) ? ((i % 5 != 1) ? ((i % 5 != 2) ? ((i % 5 != 3) ? 88 : 91) : 3) : 81) : 113))); }
        String s2 = new String(result2);
        dirIconPath = s2.intern();

        // The array must hold six entries because run reads indexes 0 through 5.
        String[] decoded = new String[6];

        char[] result3 = "".toCharArray();
        for (int i = 0; i < result3.length; i++) { result3[i] = ((char)(result3[i] ^ ((i % 5 != 0) ? ((i % 5 != 1) ? ((i % 5 != 2) ? ((i % 5 != 3) ? 88 : 91) : 3) : 81) : 113))); }
        String s3 = new String(result3);
        decoded[0] = s3.intern();

        char[] result4 = "".toCharArray();
        for (int i = 0; i < result4.length; i++) { result4[i] = ((char)(result4[i] ^ ((i % 5 != 0) ? ((i % 5 != 1) ? ((i % 5 != 2) ? ((i % 5 != 3) ? 88 : 91) : 3) : 81) : 113))); }
        String s4 = new String(result4);
        decoded[1] = s4.intern();

        char[] result5 = "".toCharArray();
        for (int i = 0; i < result5.length; i++) { result5[i] = ((char)(result5[i] ^ ((i % 5 != 0) ? ((i % 5 != 1) ? ((i % 5 != 2) ? ((i % 5 != 3) ? 88 : 91) : 3) : 81) : 113))); }
        s4 = new String(result5);
        decoded[2] = s4.intern();

        char[] result6 = "".toCharArray();
        for (int i = 0; i < result6.length; i++) { result6[i] = ((char)(result6[i] ^ ((i % 5 != 0) ? ((i % 5 != 1) ? ((i % 5 != 2) ? ((i % 5 != 3) ? 88 : 91) : 3) : 81) : 113))); }
        s4 = new String(result6);
        decoded[3] = s4.intern();

        char[] result7 = "".toCharArray();
        for (int i = 0; i < result7.length; i++) { result7[i] = ((char)(result7[i] ^ ((i % 5 != 0) ? ((i % 5 != 1) ? ((i % 5 != 2) ? ((i % 5 != 3) ? 88 : 91) : 3) : 81) : 113))); }
        s4 = new String(result7);
        decoded[4] = s4.intern();

        char[] result8 = "".toCharArray();
        for (int i = 0; i < result8.length; i++) { result8[i] = ((char)(result8[i] ^ ((i % 5 != 0) ? ((i % 5 != 1) ? ((i % 5 != 2) ? ((i % 5 != 3) ? 88 : 91) : 3) : 81) : 113))); }
        s4 = new String(result8);
        decoded[5] = s4.intern();

        strings = decoded;
    }
}

/*
 * Runs on its own thread to list the current directory of a FileTablePanel and give the panel a
 * list of FileEntry rows. Directories are always kept, while plain files are kept only if they
 * pass the suffix filters and the hidden-file setting. The list holds a parent entry, then the
 * sorted folders, then the sorted files, with rows numbered in that order. A wait cursor and a
 * loading indicator are shown while it runs and are cleared at the end whether or not it fails.
 */
package com.elrorio.ftpapplet;

import java.awt.Cursor;
import java.io.File;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;

public class FileListLoader extends Thread
{

    private AppContext context;
    private FileTablePanel panel;

    public FileListLoader(AppContext context, FileTablePanel panel)
    {
        this.context = context;
        this.panel = panel;
    }

    public void run()
    {
        try
        {
            context.getRootContainer().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            context.showLoading();
            File crtDir = panel.getCurrentDir();
            // list() returns null when the directory cannot be read; in that case only the parent
            // entry is shown.
            String children[] = crtDir.list();
            Vector dirs = new Vector(10);
            Vector files = new Vector(10);
            String filters[] = null;
            boolean applyFilters = false;
            boolean showHidden = true;
            // Filters are used only when the filter text yields at least one token; otherwise the
            // array is empty and each file is checked against the hidden setting alone.
            if(context.getFilterText() != null)
            {
                StringTokenizer st = new StringTokenizer(context.getFilterText(), "");
                int filterCount = st.hasMoreElements() ? 1 : 0;
                if(filterCount != 0)
                {
                    applyFilters = true;
                    // countTokens is read before any token is taken, so the array size matches the
                    // loop below, which trims each filter.
                    filterCount = st.countTokens();
                }
                filters = new String[filterCount];
                for(int i = 0; st.hasMoreElements(); i++) {
                    filters[i] = ((String)st.nextElement()).trim();
                }

                showHidden = context.isShowHiddenFiles();
            } else
            {
                showHidden = context.isShowHiddenFiles();
            }
            if(children != null)
            {
                for(int i = 0; i < children.length; i++)
                {
                    String name = children[i];
                    File file = new File(crtDir, name);
                    // Directories skip both the suffix filter and the hidden check.
                    if(file.isDirectory())
                    {
                        dirs.addElement(file);
                    } else
                    {
                        // A file must end with one of the filters, and when hidden files are off
                        // it must also not be hidden.
                        if(applyFilters)
                        {
                            if(endsWithAny(name, filters))
                                if(showHidden)
                                {
                                    files.addElement(file);
                                } else
                                if(!file.isHidden())
                                {
                                    files.addElement(file);
                                }
                        } else
                        if(showHidden)
                        {
                            files.addElement(file);
                        } else
                        if(!file.isHidden())
                        {
                            files.addElement(file);
                        }
                    }
                }

            }

            int row = 0;
            Vector items = new Vector();
            // Rows follow list order: with 2 directories and 3 files, the parent is row 0, the
            // directories are rows 1 and 2, and the files are rows 3 to 5. The second argument is
            // 1 for folder entries and 0 for file entries.
            FileEntry parent = new FileEntry(rootLabel, 1, 0, 1);
            parent.setIcon(new ImageIcon(FileListLoader.class.getResource(folderIconPath)));
            items.add(parent);
            row = 1;
            if(dirs != null && dirs.size() > 0)
            {
                // sortFiles takes inclusive bounds, hence size - 1.
                context.sortFiles(dirs, 0, dirs.size() - 1);
                for(int i = 0; i < dirs.size(); i++)
                {
                    File file = (File)dirs.elementAt(i);
                    FileEntry entry = new FileEntry(file.getName(), 1, row, 1);
                    entry.setIcon(new ImageIcon(FileListLoader.class.getResource(folderIconPath)));
                    entry.setModified(new Date(file.lastModified()));
                    items.add(entry);
                    row++;
                }

            }
            if(files != null && files.size() > 0)
            {
                context.sortFiles(files, 0, files.size() - 1);
                for(int i = 0; i < files.size(); i++)
                {
                    File file = (File)files.elementAt(i);
                    FileEntry entry = new FileEntry(file.getName(), 0, row, 1);
                    entry.setLength(new Long(file.length()));
                    entry.setModified(new Date(file.lastModified()));
                    entry.setIcon(new ImageIcon(FileListLoader.class.getResource(fileIconPath)));
                    items.add(entry);
                    row++;
                }

            }
            // Reached only if nothing above threw; on failure the panel keeps its previous items.
            panel.setItems(items);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Runs on both success and failure, so the wait cursor and the loading indicator never
            // stay on.
            context.getRootContainer().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            context.hideLoading();
        }
    }

    private static String rootLabel;
    private static String fileIconPath;
    private static String folderIconPath;

    static
    {
        rootLabel = "".intern();
        fileIconPath = "".intern();
        folderIconPath = "".intern();
    }

    /**
     * Returns true at the first suffix that name ends with; a null array gives false.
     */
    private static boolean endsWithAny(String name, String suffixes[])
    {
        boolean found = false;
        if(suffixes != null)
        {
            for(int i = 0; i < suffixes.length; i++)
            {
                String suffix = suffixes[i];
                if(name.endsWith(suffix))
                {
                    found = true;
                    break;
                }
            }

        }
        return found;
    }

}

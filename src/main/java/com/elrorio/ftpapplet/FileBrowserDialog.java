/*
 * Shows a modal dialog with a tree of entries and acts on the selected node when the user
 * confirms. In localOnly mode, and only while AppContext.guard is 0, the tree lists bookmark names
 * and confirming passes the node text to selectRemote. In every other case it lists the sorted
 * root files plus one extra directory, and confirming opens the node text as a File.
 * initComponents hands this dialog to each helper listener, and handleEvent tells event sources
 * apart to choose between openSelection and a plain dispose.
 */
package com.elrorio.ftpapplet;

import java.awt.AWTEvent;
import java.io.File;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

import app.layout.RowLayout;
import app.layout.TextBox;

public class FileBrowserDialog extends JDialog {
    private static final String fallbackIconPath;
    private static final String iconPath;
    private AppContext context;
    /**
     * Selects bookmark mode or file mode. Every test of it also requires AppContext.guard to be 0,
     * and the file mode is taken otherwise.
     */
    private boolean localOnly;
    private JLabel messageLabel;
    private JTree fileTree;
    private TransferPanel buttonPanel;
    private ImageIcon icon;
    /**
     * Entry 0 is a system property name used for the extra directory node. Entries 1 and 2 are
     * resource keys for the message label in bookmark mode and file mode.
     */
    private static final String[] stringTable;

    public FileBrowserDialog(AppContext context, boolean localOnly, JFrame parent, String title) {
        super(parent, title, true);
        this.context = context;
        this.localOnly = localOnly;
        initComponents();
    }

    private void initComponents() {
        this.setBackground(this.context.getBackgroundColor());
        int[] borders = new int[]{11, 0, 11};
        int[] filler = new int[0];
        RowLayout layout = new RowLayout(borders, filler);
        TextBox textbox = new TextBox();
        this.getContentPane().setLayout(layout);
        if (AppContext.guard == 0 && this.localOnly) {
            this.messageLabel = new JLabel(this.context.getResourceString(stringTable[1]));
        } else {
            this.messageLabel = new JLabel(this.context.getResourceString(stringTable[2]));
        }

        this.messageLabel.setForeground(this.context.getForegroundColor());
        // Every helper receives this same dialog. The one keyHandler instance goes to the button
        // panel and, at the end of this method, to the tree.
        ForwardingListener forwardingListener = new ForwardingListener(this);
        WindowHandler windowHandler = new WindowHandler(this);
        KeyHandler keyHandler = new KeyHandler(this);
        this.buttonPanel = new TransferPanel(this.context, forwardingListener, keyHandler);
        this.getContentPane().add(this.buttonPanel, textbox.setXYWithTextAlt(6, 2, ""));
        DefaultMutableTreeNode root = new DefaultMutableTreeNode();
        if (AppContext.guard == 0 && this.localOnly) {
            // The add sits in the loop's update clause, so each pass checks the guard before the
            // name just tested is fetched and added. A nonzero guard ends the loop without adding
            // that pending name.
            for (Enumeration names = this.context.getBookmarkNames(); names.hasMoreElements(); root.add(new FileNode(this, names.nextElement().toString()))) {
                if (AppContext.guard != 0) {
                    break;
                }
            }
        } else {
            rootFiles:
            {
                // The root files are copied into a list and sorted with FileComparator, so the
                // tree order does not follow the enumeration order.
                List files = Collections.list(this.context.getRootFiles());
                Collections.sort(files, new FileComparator(this));

                for (Iterator i = files.iterator(); i.hasNext(); ) {
                    FileNode fileNode = new FileNode(this, (File) i.next());
                    // Only these nodes are marked as root entries. The directory node added after
                    // the loop stays unmarked.
                    fileNode.setRootEntry(true);
                    root.add(fileNode);
                    // Breaking out of the labelled block also skips adding the directory node
                    // below.
                    if (AppContext.guard != 0) {
                        break rootFiles;
                    }
                }

                // the user's home directory is always listed after the root files
                File home = new File(stringTable[0].isEmpty() ? "" : System.getProperty(stringTable[0]));
                root.add(new FileNode(this, home));
            }
        }

        FileTreeModel model = new FileTreeModel(root, new NodeFactory());
        this.fileTree = new FileTree(this, model);
        // Single selection keeps getLastSelectedPathComponent in openSelection down to one node.
        // The root is hidden because it carries no entry of its own, so its children show as the
        // top level.
        this.fileTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        this.fileTree.setEditable(false);
        this.fileTree.setRootVisible(false);
        if (AppContext.guard == 0 && this.localOnly) {
            // The icon follows the same mode test as the label text and the tree contents.
            this.icon = new ImageIcon(FileBrowserDialog.class.getResource(iconPath));
        } else {
            this.icon = new ImageIcon(FileBrowserDialog.class.getResource(fallbackIconPath));
        }

        FileTreeCellRenderer renderer = new FileTreeCellRenderer(this);
        this.fileTree.setCellRenderer(renderer);
        this.getContentPane().add(this.messageLabel, textbox.setXYAlt(2, 2));
        JScrollPane pane = new JScrollPane(this.fileTree);
        this.getContentPane().add(pane, textbox.setXYAlt(4, 2));
        // pack sizes the dialog from the components added so far, so it has to follow all three
        // adds.
        this.pack();
        this.addWindowListener(windowHandler);
        this.fileTree.addKeyListener(keyHandler);
        this.fileTree.addMouseListener(new MouseHandler(this));
    }

    /**
     * A DialogButton source is checked first and is the only test without the guard condition. A
     * DialogButton or a JTree source confirms through openSelection, while a FileList source only
     * closes the dialog.
     */
    public void handleEvent(AWTEvent event) {
        Object source = event.getSource();
        if (source instanceof DialogButton) {
            this.openSelection();
        } else if (AppContext.guard == 0 && source instanceof FileList) {
            this.dispose();
        } else if (AppContext.guard == 0 && source instanceof JTree) {
            this.openSelection();
        }

    }

    /**
     * The dialog is disposed before the selection is read. When no node is selected, closing is
     * all that happens. Otherwise the node's toString value is the only data passed on: it goes to
     * selectRemote in bookmark mode, or it becomes the path of the File given to openFile.
     */
    private void openSelection() {
        this.dispose();
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) this.fileTree.getLastSelectedPathComponent();
        if (node != null) {
            if (AppContext.guard == 0 && this.localOnly) {
                this.context.selectRemote(node.toString());
            } else {
                this.context.openFile(new File(node.toString()));
            }
        }

    }

    /**
     * Lays out the tree again once the base show call returns.
     */
    @Override
    public void show() {
        super.show();
        this.fileTree.doLayout();
    }

    static {
        // Fills five strings in this order: iconPath, fallbackIconPath, then table entries 0, 1
        // and 2. Each uses the same in-place loop that XORs each character with keys 13, 100, 13,
        // 56 and 37, chosen by position modulo 5, so position 6 gives 6 % 5 = 1 and uses key 100.
        String[] table = new String[3];
        char[] chars = "".toCharArray();
        int length = chars.length;
        char[] buffer = chars;

        char[] target;
        int index;
        char value;
        int key;
        for (int pos = 0; (length = length) > pos; ++pos) {
            target = buffer;
            index = pos;
            value = buffer[pos];
            switch (pos % 5) {
                case 0:
                    key = 13;
                    break;
                case 1:
                    key = 100;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 56;
                    break;
                default:
                    key = 37;
                    break;
            }

            target[index] = (char) (value ^ key);
        }

        // Interning makes each built string share the instance of any equal string already in the
        // pool.
        String decodedIconPath = (new String(buffer)).intern();
        int iconPathLength = length;
        iconPath = decodedIconPath;
        chars = "".toCharArray();
        length = chars.length;
        buffer = chars;

        for (int pos = 0; (length = length) > pos; ++pos) {
            target = buffer;
            index = pos;
            value = buffer[pos];
            switch (pos % 5) {
                case 0:
                    key = 13;
                    break;
                case 1:
                    key = 100;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 56;
                    break;
                default:
                    key = 37;
                    break;
            }

            target[index] = (char) (value ^ key);
        }

        String decodedFallbackPath = (new String(buffer)).intern();
        int fallbackPathLength = length;
        fallbackIconPath = decodedFallbackPath;
        chars = "".toCharArray();
        length = chars.length;
        buffer = chars;

        for (int pos = 0; (length = length) > pos; ++pos) {
            target = buffer;
            index = pos;
            value = buffer[pos];
            switch (pos % 5) {
                case 0:
                    key = 13;
                    break;
                case 1:
                    key = 100;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 56;
                    break;
                default:
                    key = 37;
                    break;
            }

            target[index] = (char) (value ^ key);
        }

        String decodedFirstEntry = (new String(buffer)).intern();
        int firstEntryLength = length;
        table[0] = decodedFirstEntry;
        chars = "".toCharArray();
        length = chars.length;
        buffer = chars;

        for (int pos = 0; (length = length) > pos; ++pos) {
            target = buffer;
            index = pos;
            value = buffer[pos];
            switch (pos % 5) {
                case 0:
                    key = 13;
                    break;
                case 1:
                    key = 100;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 56;
                    break;
                default:
                    key = 37;
                    break;
            }

            target[index] = (char) (value ^ key);
        }

        String decodedSecondEntry = (new String(buffer)).intern();
        int secondEntryLength = length;
        table[1] = decodedSecondEntry;
        chars = "".toCharArray();
        length = chars.length;
        buffer = chars;

        for (int pos = 0; (length = length) > pos; ++pos) {
            target = buffer;
            index = pos;
            value = buffer[pos];
            switch (pos % 5) {
                case 0:
                    key = 13;
                    break;
                case 1:
                    key = 100;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 56;
                    break;
                default:
                    key = 37;
                    break;
            }

            target[index] = (char) (value ^ key);
        }

        String decodedThirdEntry = (new String(buffer)).intern();
        int thirdEntryLength = length;
        table[2] = decodedThirdEntry;
        // The table is assigned to stringTable only after all three entries are filled.
        stringTable = table;
    }
}

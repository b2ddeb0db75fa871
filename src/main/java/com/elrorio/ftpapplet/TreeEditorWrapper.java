/*
 * Tree cell editor for a FolderTree that, each time editing starts, finds the text field inside
 * the standard editor container and attaches its own focus listener to it. All other editing
 * behaviour comes from DefaultTreeCellEditor.
 */
package com.elrorio.ftpapplet;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;

class TreeEditorWrapper extends DefaultTreeCellEditor {
    final FolderTree owner;
    /**
     * Created once per wrapper; the remove-then-add below only works because it is the same object
     * each time.
     */
    private final TreeEditorFocusListener focusListener = new TreeEditorFocusListener(this);

    public TreeEditorWrapper(FolderTree folderTree, JTree tree,
            DefaultTreeCellRenderer renderer) {
        super(tree, renderer);
        owner = folderTree;
    }

    public Component getTreeCellEditorComponent(JTree tree, Object value,
            boolean isSelected, boolean expanded, boolean leaf, int row) {

        int ic = AppContext.rc;
        Component component = super.getTreeCellEditorComponent(tree, value,
                isSelected, expanded, leaf, row);
        if (ic == 0) {
            // The default editor puts its text field in an EditorContainer as child 0; the
            // listener is added only when that child is a DefaultTextField.
            if (component instanceof DefaultTreeCellEditor.EditorContainer) {
                Component editor = ((DefaultTreeCellEditor.EditorContainer) component)
                        .getComponent(0);
                if (ic == 0) {
                    if (editor != null) {
                        if (ic == 0) {
                            if (editor instanceof DefaultTreeCellEditor.DefaultTextField) {
                                // the text field is reused: one listener for every edit
                                editor.removeFocusListener(focusListener);
                                ((DefaultTreeCellEditor.DefaultTextField) editor)
                                        .addFocusListener(focusListener);
                            }
                        }
                    }
                }
            }
        }
        return component;
    }
}

package com.elrorio.ftpapplet;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;

class TreeEditorWrapper extends DefaultTreeCellEditor {
    final FolderTree owner;

    public TreeEditorWrapper(FolderTree ft, JTree tree,
            DefaultTreeCellRenderer dtcr) {
        super(tree, dtcr);
        owner = ft;
    }

    public Component getTreeCellEditorComponent(JTree tree, Object value,
            boolean isSelected, boolean expanded, boolean leaf, int row) {

        int ic = AppContext.rc;
        Component component = super.getTreeCellEditorComponent(tree, value,
                isSelected, expanded, leaf, row);
        if (ic == 0) {
            if (component instanceof DefaultTreeCellEditor.EditorContainer) {
                Component editor = ((DefaultTreeCellEditor.EditorContainer) component)
                        .getComponent(0);
                if (ic == 0) {
                    if (editor != null) {
                        if (ic == 0) {
                            if (editor instanceof DefaultTreeCellEditor.DefaultTextField) {
                                ((DefaultTreeCellEditor.DefaultTextField) editor)
                                        .addFocusListener(new TreeEditorFocusListener(
                                                this));
                            }
                        }
                    }
                }
            }
        }
        return component;
    }
}

/*
 * Base TransferHandler that accepts only string-flavored imports and hands them to the subclass's
 * pasteInto without reading the data. Exports offer COPY only, using a fixed StringSelection that
 * does not depend on the component. The enabled flag gates every import.
 */
package com.elrorio.ftpapplet;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * TransferHandler for Strings.
 */
public abstract class StringTransferHandler extends TransferHandler
{
    public StringTransferHandler(AppContext appletContext) {
        owner = appletContext;
    }

    protected abstract void pasteInto(JComponent jcomponent);

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    protected Transferable createTransferable(JComponent jcomponent)
    {
        return new StringSelection("");
    }

    public int getSourceActions(JComponent jcomponent)
    {
        return COPY;
    }
        
    public boolean canImport(JComponent jcomponent, DataFlavor flavors[])
    {
        // When disabled, every flavor is refused, so importData returns false and pasteInto never
        // runs.
        if (!enabled)
            return false;
        // One string flavor among the offered flavors is enough to accept.
        for (int i = 0; i < flavors.length; i++)
        {
            if (DataFlavor.stringFlavor.equals(flavors[i]))
                return true;
        }
        return false;
    }

    public boolean importData(JComponent jcomponent, Transferable transferable)
    {
        // Only the offered flavor list decides; the transferred data itself is never read.
        if(canImport(jcomponent, transferable.getTransferDataFlavors()))
        {
            pasteInto(jcomponent);
            return true;
        } else
        {
            return false;
        }
    }    

    protected AppContext owner;
    /**
     * Starts true; PasteTransferHandler resets it from an applet parameter in its constructor.
     */
    private boolean enabled = true;
}

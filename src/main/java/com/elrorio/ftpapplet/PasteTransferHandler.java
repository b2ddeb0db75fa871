/*
 * Transfer handler whose string imports call the AppContext's paste; the applet parameter named by
 * strings can turn it off.
 */
package com.elrorio.ftpapplet;

import javax.swing.JComponent;

/**
* Transfer handler for the paste operation.
*/
public class PasteTransferHandler
    extends StringTransferHandler
{

	public PasteTransferHandler(AppContext appletContext)
    {
        super(appletContext);
        // Enabled when the parameter is absent; otherwise Boolean.valueOf gives true only for
        // "true" in any case, so every other value disables.
        setEnabled(owner.getParameter(strings) == null || Boolean.valueOf(appletContext.getParameter(strings)).booleanValue());
    }

    protected void pasteInto(JComponent jcomponent)
    {
        owner.paste();
    }

    private static final String strings = "";
}

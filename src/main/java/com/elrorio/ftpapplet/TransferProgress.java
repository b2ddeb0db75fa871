/*
 * Builds a non-modal dialog owned by the context's frame, so the window keeps taking input during
 * a transfer. The dialog holds an indeterminate progress bar because no amount of work is known.
 * The dialog is only sized here; showing it is left to the caller.
 */
package com.elrorio.ftpapplet;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JProgressBar;

/**
 * The small window shown while a transfer runs; DisposeTask closes it when it ends.
 */
public class TransferProgress
{
    private final JDialog dialog;

    public TransferProgress(AppContext context)
    {
        dialog = new JDialog(context.getFrame(), context.getResourceString("transfer.title"), false);
        JProgressBar bar = new JProgressBar();
        bar.setIndeterminate(true);
        dialog.getContentPane().add(bar, BorderLayout.CENTER);
        dialog.pack();
    }

    public JDialog getDialog()
    {
        return dialog;
    }
}

/*
 * Listener shared by the certificate dialog's buttons. It writes the user's answer into the
 * context's certificateState and closes the dialog.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The certificate prompt's buttons: accept for good (1), this once (3), or reject (2).
 */
public class CertificatePromptHandler implements ActionListener
{
    /**
     * Set by the dialog's constructor; actionPerformed depends on it being non-null.
     */
    private CertificateDialog dialog;

    void setDialog(CertificateDialog dialog)
    {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e)
    {
        AppContext owner = dialog.getOwnerContext();
        Object source = e.getSource();
        if (source == dialog.getAlwaysButton())
        {
            owner.certificateState = 1;
            // Only the "always" answer stores the certificate, wrapped in a SessionOwner, in the
            // options' trust store; "once" leaves the store unchanged.
            AppContext.getOptions(owner).getTrustStore().add(new SessionOwner(dialog.getCertificate()));
        }
        else if (source == dialog.getOnceButton())
        {
            owner.certificateState = 3;
        }
        else
        {
            owner.certificateState = 2;
        }
        // Disposing the modal dialog ends the caller's blocking wait, so the state must already be
        // set by this point.
        dialog.dispose();
    }
}

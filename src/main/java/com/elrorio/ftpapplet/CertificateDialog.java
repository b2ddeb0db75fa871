/*
 * Modal dialog showing a server certificate's subject, issuer, validity period and fingerprint,
 * with three answer buttons. Every button reports to one shared CertificatePromptHandler. The
 * handler tells the buttons apart through the getters here, records the answer on the context and
 * disposes the dialog. The constructor only builds and packs the dialog; showing it is left to the
 * caller, which blocks because the dialog is modal.
 */
package com.elrorio.ftpapplet;

import java.awt.GridLayout;
import java.security.cert.X509Certificate;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.layout.RowLayout;
import app.layout.TextBox;

/**
 * Asks whether to trust a server certificate that is not trusted yet (modal).
 */
public class CertificateDialog extends JDialog
{
    private final AppContext owner;
    private final X509Certificate certificate;
    private final JButton alwaysButton;
    private final JButton onceButton;
    private final JButton rejectButton;

    public CertificateDialog(AppContext owner, X509Certificate certificate, CertificatePromptHandler handler)
    {
        // The context's frame is the parent, and true makes the dialog modal.
        super(owner.getFrame(), owner.getResourceString("certificate.title"), true);
        this.owner = owner;
        this.certificate = certificate;
        // The handler is linked before any button exists, so every click it later receives can
        // reach this dialog and its buttons.
        handler.setDialog(this);
        // Closing the window does nothing, so the dialog can only end through a button, and that
        // button always sets the answer on the context.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        JPanel facts = new JPanel(new GridLayout(0, 1));
        facts.add(new JLabel(certificate.getSubjectX500Principal().getName()));
        facts.add(new JLabel(certificate.getIssuerX500Principal().getName()));
        // The validity line joins the two Date values' toString forms with " - ".
        facts.add(new JLabel(certificate.getNotBefore() + " - " + certificate.getNotAfter()));
        facts.add(new JLabel(SessionOwner.fingerprintOf(certificate)));
        JPanel buttons = new JPanel();
        alwaysButton = button(buttons, handler, "certificate.always");
        onceButton = button(buttons, handler, "certificate.once");
        rejectButton = button(buttons, handler, "certificate.reject");
        // The first spec has 3 entries and the second has 5; the facts and the buttons are placed
        // at first arguments 2 and 4 with the same second argument 2.
        getContentPane().setLayout(new RowLayout(new int[] {11, 0, 11}, new int[] {11, 0, 5, 0, 11}));
        TextBox at = new TextBox();
        getContentPane().add(facts, at.setXYAlt(2, 2));
        getContentPane().add(buttons, at.setXYAlt(4, 2));
        pack();
    }

    /**
     * Creates a labelled button, adds it to the panel and wires it to the shared handler. The
     * handler identifies the button by event source, so the returned reference must be kept in a
     * field.
     */
    private JButton button(JPanel panel, CertificatePromptHandler handler, String key)
    {
        JButton button = new JButton(owner.getResourceString(key));
        button.addActionListener(handler);
        panel.add(button);
        return button;
    }

    AppContext getOwnerContext()
    {
        return owner;
    }

    public X509Certificate getCertificate()
    {
        return certificate;
    }

    JButton getAlwaysButton()
    {
        return alwaysButton;
    }

    JButton getOnceButton()
    {
        return onceButton;
    }
}

/*
 * Builds a modal dialog that shows the host and fingerprint above accept, skip and close buttons.
 * It reaches the owner frame, the AppContext, the verification event and the site through static
 * accessors of HostKeyVerifier2. Because the dialog is modal, setVisible(true) at the end of the
 * constructor blocks until the dialog goes away, so the constructor returns only after the user is
 * done. accept marks the event as verified and, when a site is known, records the fingerprint on
 * it; close only disposes the dialog.
 */
package com.elrorio.ftpapplet;

import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.layout.RowLayout;
import app.layout.TextBox;

/**
 * Asks whether to accept an SSH server's host key (modal).
 */
public class HostKeyPrompt extends JDialog
{
    final HostKeyVerifier2 verifier;
    private final String fingerprint;
    private final JButton acceptButton;
    private final JButton skipButton;
    private final JButton closeButton;

    public HostKeyPrompt(HostKeyVerifier2 verifier, String host, String fingerprint)
    {
        // The super call must come first, so the owner frame and title are fetched inline from the
        // verifier.
        super(HostKeyVerifier2.getFrame(verifier),
              HostKeyVerifier2.getApplet(verifier).getResourceString("hostkey.title"), true);
        this.verifier = verifier;
        this.fingerprint = fingerprint;
        AppContext context = HostKeyVerifier2.getApplet(verifier);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        JPanel facts = new JPanel(new GridLayout(0, 1));
        facts.add(new JLabel(host));
        facts.add(new JLabel(fingerprint));
        JPanel buttons = new JPanel();
        acceptButton = new JButton(context.getResourceString("hostkey.accept"));
        skipButton = new JButton(context.getResourceString("hostkey.skip"));
        closeButton = new JButton(context.getResourceString("hostkey.close"));
        acceptButton.addActionListener(new ActionForwarder(this));
        skipButton.addActionListener(new SkipVerifyListener(this));
        closeButton.addActionListener(new ClosePerformer(this));
        buttons.add(acceptButton);
        buttons.add(skipButton);
        buttons.add(closeButton);
        getContentPane().setLayout(new RowLayout(new int[] {11, 0, 11}, new int[] {11, 0, 5, 0, 11}));
        TextBox at = new TextBox();
        getContentPane().add(facts, at.setXYAlt(2, 2));
        getContentPane().add(buttons, at.setXYAlt(4, 2));
        pack();
        // Centering comes after pack, so the dialog's final size is used.
        AppContext.centerDialog(this);
        setVisible(true);
    }

    static void accept(HostKeyPrompt prompt)
    {
        HostKeyVerifier2.getEvent(prompt.verifier).setVerify(true);
        SiteNode site = HostKeyVerifier2.getStore(prompt.verifier);
        // Without a site the key is still marked verified, but the fingerprint is not kept
        // anywhere.
        if (site != null)
        {
            site.setServerInfo(prompt.fingerprint);
        }
    }

    static void close(HostKeyPrompt prompt)
    {
        prompt.dispose();
    }
}

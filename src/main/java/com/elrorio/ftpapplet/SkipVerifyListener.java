/*
 * Listener on a HostKeyPrompt. It turns off verification on the verifier's event and marks the
 * host verified on the applet.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
* A listener that skips host key verification for the session when clicked.
*/
class SkipVerifyListener implements ActionListener
{
	SkipVerifyListener(HostKeyPrompt owner)
	{
		this.owner = owner;
	}
	
	public void actionPerformed(ActionEvent e)
	{
		HostKeyVerifier2.getEvent(owner.verifier).setVerify(false);
		HostKeyVerifier2.getApplet(owner.verifier).setHostVerified(true);
		// The prompt closes before the status message is shown, and the message text is the
		// resource named by strings.
		HostKeyPrompt.close(owner); 
		HostKeyVerifier2.getApplet(owner.verifier).statusBar.showMessage(HostKeyVerifier2.getApplet(owner.verifier).getResourceString(strings));
	}

	final HostKeyPrompt owner;

    private static final String strings = "";
}

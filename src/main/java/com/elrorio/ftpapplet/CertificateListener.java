/*
 * Decides whether a server's TLS certificate is accepted, using state kept on the shared
 * AppContext. When the handshake ends, handshakeCompleted stores the peer chain. If no decision
 * exists yet, it accepts the certificate through the trust store or opens a CertificateDialog.
 * isAccepted reads the same owner fields, and both methods synchronize on this listener.
 */
package com.elrorio.ftpapplet;

import java.security.cert.X509Certificate;

import javax.net.ssl.SSLSession;

import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.inet.server.ServerResponse;

class CertificateListener implements ServerResponse
{	
	CertificateListener(AppContext context)
	{
		owner = context;
	}
	
	public synchronized boolean isAccepted()
	{
		// Accepted only once the handshake has finished and the state is 1, which checkTrusted
		// sets.
		boolean accepted = owner.handshakeComplete && owner.certificateState == 1;
		if (!accepted && owner.handshakeComplete && owner.certificateState == 3)
		{
			accepted = true;
			// State 3 also counts as accepted, and the owner's certificate state is then cleared
			// through AppContext.
			AppContext.clearCertificateState(owner);
		}
		return accepted;
	}
	
	public synchronized void handshakeCompleted(SSLSession session)
	{				
		try
		{
			owner.handshakeComplete = true;
			
			// A non-zero state means a decision already exists, so the chain is not stored again
			// and no prompt appears.
			if (owner.certificateState != 0)
				return;
			
			// The cast needs every peer certificate to be X509; any failure here falls to the
			// catch and disconnects.
			AppContext.setPeerCertificates(owner, (X509Certificate[]) session.getPeerCertificates());
			
			// ask the user unless the certificate is already trusted
			if ((AppContext.getOptions(owner).getTrustStore() == null) ||
				!checkTrusted())
			{
				CertificatePromptHandler handler = new CertificatePromptHandler();
				owner.certificateDialog = new CertificateDialog(owner, AppContext.getPeerCertificates(owner)[0], handler);
				AppContext.centerDialog(owner.certificateDialog);
				owner.certificateDialog.setVisible(true);
			}
		}			
		catch (Exception e)
		{
			try 
            { 
                owner.transfer.disconnect(); 
            }
			catch (FileTransferException ex)
            {
                // A failed disconnect is only printed, so the listener never rethrows.
                ex.printStackTrace();
            }
		}
	}
	
	private boolean checkTrusted()
	{
		boolean ok = false;
		
		// Only the first certificate of the chain is checked.
		SessionOwner sessionOwner = new SessionOwner(AppContext.getPeerCertificates(owner)[0]);
		
		if (AppContext.getOptions(owner).getTrustStore().isTrusted(sessionOwner))
		{
			ok = true;
			owner.certificateState = 1;
		}					
		return ok;
	} 
	
	final AppContext owner;
}

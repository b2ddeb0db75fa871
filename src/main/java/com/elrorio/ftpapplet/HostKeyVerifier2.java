/*
 * Handles host key verification events by keeping the latest event and, when the application runs
 * interactively, creating a HostKeyPrompt for the host address and key fingerprint. setApplet must
 * run before any event arrives, because verifyHostKey reads the context. The static accessors let
 * code in the package, such as the prompt, read the frame, context, event and site store held
 * here.
 */
package com.elrorio.ftpapplet;

import com.elrorio.inet.ssh.util.VerifyHostKeyEvent;
import com.elrorio.inet.ssh.util.VerifyHostKeyListener;

import java.awt.Frame;

import javax.swing.JApplet;
import javax.swing.JOptionPane;

public class HostKeyVerifier2 implements VerifyHostKeyListener {

    private SiteNode store;
    private VerifyHostKeyEvent event;
    private AppContext applet;    
    private Frame frame;

    public HostKeyVerifier2() {
        frame =  null;
    }
    
    public void verifyHostKey(VerifyHostKeyEvent event) {
    
        this.event = event;
        
        // In non-interactive mode the event is only stored and no prompt is created.
        if (applet.isInteractive()) {
            HostKeyPrompt prompt = new HostKeyPrompt(this, event.getHost().getHostAddress(),
                event.getFingerprint());
        } 
    }
    
    protected void setApplet(AppContext applet) {
        
        this.applet = applet;
        
        // An applet is not a Frame, so the enclosing Frame is looked up; any other root container
        // is cast to Frame directly.
        if(applet.getRootContainer() instanceof JApplet) {
            frame = JOptionPane.getFrameForComponent((JApplet)applet.getRootContainer());
        }
        else {
            frame = (Frame)applet.getRootContainer();
        }
    }
    
    protected void setStore(SiteNode store) {
        this.store = store;
    }

    static Frame getFrame(HostKeyVerifier2 verifier){
    
        return verifier.frame;
    }
    
    static AppContext getApplet(HostKeyVerifier2 verifier){
    
        return verifier.applet;
    }
    
    static VerifyHostKeyEvent getEvent(HostKeyVerifier2 verifier){
    
        return verifier.event;
    }
    
    static SiteNode getStore(HostKeyVerifier2 verifier){
    
        return verifier.store;
    }
}

/*
 * Adapts an FtpConnection to ListingSink: sendCommand forwards a command, and readResponse reads a
 * reply, then returns the connection's response text.
 */
package com.elrorio.inet.cookie;

import com.elrorio.filewalk.DebugFlags;

final class SessionWrapper implements ListingSink {

    private FtpConnection session;


    public SessionWrapper(FtpConnection session) {
        DebugFlags.checkNotNull(session);

        this.session=session;
    }


    public FtpConnection getSession() {
        return(session);
    }


    public void sendCommand(String command) throws ListingException {
        session.send(command);
    }


    public String readResponse() throws ListingException {
        // Reads the reply first, so getResponse below has the new reply.
        session.readReply();

        return(session.getResponse());
    }
}

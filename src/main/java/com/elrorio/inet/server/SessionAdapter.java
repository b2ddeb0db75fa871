/*
 * Adapts a SecureConnection to the ListingSink interface, forwarding each command unchanged and
 * returning each reply as text through toString.
 */
package com.elrorio.inet.server;

import com.elrorio.filewalk.DebugFlags;
import com.elrorio.inet.cookie.ListingException;
import com.elrorio.inet.cookie.ListingSink;

final class SessionAdapter implements ListingSink
{
    private SecureConnection session;

    public SessionAdapter(SecureConnection session)
    {
        DebugFlags.checkNotNull(session);

        this.session = session;
    }

    public void sendCommand(String cmdString) throws ListingException
    {
        session.sendCommand(cmdString);
    }

    public String readResponse() throws ListingException
    {
        return session.readResponse().toString();
    }
}

/*
 * Starts a session on its own thread from values read out of AppContext when the thread is
 * constructed. run gives up and calls stopSession when AppContext.rc is non-zero or the site lacks
 * a host, directory or password, and returns without further action if the client is not ready.
 * Otherwise it resets the login or the connection depending on the user, removes the configured
 * path, clears the cache, then opens the remote directory or waits on the directory loader before
 * calling finishSession.
 */
package com.elrorio.ftpapplet;

/**
 * Thread that checks the site settings, prepares the connection and opens the
 * start directory.
 */
public class SessionThread extends Thread {

    private AppContext client;
    private String user;
    private String remoteDirectory;
    private String path;
    private FilterSettings settings;
    private SiteNode site;
    /**
     * Built like the other keys in this package: each character is XORed with a key that cycles
     * every five indices (66, 15, 9, 106, 112), then interned.
     */
    private static final String specialUser;

    static {
        char[] data = "".toCharArray();
        int length = data.length;
        for (int i = 0; i < length; i++) {
            data[i] ^= i % 5 == 0 ? 66 :
                    i % 5 == 1 ? 15 :
                    i % 5 == 2 ? 9 :
                    i % 5 == 3 ? 106 : 112;
        }
        specialUser = new String(data).intern();
    }

    @SuppressWarnings({"all"})
    public SessionThread(AppContext client) {
        // User, remote directory and path are read once here, so changes made to the site or
        // settings after construction are not seen by run.
        this.client = client;
        site = client.getSite();
        settings = client.getFilterSettings();
        user = settings.getUser();
        remoteDirectory = site.getRemoteDirectory();
        path = settings.getPath();
    }

    @SuppressWarnings({"all"})
    public void run() {
        int rc = AppContext.rc;
        if (rc != 0
                || site.getHost() == null
                || site.getDirectory() == null
                || site.getPassword() == null) {
            client.stopSession();
            return;
        }

        if (!client.isReady()) {
            return;
        }

        if (user != null) {
            // Only a user equal to specialUser, ignoring case, takes the resetLogin and
            // setConnecting route; any other user and a null user both reset the connection and
            // mark the client busy.
            if (user.equalsIgnoreCase(specialUser)) {
                client.resetLogin();
                client.setConnecting(true);
            } else {
                client.resetConnection();
                client.setBusy(true);
            }
        } else {
            client.resetConnection();
            client.setBusy(true);
        }

        if (path != null && path.length() > 0) {
            try {
                client.transfer.removeDirectory(path);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The finally block clears the stored directory and saves the settings even when
                // removeDirectory throws.
                settings.setDirectory(null);
                client.saveSettings(settings);
            }
        }

        client.clearCache();

        // Start the client from a certain directory.
        if (remoteDirectory != null && remoteDirectory.length() > 0) {
            client.openDirectory(remoteDirectory);
        } else {
            // Wait until the directory loader has finished.
            DirectoryLoader loader = client.getDirectoryLoader();
            while (loader.running) ;
        }
        // Reached only after the remote directory was opened or the loader's running flag went
        // false.
        client.finishSession();
    }
}

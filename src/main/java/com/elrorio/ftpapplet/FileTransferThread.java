package com.elrorio.ftpapplet;

import java.io.File;
import java.util.Vector;

public class FileTransferThread extends Thread {
    //------------------------------------------------------------------------
    // member variables
    //------------------------------------------------------------------------
    private com.elrorio.filetransfer.FileTransfer connection;
    private AppContext context;
    private Vector queue;
    private long offset = 0;
    private File tempFile = null;
    private volatile boolean running = false;
    
    //------------------------------------------------------------------------
    // FileTransferThread()
    //
    // Constructor.
    //------------------------------------------------------------------------
    public FileTransferThread(com.elrorio.filetransfer.FileTransfer connection, AppContext context, Vector queue) {
        this.connection = connection;
        this.context = context;
        this.queue = queue;
    } // FileTransferThread()
    
    //------------------------------------------------------------------------
    // run()
    // 
    // The run method is called when the thread is launched.  This method 
    // executes all of the file transfers in the queue.
    //------------------------------------------------------------------------
    @Override
    public void run() {
        boolean abort = false;
        
        running = true;
        try {
            context.disableTabs();
            context.disableLocalButtons();
            context.disableRemoteButtons();
            context.disableTransferButtons();
            context.showTransferProgress();
            context.setStatus(context.getResourceString(_STR[3]));
            for (int i = 0; i < queue.size(); ++i) {
                // a cancelled transfer stops quietly, without an error message
                if (context.isCancelled()) {
                    break;
                }
                
                QueuedFile file = (QueuedFile)queue.elementAt(i);
                
                // directory entries go through the connection's directory transfer
                if (file.isDirectory()) {
                    connection.downloadDirectory(file.getName(), context.getLocalDirectory(),
                                 context.getCurrentDirectory());
                }
                // if the QueuedFile is flagged as an upload, upload the file.  Else, download it.
                else if (file.isUpload()) {
                    context.uploadFile(_STR[0] + file.getName());
                }
                else {
                    if (offset > 0) {
                        // the offset resumes the first download only
                        connection.resumeDownload(file.getName(), offset);
                        offset = 0;
                    }
                    else
                        connection.download(file.getName());
                }
            }
        }
        catch (com.elrorio.filetransfer.FileTransferException ftpe) {
            abort = true;
        }
        finally {
            
            // hand the second file from setFiles() back to the connection
            if (tempFile != null)
                connection.setLocalFile(tempFile);
            
            //freeze pass through buttons for upload
            context.freezeUploadButton();
            context.freezeRemoteUploadButton();
            
            //disable pass through buttons for download and delete
            context.disableDownloadButton();
            context.disableRemoteDeleteButton();
            
            // disable the delete button
            context.disableDeleteButton();
            
            //refresh both listings to display updated directory contents
            context.refreshLocalListing(true);
            context.refreshLocalView(true);
            
            // refresh remote listing
            context.refreshRemoteListing(true);
            if (queue.size() == 1)
                context.forceReconnect(true);
            context.transferFinished();
            
            if (abort)
                //notify user that an exception has occurred
                context.showError(context.getResourceString(_STR[1]), context.getResourceString(_STR[2]));
            
            running = false;
        }
    } // run()



    
    protected void transferFiles() {
        boolean abort = false;
        
        running = true;
        try {
            context.disableTabs();   //disable button display tabs
            context.disableLocalButtons();
            context.disableRemoteButtons();
            context.disableTransferButtons();
        
            context.showTransferProgress();
            
            for (int i = 0; i < queue.size(); ++i) {
                
                // a cancelled transfer stops quietly, without an error message
                if (context.isCancelled()) {
                    break;
                }
                
                QueuedFile file = (QueuedFile)queue.elementAt(i);
                
                // directory entries go through the connection's directory transfer
                if (file.isDirectory()) {
                    connection.downloadDirectory(file.getName(), context.getLocalDirectory(),
                                 context.getCurrentDirectory());
                }
                    
                // if the QueuedFile is flagged as an upload, upload the file.  Else, download it.
                else
                    if (file.isUpload()) {
                    context.uploadFile(_STR[0] + file.getName());
                }
                else {
                    if (offset > 0) {
                        // the offset resumes the first download only
                        connection.resumeDownload(file.getName(), offset);
                        offset = 0;
                    }
                    else
                        connection.download(file.getName());
                }
            }
        }
        catch (com.elrorio.filetransfer.FileTransferException ftpe) {
            abort = true;
        }
        finally {
            
            // hand the second file from setFiles() back to the connection
            if (tempFile != null)
                connection.setLocalFile(tempFile);
            
            //freeze pass through buttons for upload
            context.freezeUploadButton();
            context.freezeRemoteUploadButton();
            
            //disable pass through buttons for download and delete
            context.disableDownloadButton();
            context.disableRemoteDeleteButton();
            
            // disable the delete button
            context.disableDeleteButton();
            
            //refresh both listings to display updated directory contents
            context.refreshLocalListing(true);
            context.refreshLocalView(true);
            
            // refresh remote listing
            context.refreshRemoteListing(true);
            context.transferFinished();
            
            if (abort)
                //notify user that an exception has occurred
                context.showError(context.getResourceString(_STR[1]), context.getResourceString(_STR[2]));
            
            running = false;
        } // finally
    } // transferFiles()

    /**
     * Sets the offset for file resuming.
     */
    public void setOffset(long offset) {
        this.offset = offset;
    }
    
    /**
    * Passes the first file to the connection and keeps the second, which is
    * passed to the connection again when the transfer ends.
    */ 
    public void setFiles(File source, File temp) {
        connection.setLocalFile(source);
        tempFile = temp;
    }
    
    public boolean isRunning() {
        return running;
    }

private static final String[] _STR = new String[4];
static {
String str = "";
char[] chars = str.toCharArray();  for (int i = 0, length = chars.length; i < length; i++) switch (i % 5) { case 0: chars[i] ^= 79; break; case 1: chars[i] ^= 47; break; case 2: chars[i] ^= 89; break; case 3: chars[i] ^= 95; break; default: chars[i] ^= 26; break; }
_STR[0] = (new String(chars)).intern();
str = "";
chars = str.toCharArray();  for (int i = 0, length = chars.length; i < length; i++) switch (i % 5) { case 0: chars[i] ^= 79; break; case 1: chars[i] ^= 47; break; case 2: chars[i] ^= 89; break; case 3: chars[i] ^= 95; break; default: chars[i] ^= 26; break; }
_STR[1] = (new String(chars)).intern();
str = "";
chars = str.toCharArray();  for (int i = 0, length = chars.length; i < length; i++) switch (i % 5) { case 0: chars[i] ^= 79; break; case 1: chars[i] ^= 47; break; case 2: chars[i] ^= 89; break; case 3: chars[i] ^= 95; break; default: chars[i] ^= 26; break; }
_STR[2] = (new String(chars)).intern();
str = "";
chars = str.toCharArray();  for (int i = 0, length = chars.length; i < length; i++) switch (i % 5) { case 0: chars[i] ^= 79; break; case 1: chars[i] ^= 47; break; case 2: chars[i] ^= 89; break; case 3: chars[i] ^= 95; break; default: chars[i] ^= 26; break; }
_STR[3] = (new String(chars)).intern();
}
} // FileTransferThread

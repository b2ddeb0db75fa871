package com.elrorio.inet.sftp.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.elrorio.inet.sftp.Sftp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.junit.jupiter.api.Test;

class SftpEventsTest {

    @Test
    void eventsCarryTheirValuesToTheListener() {
        Sftp sftp = new Sftp() {
        };
        List<SftpEvent> seen = new ArrayList<>();
        SftpListener listener = new SftpListener() {
            public void dirListing(SftpListingEvent event) {
                seen.add(event);
            }

            public void progress(SftpProgressEvent event) {
                seen.add(event);
            }
        };
        Enumeration files = Collections.enumeration(List.of("a"));
        SftpListingEvent listing = new SftpListingEvent(sftp, files);
        SftpProgressEvent progress = new SftpProgressEvent(sftp, "f", SftpProgressEvent.DOWNLOAD, 5, 10);
        listing.acceptListener(listener);
        progress.acceptListener(listener);
        assertEquals(List.of(listing, progress), seen);
        assertSame(sftp, listing.getSource());
        assertSame(files, listing.getFiles());
        assertEquals("f" + 1 + 5 + 10,
                progress.getFilename() + progress.getMode() + progress.getBytes() + progress.getTotalBytes());
        // the mode is checked; the message prefix is hidden
        assertEquals("2", assertThrows(IllegalArgumentException.class,
                () -> new SftpProgressEvent(sftp, "f", 2, 0, 0)).getMessage());
    }
}

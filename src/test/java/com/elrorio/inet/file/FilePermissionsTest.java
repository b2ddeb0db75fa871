package com.elrorio.inet.file;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class FilePermissionsTest {

    @Test
    void modeBitsGiveTypeAndText() {
        assertEquals(FileType.DIRECTORY, new FilePermissions(040755).getFileType());
        assertEquals("drwxr-xr-x", new FilePermissions(040755).toString());
        assertEquals(FileType.REGULAR, new FilePermissions(0100640).getFileType());
        assertEquals("-rw-r-----", new FilePermissions(0100640).toString());
        assertEquals(FileType.SYMLINK, new FilePermissions(0120777).getFileType());
        assertEquals("lrwxrwxrwx", new FilePermissions(0120777).toString());
        assertEquals(FileType.SPECIAL, new FilePermissions(0020600).getFileType());
        assertEquals(FileType.UNKNOWN, new FilePermissions(0600).getFileType());
        assertEquals("-rw-------", new FilePermissions(0600).toString());
    }
}

/*
 * Turns one parsed listing entry into an immutable record of name, type flags, size and date,
 * which the applet sorts and shows.
 */
package com.elrorio.filetransfer;

import java.util.Date;

import com.elrorio.inet.cookie.FileEntry;

public class RemoteFile {

    private final String name;
    private final boolean directory;
    private final boolean link;
    private final long size;
    private final Date date;

    public RemoteFile(String name, boolean directory, boolean link, long size, Date date) {
        this.name = name;
        this.directory = directory;
        this.link = link;
        this.size = size;
        this.date = date;
    }

    // The entry for a listing line: a size or date the line does not give is 0 or null.
    static RemoteFile of(FileEntry entry) {
        // A size column that is missing or not a number leaves 0, so 0 can also mean the size is
        // unknown.
        long size = 0;
        try {
            size = Long.parseLong(entry.getSize());
        } catch (NumberFormatException e) {
            // no size column
        }
        Date date = null;
        try {
            // Any failure of the entry's parser, not only a parse error, leaves the date null.
            date = entry.getParser().parseDate(entry);
        } catch (Exception e) {
            // no readable date
        }
        String permissions = entry.getPermissions();
        // A link is an entry with a link target or with permissions that start with l, as in
        // lrwxrwxrwx; directory and link can both be true.
        boolean link = entry.getLink() != null || (permissions != null && permissions.startsWith("l"));
        return new RemoteFile(entry.getName(), entry.isDirectory(), link, size, date);
    }

    public String getName() {
        return name;
    }

    public boolean isDirectory() {
        return directory;
    }

    public boolean isHidden() {
        return name.startsWith(".");
    }

    public boolean isLink() {
        return link;
    }

    public long getSize() {
        return size;
    }

    public Date getDate() {
        return date;
    }
}

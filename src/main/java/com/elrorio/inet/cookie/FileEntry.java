/*
 * Mutable record of one listing entry. The name, the raw line it came from and the parser that
 * produced it are set at construction. The other fields are text filled in by whichever parser
 * built the entry, and they stay null otherwise.
 */
package com.elrorio.inet.cookie;

/** One entry of a directory listing; its parser parses its date on demand. */
public class FileEntry {

    private String filename;
    private String rawLine;
    private ListingParser parser;
    private String permissions;
    private String owner;
    private String group;
    private String size;
    /**
     * Kept as text; for entries built from fact lines it is the fourteen-digit GMT form that
     * DefaultListingParser.parseDate reads back.
     */
    private String date;
    private String time;
    private String link;
    private int format;
    private boolean directory;

    public FileEntry(String filename, String rawLine, ListingParser parser) {
        this.filename = filename;
        this.rawLine = rawLine;
        this.parser = parser;
    }

    public String getName() {
        // Reads the same field as getFilename, so both follow any call to setFilename.
        return filename;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public ListingParser getParser() {
        return parser;
    }

    public String getPermissions() {
        return permissions;
    }

    public void setPermissions(String permissions) {
        this.permissions = permissions;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public boolean isDirectory() {
        // True if the flag was set or the permission text begins with d, as in drwxr-xr-x; with
        // null permissions only the flag decides.
        return directory || (permissions != null && permissions.startsWith("d"));
    }

    public void setDirectory(boolean directory) {
        this.directory = directory;
    }

    @Override
    public String toString() {
        // Gives back the listing line unchanged, so printing an entry shows exactly what the
        // server sent.
        return rawLine;
    }
}

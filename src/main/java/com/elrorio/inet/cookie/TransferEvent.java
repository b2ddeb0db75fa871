package com.elrorio.inet.cookie;

/**
 * Event that carries a source name, a directory, a byte count and a duration.
 */
public class TransferEvent extends Event {

    private String source;
    private String directory;
    private long bytes;
    private long duration;

    /**
     * Constructor.
     *
     * @param source event source
     * @param name source name
     * @param path directory
     * @param bytes bytes transferred
     * @param duration duration in milliseconds
     */
    public TransferEvent(Object source, String name, String path, long bytes, long duration) {
        super(source);
        this.source = name;
        this.directory = path;
        this.bytes = bytes;
        this.duration = duration;
    }

    /**
     * Returns the directory.
     *
     * @return the directory
     */
    public String getDirectory() {
        return directory;
    }

    /**
     * Returns <code>source</code> file.
     *
     * @return <code>source</code> file
     */
    public String getSourceFile() {
        return source;
    }

    public long getBytes() {
        return bytes;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Invoked by visitors to handle an event; a <code>null</code> visitor is ignored.
     *
     * @param visitor visits, handles this event
     * @see EventVisitor#handle (TransferEvent)
     */
    @Override
    public void accept(EventVisitor visitor) {
        if (visitor == null) return;
        visitor.handle(this);
    }

    @Override
    public String toString() {
        return new StringBuilder()
            .append(strings[1]).append(source)
            .append(strings[3]).append(bytes)
            .append(strings[2]).append(duration)
            .append(strings[0]).append(directory)
            .toString();
    }

    private static final String[] strings;

    // Decodes the XOR-masked message fragments.
    static {
        String[] decoded = new String[4];
        char[] chars0 = {};
        for (int index = 0, count = chars0.length; count > index; index++) {
            chars0[index] ^= (switch (index % 5) {
                case 0 -> 'v';
                case 1 -> 11;
                case 2 -> 8;
                case 3 -> 'a';
                default -> '~';
            });
        }
        decoded[0] = new String(chars0).intern();
        char[] chars1 = {};
        for (int index = 0, count = chars1.length; count > index; index++) {
            chars1[index] ^= (switch (index % 5) {
                case 0 -> 'v';
                case 1 -> 11;
                case 2 -> 8;
                case 3 -> 'a';
                default -> '~';
            });
        }
        decoded[1] = new String(chars1).intern();
        char[] chars2 = {};
        for (int index = 0, count = chars2.length; count > index; index++) {
            chars2[index] ^= (switch (index % 5) {
                case 0 -> 'v';
                case 1 -> 11;
                case 2 -> 8;
                case 3 -> 'a';
                default -> '~';
            });
        }
        decoded[2] = new String(chars2).intern();
        char[] chars3 = {};
        for (int index = 0, count = chars3.length; count > index; index++) {
            chars3[index] ^= (switch (index % 5) {
                case 0 -> 'v';
                case 1 -> 11;
                case 2 -> 8;
                case 3 -> 'a';
                default -> '~';
            });
        }
        decoded[3] = new String(chars3).intern();
        strings = decoded;
    }
}

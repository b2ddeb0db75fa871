package com.elrorio.inet.cookie;

/**
 * Event that carries a file name, path, byte count and duration.
 */
public class FileEvent extends Event {

    private String name;
    private String path;
    private long bytes;
    private long duration;

    /**
     * Constructor.
     *
     * @param source event source
     * @param name file name
     * @param path file path
     * @param bytes bytes transferred
     * @param duration duration in milliseconds
     */
    public FileEvent(Object source, String name, String path, long bytes, long duration) {
        super(source);
        this.name = name;
        this.path = path;
        this.bytes = bytes;
        this.duration = duration;
    }

    /**
     * Returns <code>name</code> of the file.
     *
     * @return <code>name</code> of the file.
     */
    public String getName() {
        return name;
    }

    public long getBytes() {
        return bytes;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Returns file path.
     *
     * @return file path
     */
    public String getPath() {
        return path;
    }

    /**
     * Invoked by visitors to handle an event; a <code>null</code> visitor is ignored.
     *
     * @param visitor visits, handles this event
     * @see EventVisitor#handle (FileEvent)
     */
    @Override
    public void accept(EventVisitor visitor) {
        if (visitor == null) return;
        visitor.handle(this);
    }

    @Override
    public String toString() {
        return new StringBuilder()
            .append(strings[3]).append(name)
            .append(strings[0]).append(bytes)
            .append(strings[2]).append(duration)
            .append(strings[1]).append(path)
            .toString();
    }

    private static final String[] strings;

    // Decodes the XOR-masked message fragments.
    static {
        String[] decoded = new String[4];
        char[] chars0 = {};
        for (int index = 0, count = chars0.length; count > index; index++) {
            chars0[index] ^= (switch (index % 5) {
                case 0 -> '~';
                case 1 -> 39;
                case 2 -> '[';
                case 3 -> 'Y';
                default -> 'Z';
            });
        }
        decoded[0] = new String(chars0).intern();
        char[] chars1 = {};
        for (int index = 0, count = chars1.length; count > index; index++) {
            chars1[index] ^= (switch (index % 5) {
                case 0 -> '~';
                case 1 -> 39;
                case 2 -> '[';
                case 3 -> 'Y';
                default -> 'Z';
            });
        }
        decoded[1] = new String(chars1).intern();
        char[] chars2 = {};
        for (int index = 0, count = chars2.length; count > index; index++) {
            chars2[index] ^= (switch (index % 5) {
                case 0 -> '~';
                case 1 -> 39;
                case 2 -> '[';
                case 3 -> 'Y';
                default -> 'Z';
            });
        }
        decoded[2] = new String(chars2).intern();
        char[] chars3 = {};
        for (int index = 0, count = chars3.length; count > index; index++) {
            chars3[index] ^= (switch (index % 5) {
                case 0 -> '~';
                case 1 -> 39;
                case 2 -> '[';
                case 3 -> 'Y';
                default -> 'Z';
            });
        }
        decoded[3] = new String(chars3).intern();
        strings = decoded;
    }
}

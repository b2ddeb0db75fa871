package com.elrorio.inet.cookie;

/**
 * Event that carries a name, a path, a type and start and end values.
 */
public class ProgressEvent extends Event {

    public static final int TYPE_UPLOAD = 0;
    public static final int TYPE_DOWNLOAD = 1;

    private String name;
    private String path;
    private long start;
    private long end;

    private int type;
    
    /**
     * Constructor.
     *
     * @param source progress origin
     * @param name progress name	
     * @param path progress path
     * @param type progress type	
     * @param start start value
     * @param end end value
     */
    public ProgressEvent(Object source, String name, String path, int type, long start, long end) {
        super(source);
        this.name       = name;
        this.path       = path;
        this.type       = type;
        this.start      = start;
        this.end        = end;
    }

    /**
     * Returns progress type.
     *
     * @return progress type
     */
    public int getType() {
        return type;
    }

    /**
     * Returns progress name.
     *
     * @return progress name
     */
    public String getName() {
        return name;
    }

    /**
     * Returns <code>path</code> of the progress file.
     *
     * @return <code>path</code> of the progress file.
     */
    public String getPath() {
        return path;
    }

    /**
     * Returns start value.
     *
     * @return start value
     */
    public long getStart() {
        return start;
    }

    /**
     * Returns end value.
     *
     * @return end value
     */
    public long getEnd() {
        return end;
    }

    /**
     * Invoked by visitors to handle an event; a <code>null</code> visitor is ignored.
     *
     * @param visitor visits, handles this event
     * @see EventVisitor#handle (ProgressEvent)
     */
    @Override
    public void accept(EventVisitor visitor) {
        if (visitor == null) return;
        visitor.handle(this);
    }
}

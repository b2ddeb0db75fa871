/*
 * Carries a command operand and the directory current at that time to event visitors; both are
 * fixed at construction.
 */
package com.elrorio.inet.cookie;

/**
 * Event that carries a command operand and the current directory.
 */
public class QuoteEvent extends Event {

    private String operand;
    private String directory;

    /**
     * Constructor.
     *
     * @param source event source
     * @param operand event operand
     * @param directory event directory
     */
    public QuoteEvent(Object source, String operand, String directory) {
        super(source);
        this.operand = operand;
        this.directory = directory;
    }

    /**
     * Returns the operand.
     *
     * @return the operand
     */
    public String getOperand() {
        return operand;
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
     * Implements visitor pattern for events; a <code>null</code> visitor is ignored.
     *
     * @param visitor event visitor
     */
    @Override
    public void accept(EventVisitor visitor) {
        if (visitor == null) return;
        // Here this is typed QuoteEvent, so the visitor's QuoteEvent overload of handle is chosen,
        // also for subclasses such as TypeEvent that inherit accept.
        visitor.handle(this);
    }
}

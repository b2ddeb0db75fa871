package com.elrorio.inet.cookie;

import java.util.Enumeration;

/**
 * Event that carries an enumeration of entries.
 */
public class EntriesEvent extends Event {

    private Enumeration entries;

    /**
     * Constructor.
     *
     * @param source entries source
     * @param entries entries list
     */
    public EntriesEvent(Object source, Enumeration entries) {
        super(source);
        this.entries = entries;
    }

    /**
     * Returns the entries.
     *
     * @return {@link Enumeration entries}
     */
    public Enumeration getEntries() {
        return entries;
    }

	@Override
	public void accept(EventVisitor visitor) {
        if (visitor == null) return;
        visitor.handle(this);
    }
}

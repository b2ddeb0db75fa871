/*
 * A QuoteEvent subtype for a transfer type that was sent; it inherits accept, so visitors receive
 * it through their QuoteEvent handler.
 */
package com.elrorio.inet.cookie;

/**
 * Event fired when the transfer type is sent.
 */
public class TypeEvent extends QuoteEvent {

    /**
     * Constructor.
     *
     * @param source event source
     * @param operand event operand
     * @param directory event directory
     */
    public TypeEvent(Object source, String operand, String directory) {
        super(source, operand, directory);
    }
}

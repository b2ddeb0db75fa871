/*
 * Declares one setter; implementers decide how the limit applies.
 */
package app.config.pairs;

/** A method with a depth limit. */
public interface PairSource {
    void setLimit(int limit);
}

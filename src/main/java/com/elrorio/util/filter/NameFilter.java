/*
 * A single-method predicate that decides whether a name passes.
 */
package com.elrorio.util.filter;

public interface NameFilter
{
    public boolean accept(String name);
}

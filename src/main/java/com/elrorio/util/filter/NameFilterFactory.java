/*
 * Builds a NameFilter from a mask string; creating one may throw any exception.
 */
package com.elrorio.util.filter;

public interface NameFilterFactory
{
    public NameFilter create(String mask) throws Exception;
}

package com.elrorio.util.filter;

/**
 * Accepts every name.
 */
public class DefaultNameFilter implements NameFilter
{
    public boolean accept(String name)
    {
        return true;
    }
}

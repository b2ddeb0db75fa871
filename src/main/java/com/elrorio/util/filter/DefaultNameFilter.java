/*
 * A name filter that accepts every name, null included, since it never reads its argument.
 */
package com.elrorio.util.filter;

public class DefaultNameFilter implements NameFilter
{
    public boolean accept(String name)
    {
        return true;
    }
}

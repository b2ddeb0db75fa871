/*
 * Creates name filters that test each name against one mask through
 * DirectoryWalker.matchesPattern; each returned anonymous filter captures its mask.
 */
package com.elrorio.util.filter;

import com.elrorio.filewalk.DirectoryWalker;

public class MaskFilterFactory implements NameFilterFactory
{
    public NameFilter create(final String mask)
    {
        return new NameFilter() {
            public boolean accept(String name)
            {
                return DirectoryWalker.matchesPattern(mask, name);
            }
        };
    }
}

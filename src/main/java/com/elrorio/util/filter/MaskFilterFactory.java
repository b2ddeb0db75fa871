package com.elrorio.util.filter;

import com.elrorio.filewalk.DirectoryWalker;

/**
 * Makes filters for masks with the wildcards <code>*</code> and <code>?</code>
 * and <code>|</code> between alternatives, matched as DirectoryWalker matches.
 */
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

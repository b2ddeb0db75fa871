/*
 * Adapts a string name filter to RemoteFileFilter, testing only each file's name and never its
 * path.
 */
package com.elrorio.inet.file;

import com.elrorio.util.Strings;
import com.elrorio.util.filter.DefaultNameFilter;
import com.elrorio.util.filter.MaskFilterFactory;

/**
 * Accepts the files whose name matches a mask; an empty mask accepts every file.
 */
public class NameFilter implements RemoteFileFilter {
    /**
     * Fully qualified because it shares its simple name with this class.
     */
    private final com.elrorio.util.filter.NameFilter filter;

    public NameFilter(String mask) {
        filter = Strings.isNotEmpty(mask) ? new MaskFilterFactory().create(mask) : new DefaultNameFilter();
    }

    public boolean accept(RemoteFile file) {
        return filter.accept(file.getFilename());
    }
}

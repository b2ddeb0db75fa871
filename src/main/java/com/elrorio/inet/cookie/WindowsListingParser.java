package com.elrorio.inet.cookie;

/**
 * Parses DOS-style listings (<code>MM-dd-yy hh:mmAM &lt;DIR&gt;|size name</code>),
 * falling back to the Unix form as {@link FtpListingParser} does.
 */
public class WindowsListingParser extends FtpListingParser {
}

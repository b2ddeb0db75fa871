package com.elrorio.inet.cookie;

/** Parses DOS-style listings, as FtpListingParser does. */
public class WindowsListingParser extends FtpListingParser {
}

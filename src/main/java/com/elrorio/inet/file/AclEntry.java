package com.elrorio.inet.file;

/**
 * An entry of a file's access control list.
 */
public class AclEntry {
}

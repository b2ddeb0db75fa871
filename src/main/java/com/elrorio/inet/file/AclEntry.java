/*
 * Access-control entry type that RemoteFile.getAcl and setAcl exchange as arrays.
 */
package com.elrorio.inet.file;

public class AclEntry {
}

/*
 * Lets callers poll an implementer for an Exception through one method.
 */
package com.elrorio.filewalk;

public interface ErrorSupplier{
public Exception pollError();
}

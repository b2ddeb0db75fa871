/*
 * Declares a single no-argument callback method, onEvent, for implementers to define.
 */
package com.elrorio.filewalk;

public interface Listener{
public void onEvent();
}

/*
 * Declares one no-argument callback, refresh, for implementers to supply.
 */
package com.elrorio.ftpapplet;

public interface Refreshable {
    void refresh();
}

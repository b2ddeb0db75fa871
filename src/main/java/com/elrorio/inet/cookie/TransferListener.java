package com.elrorio.inet.cookie;

import java.util.EventListener;

/**
 * Used to receive notifications when files get transferred between two endpoints.
 * <p>You should implement {@link TransferStartedEvent transfer started event}, {@link TransferCompletedEvent
 * transfer completed event} and {@link TransferFailedEvent transfer failed event} handling.
 *
 * @see TransferStartedEvent
 * @see TransferCompletedEvent
 * @see TransferFailedEvent
 */
public interface TransferListener extends EventListener {

    /**
     * Called when transfer started.
     *
     * @param event transfer event
     */
    void handle(TransferStartedEvent event);

    /**
     * Called when transfer completed.
     *
     * @param event transferred event
     */
    void handle(TransferCompletedEvent event);

    /**
     * Called when transfer failed.
     *
     * @param event transferred event
     */
    void handle(TransferFailedEvent event);
}

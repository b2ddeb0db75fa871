package com.elrorio.inet.cookie;

import java.util.EventListener;

/**
 * Visits and handles events of this package.
 */
public interface EventVisitor extends EventListener {

    /**
     * Handles {@link ListingEvent listing event}.
     *
     * @param event listing event
     */
    void handle(ListingEvent event);

    /**
     * Handles {@link QuoteEvent quote event}.
     *
     * @param event quote event
     */
    void handle(QuoteEvent event);

    /**
     * Handles {@link CloseEvent close event}.
     *
     * @param event close event
     */
    void handle(CloseEvent event);

    /**
     * Handles {@link DirectoryEvent directory event}.
     *
     * @param event directory event
     */
    void handle(DirectoryEvent event);

    /**
     * Handles {@link ConnectEvent connect event}.
     *
     * @param event connect event
     */
    void handle(ConnectEvent event);

    /**
     * Handles {@link StatusEvent status event}.
     *
     * @param event status event
     */
    void handle(StatusEvent event);

    /**
     * Handles {@link TransferErrorEvent transfer error event}.
     *
     * @param event transfer error event
     */
    void handle(TransferErrorEvent event);

    /**
     * Handles {@link FileEvent file event}.
     *
     * @param event file event
     */
    void handle(FileEvent event);

    /**
     * Handles {@link TransferEvent transfer event}.
     *
     * @param event transfer event
     */
    void handle(TransferEvent event);

    /**
     * Handles {@link ProgressEvent progress event}.
     *
     * @param event progress event
     */
    void handle(ProgressEvent event);

    /**
     * Handles {@link EntriesEvent entries event}.
     *
     * @param event entries event
     */
    void handle(EntriesEvent event);

    /**
     * Handles {@link CommandEvent command event}.
     *
     * @param event command event
     */
    void handle(CommandEvent event);

    /**
     * Handles {@link PathEvent path event}.
     *
     * @param event path event
     */
    void handle(PathEvent event);

    /**
     * Handles {@link ReplyEvent reply event}.
     *
     * @param event reply event
     */
    void handle(ReplyEvent event);
}

package com.elrorio.filewalk;

/**
 * Logging level of the transport settings.
 */
public final class LoggerLevel
{
    public static final LoggerLevel DEFAULT = new LoggerLevel();

    private LoggerLevel()
    {
    }
}

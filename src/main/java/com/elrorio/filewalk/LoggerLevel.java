/*
 * One shared instance, DEFAULT; the private constructor allows no other.
 */
package com.elrorio.filewalk;

public final class LoggerLevel
{
    public static final LoggerLevel DEFAULT = new LoggerLevel();

    private LoggerLevel()
    {
    }
}

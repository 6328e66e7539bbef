/*
 * Filters messages by an integer level against one static limit that every caller shares; each
 * overload ends in log(int, String), which prints to System.out when the level reaches the limit
 * or debug mode is on.
 */
package com.rsa.authagent.authapi.logger;

/**
 * Writes messages to System.out when their level is at or above the limit,
 * or whatever their level while debug mode is on.
 */
public class LogWriter
{
    private static int limit = LogLevel.DEFAULT_LEVEL;

    public static void setLimit(final int newLimit)
    {
        limit = newLimit;
    }

    public static int getLimit()
    {
        return limit;
    }

    public static void log(final int level, final String msg)
    {
        // With the limit at 30000, a level-20000 message is dropped and a level-30000 one prints,
        // unless DebugFlags.flag is non-zero.
        if (level >= limit || DebugFlags.flag != 0)
        {
            System.out.println(msg);
        }
    }

    public static void log(final String msg)
    {
        log(LogLevel.DEFAULT_LEVEL, msg);
    }

    public static void log(final int level, final int value)
    {
        log(level, String.valueOf(value));
    }

    public static void log(final int value)
    {
        log(LogLevel.DEFAULT_LEVEL, value);
    }

    public static void logTagged(final String msg)
    {
        // Prints as "[30000] msg", the tag being the level itself.
        log(LogLevel.ALTERNATE_LEVEL, "[" + LogLevel.ALTERNATE_LEVEL + "] " + msg);
    }

    public static void logLine(final String msg)
    {
        log(40000, msg);
    }

    public static void logSingle(final String msg)
    {
        log(50000, msg);
    }

    public static void enableDebug()
    {
        DebugFlags.flag = 1;
    }

    public static void reset()
    {
        // Clears both the limit and debug mode, undoing setLimit and enableDebug.
        limit = LogLevel.DEFAULT_LEVEL;
        DebugFlags.flag = 0;
    }
}

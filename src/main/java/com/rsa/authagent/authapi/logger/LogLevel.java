package com.rsa.authagent.authapi.logger;

/**
 * Message levels: a higher level is more severe.
 */
public class LogLevel
{
    /** The level of {@link LogWriter#log(String)} and the default limit. */
    public static final int DEFAULT_LEVEL = 20000;
    /** The level of {@link LogWriter#logTagged(String)}. */
    public static final int ALTERNATE_LEVEL = 30000;
}

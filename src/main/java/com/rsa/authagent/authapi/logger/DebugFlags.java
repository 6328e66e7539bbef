package com.rsa.authagent.authapi.logger;

public class DebugFlags
{
    /** The default log limit as text. */
    public static final String DEFAULT_LOG_SETTING = "" + LogLevel.DEFAULT_LEVEL;
    /** Non-zero while debug mode is on. */
    public static int flag;
}

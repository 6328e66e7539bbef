package com.rsa.authagent.authapi.logger;

/** Test helper: counts runs of LoggerLevelTest.testAllLevels made in debug mode. */
public class TestCounter
{
    public static int count;
}

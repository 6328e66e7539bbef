package com.rsa.authagent.authapi.config;

/**
 * Holds the path of the last properties file that loaded.
 */
public class PathStore
{
    private String path;

    public PathStore(final String path)
    {
        this.path = path;
    }

    public synchronized String getPath()
    {
        return path;
    }

    public synchronized void setPath(final String path)
    {
        this.path = path;
    }
}

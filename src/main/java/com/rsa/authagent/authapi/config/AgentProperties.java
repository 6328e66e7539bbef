/*
 * Builds a layered agent configuration held entirely in the inherited defaults table, in a fixed
 * order: built-in key/value pairs first, then matching keys from a properties file, then matching
 * keys from JVM system properties, each later layer overwriting the earlier one. Only keys named
 * in DEFAULT_PROPERTY_PAIRS are ever taken from the file or the system properties, and blank
 * values never overwrite. A static PathStore, shared by every instance, remembers the last file
 * that loaded successfully, and the no-argument constructor reuses it. The class also reads a
 * version attribute from a JAR manifest, and two private helpers turn its masked literals into
 * strings.
 */
package com.rsa.authagent.authapi.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;
import java.util.jar.Manifest;

import com.rsa.authagent.authapi.logger.DebugFlags;

public class AgentProperties extends Properties implements PropertySource
{
    public static final String DEFAULT_PROPERTIES;
    public static final String DEFAULT_LOG_FILE;
    public static final String DEFAULT_DEBUG_FILE;
    public static final String DEFAULT_SDCONF;
    public static final String DEFAULT_SDSTATUS;
    public static final String DEFAULT_SDOPTS;
    public static final String FILE_TYPE;
    public static final String JDBC_TYPE;
    private static final String DEFAULT_AUTHAGENT_SETTING;
    public static final String DEFAULT_SERVER_EXCHANGE_INITIAL_TIMEOUT;
    public static final String DEFAULT_SERVER_EXCHANGE_TIMEOUT_INCREMENT;
    public static final String DEFAULT_SERVER_EXCHANGE_TIMEOUT_OFFSET;
    /**
     * Each row is a key followed by its built-in value; row order matters only in that a later row
     * with the same key replaces an earlier one in loadDefaults.
     */
    private static final String[][] DEFAULT_PROPERTY_PAIRS;
    static
    {
        DEFAULT_PROPERTIES = AgentProperties.xorToString(xorToChars(""));
        DEFAULT_LOG_FILE = AgentProperties.xorToString(xorToChars(""));
        DEFAULT_DEBUG_FILE = AgentProperties.xorToString(xorToChars(""));
        DEFAULT_SDCONF = AgentProperties.xorToString(xorToChars(""));
        DEFAULT_SDSTATUS = AgentProperties.xorToString(xorToChars(""));
        DEFAULT_SDOPTS = AgentProperties.xorToString(xorToChars(""));
        FILE_TYPE = AgentProperties.xorToString(xorToChars(""));
        JDBC_TYPE = AgentProperties.xorToString(xorToChars(""));
        DEFAULT_AUTHAGENT_SETTING = AgentProperties.xorToString(xorToChars(""));
        DEFAULT_SERVER_EXCHANGE_INITIAL_TIMEOUT = AgentProperties.xorToString(xorToChars(""));
        DEFAULT_SERVER_EXCHANGE_TIMEOUT_INCREMENT = AgentProperties.xorToString(xorToChars(""));
        DEFAULT_SERVER_EXCHANGE_TIMEOUT_OFFSET = AgentProperties.xorToString(xorToChars(""));
        // Rows with a null or blank value after trimming, such as the literal empty string row,
        // still register their key for the file and system-property passes but add no built-in
        // default.
        DEFAULT_PROPERTY_PAIRS = new String[][] {
            new String[] { AgentProperties.xorToString(xorToChars("")), AgentProperties.FILE_TYPE },
            new String[] { AgentProperties.xorToString(xorToChars("")), AgentProperties.DEFAULT_SDCONF },
            new String[] { AgentProperties.xorToString(xorToChars("")), AgentProperties.FILE_TYPE },
            new String[] { AgentProperties.xorToString(xorToChars("")), AgentProperties.DEFAULT_SDSTATUS },
            new String[] { AgentProperties.xorToString(xorToChars("")), AgentProperties.FILE_TYPE },
            new String[] { AgentProperties.xorToString(xorToChars("")), AgentProperties.DEFAULT_SDOPTS },
            new String[] { AgentProperties.xorToString(xorToChars("")), AgentProperties.FILE_TYPE },
            new String[] { AgentProperties.xorToString(xorToChars("")), AgentProperties.DEFAULT_AUTHAGENT_SETTING },
            new String[] { AgentProperties.xorToString(xorToChars("")), "" },
            new String[] { AgentProperties.xorToString(xorToChars("")), AgentProperties.xorToString(xorToChars("")) },
            new String[] { AgentProperties.xorToString(xorToChars("")), AgentProperties.xorToString(xorToChars("")) },
            new String[] { AgentProperties.xorToString(xorToChars("")), AgentProperties.DEFAULT_LOG_FILE },
            new String[] { AgentProperties.xorToString(xorToChars("")), DebugFlags.DEFAULT_LOG_SETTING },
            new String[] { AgentProperties.xorToString(xorToChars("")), AgentProperties.xorToString(xorToChars("")) },
            new String[] { AgentProperties.xorToString(xorToChars("")), AgentProperties.xorToString(xorToChars("")) },
            new String[] { AgentProperties.xorToString(xorToChars("")), AgentProperties.xorToString(xorToChars("")) },
            new String[] { AgentProperties.xorToString(xorToChars("")), AgentProperties.xorToString(xorToChars("")) },
            new String[] { AgentProperties.xorToString(xorToChars("")), AgentProperties.DEFAULT_DEBUG_FILE },
            new String[] { AgentProperties.xorToString(xorToChars("")), AgentProperties.xorToString(xorToChars("")) },
            new String[] { AgentProperties.xorToString(xorToChars("")), AgentProperties.xorToString(xorToChars("")) },
            new String[] { AgentProperties.xorToString(xorToChars("")), AgentProperties.xorToString(xorToChars("")) },
            new String[] { AgentProperties.xorToString(xorToChars("")), AgentProperties.xorToString(xorToChars("")) },
            new String[] { AgentProperties.xorToString(xorToChars("")), AgentProperties.xorToString(xorToChars("")) },
            new String[] { AgentProperties.xorToString(xorToChars("")), AgentProperties.DEFAULT_SERVER_EXCHANGE_INITIAL_TIMEOUT },
            new String[] { AgentProperties.xorToString(xorToChars("")), AgentProperties.DEFAULT_SERVER_EXCHANGE_TIMEOUT_INCREMENT },
            new String[] { AgentProperties.xorToString(xorToChars("")), AgentProperties.DEFAULT_SERVER_EXCHANGE_TIMEOUT_OFFSET } };
    }
    /**
     * Shared by every instance; written only after a file loads, so it keeps the last good path.
     */
    private static PathStore pathStore;
    public static int counter;
    /**
     * Holds the URL prefix, the URL suffix and the manifest attribute name, in that order, for
     * getAPIVersion.
     */
    private static final String[] apiVersionParts;
    static
    {
        pathStore = new PathStore(null);
        apiVersionParts = new String[] { AgentProperties.xorToString(xorToChars("")), AgentProperties.xorToString(xorToChars("")), AgentProperties.xorToString(xorToChars("")) };
    }
    /**
     * Reuses whatever path the most recent successful load stored, so results depend on earlier
     * instances in the same JVM.
     */
    public AgentProperties()
    {
        this(pathStore.getPath());
    }
    public AgentProperties(final String pathProps)
    {
        // A fresh defaults table is needed before any loader runs, because all three loaders write
        // into it rather than into this table.
        defaults = new Properties();
        loadDefaults(AgentProperties.DEFAULT_PROPERTY_PAIRS);
        // The file pass must follow the built-ins and precede system properties so that system
        // properties win over the file, and the file wins over the built-ins.
        loadPropertiesFile(pathProps);
        loadSystemProperties();
    }
    /**
     * Returns the manifest attribute value, null when the manifest lacks that attribute, or an
     * empty string when the URL cannot be built or read.
     */
    public String getAPIVersion()
    {
        final String location = getClass().getProtectionDomain().getCodeSource().getLocation().toString();
        try
        {
            // The code source location is wrapped between the stored prefix and suffix to address
            // the manifest inside the archive this class was loaded from.
            final URL url = new URL(AgentProperties.apiVersionParts[0] + location + AgentProperties.apiVersionParts[1]);
            final InputStream manifestStream = url.openStream();
            try
            {
                return new Manifest(manifestStream).getMainAttributes().getValue(AgentProperties.apiVersionParts[2]);
            }
            finally
            {
                // Closing in finally releases the stream whether Manifest parsing succeeds or
                // throws.
                manifestStream.close();
            }
        }
        catch (MalformedURLException e)
        {
            return "";
        }
        catch (IOException e)
        {
            return "";
        }
    }
    /**
     * Reads the shared static path, not anything specific to this instance.
     */
    public String getPathProps()
    {
        return AgentProperties.pathStore.getPath();
    }
    /**
     * Copies each usable pair into defaults, trimming both sides and skipping rows shorter than
     * two entries, null keys or values, and keys or values that are blank after trimming.
     */
    private void loadDefaults(final String[][] defaultPropertyPairs)
    {
        if (defaultPropertyPairs == null || defaultPropertyPairs.length == 0)
        {
            return;
        }
        for (int i = 0; i < defaultPropertyPairs.length; ++i)
        {
            if (defaultPropertyPairs[i].length >= 2)
            {
                final String key = defaultPropertyPairs[i][0];
                final String value = defaultPropertyPairs[i][1];
                if (key != null)
                {
                    if (value != null)
                    {
                        final String trimmedKey = key.trim();
                        final String trimmedValue = value.trim();
                        if (trimmedKey.length() != 0)
                        {
                            if (trimmedValue.length() != 0)
                            {
                                defaults.setProperty(trimmedKey, trimmedValue);
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Overlays file values onto defaults; on any failure it returns early, leaving the built-ins
     * in place and the stored path unchanged.
     */
    private void loadPropertiesFile(final String pathProps)
    {
        String filename;
        // A null or empty argument falls back to the default file name, resolved against the
        // working directory.
        if (pathProps == null || pathProps.length() == 0)
        {
            filename = AgentProperties.DEFAULT_PROPERTIES;
        }
        else
        {
            filename = pathProps;
        }
        final Properties fileProperties = new Properties();
        File f;
        try
        {
            f = new File(filename);
            // A directory argument means the default file name inside it; for example, an existing
            // directory named conf leads to reading conf joined with that name.
            if (f.isDirectory())
            {
                f = new File(f, AgentProperties.DEFAULT_PROPERTIES);
            }
        }
        catch (NullPointerException e)
        {
            return;
        }
        catch (SecurityException e)
        {
            return;
        }
        // A missing or unreadable file ends the pass silently, so construction still continues
        // with system properties.
        FileInputStream propertiesStream;
        try
        {
            propertiesStream = new FileInputStream(f);
        }
        catch (FileNotFoundException e)
        {
            return;
        }
        try
        {
            fileProperties.load(propertiesStream);
            propertiesStream.close();
        }
        catch (IOException e)
        {
            // The stream is closed on the failure path too, and a second close error is ignored
            // because the method is already giving up.
            try
            {
                propertiesStream.close();
            }
            catch (IOException ignored)
            {
            }
            return;
        }
        // The stored value is filename, not f, so for a directory argument the directory itself is
        // remembered and later resolved again the same way.
        synchronized (AgentProperties.pathStore)
        {
            AgentProperties.pathStore.setPath(filename);
        }
        // Keys present in the file but not in DEFAULT_PROPERTY_PAIRS are read but never copied.
        for (int i = 0; i < AgentProperties.DEFAULT_PROPERTY_PAIRS.length; ++i)
        {
            final String key = AgentProperties.DEFAULT_PROPERTY_PAIRS[i][0];
            if (key != null)
            {
                final String trimmedKey = key.trim();
                if (trimmedKey.length() != 0)
                {
                    final String value = fileProperties.getProperty(trimmedKey);
                    if (value != null)
                    {
                        final String trimmedValue = value.trim();
                        // A key set to only whitespace in the file leaves the earlier default in
                        // place rather than clearing it.
                        if (trimmedValue.length() != 0)
                        {
                            defaults.setProperty(trimmedKey, trimmedValue);
                        }
                    }
                }
            }
        }
    }
    private void loadSystemProperties()
    {
        final Properties systemProperties = System.getProperties();
        // Wrapping the system properties as defaults lets getProperty see them while returning
        // only String values.
        final Properties propsCopy = new Properties(systemProperties);
        for (int i = 0; i < AgentProperties.DEFAULT_PROPERTY_PAIRS.length; ++i)
        {
            final String key = AgentProperties.DEFAULT_PROPERTY_PAIRS[i][0];
            if (key != null)
            {
                final String trimmedKey = key.trim();
                if (trimmedKey.length() != 0)
                {
                    // Same filtering as the file pass: only known keys, and blank values do not
                    // overwrite.
                    final String value = propsCopy.getProperty(trimmedKey);
                    if (value != null)
                    {
                        final String trimmedValue = value.trim();
                        if (trimmedValue.length() != 0)
                        {
                            defaults.setProperty(trimmedKey, trimmedValue);
                        }
                    }
                }
            }
        }
    }
    // First step of decoding the obfuscated string constants: single characters get an extra mask.
    private static char[] xorToChars(String value) {
        char[] ca = value.toCharArray();
        // Only a one-character input is changed here, so such a value is masked twice in total:
        // with 0x19 here and with the position-zero key value in xorToString.
        if (ca.length < 2) {
            if (ca.length != 0) {
                ca[0] ^= 0x19;
            }
        }
        return ca;
    }
    // Second step: every character is masked with a repeating five-value key.
    private static String xorToString(char[] ca) {
        // Works in place on the given array; applying the same masks twice restores the input,
        // since XOR with a fixed value is its own inverse.
        for (int cnt = 0, pos = ca.length; cnt < pos; ++cnt) {
            final char c = ca[cnt];
            int m = 0;
            // The mask cycles with period five, so position 5 uses the same value as position 0,
            // position 6 the same as position 1, and so on.
            switch (cnt % 5) {
                case 0: {
                    m = 92;
                    break;
                }
                case 1: {
                    m = 84;
                    break;
                }
                case 2: {
                    m = 21;
                    break;
                }
                case 3: {
                    m = 93;
                    break;
                }
                default: {
                    m = 25;
                    break;
                }
            }
            ca[cnt] = (char)(c ^ m);
        }
        // Interning makes equal decoded constants share one String instance.
        return new String(ca).intern();
    }
}

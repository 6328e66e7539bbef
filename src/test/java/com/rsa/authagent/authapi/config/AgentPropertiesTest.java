/*
 * Drives AgentProperties through JUnit 3 tests: listing the merged values from the stored or a
 * given path, checking the manifest version against an expected string, and checking that the
 * shared path changes only after a file actually loads. The tests share the static path in
 * AgentProperties, so a test that loads a file changes what later no-argument constructions read.
 */
package com.rsa.authagent.authapi.config;

import java.io.File;
import java.io.IOException;

import junit.framework.TestCase;

public class AgentPropertiesTest extends TestCase
{
    private static final String[] testArgs;
    static
    {
        testArgs = new String[] { xorToString(xorToChars("")), xorToString(xorToChars("")) };
    }
    public AgentPropertiesTest(final String s)
    {
        super(s);
    }
    public void testListDefaults()
    {
        // Prints the merged values to standard output without asserting anything.
        final AgentProperties testObj = new AgentProperties();
        testObj.list(System.out);
    }
    public void testListFromPath()
    {
        final AgentProperties testObj = new AgentProperties(AgentPropertiesTest.testArgs[0]);
        testObj.list(System.out);
    }
    /**
     * Passes only when the code runs from an archive whose manifest holds the expected version
     * value.
     */
    public void testApiVersion()
    {
        final AgentProperties testObj = new AgentProperties();
        final String expected = AgentPropertiesTest.testArgs[1];
        final String actual = testObj.getAPIVersion();
        assertEquals(expected, actual);
    }
    public void testPathStoredOnlyWhenFileLoads() throws IOException
    {
        // An empty temporary file still loads as an empty properties set, so its path is stored.
        final File file = File.createTempFile("agent", ".properties");
        file.deleteOnExit();
        new AgentProperties(file.getPath());
        assertEquals(file.getPath(), new AgentProperties().getPathProps());
        // The missing file fails to open, so the path stored by the previous load must remain.
        new AgentProperties(file.getPath() + ".missing");
        assertEquals(file.getPath(), new AgentProperties().getPathProps());
    }
    // Decodes the obfuscated test strings with a repeating five-value key.
    private static char[] xorToChars(String value) {
        char[] ca = value.toCharArray();
        // Each character is masked by its position modulo five, with the five mask values cycling
        // from position 0 onward.
        for (int cnt = 0, pos = ca.length; cnt < pos; ++cnt) {
            final char c = ca[cnt];
            int m = 0;
            switch (cnt % 5) {
                case 0: {
                    m = 80;
                    break;
                }
                case 1: {
                    m = 126;
                    break;
                }
                case 2: {
                    m = 54;
                    break;
                }
                case 3: {
                    m = 4;
                    break;
                }
                default: {
                    m = 83;
                    break;
                }
            }
            ca[cnt] = (char)(c ^ m);
        }
        return ca;
    }
    /**
     * No masking happens here; this only wraps and interns the chars that xorToChars has already
     * masked.
     */
    private static String xorToString(char[] ca) {
        return new String(ca).intern();
    }
}

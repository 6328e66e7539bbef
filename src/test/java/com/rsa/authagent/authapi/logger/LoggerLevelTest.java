/*
 * Exercises LogWriter's level limit and debug mode through JUnit 3 test methods. Most tests call
 * the static logging methods and pass as long as no exception escapes, while the two capture tests
 * redirect System.out to compare exactly what gets printed. LogWriter's limit and debug state are
 * static and shared across tests, so several tests call reset or set the limit back to
 * LogLevel.DEFAULT_LEVEL. Message texts come from the strings table, built once at class load by
 * passing each literal through xorChars and then decodeString.
 */
package com.rsa.authagent.authapi.logger;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import junit.framework.Assert;
import junit.framework.TestCase;

public class LoggerLevelTest extends TestCase {
	/**
	 * Tests pick entries by index, and the index order in the tests does not follow the array
	 * order, so edit an entry by its index.
	 */
	private static final String[] strings = {
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars(""))
	};

	static {
		// Runs once when the class loads, before any test, so this line is written under whatever
		// limit LogWriter holds at that moment.
		LogWriter.log(decodeString(xorChars("")) + LogWriter.class.getName() + "");
	}

	/**
	 * Create the test case
	 *
	 * @param testName name of the test case
	 */
	public LoggerLevelTest(String testName) {
		super(testName);
	}

	public void testLimitFiftyThousand() {
		final int newLimit = 50000;
		LogWriter.setLimit(newLimit);
		Assert.assertEquals(newLimit, LogWriter.getLimit());
		LogWriter.log(40000, strings[1]);
		LogWriter.log(50000, strings[0]);
		// Restores the shared limit so later tests start from the default.
		LogWriter.setLimit(LogLevel.DEFAULT_LEVEL);
	}

	public void testMaxValue() {
		final int newLimit = Integer.MAX_VALUE;
		LogWriter.setLimit(newLimit);
		Assert.assertEquals(newLimit, LogWriter.getLimit());
		LogWriter.log(strings[2]);
		LogWriter.setLimit(LogLevel.DEFAULT_LEVEL);
	}

	public void testLimit30000() {
		LogWriter.log(30000, strings[18]);
	}

	public void testDefaultLevel() {
		LogWriter.reset();
		LogWriter.log(LogLevel.DEFAULT_LEVEL);
		LogWriter.log(strings[3]);
	}

	public void testTaggedMessage() {
		String tagName = strings[20];
		LogWriter.reset();
		LogWriter.log(LogLevel.ALTERNATE_LEVEL);
		LogWriter.log(strings[21] + tagName + strings[19]);
	}

	public void testLevelTen() {
		LogWriter.log(strings[5]);
		LogWriter.log(10000, strings[4]);
	}

	public void testLevelNinetyNine() {
		LogWriter.log(20000, 99);
	}

	public void testSingleMessage() {
		LogWriter.reset();
		LogWriter.log(strings[6]);
	}

	public void testDebugMode() {

		LogWriter.enableDebug();
		LogWriter.log(strings[22]);
	}

	public void testEmpty(){
	}

	public void testLimitFiltersByLevel() {
		LogWriter.reset();
		LogWriter.setLimit(30000);
		// A message below the limit is expected to print nothing and one exactly at the limit to
		// print, so the limit is treated as inclusive.
		assertEquals("", captureLog(20000, "below"));
		assertEquals("at" + EOL, captureLog(30000, "at"));
		LogWriter.reset();
	}

	public void testDebugWritesBelowLimitUntilReset() {
		LogWriter.setLimit(30000);
		LogWriter.enableDebug();
		assertEquals("below" + EOL, captureLog(10000, "below"));
		// reset is expected to clear both the debug flag and the limit, so the same level-10000
		// message that printed above prints nothing afterwards.
		LogWriter.reset();
		assertEquals(LogLevel.DEFAULT_LEVEL, LogWriter.getLimit());
		assertEquals(0, DebugFlags.flag);
		assertEquals("", captureLog(10000, "below"));
	}

	/**
	 * The capture assertions expect each logged line to end with the platform line separator.
	 */
	private static final String EOL = System.getProperty("line.separator");

	private static String captureLog(final int level, final String msg) {
		final PrintStream out = System.out;
		final ByteArrayOutputStream captured = new ByteArrayOutputStream();
		// Autoflush ensures println output reaches the buffer before toString reads it.
		System.setOut(new PrintStream(captured, true));
		try {
			LogWriter.log(level, msg);
		} finally {
			// Restored in finally so a throwing log call cannot leave System.out pointing at the
			// buffer for later tests.
			System.setOut(out);
		}
		// Converts with the platform default charset, matching the PrintStream created above.
		return captured.toString();
	}

	public void testAllLevels() {
		// Each step raises the limit and then calls the log variants with no assertions, so this
		// test fails only if one of them throws.
		LogWriter.setLimit(10000);
		LogWriter.log(strings[17]);
		LogWriter.log(10000, strings[13]);

		LogWriter.setLimit(20000);
		LogWriter.log(10000, strings[10]);
		LogWriter.log(strings[12]);

		LogWriter.setLimit(30000);
		LogWriter.log(strings[8]);
		LogWriter.logTagged(strings[9]);

		LogWriter.setLimit(40000);
		LogWriter.logTagged(strings[7]);
		LogWriter.logLine(strings[11]);

		LogWriter.setLimit(50000);
		LogWriter.logLine(strings[14]);
		LogWriter.logSingle(strings[15]);

		LogWriter.setLimit(Integer.MAX_VALUE);
		LogWriter.logSingle(strings[16]);

		// TestCounter.count is bumped only when debug mode is still on at the end, for example if
		// testDebugMode ran earlier in the same JVM.
		if (DebugFlags.flag != 0) {
			TestCounter.count++;
		}
	}

	// Only one-character strings get their first character masked here; an empty one is passed through
	private static char[] xorChars(String s) {
		char[] chars = s.toCharArray();

		if (chars.length == 1) {
			chars[0] ^= 0x4e;
		}
		return chars;
	}

	private static String decodeString(char[] encodedChars) {
		// The XOR key depends on i % 5, so the key sequence repeats every five characters, and
		// running the same pass twice restores the input. The array is changed in place.
		for (int i = 0, n = encodedChars.length; i < n; i++) {
			int finalI = i;
			switch (i % 5) {
				case 0:
					encodedChars[finalI] ^= 91;
					break;
				case 1:
					encodedChars[finalI] ^= 42;
					break;
				case 2:
					encodedChars[finalI] ^= 68;
					break;
				case 3:
					encodedChars[finalI] ^= 112;
					break;
				default:
					encodedChars[finalI] ^= 78;
			}
		}
		// intern returns the pooled copy, so equal decoded texts share one String instance.
		return new String(encodedChars).intern();
	}
}

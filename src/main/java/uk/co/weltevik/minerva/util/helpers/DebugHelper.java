/*
 * Turns a throwable's printed stack trace into a list of its lines.
 */
package uk.co.weltevik.minerva.util.helpers;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.List;

public class DebugHelper {

	/**
	 * The lines of the printed stack trace.
	 */
	public static List<String> getStackTraceAsStrings(Throwable throwable) {
		StringWriter writer = new StringWriter();
		throwable.printStackTrace(new PrintWriter(writer));
		// Splitting on "\n" with an optional "\r" gives the same lines under either line
		// separator.
		return Arrays.asList(writer.toString().split("\\r?\\n"));
	}

}

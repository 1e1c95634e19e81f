package uk.co.weltevik.minerva.util;

import java.awt.Component;
import java.io.PrintStream;

import uk.co.weltevik.minerva.util.helpers.CompatibilityMediator;

/**
 * Output of the program. The streams are those in place when the class loads, so redirecting
 * System.out or System.err later does not change them.
 */
public class Logger {

	private static final PrintStream OUT = System.out;
	private static final PrintStream ERR = System.err;

	/**
	 * Debug level; 0 is off. A debug message of level L prints when L is at most this level.
	 */
	private static final int DEBUG_LEVEL = Integer.getInteger("uk.co.weltevik.minerva.debug", 0);

	public static PrintStream out() {
		return OUT;
	}

	public static PrintStream err() {
		return ERR;
	}

	public static boolean isDebugMode() {
		return DEBUG_LEVEL > 0;
	}

	public static void logIfDebug(String message, int level) {
		if (level <= DEBUG_LEVEL) {
			OUT.println(message);
		}
	}

	public static void printThrowableIfDebug(Throwable throwable, int level) {
		if (level <= DEBUG_LEVEL) {
			throwable.printStackTrace(ERR);
		}
	}

	public static Component getTopLevelComponent() {
		return CompatibilityMediator.getTopComponent();
	}

}

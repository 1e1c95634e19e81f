package uk.co.weltevik.minerva.util;

import java.awt.GraphicsEnvironment;

public class Environment {

	/**
	 * True when the JVM has a display.
	 */
	public static boolean isGuiMode() {
		return !GraphicsEnvironment.isHeadless();
	}

}

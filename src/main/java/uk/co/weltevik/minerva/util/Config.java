package uk.co.weltevik.minerva.util;

import java.time.ZoneId;

/**
 * Program-wide settings.
 */
public class Config {

	/**
	 * The zone for timings: the system's.
	 */
	public static final ZoneId TIMEZONE = ZoneId.systemDefault();

	/**
	 * The working directory is the current directory, because the licence files are renamed and
	 * created there by bare name.
	 */
	public static String getDirectoryWorking() {
		return System.getProperty("user.dir");
	}

}

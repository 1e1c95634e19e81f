/*
 * Keeps the settings in one Properties object, loaded from minerva.properties on first use. Later
 * reads and setProperty work on that in-memory copy. storeProperties writes the whole copy back
 * over the file.
 */
package uk.co.weltevik.minerva.util.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import uk.co.weltevik.minerva.util.Config;
import uk.co.weltevik.minerva.util.Logger;

/**
 * The program's settings, read from minerva.properties in the working directory on first use.
 */
public class MinervaProperties {

	private static Properties properties;

	private static File file() {
		return new File(Config.getDirectoryWorking(), "minerva.properties");
	}

	/**
	 * Synchronized so that two threads on first use cannot both create and load the object. A
	 * missing file leaves the settings empty. A read error is printed and keeps whatever loaded
	 * before it.
	 */
	private static synchronized Properties properties() {
		if (properties == null) {
			properties = new Properties();
			if (file().isFile()) {
				try (InputStream in = new FileInputStream(file())) {
					properties.load(in);
				} catch (IOException e) {
					e.printStackTrace(Logger.err());
				}
			}
		}
		return properties;
	}

	public static String getProperty(String key) {
		return properties().getProperty(key);
	}

	/**
	 * Returns defaultValue when the key is absent.
	 */
	public static String getProperty(String key, String defaultValue) {
		return properties().getProperty(key, defaultValue);
	}

	/**
	 * The change reaches the file only through storeProperties.
	 */
	public static void setProperty(String key, String value) {
		properties().setProperty(key, value);
	}

	public static void storeProperties() throws IOException {
		// Opening the file for output truncates it, so the file then holds exactly the current
		// settings.
		try (OutputStream out = new FileOutputStream(file())) {
			properties().store(out, null);
		}
	}

}

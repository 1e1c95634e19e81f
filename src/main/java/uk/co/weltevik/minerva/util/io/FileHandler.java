package uk.co.weltevik.minerva.util.io;

import java.io.File;

public class FileHandler {

	/**
	 * The name less its last extension.
	 */
	public static String removeFileExtension(String name) {
		int dot = name.lastIndexOf('.');
		return dot < 0 ? name : name.substring(0, dot);
	}

	/**
	 * Whether the folder holds a file ending in "." and one of the extensions.
	 */
	public static boolean pathContainsFilesOfExtensions(String path, String[] extensions) {
		String[] names = new File(path).list();
		if (names == null) {
			return false;
		}
		for (String name : names) {
			for (String extension : extensions) {
				if (name.endsWith("." + extension)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The extensions of the model files that the engine opens.
	 */
	public static String[] getModelExtensionsToOpen() {
		return new String[] { "model" };
	}

}

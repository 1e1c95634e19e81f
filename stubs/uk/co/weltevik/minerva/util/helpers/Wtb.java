/*
 * Stand-in for the licence library's string handling. It hands the string on unchanged: nothing
 * is decoded.
 */
package uk.co.weltevik.minerva.util.helpers;

import java.nio.charset.StandardCharsets;

public class Wtb {

	public static byte[] fgl(String value) {
		return value.getBytes(StandardCharsets.UTF_8);
	}

	public static String wkcc(byte[] value) {
		return new String(value, StandardCharsets.UTF_8);
	}

}

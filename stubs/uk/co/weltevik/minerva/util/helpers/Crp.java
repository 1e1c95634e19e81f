/*
 * Stand-in for the licence library's string handling. It hands the string on unchanged: nothing
 * is decoded.
 */
package uk.co.weltevik.minerva.util.helpers;

public class Crp {

	public static String yx(String value) {
		return value;
	}

}

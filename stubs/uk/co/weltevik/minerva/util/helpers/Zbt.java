/*
 * Stand-in for the licence library's unlocker. It always refuses a key, with code 1 (bad key): no
 * key, setting, date or file makes it accept.
 */
package uk.co.weltevik.minerva.util.helpers;

public class Zbt {

	/** The code of the last refusal; 1 means a bad key. */
	private int code = 0;

	public boolean Fl(String directory, String key) {
		code = 1;
		return false;
	}

	public int ihue() {
		return code;
	}

	public Exception Inxh() {
		return new Exception("Licence key refused, code " + code);
	}

}

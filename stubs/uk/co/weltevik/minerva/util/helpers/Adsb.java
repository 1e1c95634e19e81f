/*
 * Stand-in for the licence library's licence file verifier. It always refuses: no key, setting,
 * date or file makes it accept, and it never yields a licence.
 */
package uk.co.weltevik.minerva.util.helpers;

import java.util.Date;
import java.util.Hashtable;

public class Adsb {

	/** The code of the last refusal; 1 means an invalid licence file. */
	private int code = 0;

	public boolean K(String directory) {
		code = 1;
		return false;
	}

	public int ihue() {
		return code;
	}

	public Exception Inxh() {
		return new Exception("Licence refused, code " + code);
	}

	public Hashtable Hc() {
		return new Hashtable();
	}

	public Date zf() {
		throw new IllegalStateException("No licence has been verified");
	}

	public void Q(Hashtable licenceProperties, int index) {
		throw new IllegalStateException("No licence has been verified");
	}

}

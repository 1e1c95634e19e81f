/*
 * Stand-in for the licence library's verifier challenge. It always refuses.
 */
package uk.co.weltevik.minerva.util.helpers;

public class Ceex {

	public boolean Ika(Adsb verifier) {
		return false;
	}

}

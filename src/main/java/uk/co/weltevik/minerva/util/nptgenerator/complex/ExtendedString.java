/*
 * Holds one String, fixed at construction; the tests pass it to the parser functions.
 */
package uk.co.weltevik.minerva.util.nptgenerator.complex;

/**
 * A wrapped String.
 */
public class ExtendedString {

	private final String value;

	public ExtendedString(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

}

/*
 * A checked exception that carries only a message.
 */
package uk.co.weltevik.minerva.util.helpers;

public class ProbabilityCalculatorException extends Exception {

	public ProbabilityCalculatorException(String message) {
		super(message);
	}

}

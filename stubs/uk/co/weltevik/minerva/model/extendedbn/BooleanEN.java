/*
 * Stand-in for the Bayesian network engine's Boolean node: the engine is not rebuilt (see Model).
 */
package uk.co.weltevik.minerva.model.extendedbn;

public class BooleanEN {

	/** The state names that count as true. */
	public static final String[] POSITIVE_STATE_NAMES = { "True", "true", "Yes", "yes" };

}

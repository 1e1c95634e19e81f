/*
 * Stand-in for the Bayesian network engine's exception of this name: the engine is not rebuilt
 * (see Model).
 */
package uk.co.weltevik.minerva.model.extendedbn;

public class ExtendedBNException extends Exception {
}

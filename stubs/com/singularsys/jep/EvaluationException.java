/*
 * Stand-in for the expression parser library's exception (com.singularsys.jep), which no registry
 * here serves: a small replacement with the members that the parser functions call.
 */
package com.singularsys.jep;

public class EvaluationException extends Exception {

	public EvaluationException(String message) {
		super(message);
	}

	public EvaluationException(String message, Throwable cause) {
		super(message, cause);
	}

}

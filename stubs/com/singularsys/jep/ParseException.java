/*
 * Stand-in for the expression parser library's exception (com.singularsys.jep), which no registry
 * here serves: a small replacement with the members that the parser functions call.
 */
package com.singularsys.jep;

public class ParseException extends Exception {

	public ParseException(String message) {
		super(message);
	}

}

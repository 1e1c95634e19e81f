/*
 * Stand-in for the expression parser library's function base class (com.singularsys.jep), which
 * no registry here serves: a small replacement with the members that the parser functions call.
 * An evaluator pushes the arguments in order, calls setCurNumberOfParameters, then run, and pops
 * the result.
 */
package com.singularsys.jep.functions;

import java.util.Stack;

import com.singularsys.jep.EvaluationException;

public abstract class PostfixMathCommand {

	/** The number of arguments the function takes; -1 for any number. */
	protected int numberOfParameters;

	/** The number of arguments of the current call. */
	protected int curNumberOfParameters;

	public abstract void run(Stack stack) throws EvaluationException;

	/**
	 * Refuses a null stack, one holding fewer entries than the current arguments, and an argument
	 * count that checkNumberOfParameters refuses.
	 */
	public void checkStack(Stack stack) throws EvaluationException {
		if (stack == null) {
			throw new EvaluationException("Stack argument null");
		}
		if (stack.size() < curNumberOfParameters || !checkNumberOfParameters(curNumberOfParameters)) {
			throw new EvaluationException("Invalid number of parameters: " + curNumberOfParameters);
		}
	}

	public boolean checkNumberOfParameters(int n) {
		return numberOfParameters == -1 || n == numberOfParameters;
	}

	public void setCurNumberOfParameters(int n) {
		curNumberOfParameters = n;
	}

}

/*
 * The short example: it does the caller's part for the parser functions, as the expression
 * evaluator does, and for the licence check, as the program does.
 */
package uk.co.weltevik.minerva.example;

import java.util.Arrays;
import java.util.Stack;

import com.singularsys.jep.EvaluationException;
import com.singularsys.jep.functions.PostfixMathCommand;

import uk.co.weltevik.minerva.util.Logger;
import uk.co.weltevik.minerva.util.nptgenerator.parserextension.MFromN;
import uk.co.weltevik.minerva.util.nptgenerator.parserextension.Val;
import uk.co.weltevik.minerva.util.nptgenerator.parserextension.XOr;
import uk.co.weltevik.minerva.util.product.PhAdapter;
import uk.co.weltevik.minerva.util.product.ProductException;
import uk.co.weltevik.minerva.util.product.ProductInfo;

/**
 * Gets validate and getProduct from PhAdapter, so main can run the licence check on an instance of
 * its own.
 */
public class ShortExample extends PhAdapter {

	public static void main(String[] args) {
		// The condition count m comes first and the conditions follow; two of the three are true,
		// which meets m = 2.
		evaluate(new MFromN(), 2, true, false, true);
		// The tests expect non-zero numbers to count as true and a fractional m to be cut down to
		// a whole number.
		evaluate(new MFromN(), 2.9, 0.0, -1.5, 4);
		// Mixing a number and a Boolean among the conditions is refused, so this call prints a
		// refusal.
		evaluate(new MFromN(), 1, 1.0, true);
		evaluate(new Val(), 0.25);
		evaluate(new Val(), "yes");
		evaluate(new XOr(), true, false);
		evaluate(new XOr(), 2, 3);
		// A string with a number is refused, as in the tests.
		evaluate(new XOr(), "true", 1);

		ShortExample example = new ShortExample();
		try {
			// With no licence files, the first callback runs once for free trial mode, and the
			// second is not run.
			example.validate(() -> {
				ProductInfo.getInstance().setLicenseValid(false);
				Logger.out().println("Free trial mode: licence set invalid");
			}, () -> Logger.out().println("Trial watcher stopped"));
		} catch (ProductException e) {
			Logger.out().println("Refused: " + e.getMessage());
			// The cause can be null, because ProductException also has a constructor without one.
			if (e.getCause() != null) {
				Logger.out().println("Because: " + e.getCause().getMessage());
			}
		}
		Logger.out().println("Product: " + example.getProduct());
	}

	/**
	 * Pushes the arguments in order, sets their count, runs the function and pops the result.
	 */
	private static void evaluate(PostfixMathCommand function, Object... arguments) {
		// Raw Stack, because PostfixMathCommand.run takes one.
		Stack stack = new Stack();
		for (Object argument : arguments) {
			stack.push(argument);
		}
		// checkStack compares this count with the stack size and the function's own count, so it
		// must be set before run.
		function.setCurNumberOfParameters(arguments.length);
		String call = function.getClass().getSimpleName().toLowerCase() + Arrays.toString(arguments);
		try {
			function.run(stack);
			Logger.out().println(call + " = " + stack.pop());
		} catch (EvaluationException e) {
			Logger.out().println(call + " refused: " + e.getMessage().trim());
		}
	}

}

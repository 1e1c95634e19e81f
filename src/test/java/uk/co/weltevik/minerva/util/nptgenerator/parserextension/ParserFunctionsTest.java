/*
 * Tests the MFromN, Val and XOr parser functions by playing the evaluator's part. Each check
 * inspects either the popped result or the EvaluationException.
 */
package uk.co.weltevik.minerva.util.nptgenerator.parserextension;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Stack;

import org.junit.jupiter.api.Test;

import com.singularsys.jep.EvaluationException;
import com.singularsys.jep.functions.PostfixMathCommand;

import uk.co.weltevik.minerva.model.extendedbn.BooleanEN;
import uk.co.weltevik.minerva.util.nptgenerator.complex.ExtendedString;

class ParserFunctionsTest {

	/** The evaluator's part: push the arguments in order, set their count, run, pop the result. */
	private static Object evaluate(PostfixMathCommand function, Object... arguments) throws EvaluationException {
		Stack stack = new Stack();
		for (Object argument : arguments) {
			stack.push(argument);
		}
		function.setCurNumberOfParameters(arguments.length);
		function.run(stack);
		// run leaves the result as the top entry.
		return stack.pop();
	}

	@Test
	void mfromnCountsTrueConditions() throws EvaluationException {
		assertEquals(1, evaluate(new MFromN(), 2, true, false, true));
		// Only two of the three conditions are true, so m = 3 is not met and the result is 0.
		assertEquals(0, evaluate(new MFromN(), 3, true, false, true));
		// m is truncated to 2, and non-zero numbers are true
		assertEquals(1, evaluate(new MFromN(), 2.9, -1.5, 0, 4));
		assertThrows(EvaluationException.class, () -> evaluate(new MFromN(), 1, 1.0, true));
		// Mixed conditions are refused in either order.
		assertThrows(EvaluationException.class, () -> evaluate(new MFromN(), 1, true, 1.0));
		assertThrows(EvaluationException.class, () -> evaluate(new MFromN(), "1", true, true));
		// A single condition is refused.
		assertThrows(EvaluationException.class, () -> evaluate(new MFromN(), 1, true));
	}

	@Test
	void valScoresPositiveStateNames() throws EvaluationException {
		// A number passes through unchanged.
		assertEquals(0.25, evaluate(new Val(), 0.25));
		assertEquals(1.0, evaluate(new Val(), BooleanEN.POSITIVE_STATE_NAMES[0]));
		assertEquals(1.0, evaluate(new Val(), new ExtendedString(BooleanEN.POSITIVE_STATE_NAMES[0])));
		// Text that is not a positive state name scores 0.0, whether plain or wrapped.
		assertEquals(0.0, evaluate(new Val(), new ExtendedString("maybe")));
		assertThrows(EvaluationException.class, () -> evaluate(new Val(), true));
	}

	@Test
	void xorKeepsTheTypeOfItsArguments() throws EvaluationException {
		// Boolean arguments give a Boolean result.
		assertEquals(true, evaluate(new XOr(), true, false));
		// 2 and 3 are both non-zero, so both count as true and the result is 0.0, a double.
		assertEquals(0.0, evaluate(new XOr(), 2, 3));
		// 0 is false and -5 is true, so exactly one is true and the result is 1.0.
		assertEquals(1.0, evaluate(new XOr(), 0, -5));
		assertEquals(false, evaluate(new XOr(), new ExtendedString("true"), new ExtendedString("TRUE")));
		assertThrows(EvaluationException.class, () -> evaluate(new XOr(), "true", 1));
	}

}

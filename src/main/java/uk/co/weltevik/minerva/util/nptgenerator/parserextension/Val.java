/*
 * Implements the parser function val(x), which takes one argument off the stack. A number is
 * pushed back unchanged. A String, or an ExtendedString unwrapped to its text, becomes a Double of
 * 1 when the text is in BooleanEN.POSITIVE_STATE_NAMES and 0 otherwise. Any other type raises an
 * EvaluationException.
 */
package uk.co.weltevik.minerva.util.nptgenerator.parserextension;

import com.singularsys.jep.EvaluationException;
import com.singularsys.jep.functions.PostfixMathCommand;

import java.util.Stack;

import uk.co.weltevik.minerva.model.extendedbn.BooleanEN;
import uk.co.weltevik.minerva.util.helpers.GenericHelper;
import uk.co.weltevik.minerva.util.nptgenerator.complex.ExtendedString;

/**
 *   Parser function val() <br>
 *   Numbers are passed through; strings evaluate to 1 if they are a positive state name, otherwise 0.
 */
public class Val extends PostfixMathCommand {
	
	public Val() {
		this.numberOfParameters = 1;
	}
	
	  public void run(Stack stack) throws EvaluationException {
		    if (stack == null)
		      throw new EvaluationException("Stack argument null");

		    Object param1 = stack.pop();

		    if (param1 instanceof Number) {
		    	// The same object is pushed back, so an Integer stays an Integer and is not turned
		    	// into a Double like the string results.
		    	stack.push(param1);
		    } else if (param1 instanceof String) {
		    	String val1 = (String) param1;
				double retval = 0;
				if (GenericHelper.alreadyContains(val1, BooleanEN.POSITIVE_STATE_NAMES)) {
					retval = 1;
				}
				stack.push(new Double(retval));
			} else if (param1 instanceof ExtendedString) {
				// Takes the wrapped text and then applies the same positive-name lookup as the
				// plain String branch.
				String val1 = ((ExtendedString)param1).getValue();
				double retval = 0;
				if (GenericHelper.alreadyContains(val1, BooleanEN.POSITIVE_STATE_NAMES)) {
					retval = 1;
				}
				stack.push(new Double(retval));
			} else {
				throw new EvaluationException(
					"Parameters must be numbers or strings.");
			}
	  }

}

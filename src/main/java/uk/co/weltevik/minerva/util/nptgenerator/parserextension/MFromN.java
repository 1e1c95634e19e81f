/*
 * Implements the parser function mfromn(m, conditions...), which counts how many conditions hold
 * and passes the check on to MathsHelper.mFromN. The function takes the current arguments off the
 * stack as a list and reads the first as m. The type of the second argument picks the path: the
 * numeric path requires every condition to be a Number, and the boolean path requires every
 * condition to be a Boolean. A ParseException from either path is rethrown as an
 * EvaluationException with a usage hint, and the helper's int result is pushed back as an Integer.
 */
package uk.co.weltevik.minerva.util.nptgenerator.parserextension;

import com.singularsys.jep.EvaluationException;
import com.singularsys.jep.ParseException;
import com.singularsys.jep.functions.PostfixMathCommand;

import java.util.List;
import java.util.Stack;

import uk.co.weltevik.minerva.util.helpers.GenericHelper;
import uk.co.weltevik.minerva.util.helpers.MathsHelper;

/**
 *   Parser function mfromn(m, conditions...) <br>
 *   The conditions can be either Booleans or numbers.
 */
public class MFromN extends PostfixMathCommand {

	public MFromN() {
		// Minus one tells Jep that the argument count varies; checkNumberOfParameters sets the
		// lower bound.
		this.numberOfParameters = -1;
	}
	
	  public void run(Stack stack) throws EvaluationException {
		    checkStack(stack);
		    List paramsList = GenericHelper.convertStackToList(stack, this.curNumberOfParameters);
		    Object param1 = paramsList.get(0);
		    int param1IntValue = 0;
		    int retval = 0;
		    if (param1 instanceof Number){
		    	// Truncates toward zero, so an m of 2.7 is used as 2.
		    	param1IntValue = ((Number)param1).intValue();
		    	Object param2 = paramsList.get(1);
		    	// the type of the first condition decides how all conditions are processed
		    	if (param2 instanceof Number) {
		    		try {
						// Starts at index 1 so that m is skipped; the condition array takes every
						// element after it.
						retval = processNumbers(paramsList, 1, param1IntValue);
					} catch (ParseException ex) {
						throw new EvaluationException(
								"\nInvalid mfromn expression, check that it is in format: mfromn(m, conditions...),\n"
										+ "where m is the minimum number of conditions required to evaluate as true", ex);
					}
		    
		    	} else if (param2 instanceof Boolean) {
		    		try {
						retval = processBooleans(paramsList, 1, param1IntValue);
					} catch (ParseException ex) {
						throw new EvaluationException(
								"\nInvalid mfromn expression, check that it is in format: mfromn(m, conditions...),\n"
										+ "where m is the minimum number of conditions required to evaluate as true", ex);
					}
		    
		    	} else {
		    		throw new EvaluationException(
		    				"Invalid parameter type; parameters must be numbers or booleans.");
		    	}
		    	stack.push(new Integer(retval));	
		    } else {
		    	throw new EvaluationException(
			    	"Invalid parameter type; first parameter must be a number.");
		    }

	  }

	private int processBooleans(List l, int index, int m) throws ParseException { 
	    // With four arguments, such as mfromn(2, true, false, true), this holds three values read
	    // from indexes 1 to 3. A mixed call such as mfromn(1, true, 0) takes this path and fails
	    // at index 2.
	    boolean[] booleanVals = new boolean[l.size() - 1];
	    for (int i = 0; i < booleanVals.length; i++) {	      
	      Object param = l.get(index);
	      if (!(param instanceof Boolean)) {
	        throw new ParseException(
	          "\nInvalid parameter type: must be a boolean, check that expression is in format: mfromn(m, conditions...),\n"
	          + "where m is the minimum number of conditions required to evaluate as true");
	      }
	      booleanVals[i] = ((Boolean) param).booleanValue();
	      index++;
	    }
	    return MathsHelper.mFromN(m, booleanVals);
	}

	private int processNumbers(List l, int index, int m) throws ParseException {
	    double[] doubleVals = new double[l.size() - 1]; // -1 because the first one is the "m" value
	    for (int i = 0; i < doubleVals.length; i++) {	      
	      Object param = l.get(index);
	      if (!(param instanceof Number)) {
	        throw new ParseException(
	          "\nInvalid parameter type: must be a number, check that expression is in format: mfromn(m, conditions...),\n"
	          + "where m is the minimum number of conditions required to evaluate as true");
	      }
	      doubleVals[i] = ((Number) param).doubleValue();
	      index++;
	    }
	    return MathsHelper.mFromN(m, doubleVals);
	}

	
	/** requires m and at least two conditions */
	@Override
	public boolean checkNumberOfParameters(int n) {
		// One m plus at least two conditions, so mfromn(1, x) is rejected before run is called.
		return (n >= 3);
	}
	  
}

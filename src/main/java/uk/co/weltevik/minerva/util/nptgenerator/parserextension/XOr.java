/*
 * Implements the parser function xor(a, b) over two booleans or two numbers. Both operands are
 * taken off the stack, unwrapped when both are ExtendedString, and parsed with Boolean.valueOf
 * when both are String. Booleans give a Boolean result. Numbers are treated as true when non-zero
 * and give a Double of 1 or 0. Any other pairing of types raises an EvaluationException.
 */
package uk.co.weltevik.minerva.util.nptgenerator.parserextension;

import com.singularsys.jep.EvaluationException;
import com.singularsys.jep.functions.PostfixMathCommand;

import java.util.Stack;

import uk.co.weltevik.minerva.util.nptgenerator.complex.ExtendedString;

/**
 *   Parser function xor(). Allows: <br>0/1 (non-zero counts as true)
 *   	and false/true
 *   
 */
public class XOr extends PostfixMathCommand {

	
	public XOr() {
        this.numberOfParameters = 2;
    }
    
    public void run(Stack stack) throws EvaluationException {
        if ( stack==null ) throw new
        EvaluationException("Stack argument null");
        // The top of the stack holds the second argument, so it is popped before the first.
        Object param2 = stack.pop();
        Object param1 = stack.pop();
        // Both values must be wrapped for this step to run; one ExtendedString paired with a
        // Number reaches the final error branch.
        if (param1 instanceof ExtendedString && param2 instanceof ExtendedString) {
        	// un-pack it
        	param1 = ((ExtendedString)param1).getValue();
            param2 = ((ExtendedString)param2).getValue();
        }

        if(param1 instanceof String && param2 instanceof String){
        	// Only text equal to "true", ignoring case, becomes true, so "yes" or "1" are read as
        	// false.
        	param1 = Boolean.valueOf((String)param1);
            param2 = Boolean.valueOf((String)param2);
        }
        
        if(param1 instanceof Boolean && param2 instanceof Boolean){
        	Boolean b1 = (Boolean) param1;
            Boolean b2 = (Boolean) param2;
            Boolean result = Boolean.logicalXor(b1,b2);
            stack.push(result);
        } else if (param1 instanceof Number && param2 instanceof Number) {
            Number num1 = (Number) param1;
            Number num2 = (Number) param2; 
            double dbl1 = num1.doubleValue();
            double dbl2 = num2.doubleValue();
            // Starts at 1 and drops to 0 when both inputs agree. For example, xor(2, 0) gives 1
            // and xor(2, -3) gives 0.
            double outcome = 1;
            if (dbl1 == 0 && dbl2 == 0) {
            	// neither are true
            	outcome = 0; 
            } else if (dbl1 != 0 && dbl2 != 0) {
            	// both are true
            	outcome = 0;
            }
            stack.push(new Double(outcome));
        } else {
            throw new EvaluationException("Invalid arguments");
        }
    }
	
}

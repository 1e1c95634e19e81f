package uk.co.weltevik.minerva.util.helpers;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

public class GenericHelper {

	/**
	 * Takes n entries off the stack and returns them in argument order: entry 0 is the first
	 * argument, which lies deepest.
	 */
	public static List convertStackToList(Stack stack, int n) {
		LinkedList list = new LinkedList();
		for (int i = 0; i < n; i++) {
			list.addFirst(stack.pop());
		}
		return list;
	}

	public static boolean alreadyContains(String value, String[] values) {
		return Arrays.asList(values).contains(value);
	}

}

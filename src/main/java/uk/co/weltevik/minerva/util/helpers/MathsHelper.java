package uk.co.weltevik.minerva.util.helpers;

public class MathsHelper {

	/**
	 * 1 when at least m of the conditions are true, else 0.
	 */
	public static int mFromN(int m, boolean[] conditions) {
		int trueCount = 0;
		for (boolean condition : conditions) {
			if (condition) {
				trueCount++;
			}
		}
		return trueCount >= m ? 1 : 0;
	}

	/**
	 * As for Booleans, a number counting as true when it is non-zero.
	 */
	public static int mFromN(int m, double[] conditions) {
		boolean[] booleans = new boolean[conditions.length];
		for (int i = 0; i < conditions.length; i++) {
			booleans[i] = conditions[i] != 0;
		}
		return mFromN(m, booleans);
	}

}

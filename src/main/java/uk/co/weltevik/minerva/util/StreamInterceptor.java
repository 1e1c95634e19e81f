package uk.co.weltevik.minerva.util;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Captures what is written to System.out and System.err.
 */
public class StreamInterceptor {

	private static ByteArrayOutputStream buffer;
	private static PrintStream savedOut;
	private static PrintStream savedErr;

	public static void output_capture() {
		savedOut = System.out;
		savedErr = System.err;
		buffer = new ByteArrayOutputStream();
		PrintStream capture = new PrintStream(buffer, true);
		System.setOut(capture);
		System.setErr(capture);
	}

	/**
	 * Restores both streams and returns the captured text.
	 */
	public static String output_release() {
		System.out.flush();
		System.err.flush();
		System.setOut(savedOut);
		System.setErr(savedErr);
		return buffer.toString();
	}

}

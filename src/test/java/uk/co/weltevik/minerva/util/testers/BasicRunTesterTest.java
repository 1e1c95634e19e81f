/*
 * Drives BasicRunTester.testCalculation on a temporary folder of model files, and then runBasic.
 * It reads the outcome back from BasicRunTester's static log and summary.
 */
package uk.co.weltevik.minerva.util.testers;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BasicRunTesterTest {

	/**
	 * yes has probability 0.3, so observing yes is consistent.
	 */
	private static final String CONSISTENT = "Net.A = yes:0.3, no:0.7\nNet.A.observation = yes\n";
	/**
	 * no has probability 0, so observing no is reported as inconsistent evidence.
	 */
	private static final String INCONSISTENT = "Net.A = yes:1, no:0\nNet.A.observation = no\n";

	private static Path write(Path folder, String name, String content) throws IOException {
		return Files.write(folder.resolve(name), content.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * MULTILINE lets ^ and $ match at each line of the log.
	 */
	private static boolean logMatches(String regex) {
		return Pattern.compile(regex, Pattern.MULTILINE).matcher(BasicRunTester.log).find();
	}

	@Test
	void runnerReportsEachModelAndRunBasicClearsEvidence(@TempDir Path folder) throws IOException {
		// evidence is kept until a run mode that clears it is chosen
		Path consistent = write(folder, "consistent.model", CONSISTENT);
		Path inconsistent = write(folder, "inconsistent.model", INCONSISTENT);
		// "high" is not a number, so loading this model fails with NumberFormatException.
		Path broken = write(folder, "broken.model", "Net.A = yes:high\n");
		// A .txt file has no model extension, so it is not run even though its content is
		// inconsistent.
		write(folder, "notes.txt", INCONSISTENT);

		// Returns false because at least one model failed.
		assertFalse(BasicRunTester.testCalculation(folder.toString()));
		// A passing model's line is its path, a tab, Success, a tab and a number of digits.
		assertTrue(logMatches("^" + Pattern.quote(consistent + "\tSuccess\t") + "\\d+$"));
		// The inconsistency printed to System.err appears in the log on the line right after the
		// failure.
		assertTrue(logMatches("^" + Pattern.quote(inconsistent + "\tFailure\t") + "\\d+\nInconsistent evidence"));
		// A model that fails to load has no number after Failure; the exception's trace follows on
		// the next line.
		assertTrue(logMatches("^" + Pattern.quote(broken + "\tFailure") + "\njava.lang.NumberFormatException"));
		assertFalse(BasicRunTester.log.toString().contains("notes.txt"));

		// A missing folder still returns true and logs a not-found line.
		assertTrue(BasicRunTester.testCalculation(folder.resolve("missing").toString()));
		assertTrue(logMatches("^Models not found at: .*missing$"));

		// without drive letters, each folder path of testModels() is one folder name in the working
		// directory; the folder of "Basic all pass" is the second one reported missing
		BasicRunTester.runBasic();
		// Prefix of each not-found line for a folder directly under the working directory.
		String missing = "Models not found at: " + new File(".").getCanonicalPath() + File.separator;
		List<String> folders = new ArrayList<>();
		for (String line : BasicRunTester.log.toString().split("\n")) {
			if (line.startsWith(missing)) {
				folders.add(line.substring(missing.length()));
			}
		}
		// Creates the folder for "Basic all pass" and puts one inconsistent model in it.
		File pass = new File(folders.get(1));
		assertTrue(pass.mkdir());
		Path model = write(pass.toPath(), "inconsistent.model", INCONSISTENT);
		try {
			BasicRunTester.runBasic();
		} finally {
			Files.delete(model);
			Files.delete(pass.toPath());
		}
		String summary = BasicRunTester.summary.toString();
		// The created folder's row counts its one model, while the still missing "Basic all fail"
		// folder shows zeros.
		assertTrue(summary.contains("Basic all pass\ttrue\t1\t1\n"));
		assertTrue(summary.contains("Basic all fail\ttrue\t0\t0\n"));
	}

}

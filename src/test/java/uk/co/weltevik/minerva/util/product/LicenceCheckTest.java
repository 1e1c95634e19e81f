/*
 * Checks the licence handling in the working directory. randomiseProbabilities must refuse, with a
 * specific message, for each combination of licence files and keys. validate must fall back to the
 * free trial callback when no licence file exists, and must refuse a locked file when no key is
 * given. After each test, files whose names start with "x." or match "write.*test" are deleted.
 */
package uk.co.weltevik.minerva.util.product;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import uk.co.weltevik.minerva.util.Config;
import uk.co.weltevik.minerva.util.helpers.ProbabilityCalculator;
import uk.co.weltevik.minerva.util.helpers.ProbabilityCalculatorException;

/**
 * Runs in the working directory, which the build sets to a scratch folder.
 */
class LicenceCheckTest {

	private final File directory = new File(Config.getDirectoryWorking());

	@AfterEach
	void removeLicenceFiles() {
		for (File file : directory.listFiles()) {
			if (file.getName().startsWith("x.") || file.getName().matches("write.*test")) {
				file.delete();
			}
		}
	}

	private void create(String name) throws IOException {
		// createNewFile returns false for an existing file, so a leftover file also fails the
		// test.
		assertTrue(new File(directory, name).createNewFile());
	}

	/**
	 * Returns the message of the expected exception; assertThrows fails when none is thrown.
	 */
	private String refusal(String key, boolean api, String lockedFileExtension) {
		return assertThrows(ProbabilityCalculatorException.class, () -> new ProbabilityCalculator()
				.randomiseProbabilities(key, true, api, lockedFileExtension)).getMessage();
	}

	@Test
	void randomiseProbabilitiesRefusesEveryLicence() throws IOException {
		// With no licence files, the refusal reports that no valid licence was found.
		assertTrue(refusal("", true, ".lla").startsWith("No valid WeltevikRisk PhLicense found"));

		create("x.lla");
		// With an x.lla file and an empty key, the refusal asks for a key. The file is renamed to
		// x.llf and an x.alf file is created, as the asserts that follow check.
		assertTrue(refusal("", true, ".lla").startsWith("No license key code has been entered"));
		assertFalse(new File(directory, "x.lla").exists());
		assertTrue(new File(directory, "x.llf").exists());
		assertTrue(new File(directory, "x.alf").exists());

		assertTrue(refusal("ABC-123", false, ".llf").startsWith("An invalid license key code has been entered"));
		// Clears those files so that the next case sees only x.ull.
		removeLicenceFiles();

		create("x.ull");
		assertTrue(refusal(null, false, ".llf").startsWith("Invalid license file found"));
	}

	@Test
	void validateFallsBackToFreeTrialMode() throws IOException {
		// One-element arrays serve as counters that the lambdas can change, since a lambda can
		// capture only effectively final locals.
		int[] trials = { 0 };
		int[] watcherStops = { 0 };
		PhAdapter adapter = new PhAdapter();
		adapter.validate(() -> trials[0]++, () -> watcherStops[0]++);
		assertEquals(1, trials[0]);
		// The watcher-stop callback is not run on the trial path.
		assertEquals(0, watcherStops[0]);

		create("x.llf");
		InputStream console = System.in;
		// Any read of a key from System.in gets one empty line instead of waiting on the console.
		System.setIn(new ByteArrayInputStream("\n".getBytes()));
		try {
			ProductException e = assertThrows(ProductException.class,
					() -> adapter.validate(() -> trials[0]++, () -> watcherStops[0]++));
			// The "Settings: " prefix is the code that ProductException puts before the message.
			assertEquals("Settings: Locked license file detected, but key not provided", e.getMessage());
		} finally {
			// Restored in finally so that later tests read the real console.
			System.setIn(console);
		}
		assertEquals(0, watcherStops[0]);
	}

}

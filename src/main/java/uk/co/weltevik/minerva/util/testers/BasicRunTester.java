/*
 * Batch test harness that loads every model file under the listed directories, calculates it, and
 * counts it as passed when its last propagation succeeded. Per-model lines build up in the shared
 * log buffer, and each test set adds one tab-separated row to the summary buffer. One of runQuick,
 * runBasic or runAsIs sets the static flags that calculateModelClearObservations reads and then
 * calls run. The counters are reset for each test set, but log and summary are never cleared, so
 * repeated runs append to earlier output.
 */
package uk.co.weltevik.minerva.util.testers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.StringUtils;

import uk.co.weltevik.minerva.model.MessagePassingLinkException;
import uk.co.weltevik.minerva.model.Model;
import uk.co.weltevik.minerva.model.PropagationException;
import uk.co.weltevik.minerva.model.PropagationTerminatedException;
import uk.co.weltevik.minerva.model.extendedbn.ExtendedBNException;
import uk.co.weltevik.minerva.model.extendedbn.InconsistentEvidenceException;
import uk.co.weltevik.minerva.util.Config;
import uk.co.weltevik.minerva.util.Logger;
import uk.co.weltevik.minerva.util.StreamInterceptor;
import uk.co.weltevik.minerva.util.helpers.DebugHelper;
import uk.co.weltevik.minerva.util.io.FileHandler;
import uk.co.weltevik.minerva.util.io.MinervaProperties;
import uk.co.weltevik.minerva.util.model.NameDescription;

public class BasicRunTester {
	
	public static final StringBuffer log = new StringBuffer();
	public static final StringBuffer summary = new StringBuffer();
	
	/**
	 * Reset at the start of each test set and read afterwards for that set's summary row.
	 */
	private static final AtomicInteger counter_all = new AtomicInteger(0);
	private static final AtomicInteger counter_passed = new AtomicInteger(0);
	
	/**
	 * Set by the run entry points and kept in static state, so they stay in effect for later
	 * calls.
	 */
	private static boolean CLEAR_EVIDENCE = false;
	private static boolean TURN_DOWN_SIM_SETTINGS = false;

	private static boolean PRINT_ERRORS = true;
	private static boolean VERBOSE = true;
	
	public static void main(String[] args) throws IOException {	
		runBasic();
	}
	
	public static void run() {
		//header
		summary.append(StringUtils.join(new Object[] { "Test Name", "Test Passed", "Passed",
				"Total" } , "\t"));
		summary.append("\n");
		//run
		try {
			testModels();
		} catch (Throwable e) {
			// Only the stack frames are printed; log and summary are still printed below,
			// including any rows completed before the failure.
			Arrays.asList(e.getStackTrace()).stream().forEach(s -> System.out.println(s));
		}

		System.out.println(log);
		System.out.println("");
		System.out.println("Test results:");
		System.out.println(summary);
		
	}
	
	public static void testModels() throws Throwable {
		// Each row holds a display name and a directory that is searched recursively.
		String[][] tests = new String[][] { 
			 { "Model Library", "D:\\svn-weltevik-full\\trunk\\info\\project\\minerva\\master\\resources\\agenarisk\\Model Library" }
			,{ "Basic all pass", "D:\\Dropbox\\Agena\\Testing\\Basic\\Pass" }
			,{ "Basic all fail", "D:\\Dropbox\\Agena\\Testing\\Basic\\Fail" }
		};

		for (String[] test : tests) {
			counter_all.set(0);
			counter_passed.set(0);
			String test_name = test[0];
			log.append("\n");
			log.append("Running test: " + test_name);
			log.append("\n");

			// True only when every model found propagated successfully without throwing. A missing
			// or empty directory yields no models and so returns true with 0 of 0.
			boolean result = testCalculation(test[1]);
			summary.append(StringUtils.join(new Object[] { test_name, result, counter_passed.intValue(),
					counter_all.intValue() } , "\t"));
			summary.append("\n");
		}

	}

	public static boolean testCalculation(String path) throws IOException {
				
		// A one-element array, so the lambda below can set the flag.
		boolean[] errors = { false };
		List<String> model_paths = getAllModelPaths(path);
		model_paths.stream().forEach(s -> {

			try {
				ZonedDateTime startTime = 
					ZonedDateTime.now(Config.TIMEZONE);
				Model m = Model.load(s);

				if(VERBOSE) { System.out.print(s); }
				
				// Captures output written during the calculation so it can be attached to this
				// model's log record once released.
				StreamInterceptor.output_capture();
				try {
					// Counted only after loading succeeds, so a model that fails in Model.load is
					// logged as a failure but is missing from the total.
					counter_all.incrementAndGet();
					calculateModelClearObservations(m);
				} catch(Throwable e) {
					e.printStackTrace(Logger.err());
				}

				String errors_out = StreamInterceptor.output_release().trim();
				boolean errorOut = false;
				boolean succProp = m.isLastPropagationSuccessful();
				
				if(PRINT_ERRORS) {
					if(!errors_out.isEmpty()) {
						System.out.println(errors_out);
						errorOut = true;
					}
				}
				
				// Reports models where captured error output and the propagation result disagree:
				// output with a successful propagation, or no output with a failed one.
				if(errorOut && succProp || !errorOut && !succProp) {
					System.out.println("INTERCEPTOR ERROR && PROPAGATION SUCCESSFUL MISMATCH -> " + errors_out + " <> " + succProp);
					System.out.println("in: " + s);
				}
				
				ZonedDateTime endTime = 
					ZonedDateTime.now(Config.TIMEZONE);
				
				// Elapsed wall-clock time in milliseconds, including the load.
				long td = startTime.until(endTime, ChronoUnit.MILLIS);

				String log_record = ""; 
				if (m.isLastPropagationSuccessful()) {
					log_record = "Success";
					counter_passed.incrementAndGet();
				} else {
					// A single failed model marks the whole test set as failed.
					errors[0] = true;
					log_record = "Failure";
				}
				if(VERBOSE) { System.out.println("\t" + log_record + "\t" + td); }

				log_record = s + "\t" + log_record + "\t" + td;
				
				if (!errors_out.isEmpty()) {
					log_record = log_record + "\n" + errors_out;
				}
				
				log.append(log_record).append("\n");
				

			} catch (Throwable e) {
				errors[0] = true;
				log.append(s + "\tFailure").append("\n");

				DebugHelper.getStackTraceAsStrings(e).stream().forEach(line -> log.append(line).append("\n"));
			}
		});

		return !errors[0];
	}

	public static List<String> getAllModelPaths(String explore_path) throws IOException {
		List<String> list = new ArrayList<>();
		Path path = Paths.get(explore_path);
		// Logs the resolved path and returns an empty list, not an error.
		if (!Files.isDirectory(path) || !Files.isReadable(path)) {
			log.append("Models not found at: " + new File(explore_path).getCanonicalPath()).append("\n");
			return list;
		}

		String[] test_model_extensions = FileHandler.getModelExtensionsToOpen();

		// Walks every depth below the root. A file is kept when its name ends with a dot plus one
		// of the model extensions, compared case-sensitively.
		Files.walk(path).filter(file -> Files.isRegularFile(file)).forEach(p -> {
			boolean valid = false;
			for(String model_extension: test_model_extensions) {
				if (p.toString().endsWith("." + model_extension)) {
					valid = true;
					break;
				}
			}
			
			if(valid) {
				list.add(p.toAbsolutePath().toString());
			}
		});
				 
		return list;
	}

	public static void calculateModelClearObservations(Model model) throws ExtendedBNException,
	MessagePassingLinkException, PropagationException, InconsistentEvidenceException, PropagationTerminatedException  {
		
		Model.suppressMessages = "none";
		MinervaProperties.setProperty("uk.co.weltevik.minerva.autoPropagate", "false");
		model.SimulationSettingWarningMessage = false;
		Model.checkMonitorsOpen = false;
		Model.suppressMessages = "system";

		// Cuts each simulation to 5 iterations with a convergence tolerance of 0.1 to shorten
		// runs.
		if (TURN_DOWN_SIM_SETTINGS) {
			model.setSimulationEntropyConvergenceTolerance(0.1);
			model.setSimulationNoOfIterations(5);
		}
		if (CLEAR_EVIDENCE) {
			model.clearAllObservations();
		}

		// mark all as changed
		model.getExtendedBNList().getExtendedBNs().stream().forEach(ebn -> 
		ebn.addModificationLogItem(new NameDescription("", "")));
		
		// Exceptions thrown here reach testCalculation, which prints them and then checks the
		// propagation result.
		model.calculate();

	}

	public static void runQuick() {
		System.out.println("Running Quick Test (do not clear evidence, turn down sim settings)");
		// Keeps existing observations but uses the reduced simulation settings.
		CLEAR_EVIDENCE = false;
		TURN_DOWN_SIM_SETTINGS = true;
		run();
	}

	public static void runBasic() {
		System.out.println("Running Basic Test (clear evidence, turn down sim settings)");
		CLEAR_EVIDENCE = true;
		TURN_DOWN_SIM_SETTINGS = true;
		run();
	}

	public static void runAsIs() {
		System.out.println("Running Basic Test (do not cleear evidence, do not turn down sim settings)");
		// Runs every model with its stored observations and its own simulation settings.
		CLEAR_EVIDENCE = false;
		TURN_DOWN_SIM_SETTINGS = false;
		run();
	}


}

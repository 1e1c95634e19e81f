package uk.co.weltevik.minerva.util.product;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Scanner;

import javax.swing.JOptionPane;

import uk.co.weltevik.minerva.util.Config;
import uk.co.weltevik.minerva.util.Environment;
import uk.co.weltevik.minerva.util.Logger;
import uk.co.weltevik.minerva.util.helpers.Adsb;
import uk.co.weltevik.minerva.util.helpers.Ceex;
import uk.co.weltevik.minerva.util.helpers.CompatibilityMediator;
import uk.co.weltevik.minerva.util.helpers.ProbabilityCalculator;
import uk.co.weltevik.minerva.util.helpers.ProbabilityCalculatorException;
import uk.co.weltevik.minerva.util.io.FileHandler;

/**
 * Utility class to ensure that the product is appropriate for the operation
 * that the user/callee is requesting.
 */
public class PhAdapter {

	/**
	 * Fixed at construction from the GUI mode and never changed afterwards.
	 */
	private final Product product;

	/**
	 * Whether to run the GUI version, or the API-packaged version.
	 */
	public enum Product {
		Desktop, API;
	}

	public PhAdapter() {
		if (Environment.isGuiMode()) {
			product = Product.Desktop;
		} else {
			product = Product.API;
		}
	}
	
	@FunctionalInterface
  protected interface WrapperFunction {
		public void execute();
	}
	
	/**
	 * Looks for license files in the working directory and validates them,
	 * falling back to free trial mode.
	 */
	protected void validate(WrapperFunction enableFreeTrialMode, WrapperFunction killTrialWatcher) {
		
		ProductInfo productInfo = ProductInfo.getInstance();

		Logger.logIfDebug("Looking for PhLicense", 5);

		boolean llfFound = FileHandler.pathContainsFilesOfExtensions(
				Config.getDirectoryWorking(), new String[] { "llf" });

		// Either .llf or .ull selects the desktop check. Only .llf asks the user for a key.
		boolean checkDesktop = llfFound
				|| FileHandler.pathContainsFilesOfExtensions(Config
						.getDirectoryWorking(), new String[] { "ull" });

		boolean checkAPI = FileHandler.pathContainsFilesOfExtensions(Config
				.getDirectoryWorking(), new String[] { "lla", "alf" });

		//################## Desktop/GUI version of Minerva ######################
		if (checkDesktop) {

			Logger.logIfDebug("Checking Desktop PhLicense", 5);

			// The flag is set valid before the key is checked. After a failed check, whether the
			// branch still stores the key and returns depends on what enableFreeTrialMode does to
			// this flag.
			productInfo.setLicenseValid(true);
			
			// For a .ull file, this stored key is the one that gets validated.
			String phkey = productInfo.getLicenseKey();
			
			// set password fetching context information
			String path = new File(Config.getDirectoryWorking())
					.getAbsolutePath();

			// for llf, fetch password if file system allows writing
			if (llfFound) {
				try {
					// check if the file system is read only
					File.createTempFile("write", "test", new File(Config
							.getDirectoryWorking()));
					path = new File(Config.getDirectoryWorking())
							.getCanonicalPath(); // resolve canonical path
				} catch (IOException ex) {
					throw new ProductException(
							"Locked license file detected, but you don't have write permissions in: `"
									+ path
									+ "`. Make sure you are running as admin "
									+ "and restart as normal user after activation.",
							ProductException.Code.Permissions);
				}

				// get the key through input dialogue (gui) or scanner (cli)
				String question =
					"Input WeltevikRisk license unlock key"; // for cli/gui
				if (Environment.isGuiMode()) {
					phkey =
						JOptionPane.showInputDialog(CompatibilityMediator
								.getTopComponent(), question,
								"Register WeltevikRisk License",
								JOptionPane.QUESTION_MESSAGE);
				} else {
					Logger.out().println(question);
					// Closing this Scanner also closes System.in.
					Scanner scanner = new Scanner(System.in);
					phkey = scanner.nextLine().trim();
					scanner.close();
				}

				// The dialog returns null when cancelled, so a cancelled or blank entry stops with
				// a Settings error.
				if (phkey == null || phkey.trim().isEmpty()) {
					throw new ProductException(
							"Locked license file detected, but key"
									+ " not provided",
							ProductException.Code.Settings);
				}
			}

			// validate the key against the license file
			try {
				ProbabilityCalculator probabilityCalculator =
					new ProbabilityCalculator();
				probabilityCalculator.randomiseProbabilities(phkey, true,
						false, ".llf");
				probabilityCalculator.getVerifier();
			} catch (Exception ex) {
				// Any failure turns on trial mode. Only the .llf case then throws; a .ull failure
				// carries on to the API check.
				enableFreeTrialMode.execute();
				if (llfFound) {
					throw new ProductException(
							"Locked license file detected, but key"
									+ " provided is invalid", ex,
							ProductException.Code.Settings);
				}
			}

			if (productInfo.isLicenseValid()) {
				productInfo.setLicenseKey(phkey);
				killTrialWatcher.execute();
				return;
			}
		}

		// This is reached when there is no desktop license file or the desktop check did not
		// return. The else branch can then run enableFreeTrialMode a second time.
		if (checkAPI) {
      //################## lic.api packaged version of Minerva  ######################

			Logger.logIfDebug("Checking API PhLicense", 5);

			try {
				
				// create probability calculator instance and call randomise
				String callStr = "randomiseProbabilities";
				// Resolved by name through reflection. The signature must use boxed Boolean
				// parameters to match getMethod.
				Class dynClass = Class.forName("uk.co.weltevik.minerva.util.helpers.ProbabilityCalculator");
				Object dyn = dynClass.newInstance();
				Method methodObj = dynClass.getMethod(callStr, String.class, Boolean.class, Boolean.class, String.class);
				methodObj.invoke(dyn, "", new Boolean(false), new Boolean(true), ".lla");
				ProbabilityCalculator probabilityCalculator = (ProbabilityCalculator) dyn;

				Adsb probCalcVerifier =
					(Adsb) probabilityCalculator.getVerifier();

				// challenge the verifier
				Ceex chal1 = new Ceex();
        boolean chalOk = chal1.Ika(probCalcVerifier);
        
				if (!chalOk) {
					// A failed challenge is thrown so that it ends in the same catch as every
					// other failure, which means trial mode.
					throw new Exception("No API license found");
				}

				productInfo.setLicenseValid(true);

				killTrialWatcher.execute();

			} catch (Exception ex) {
        // log the reason in debug mode
				Logger.logIfDebug(
						"Valid API PhLicense not found: "
								+ ex.getMessage(), 10);
				// Method.invoke wraps exceptions thrown by the target, so the underlying
				// ProbabilityCalculatorException is logged instead of the wrapper.
				if(ex.getCause()!=null && ex.getCause() instanceof ProbabilityCalculatorException) {
				  Logger.printThrowableIfDebug(ex.getCause(), 10);
				} else {
				  Logger.printThrowableIfDebug(ex, 10);
				}
				
				enableFreeTrialMode.execute();

			}

		} else {
			//################## None present, enable free trial mode  ######################
			enableFreeTrialMode.execute();
		}

	}

	public Product getProduct() {
		return product;
	}

}

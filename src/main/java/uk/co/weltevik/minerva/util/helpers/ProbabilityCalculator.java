/*
 * Checks a product license against the files in the configured working directory, optionally
 * unlocking a newly supplied locked license file with a key, then verifying it and recording its
 * details. randomiseProbabilities drives the whole flow: it prepares the unlocker while capturing
 * stderr, scans the directory for locked, .ull and .alf files, runs either the key unlock or the
 * API file-pairing check, verifies, computes days to expiry, then calls makeList (first unlock
 * only) and compileProperties. Results land in instance fields and in the public static
 * expiryDate, licensedTo and daysLeftToEnd, which every instance shares, so the getters are
 * meaningful only after randomiseProbabilities has run. Failures surface as
 * ProbabilityCalculatorException.
 */
package uk.co.weltevik.minerva.util.helpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import javax.swing.JOptionPane;

import uk.co.weltevik.minerva.util.Config;
import uk.co.weltevik.minerva.util.Logger;
import uk.co.weltevik.minerva.util.io.FileHandler;
import uk.co.weltevik.minerva.util.io.JOptionMessageHandler;
import uk.co.weltevik.minerva.util.io.MinervaProperties;

public class ProbabilityCalculator {
    /**
     * Set true only when verification reports error code 3, immediately before the exception is
     * thrown, so a caller can read isTurnToViewer after catching it.
     */
    private boolean turnToViewer = false;
    private Adsb verifier = null;
    private String type = "";
    /**
     * Stays -1 unless the verified license properties carry a Long under "Eval Expiry Date".
     */
    private int daysLeft = -1;
    /**
     * Static, so the value is shared across all instances and overwritten by each run of
     * randomiseProbabilities and compileProperties.
     */
    public static String expiryDate = "";
    public static String licensedTo = "";
    private String licenseForProperties = "";
    private String licenseKey = "";
    private String licenseType = "";
    private String licensedProduct = "";
    private String expiryDateForProperties = "";
    public static String daysLeftToEnd = "";

    /**
     * The key is consulted only when a locked file is present; lockedFileExtension identifies such
     * files. API mode suppresses the key prompt and adds the .alf pairing check.
     * ProbabilityCalculatorExceptions pass through with their own message, and any other exception
     * is replaced by a generic one.
     */
    public void randomiseProbabilities(String key, Boolean showEula, Boolean API, String lockedFileExtension) throws ProbabilityCalculatorException {
        showEula = false;
        try {
        // Capture anything written to stderr while unlocking
        String unlockKeyString =
                "usxhqgmaffdpapscezkekaylhqukrwsd";
        // stderr is redirected into a buffer so that anything printed by the preparation calls is
        // shown only in debug mode; afterwards stderr is set to Logger.err() rather than to
        // whatever stream was installed before.
        final ByteArrayOutputStream errorBytes = new ByteArrayOutputStream();
        final PrintStream errorStream = new PrintStream(errorBytes);
        System.setErr(errorStream);
        // The string is handed through Wtb.fgl and Wtb.wkcc and the result passed to Crp.yx; its
        // content is used only as an argument.
        final byte[] mangledString = Wtb.fgl(unlockKeyString);
        final String unmangledString = Wtb.wkcc(mangledString);
        Crp.yx(unmangledString);
        final String possibleErrors = errorBytes.toString();
        System.setErr(Logger.err());
        if (!possibleErrors.isEmpty()) {
            if (Logger.isDebugMode()) {
                Logger.err().println(possibleErrors);
            }
        }
      
      Zbt unlocker = new Zbt();
      boolean initialUnlock = false;
      boolean ulfFound = false;
      File workingDir = new File(Config.getDirectoryWorking());
      // If the working directory cannot be listed, list returns null and the loop's
      // NullPointerException ends up as the generic license-problem exception.
      String[] names = workingDir.list();

      // Check for locked file
      for (int i = 0; i < names.length; i++) {
        String current = names[i];
        if (current.endsWith(lockedFileExtension)) {
          // Have a locked file ... rename to 'llf'.
          if (!current.endsWith(".llf")) {
            File oldLockedFile = new File(current);
            String currentNoExtension = FileHandler.removeFileExtension(current);
            File llfFile = new File(currentNoExtension + ".llf");
            oldLockedFile.renameTo(llfFile);
            if (API) {
              //if API is used, we need to create alf file
              File apiFile = new File(currentNoExtension + ".alf");
              apiFile.createNewFile();
            }
          }
          initialUnlock = true;
        } else if (current.endsWith(".ull") && !API) {
          if (Logger.isDebugMode()) {
            Logger.out().println("Valid desktop professional license file found.");
          }
          ulfFound = true;
        } else if(current.endsWith(".ull") && API){
          if (Logger.isDebugMode()) {
            Logger.out().println("Unlocking API professional license file.");
          }
          ulfFound = true;
        }
      }

      // If there is no Locked File (LLF) and there is no ULF, then we can't continue as there is no valid Professional
      // license anywhere
      if (!initialUnlock && !ulfFound) {
        throw new ProbabilityCalculatorException("No valid WeltevikRisk PhLicense found");  
      }

      if (initialUnlock) {
          String input = key;
          // Only an empty key in desktop mode opens the prompt; cancelling the dialog yields null,
          // which the check below turns into the "no license key" exception.
          if(input.equals("") && !API){
        // Ask the user for the license key
        input = JOptionPane.showInputDialog(null, "Please enter your license key code. You will have received this in an e-mail from Acme.", "Enter License Key Code", JOptionPane.QUESTION_MESSAGE);
        // Get rid of any leading or trailing spaces
        licenseKey = input == null ? null : input.trim();
          }else{
        // A key supplied by the caller, or any key in API mode, is used untrimmed.
        licenseKey = input;
          }
        if (licenseKey == null || licenseKey.length() == 0) {
          throw new ProbabilityCalculatorException("No license key code has been entered.\nPlease have a look at the README, which is in your installation directory, for help.\n" +
              "You can also visit www.acme-software.example for help.");
        }

        // Error code 1 from the unlocker means a rejected key; any other code calls Inxh and
        // reports a general unlocking failure.
        boolean licenseOk = unlocker.Fl(Config.getDirectoryWorking(), licenseKey);
        if (!licenseOk) {
          if (unlocker.ihue() == 1) {
            throw new ProbabilityCalculatorException("An invalid license key code has been entered.\nPlease have a look at the README, which is in your installation directory, for help.\n" +
                " You can also visit www.acme-software.example for help.");
          }
          else {

            unlocker.Inxh();
            throw new ProbabilityCalculatorException("An unknown error occured while unlocking the license. You may require administration privileges.\nPlease have a look at the README, which is in your installation directory, for help.\n" +
                " You can also visit www.acme.example for help.");
          }
        }

        // Set key for display later
        licenseForProperties = input.trim();
        
      } else if (API) {
          
          
          if (!ulfFound) {
            throw new ProbabilityCalculatorException("The API license has not been verified.  Please contact support@acme.example");
          }
          
          showEula = Boolean.FALSE;
          
          String firstName = null;
          String secondName = null;
          
          // The last .alf and the last .ull in listing order win, and their base names must match:
          // "site.alf" with "site.ull" passes, while a missing .alf leaves firstName null and
          // fails.
          for (int i = 0; i < names.length; i++) {
              String alfName = names[i];
              if (alfName.endsWith(".alf")) {
                  String currentNoExtension = FileHandler.removeFileExtension(alfName);
                  firstName = currentNoExtension;
              }
          }
          
          for (int i = 0; i < names.length; i++) {
              String ullName = names[i];
              if (ullName.endsWith(".ull")) {
                  String currentNoExtension = FileHandler.removeFileExtension(ullName);
                  secondName = currentNoExtension;
              }
          }
          
          if (firstName == null || !firstName.equals(secondName)) {
              throw new ProbabilityCalculatorException("The API license has not been verified.  Please contact support@acme.example");
          }
          
          Logger.out().println("API professional license files found.");
      }

      // Error code 2 prints the verifier's exception to the error log, code 3 marks turnToViewer,
      // and every other code is reported as an invalid license file.
      verifier = new Adsb();
      boolean verifyOk = verifier.K(Config.getDirectoryWorking());

      if (!verifyOk) {
        int errCode = verifier.ihue();
        if (errCode == 2) {
          Exception exception = verifier.Inxh();
          exception.printStackTrace(Logger.err());
          throw new ProbabilityCalculatorException(
              "An unknown error occured while verifying the license." + "You may require administration privileges.\n" +
              "Please have a look at the README, which is in your installation directory, for help.\n" +
              "You can also visit www.acme-software.example for help.");
        } else if (errCode == 3) {
          turnToViewer = true;
          throw new ProbabilityCalculatorException(
              "You have reached the end of your license agreement for WeltevikRisk.\n" +
              "Please email sales@acme-software.example for information about buying a license.\n\n" +
              "If you do not wish to buy a license Acme would appreciate any\ncomments you have on your experiences of using WeltevikRisk.\n\n" +
              "Email sales@acme-software.example or visit www.acme-software.example");
        }

        throw new ProbabilityCalculatorException("Invalid license file found.\n" +
            "Please have a look at the README, which is in your installation directory, for help.\n" +
            "You can also visit www.acme-software.example for help.");
      }
      Logger.out().println("License verified " + licenseKey);

      Hashtable licenceProps = new Hashtable();
      // The freshly created table is replaced by the verifier's table; "Type" and "Licensed To"
      // are read from it, the latter into the shared static field.
      licenceProps = verifier.Hc();
      licenseType = (String)licenceProps.get("Type");
      licensedTo = (String)licenceProps.get("Licensed To");
      Date exDate = verifier.zf();
      // after every validation license recalculate the number of days left.
      long currentTime = System.currentTimeMillis();
      long expiryTime = exDate.getTime();
      long millsToExpiry = expiryTime - currentTime;
      // Integer division truncates toward zero, so 36 hours left gives 1 day and a license 12
      // hours past its date gives 0.
      long convertedDate = millsToExpiry / 86400000L;
      daysLeftToEnd = Long.toString(convertedDate);
      // Two-digit month, two-digit day and four-digit year with no separators; this string is what
      // makeList stores as LicenseExpiry.
      SimpleDateFormat dateformatMMDDYYYY = new SimpleDateFormat("MMddyyyy");

      StringBuilder expiryBuilder = new StringBuilder(dateformatMMDDYYYY.format(exDate));
      expiryDateForProperties = expiryBuilder.toString();

      // A first unlock saves the properties via Q and accepts up to 731 days remaining; an
      // existing license accepts up to 366 and must name the expected product, where a missing
      // "Product" entry raises a NullPointerException that becomes the generic exception.
      if (initialUnlock) {
        verifier.Q(licenceProps, 0); //Save the new license
        //Expire everything beyond 2 year evaluation period.
        if ( convertedDate > 731)           
          throw new ProbabilityCalculatorException("You have used an invalid license. Please contact Acme at sales@acme-software.example");
        else{
        // when the licence is updated, add the license properties to minerva.properties
        Logger.out().println("License updated.");
          makeList();
        }
        
      } else {
        //current license is being used
        //check the days left and the licensed product
        if (convertedDate > 366) {
          throw new ProbabilityCalculatorException("You have used an invalid license. Please contact Acme at sales@acme-software.example");          
        
        } else {
          licensedProduct = (String) licenceProps.get("Product");
          if (!licensedProduct.equals("WeltevikRisk")) {
            throw new ProbabilityCalculatorException("The license file is not valid for WeltevikRisk.\n" +
                 "Please have a look at the README, which is in your installation directory, for help.\n" +
                 "You can also visit www.acme.example for help.");
          }
            
        }

      }
      // These come from the stored properties, so the defaults are printed until a first unlock
      // has run makeList.
      Logger.out().println("Licensed to: " + MinervaProperties.getProperty("uk.co.weltevik.minerva.LicensedTo", "WeltevikRisk User"));
      Logger.out().println("License key: " + MinervaProperties.getProperty("uk.co.weltevik.minerva.LicenseKey", "Key not stored"));

      Logger.out().println("Expiry date: " + expiryDateForProperties);
      Logger.out().println("Days left to expiry: " + daysLeftToEnd);

      // The expiry Date is formatted with the deprecated toGMTString before being stored in the
      // static expiryDate.
      compileProperties(licenceProps, verifier.zf().toGMTString());
        

    } catch (ProbabilityCalculatorException pce) {
        throw pce;
    } catch (Exception e) {
        throw new ProbabilityCalculatorException("There has been a problem with license issue or acceptance. Please visit www.acme-software.example for help.");
    }
    }

    /**
     * Replaces a blank holder name or key with placeholder text, writes four license properties
     * and stores them; any failure is only logged, so the unlock still counts as successful.
     */
    private void makeList() {
        try {
          if (licensedTo == null || licensedTo.trim().isEmpty()) {
            licensedTo = "WeltevikRisk User";
          }

          if (licenseForProperties == null || licenseForProperties.trim().isEmpty()) {
            licenseForProperties = "Key not stored";
          }

          MinervaProperties.setProperty("uk.co.weltevik.minerva.LicensedTo", licensedTo);
          MinervaProperties.setProperty("uk.co.weltevik.minerva.LicenseKey", licenseForProperties);
          // The stored type is always "Professional", whatever the license table's "Type" entry
          // says.
          MinervaProperties.setProperty("uk.co.weltevik.minerva.LicenseType", "Professional");
          MinervaProperties.setProperty("uk.co.weltevik.minerva.LicenseExpiry", expiryDateForProperties);

          MinervaProperties.storeProperties();
        }
        catch (Exception e) {
          Logger.out().println("Error writing to Minerva.Properties while updating File History - Start Ignoring");
          e.printStackTrace(Logger.err());
          Logger.out().println("Error writing to Minerva.Properties while updating File History - End Ignoring");

        }

    
    }

    /**
     * Copies "Type", "Licensed To" and the expiry string into fields only when they are non-null,
     * so earlier values survive missing entries. "Eval Expiry Date" must be a Long of epoch
     * milliseconds; another type raises a ClassCastException that the caller wraps generically.
     */
    private void compileProperties(Hashtable props, String expDate){
        String type = (String)props.get("Type");
        if(type != null){
            this.type = type;
        }
        String licencedTo = (String)props.get("Licensed To");
        if(licencedTo != null){
            this.licensedTo = licencedTo;
        }
        if(expDate != null){
            // expiryDate is static, so this write is seen by every instance.
            this.expiryDate = expDate;
        }
        Long daysLeft = (Long)props.get("Eval Expiry Date");
        if(daysLeft != null){
            long curTime = System.currentTimeMillis();
            long expTime = daysLeft.longValue();
            long diff = expTime - curTime;
            // Truncating division: 10.5 days remaining gives 10.
            int days = new Long(diff /(86400000L)).intValue();
            this.daysLeft = days;
        }
        
        // Warn the user when the license expires within a week
        long currentTime = System.currentTimeMillis();
        Date exDate = verifier.zf();
        long expiryTime = exDate.getTime();
        long millsToExpiry = expiryTime - currentTime;
        long daysTillExpiry = millsToExpiry / 86400000L;
        // Whole days are compared, so 7 days 23 hours (7) shows the dialog while 8 days does not;
        // an already passed date also gives a negative count and shows it.
        if (daysTillExpiry <= (7)) {
            JOptionMessageHandler jOptionHandler = new JOptionMessageHandler();
            
            
            jOptionHandler.showMessageDialog(Logger.getTopLevelComponent(), "On " + exDate.toGMTString() + " you will reach the end of your license agreement\nfor WeltevikRisk. Please visit www.acme.example for information about\nbuying a license. If you do not wish to renew your license Acme would appreciate\nany comments you have on your experiences of using WeltevikRisk. "
                                                 + "Again visit\nwww.acme.example", "License Expiring Soon",
                                                 JOptionPane.INFORMATION_MESSAGE);

        }            
    }    

    /**
     * Compares the whole years left (400 days gives 1) with the count stored under
     * yearlyLicenceWarnings. A missing or "-1" value is recorded and yields false; later, a
     * changed count (1 falling to 0) is recorded and yields true once. The property is set but not
     * stored, and verifier must already be set.
     */
    private boolean yearlyWarningRequire() {

        long currentTime = System.currentTimeMillis();
        long expiryTime = verifier.zf().getTime();
        long millsToExpiry = expiryTime - currentTime;
        long daysTillExpiry = millsToExpiry / 86400000L;
        int years = (int)(daysTillExpiry/365L);

        String warnings = MinervaProperties.getProperty("uk.co.weltevik.minerva.yearlyLicenceWarnings");
        int noOfWarnings = 0;
        if(warnings == null || warnings.equals("-1")){
            MinervaProperties.setProperty("uk.co.weltevik.minerva.yearlyLicenceWarnings", String.valueOf(years));
            return false;
        }else{
            // A stored value that is not an integer makes Integer.valueOf throw
            // NumberFormatException.
            noOfWarnings = Integer.valueOf(warnings).intValue();
            if(years != noOfWarnings){
                MinervaProperties.setProperty("uk.co.weltevik.minerva.yearlyLicenceWarnings", String.valueOf(years));
                return true;
            }
        }
        return false;

    }
    public int getDaysLeft(){
        return daysLeft;
    }
    public String getExpiryDate(){
        return expiryDate;
    }
    public String getLicencedTo(){
        return licensedTo;
    }
    
    public String getType() {
        return type;
    }

    /**
     * Null until randomiseProbabilities has created the verifier, and left set even when
     * verification then fails.
     */
    public Adsb getVerifier() {
        return verifier;
    }

    public boolean isTurnToViewer() {
        return turnToViewer;
    }

}

/*
 * Decides which choice codes a foreign-currency transfer form offers and whether the charge flags
 * a user picked are allowed. The public code getters branch on the beneficiary country, the
 * transfer and account currencies, and whether the transfer date falls before the earlier cutoff
 * or the logic version is "1.0". Each getter returns a String array of codes, and some return null
 * when a required input is null. Charge checking computes three levels (role, currency, key),
 * picks the control table for the transfer mode, finds the row matching those levels, and compares
 * the flags with that row. All state is static and is filled once by the static initializer.
 */
package ebank.applet.fctransfer;

import ebank.tools.Debug;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public abstract class FcTransferBL implements FcTransferConst {

  /**
   * These arrays are returned by reference from several methods, so a caller that writes into one
   * changes what every later call returns.
   */
  private static final String[] none = { "0" };

  private static final String[] sameAcount = { "1" };
  private static final String[] genericCodes = { "2" };

  /**
   * Entries are stored upper-case and every lookup upper-cases its key, so matching is
   * case-insensitive for the caller.
   */
  private static Vector specialCodes = new Vector();

  /**
   * Currencies that getHandlerCodes and getSignCodes route through the date-dependent helper
   * methods.
   */
  private static Vector majorCurrencies = new Vector();

  /**
   * In Hungary the account currency decides the codes for these currencies; elsewhere they always
   * give none.
   */
  private static Vector hungarianCurrencies = new Vector();

  /** Transfer mode "BB" */
  public static String transferModeBb = "bb";

  /** Transfer mode "BK" */
  public static String transferModeBk = "bk";

  /** Transfer mode "SE" */
  public static String transferModeSe = "se";

  /** Transfer mode "CS" */
  public static String transferModeCs = "cs";

  // Control rows: { role level, currency level, key level, bank charge, bank charge editable, foreign charge, foreign charge editable }
  private static final int[][] tableBb = { { 1, 1, 1, 1, 0, 0, 0 },
      { 1, 1, 0, 1, 0, 0, 0 },
      { 1, 0, 1, 1, 1, 0, 0 },
      { 1, 0, 0, 1, 1, 0, 0 },
      { 2, 1, 1, 1, 0, 0, 0 },
      { 2, 1, 0, 1, 0, 0, 0 },
      { 2, 0, 1, 1, 1, 0, 0 },
      { 2, 0, 0, 1, 1, 0, 0 }
      };

  /**
   * tableBk is the only table with rows whose foreign charge is editable. In every table the
   * foreign charge column is 0, and tableBb has no role-level-0 rows.
   */
  private static final int[][] tableBk = { { 0, 0, 0, 1, 1, 0, 1 },
      { 2, 1, 0, 1, 0, 0, 0 },
      { 2, 0, 0, 1, 0, 0, 0 },
      { 1, 1, 0, 1, 0, 0, 0 },
      { 1, 0, 0, 1, 1, 0, 1 },
      { 0, 1, 0, 1, 1, 0, 1 },
      { 2, 1, 1, 1, 0, 0, 0 },
      { 2, 0, 1, 1, 0, 0, 0 },
      { 1, 1, 1, 1, 0, 0, 1 },
      { 1, 0, 1, 1, 1, 0, 1 },
      { 0, 1, 1, 1, 1, 0, 1 },
      { 0, 0, 1, 1, 1, 0, 1 }
      };

  /**
   * tableCs has a row for each of the twelve level combinations, so cs mode always finds a row.
   * Every row requires the bank charge and makes neither charge editable.
   */
  private static final int[][] tableCs = { { 2, 1, 0, 1, 0, 0, 0 },
      { 2, 1, 1, 1, 0, 0, 0 },
      { 2, 0, 0, 1, 0, 0, 0 },
      { 2, 0, 1, 1, 0, 0, 0 },
      { 1, 1, 0, 1, 0, 0, 0 },
      { 1, 1, 1, 1, 0, 0, 0 },
      { 1, 0, 0, 1, 0, 0, 0 },
      { 1, 0, 1, 1, 0, 0, 0 },
      { 0, 1, 0, 1, 0, 0, 0 },
      { 0, 1, 1, 1, 0, 0, 0 },
      { 0, 0, 0, 1, 0, 0, 0 },
      { 0, 0, 1, 1, 0, 0, 0 }
      };

  /**
   * tableSe has only currency-level-1 rows, so in se mode a transfer where neither currency is in
   * the EGT list finds no row.
   */
  private static final int[][] tableSe = { { 2, 1, 0, 1, 0, 0, 0 },
      { 2, 1, 1, 1, 0, 0, 0 },
      { 1, 1, 0, 1, 0, 0, 0 },
      { 1, 1, 1, 1, 0, 0, 0 }
      };

  /**
   * The cutoffs are compared with Date.before, so a date exactly equal to a cutoff counts as on or
   * after it.
   */
  private static Date blDate20120101;

  private static Date blDate20131101;

  static {

    specialCodes.addElement("IP");
    specialCodes.addElement("I3");

    majorCurrencies.addElement("EUR");
    majorCurrencies.addElement("USD");
    majorCurrencies.addElement("CAD");
    majorCurrencies.addElement("GBP");

    hungarianCurrencies.addElement("HUF");

    // Both parses share one try block: if the first fails, the second is skipped, the failure is
    // only logged, and both fields stay null.
    try {
      blDate20120101 = new SimpleDateFormat("yyyyMMdd").parse("20120101");
      blDate20131101 = new SimpleDateFormat("yyyyMMdd").parse("20131101");
    } catch (Exception e) {
      Debug.error("Invalid business logic date BL_DATE_20120101!!!");
    }
  }

  /**
   * Gets same account code
   */
  public static String[] getSameAccountCodes(String creditCurrency, String debetCurrency,
      String accountType, String pBankCode, Date currentDate, String logicVersion) {
    // The date test runs first and short-circuits, so logicVersion is read only for dates on or
    // after the earlier cutoff. Under old logic, differing currencies give genericCodes only when
    // the account type or bank code is IP or I3. Every other path returns none.
    if (isBeforeBl2012(currentDate) || isVersionOne(logicVersion)) {
      Debug.trace("beforeBLDate20120101");
      if (creditCurrency.equals(debetCurrency)) {
        return none;
      } else {
        if (isSpecialCode(accountType) || isSpecialCode(pBankCode)) {
          return genericCodes;
        }
      }
    } else {
      Debug.trace("afterBLDate20120101");
      return none;
    }
    return none;
  }

  /**
   * Gets intrabank code
   */
  public static String[] getIntraBankCodes(String creditCurrency, String debetCurrency,
      String pBankCode, String accountType, Date currentDate, String logicVersion) {
    // Under old logic, different currencies give a fresh {"2","0"} and equal ones give none. The
    // currency comparison here is case-sensitive.
    if (isBeforeBl2012(currentDate) || isVersionOne(logicVersion)) {
      Debug.trace("beforeBLDate20120101");
      if (creditCurrency.equals(debetCurrency)) {
        return none;
      } else {
        return new String[] { "2", "0" };
      }
    } else {
      Debug.trace("afterBLDate20120101");
      return none;
    }
  }

  /**
   * Gets choice codes on account currency
   */
  public static String[] getAccountCurrencyCodes(int transferMode, String accountCurrency,
      String pCountryCode, String accountType, String currency, Date currentDate, String logicVersion) {
    Debug.trace("accountCurrency: " + accountCurrency);
    Debug.trace("beneficiaryBankCountryCode: " + pCountryCode);
    Debug.trace("accountType: " + accountType);
    Debug.trace("currency: " + currency);
    // Only the null check affects the result: any null among account currency, country or currency
    // gives null, otherwise none. The mode, type and date are never read.
    if (accountCurrency == null || pCountryCode == null || currency == null) {
      return null;
    } else {
      return none;
    }
  }

  /**
   * Old logic keeps the default {"2","0"}. New logic narrows EUR to {"1","0"}. For example, "eur"
   * after the cutoff with a version other than "1.0" yields {"1","0"}.
   */
  private static String[] getCurrencyCodes(String currency, Date currentDate, String logicVersion) {
    String[] result = new String[] { "2", "0" };
    if (isBeforeBl2012(currentDate) || isVersionOne(logicVersion)) {
      Debug.trace("beforeBLDate20120101");
    } else {
      Debug.trace("afterBLDate20120101");
      if (isEur(currency))
        result = new String[] { "1", "0" };
      else
        result = new String[] { "2", "0" };
    }
    return result;
  }

  /**
   * Gets choice code on notification treatment
   */
  public static String[] getHandlerCodes(int transferMode, String accountCurrency, String pCountryCode,
      String accountType, String currency, Date currentDate, String logicVersion, FcTransferCommonHandler handler) {
    // accountCurrency is not null-checked here, which is harmless because it is only compared
    // through "HUF".equals. handler must be non-null.
    if (pCountryCode == null || currency == null) {
      return null;
    } else {
      // The PSD2 test comes before every country and currency rule. EUR and HUF never take it. GBP
      // is compared case-sensitively here, unlike the list lookups below, which upper-case the
      // currency.
      if (handler.isPsd2Country(pCountryCode) && !isEur(currency) && !isHuf(currency) && handler.isPsd2Currency(currency)) {
        if ("GBP".equals(currency)) {
          return new String[] { "1", "0" };
        }
        return sameAcount;
      }
      // For example, country "hu", currency "HUF" and an account in EUR give none; the same
      // transfer from a HUF account gives {"1","0"}. A currency in neither list gives
      // genericCodes.
      if (isHungary(pCountryCode)) {
        if (majorCurrencies.contains(currency.toUpperCase())) {
          return getCurrencyCodes(currency, currentDate, logicVersion);
        } else if (hungarianCurrencies.contains(currency.toUpperCase())) {
          if (!"HUF".equals(accountCurrency)) {
            return none;
          }
          return new String[] { "1", "0" };
        }
        return genericCodes;
      }
      // Outside Hungary, a domestic currency always gives none whatever the account currency.
      if (majorCurrencies.contains(currency.toUpperCase())) {
        return getCurrencyCodes(currency, currentDate, logicVersion);
      } else if (hungarianCurrencies.contains(currency.toUpperCase())) {
        return none;
      }
      return genericCodes;
    }
  }

  /**
   * Gets default choice codes
   */
  public static String[] getDefaultCodes(int transferMode, String accountCurrency, String pCountryCode,
      String accountType, String currency, Date currentDate, String logicVersion) {
    // Ignores all its inputs and always returns the shared genericCodes array.
    return genericCodes;
  }

  /**
   * Gets choice code based on currency
   */
  public static String[] getBeforeDateCodes(int transferMode, String accountCurrency, String pCountryCode,
      String accountType, String currency, Date currentDate, String logicVersion) {
    // Only Hungary yields codes; any other non-null country falls through to null.
    if (accountCurrency == null || pCountryCode == null || currency == null) {
      return null;
    } else {
      if (isHungary(pCountryCode)) {
        if (isBeforeBl2012(currentDate) || isVersionOne(logicVersion)) {
          Debug.trace("beforeBLDate20120101");
          return new String[] { "2", "0" };
        } else {
          Debug.trace("afterBLDate20120101");
          return none;
        }
      }
    }
    return null;
  }

  /**
   * Same date and version rule as getCurrencyCodes, but the old-logic and non-EUR results carry
   * the extra "1" code.
   */
  private static String[] getCurrencyCodesWithFlag(String currency, Date currentDate, String logicVersion) {
    String[] result = new String[] { "2", "1", "0" };
    if (isBeforeBl2012(currentDate) || isVersionOne(logicVersion)) {
      Debug.trace("beforeBLDate20120101");
    } else {
      Debug.trace("afterBLDate20120101");
      if (isEur(currency))
        result = new String[] { "1", "0" };
      else
        result = new String[] { "2", "1", "0" };
    }
    return result;
  }

  /**
   * Gets choice code on instructed amount treatment
   */
  public static String[] getSignCodes(int transferMode, String accountCurrency, String pCountryCode,
      String accountType, String currency, Date currentDate, String logicVersion, FcTransferCommonHandler handler) {
    // The branches differ only for domestic currencies in Hungary. When the currencies match, a
    // HUF account is required for {"1","0"}. When they differ, {"1","0"} is returned without that
    // check.
    if (accountCurrency == null || pCountryCode == null || currency == null) {
      return null;
    } else {
      if (handler.isPsd2Country(pCountryCode) && !isEur(currency) && !isHuf(currency) && handler.isPsd2Currency(currency)) {
        if ("GBP".equals(currency)) {
          return new String[] { "1", "0" };
        }
        return sameAcount;
      } else if (accountCurrency.equalsIgnoreCase(currency)) {
        if (isHungary(pCountryCode)) {
          if (majorCurrencies.contains(currency.toUpperCase())) {
            return getCurrencyCodesWithFlag(currency, currentDate, logicVersion);
          } else if (hungarianCurrencies.contains(currency.toUpperCase())) {

            if (!"HUF".equals(accountCurrency)) {
              return none;
            }
            return new String[] { "1", "0" };
          }
          return new String[] { "2", "1" };
        }
        if (majorCurrencies.contains(currency.toUpperCase())) {
          return getCurrencyCodesWithFlag(currency, currentDate, logicVersion);
        } else if (hungarianCurrencies.contains(currency.toUpperCase())) {
          return none;
        }
        return new String[] { "2", "1" };
      } else {
        if (isHungary(pCountryCode)) {
          if (majorCurrencies.contains(currency.toUpperCase())) {
            return getCurrencyCodesWithFlag(currency, currentDate, logicVersion);
          } else if (hungarianCurrencies.contains(currency.toUpperCase())) {
            return new String[] { "1", "0" };
          }
          return new String[] { "2", "1" };
        }
        if (majorCurrencies.contains(currency.toUpperCase())) {
          return getCurrencyCodesWithFlag(currency, currentDate, logicVersion);
        } else if (hungarianCurrencies.contains(currency.toUpperCase())) {
          return none;
        }
        return new String[] { "2", "1" };
      }
    }
  }

  /**
   * Gets choice codes on currency
   */
  public static String[] getEurCodes(int transferMode, String accountCurrency, String pCountryCode,
      String accountType, String currency, Date currentDate, String logicVersion) {
    // currency must be non-null; any non-EUR currency returns null.
    if (isEur(currency)) {
      if (isBeforeBl2012(currentDate) || isVersionOne(logicVersion)) {
        Debug.trace("beforeBLDate20120101");
        return new String[] { "2", "1" };
      } else {
        Debug.trace("afterBLDate20120101");
        return sameAcount;
      }
    }
    return null;
  }

  /**
   * None choice
   */
  public static String[] getNoneCodes(int transferMode, String accountCurrency, String pCountryCode,
      String accountType, String currency, Date currentDate, String logicVersion) {
    return genericCodes;
  }

  /**
   * The highest role level 2 , if second list then 1 else 0
   * 
   */
  private static int getRoleLevel(String[] egtList, String[] ittList, String pCountryCode) {
    // A null country is treated as "HU". The EGT list is searched first, so a code in both lists
    // gets level 2. Matching ignores case.
    int result = 0;
    if (pCountryCode == null) {
      pCountryCode = "HU";
    }
    if (egtList != null && egtList.length > 0) {
      for (int i = 0; i < egtList.length; i++) {
        if (egtList[i].equalsIgnoreCase(pCountryCode)) {
          return 2;
        }
      }
    }
    if (ittList != null) {
      for (int i = 0; i < ittList.length; i++) {
        if (ittList[i].equalsIgnoreCase(pCountryCode)) {
          return 1;
        }
      }
    }
    return result;
  }

  /**
   * Currency comparison
   * 
   */
  private static int compareCurrencies(String currency, String accountCurrency, String[] list) {
    // 1 if either currency is in the list, otherwise 0
    int result = 0;
    Debug.trace("currency: " + currency);
    Debug.trace("accountCurrency: " + accountCurrency);
    boolean currEGT = false;
    boolean accCurrEGT = false;

    // list must be non-null because its length is read unguarded. For example, with list {"EUR"},
    // currency "USD" and account "eur", the result is 1.
    for (int i = 0; i < list.length; i++) {
      if (list[i].equalsIgnoreCase(currency)) {
        currEGT = true;
      }
      if (list[i].equalsIgnoreCase(accountCurrency)) {
        accCurrEGT = true;
      }
    }
    Debug.trace("currEGT: " + currEGT);
    Debug.trace("accCurrEGT: " + accCurrEGT);
    if (currEGT || accCurrEGT) {
      result = 1;
    } else {
      if (currEGT) {
        result = -1;
      } else if (accCurrEGT) {
        result = -1;
      } else {
        result = 0;
      }
    }
    return result;
  }

  /**
   * Key level: 0 for equal currencies, 1 otherwise.
   */
  public static int compareKey(String amountCurrency, String valueCurrency) {
    // amountCurrency must be non-null. Case is ignored, so "eur" against "EUR" gives 0.
    return amountCurrency.equalsIgnoreCase(valueCurrency) ? 0 : 1;
  }

  /**
   * Gets the charge code.
   */
  public static String getChargeCode(boolean cibCharge, boolean fcCharge) {
    // A foreign charge without the bank charge matches no case and returns null.
    if (cibCharge && !fcCharge)
      return "SHA";
    else if (cibCharge && fcCharge)
      return "OUR";
    else if (!cibCharge && !fcCharge)
      return "BEN";
    else
      return null;
  }

  /**
   * Finds control row
   * 
   */
  public static int[] findControlRow(String pRKPCode, String accountCurrency, String currKey, String currency,
      FcTransferCommonHandler handler, String transferMode) {
    String[] egt = handler.getEgtCountryCodes();
    String[] itt = handler.getPsd2CountryCodes();
    String[] pRnCrncyEGT = handler.getEgtCurrencyCodes();

    // For example, if the country is in the EGT list, the currency is in the EGT currency list and
    // the account currency matches, the levels are (2,1,0). In tableCs that picks the first row.
    int orkL = getRoleLevel(egt, itt, pRKPCode);
    int devL = compareCurrencies(currency, accountCurrency, pRnCrncyEGT);
    int kL = compareKey(accountCurrency, currency);
    Debug.trace("orkL: " + orkL);
    Debug.trace("devL: " + devL);
    Debug.trace("kL: " + kL);
    Debug.trace("transferMode: " + transferMode);
    int[][] control = null;
    int[] row = null;
    if (transferMode.equalsIgnoreCase(transferModeBb)) {
      control = tableBb;
    } else if (transferMode.equalsIgnoreCase(transferModeBk)) {
      control = tableBk;
    } else if (transferMode.equalsIgnoreCase(transferModeSe)) {
      control = tableSe;
    } else if (transferMode.equalsIgnoreCase(transferModeCs)) {
      control = tableCs;
    }

    // The search stops at the first row whose first three columns equal the levels; if none match,
    // row stays null.
    for (int i = 0; i < control.length; i++) {
      if (control[i][0] == orkL && control[i][1] == devL && control[i][2] == kL) {
        row = control[i];
        break;
      }
    }
    return row;
  }

  /**
   * Checks charges
   * 
   */
  public static String checkCharges(String pRKPCode, String accountCurrency, String currKey, String currency,
      FcTransferCommonHandler handler, boolean cibKtg, boolean kKtg, String transferMode) {
    int[] trrc = findControlRow(pRKPCode, accountCurrency, currKey, currency, handler, transferMode);
    if (trrc != null) {
      boolean cibKtgE = trrc[3] == 1;
      boolean cibKtgSzerkN = trrc[4] == 1;
      boolean kKtgE = trrc[5] == 1;
      boolean kKtgSzerkN = trrc[6] == 1;
      Debug.trace("cibKtg: " + cibKtgE);
      Debug.trace("cibKtgSzerk: " + cibKtgSzerkN);
      Debug.trace("kKtg: " + kKtgE);
      Debug.trace("kKtgSzerk: " + kKtgSzerkN);
      // A flag must equal the row's value unless its editable column is 1. For example, with the
      // row {2,1,0,1,0,0,0}, an unchecked bank charge gives ERROR_INVALID_CIB_CHARGE, while true
      // plus false passes and gives SHA.
      if (!(cibKtgE == cibKtg || cibKtgSzerkN))
        return "ERROR_INVALID_CIB_CHARGE";
      if (!(kKtgE == kKtg || kKtgSzerkN))
        return "ERROR_INVALID_FC_CHARGE";
      return getChargeCode(cibKtg, kKtg);
    }
    return "ERROR_NO_CTRL_FOUND";
  }

  /**
   * logicVersion must be non-null, and the match is exact and case-sensitive.
   */
  public static boolean isVersionOne(String logicVersion) {
    return logicVersion.equals("1.0");
  }

  public static boolean isHuf(String currency) {
    return currency.equalsIgnoreCase("HUF");
  }

  public static boolean isEur(String currency) {
    return currency.equalsIgnoreCase("EUR");
  }

  public static final boolean isHungary(String pCountryCode) {
    return pCountryCode.equalsIgnoreCase("HU");
  }

  public static boolean isTwo(String chargeBearer) {
    return chargeBearer.equalsIgnoreCase("2");
  }

  public static boolean isEurAndTwo(String currency, String chargeBearer) {
    return isEur(currency) && isTwo(chargeBearer);
  }

  public static boolean isOnOrAfterBl2012(Date currentDate) {
    Debug.trace("currentDate: " + currentDate);
    return !isBeforeBl2012(currentDate);
  }

  /**
   * currentDate must be non-null; the comparison is strict.
   */
  public static boolean isBeforeBl2012(Date currentDate) {
    Debug.trace("currentDate: " + currentDate);
    return currentDate.before(blDate20120101);
  }

  public static boolean isBeforeBl2013(Date currentDate) {
    Debug.trace("currentDate: " + currentDate);
    return currentDate.before(blDate20131101);
  }

  /**
   * code must be non-null because it is upper-cased before the lookup.
   */
  public static boolean isSpecialCode(String code) {
    return specialCodes.contains(code.toUpperCase());
  }
}

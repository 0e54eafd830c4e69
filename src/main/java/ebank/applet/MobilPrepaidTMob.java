/*
 * Sets up the prepaid top-up flow for provider code "W", with neither the afa checkbox nor the
 * discount link, so its three dictionary keys omit the function URL entry.
 */
package ebank.applet;

import ebank.tools.DictionaryKey;

public class MobilPrepaidTMob extends MobilPrepaid {

  static DictionaryKey[] dictionaryKeys3 = {
      new DictionaryKey("getDictionaryEntrys", new String[] { "PP_PROVIDER" }),
      new DictionaryKey("getDictionaryEntrys", new String[] { "PP_UPLOAD_TYPE" }),
      new DictionaryKey("getDictionaryEntrys", new String[] {
          "PP_UPLOAD_AMOUNT", "N", "2" }) };

  @Override
  public DictionaryKey[] getDictionaryKeys() {
    return dictionaryKeys3;
  }

  @Override
  public boolean hasDiscountInfo() {
    return false;
  }

  @Override
  public String getProviderCode() {
    return "W";
  }

  @Override
  public boolean hasAfaFlag() {
    return false;
  }

}

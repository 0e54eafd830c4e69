/*
 * Sets up the prepaid top-up flow for provider code "P", with both the afa checkbox and the
 * discount-info link enabled.
 */
package ebank.applet;

import ebank.tools.DictionaryKey;

public class MobilPrepaidPannon extends MobilPrepaid {

  /**
   * The fourth key loads the function URL row that MobilPrepaid reads for the discount link.
   */
  static DictionaryKey[] dictionaryKeys2 = {
      new DictionaryKey("getDictionaryEntrys", new String[] { "PP_PROVIDER" }),
      new DictionaryKey("getDictionaryEntrys", new String[] { "PP_UPLOAD_TYPE" }),
      new DictionaryKey("getDictionaryEntrys", new String[] {
          "PP_UPLOAD_AMOUNT", "N", "2" }),
      new DictionaryKey("getFunctionUrls", new String[] { "PREPAID_P" }) };

  @Override
  public DictionaryKey[] getDictionaryKeys() {
    return dictionaryKeys2;
  }

  @Override
  public boolean hasDiscountInfo() {
    return true;
  }

  @Override
  public String getProviderCode() {
    return "P";
  }
  
  @Override
  public boolean hasAfaFlag() {
    return true;
  }
  

}

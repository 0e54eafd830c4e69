/*
 * Reuses the credit card request flow with its own product code and prefix.
 */
package ebank.applet;

public class FWFShoppingCardRequest extends FWFCreditCardRequest
{
  @Override
  public void init()
  {
    productCode = "BVKREV";
    super.init();
    cardTypePrefix = "B";
  }
}

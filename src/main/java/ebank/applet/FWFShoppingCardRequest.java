package ebank.applet;

public class FWFShoppingCardRequest extends FWFCreditCardRequest
{
  @Override
  public void initPages()
  {
    // Set before super.initPages so the base setup sees it; cardTypePrefix only afterwards.
    productCode = "BVKREV";
    super.initPages();
    cardTypePrefix = "B";
  }
}

/*
 * Reuses SellStatePaperCl's behaviour unchanged under its own class name.
 */
package ebank.applet;

public class SellCompanyBondCl extends SellStatePaperCl {
}

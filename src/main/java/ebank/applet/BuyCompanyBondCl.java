/*
 * Adds nothing of its own; all behavior comes from BuyStatePaperCl.
 */
package ebank.applet;

public class BuyCompanyBondCl extends BuyStatePaperCl {

}

package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITable;
import com.melsarel.ui.ITextField;
import ebank.applet.fieldgroup.FieldGroupFor3DS;
import java.util.Vector;

/**
 * Drives one card request through three form variants (first, second and third form), each with
 * its own dictionary keys, pages, checkboxes and summary table. It keeps a list of card entries,
 * sends the request, and then dispatches the stored transaction.
 */
public class CardRequest extends BaseTransactionFunction
{
    SummaryPage cardSummaryPage;
    SummaryPage summaryPageB;
    SummaryPage summaryPageC;
    SummaryPage feeSummaryPage;
    SummaryPage fourthSummaryPage;
    SummaryPage summaryPageG;
    SummaryPage summaryPageH;
    SummaryPage summaryPageI;
    SummaryPage sixthSummaryPage;
    SummaryPage summaryPage11;
    SummaryPage summaryPage12;
    SummaryPage summaryPage13;
    SummaryPage summaryPage14;
    SummaryPage summaryPageU;
    BasePage basePage3;
    BasePage basePage5;
    BasePage addressPage;
    BasePage basePage7;
    BasePage basePage8;
    BasePage basePage9;
    BasePage basePage10;
    BasePage basePage11;
    BasePage accountPage;
    BasePage basePage14;
    BasePage basePage15;
    BasePage assurancePage;
    BasePage basePage17;
    BasePage basePage18;
    BasePage basePage19;
    BasePage assuranceAPage;
    BasePage basePage21;
    BasePage basePage22;
    BasePage basePage23;
    BasePage basePage24;
    BasePage basePage25;
    IBitmapButton kkvSummaryCancelButton;
    IBitmapButton chargeAddButton;
    IBitmapButton chargePrevButton;
    IBitmapButton egyenivSummaryCancelButton;
    IBitmapButton bookAddButton;
    IBitmapButton bookPrevButton;
    IBitmapButton pageButton18;
    IBitmapButton firstActionButton;
    IBitmapButton pageButton20;
    IBitmapButton pageButton21;
    IChoice cardTypeChoice;
    IChoice deliveryBranchChoice;
    IChoice deliveryModeChoice;
    IChoice cardChoice2;
    IChoice cardChoiceList;
    IChoice cautionCoverChoice;
    IChoice cautionCurrencyChoice;
    IChoice cautionPeriodChoice;
    IChoice cautionRenewalChoice;
    IChoice choiceAD;
    IChoice choiceAE;
    IChoice maritalStatusChoice;
    IChoice flatStatusChoice;
    IChoice qualificationChoice;
    IChoice otherBankCardChoice;
    IChoice otherBankRelationChoice;
    IChoice cardChoice;
    IChoice cardKindChoiceA;
    IChoice jobChoice;
    IChoice cardChoiceChoiceTwo;
    IChoice cardKindChoiceD;
    IChoice cardKindChoice;
    IChoice choiceAQ;
    IChoice cardAccountChoice;
    IChoice cautionCoverTypeChoice;
    IChoice cautionPeriodChoiceTwo;
    IChoice cautionCurrencyChoiceTwo;
    IChoice cautionRenewalChoiceTwo;
    IChoice assuranceChoice;
    IChoice choiceBM;
    IChoice askChoice;
    IChoice choiceBO;
    IChoice choiceBP;
    IChoice assuranceCardChoice;
    IChoice choiceBR;
    IChoice assuranceAChoice;
    IChoice choiceBT;
    IChoice choiceBU;
    IChoice choiceBV;
    IChoice choiceBW;
    IChoice choiceBX;
    IChoice workStatusChoice;
    IChoice workModeChoice;
    IChoice workPlaceProfileChoice;
    IChoice choiceCB;
    IChoice cardChoice3;
    IChoice hasComputerPlaceChoice;
    IChoice investmentTypeChoice;
    IChoice ownedCardsChoice;
    IChoice bankOfCardsChoice;
    IChoice choiceCH;
    IChoice choiceCI;
    IChoice choiceCJ;
    ITextField attemptNameField;
    ILabel bookTitleLabel;
    ILabel bookFooterLabel;
    ILabel bookCustomerNameLabel;
    ILabel bookSentTimeLabel;
    ILabel bookCardCountLabel;
    ILabel altTitleLabel;
    ILabel altFooterLabel;
    ILabel altSentTimeLabel;
    ILabel altCustomerNameLabel;
    ILabel altCardCountLabel;
    ITable cardListTable;
    ITable cardTableL;
    ITable cardTableJ;
    String dcMilpValue;
    String dcMilpKey;
    String ccMilpValue;
    String ccMilpKey;
    String crdkkvValue;
    String crdkkvKey;
    String dcEvbEtetikkValue;
    String dcEvbEtetikkKey;
    String dcEvbIztcsValue;
    String dcEvbIztcsKey;
    String dcLnkpValue;
    String dcLnkpKey;
    String dcBetetikkValue;
    String dcBetetikkKey;
    String dcBizTcsValue;
    String dcBizTcsKey;
    String ccLnkpValue;
    String ccLnkpKey;
    String ccWclpValue;
    String ccWclpKey;
    /**
     * Each element is a String[]. The first form reads indexes 0 and 2, the second up to 4 and the
     * third up to 6, so entries must be at least that long for the active form.
     */
    Vector cardValues;
    /**
     * Kept index-aligned with cardValues: every removal takes the same index from both vectors.
     */
    Vector cardNodes;
    IBitmapButton altBackButton;
    IBitmapButton bookOkButton;
    /**
     * While true, the populate methods leave some later pages un-reset, so their inputs survive a
     * repopulate.
     */
    boolean dirtyFlag = false;
    /**
     * Set true by both answers to the "question" dialog; populateSecondPage recomputes it from the
     * table's row count.
     */
    boolean hasEntries = false;
    FieldGroupFor3DS debitFieldGroup;
    FieldGroupFor3DS creditFieldGroup;
    FieldGroupFor3DS cardFieldGroup;
    FieldGroupFor3DS cardFieldGroupB;
    FieldGroupFor3DS cardFieldGroupC;
    boolean signEnabled;
    boolean bookEnabled;
    /**
     * Holds the status of the first transaction in the latest cardRequest or dispatchTransactions
     * response.
     */
    private String lastValue = null;
    boolean signChecked = false;
    boolean bookChecked = false;
    ICheckbox cautionSignCheckbox;
    ICheckbox bookCheckbox;
    ICheckbox chargeAutoSignCheck;
    ICheckbox bookCardCheckbox;
    ICheckbox bookAutoSignCheck;
    ICheckbox bookCautionCheckbox;
    /**
     * Set when a cardRequest response arrives and cleared only after a successful dispatch that
     * passes checkActionFailedWithError.
     */
    boolean requestPending = false;
    /**
     * When true, the next dispatchTransactions response closes the frame instead of showing the
     * result page, and the flag is cleared.
     */
    boolean completedFlag = false;
    SimpleNode currentTransactionNode = null;
    
    /**
     * s is the dialog id and s2 the chosen answer; unknown ids or answers do nothing.
     */
    @Override
    public void handleDialogResult(final String s, final String s2) {
        if (s.equals("canceldialog")) {
            if (s2.equals("yes")) {
                this.context.functionFrame.close();
            }
            else if (s2.equals("no")) {
            }
        }
        else if (s.equals("question")) {
            // "yes" resets the state and returns to the form's entry page; "no" keeps the inputs
            // and opens the summary page.
            if (s2.equals("yes")) {
                this.hasEntries = true;
                this.resetByState();
                if (this.context.isFirstForm()) {
                    this.clearInputs();
                }
                final String[] array = new String[2];
                this.cardListTable.g();
                final String[] array2 = new String[4];
                this.cardTableJ.g();
                final String[] array3 = new String[4];
                this.cardTableL.g();
                // Each form shows different columns of the same cardValues entry. The delete
                // branch matches on the first two shown columns, so the two mappings must change
                // together.
                for (int i = 0; i < this.cardValues.size(); ++i) {
                    if (this.context.isFirstForm()) {
                        // First form: columns come from indexes 0 and 2.
                        array[0] = ((String[])this.cardValues.elementAt(i))[0];
                        array[1] = ((String[])this.cardValues.elementAt(i))[2];
                        this.cardListTable.a(array);
                    }
                    else if (this.context.isSecondForm()) {
                        // Second form: indexes 2, 4, 1, 3 in that order; delete matches indexes 2
                        // and 4.
                        array3[0] = ((String[])this.cardValues.elementAt(i))[2];
                        array3[1] = ((String[])this.cardValues.elementAt(i))[4];
                        array3[2] = ((String[])this.cardValues.elementAt(i))[1];
                        array3[3] = ((String[])this.cardValues.elementAt(i))[3];
                        this.cardTableL.a(array3);
                        // These buttons are enabled inside the loop, so on "yes" they only change
                        // when at least one card entry exists.
                        this.chargePrevButton.setEnabled(true);
                        this.chargeAddButton.setEnabled(true);
                    }
                    else if (this.context.isThirdForm()) {
                        // Third form: indexes 4, 6, 3, 5 in that order; delete matches indexes 4
                        // and 6.
                        array2[0] = ((String[])this.cardValues.elementAt(i))[4];
                        array2[1] = ((String[])this.cardValues.elementAt(i))[6];
                        array2[2] = ((String[])this.cardValues.elementAt(i))[3];
                        array2[3] = ((String[])this.cardValues.elementAt(i))[5];
                        this.cardTableJ.a(array2);
                        this.bookPrevButton.setEnabled(true);
                        this.bookAddButton.setEnabled(true);
                        // These three buttons are hidden only on the "yes" path.
                        this.firstActionButton.setVisible(false);
                        this.pageButton20.setVisible(false);
                        this.pageButton21.setVisible(false);
                    }
                }
                // For the first form, clearInputs runs again after the table rebuild, just before
                // page 0 is shown.
                if (this.context.isFirstForm()) {
                    this.clearInputs();
                    this.showPage(0);
                }
                else if (this.context.isSecondForm()) {
                    this.populateSecondPage();
                    this.showPage(4);
                }
                else if (this.context.isThirdForm()) {
                    this.populateThirdPage();
                    this.showPage(13);
                }
            }
            else if (s2.equals("no")) {
                // Unlike "yes", this path neither calls resetByState nor clears inputs. The
                // summary buttons are enabled even when cardValues is empty.
                this.hasEntries = true;
                final String[] array4 = new String[2];
                this.cardListTable.g();
                final String[] array5 = new String[4];
                this.cardTableJ.g();
                final String[] array6 = new String[4];
                this.cardTableL.g();
                for (int j = 0; j < this.cardValues.size(); ++j) {
                    if (this.context.isFirstForm()) {
                        array4[0] = ((String[])this.cardValues.elementAt(j))[0];
                        array4[1] = ((String[])this.cardValues.elementAt(j))[2];
                        this.cardListTable.a(array4);
                    }
                    else if (this.context.isSecondForm()) {
                        array6[0] = ((String[])this.cardValues.elementAt(j))[2];
                        array6[1] = ((String[])this.cardValues.elementAt(j))[4];
                        array6[2] = ((String[])this.cardValues.elementAt(j))[1];
                        array6[3] = ((String[])this.cardValues.elementAt(j))[3];
                        this.cardTableL.a(array6);
                    }
                    else if (this.context.isThirdForm()) {
                        array5[0] = ((String[])this.cardValues.elementAt(j))[4];
                        array5[1] = ((String[])this.cardValues.elementAt(j))[6];
                        array5[2] = ((String[])this.cardValues.elementAt(j))[3];
                        array5[3] = ((String[])this.cardValues.elementAt(j))[5];
                        this.cardTableJ.a(array5);
                    }
                }
                if (this.context.isFirstForm()) {
                    this.cardListTable.o(0);
                    // In state 1 the same button is labelled OK instead of Cancel. The same rule
                    // is repeated for each form's summary page.
                    if (this.state == 1) {
                        this.kkvSummaryCancelButton.a(this.resources.getString("common.button.ok"));
                    }
                    else {
                        this.kkvSummaryCancelButton.a(this.resources.getString("common.button.cancel"));
                    }
                    // Summary pages are 2, 9 and 20 for the first, second and third form.
                    this.showPage(2);
                }
                else if (this.context.isSecondForm()) {
                    this.cardTableL.o(0);
                    this.chargePrevButton.setEnabled(true);
                    this.chargeAddButton.setEnabled(true);
                    if (this.state == 1) {
                        this.egyenivSummaryCancelButton.a(this.resources.getString("common.button.ok"));
                    }
                    else {
                        this.egyenivSummaryCancelButton.a(this.resources.getString("common.button.cancel"));
                    }
                    this.showPage(9);
                }
                else if (this.context.isThirdForm()) {
                    this.cardTableJ.o(0);
                    this.bookPrevButton.setEnabled(true);
                    this.bookAddButton.setEnabled(true);
                    if (this.state == 1) {
                        this.pageButton18.a(this.resources.getString("common.button.ok"));
                    }
                    else {
                        this.pageButton18.a(this.resources.getString("common.button.cancel"));
                    }
                    this.showPage(20);
                }
            }
        }
        else if (s.equals("delquestion") && s2.equals("yesd")) {
            // Only "yesd" on "delquestion" deletes. The entry is matched by comparing the first
            // two shown table columns with the same cardValues indexes used to build the rows.
            for (int k = 0; k < this.cardValues.size(); ++k) {
                if (this.context.isSecondForm()) {
                    if (((String[])this.cardValues.elementAt(k))[2].equals((String)this.cardTableL.h()[0]) && ((String[])this.cardValues.elementAt(k))[4].equals((String)this.cardTableL.h()[1])) {
                        // The same index is removed from both vectors to keep them aligned.
                        this.cardValues.removeElementAt(k);
                        this.cardNodes.removeElementAt(k);
                        // Stops at the first match, so an entry with a duplicate column pair stays
                        // in the list.
                        break;
                    }
                }
                else if (this.context.isThirdForm()) {
                    if (((String[])this.cardValues.elementAt(k))[4].equals((String)this.cardTableJ.h()[0]) && ((String[])this.cardValues.elementAt(k))[6].equals((String)this.cardTableJ.h()[1])) {
                        this.cardValues.removeElementAt(k);
                        this.cardNodes.removeElementAt(k);
                        break;
                    }
                }
                else if (this.context.isFirstForm() && ((String[])this.cardValues.elementAt(k))[0].equals((String)this.cardListTable.h()[0]) && ((String[])this.cardValues.elementAt(k))[2].equals((String)this.cardListTable.h()[1])) {
                    this.cardValues.removeElementAt(k);
                    this.cardNodes.removeElementAt(k);
                    break;
                }
            }
            if (this.context.isSecondForm()) {
                this.cardTableL.e(this.cardTableL.i());
                this.updateTableButtons(this.basePage10, this.cardTableL, 0);
                // o(0) is only called while f() is above zero. The same guard is repeated for the
                // other two forms.
                if (this.cardTableL.f() > 0) {
                    this.cardTableL.o(0);
                }
            }
            else if (this.context.isThirdForm()) {
                this.cardTableJ.e(this.cardTableJ.i());
                this.updateTableButtons(this.basePage21, this.cardTableJ, 0);
                if (this.cardTableJ.f() > 0) {
                    this.cardTableJ.o(0);
                }
            }
            else if (this.context.isFirstForm()) {
                this.cardListTable.e(this.cardListTable.i());
                this.updateTableButtons(this.basePage3, this.cardListTable, 0);
                if (this.cardListTable.f() > 0) {
                    this.cardListTable.o(0);
                }
            }
        }
    }
    
    /**
     * Fills the first form's choices from dictionary entries that must already be loaded. It
     * clears inputs first.
     */
    private void populateFirstPage() {
        this.clearInputs();
        final String[][] a = this.context.getDictionaryManager().getEntries(CardRequest.firstFormKeys[0]);
        this.cardTypeChoice.h();
        for (int i = 0; i < a.length; ++i) {
            if (this.isAllowed(a[i][3])) {
                // Only allowed entries with code "C" or "CE" are listed; other codes are skipped.
                // The label is the code plus column 1, with a space only for "C": "C"+"Gold" gives
                // "C Gold", "CE"+"Gold" gives "CEGold".
                if (a[i][0].equals("C")) {
                    this.cardTypeChoice.a(a[i][2], a[i][0] + " " + a[i][1]);
                }
                else if (a[i][0].equals("CE")) {
                    this.cardTypeChoice.a(a[i][2], a[i][0] + a[i][1]);
                }
            }
        }
        this.fillChoice(CardRequest.firstFormKeys[2], this.deliveryBranchChoice, 0, 1);
        this.fillChoice(CardRequest.firstFormKeys[4], this.deliveryModeChoice, 0, 1);
        final String[][] a2 = this.context.getDictionaryManager().getEntries(CardRequest.firstFormKeys[3]);
        for (int j = 0; j < a2.length; ++j) {
            // The first CRDKKV entry wins because of the break. The similar loops in the other
            // populate methods have no break, so there the last match wins.
            if (a2[j][0].equals("CRDKKV")) {
                this.crdkkvValue = a2[j][1];
                this.crdkkvKey = a2[j][0];
                break;
            }
        }
        // Comes after this choice is filled, so it applies to the filled entries.
        this.deliveryModeChoice.c("B");
        // The dictionary key is set before refresh() so the refresh uses it. The same order is
        // kept in the other populate methods.
        this.cardFieldGroup.setDictionaryKey(CardRequest.firstFormKeys[5]);
        this.cardFieldGroup.refresh();
    }
    
    /**
     * Repopulates the second form. It resets its pages and rebuilds choices from dictionary
     * entries that must already be loaded.
     */
    private void populateSecondPage() {
        this.basePage5.reset();
        this.addressPage.reset();
        this.basePage7.reset();
        this.basePage8.reset();
        this.basePage9.reset();
        // While dirtyFlag is set, these two pages keep their inputs.
        if (!this.dirtyFlag) {
            this.basePage11.reset();
            this.accountPage.reset();
        }
        // An empty summary table (f() of zero or less) means no entries.
        if (this.cardTableL.f() <= 0) {
            this.hasEntries = false;
        }
        else {
            this.hasEntries = true;
        }
        final String[][] a = this.context.getDictionaryManager().getEntries(CardRequest.secondFormKeys[0]);
        for (int i = 0; i < a.length; ++i) {
            // Only VF and VT are added, with the leading letter dropped as the value: "VF" gives
            // "F" and "VT" gives "T".
            if (a[i][0].equals("VF") || a[i][0].equals("VT")) {
                this.cardChoice2.a(a[i][1], a[i][0].substring(1));
            }
        }
        final String[][] a2 = this.context.getDictionaryManager().getEntries(CardRequest.secondFormKeys[1]);
        this.cardChoiceList.h();
        for (int j = 0; j < a2.length; ++j) {
            if (this.isAllowed(a2[j][3])) {
                if (a2[j][0].equals("C")) {
                    this.cardChoiceList.a(a2[j][2], a2[j][0] + " " + a2[j][1]);
                }
                else if (a2[j][0].equals("CE")) {
                    this.cardChoiceList.a(a2[j][2], a2[j][0] + a2[j][1]);
                }
            }
        }
        this.fillChoice(CardRequest.secondFormKeys[3], this.cautionCoverChoice, 0, 1);
        this.fillChoice(CardRequest.secondFormKeys[4], this.cautionCurrencyChoice, 0, 1);
        this.fillChoice(CardRequest.secondFormKeys[5], this.cautionPeriodChoice, 0, 1);
        this.fillChoice(CardRequest.secondFormKeys[6], this.cautionRenewalChoice, 0, 1);
        // "1" is yes and "0" is no for this choice.
        this.askChoice.a(this.resources.getString("CardRequest.cb.value.ask.yes"), "1");
        this.askChoice.a(this.resources.getString("CardRequest.cb.value.ask.no"), "0");
        this.fillChoice(CardRequest.secondFormKeys[8], this.cardKindChoiceA, 0, 1);
        // One dictionary key feeds two choices; the same holds for the pairs below that share a
        // key.
        this.fillChoice(CardRequest.secondFormKeys[8], this.cardChoice, 0, 1);
        this.fillChoice(CardRequest.secondFormKeys[9], this.choiceAD, 0, 1);
        this.fillChoice(CardRequest.secondFormKeys[9], this.choiceAE, 0, 1);
        final String[][] a3 = this.context.getDictionaryManager().getEntries(CardRequest.secondFormKeys[10]);
        for (int k = 0; k < a3.length; ++k) {
            // No break, so if a key appears more than once its last entry is kept.
            if (a3[k][0].equals("DCEVBETETIKK")) {
                this.dcEvbEtetikkValue = a3[k][1];
                this.dcEvbEtetikkKey = a3[k][0];
            }
            else if (a3[k][0].equals("DCEVBIZTCS")) {
                this.dcEvbIztcsValue = a3[k][1];
                this.dcEvbIztcsKey = a3[k][0];
            }
            else if (a3[k][0].equals("DCMILP")) {
                this.dcMilpValue = a3[k][1];
                this.dcMilpKey = a3[k][0];
            }
            else if (a3[k][0].equals("CCMILP")) {
                this.ccMilpValue = a3[k][1];
                this.ccMilpKey = a3[k][0];
            }
            else if (a3[k][0].equals("DCLNKP")) {
                this.dcLnkpValue = a3[k][1];
                this.dcLnkpKey = a3[k][0];
            }
            else if (a3[k][0].equals("CCLNKP")) {
                this.ccLnkpValue = a3[k][1];
                this.ccLnkpKey = a3[k][0];
            }
            else if (a3[k][0].equals("DCEVBETETIKK")) {
                this.dcBetetikkValue = a3[k][1];
                this.dcBetetikkKey = a3[k][0];
            }
            else if (a3[k][0].equals("DCEVBIZTCS")) {
                this.dcBizTcsValue = a3[k][1];
                this.dcBizTcsKey = a3[k][0];
            }
        }
        this.fillChoice(CardRequest.secondFormKeys[11], this.maritalStatusChoice, 0, 1);
        this.fillChoice(CardRequest.secondFormKeys[12], this.flatStatusChoice, 0, 1);
        this.fillChoice(CardRequest.secondFormKeys[13], this.qualificationChoice, 0, 1);
        this.fillChoice(CardRequest.secondFormKeys[14], this.jobChoice, 0, 1);
        this.fillChoice(CardRequest.secondFormKeys[15], this.otherBankCardChoice, 0, 1);
        this.fillChoice(CardRequest.secondFormKeys[16], this.otherBankRelationChoice, 0, 1);
        this.fillChoice(CardRequest.secondFormKeys[16], this.bankOfCardsChoice, 0, 1);
        // Runs after cardChoice is filled, as with deliveryModeChoice in the first form.
        this.cardChoice.c("B");
        this.attemptNameField.b(this.basePage5.getResource("CardRequest", "tf.attemptnameoncardvalue"));
        this.cardFieldGroupB.setDictionaryKey(CardRequest.secondFormKeys[17]);
        this.cardFieldGroupC.setDictionaryKey(CardRequest.secondFormKeys[17]);
        this.cardFieldGroupB.refresh();
        this.cardFieldGroupC.refresh();
    }
    
    /**
     * Repopulates the third form. It resets its pages and rebuilds choices from dictionary entries
     * that must already be loaded.
     */
    private void populateThirdPage() {
        this.basePage14.reset();
        this.basePage15.reset();
        this.assurancePage.reset();
        this.basePage17.reset();
        this.basePage18.reset();
        this.basePage19.reset();
        this.assuranceAPage.reset();
        // While dirtyFlag is set, these four pages keep their inputs.
        if (!this.dirtyFlag) {
            this.basePage22.reset();
            this.basePage23.reset();
            this.basePage24.reset();
            this.basePage25.reset();
        }
        final String[][] a = this.context.getDictionaryManager().getEntries(CardRequest.thirdFormKeys[0]);
        for (int i = 0; i < a.length; ++i) {
            // Only PF and PT are added, with the leading letter dropped: "PF" gives "F" and "PT"
            // gives "T".
            if (a[i][0].equals("PF") || a[i][0].equals("PT")) {
                this.cardChoiceChoiceTwo.a(a[i][1], a[i][0].substring(1));
            }
        }
        this.cardKindChoiceD.h();
        this.fillChoice(CardRequest.thirdFormKeys[4], this.cardAccountChoice, 0, 1);
        this.fillChoice(CardRequest.thirdFormKeys[4], this.assuranceCardChoice, 0, 1);
        this.fillChoice(CardRequest.thirdFormKeys[5], this.choiceAQ, 0, 1);
        this.fillChoice(CardRequest.thirdFormKeys[6], this.cautionCoverTypeChoice, 0, 1);
        this.fillChoice(CardRequest.thirdFormKeys[7], this.cautionCurrencyChoiceTwo, 0, 1);
        this.fillChoice(CardRequest.thirdFormKeys[8], this.cautionPeriodChoiceTwo, 0, 1);
        this.fillChoice(CardRequest.thirdFormKeys[9], this.cautionRenewalChoiceTwo, 0, 1);
        this.askChoice.a(this.resources.getString("CardRequest.cb.value.ask.yes"), "1");
        this.askChoice.a(this.resources.getString("CardRequest.cb.value.ask.no"), "0");
        this.fillChoice(CardRequest.thirdFormKeys[11], this.choiceBM, 0, 1);
        // "I" is yes and "N" is no, the same encoding used for the sign and book flags in
        // handleAction.
        this.assuranceChoice.a(this.resources.getString("common.yes"), "I");
        this.assuranceChoice.a(this.resources.getString("common.no"), "N");
        this.assuranceAChoice.a(this.resources.getString("common.yes"), "I");
        this.assuranceAChoice.a(this.resources.getString("common.no"), "N");
        this.fillChoice(CardRequest.thirdFormKeys[13], this.choiceCH, 0, 1);
        this.fillChoice(CardRequest.thirdFormKeys[13], this.cardChoice, 0, 1);
        this.fillChoice(CardRequest.thirdFormKeys[13], this.choiceCI, 0, 1);
        this.fillChoice(CardRequest.thirdFormKeys[14], this.choiceBO, 0, 1);
        this.fillChoice(CardRequest.thirdFormKeys[14], this.choiceBT, 0, 1);
        this.fillChoice(CardRequest.thirdFormKeys[15], this.choiceBP, 0, 1);
        this.fillChoice(CardRequest.thirdFormKeys[16], this.choiceBR, 0, 1);
        this.fillChoice(CardRequest.thirdFormKeys[17], this.choiceBU, 0, 1);
        this.fillChoice(CardRequest.thirdFormKeys[18], this.choiceBV, 0, 1);
        this.fillChoice(CardRequest.thirdFormKeys[19], this.choiceBW, 0, 1);
        this.fillChoice(CardRequest.thirdFormKeys[20], this.choiceBX, 0, 1);
        this.fillChoice(CardRequest.thirdFormKeys[22], this.workStatusChoice, 0, 1);
        this.fillChoice(CardRequest.thirdFormKeys[23], this.choiceCJ, 0, 1);
        this.fillChoice(CardRequest.thirdFormKeys[24], this.workModeChoice, 0, 1);
        this.fillChoice(CardRequest.thirdFormKeys[25], this.workPlaceProfileChoice, 0, 1);
        this.fillChoice(CardRequest.thirdFormKeys[26], this.ownedCardsChoice, 0, 1);
        this.fillChoice(CardRequest.thirdFormKeys[27], this.cardChoice3, 0, 1);
        this.fillChoice(CardRequest.thirdFormKeys[27], this.bankOfCardsChoice, 0, 1);
        this.fillChoice(CardRequest.thirdFormKeys[28], this.hasComputerPlaceChoice, 0, 1);
        this.fillChoice(CardRequest.thirdFormKeys[29], this.investmentTypeChoice, 0, 1);
        this.fillChoice(CardRequest.thirdFormKeys[30], this.choiceCB, 0, 1);
        final String[][] a2 = this.context.getDictionaryManager().getEntries(CardRequest.thirdFormKeys[31]);
        // Only this loop picks up CCWCLP; the second form never sets ccWclpValue.
        for (int j = 0; j < a2.length; ++j) {
            if (a2[j][0].equals("DCMILP")) {
                this.dcMilpValue = a2[j][1];
                this.dcMilpKey = a2[j][0];
            }
            else if (a2[j][0].equals("CCMILP")) {
                this.ccMilpValue = a2[j][1];
                this.ccMilpKey = a2[j][0];
            }
            else if (a2[j][0].equals("DCLNKP")) {
                this.dcLnkpValue = a2[j][1];
                this.dcLnkpKey = a2[j][0];
            }
            else if (a2[j][0].equals("DCBETETIKK")) {
                this.dcBetetikkValue = a2[j][1];
                this.dcBetetikkKey = a2[j][0];
            }
            else if (a2[j][0].equals("DCBIZTCS")) {
                this.dcBizTcsValue = a2[j][1];
                this.dcBizTcsKey = a2[j][0];
            }
            else if (a2[j][0].equals("CCLNKP")) {
                this.ccLnkpValue = a2[j][1];
                this.ccLnkpKey = a2[j][0];
            }
            else if (a2[j][0].equals("CCWCLP")) {
                this.ccWclpValue = a2[j][1];
                this.ccWclpKey = a2[j][0];
            }
        }
        this.fillChoice(CardRequest.thirdFormKeys[32], this.cardKindChoice, 0, 1);
        // Both field groups use thirdFormKeys[11], the same key that fills choiceBM.
        this.debitFieldGroup.setDictionaryKey(CardRequest.thirdFormKeys[11]);
        this.creditFieldGroup.setDictionaryKey(CardRequest.thirdFormKeys[11]);
        this.debitFieldGroup.refresh();
        this.creditFieldGroup.refresh();
    }
    
    // Jumps straight to the page that matches the current state; false if no such state applies.
    private boolean handleStepMode() {
        // States other than 1, 2 and 3 return false, and the caller then shows the form's own
        // page.
        if (this.state == 3) {
            this.showTransactions();
            return true;
        }
        if (this.state == 1) {
            this.resetAndShowTransactions();
            return true;
        }
        if (this.state == 2) {
            this.showBookingSummary();
            return true;
        }
        return false;
    }
    
    @Override
    public void handleAction(final String s) {
        if (s.equals("getDefaultSignFlags")) {
            // Only the exact value "I" counts as true; any other value is false.
            this.setSignAndBook(this.context.response.getString("sign").equals("I"), this.context.response.getString("book").equals("I"));
            // The enabled flags are stored in the fields as well as passed on.
            this.setDefaultSignAndBook(this.signEnabled = this.context.response.getBooleanPath("enabledActions.sign"), this.bookEnabled = this.context.response.getBooleanPath("enabledActions.book"));
            // The third form is checked first and the second next; any other context is treated as
            // the first form.
            if (this.context.isThirdForm()) {
                this.updateCheckboxes(this.bookAutoSignCheck, this.bookCautionCheckbox);
                this.context.getDictionaryManager().requestEntries(this, CardRequest.thirdFormKeys);
            }
            else if (this.context.isSecondForm()) {
                this.updateCheckboxes(this.chargeAutoSignCheck, this.bookCardCheckbox);
                this.context.getDictionaryManager().requestEntries(this, CardRequest.secondFormKeys);
            }
            else {
                this.updateCheckboxes(this.cautionSignCheckbox, this.bookCheckbox);
                this.context.getDictionaryManager().requestEntries(this, CardRequest.firstFormKeys);
            }
        }
        else if (s.equals("getDictionaryData")) {
            // Entries must be loaded before the populate call, because the populate methods read
            // them back through getEntries.
            this.context.getDictionaryManager().loadEntries(this.context.response);
            if (this.context.isFirstForm()) {
                // The first form shows no page of its own here; it only reaches
                // setErrorPageVisible.
                this.formCode = 48;
                this.populateFirstPage();
                if (this.handleStepMode()) {
                    return;
                }
            }
            else if (this.context.isSecondForm()) {
                this.formCode = 41;
                this.populateSecondPage();
                if (this.handleStepMode()) {
                    return;
                }
                this.showPage(4);
            }
            else if (this.context.isThirdForm()) {
                this.formCode = 30;
                this.populateThirdPage();
                if (this.handleStepMode()) {
                    return;
                }
                this.showPage(13);
            }
            // Reached only when handleStepMode returned false, for every form.
            this.setErrorPageVisible(true);
        }
        else if (s.equals("cardRequest")) {
            // On a failed action nothing is recorded and no dispatch is sent.
            if (this.checkActionFailed()) {
                return;
            }
            final SimpleNode node = this.context.response.getNode("transactions", 0);
            this.setSelectedTransactionId(node.getString("transactionId"));
            this.lastValue = node.getString("status");
            // Stays true if the response is not a success, because no dispatch follows.
            this.requestPending = true;
            this.currentTransactionNode = this.context.response.getNode("transactions", 0);
            if (this.context.isSuccess()) {
                // The checkboxes of the active form are read when this response arrives, not when
                // the request was sent.
                if (this.context.isThirdForm()) {
                    this.signChecked = this.bookAutoSignCheck.c();
                    this.bookChecked = this.bookCautionCheckbox.c();
                }
                else if (this.context.isSecondForm()) {
                    this.signChecked = this.chargeAutoSignCheck.c();
                    this.bookChecked = this.bookCardCheckbox.c();
                }
                else {
                    this.signChecked = this.cautionSignCheckbox.c();
                    this.bookChecked = this.bookCheckbox.c();
                }
                final SimpleNode simpleNode = new SimpleNode();
                simpleNode.setBoolean("sign", this.signChecked);
                simpleNode.setBoolean("book", this.bookChecked);
                // The dispatch always stores, never deletes or unsigns, and signs or books only as
                // the checkboxes say.
                simpleNode.setBoolean("delete", false);
                simpleNode.setBoolean("store", true);
                simpleNode.setBoolean("unsign", false);
                // The dispatch targets the first transaction from the cardRequest response.
                simpleNode.set("transactionId", this.currentTransactionNode.get("transactionId"));
                this.context.request.set("transactions", simpleNode);
                this.sendRequest("dispatchTransactions");
            }
        }
        else if (s.equals("dispatchTransactions")) {
            if (this.completedFlag) {
                // skipConfirmation is raised only around this close() and lowered straight after,
                // so it does not carry over to later closes.
                this.context.functionFrame.skipConfirmation = true;
                this.context.functionFrame.close();
                this.context.functionFrame.skipConfirmation = false;
                this.completedFlag = false;
                return;
            }
            if (this.context.isSuccess()) {
                final SimpleNode node2 = this.context.response.getNode("transactions", 0);
                this.setSelectedTransactionId(node2.getString("transactionId"));
                this.lastValue = node2.getString("status");
                // The id and status are recorded before this check, so they are kept even when it
                // returns early.
                if (this.checkActionFailedWithError()) {
                    return;
                }
                this.requestPending = false;
                final SimpleNode node3 = this.context.response.getNode("transactions").getNode("transactionRequest");
                this.context.response.getNode("transactions").getNode("transactionResponse");
                final SimpleNode node4 = this.context.response.getNode("transactions");
                // Both label sets get the timestamp whichever form is active.
                this.altSentTimeLabel.a(this.getTransactionTimestamp(this.context.response, "sentTimestamp"));
                this.bookSentTimeLabel.a(this.getTransactionTimestamp(this.context.response, "sentTimestamp"));
                final String string = this.context.response.getNodeArray("transactions")[0].getString("actionFailed");
                String s2;
                // A non-empty actionFailed yields the failure header followed by the error codes
                // joined with ", ", e.g. codes {"E1","E2"} give header + "E1, E2". With no codes,
                // the unknown-error text is appended instead.
                if (string != null && !string.equals("")) {
                    s2 = this.resources.getString("CardRequest.lb.ilansheaderfailure");
                    final String[] stringArray = this.context.response.getNodeArray("transactions")[0].getStringArray("errorCodes");
                    if (stringArray != null && stringArray.length > 0) {
                        for (int i = 0; i < stringArray.length; ++i) {
                            s2 += ((i != 0) ? (", " + stringArray[i]) : stringArray[i]);
                        }
                    }
                    else {
                        s2 += this.resources.getString("CardRequest.lb.ilansheaderunknownerror");
                    }
                }
                else if (node4.getBoolean("booked")) {
                    s2 = this.resources.getString("CardRequest.lb.title.book");
                }
                else if (node4.getBoolean("signed")) {
                    s2 = this.resources.getString("CardRequest.lb.title.sign");
                }
                else if (node4.getBoolean("stored")) {
                    s2 = this.resources.getString("CardRequest.lb.title.store");
                }
                else {
                    s2 = "";
                }
                // The third form uses the book labels and page 25; the first and second forms
                // share the alt labels and page 3.
                if (!this.context.isFirstForm() && !this.context.isSecondForm()) {
                    if (this.context.isThirdForm()) {
                        this.bookTitleLabel.a(s2);
                        if (node4.getBoolean("booked")) {
                            // The footer text is shown only when the transaction is booked.
                            this.bookFooterLabel.a(this.resources.getString("CardRequest.lb.footer"));
                        }
                        else {
                            this.bookFooterLabel.a("");
                        }
                        this.bookCustomerNameLabel.a(node3.getString("customerName"));
                        this.bookCardCountLabel.a(node3.getString("numberOfCards"));
                        // Visibility and enablement come from the same check, so the button is
                        // either shown and usable or hidden.
                        this.bookOkButton.setVisible(this.hasBookedOrFailed(this.context.response.getNodeArray("transactions")));
                        this.bookOkButton.setEnabled(this.hasBookedOrFailed(this.context.response.getNodeArray("transactions")));
                        this.showPage(25);
                    }
                }
                else {
                    this.altTitleLabel.a(s2);
                    if (node4.getBoolean("booked")) {
                        this.altFooterLabel.a(this.resources.getString("CardRequest.lb.footer"));
                    }
                    else {
                        this.altFooterLabel.a("");
                    }
                    this.altCustomerNameLabel.a(node3.getString("customerName"));
                    this.altCardCountLabel.a(node3.getString("numberOfCards"));
                    this.altBackButton.setVisible(this.hasBookedOrFailed(this.context.response.getNodeArray("transactions")));
                    this.altBackButton.setEnabled(this.hasBookedOrFailed(this.context.response.getNodeArray("transactions")));
                    this.showPage(3);
                }
            }
            else {
                // A response that is not a success skips all result labels.
                this.showMailErrorDialog();
            }
        }
        else if (s.equals("generatePrintDocument")) {
            this.printDocument();
        }
    }
}

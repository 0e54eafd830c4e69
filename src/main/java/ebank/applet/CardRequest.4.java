package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITable;
import com.melsarel.ui.ITextField;

import ebank.applet.fieldgroup.FieldGroupFor3DS;
import ebank.tools.Debug;
import ebank.tools.IDateFormat;

import java.awt.Color;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Card request wizard. handlePageEvent routes the action string of the current page to the next
 * page by index. Three flows each keep a list page with its own table: basePage1 to basePage3 use
 * cardListTable, basePage5 to basePage10 use cardTableL, and basePage14 to basePage21 use
 * cardTableJ. All three flows store their records in cardValues and cardNodes.
 */
public class CardRequest extends BaseTransactionFunction {

    SummaryPage cardSummaryPage;
    SummaryPage summaryPageB;
    SummaryPage summaryPageC;
    SummaryPage summaryPageD;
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
    SummaryPage deliverySummaryPage;
    SummaryPage partnerSummaryPage;
    SummaryPage summaryPageQ;
    SummaryPage summaryPage18;
    SummaryPage summaryPageS;
    SummaryPage summaryPage20;
    SummaryPage summaryPageU;
    BasePage basePage1;
    BasePage basePage2;
    BasePage basePage3;
    BasePage basePage4;
    BasePage basePage5;
    BasePage addressPage;
    BasePage basePage7;
    BasePage basePage8;
    BasePage basePage9;
    BasePage basePage10;
    BasePage basePage11;
    BasePage basePage12;
    BasePage accountPage;
    BasePage basePage14;
    BasePage basePage15;
    BasePage assurancePage;
    BasePage basePage17;
    BasePage basePage18;
    BasePage assuranceAPage;
    BasePage basePage19;
    BasePage basePage21;
    BasePage basePage22;
    BasePage basePage23;
    BasePage basePage24;
    BasePage basePage25;
    BasePage basePage26;
    BasePage basePage27;
    IBitmapButton continueButton;
    IBitmapButton firstActionButton;
    IBitmapButton pageButton20;
    IBitmapButton pageButton21;
    IChoice cardTypeChoice;
    IChoice deliveryBranchChoice;
    IChoice cardChoice2;
    IChoice cardChoiceList;
    IChoice cautionCoverChoice;
    IChoice cautionCurrencyChoice;
    IChoice cautionPeriodChoice;
    IChoice cautionRenewalChoice;
    IChoice cardTakeoverItemChoice;
    IChoice creditTakeoverItemChoice;
    IChoice cardKindChoiceA;
    IChoice creditTakeoverChoice;
    IChoice cardChoiceChoiceTwo;
    IChoice cardKindChoiceD;
    IChoice cardKindChoice;
    IChoice cardRequestModeChoice;
    IChoice cardAccountChoice;
    IChoice cautionCoverTypeChoice;
    IChoice cautionPeriodChoiceTwo;
    IChoice cautionCurrencyChoiceTwo;
    IChoice cautionRenewalChoiceTwo;
    IChoice assuranceChoice;
    IChoice regionCodeChoice;
    IChoice askChoice;
    IChoice takeoverItemChoice;
    IChoice creditOptionChoice;
    IChoice assuranceCardChoice;
    IChoice partnerIdTypeChoice;
    IChoice assuranceAChoice;
    IChoice takeoverAItemChoice;
    IChoice partnerCreditOptionChoice;
    IChoice takeoverChoice;
    IChoice takeoverAChoice;
    ITextField cardHolderField;
    ITextField cardNumberField;
    ITextField cardExpiryField;
    ITextField cardLimitField;
    ITextField cardFeeField;
    ITextField cardNoteField;
    ITextField contactPersonNameField;
    ITextField contactPersonPhoneField;
    ITextField cardAccountField;
    ITextField attemptNameField;
    ITextField cardOwnerField;
    ITextField cardContactField;
    ITextField cardPhoneField;
    ITextField creditAccountField;
    ITextField creditHolderField;
    ITextField creditLimitField;
    ITextField creditFeeField;
    ITextField creditDateField;
    ITextField creditNoteField;
    ITextField creditReasonField;
    ITextField creditRemarkField;
    ITextField creditOwnerField;
    ITextField creditContactField;
    ITextField egyenivPopulation1HowLongLivesField;
    ITextField enterpriseStartDateField;
    ITextField numberOfParksField;
    ITextField numberOfParksOwnedField;
    ITextField numberOfParksBorrowedField;
    ITextField numberOfOwedLoansField;
    ITextField loanBankName1Field;
    ITextField loanExpiration1Field;
    ITextField loanAmount1Field;
    ITextField loanBankName2Field;
    ITextField loanExpiration2Field;
    ITextField loanAmount2Field;
    ITextField egyenivPopulation3ValueOfFirmTransferField;
    ITextField debitLimitField;
    ITextField debitFeeField;
    ITextField debitNoteField;
    ITextField cautionAmountField;
    ITextField cautionDepositNumberField;
    ITextField cautionDepositAmountField;
    ITextField mobileServiceNumberField;
    ITextField creditAmountDemandField;
    ITextField maxAmountField;
    ITextField partnerSureNameField;
    ITextField partnerForeNameField;
    ITextField partnerMaidenNameField;
    ITextField partnerMothersNameField;
    ITextField partnerBirthPlaceField;
    ITextField dateField;
    ITextField partnerCitizenshipField;
    ITextField partnerIdentifierTwoField;
    ITextField partnerPassportIdTwoField;
    ITextField partnerNameOnCardTwoField;
    ITextField extraFieldOne;
    ITextField extraFieldTwo;
    ITextField flatUseStartDateField;
    ITextField emailField;
    ITextField workStartDateField;
    ITextField workPreviousPeriodField;
    ITextField flagChoiceField;
    ILabel assuranceALabel;
    ILabel assuranceLabel;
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
    String dcBetetikkValue;
    String dcBetetikkKey;
    String dcBizTcsValue;
    String dcBizTcsKey;
    String ccLnkpValue;
    String ccLnkpKey;
    String workCertLinkValue;
    String workCertLinkKey;
    /**
     * cardValues holds one String[] of display values per record, and cardNodes holds the matching
     * SimpleNode of copied page fields. Both are addressed by the same row index, so every add and
     * remove must touch both.
     */
    Vector cardValues;
    Vector cardNodes;

    // egyéb globális változók
    SimpleNode commonNode = null;
    boolean dirtyFlag = false;
    boolean extraDataCompleted = false;
    boolean carCreditFlag = false;
    boolean creditSelected = false;
    boolean alternateFlag = false;
    /**
     * summaryReached decides whether a cancel closes the whole function or leads back to a list
     * page.
     */
    boolean summaryReached = false;
    /**
     * editingFlag is true while an existing row is being changed. The next save removes the row at
     * the stored index before it appends the rebuilt record, then clears the flag.
     */
    boolean editingFlag = false;
    boolean continuedFlag = false;

    /**
     * Row indexes of the record being edited in the three lists. They start at -1 and are set from
     * the table selection on alter or view.
     */
    int cardListSelectedIndex = -1;
    int debitSelectedIndex = -1;
    int creditSelectedIndex = -1;

    ICheckbox cardPageCheckbox;
    ICheckbox certCheckbox;

    // GroupBox-ok
    FieldGroupFor3DS debitFieldGroup;
    FieldGroupFor3DS creditFieldGroup;
    FieldGroupFor3DS cardFieldGroup;
    FieldGroupFor3DS cardFieldGroupB;
    FieldGroupFor3DS cardFieldGroupC;

    /**
     * These tables are static, so every CardRequest instance shares them. They serve as the key
     * maps for copyPageFields: cardFieldKeys for per-card nodes and loanFieldsMap for commonNode.
     */
    private static Hashtable cardFieldKeys = null;
    private static Hashtable loanFieldsMap = null;

    SimpleNode currentTransactionNode = null;

    // page handler
    @Override
    public void handlePageEvent(BasePage page, String action) {
        // Summary pages are handled first, so their cancel leads to a list page instead of closing
        // the function. Any action on these two pages returns to page 2.
        if (page == cardSummaryPage) {
            showPage(2);
        } else if (page == summaryPageB) {
            showPage(2);
        } else if (page == summaryPageC) {
            if (action.equals("back")) {
                showPage(9);
            }
            if (action.equals("sendtobank")) {
                // Code "F" continues to page 30; any other code goes to page 32.
                if (cardChoice2.getSelectedCode().equals("F")) {
                    showPage(30);
                } else {
                    showPage(32);
                }
            }
            if (action.equals("cancel")) {
                showPage(9);
            }
        } else if (page == summaryPageD) {
            if (action.equals("back")) {
                showPage(29);
            }
            if (action.equals("sendtobank")) {
                showPage(31);
            }
            if (action.equals("cancel")) {
                showPage(9);
            }
        } else if (page == feeSummaryPage) {
            if (action.equals("back")) {
                showPage(30);
            }
            if (action.equals("sendtobank")) {
                showPage(9);
            }
            if (action.equals("cancel")) {
                showPage(9);
            }
        } else if (page == fourthSummaryPage) {
            if (action.equals("back")) {
                showPage(29);
            }
            if (action.equals("sendtobank")) {
                showPage(32);
            }
            if (action.equals("cancel")) {
                showPage(9);
            }
        } else if (page == summaryPageG) {
            if (action.equals("back")) {
                showPage(32);
            }
            if (action.equals("sendtobank")) {
                showPage(9);
            }
            if (action.equals("cancel")) {
                showPage(9);
            }
        } else if (page == summaryPageH) {
            if (action.equals("back")) {
                showPage(9);
            }
            if (action.equals("sendtobank")) {
                showPage(35);
            }
            if (action.equals("cancel")) {
                showPage(9);
            }
        } else if (page == summaryPageI) {
            if (action.equals("back")) {
                showPage(35);
            }
            if (action.equals("sendtobank")) {
                showPage(36);
            }
            if (action.equals("cancel")) {
                showPage(9);
            }
        } else if (page == sixthSummaryPage) {
            if (action.equals("back")) {
                showPage(36);
            }
            if (action.equals("sendtobank")) {
                showPage(9);
            }
            if (action.equals("cancel")) {
                showPage(9);
            }
        } else if (page == summaryPage11) {
            if (action.equals("back")) {
                showPage(20);
            }
            if (action.equals("sendtobank")) {
                // Code "F" continues to page 38; any other code goes to page 41.
                if (cardChoiceChoiceTwo.getSelectedCode().equals("F")) {
                    showPage(38);
                } else {
                    showPage(41);
                }
            }
            if (action.equals("cancel")) {
                showPage(20);
            }
        } else if (page == summaryPage12) {
            if (action.equals("back")) {
                showPage(37);
            }
            if (action.equals("sendtobank")) {
                showPage(39);
            }
            if (action.equals("cancel")) {
                showPage(20);
            }
        } else if (page == summaryPage13) {
            if (action.equals("back")) {
                showPage(38);
            }
            if (action.equals("sendtobank")) {
                // CREDIT records, matched in any case, get one more page; all others end on the
                // list page 20.
                if (cardKindChoice.getSelectedCode().equalsIgnoreCase("CREDIT")) {
                    showPage(40);
                } else {
                    showPage(20);
                }
            }
            if (action.equals("cancel")) {
                showPage(20);
            }
        } else if (page == summaryPage14) {
            if (action.equals("back")) {
                showPage(39);
            }
            if (action.equals("sendtobank")) {
                showPage(20);
            }
            if (action.equals("cancel")) {
                showPage(20);
            }
        } else if (page == deliverySummaryPage) {
            if (action.equals("back")) {
                showPage(37);
            }
            if (action.equals("sendtobank")) {
                showPage(42);
            }
            if (action.equals("cancel")) {
                showPage(20);
            }
        } else if (page == partnerSummaryPage) {
            if (action.equals("back")) {
                showPage(41);
            }
            if (action.equals("sendtobank")) {
                // CREDIT records, matched in any case, get one more page; all others end on the
                // list page 20.
                if (cardKindChoice.getSelectedCode().equalsIgnoreCase("CREDIT")) {
                    showPage(43);
                } else {
                    showPage(20);
                }
            }
            if (action.equals("cancel")) {
                showPage(20);
            }
        } else if (page == summaryPageQ) {
            if (action.equals("back")) {
                showPage(42);
            }
            if (action.equals("sendtobank")) {
                showPage(20);
            }
            if (action.equals("cancel")) {
                showPage(20);
            }
        } else if (page == summaryPage18) {
            if (action.equals("back")) {
                showPage(20);
            }
            if (action.equals("sendtobank")) {
                showPage(45);
            }
            if (action.equals("cancel")) {
                showPage(20);
            }
        } else if (page == summaryPageS) {
            if (action.equals("back")) {
                showPage(44);
            }
            if (action.equals("sendtobank")) {
                showPage(46);
            }
            if (action.equals("cancel")) {
                showPage(20);
            }
        } else if (page == summaryPage20) {
            if (action.equals("back")) {
                showPage(45);
            }
            if (action.equals("sendtobank")) {
                showPage(47);
            }
            if (action.equals("cancel")) {
                showPage(20);
            }
        } else if (page == summaryPageU) {
            if (action.equals("back")) {
                showPage(46);
            }
            if (action.equals("sendtobank")) {
                showPage(20);
            }
            if (action.equals("cancel")) {
                showPage(20);
            }
        } else if (action.equals("cancel") && !summaryReached) {
            context.functionFrame.closeFunction();
        } else if (action.equals("cancel") && state == 1) {
            context.functionFrame.closeFunction();
        } else if (page == basePage1) {
            if (action.equals("go")) {
                if (basePage1.checkFields()) {
                    if (editingFlag) {
                        // Editing replaces the record by removing it and appending the rebuilt
                        // one, so an edited card moves to the end of the vectors. Only the vectors
                        // are changed here; cardListTable is not touched.
                        cardValues.removeElementAt(cardListSelectedIndex);
                        cardNodes.removeElementAt(cardListSelectedIndex);
                        editingFlag = false;
                    }

                    SimpleNode node = new SimpleNode();
                    copyPageFields(basePage1, node, cardFieldKeys);
                    cardNodes.addElement(node);

                    // These are the display values of a card, in a fixed order that the alter/view
                    // branch of basePage3 reads back by index. Keep both sides in step. The
                    // checkbox state is stored as the string "true" or "false" and restored with
                    // Boolean.valueOf.
                    String values[] = new String[10];
                    values[0] = cardTypeChoice.getSelectedLabel();
                    values[1] = cardNumberField.getValue();
                    values[2] = cardHolderField.getValue();
                    values[3] = cardExpiryField.getValue();
                    values[4] = cardLimitField.getValue();
                    values[5] = cardFeeField.getValue();
                    values[6] = cardNoteField.getValue();
                    values[7] = cardFieldGroup.getChoice().getSelectedLabel();
                    values[8] = cardFieldGroup.getTextField().getValue();
                    values[9] = Boolean.valueOf(cardFieldGroup.getCheckbox().isMarked()).toString();

                    cardValues.addElement(values);
                    showConfirmDialogWithText("question", null, "question", new String[]{
                        "yes", "no"
                    });
                }
            } else if (action.equals("cancel")) {
                if (!summaryReached) {
                    context.functionFrame.closeFunction();
                }
                showPage(2);
            } else if (action.equals("link")) {
                openUrlWithId(crdkkvValue, crdkkvKey);
            }
        } else if (page == basePage2) {
            if (action.equals("go")) {
                if (basePage2.checkFields()) {
                    continuedFlag = true;
                    continueButton.setEnabled(false);
                    // Once this page has been taken over, continueButton stays disabled.
                    // commonNode is replaced rather than merged, so only the latest entries are
                    // kept.
                    updateTableButtons(basePage3, cardListTable, 0);
                    commonNode = new SimpleNode();
                    copyPageFields(basePage2, commonNode, loanFieldsMap);
                    showPage(2);
                }
            } else if (action.equals("cancel")) {
                if (!summaryReached) {
                    context.functionFrame.closeFunction();
                } else {
                    showPage(2);
                }
            } else if (action.equals("back")) {
                showPage(0);
            } else if (action.equals("link")) {
                openUrlWithId(crdkkvValue, crdkkvKey);
            }
        } else if (page == basePage3) {
            if (action.equals("new")) {
                // editingFlag is cleared so that the next save appends a new row instead of
                // replacing one.
                editingFlag = false;
                populateFirstPage();
                fillChoice(context.getDictionary().getEntries(dictionaryKeysA[0]), cardTypeChoice);
                showPage(0);
            } else if (action.equals("sendtobank")) {
                // The request is built from every record collected so far. The same steps are
                // repeated for basePage10 and basePage21.
                SimpleNode node = buildRequestNode();
                SimpleNode transactions = new SimpleNode();
                transactions.set("transactionRequest", node);
                // When a transaction is loaded, its transactionId is sent along with the request;
                // otherwise only the request node is sent.
                if (currentTransactionNode != null) {
                    transactions.set("transactionId", currentTransactionNode.get("transactionId"));
                }
                context.requestData.set("transactions", transactions);
                doRequest2("cardRequest");
            } else if (action.equals("delete")) {
                showConfirmDialogWithText("delquestion", null, "delquestion", new String[]{
                    "yesd", "nod"
                });
            } else if (action.equals("cancel")) {
                context.functionFrame.closeFunction();
            } else if (action.equals("alter") || action.equals("view")) {
                editingFlag = true;
                cardListSelectedIndex = cardListTable.getSelectedRowIndex();
                // The card type is restored and its "cardtype" event fired before the other fields
                // are set. Firing the event after the setValue calls would let anything it resets
                // overwrite the restored values.
                cardTypeChoice.selectLabel(((String[]) cardValues.elementAt(cardListSelectedIndex))[0]);
                onPageEvent(basePage1, "cardtype");
                cardNumberField.setValue(((String[]) cardValues.elementAt(cardListSelectedIndex))[1]);
                cardHolderField.setValue(((String[]) cardValues.elementAt(cardListSelectedIndex))[2]);
                cardExpiryField.setValue(((String[]) cardValues.elementAt(cardListSelectedIndex))[3]);
                cardLimitField.setValue(((String[]) cardValues.elementAt(cardListSelectedIndex))[4]);
                cardFeeField.setValue(((String[]) cardValues.elementAt(cardListSelectedIndex))[5]);
                cardNoteField.setValue(((String[]) cardValues.elementAt(cardListSelectedIndex))[6]);
                cardFieldGroup.getChoice().selectLabel(((String[]) cardValues.elementAt(cardListSelectedIndex))[7]);
                cardFieldGroup.getTextField().setValue(((String[]) cardValues.elementAt(cardListSelectedIndex))[8]);
                cardFieldGroup.getCheckbox().setMarked(Boolean.valueOf(((String[]) cardValues.elementAt(cardListSelectedIndex))[9]).booleanValue());
                // The checkbox is marked from code, so updatePageField is called afterwards to
                // make the page take up the restored state.
                updatePageField(basePage1, cardFieldGroup.getCheckbox().getName());

                if (action.equals("alter")) {
                    showPage(0);
                } else {
                    showPage(27);
                }
            } else if (action.equals("go")) {
                if (state == 1) {
                    showPage(28);
                } else {
                    // Outside state 1, the delivery fields are cleared each time before page 1 is
                    // shown, so earlier entries are not carried over.
                    deliveryBranchChoice.selectLabel("");
                    contactPersonNameField.setValue("");
                    contactPersonPhoneField.setValue("");
                    showPage(1);
                }
            }
        } else if (page == basePage4) {
            if (action.equals("ok")) {
                // resetByState runs before the function closes.
                resetByState();
                context.functionFrame.closeFunction();
            }
            if (action.equals("print")) {
                doRequest2("generatePrintDocument");
            }
        } else if (page == basePage5) {
            if (action.equals("go")) {
                if (basePage5.checkFields()) {
                    // Only codes "F" and "T" move on; any other code keeps the page open.
                    if (cardChoice2.getSelectedCode().equals("F")) {
                        showPage(5);
                    } else if (cardChoice2.getSelectedCode().equals("T")) {
                        showPage(7);
                    }
                }
            } else if (action.equals("cancel")) {
                if (!summaryReached) {
                    context.functionFrame.closeFunction();
                }
                showPage(9);
            } else if (action.equals("link1")) {
                openUrlWithId(dcEvbEtetikkValue, dcEvbEtetikkKey);
            } else if (action.equals("link2")) {
                openUrlWithId(dcEvbIztcsValue, dcEvbIztcsKey);
            } else if (action.equals("creditlink")) {
                openUrlWithId(ccLnkpValue, ccLnkpKey);
            } else if (action.equals("debitmoreinfolink")) {
                openUrlWithId(dcMilpValue, dcMilpKey);
            } else if (action.equals("creditmoreinfolink")) {
                openUrlWithId(ccMilpValue, ccMilpKey);
            }
        } else if (page == addressPage) {
            if (action.equals("go")) {
                if (addressPage.checkFields()) {
                    showPage(6);
                }
            } else if (action.equals("cancel")) {
                if (!summaryReached) {
                    context.functionFrame.closeFunction();
                }
                showPage(9);
            } else if (action.equals("back")) {
                showPage(4);
            } else if (action.equals("link1")) {
                openUrlWithId(dcEvbEtetikkValue, dcEvbEtetikkKey);
            } else if (action.equals("link2")) {
                openUrlWithId(dcEvbIztcsValue, dcEvbIztcsKey);
            }
        } else if (page == basePage7) {
            if (action.equals("go")) {
                if (basePage7.checkFields()) {
                    if (editingFlag) {
                        // Unlike basePage1, this flow also deletes the row from cardTableL when an
                        // edited record is replaced.
                        cardValues.removeElementAt(creditSelectedIndex);
                        cardNodes.removeElementAt(creditSelectedIndex);
                        cardTableL.deleteRow(creditSelectedIndex);
                        editingFlag = false;
                    }

                    SimpleNode node = new SimpleNode();
                    copyPageFields(basePage5, node, cardFieldKeys);
                    copyPageFields(addressPage, node, cardFieldKeys);
                    copyPageFields(basePage7, node, cardFieldKeys);
                    cardNodes.addElement(node);

                    // Row layout for code "F" records, 18 entries. Index 1 holds the code that the
                    // alter/view branch of basePage10 uses to choose this layout on restore. Index
                    // 3 is stored but not read back there.
                    String values[] = new String[18];
                    values[0] = cardChoice2.getSelectedLabel();
                    values[1] = cardChoice2.getSelectedCode();
                    values[2] = cardChoiceList.getSelectedLabel();
                    values[3] = cardChoiceList.getSelectedCode();
                    values[4] = cardAccountField.getValue();
                    values[5] = attemptNameField.getValue();
                    values[6] = cardOwnerField.getValue();
                    values[7] = cautionCoverChoice.getSelectedLabel();
                    values[8] = cardContactField.getValue();
                    values[9] = cardPhoneField.getValue();
                    values[10] = cautionCurrencyChoice.getSelectedLabel();
                    values[11] = cautionPeriodChoice.getSelectedLabel();
                    values[12] = cautionRenewalChoice.getSelectedLabel();
                    values[13] = cardKindChoiceA.getSelectedLabel();
                    values[14] = cardTakeoverItemChoice.getSelectedLabel();
                    values[15] = cardFieldGroupB.getChoice().getSelectedLabel();
                    values[16] = cardFieldGroupB.getTextField().getValue();
                    values[17] = Boolean.valueOf(cardFieldGroupB.getCheckbox().isMarked()).toString();

                    cardValues.addElement(values);
                    showConfirmDialogWithText("question", null, "question", new String[]{
                        "yes", "no"
                    });
                }
            } else if (action.equals("cancel")) {
                if (!summaryReached) {
                    context.functionFrame.closeFunction();
                }
                showPage(9);
            } else if (action.equals("back")) {
                showPage(5);
            }
        } else if (page == basePage8) {
            if (action.equals("go")) {
                if (basePage8.checkFields()) {
                    IDateFormat dateFormat = (IDateFormat) resources.getObject("format.date");
                    Date date = null;
                    try {
                        date = dateFormat.parse(creditDateField.getValue());
                    } catch (Exception exception) {
                        Debug.log("date: ", exception);
                    }
                    // A date after context.currentDate is rejected and the page stays open; today
                    // or any earlier date passes.
                    if (context.currentDate.before(date)) {
                        showDialog("warning", "notdateinfuture", new String[]{
                            "ok"
                        });
                        return;
                    }
                    showPage(8);
                }
            } else if (action.equals("cancel")) {
                if (!summaryReached) {
                    context.functionFrame.closeFunction();
                }
                showPage(9);
            } else if (action.equals("back")) {
                showPage(4);
            }
        } else if (page == basePage9) {
            if (action.equals("go")) {
                if (basePage9.checkFields()) {
                    if (editingFlag) {
                        cardValues.removeElementAt(creditSelectedIndex);
                        cardNodes.removeElementAt(creditSelectedIndex);
                        cardTableL.deleteRow(creditSelectedIndex);
                        editingFlag = false;
                    }

                    SimpleNode node = new SimpleNode();
                    copyPageFields(basePage5, node, cardFieldKeys);
                    copyPageFields(basePage8, node, cardFieldKeys);
                    copyPageFields(basePage9, node, cardFieldKeys);
                    cardNodes.addElement(node);

                    // Row layout for code "T" records, 19 entries. It is read back index by index
                    // in the "T" branch of basePage10.
                    String values[] = new String[19];
                    values[0] = cardChoice2.getSelectedLabel();
                    values[1] = cardChoice2.getSelectedCode();
                    values[2] = cardChoiceList.getSelectedLabel();
                    values[3] = cardChoiceList.getSelectedCode();
                    values[4] = creditAccountField.getValue();
                    values[5] = creditHolderField.getValue();
                    values[6] = creditLimitField.getValue();
                    values[7] = creditFeeField.getValue();
                    values[8] = creditDateField.getValue();
                    values[9] = creditNoteField.getValue();
                    values[10] = creditReasonField.getValue();
                    values[11] = creditRemarkField.getValue();
                    values[12] = creditOwnerField.getValue();
                    values[13] = creditContactField.getValue();
                    values[14] = creditTakeoverChoice.getSelectedLabel();
                    values[15] = creditTakeoverItemChoice.getSelectedLabel();
                    values[16] = cardFieldGroupC.getChoice().getSelectedLabel();
                    values[17] = cardFieldGroupC.getTextField().getValue();
                    values[18] = Boolean.valueOf(cardFieldGroupC.getCheckbox().isMarked()).toString();

                    cardValues.addElement(values);
                    showConfirmDialogWithText("question", null, "question", new String[]{
                        "yes", "no"
                    });
                }
            } else if (action.equals("cancel")) {
                if (!summaryReached) {
                    context.functionFrame.closeFunction();
                }
                showPage(9);
            } else if (action.equals("back")) {
                showPage(7);
            }
        } else if (page == basePage10) {
            if (action.equals("go")) {
                if (state == 1) {
                    showPage(34);
                } else {
                    showPage(10);
                }
            } else if (action.equals("sendtobank")) {
                SimpleNode node = buildRequestNode();
                SimpleNode transactions = new SimpleNode();
                transactions.set("transactionRequest", node);
                if (currentTransactionNode != null) {
                    transactions.set("transactionId", currentTransactionNode.get("transactionId"));
                }
                context.requestData.set("transactions", transactions);
                doRequest2("cardRequest");
            } else if (action.equals("delete")) {
                showConfirmDialogWithText("delquestion", null, "delquestion", new String[]{
                    "yesd", "nod"
                });
            } else if (action.equals("new")) {
                populateSecondPage();
                // The list for the card choice is refilled from the dictionary for every new
                // record, before the first page of the flow is shown.
                fillChoice(context.getDictionary().getEntries(dictionaryKeysB[1]), cardChoiceList);
                showPage(4);
                // editingFlag is cleared so that the next save on basePage7 or basePage9 appends
                // instead of replacing.
                editingFlag = false;
            } else if (action.equals("cancel")) {
                context.functionFrame.closeFunction();
            } else if (action.equals("alter") || action.equals("view")) {
                editingFlag = true;
                creditSelectedIndex = cardTableL.getSelectedRowIndex();

                // Index 1 of the record picks the layout. "F" rows were written by basePage7 and
                // "T" rows by basePage9. The "cardchoicee" and "cardtype" events run before the
                // dependent values are written.
                if (((String[]) cardValues.elementAt(creditSelectedIndex))[1].equals("F")) {
                    cardChoice2.selectLabel(((String[]) cardValues.elementAt(creditSelectedIndex))[0]);
                    onPageEvent(basePage5, "cardchoicee");
                    cardChoiceList.selectLabel(((String[]) cardValues.elementAt(creditSelectedIndex))[2]);
                    onPageEvent(basePage5, "cardtype");
                    cardAccountField.setValue(((String[]) cardValues.elementAt(creditSelectedIndex))[4]);
                    attemptNameField.setValue(((String[]) cardValues.elementAt(creditSelectedIndex))[5]);
                    cardOwnerField.setValue(((String[]) cardValues.elementAt(creditSelectedIndex))[6]);
                    cautionCoverChoice.selectLabel(((String[]) cardValues.elementAt(creditSelectedIndex))[7]);
                    // The cover event is fired only when a non-blank cover label was stored.
                    if (((String[]) cardValues.elementAt(creditSelectedIndex))[7].trim().length() > 0) {
                        onPageEvent(addressPage, "cardcollem");
                    }
                    cardContactField.setValue(((String[]) cardValues.elementAt(creditSelectedIndex))[8]);
                    cardPhoneField.setValue(((String[]) cardValues.elementAt(creditSelectedIndex))[9]);
                    cautionCurrencyChoice.selectLabel(((String[]) cardValues.elementAt(creditSelectedIndex))[10]);
                    cautionPeriodChoice.selectLabel(((String[]) cardValues.elementAt(creditSelectedIndex))[11]);
                    cautionRenewalChoice.selectLabel(((String[]) cardValues.elementAt(creditSelectedIndex))[12]);
                    cardKindChoiceA.selectLabel(((String[]) cardValues.elementAt(creditSelectedIndex))[13]);
                    onPageEvent(basePage7, "takeoverm");
                    cardTakeoverItemChoice.selectLabel(((String[]) cardValues.elementAt(creditSelectedIndex))[14]);
                    cardFieldGroupB.getChoice().selectLabel(((String[]) cardValues.elementAt(creditSelectedIndex))[15]);
                    cardFieldGroupB.getTextField().setValue(((String[]) cardValues.elementAt(creditSelectedIndex))[16]);
                    cardFieldGroupB.getCheckbox().setMarked(Boolean.valueOf(((String[]) cardValues.elementAt(creditSelectedIndex))[17]).booleanValue());
                    updatePageField(basePage7, cardFieldGroupB.getCheckbox().getName());
                } else if (((String[]) cardValues.elementAt(creditSelectedIndex))[1].equals("T")) {
                    cardChoice2.selectLabel(((String[]) cardValues.elementAt(creditSelectedIndex))[0]);
                    onPageEvent(basePage5, "cardchoicee");
                    cardChoiceList.selectLabel(((String[]) cardValues.elementAt(creditSelectedIndex))[2]);
                    onPageEvent(basePage5, "cardtype");
                    creditAccountField.setValue(((String[]) cardValues.elementAt(creditSelectedIndex))[4]);
                    creditHolderField.setValue(((String[]) cardValues.elementAt(creditSelectedIndex))[5]);
                    creditLimitField.setValue(((String[]) cardValues.elementAt(creditSelectedIndex))[6]);
                    creditFeeField.setValue(((String[]) cardValues.elementAt(creditSelectedIndex))[7]);
                    creditDateField.setValue(((String[]) cardValues.elementAt(creditSelectedIndex))[8]);
                    creditNoteField.setValue(((String[]) cardValues.elementAt(creditSelectedIndex))[9]);
                    creditReasonField.setValue(((String[]) cardValues.elementAt(creditSelectedIndex))[10]);
                    creditRemarkField.setValue(((String[]) cardValues.elementAt(creditSelectedIndex))[11]);
                    creditOwnerField.setValue(((String[]) cardValues.elementAt(creditSelectedIndex))[12]);
                    creditContactField.setValue(((String[]) cardValues.elementAt(creditSelectedIndex))[13]);
                    creditTakeoverChoice.selectLabel(((String[]) cardValues.elementAt(creditSelectedIndex))[14]);
                    onPageEvent(basePage9, "takeovera");
                    creditTakeoverItemChoice.selectLabel(((String[]) cardValues.elementAt(creditSelectedIndex))[15]);
                    cardFieldGroupC.getChoice().selectLabel(((String[]) cardValues.elementAt(creditSelectedIndex))[16]);
                    cardFieldGroupC.getTextField().setValue(((String[]) cardValues.elementAt(creditSelectedIndex))[17]);
                    cardFieldGroupC.getCheckbox().setMarked(Boolean.valueOf(((String[]) cardValues.elementAt(creditSelectedIndex))[18]).booleanValue());
                    updatePageField(basePage9, cardFieldGroupC.getCheckbox().getName());
                }

                // In state 3 or 1, cardPageCheckbox is marked on every restore, whatever was
                // stored.
                if (state == 3 || state == 1) {
                    cardPageCheckbox.setMarked(true);
                }

                if (action.equals("alter")) {
                    showPage(4);
                } else {
                    showPage(29);
                }
            }
        } else if (page == basePage11) {
            if (action.equals("go")) {
                if ((basePage11.checkFields()) && (validateShortDate(egyenivPopulation1HowLongLivesField))) {
                    if (validateShortDate(enterpriseStartDateField)) {
                        try {
                            // A total of zero is rejected first. After that, the total must equal
                            // owned plus borrowed: 5 with 3 and 2 passes, while 5 with 3 and 1
                            // marks all three fields and warns. Empty or non-numeric text, or a
                            // number outside the long range, makes parseLong throw. The catch
                            // below only logs it, so the page stays without any dialog and the
                            // colours are left unchanged.
                            if (Long.parseLong(numberOfParksField.getValue().trim()) == 0L) {
                                numberOfParksField.setBackground((Color) resources.getObject("color.textfield.error"));
                                showDialog("warning", "errormindepo", new String[]{
                                    "ok"
                                });
                            } else if (Long.parseLong(numberOfParksField.getValue().trim()) != Long.parseLong(numberOfParksOwnedField.getValue().trim()) + Long.parseLong(numberOfParksBorrowedField.getValue().trim())) {
                                numberOfParksField.setBackground((Color) resources.getObject("color.textfield.error"));
                                numberOfParksOwnedField.setBackground((Color) resources.getObject("color.textfield.error"));
                                numberOfParksBorrowedField.setBackground((Color) resources.getObject("color.textfield.error"));
                                showDialog("warning", "errordepoamount", new String[]{
                                    "ok"
                                });
                            } else {
                                numberOfParksField.setBackground((Color) resources.getObject("color.textfield.background"));
                                numberOfParksOwnedField.setBackground((Color) resources.getObject("color.textfield.background"));
                                numberOfParksBorrowedField.setBackground((Color) resources.getObject("color.textfield.background"));
                                showPage(11);
                            }
                        } catch (Exception exception) {
                            Debug.log("Hiba :" + exception);
                        }
                    }
                }
            } else if (action.equals("cancel")) {
                if (!summaryReached) {
                    context.functionFrame.closeFunction();
                }
                showPage(9);
            }
        } else if (page == basePage12) {

            if (action.equals("go")) {
                // The owed-loan count decides which loan rows are required. It has to be applied
                // before checkFields below reads the optional flags. "0" clears, disables and
                // frees both rows. "1" requires only the first row and clears and frees the
                // second. Any other text, such as "2" or "01", requires both rows. The count is
                // compared as trimmed text, not as a number.
                if ((numberOfOwedLoansField.getValue().trim()).equals("0")) {
                    loanBankName1Field.setBackground((Color) resources.getObject("color.textfield.background"));
                    loanExpiration1Field.setBackground((Color) resources.getObject("color.textfield.background"));
                    loanAmount1Field.setBackground((Color) resources.getObject("color.textfield.background"));
                    loanBankName2Field.setBackground((Color) resources.getObject("color.textfield.background"));
                    loanExpiration2Field.setBackground((Color) resources.getObject("color.textfield.background"));
                    loanAmount2Field.setBackground((Color) resources.getObject("color.textfield.background"));
                    loanBankName1Field.setEnabled(false);
                    loanExpiration1Field.setEnabled(false);
                    loanAmount1Field.setEnabled(false);
                    loanBankName2Field.setEnabled(false);
                    loanExpiration2Field.setEnabled(false);
                    loanAmount2Field.setEnabled(false);

                    loanBankName1Field.setValue("");
                    loanExpiration1Field.setValue("");
                    loanAmount1Field.setValue("");
                    loanBankName2Field.setValue("");
                    loanExpiration2Field.setValue("");
                    loanAmount2Field.setValue("");

                    loanBankName1Field.setOptional(true);
                    loanExpiration1Field.setOptional(true);
                    loanAmount1Field.setOptional(true);
                    loanBankName2Field.setOptional(true);
                    loanExpiration2Field.setOptional(true);
                    loanAmount2Field.setOptional(true);
                } else if ((numberOfOwedLoansField.getValue().trim()).equals("1")) {
                    loanBankName2Field.setBackground((Color) resources.getObject("color.textfield.background"));
                    loanExpiration2Field.setBackground((Color) resources.getObject("color.textfield.background"));
                    loanAmount2Field.setBackground((Color) resources.getObject("color.textfield.background"));
                    loanBankName1Field.setEnabled(true);
                    loanExpiration1Field.setEnabled(true);
                    loanAmount1Field.setEnabled(true);
                    loanBankName2Field.setEnabled(false);
                    loanExpiration2Field.setEnabled(false);
                    loanAmount2Field.setEnabled(false);
                    loanBankName2Field.setValue("");
                    loanExpiration2Field.setValue("");
                    loanAmount2Field.setValue("");

                    loanBankName1Field.setOptional(false);
                    loanExpiration1Field.setOptional(false);
                    loanAmount1Field.setOptional(false);
                    loanBankName2Field.setOptional(true);
                    loanExpiration2Field.setOptional(true);
                    loanAmount2Field.setOptional(true);
                } else {
                    loanBankName1Field.setEnabled(true);
                    loanExpiration1Field.setEnabled(true);
                    loanAmount1Field.setEnabled(true);
                    loanBankName2Field.setEnabled(true);
                    loanExpiration2Field.setEnabled(true);
                    loanAmount2Field.setEnabled(true);

                    loanBankName1Field.setOptional(false);
                    loanExpiration1Field.setOptional(false);
                    loanAmount1Field.setOptional(false);
                    loanBankName2Field.setOptional(false);
                    loanExpiration2Field.setOptional(false);
                    loanAmount2Field.setOptional(false);
                }
                if (basePage12.checkFields()) {
                    // Expiry dates are checked only when filled in. The page advances when every
                    // non-empty expiry passes validateDate; with both empty, checkFields alone
                    // decides.
                    if (loanExpiration1Field.getValue().equals("")) {
                        if (loanExpiration2Field.getValue().equals("")) {

                            showPage(12);
                        } else if (validateDate(loanExpiration2Field, false)) {

                            showPage(12);
                        }
                    } else if (validateDate(loanExpiration1Field, false)) {
                        if (loanExpiration2Field.getValue().equals("")) {

                            showPage(12);
                        } else if (validateDate(loanExpiration2Field, false)) {

                            showPage(12);
                        }
                    }
                }
            } else if (action.equals("back")) {
                showPage(10);
            } else if (action.equals("cancel")) {
                if (!summaryReached) {
                    context.functionFrame.closeFunction();
                }
                showPage(9);
            }
        } else if (page == accountPage) {
            if (action.equals("go")) {
                // A transfer value of "0" makes the field optional, and anything else makes it
                // required. This has to be set before checkFields below reads it.
                if (egyenivPopulation3ValueOfFirmTransferField.getValue().trim().equals("0")) {
                    egyenivPopulation3ValueOfFirmTransferField.setOptional(true);
                } else {
                    egyenivPopulation3ValueOfFirmTransferField.setOptional(false);
                }
                if (accountPage.checkFields()) {
                    // The common data is rebuilt from these three pages every time, replacing any
                    // earlier commonNode. dirtyFlag is set only after checkFields has passed.
                    commonNode = new SimpleNode();
                    copyPageFields(basePage11, commonNode, loanFieldsMap);
                    copyPageFields(basePage12, commonNode, loanFieldsMap);
                    copyPageFields(accountPage, commonNode, loanFieldsMap);

                    dirtyFlag = true;
                    updateTableButtons(basePage10, cardTableL, 0);
                    showPage(9);
                }
            } else if (action.equals("back")) {
                showPage(11);
            } else if (action.equals("cancel")) {
                if (!summaryReached) {
                    context.functionFrame.closeFunction();
                }
                showPage(9);
            }
        } else if (page == basePage14) {
            if (action.equals("go")) {
                if (basePage14.checkFields()) {
                    // CREDIT and DEBIT show different card buttons. The CREDIT path always goes to
                    // page 26, whatever the F/T code.
                    if (cardKindChoice.getSelectedCode().trim().equals("CREDIT")) {
                        setCardButtonsVisible(true, false);
                        showPage(26);
                    } else if (cardKindChoice.getSelectedCode().trim().equals("DEBIT")) {
                        setCardButtonsVisible(false, true);
                        // A debit label that contains both "MC" and "GOLD", in any case, fixes
                        // both assurance choices to the resource label and disables them. For
                        // example, "Mc Gold Plus" matches, while "Gold Classic" does not.
                        if ((cardKindChoiceD.getSelectedLabel().toUpperCase().indexOf("MC") >= 0)
                                && (cardKindChoiceD.getSelectedLabel().toUpperCase().indexOf("GOLD") >= 0)) {

                            assuranceChoice.selectLabel(resources.getString("CardRequest.lb.lbassurancepano"));
                            assuranceAChoice.selectLabel(resources.getString("CardRequest.lb.lbassurancepano"));

                            assuranceChoice.setEnabled(false);
                            assuranceAChoice.setEnabled(false);
                        } else if (state != 3 && state != 1) {
                            if (editingFlag == false) {
                                assuranceChoice.selectLabel("");
                                assuranceAChoice.selectLabel("");
                                assuranceChoice.setEnabled(true);
                                assuranceAChoice.setEnabled(true);
                            }
                        }

                        // Only codes "F" and "T" move on; any other code keeps this page open.
                        if (cardChoiceChoiceTwo.getSelectedCode().equals("F")) {
                            showPage(14);
                        } else if (cardChoiceChoiceTwo.getSelectedCode().equals("T")) {
                            showPage(17);
                        }
                    }
                }
            } else if (action.equals("cancel")) {
                if (!summaryReached) {
                    context.functionFrame.closeFunction();
                } else {
                    showPage(20);
                }
            } else if (action.equals("debitlink1")) {
                openUrlWithId(dcBetetikkValue, dcBetetikkKey);
            } else if (action.equals("debitlink2")) {
                openUrlWithId(dcBizTcsValue, dcBizTcsKey);
            } else if (action.equals("creditlink")) {
                openUrlWithId(ccLnkpValue, ccLnkpKey);
            } else if (action.equals("debitmoreinfolink")) {
                openUrlWithId(dcMilpValue, dcMilpKey);
            } else if (action.equals("creditmoreinfolink")) {
                openUrlWithId(ccMilpValue, ccMilpKey);
            }
        } else if (page == basePage15) {
            if (action.equals("go")) {
                if (basePage15.checkFields()) {
                    showPage(15);
                }
            } else if (action.equals("back")) {
                // Back follows the card kind: CREDIT returns to page 26 and DEBIT to page 13; any
                // other code stays on this page.
                if (cardKindChoice.getSelectedCode().trim().equals("CREDIT")) {
                    showPage(26);
                } else if (cardKindChoice.getSelectedCode().trim().equals("DEBIT")) {
                    showPage(13);
                }
            } else if (action.equals("cancel")) {
                if (!summaryReached) {
                    context.functionFrame.closeFunction();
                } else {
                    showPage(20);
                }
            } else if (action.equals("creditlink")) {
                openUrlWithId(ccLnkpValue, ccLnkpKey);
            }
        } else if (page == assurancePage) {
            if (action.equals("go")) {
                if (assurancePage.checkFields()) {
                    // For CREDIT the flow continues to page 16 and the record is saved later on
                    // basePage17. For DEBIT it is saved here.
                    if (cardKindChoice.getSelectedCode().trim().equals("CREDIT")) {
                        showPage(16);
                    } else if (cardKindChoice.getSelectedCode().trim().equals("DEBIT")) {
                        // -- modosítás --
                        if (editingFlag) {
                            // The row at debitSelectedIndex is replaced by removing it and
                            // appending the rebuilt record. The same index is used by all four
                            // save branches of this flow.
                            cardValues.removeElementAt(debitSelectedIndex);
                            cardNodes.removeElementAt(debitSelectedIndex);
                            editingFlag = false;
                        }

                        SimpleNode node = new SimpleNode();
                        copyPageFields(basePage14, node, cardFieldKeys);
                        copyPageFields(basePage15, node, cardFieldKeys);
                        copyPageFields(assurancePage, node, cardFieldKeys);
                        cardNodes.addElement(node);

                        // F/DEBIT layout, 23 entries. Index 10 holds the account choice label; the
                        // credit layout of basePage17 puts cautionAmountField there instead. Index
                        // 17 is the text of assuranceLabel and is restored into assuranceChoice by
                        // label.
                        String values[] = new String[23];
                        values[0] = cardChoiceChoiceTwo.getSelectedLabel();
                        values[1] = cardChoiceChoiceTwo.getSelectedCode();
                        values[2] = cardKindChoice.getSelectedLabel();
                        values[3] = cardKindChoice.getSelectedCode();
                        values[4] = cardKindChoiceD.getSelectedLabel();
                        values[5] = cardKindChoiceD.getSelectedCode();
                        values[6] = debitLimitField.getValue();
                        values[7] = debitFeeField.getValue();
                        values[8] = debitNoteField.getValue();
                        values[9] = cardRequestModeChoice.getSelectedLabel();
                        values[10] = cardAccountChoice.getSelectedLabel();
                        values[11] = cautionCoverTypeChoice.getSelectedLabel();
                        values[12] = cautionDepositNumberField.getValue();
                        values[13] = cautionDepositAmountField.getValue();
                        values[14] = cautionCurrencyChoiceTwo.getSelectedLabel();
                        values[15] = cautionPeriodChoiceTwo.getSelectedLabel();
                        values[16] = cautionRenewalChoiceTwo.getSelectedLabel();
                        values[17] = assuranceLabel.getValue();
                        values[18] = takeoverChoice.getSelectedLabel();
                        values[19] = takeoverItemChoice.getSelectedLabel();
                        values[20] = debitFieldGroup.getChoice().getSelectedLabel();
                        values[21] = debitFieldGroup.getTextField().getValue();
                        values[22] = Boolean.valueOf(debitFieldGroup.getCheckbox().isMarked()).toString();

                        // valtozok és sor értékek feltöltése
                        cardValues.addElement(values);
                        // kérdezés hogy komplett rekord-e
                        showConfirmDialogWithText("question", null, "question", new String[]{
                            "yes", "no"
                        });
                    }
                }
            } else if (action.equals("back")) {
                showPage(14);
            } else if (action.equals("cancel")) {
                if (!summaryReached) {
                    context.functionFrame.closeFunction();
                } else {
                    showPage(20);
                }
            }
        } else if (page == basePage17) {
            if (action.equals("go")) {
                if (basePage17.checkFields()) {
                    try {
                        // The requested credit amount must not be below maxAmountField. Both
                        // values are parsed with the shared amount format and cut to whole numbers
                        // by longValue. So 100.9 against 100.2 compares as 100 against 100 and
                        // passes, while 150000 against 200000 marks the field and warns. Text the
                        // format cannot parse throws; the catch below only logs it, so the page
                        // stays open with no dialog.
                        if (((NumberFormat) resources.getObject("format.amount")).parse(creditAmountDemandField.getValue().trim()).longValue() < ((NumberFormat) resources.getObject("format.amount")).parse(maxAmountField.getValue().trim()).longValue()) {
                            maxAmountField.setBackground((Color) resources.getObject("color.textfield.error"));
                            showDialog("warning", "errormincrdtamount", new String[]{
                                "ok"
                            });
                        } else {
                            maxAmountField.setBackground((Color) resources.getObject("color.textfield.background"));
                            // -- modosítás --
                            if (editingFlag) {
                                cardValues.removeElementAt(debitSelectedIndex);
                                cardNodes.removeElementAt(debitSelectedIndex);
                                editingFlag = false;
                            }

                            SimpleNode node = new SimpleNode();
                            copyPageFields(basePage14, node, cardFieldKeys);
                            copyPageFields(basePage15, node, cardFieldKeys);
                            copyPageFields(assurancePage, node, cardFieldKeys);
                            copyPageFields(basePage17, node, cardFieldKeys);
                            cardNodes.addElement(node);

                            // F/CREDIT layout, 25 entries. Index 19 joins the region label and the
                            // mobile number, and it is split at two characters on restore.
                            String values[] = new String[25];
                            values[0] = cardChoiceChoiceTwo.getSelectedLabel();
                            values[1] = cardChoiceChoiceTwo.getSelectedCode();
                            values[2] = cardKindChoice.getSelectedLabel();
                            values[3] = cardKindChoice.getSelectedCode();
                            values[4] = cardKindChoiceD.getSelectedLabel();
                            values[5] = cardKindChoiceD.getSelectedCode();
                            values[6] = debitLimitField.getValue();
                            values[7] = debitFeeField.getValue();
                            values[8] = debitNoteField.getValue();
                            values[9] = cardRequestModeChoice.getSelectedLabel();

                            values[10] = cautionAmountField.getValue();

                            values[11] = cautionCoverTypeChoice.getSelectedLabel();
                            values[12] = cautionDepositNumberField.getValue();
                            values[13] = cautionDepositAmountField.getValue();
                            values[14] = cautionCurrencyChoiceTwo.getSelectedLabel();
                            values[15] = cautionPeriodChoiceTwo.getSelectedLabel();
                            values[16] = cautionRenewalChoiceTwo.getSelectedLabel();
                            values[17] = assuranceLabel.getValue();
                            values[18] = askChoice.getSelectedLabel();
                            // The two parts are joined without a separator; the basePage21 restore
                            // depends on a two-character region label.
                            values[19] = regionCodeChoice.getSelectedLabel() + mobileServiceNumberField.getValue();
                            values[20] = takeoverChoice.getSelectedLabel();
                            values[21] = takeoverItemChoice.getSelectedLabel();

                            values[22] = creditAmountDemandField.getValue();
                            values[23] = maxAmountField.getValue();
                            values[24] = creditOptionChoice.getSelectedLabel();
                            // valtozok és sor értékek feltöltése
                            cardValues.addElement(values);
                            // kérdezés hogy komplett rekord-e
                            showConfirmDialogWithText("question", null, "question", new String[]{
                                "yes", "no"
                            });

                        }
                    } catch (Exception exception) {
                        Debug.log("Hiba : " + exception);
                    }
                }
            } else if (action.equals("back")) {
                showPage(15);
            }
            if (action.equals("cancel")) {
                if (!summaryReached) {
                    context.functionFrame.closeFunction();
                } else {
                    showPage(20);
                }
            }
        } else if (page == basePage18) {
            if (action.equals("go")) {
                if (basePage18.checkFields()) {
                    IDateFormat dateFormat = (IDateFormat) resources.getObject("format.date");
                    Date date = null;
                    try {
                        date = dateFormat.parse(dateField.getValue());
                    } catch (Exception exception) {
                        Debug.log("date: ", exception);
                    }
                    // The same rule as on basePage8: a date after context.currentDate keeps the
                    // page open.
                    if (context.currentDate.before(date)) {
                        showDialog("warning", "notdateinfuture", new String[]{
                            "ok"
                        });
                        return;
                    }
                    showPage(18);
                }
            } else if (action.equals("back")) {
                // Back follows the card kind the same way as on basePage15.
                if (cardKindChoice.getSelectedCode().trim().equals("CREDIT")) {
                    showPage(26);
                } else if (cardKindChoice.getSelectedCode().trim().equals("DEBIT")) {
                    showPage(13);
                }
            } else if (action.equals("cancel")) {
                if (!summaryReached) {
                    context.functionFrame.closeFunction();
                } else {
                    showPage(20);
                }
            }
        } else if (page == assuranceAPage) {
            if (action.equals("go")) {
                if (assuranceAPage.checkFields()) {
                    // For CREDIT the flow continues to page 19 and the record is saved on
                    // basePage19. For DEBIT it is saved here.
                    if (cardKindChoice.getSelectedCode().trim().equals("CREDIT")) {
                        showPage(19);
                    } else if (cardKindChoice.getSelectedCode().trim().equals("DEBIT")) {
                        // -- modosítás --
                        if (editingFlag) {
                            cardValues.removeElementAt(debitSelectedIndex);
                            cardNodes.removeElementAt(debitSelectedIndex);
                            editingFlag = false;
                        }

                        SimpleNode node = new SimpleNode();
                        copyPageFields(basePage14, node, cardFieldKeys);
                        copyPageFields(basePage18, node, cardFieldKeys);
                        copyPageFields(assuranceAPage, node, cardFieldKeys);
                        cardNodes.addElement(node);

                        // T/DEBIT layout, 24 entries. Index 17 is the assurance card choice, and
                        // index 18 is the assurance label text, restored into assuranceAChoice.
                        String values[] = new String[24];
                        values[0] = cardChoiceChoiceTwo.getSelectedLabel();
                        values[1] = cardChoiceChoiceTwo.getSelectedCode();
                        values[2] = cardKindChoice.getSelectedLabel();
                        values[3] = cardKindChoice.getSelectedCode();
                        values[4] = cardKindChoiceD.getSelectedLabel();
                        values[5] = cardKindChoiceD.getSelectedCode();
                        values[6] = partnerNameOnCardTwoField.getValue();
                        values[7] = partnerSureNameField.getValue();
                        values[8] = partnerForeNameField.getValue();
                        values[9] = partnerMaidenNameField.getValue();
                        values[10] = partnerMothersNameField.getValue();
                        values[11] = partnerBirthPlaceField.getValue();
                        values[12] = dateField.getValue();
                        values[13] = partnerIdTypeChoice.getSelectedLabel();
                        values[14] = partnerCitizenshipField.getValue();
                        values[15] = partnerIdentifierTwoField.getValue();
                        values[16] = partnerPassportIdTwoField.getValue();

                        values[17] = assuranceCardChoice.getSelectedLabel();
                        values[18] = assuranceALabel.getValue();
                        values[19] = takeoverAChoice.getSelectedLabel();
                        values[20] = takeoverAItemChoice.getSelectedLabel();

                        values[21] = creditFieldGroup.getChoice().getSelectedLabel();
                        values[22] = creditFieldGroup.getTextField().getValue();
                        values[23] = Boolean.valueOf(creditFieldGroup.getCheckbox().isMarked()).toString();

                        // valtozok és sor értékek feltöltése
                        cardValues.addElement(values);
                        // kérdezés hogy komplett rekord-e
                        showConfirmDialogWithText("question", null, "question", new String[]{
                            "yes", "no"
                        });
                    }
                }
            } else if (action.equals("back")) {
                showPage(17);
            } else if (action.equals("cancel")) {
                if (!summaryReached) {
                    context.functionFrame.closeFunction();
                } else {
                    showPage(20);
                }
            }
        } else if (page == basePage19) {
            if (action.equals("go")) {
                if (basePage19.checkFields()) {
                    if (editingFlag) {
                        cardValues.removeElementAt(debitSelectedIndex);
                        cardNodes.removeElementAt(debitSelectedIndex);
                        editingFlag = false;
                    }

                    SimpleNode node = new SimpleNode();
                    copyPageFields(basePage14, node, cardFieldKeys);
                    copyPageFields(basePage18, node, cardFieldKeys);
                    copyPageFields(assuranceAPage, node, cardFieldKeys);
                    copyPageFields(basePage19, node, cardFieldKeys);
                    cardNodes.addElement(node);

                    // T/CREDIT layout, 23 entries. Compared with the T/DEBIT layout, index 17 is
                    // already the assurance label text, and indexes 20 to 22 hold the two extra
                    // fields and the credit option.
                    String values[] = new String[23];
                    values[0] = cardChoiceChoiceTwo.getSelectedLabel();
                    values[1] = cardChoiceChoiceTwo.getSelectedCode();
                    values[2] = cardKindChoice.getSelectedLabel();
                    values[3] = cardKindChoice.getSelectedCode();
                    values[4] = cardKindChoiceD.getSelectedLabel();
                    values[5] = cardKindChoiceD.getSelectedCode();
                    values[6] = partnerNameOnCardTwoField.getValue();
                    values[7] = partnerSureNameField.getValue();
                    values[8] = partnerForeNameField.getValue();
                    values[9] = partnerMaidenNameField.getValue();
                    values[10] = partnerMothersNameField.getValue();
                    values[11] = partnerBirthPlaceField.getValue();
                    values[12] = dateField.getValue();
                    values[13] = partnerIdTypeChoice.getSelectedLabel();
                    values[14] = partnerCitizenshipField.getValue();
                    values[15] = partnerIdentifierTwoField.getValue();
                    values[16] = partnerPassportIdTwoField.getValue();

                    values[17] = assuranceALabel.getValue();
                    values[18] = takeoverAChoice.getSelectedLabel();
                    values[19] = takeoverAItemChoice.getSelectedLabel();
                    values[20] = extraFieldOne.getValue();
                    values[21] = extraFieldTwo.getValue();
                    values[22] = partnerCreditOptionChoice.getSelectedLabel();

                    cardValues.addElement(values);
                    // kérdezés hogy komplett rekord-e
                    showConfirmDialogWithText("question", null, "question", new String[]{
                        "yes", "no"
                    });
                }
            } else if (action.equals("back")) {
                showPage(18);
            }
            if (action.equals("cancel")) {
                if (!summaryReached) {
                    context.functionFrame.closeFunction();
                } else {
                    showPage(20);
                }
            }
        } else if (page == basePage21) {
            if (action.equals("go")) {
                if (state == 1) {
                    showPage(44);
                } else {
                    showPage(21);
                }
            } else if (action.equals("sendtobank")) {
                SimpleNode node = buildRequestNode();
                SimpleNode transactions = new SimpleNode();
                transactions.set("transactionRequest", node);
                context.requestData.set("transactions", transactions);
                if (currentTransactionNode != null) {
                    transactions.set("transactionId", currentTransactionNode.get("transactionId"));
                }

                doRequest2("cardRequest");
            } else if (action.equals("delete")) {
                showConfirmDialogWithText("delquestion", null, "delquestion", new String[]{
                    "yesd", "nod"
                });
            } else if (action.equals("new")) {
                // New records start with these three buttons hidden.
                firstActionButton.setVisible(false);
                pageButton20.setVisible(false);
                pageButton21.setVisible(false);

                populateThirdPage();
                // The card type choice is refilled from the dictionary for every new record.
                fillChoice(context.getDictionary().getEntries(dictionaryKeysC[1]), cardKindChoiceD);
                showPage(13);
                // editingFlag is cleared so that the next save appends instead of replacing a row.
                editingFlag = false;
            } else if (action.equals("cancel")) {
                context.functionFrame.closeFunction();
            } else if (action.equals("alter") || action.equals("view")) {
                editingFlag = true;
                debitSelectedIndex = cardTableJ.getSelectedRowIndex();

                // The layout of a stored row depends on two codes. Index 1 is the code of
                // cardChoiceChoiceTwo and index 3 is the code of cardKindChoice. Each pair was
                // written by a different save branch: "F"/"DEBIT" by assurancePage (23 entries),
                // "F"/"CREDIT" by basePage17 (25 entries), "T"/"DEBIT" by assuranceAPage (24
                // entries) and "T"/"CREDIT" by basePage19 (23 entries). A change to one of those
                // arrays must be mirrored in the matching branch here. A row with any other pair
                // restores nothing, but the page still opens.
                if (((String[]) cardValues.elementAt(debitSelectedIndex))[1].equals("F")) {
                    if (((String[]) cardValues.elementAt(debitSelectedIndex))[3].equals("DEBIT")) {
                        // Kind first, then card type, each followed by its event, then the rest of
                        // the fields. All four branches keep this order so the events run before
                        // the stored values are written.
                        cardKindChoice.selectLabel(((String[]) cardValues.elementAt(debitSelectedIndex))[2]);
                        onPageEvent(basePage14, "cardkind");
                        cardKindChoiceD.selectLabel(((String[]) cardValues.elementAt(debitSelectedIndex))[4]);
                        onPageEvent(basePage14, "cardtype");
                        cardChoiceChoiceTwo.selectLabel(((String[]) cardValues.elementAt(debitSelectedIndex))[0]);
                        debitLimitField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[6]);
                        debitFeeField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[7]);
                        debitNoteField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[8]);
                        cardRequestModeChoice.selectLabel(((String[]) cardValues.elementAt(debitSelectedIndex))[9]);
                        // The request mode and cover events fire only for non-blank stored labels,
                        // the same way as for the cover on basePage10.
                        if (((String[]) cardValues.elementAt(debitSelectedIndex))[9].trim().length() > 0) {
                            onPageEvent(basePage15, "cardreqmodpm");
                        }

                        cardAccountChoice.selectLabel(((String[]) cardValues.elementAt(debitSelectedIndex))[10]);
                        cautionCoverTypeChoice.selectLabel(((String[]) cardValues.elementAt(debitSelectedIndex))[11]);
                        if (((String[]) cardValues.elementAt(debitSelectedIndex))[11].trim().length() > 0) {
                            onPageEvent(basePage15, "cardcollpm");
                        }

                        cautionDepositNumberField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[12]);
                        cautionDepositAmountField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[13]);
                        cautionCurrencyChoiceTwo.selectLabel(((String[]) cardValues.elementAt(debitSelectedIndex))[14]);
                        cautionPeriodChoiceTwo.selectLabel(((String[]) cardValues.elementAt(debitSelectedIndex))[15]);
                        cautionRenewalChoiceTwo.selectLabel(((String[]) cardValues.elementAt(debitSelectedIndex))[16]);
                        assuranceChoice.selectLabel(((String[]) cardValues.elementAt(debitSelectedIndex))[17]);

                        takeoverChoice.selectLabel(((String[]) cardValues.elementAt(debitSelectedIndex))[18]);
                        onPageEvent(assurancePage, "takeoverm");

                        takeoverItemChoice.selectLabel(((String[]) cardValues.elementAt(debitSelectedIndex))[19]);

                        debitFieldGroup.getChoice().selectLabel(((String[]) cardValues.elementAt(debitSelectedIndex))[20]);
                        debitFieldGroup.getTextField().setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[21]);
                        debitFieldGroup.getCheckbox().setMarked(Boolean.valueOf(((String[]) cardValues.elementAt(debitSelectedIndex))[22]).booleanValue());
                        updatePageField(assurancePage, debitFieldGroup.getCheckbox().getName());
                    } else if (((String[]) cardValues.elementAt(debitSelectedIndex))[3].equals("CREDIT")) {
                        cardKindChoice.selectLabel(((String[]) cardValues.elementAt(debitSelectedIndex))[2]);
                        onPageEvent(basePage14, "cardkind");
                        cardKindChoiceD.selectLabel(((String[]) cardValues.elementAt(debitSelectedIndex))[4]);
                        onPageEvent(basePage14, "cardtype");
                        cardChoiceChoiceTwo.selectLabel(((String[]) cardValues.elementAt(debitSelectedIndex))[0]);
                        debitLimitField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[6]);
                        debitFeeField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[7]);
                        debitNoteField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[8]);
                        cardRequestModeChoice.selectLabel(((String[]) cardValues.elementAt(debitSelectedIndex))[9]);
                        if (((String[]) cardValues.elementAt(debitSelectedIndex))[9].trim().length() > 0) {
                            onPageEvent(basePage15, "cardreqmodpm");
                        }

                        cautionAmountField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[10]);
                        cautionCoverTypeChoice.selectLabel(((String[]) cardValues.elementAt(debitSelectedIndex))[11]);
                        if (((String[]) cardValues.elementAt(debitSelectedIndex))[11].trim().length() > 0) {
                            onPageEvent(basePage15, "cardcollpm");
                        }

                        cautionDepositNumberField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[12]);
                        cautionDepositAmountField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[13]);
                        cautionCurrencyChoiceTwo.selectLabel(((String[]) cardValues.elementAt(debitSelectedIndex))[14]);
                        cautionPeriodChoiceTwo.selectLabel(((String[]) cardValues.elementAt(debitSelectedIndex))[15]);
                        cautionRenewalChoiceTwo.selectLabel(((String[]) cardValues.elementAt(debitSelectedIndex))[16]);
                        assuranceChoice.selectLabel(((String[]) cardValues.elementAt(debitSelectedIndex))[17]);
                        askChoice.selectLabel(((String[]) cardValues.elementAt(debitSelectedIndex))[18]);
                        if (((String[]) cardValues.elementAt(debitSelectedIndex))[18].trim().length() > 0) {
                            onPageEvent(assurancePage, "smspa");
                        }

                        // Index 19 holds the region code label followed directly by the mobile
                        // number, as joined on basePage17. It is split back by position, so the
                        // round trip holds only for two-character region labels. For example, "30"
                        // + "1234567" is stored as "301234567" and restored as "30" and "1234567".
                        // A stored value of two characters or fewer leaves both fields as they
                        // are.
                        if (((String[]) cardValues.elementAt(debitSelectedIndex))[19].length() > 2) {
                            regionCodeChoice.selectLabel(((String[]) cardValues.elementAt(debitSelectedIndex))[19].substring(0, 2));
                            onPageEvent(assurancePage, "regiocodepa");
                            mobileServiceNumberField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[19].substring(2));
                        }

                        takeoverChoice.selectLabel(((String[]) cardValues.elementAt(debitSelectedIndex))[20]);
                        onPageEvent(assurancePage, "takeoverm");

                        takeoverItemChoice.selectLabel(((String[]) cardValues.elementAt(debitSelectedIndex))[21]);

                        creditAmountDemandField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[22]);
                        maxAmountField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[23]);
                        creditOptionChoice.selectLabel(((String[]) cardValues.elementAt(debitSelectedIndex))[24]);
                    }
                } else if (((String[]) cardValues.elementAt(debitSelectedIndex))[1].equals("T")) {
                    if (((String[]) cardValues.elementAt(debitSelectedIndex))[3].equals("DEBIT")) {
                        cardKindChoice.selectLabel(((String[]) cardValues.elementAt(debitSelectedIndex))[2]);
                        onPageEvent(basePage14, "cardkind");
                        cardKindChoiceD.selectLabel(((String[]) cardValues.elementAt(debitSelectedIndex))[4]);
                        onPageEvent(basePage14, "cardtype");
                        cardChoiceChoiceTwo.selectLabel(((String[]) cardValues.elementAt(debitSelectedIndex))[0]);
                        partnerNameOnCardTwoField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[6]);
                        partnerSureNameField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[7]);
                        partnerForeNameField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[8]);
                        partnerMaidenNameField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[9]);
                        partnerMothersNameField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[10]);
                        partnerBirthPlaceField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[11]);
                        dateField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[12]);
                        partnerIdTypeChoice.selectLabel(((String[]) cardValues.elementAt(debitSelectedIndex))[13]);
                        partnerCitizenshipField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[14]);
                        partnerIdentifierTwoField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[15]);
                        partnerPassportIdTwoField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[16]);
                        assuranceCardChoice.selectLabel(((String[]) cardValues.elementAt(debitSelectedIndex))[17]);

                        assuranceAChoice.selectLabel(((String[]) cardValues.elementAt(debitSelectedIndex))[18]);
                        takeoverAChoice.selectLabel(((String[]) cardValues.elementAt(debitSelectedIndex))[19]);

                        onPageEvent(assuranceAPage, "takeovera");

                        takeoverAItemChoice.selectLabel(((String[]) cardValues.elementAt(debitSelectedIndex))[20]);

                        creditFieldGroup.getChoice().selectLabel(((String[]) cardValues.elementAt(debitSelectedIndex))[21]);
                        creditFieldGroup.getTextField().setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[22]);
                        creditFieldGroup.getCheckbox().setMarked(Boolean.valueOf(((String[]) cardValues.elementAt(debitSelectedIndex))[23]).booleanValue());
                        updatePageField(assuranceAPage, creditFieldGroup.getCheckbox().getName());
                    } else if (((String[]) cardValues.elementAt(debitSelectedIndex))[3].equals("CREDIT")) {
                        cardKindChoice.selectLabel(((String[]) cardValues.elementAt(debitSelectedIndex))[2]);
                        onPageEvent(basePage14, "cardkind");
                        cardKindChoiceD.selectLabel(((String[]) cardValues.elementAt(debitSelectedIndex))[4]);
                        onPageEvent(basePage14, "cardtype");
                        cardChoiceChoiceTwo.selectLabel(((String[]) cardValues.elementAt(debitSelectedIndex))[0]);
                        partnerNameOnCardTwoField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[6]);
                        partnerSureNameField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[7]);
                        partnerForeNameField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[8]);
                        partnerMaidenNameField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[9]);
                        partnerMothersNameField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[10]);
                        partnerBirthPlaceField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[11]);
                        dateField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[12]);
                        partnerIdTypeChoice.selectLabel(((String[]) cardValues.elementAt(debitSelectedIndex))[13]);
                        partnerCitizenshipField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[14]);
                        partnerIdentifierTwoField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[15]);
                        partnerPassportIdTwoField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[16]);

                        assuranceAChoice.selectLabel(((String[]) cardValues.elementAt(debitSelectedIndex))[17]);
                        takeoverAChoice.selectLabel(((String[]) cardValues.elementAt(debitSelectedIndex))[18]);
                        onPageEvent(assuranceAPage, "takeovera");

                        takeoverAItemChoice.selectLabel(((String[]) cardValues.elementAt(debitSelectedIndex))[19]);

                        extraFieldOne.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[20]);
                        extraFieldTwo.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[21]);
                        partnerCreditOptionChoice.selectLabel(((String[]) cardValues.elementAt(debitSelectedIndex))[22]);
                    }
                }

                // In state 3 or 1, certCheckbox is marked on every restore, whatever was stored.
                if (state == 3 || state == 1) {
                    certCheckbox.setMarked(true);
                }
                if (action.equals("view")) {
                    showPage(37);
                } else {
                    showPage(13);
                }
            }
        } else if (page == basePage22) {
            if (action.equals("go")) {
                if (basePage22.checkFields()) {
                    if (validateShortDate(flatUseStartDateField)) {
                        showPage(22);
                    }
                }
            } else if (action.equals("cancel")) {
                if (!summaryReached) {
                    context.functionFrame.closeFunction();
                } else {
                    showPage(20);
                }
            }
        } else if (page == basePage23) {
            if (action.equals("go")) {
                if (basePage23.checkFields()) {
                    // The e-mail is optional, but a non-blank value must pass checkEmailField. On
                    // failure the field is marked and focused, and the page stays open.
                    if ((!emailField.getValue().trim().equals("")) && checkEmailField(emailField) || emailField.getValue().trim().equals("")) {
                        if (validateShortDate(workStartDateField) && validateShortDate(workPreviousPeriodField)) {
                            dirtyFlag = true;
                            // After this page, alternateFlag leads to page 23; otherwise
                            // creditSelected leads to page 24; otherwise the flow goes back to the
                            // list on page 20.
                            if (alternateFlag) {
                                showPage(23);
                            } else {
                                if (creditSelected) {
                                    showPage(24);
                                } else {
                                    showPage(20);
                                }
                            }
                        }
                    } else {

                        emailField.setBackground((Color) resources.getObject("color.textfield.error"));
                        emailField.requestFocus();
                    }
                }
            } else if (action.equals("back")) {
                showPage(21);
            } else if (action.equals("cancel")) {
                if (!summaryReached) {
                    context.functionFrame.closeFunction();
                } else {
                    showPage(20);
                }
            }
        } else if (page == basePage24) {
            if (action.equals("go")) {
                // A value of "0" makes flagChoiceField optional. This has to be set before
                // checkFields runs.
                if (flagChoiceField.getValue().trim().equals("0")) {
                    flagChoiceField.setOptional(true);
                } else {
                    flagChoiceField.setOptional(false);
                }
                if (basePage24.checkFields()) {
                    carCreditFlag = true;
                    // With creditSelected, one more page follows and the common data is built
                    // there. Otherwise it is built here from three pages.
                    if (creditSelected) {
                        showPage(24);
                    } else {
                        commonNode = new SimpleNode();
                        copyPageFields(basePage22, commonNode, loanFieldsMap);
                        copyPageFields(basePage23, commonNode, loanFieldsMap);
                        copyPageFields(basePage24, commonNode, loanFieldsMap);
                        updateTableButtons(basePage21, cardTableJ, 0);
                        showPage(20);
                    }
                }
            } else if (action.equals("back")) {
                showPage(22);
            } else if (action.equals("cancel")) {
                if (!summaryReached) {
                    context.functionFrame.closeFunction();
                } else {
                    showPage(20);
                }
            }
        } else if (page == basePage25) {
            if (action.equals("go")) {

                if (basePage25.checkFields()) {
                    commonNode = new SimpleNode();
                    copyPageFields(basePage22, commonNode, loanFieldsMap);
                    copyPageFields(basePage23, commonNode, loanFieldsMap);
                    copyPageFields(basePage24, commonNode, loanFieldsMap);
                    copyPageFields(basePage25, commonNode, loanFieldsMap);
                    // extraDataCompleted is set only here, after the fourth page passes
                    // checkFields.
                    extraDataCompleted = true;
                    updateTableButtons(basePage21, cardTableJ, 0);
                    showPage(20);
                }
            } else if (action.equals("back")) {
                // Back mirrors the forward path from basePage23: page 23 with alternateFlag,
                // otherwise page 22.
                if (alternateFlag) {
                    showPage(23);
                } else {
                    showPage(22);
                }
            } else if (action.equals("cancel")) {
                if (!summaryReached) {
                    context.functionFrame.closeFunction();
                } else {
                    showPage(20);
                }
            }
        } else if (page == basePage26) {
            if (action.equals("ok")) {
                resetByState();
                context.functionFrame.closeFunction();
            }
            if (action.equals("print")) {
                doRequest2("generatePrintDocument");
            }
        } else if (page == basePage27) {
            if (action.equals("go")) {
                // Only codes "F" and "T" move on; any other code keeps this page open.
                if (cardChoiceChoiceTwo.getSelectedCode().equals("F")) {
                    showPage(14);
                } else if (cardChoiceChoiceTwo.getSelectedCode().equals("T")) {
                    showPage(17);
                }
            } else if (action.equals("cancel")) {
                if (!summaryReached) {
                    context.functionFrame.closeFunction();
                } else {
                    showPage(20);
                }
            } else if (action.equals("workcertlink")) {
                openUrlWithId(workCertLinkValue, workCertLinkKey);
            } else if (action.equals("back")) {
                showPage(13);
            }
        }
    }
}

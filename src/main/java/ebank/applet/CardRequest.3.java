package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ITable;
import com.melsarel.ui.ITextField;

import ebank.applet.fieldgroup.FieldGroupFor3DS;
import java.util.Vector;

public class CardRequest extends BaseTransactionFunction {
    boolean dirtyFlag = false;

    boolean flag2 = false;
    boolean carCreditFlag = false;
    boolean creditSelected = false;
    boolean alternateFlag = false;
    boolean flag6 = false;
    boolean editingFlag = false;
    boolean continuedFlag = false;

    //current selections
    int cardListSelectedIndex = -1;
    int debitSelectedIndex = -1;
    int creditSelectedIndex = -1;

    //Summary Pages
    SummaryPage cardSummaryPage;
    SummaryPage summaryPageB;
    SummaryPage summaryPageC;

    SummaryPage fourthSummaryPage;
    SummaryPage summaryPageG;
    SummaryPage sixthSummaryPage;
    IBitmapButton backButton;
    IBitmapButton cancelButton;
    IBitmapButton bookBackButton;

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
    BasePage basePage19;
    BasePage assuranceAPage;

    BasePage basePage21;
    BasePage basePage22;
    BasePage basePage23;
    BasePage basePage24;
    BasePage basePage25;
    BasePage basePage26;

    IBitmapButton debitEditButton;
    IBitmapButton debitDeleteButton;
    IBitmapButton addCardButton;

    IBitmapButton continueButton;
    IBitmapButton deleteButton;


    IBitmapButton chargeEditButton;
    IBitmapButton chargeDeleteButton;
    IBitmapButton chargeAddButton;
    IBitmapButton chargePrevButton;

    IBitmapButton bookEditButton;
    IBitmapButton approveButton;
    IBitmapButton bookAddButton;
    IBitmapButton bookPrevButton;

    IBitmapButton firstActionButton;

    IBitmapButton pageButton20;
    IBitmapButton pageButton21;

    //fields
    IChoice cardTypeChoice;
    IChoice deliveryModeChoice;
    IChoice otherBankRelationChoice;
    IChoice cardChoice;
    IChoice cardChoice3;
    IChoice bankOfCardsChoice;
    ITextField cardHolderField;
    ITextField cardNumberField;
    ITextField cardExpiryField;
    ITextField cardLimitField;
    ITextField cardFeeField;
    ITextField cardNoteField;
    ITextField attemptNameField;
    ITextField armyServiceMissReasonField;
    ITextField ibanField;
    ITextField carLoanAmountField;
    ITextField noteField;

    ICheckbox armyPpCheckbox;
    ICheckbox checkbox12;
    ICheckbox carCreditPpCheckbox;
    ICheckbox checkbox14;

    //tables
    ITable cardListTable;
    ITable cardTableL;
    ITable cardTableJ;

    Vector cardValues;
    Vector cardNodes;

    IBitmapButton altOkButton;
    IBitmapButton bookCancelButton;
    IBitmapButton cardPageButton;
    IBitmapButton deleteCardButton;

    private String storedValue = null;
    boolean flag11 = false;
    boolean bookChecked = false;
    ICheckbox cautionSignCheckbox;


    FieldGroupFor3DS debitFieldGroup;
    FieldGroupFor3DS creditFieldGroup;
    FieldGroupFor3DS cardFieldGroup;
    FieldGroupFor3DS cardFieldGroupB;
    FieldGroupFor3DS cardFieldGroupC;

    ICheckbox bookCheckbox;
    ICheckbox chargeAutoSignCheck;
    ICheckbox bookCardCheckbox;
    ICheckbox bookAutoSignCheck;
    ICheckbox bookCautionCheckbox;
    boolean flag13 = false;
    boolean completedFlag = false;

    SimpleNode currentTransactionNode = null;

    // "N" is refused in a new request, and in a booked one unless it is being edited
    private boolean isAllowed(String acc) {
        // A null acc throws NullPointerException here, because equals is called on it rather than
        // on the literal.
        boolean flag = acc.equals("N");
        if (isStateNew() && flag)
            return false;
        if (isStateBooked() && flag && !editingFlag )
            return false;
        return true;
    }

    /**
     * Exactly one branch runs, chosen in the same order as in resetFonts; if the context matches
     * none of the three request kinds, nothing here is reset.
     */
    public void resetByState() {
        if (context.isCardServiceRequest()) {
            basePage5.resetAll();
            addressPage.resetAll();
            basePage7.resetAll();
            basePage8.resetAll();
            basePage9.resetAll();
            cardFieldGroupB.enableFields();
            cardFieldGroupC.enableFields();
        } else if (context.isCreditCardRequest()) {
            basePage14.resetAll();
            basePage15.resetAll();
            assurancePage.resetAll();
            basePage17.resetAll();
            basePage18.resetAll();
            basePage19.resetAll();
            assuranceAPage.resetAll();
            // These controls stay disabled after a reset until something else enables them; only
            // the two field groups below are re-enabled.
            armyServiceMissReasonField.setEnabled(false);
            bankOfCardsChoice.setEnabled(false);

            ibanField.setEnabled(false);
            carLoanAmountField.setEnabled(false);
            noteField.setEnabled(false);
            debitFieldGroup.enableFields();
            creditFieldGroup.enableFields();
        } else if (context.isNewCardRequest()) {
            this.clearInputs();
        }
    }

    public void clearInputs() {
        this.cardTypeChoice.select("");
        this.cardNumberField.setText("");
        this.cardHolderField.setText("");
        this.cardExpiryField.setText("");
        this.cardLimitField.setText("");
        this.cardFeeField.setText("");
        this.cardNoteField.setText("");

        // enableFields runs after reset, so the group ends up editable whatever state reset leaves
        // it in.
        this.cardFieldGroup.reset();
        this.cardFieldGroup.enableFields();

    }

    /**
     * The second flag drives both page buttons together, so they are always shown or hidden as a
     * pair.
     */
    public void setCardButtonsVisible(boolean firstActionVisible, boolean cardButtonsVisible)
    {
        firstActionButton.setVisible(firstActionVisible);
        pageButton20.setVisible(cardButtonsVisible);
        pageButton21.setVisible(cardButtonsVisible);

    }

    @Override
    public void resetFonts() {
        // Request-kind pages are reset through resetByState before super.resetFonts runs, and the
        // shared lists and flags are cleared after it.
        storedValue = null;

        resetByState();
        basePage4.resetAll();
        super.resetFonts();

        cardValues.removeAllElements();
        cardNodes.removeAllElements();
        dirtyFlag = false;
        flag6 = false;
        editingFlag = false;
        backButton.setVisible(false);
        cancelButton.setVisible(false);
        bookBackButton.setVisible(false);
        flag11 = false;
        bookChecked = false;
        flag13 = false;
        completedFlag = false;
        currentTransactionNode = null;
        cardPageButton.setEnabled(false);
        deleteCardButton.setEnabled(false);
        altOkButton.setVisible(false);
        bookCancelButton.setVisible(false);

        // Every action button and checkbox is made visible again here, whatever a previous flow
        // hid.
        deleteButton.setVisible(true);
        debitEditButton.setVisible(true);
        debitDeleteButton.setVisible(true);
        addCardButton.setVisible(true);
        chargeAddButton.setVisible(true);
        chargeEditButton.setVisible(true);
        chargeDeleteButton.setVisible(true);
        chargePrevButton.setVisible(true);
        bookAddButton.setVisible(true);
        bookEditButton.setVisible(true);
        approveButton.setVisible(true);
        bookPrevButton.setVisible(true);
        bookCheckbox.setVisible(true);
        cautionSignCheckbox.setVisible(true);
        bookCardCheckbox.setVisible(true);
        chargeAutoSignCheck.setVisible(true);
        bookCautionCheckbox.setVisible(true);
        bookAutoSignCheck.setVisible(true);
        if (context.isNewCardRequest()) {
            continuedFlag = false;
            // The selection goes back to -1, meaning no row, in the same step as the table is
            // emptied, so the index never points at a removed row.
            cardListSelectedIndex = -1;
            cardListTable.clearAllRows();
            basePage1.resetAll();
            basePage2.resetAll();
            basePage3.resetAll();
            continueButton.setEnabled(true);
            // The edit button is left as it was only when state is 3; in any other state it starts
            // disabled until a row is chosen.
            if (state != 3)
                debitEditButton.setEnabled(false);
            deliveryModeChoice.setEnabled(false);
            unusedCounter = 48;
            showPage(0);
            // Each branch shows its own first page before asking for the default sign flags, so
            // the reply arrives with that page already on screen.
            doRequest2("getDefaultSignFlags");
        } else if (context.isCardServiceRequest()) {
            creditSelectedIndex = -1;
            cardTableL.clearAllRows();
            basePage10.resetAll();
            basePage11.resetAll();
            basePage12.resetAll();
            accountPage.resetAll();
            if (state != 3)
                chargeEditButton.setEnabled(false);
            cardChoice.setEnabled(false);
            attemptNameField.setEnabled(false);
            unusedCounter = 41;
            showPage(4);
            doRequest2("getDefaultSignFlags");
        } else if (context.isCreditCardRequest()) {
            flag2 = false;
            carCreditFlag = false;
            creditSelected = false;
            alternateFlag = false;
            debitSelectedIndex = -1;
            cardTableJ.clearAllRows();
            basePage21.resetAll();
            basePage22.resetAll();
            basePage23.resetAll();
            basePage24.resetAll();
            basePage25.resetAll();
            if (state != 3)
                bookEditButton.setEnabled(false);
            // Passing false twice hides the first action button and both page buttons.
            setCardButtonsVisible(false, false);
            // Each checkbox is cleared and then synced with its matching flag on basePage25, so
            // the page fields cannot keep a stale value from the last request.
            checkbox12.setState(false);
            syncCheckboxFields(basePage25, "haveperscreditpp");
            carCreditPpCheckbox.setState(false);
            syncCheckboxFields(basePage25, "havecarcreditpp");
            checkbox14.setState(false);
            syncCheckboxFields(basePage25, "haveothercreditpp");
            armyPpCheckbox.setState(false);
            syncCheckboxFields(basePage25, "havearmypp");
            unusedCounter = 30;
            showPage(13);
            doRequest2("getDefaultSignFlags");
        }
        // These last steps run for every request kind, including a context that matched no branch
        // above.
        otherBankRelationChoice.setTextEditable(true);
        cardChoice3.setTextEditable(true);
        setErrorPageVisible(false);

    }

}

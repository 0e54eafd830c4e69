/*
 * Runs an account history function. An input page collects an account, a status mode (booked,
 * non-booked or unfulfilled), a date range, an amount range, a partner and a direction, and sends
 * one of three list requests. Loading begins in resetFonts, and onRequestPerformed then chains the
 * getDictionaryData, getFunctionAccounts and getPartnersAndAccounts responses to fill the account
 * and partner choices. onButtonPressed validates the input, writes parameters into the shared
 * context.requestNode and calls doRequest2. Each reply returns through onRequestPerformed under
 * its request name, fills a list page, and is kept in responseNode so the details methods can find
 * the full record for the selected row. Pages are switched by index, following the order in which
 * init adds them.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.Help;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.ICheckboxGroup;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ILVTable;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITable;
import com.melsarel.ui.ITextField;
import com.melsarel.ui.InternetBankCalendar;
import com.melsarel.ui.Link;

import ebank.applet.exceptions.LeaveRequestPerformedException;
import ebank.applet.transfer.TransferOptionalDataUtils;
import ebank.applet.transfer.TransferUtils;
import ebank.tools.AccountUtils;
import ebank.tools.DateUtils;
import ebank.tools.Debug;
import ebank.tools.DictionaryKey;
import ebank.tools.IDateFormat;
import ebank.tools.SimpleNodeUtils;
import ebank.tools.StringUtils;
import ebank.tools.UIUtils;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.Format;
import java.text.ParseException;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * Every user event reaches one of the overridden callbacks below, because each page control is
 * given this object as its listener in init.
 */
public class AccHistory extends BaseFunction {

    /**
     * Filled from the getPartnersAndAccounts response; each entry gives partnerChoice one item,
     * shown by name and valued by partnerId.
     */
    private SimpleNode[] partners;
    /**
     * Filled together with partners. On load, each entry gets an added "formated" string built
     * from part1 to part3. Entries are then filtered by partnerId whenever the partner choice
     * changes.
     */
    private SimpleNode[] partnerAccounts;
    /**
     * Set from the getFunctionAccounts response and null until then. findSelectedAccount searches
     * it to get the branch, customerId and suffix sent with every list request.
     */
    private SimpleNode[] accounts;

    // Page-k
    BasePage inputPage;
    /**
     * Page indices used by showPage follow the order of addPage calls in init: 0 input, 1 history,
     * 2 history details, 3 non-booked, 4 non-booked details, 5 unfulfilled, 6 unfulfilled details.
     */
    BasePage historyPage;
    BasePage historyDetailsPage;
    BasePage nonBookedPage;
    BasePage nonBookedDetailsPage;
    BasePage unfulfilledPage;
    BasePage unfulfilledDetailsPage;

    // Input panel
    IChoice accountChoice;
    IChoice partnerChoice;
    IChoice partnerAccountChoice;
    IChoice fromDateChoice;
    IChoice toDateChoice;
    ITextField fromAmountField;
    ITextField toAmountField;
    ILabel fromDateLabel;
    ILabel toDateLabel;
    ILabel fromAmountLabel;
    ILabel toAmountLabel;
    ILabel historyAccountLabel; // szamlaszam a history table keresesnel
    ILabel nonBookedAccountLabel;
    ILabel unfulfilledAccountLabel;
    ICheckboxGroup typeGroup;
    ICheckboxGroup statusGroup;
    ICheckbox creditCheckbox;
    ICheckbox debitCheckbox;
    ICheckbox bothCheckbox;
    ICheckbox bookedCheckbox;
    ICheckbox nonBookedCheckbox;
    ICheckbox unfulfilledCheckbox;
    // history panel
    ITable historyTable;
    // nonBooked panel
    ITable nonBookedTable;
    // unfulfilled panel
    ITable unfulfilledTable;
    // history panel buttons
    IBitmapButton exportButton;
    IBitmapButton printButton;
    IBitmapButton detailsButton;

    IDateFormat dateFormat3;
    IDateFormat timestampFormat;
    Format yieldFormat;
    InternetBankCalendar fromCalendar;
    InternetBankCalendar toCalendar;
    Help fromDateHelp;
    ILVTable historyDetailsTable;
    ILVTable nonBookedDetailsTable;
    ILVTable unfulfilledDetailsTable;
    ILabel nonBookedInfoLabel;
    ILabel unfulfilledInfoLabel;

    /**
     * orderStatusKey turns the status codes of non-booked and unfulfilled rows into display text
     * in loadTableResults. Both keys are passed to TransferUtils.fillTransferRow for the details
     * pages.
     */
    static DictionaryKey orderStatusKey = new DictionaryKey( "getIg2OrderTransactionStatus", new String[ 0 ] );
    static DictionaryKey deleteReasonKey = new DictionaryKey( "getIg2DeleteReason", new String[ 0 ] );
    /**
     * Requested from the dictionary cache in resetFonts; onRequestPerformed stores the
     * getDictionaryData response in that cache before accounts are loaded.
     */
    static DictionaryKey[] dictionaryKeys = new DictionaryKey[ ]{
            orderStatusKey,
            deleteReasonKey,
    };

    
    /**
     * Limits both how far back the start date may go and how long the range may be, in months.
     * With a current date of 10 July, the earliest start is 10 January, and a range ending on
     * 10 July may not start before 10 January, so at most six months can be requested.
     */
    private static int maxDaysBack = 6;

    /**
     * Holds the last successful list response of any of the three kinds. The details methods
     * search it, so a details page always reflects the most recent list, not the page it was
     * opened from.
     */
    private SimpleNode responseNode = null; // history node

    public AccHistory() {
    }

    @Override
    public void init() {
        // dateFormat3 formats and parses the dates typed in the choices. timestampFormat and
        // amountOverviewFormat parse response values into table cells, and yieldFormat shows
        // amounts.
        dateFormat3 = ( IDateFormat ) resources.getObject( "format.date" );
        timestampFormat = ( IDateFormat ) resources.getObject( "format.timestampparser" );
        yieldFormat = ( Format ) resources.getObject( "format.yieldshort" );
        Format amountOverviewFormat = ( Format ) resources.getObject( "format.amountoverview" );

        // ------- Input panel ---------
        addPage( inputPage = new BasePage(), "Input" );
        inputPage.setHelpTopic( "AccHistory#bpInput" );

        // Items come from the "accounts" entries of the getFunctionAccounts response when
        // fieldsFromNode runs, read through the formated and accountNumber keys.
        accountChoice =
                inputPage.addLabeledChoice( "accnum",
                        1536,
                        0, 0, 230, 40, 280, 20, null,
                        new String[]{
                                null, null, null, "accounts.formated", "accounts.accountNumber"
                        }
                );


        inputPage.addLabel( "statusoftransfer", 0, 70, 130, 20 );
        // The three status checkboxes share one group; onButtonPressed and applyModeVisibility
        // treat whichever is set as the single active mode.
        statusGroup = new ICheckboxGroup();
        bookedCheckbox = inputPage.addCheckbox( "booked", statusGroup, 130, 70, 60, 16, null, null );
        // Places the booked tooltip icon directly right of the booked checkbox, reusing its width
        // and height.
        Rectangle rb = bookedCheckbox.getBounds();
        inputPage.addHelp( rb.x + rb.width, rb.y, rb.width, rb.height, getResourceText( "tooltip.booked" ) );
        nonBookedCheckbox = inputPage.addCheckbox( "nonbooked", statusGroup, 260, 70, 120, 16, null, null );
        unfulfilledCheckbox = inputPage.addCheckbox( "unfulfilled", statusGroup, 400, 70, 100, 16, null, null );

        // from
        fromDateChoice = inputPage.addLabeledChoice( "fromdate", 516, 0, 0, 330, 100, 115, 20, this, null );

        fromDateLabel = inputPage.addAlignedLabel( "from", 0, 448, 100, 30, 20 );
        //to
        toDateChoice = inputPage.addChoice( "todate", 516, 483, 100, 115, 20, this, null );
        toDateLabel = inputPage.addAlignedLabel( "to", 0, 601, 100, 30, 20 );
        // This help icon sits right of the "to" label and is hidden with the date controls in
        // non-booked mode.
        Rectangle r = toDateLabel.getBounds();
        fromDateHelp = inputPage.addHelp( r.x + r.width, r.y, r.width, r.height, getResourceText( "tooltip.fromdate" ) );

        partnerChoice = // nevenincs formázás
                inputPage.addLabeledChoice( "partnername", 1026, 0, 0, 130, 130, 280, 20, null, null );

        partnerAccountChoice = // nevenincs formázás
                inputPage.addLabeledChoice( "partneraccountnumber", 6, 0, 0, 130, 160, 280, 20, null, null );
        partnerAccountChoice.getTextField().addAllowedLength( 3 );
        partnerAccountChoice.getTextField().addAllowedLength( 8 );
        partnerAccountChoice.getTextField().addAllowedLength( 16 );

        // Calendar
        fromCalendar = inputPage.addCalendar( context.startTime, this, fromDateChoice, dateFormat3 );
        fromCalendar.setVisible( false );
        toCalendar = inputPage.addCalendar( context.startTime, this, toDateChoice, dateFormat3 );
        toCalendar.setVisible( false );

        // amount fields
        fromAmountField =
                inputPage.addLabeledTextField( 50,
                        "fromamount", 13, 0, 0, 130, 190, 115, 20,
                        null, null, null );
        fromAmountLabel = inputPage.addAlignedLabel( "from", 0, 248, 190, 30, 20 );
        toAmountField =
                inputPage.addTextField( 50, "toamount", 13, 283, 190, 115, 20, null, null, null );
        toAmountLabel = inputPage.addAlignedLabel( "to", 0, 401, 190, 30, 20 );

        // Both info labels start hidden; applyModeVisibility shows only the one matching the
        // chosen mode.
        nonBookedInfoLabel = inputPage.addAlignedLabel( "nonbookedinfo", 0, 0, 200, 510, 160 );
        nonBookedInfoLabel.setVisible( false );

        unfulfilledInfoLabel = inputPage.addAlignedLabel( "unfulfilledinfo", 0, 0, 220, 510, 80 );
        unfulfilledInfoLabel.setVisible( false );


        // transferDirection
        inputPage.addLabel( "typeoftrans", 0, 250, 130, 20 );
        // Direction group read only in booked mode, where the checked box becomes creditDebitBoth
        // B, C or D.
        typeGroup = new ICheckboxGroup();
        creditCheckbox = inputPage.addCheckbox( "credit", typeGroup, 130, 250, 75, 16, null, null );
        debitCheckbox = inputPage.addCheckbox( "debit", typeGroup, 245, 250, 75, 16, null, null );
        bothCheckbox = inputPage.addCheckbox( "both", typeGroup, 355, 250, 75, 16, null, null );

        // lábléc
        inputPage.addButton(
                "sendtobank",
                createSlotPositions( 2 )[ 1 ],
                9999,
                110,
                20, this );
        inputPage.addButton(
                "cancel",
                createSlotPositions( 2 )[ 0 ],
                9999,
                110,
                20, this );

        // -------- History Panel -----------------

        addPage( historyPage = new BasePage(), "History" );
        historyPage.setHelpTopic( "AccHistory#bpHistory" );

        // title
        historyAccountLabel = historyPage.addLabelPair( "account", 1, 0, 260, 35, 250, 20 );

        //table
        String[] headers = new String[]{
                "transactionId",
                "detailFlag",
                "postingdate",
                "narrative",
                "amount",
                "runningBalance",
        };
        String[] resKeys = new String[]{
                "items.data.transactionId",
                "items.data.transactionType",
                "items.data.postingDate",
                "items.comment",
                "items.data.amount",
                "items.data.runningBalance",
        };
        int[] colPercents = new int[]{
                0, 0, 90, 298, 104, 104
        };
        int lkORpl[] = new int[]{ 1, 1, 1, 0, 2, 2 };
        Format required[] = new Format[]{
                null, null, dateFormat3, null, yieldFormat, yieldFormat
        };
        Format parse[] = new Format[]{
                null, null, timestampFormat, null, amountOverviewFormat, amountOverviewFormat
        };
        // Dates are parsed with timestampFormat and shown with dateFormat3. Amounts are parsed
        // with amountOverviewFormat and shown with yieldFormat.
        historyTable = historyPage.addTable(
                "acchistory",
                headers,
                colPercents,
                lkORpl,
                required, parse,
                0, 60, 510, 265,
                this, null,
                resKeys
        );
        // Enabled rows allow selection, which reaches onTableRowSelected. The action listener lets
        // clicks on amount links reach actionPerformed.
        historyTable.setRowsEnabled( true );
        historyTable.setActionListener( ( ActionListener ) this );

        // Kept as fields: onTableRowSelected enables details per row, and onRequestPerformed
        // enables export and print by row count.
        detailsButton = historyPage.addButton(
                "details",
                createSlotPositions( 5 )[ 4 ],
                9999,
                110,
                20, this );
        exportButton = historyPage.addButton(
                "export",
                createSlotPositions( 5 )[ 3 ],
                9999,
                110,
                20, this );

        printButton = historyPage.addButton(
                "print",
                createSlotPositions( 5 )[ 2 ],
                9999,
                110,
                20, this );

        historyPage.addButton(
                "back",
                createSlotPositions( 5 )[ 1 ],
                9999,
                110,
                20, this );

        historyPage.addButton(
                "cancel",
                createSlotPositions( 5 )[ 0 ],
                9999,
                110,
                20, this );


        // ----------Details Page  ---------
        addPage( historyDetailsPage = new BasePage(), "HistoryDetails" );
        historyDetailsPage.setHelpTopic( "AccHistory#bpHistoryDetails" );
        // details
        int[] historyDetailsColPercents = new int[]{
                100, 200
        };

        // Created with no rows; fillHistoryDetails clears and refills it for each selected
        // transaction.
        historyDetailsTable =
                historyDetailsPage.addLVTable( "historydetails",
                        historyDetailsColPercents,
                        0, 25, 310, 200,                       
                        new String[ 0 ], new String[ 0 ] ); 

        historyDetailsTable.setRowsEnabled( true );
        historyDetailsPage.addButton(
                "back",
                createSlotPositions( 2 )[ 1 ],
                9999,
                110,
                20, this );
        historyDetailsPage.addButton(
                "cancel",
                createSlotPositions( 2 )[ 0 ],
                9999,
                110,
                20, this );


        // -------- Non Booked Page  -----------------
        addPage( nonBookedPage = new BasePage(), "NonBookedTransactions" );
        nonBookedPage.setHelpTopic( "AccHistory#bpNonBookedTransactions" );

        // title
        nonBookedAccountLabel = nonBookedPage.addLabelPair( "account", 1, 0, 260, 35, 250, 20 );

        //table
        headers = new String[]{
                "orderId",
                "transactionId",
                "orderStatus",
                "transactionStatus",
                "businessDate",
                "beneficiaryName",
                "beneficiaryAccountGIRO",
                "amount",
                "transactionStatus"
        };
        resKeys = new String[]{
                "transfers.orderId",
                "transfers.transactionId",
                "transfers.orderStatus",
                "transfers.transactionStatus",
                "transfers.businessDate",
                "transfers.beneficiaryName",
                "transfers.beneficiaryAccountGIRO",
                "transfers.amount",
                "transfers.transactionStatus"
        };
        int[] colPercents2 = new int[]{
                0, 0, 0, 0, 90, 300, 300, 104, 104
        };
        int lkORpl2[] = new int[]{ 1, 1, 1, 1, 1, 0, 0, 2, 1 };
        Format required2[] = new Format[]{
                null, null, null, null, dateFormat3, null, null, yieldFormat, null
        };
        Format parse2[] = new Format[]{
                null, null, null, null, timestampFormat, null, null, amountOverviewFormat, null
        };

        // No table listener is passed, so row selection here fires no callback and only the
        // details button reads the selection.
        nonBookedTable = nonBookedPage.addTable(
                "nonbookedtransaction",
                headers,
                colPercents2,
                lkORpl2,
                required2, parse2,
                0, 60, 510, 265,
                null, null,
                resKeys
        );


        nonBookedPage.addButton(
                "details",
                createSlotPositions( 4 )[ 3 ],
                9999,
                110,
                20, this );
        nonBookedPage .addButton(
                "print",
                createSlotPositions( 4 )[ 2 ],
                9999,
                110,
                20, this );
        nonBookedPage .addButton(
                "back",
                createSlotPositions( 4 )[ 1 ],
                9999,
                110,
                20, this );
        nonBookedPage .addButton(
                "cancel",
                createSlotPositions( 4 )[ 0 ],
                9999,
                110,
                20, this );


        // ----------Non Booked Details Page  ---------
        addPage( nonBookedDetailsPage = new BasePage(), "NonBookedTransactionDetails" );
        nonBookedDetailsPage.setHelpTopic( "AccHistory#bpNonBookedTransactionDetails" );

        // details
        int[] nonBookedDetailsColPercents = new int[]{
                100, 200
        };

        nonBookedDetailsTable =
                nonBookedDetailsPage.addLVTable( "nonbookedtransactiondetails",
                        nonBookedDetailsColPercents,
                        0, 25, 310, 200,                       
                        new String[ 0 ], new String[ 0 ] ); 

        nonBookedDetailsTable.setRowsEnabled( false );
        nonBookedDetailsPage.addButton(
                "back",
                createSlotPositions( 2 )[ 1 ],
                9999,
                110,
                20, this );
        nonBookedDetailsPage.addButton(
                "cancel",
                createSlotPositions( 2 )[ 0 ],
                9999,
                110,
                20, this );


        // -------- Unfulfilled Order Page  -----------------
        addPage( unfulfilledPage = new BasePage(), "UnfulfilledTransactions" );
        unfulfilledPage.setHelpTopic( "AccHistory#bpUnfulfilledTransactions" );

        // title
        unfulfilledAccountLabel = unfulfilledPage.addLabelPair( "account", 1, 0, 260, 35, 250, 20 );

        //table
        headers = new String[]{
                "orderId",
                "transactionId",
                "orderStatus",
                "transactionStatus",
                "businessDate",
                "beneficiaryName",
                "beneficiaryAccountGIRO",
                "amount",
                "transactionStatus"
        };
        resKeys = new String[]{
                "transfers.orderId",
                "transfers.transactionId",
                "transfers.orderStatus",
                "transfers.transactionStatus",
                "transfers.businessDate",
                "transfers.beneficiaryName",
                "transfers.beneficiaryAccountGIRO",
                "transfers.amount",
                "transfers.transactionStatus"
        };
        int[] colPercents3 = new int[]{
                0, 0, 0, 0, 90, 300, 300, 104, 104
        };
        int lkORpl3[] = new int[]{ 1, 1, 1, 1, 1, 0, 0, 2, 1 };
        Format required3[] = new Format[]{
                null, null, null, null, dateFormat3, null, null, yieldFormat, null
        };
        Format parse3[] = new Format[]{
                null, null, null, null, timestampFormat, null, null, amountOverviewFormat, null
        };

        unfulfilledTable = unfulfilledPage.addTable(
                "unfulfilledtransaction",
                headers,
                colPercents3,
                lkORpl3,
                required3, parse3,
                0, 60, 510, 265,
                null, null,
                resKeys
        );
        unfulfilledPage.addButton(
                "details",
                createSlotPositions( 4 )[ 3 ],
                9999,
                110,
                20, this );
        unfulfilledPage .addButton(
                "print",
                createSlotPositions( 4 )[ 2 ],
                9999,
                110,
                20, this );
        unfulfilledPage .addButton(
                "back",
                createSlotPositions( 4 )[ 1 ],
                9999,
                110,
                20, this );
        unfulfilledPage .addButton(
                "cancel",
                createSlotPositions( 4 )[ 0 ],
                9999,
                110,
                20, this );


        // ----------Unfulfilled Order Details Page  ---------
        addPage( unfulfilledDetailsPage = new BasePage(), "UnfulfilledTransactionDetails" );
        unfulfilledDetailsPage.setHelpTopic( "AccHistory#UnfulfilledTransactionDetails" );

        // details
        int[] unfulfilledDetailsColPercents = new int[]{
                100, 200
        };

        unfulfilledDetailsTable =
                unfulfilledDetailsPage.addLVTable( "unfulfilledtransactiondetails",
                        unfulfilledDetailsColPercents,
                        0, 25, 310, 200,                       
                        new String[ 0 ], new String[ 0 ] ); 

        unfulfilledDetailsTable.setRowsEnabled( false );
        unfulfilledDetailsPage.addButton(
                "back",
                createSlotPositions( 2 )[ 1 ],
                9999,
                110,
                20, this );
        unfulfilledDetailsPage.addButton(
                "cancel",
                createSlotPositions( 2 )[ 0 ],
                9999,
                110,
                20, this );




        // Makes sendtobank the input page's default button.
        inputPage.selectDefaultButton( "sendtobank" );
    }


/**
 * finds which account structure the account number in the accountChoice selection refers to
 *
 */
private SimpleNode findSelectedAccount() {
    // Linear search matching each account's accountNumber against the choice's displayed item. It
    // returns null when nothing matches and requires accounts to be loaded first.
    for ( int i = 0; i < accounts.length; i++ ) {
        if ( accounts[ i ].getString( "accountNumber" ).equals(
                accountChoice.getDisplayedItem() ) ) {
            return accounts[ i ];
        }
    }
    return null;
}


/**
 * Checks if the dates in the chocies are loigical and valid
 * returns the dates in an array
 * if any of the checks fails, shows an errorDialog and returns null
 */
private Date[] validateDateRange() {

    // On a parse failure it only logs and returns null, with no dialog shown.
    Date fromDate = null;
    Date toDate = null;

    try {
        fromDate = dateFormat3.parseDate( fromDateChoice.getText() );
        toDate = dateFormat3.parseDate( toDateChoice.getText() );
    } catch ( Exception ex ) {
        Debug.logError( "from/toDate", ex );
        return null;
    }

    // Midnight of the session start day, built from its year, month and day, so that a whole-day
    // date is compared without the time of day.
    Date currentD = new Date( context.startTime.getYear(), context.startTime.getMonth(),
            context.startTime.getDate() );

    // A from or to date after today is silently moved back to today, and the choice is updated to
    // show it.
    if ( currentD.before( fromDate ) ) {
        fromDateChoice.selectItemByText( dateFormat3.formatDate( currentD ) );
        fromDate = currentD;
    }

    if ( currentD.before( toDate ) ) {
        toDateChoice.selectItemByText( dateFormat3.formatDate( currentD ) );
        toDate = currentD;
    }

    // Only the first failing check warns, and the method returns null. With a start time of 10
    // July, a from date of 9 January gives errtextoldest. A to date of 1 March with a from date of
    // 5 March gives errtexthigher. A range from 1 February to 20 August gives errtextmax.
    Date before = DateUtils.addMonths( context.startTime, -maxDaysBack );
    if ( fromDate.before( before ) ) {
        // Moves the from choice to the earliest allowed date, so pressing send again passes this
        // check.
        fromDateChoice.selectItemByText( dateFormat3.formatDate( before ) );
        showDialog( "warning", "errtextoldest", Const.okLabels );
    } else if ( toDate.before( fromDate ) ) {
        showDialog( "warning", "errtexthigher", Const.okLabels );
    } else if ( fromDate.before( DateUtils.addMonths( toDate, -maxDaysBack ) ) ) {
        showDialog( "warning", "errtextmax", Const.okLabels );
    } else {
        return new Date[ ]{ fromDate, toDate };
    }
    return null;
}


/**
 * Handles the buttons pressed on the pages
 *
 * @param bp the page of the button
 * @param label the name of the button
 */
@Override
public void onButtonPressed( BasePage bp, String label ) {
    if ( bp == inputPage ) {
        // A separate if rather than part of the chain below, so one label can match at most one of
        // the two calendar branches and the send/cancel chain still runs.
        if ( label.equals( "smallcalendarfromdate" ) ) {
            try {
                // Seeds the calendar with the current text; unparsable text is logged and the
                // calendar opens anyway.
                fromCalendar.setDateText( fromDateChoice.getText() );
            } catch ( Exception ex ) {
                Debug.logError( "ibcFrom", ex );
            }
            fromCalendar.setLocation( fromDateChoice.getLocation() );
            fromCalendar.setVisible( true );
            fromCalendar.requestFocus();
        }

        if ( label.equals( "smallcalendartodate" ) ) {
            try {
                toCalendar.setDateText( toDateChoice.getText() );
            } catch ( Exception ex ) {
                Debug.logError( "ibcTo", ex );
            }
            toCalendar.setLocation( toDateChoice.getLocation() );
            toCalendar.setVisible( true );
            toCalendar.requestFocus();
        } else if ( label.equals( "sendtobank" ) ) {
            // Field validation runs first. The partner checks apply only to booked mode, the one
            // mode that sends a partner account.
            if ( bp.validateFields() ) {
                if ( bookedCheckbox.isState() ) {
                    // A chosen partner with no partner account marks the account field with the
                    // error colour and stops without a dialog.
                    if ( partnerChoice.getDisplayedItem() != null && !"".equals( partnerChoice.getDisplayedItem() ) ) {
                        if ( partnerAccountChoice.getDisplayedItem() == null || "".equals( partnerAccountChoice.getDisplayedItem() ) ) {
                            partnerAccountChoice.setBackground( ( Color ) resources.getObject( "color.textfield.error" ) );
                            partnerAccountChoice.repaint();
                            return;
                        }
                    }
                    // Text of exactly 18 or 26 characters is checked with isValidCardNumber; a
                    // failure marks the field and shows errorcdv.
                    if ( partnerAccountChoice.getText().length() == 18 || partnerAccountChoice.getText().length() == 26 ) {
                        if ( !isValidCardNumber( partnerAccountChoice.getText() ) ) {
                            partnerAccountChoice.setBackground( ( Color ) resources.getObject( "color.textfield.error" ) );
                            partnerAccountChoice.repaint();
                            showDialog( "warning", "errorcdv", Const.okLabels );
                            return;
                        }
                    }
                }
                // based on the selected calendar dates
                Date[] ds = validateDateRange();
                if ( ds == null ) {
                    return;
                }
                Date fromDate = ds[ 0 ];
                Date toDate = ds[ 1 ];

                // Blank amounts become 0.0. With 1000 in "from" and "to" left blank, no ordering
                // warning appears because the check needs a parsed "to" value, and booked mode
                // then sends maxAmount 0.0.
                double fromAmnt = fromAmountField.getParsedValue() == null ? 0.0 : ( ( Number ) fromAmountField.getParsedValue() ).doubleValue();
                double toAmnt = toAmountField.getParsedValue() == null ? 0.0 : ( ( Number ) toAmountField.getParsedValue() ).doubleValue();

                if ( toAmountField.getParsedValue() != null && toAmountField.getParsedValue() != null &&
                        fromAmnt > toAmnt ) {
                    showDialog( "warning", "errtextsmaller", Const.okLabels );
                    return;
                }

                Debug.verbose( "context.startTime " + context.startTime );
                Debug.verbose( "toDate " + toDate );
                Debug.verbose( "context.startTime.equals( toDate ) " +
                        context.startTime.equals( toDate ) );

                // When the to date is the date shown in context.dateText, it is replaced by
                // context.serverTime, so the request carries the server's current timestamp
                // instead of that day's midnight.
                IDateFormat idf = ( IDateFormat ) resources.getObject( "format.date" );
                String toDateStr = idf.formatDate( toDate );

                if (context.dateText != null &&
                        context.dateText.equals( toDateStr ) ) {
                    toDate = context.serverTime;
                }
                // All three modes send the branch, customerId and suffix of the account picked in
                // accountChoice.
                SimpleNode acc = findSelectedAccount();
                context.requestNode.set( "branch", acc.getString( "branch" ) );
                context.requestNode.set( "customerId", acc.getString( "customerId" ) );
                context.requestNode.set( "suffix", acc.getString( "suffix" ) );
                if ( bookedCheckbox.isState() ) {
                    context.requestNode.setDate( "fromDate", fromDate );
                    context.requestNode.setDate( "toDate", toDate );
                    // creditDebitBoth

                    context.requestNode.set( "creditDebitBoth", bothCheckbox.isState() ? "B" : creditCheckbox.isState() ? "C" : "D" );

                    // The partner account text is split on dashes into numbered fields. For
                    // example, "11111111-22222222" sends accountGiro1 = "11111111" and
                    // accountGiro2 = "22222222"; the number of fields equals the number of tokens.
                    if ( partnerAccountChoice.getText() != null &&
                            !"".equals( partnerAccountChoice.getText() ) ) {
                        StringTokenizer st =
                                new StringTokenizer( partnerAccountChoice.getText(), "-" );

                        int pos = 1;
                        while ( st.hasMoreElements() ) {

                            context.requestNode.set( "accountGiro" + pos, st.nextToken() );
                            pos++;
                        }
                    }

                    // Booked mode always sends both bounds, using 0.0 for a blank field.
                    context.requestNode.setDouble( "minAmount", fromAmnt );
                    context.requestNode.setDouble( "maxAmount", toAmnt );
                    doRequest2( "getAccountHistory" );
                    return;
                } else if ( nonBookedCheckbox.isState() || unfulfilledCheckbox.isState() ) {
                    // Non-booked and unfulfilled requests name the account by its number with
                    // format C, and send an amount bound only when that field is not blank.
                    context.requestNode.set( "accountNumberFormat", "C" );
                    context.requestNode.set( "accountNumber", accountChoice.getDisplayedItem() );
                    if (UIUtils.isNotBlank( fromAmountField )) {
                        context.requestNode.setDouble( "fromAmount", fromAmnt );
                    }
                    if (UIUtils.isNotBlank( toAmountField )) {
                        context.requestNode.setDouble( "toAmount", toAmnt );
                    }
                    // Only the unfulfilled request carries the date range; the non-booked request
                    // has none, matching its hidden date controls.
                    if ( nonBookedCheckbox.isState() ) {
                        Debug.verbose( "getNonBookedTransactions: " + context.requestNode);
                        doRequest2( "getNonBookedTransactions" );
                        return;
                    } else if ( unfulfilledCheckbox.isState() ) {
                        context.requestNode.setDate( "fromDate", fromDate );
                        context.requestNode.setDate( "toDate", toDate );
                        Debug.verbose( "getUnfulfilledTransactions: " + context.requestNode);
                        doRequest2( "getUnfulfilledTransactions" );
                        return;
                    }
                }


            }
        } else if ( label.equals( "cancel" ) ) {
            context.mainApplet.showBaseView();
        }

    } else if ( bp == historyPage ) {
        if ( label.equals( "back" ) ) {
            // Back returns to page 0, the input page, where the previous inputs are still set.
            showPage( 0 );
        } else if ( label.equals( "print" ) ) {
            // The noBalance case is chosen when the list is filtered: a partner is selected, the
            // direction is not both, or an amount was typed. The same condition blanks the running
            // balance column in onRequestPerformed.
            historyPage.saveSortData();
            if ( ( partnerChoice.getDisplayedItem() != null && !"".equals( partnerChoice.getDisplayedItem() ) ) ||
                    ( !bothCheckbox.isState() ||
                            ( fromAmountField.getValue() != null && !"".equals( fromAmountField.getValue() ) ) ||
                            ( toAmountField.getValue() != null && !"".equals( toAmountField.getValue() ) ) ) ) {
                context.requestNode.set( "printCase", "noBalance" );
            }
            doRequest2( "generatePrintDocument" );
        } else if ( label.equals( "export" ) ) {
            // Export always asks for XLS and flags the filtered case through subFunction instead
            // of printCase.
            context.requestNode.set( "exportType", "XLS" );
            if ( ( partnerChoice.getDisplayedItem() != null && !"".equals( partnerChoice.getDisplayedItem() ) ) ||
                    ( !bothCheckbox.isState() ||
                            ( fromAmountField.getValue() != null && !"".equals( fromAmountField.getValue() ) ) ||
                            ( toAmountField.getValue() != null && !"".equals( toAmountField.getValue() ) ) ) ) {
                context.requestNode.set( "subFunction", "noBalance" );
            }
            doRequest2( "exportDocument" );
        } else if ( label.equals( "details" ) ) {
            // details button
            if ( historyTable.getFirstSelectedValues() == null ) {
                showDialog( "figy", "figy", new String[ ]{ "ok" } );
                return;
            }
            fillHistoryDetails();
            showPage( 2 );
        } else if ( label.equals( "cancel" ) ) {
            context.mainApplet.showBaseView();
        }

    } else if ( bp == historyDetailsPage ) {
        if ( label.equals( "back" ) ) {
            // Details pages go back to their own list: 2 to 1 here, 4 to 3 and 6 to 5 below.
            showPage( 1 );
        } else if ( label.equals( "cancel" ) ) {
            context.mainApplet.showBaseView();
        }
    } else if ( bp == nonBookedPage ) {
        if ( label.equals( "back" ) ) {
            showPage( 0 );
        } else if ( label.equals( "details" ) ) {
            // details button
            if ( nonBookedTable.getFirstSelectedValues() == null ) {
                showDialog( "figy", "figy", new String[ ]{ "ok" } );
                return;
            }
            fillNonBookedDetails();
            showPage( 4 );
        } else if ( label.equals( "print" ) ) {
            nonBookedPage.saveSortData();
            // printCase tells the server which list to print; the table's sort data is saved
            // first, as for the history print.
            context.requestNode.set( "printCase", "nonbookedTransactions" );
            doRequest2( "generatePrintDocument" );
        } else if ( label.equals( "cancel" ) ) {
            context.mainApplet.showBaseView();
        }
    } else if ( bp == nonBookedDetailsPage ) {
        if ( label.equals( "back" ) ) {
            showPage( 3 );
        } else if ( label.equals( "cancel" ) ) {
            context.mainApplet.showBaseView();
        }
    } else if ( bp == unfulfilledPage ) {
        if ( label.equals( "back" ) ) {
            showPage( 0 );
        } else if ( label.equals( "details" ) ) {
            // details button
            if ( unfulfilledTable.getFirstSelectedValues() == null ) {
                showDialog( "figy", "figy", new String[ ]{ "ok" } );
                return;
            }
            fillUnfulfilledDetails();
            showPage( 6 );
        } else if ( label.equals( "print" ) ) {
            unfulfilledPage.saveSortData();
            context.requestNode.set( "printCase", "unfulfilledTransactions" );
            doRequest2( "generatePrintDocument" );
        } else if ( label.equals( "cancel" ) ) {
            context.mainApplet.showBaseView();
        }
    } else if ( bp == unfulfilledDetailsPage ) {
        if ( label.equals( "back" ) ) {
            showPage( 5 );
        } else if ( label.equals( "cancel" ) ) {
            context.mainApplet.showBaseView();
        }
    }
}

/**
 *
 * Handles the response of a finished request
 *
 * @param msg the name of the request
 */
@Override
public void onRequestPerformed( String msg ) throws LeaveRequestPerformedException {
    // The dictionary response is cached. The enabledActions.list flag is then set on the request
    // node before function accounts are asked for.
    if ( msg.equals( "getDictionaryData" ) ) {
        context.getDictionaryCache().storeItems( context.response );
        context.requestNode.setBooleanPath( "enabledActions.list", true );
        doRequest2( "getFunctionAccounts" );
    } else if ( msg.equals( "getFunctionAccounts" ) ) {
        inputPage.locked = false;
        // rc -5 means no rights: a dialog is shown, BaseView is opened, and the exception ends
        // handling of this response.
        if ( context.rc == -5 ) {
            showDialog( "warning", "norights", new String[ ]{ "ok" } );
            inputPage.locked = false;
            context.mainApplet.openPage( "BaseView" );
            throw new LeaveRequestPerformedException( );
        } else {
            inputPage.locked = false;

            // Stored before fieldsFromNode fills the choice, so findSelectedAccount can match
            // whatever the choice displays.
            accounts = context.response.getNodeArray( "accounts" );

            // formatAccounts works on the response before fieldsFromNode reads its
            // "accounts.formated" values into the choice.
            formatAccounts( context.response );
            accountChoice.clear();
            inputPage.fieldsFromNode( context.response );

            if ( accountChoice.getItemCount() == 1 ) {
                onChoiceChanged( inputPage, "accnum" );
            }

            // Partners are loaded only after accounts, completing the startup chain.
            doRequest2( "getPartnersAndAccounts" );
        }
    } else if ( msg.equals( "getPartnersAndAccounts" ) ) {
        partners = context.response.getNodeArray( "partners" );
        partnerAccounts = context.response.getNodeArray( "partnerAccounts" );
        // Each partner account gets a "formated" string from its three parts, which
        // onChoiceChanged later shows as the item text.
        for (int i = 0; (partnerAccounts != null) && (i < partnerAccounts.length); i++) {
            partnerAccounts[ i ].set( "formated", formatGiroNumber( partnerAccounts[ i ].getString( "part1" ),partnerAccounts[ i ].getString( "part2" ),partnerAccounts[ i ].getString( "part3" ) ) );
        }


        partnerChoice.clear();
        // The empty first item lets the user pick no partner. If there are no partners, that item
        // is the only one and is removed, leaving the choice empty.
        partnerChoice.addItem( "", "" );
        for ( int i = 0; ( partners != null ) && ( i < partners.length ); i++ ) {
            partnerChoice.addItem(
                    partners[ i ].getString( "name" ),
                    partners[ i ].getString( "partnerId" )
            );
        }

        partnerAccountChoice.clear();
        if ( partnerChoice.getItemCount() == 1 ) {
            partnerChoice.clear();
        }


    } else if ( msg.equals( "getAccountHistory" ) ) {
        if ( context.isRequestOk() ) {

            // Kept for fillHistoryDetails, which looks up the full record of the selected row in
            // this node.
            responseNode = context.response;

            historyTable.clearAllRows();
            historyAccountLabel.setText( accountChoice.getText() );
            // Fills the table through the "items..." resKeys given in init, one row per item.
            historyPage.fieldsFromNode( context.response );
            for ( int i = 0; i < historyTable.getRowCount(); i++ ) {
                Object[] rowVal = historyTable.getRowValues( i );
                Debug.verbose( "detailflag: " + rowVal[ 1 ] );
                // Rows whose transaction type is "IG2" get their amount cell wrapped in a Link
                // valued "A" plus the transaction id; for id "123" that is "A123". A click reaches
                // actionPerformed and opens the details.
                if (StringUtils.nullToEmpty((String)rowVal[1]).equals("IG2")) {
                    rowVal[ 4 ] = new Link( (String ) rowVal[ 4 ], "A" + ( String ) rowVal[ 0 ] ); 
                    historyTable.setRow(rowVal, i);
                }

            }


            // size becomes 1 when the first item has no runningBalance. If items.data is missing
            // or empty, the lookup throws, the exception is printed, and size stays 0.
            int size = 0;
            try {
                if (context.response.getNodePathArray( "items.data" )[0].getString( "runningBalance" ) == null )
                    size = 1;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The running balance column shows "-" on every row when the list is filtered or the
            // server sent no balance.
            if ( ( ( partnerChoice.getDisplayedItem() != null && !"".equals( partnerChoice.getDisplayedItem() ) ) ||
                    ( !bothCheckbox.isState() ||
                            ( fromAmountField.getValue() != null && !"".equals( fromAmountField.getValue() ) ) ||
                            ( toAmountField.getValue() != null && !"".equals( toAmountField.getValue() ) ) ) ) || size != 0 ) {
                for ( int i = 0; i < historyTable.getRowCount(); i++ ) {
                    Object[] rowVal = historyTable.getRowValues( i );
                    rowVal[ 5 ] = "-";
                    historyTable.setRow( rowVal, i );

                }
                historyTable.repaint();
            }

            // Both buttons are removed from the applet's disabled list before being set, so the
            // enabled state chosen below is kept.
            context.mainApplet.disabledComponents.removeElement( exportButton );
            context.mainApplet.disabledComponents.removeElement( printButton );

            // An empty result shows the no-result dialog, returns to the input page and leaves
            // export and print disabled.
            if ( historyTable.getRowCount() == 0 ) {
                exportButton.setEnabled( false );
                printButton.setEnabled( false );
                showNoResultDialog();
                showPage( 0 );
            } else {
                exportButton.setEnabled( true );
                printButton.setEnabled( true );
            	showPage( 1 );
            }

        } else {
            // Any failed history request is shown on the message page.
            showMessagePage( ( String ) null, ( String ) null );
        }
    } else if ( msg.equals( "getNonBookedTransactions" ) ) {
        if ( context.isRequestOk() ) {
            // The page, label and table for each kind are passed with the list page index to show:
            // 3 for non-booked, 5 for unfulfilled.
            loadTableResults(nonBookedPage, nonBookedAccountLabel, nonBookedTable, 3);
        }

    } else if ( msg.equals( "getUnfulfilledTransactions" ) ) {
        if ( context.isRequestOk() ) {
            loadTableResults(unfulfilledPage, unfulfilledAccountLabel, unfulfilledTable, 5);

        }
    } else if ( msg.equals("exportDocument" )) {
        // Export and print responses are passed to exportToFile and printDocument, which handle
        // the document the server returned.
        exportToFile();
    }
    else if ( msg.equals( "generatePrintDocument" ) ) {
        printDocument();
    }
}


/**
 * Shared by the non-booked and unfulfilled lists; despite the parameter names, either set of page,
 * label and table is passed. The response is stored in responseNode for the details page.
 */
private void loadTableResults(BasePage nonBookedPage, ILabel nonBookedAccountLabel,
        ITable nonBookedTable, int showPageIdx) {
    responseNode = context.response;
    nonBookedTable.clearAllRows();
    nonBookedAccountLabel.setText( accountChoice.getText() );
    nonBookedPage.fieldsFromNode( context.response );

    // An empty list shows the no-result dialog, returns to the input page and skips the cell
    // formatting.
    if ( nonBookedTable.getRowCount() == 0 ) {
        showNoResultDialog();
        showPage( 0 );
        return;
    }

    for ( int i = 0; i < nonBookedTable.getRowCount(); i++ ) {
        Object[] rowVal = nonBookedTable.getRowValues( i );
        // Column 6 gets the formatted account number. Column 8 gets the status text found in the
        // order status dictionary from the raw codes in columns 2 and 3.
        rowVal[ 6 ] = AccountUtils.formatGiro( ( String ) rowVal[ 6 ] );
        rowVal[8] = TransferUtils.findDictionaryValue(context, orderStatusKey,
                (String)rowVal[2], (String)rowVal[3]);
        nonBookedTable.setRow( rowVal, i );

    }

    showPage( showPageIdx );
}
/**
 *
 * Handles the combo selections
 *
 * @param bp the page of the choice
 * @param label the name of the choice
 */
@Override
public void onChoiceChanged( BasePage bp, String label ) {
    Debug.log( "choice modified : " + label );

    if ( bp == inputPage ) {

        if ( label.equals( "fromdate" ) ) {
            // A selected value exists only when one of the preset items was chosen; typed text has
            // none and goes to the else branch.
            if ( fromDateChoice.getSelectedValue() != null ) {

                String currentDate = dateFormat3.formatDate( context.startTime ); ;
                // Each preset value is replaced by the date shiftDate derives from today's text
                // with that preset's fixed code, so the choice always ends up showing a concrete
                // date string.
                if ( fromDateChoice.getSelectedValue().equals( "yesterday" ) ) {
                    fromDateChoice.selectItemByText( shiftDate( dateFormat3, currentDate, 0 ) );

                } else if ( fromDateChoice.getSelectedValue().equals( "firsdayinmonth" ) ) {
                    fromDateChoice.selectItemByText( shiftDate( dateFormat3, currentDate, 2 ) );

                } else if ( ( ( String ) fromDateChoice.getSelectedValue() ).equals( "lastdayprevmonth" ) ) {
                    fromDateChoice.selectItemByText( shiftDate( dateFormat3, currentDate, 3 ) );

                } else if ( fromDateChoice.getSelectedValue().equals( "firstdayprevmonth" ) ) {
                    fromDateChoice.selectItemByText( shiftDate( dateFormat3, currentDate, 5 ) );

                } else if ( fromDateChoice.getSelectedValue().equals( "today" ) ) {
                    fromDateChoice.selectItemByText( shiftDate( dateFormat3, currentDate, 4 ) );

                }
            } else { // if the user just modified the choice, but not selected from the popup
                // Typed text is kept if it parses to a date not after the session start. A later
                // date, or text that does not parse, is replaced by today's date.
                String s = fromDateChoice.getText();
                try {
                    if ( dateFormat3.parseDate( s ).after( context.startTime ) ) {
                        s = dateFormat3.formatDate( context.startTime );
                    }
                } catch ( ParseException t ) {
                    s = dateFormat3.formatDate( context.startTime );
                    Debug.logError( "date parse error", t );
                }
                fromDateChoice.selectItemByText( s );
            }
        } else if ( label.equals( "todate" ) ) {
            if ( toDateChoice.getSelectedValue() != null ) {

                String currentDate = dateFormat3.formatDate( context.startTime ); ;
                if ( toDateChoice.getSelectedValue().equals( "yesterday" ) ) {
                    toDateChoice.selectItemByText( shiftDate( dateFormat3, currentDate, 0 ) );

                } else if ( toDateChoice.getSelectedValue().equals( "firsdayinmonth" ) ) {
                    toDateChoice.selectItemByText( shiftDate( dateFormat3, currentDate, 2 ) );

                } else if ( ( ( String ) toDateChoice.getSelectedValue() ).equals( "lastdayprevmonth" ) ) {
                    toDateChoice.selectItemByText( shiftDate( dateFormat3, currentDate, 3 ) );

                } else if ( toDateChoice.getSelectedValue().equals( "firstdayprevmonth" ) ) {
                    toDateChoice.selectItemByText( shiftDate( dateFormat3, currentDate, 5 ) );

                } else if ( toDateChoice.getSelectedValue().equals( "today" ) ) {
                    toDateChoice.selectItemByText( shiftDate( dateFormat3, currentDate, 4 ) );

                }
            } else { // if the user just modified the choice, but not selected from the popup
                String s = toDateChoice.getText();
                try {
                    if ( dateFormat3.parseDate( s ).after( context.startTime ) ) {
                        s = dateFormat3.formatDate( context.startTime );
                    }
                } catch ( ParseException t ) {
                    Debug.logError( "date parse error", t );
                    s = dateFormat3.formatDate( context.startTime );
                }
                toDateChoice.selectItemByText( s );
            }
        } else if ( label.equals( partnerChoice.getName() ) ) {
            // Changing the partner rebuilds the account list with only the accounts whose
            // partnerId equals the selected value; a blank partner leaves the list empty.
            partnerAccountChoice.clear();
            String selected = partnerChoice.getDisplayedItem();
            if ( ( selected != null ) &&
                    ( !"".equals( selected ) ) ) {
                for ( int i = 0; ( partnerAccounts != null ) && ( i < partnerAccounts.length ); i++ ) {
                    if ( selected.equals( partnerAccounts[ i ].getString( "partnerId" ) ) ) {
                        partnerAccountChoice.addItem(
                                partnerAccounts[ i ].getString( "formated" ),
                                partnerAccounts[ i ].getString( "partnerAccountId" )
                        );
                    }
                }
                // With exactly one account, it is selected automatically and the account branch
                // below runs at once for it.
                if ( partnerAccountChoice.getItemCount() == 1 ) {
                    partnerAccountChoice.selectByValue( partnerAccountChoice.getItemAt( 0 ) );
                    onChoiceChanged( inputPage, partnerAccountChoice.getName() );
                }
            }
        } else if ( label.equals( partnerAccountChoice.getName() ) ) {
            String beneficiaryAccountGIRO = partnerAccountChoice.getText();
            // Text that matches no list item counts as a freely typed account. The partner is
            // reset to blank and the list cleared, then the typed text is put back, so the account
            // is no longer tied to a partner.
            if ( partnerAccountChoice.getDisplayedItem() == null ) {
                partnerChoice.selectItemByText( "" );
                partnerAccountChoice.clear();

                partnerAccountChoice.selectItemByText( beneficiaryAccountGIRO );
            }
        }

    }
}

    /**
     *
     * inits variables
     *
     */
    @Override
    public void resetFonts() {
        // resetAll clears the input page before the defaults below are applied.
        inputPage.resetAll();
        super.resetFonts();

        // Every reset starts in booked mode with both directions, which gives the full layout.
        bothCheckbox.setState( true );
        accountChoice.setEnabled( true );
        bookedCheckbox.setState( true );
        nonBookedCheckbox.setState( false );
        applyModeVisibility( "booked" );

        // Each date choice first shows today's date, then gets the five preset items that
        // onChoiceChanged turns into concrete dates.
        fromDateChoice.selectItemByText( dateFormat3.formatDate( context.startTime ) );
        fromDateChoice.addItem( resources.getString( "common.yesterday" ), "yesterday" );
        fromDateChoice.addItem( resources.getString( "common.firsdayinmonth" ), "firsdayinmonth" );
        fromDateChoice.addItem( resources.getString( "common.lastdayprevmonth" ), "lastdayprevmonth" );
        fromDateChoice.addItem( resources.getString( "common.firstdayprevmonth" ), "firstdayprevmonth" );
        fromDateChoice.addItem( resources.getString( "common.today" ), "today" );

        toDateChoice.selectItemByText( dateFormat3.formatDate( context.startTime ) );
        toDateChoice.addItem( resources.getString( "common.yesterday" ), "yesterday" );
        toDateChoice.addItem( resources.getString( "common.firsdayinmonth" ), "firsdayinmonth" );
        toDateChoice.addItem( resources.getString( "common.lastdayprevmonth" ), "lastdayprevmonth" );
        toDateChoice.addItem( resources.getString( "common.firstdayprevmonth" ), "firstdayprevmonth" );
        toDateChoice.addItem( resources.getString( "common.today" ), "today" );

        fromAmountField.setEnabled( true );
        toAmountField.setEnabled( true );
        partnerChoice.setEnabled( true );
        partnerAccountChoice.setEnabled( true );
        setErrorPageVisible( false );
        // Asks the dictionary cache for the status and delete-reason keys. onRequestPerformed's
        // getDictionaryData branch stores those items and continues with the account request.
        context.getDictionaryCache().requestKeys( this, dictionaryKeys );
    }

    /**
     * Booked, or any label other than the two named modes, shows every control. Non-booked hides
     * the dates, the partner fields and the direction. Unfulfilled hides the partner fields and
     * the direction but keeps the dates. Each of those two modes shows its own info label.
     */
    private void applyModeVisibility( String label ) {
        boolean regularVisible = true;
        boolean partnerVisible = true;
        boolean datesVisible = true;
        boolean nonBookedInfoVisible = false;
        boolean unfulfilledInfoVisible = false;
        if ( label.equals( "nonbooked" ) ) {
            regularVisible = false;
            partnerVisible = false;
            datesVisible = false;
            nonBookedInfoVisible = true;
        } else if ( label.equals( "unfulfilled" ) ) {
            regularVisible = false;
            partnerVisible = false;
            unfulfilledInfoVisible = true;
        }
        inputPage.setComponentVisible( fromDateChoice, datesVisible );
        fromDateLabel.setVisible( datesVisible );
        inputPage.setComponentVisible( toDateChoice, datesVisible );
        toDateLabel.setVisible( datesVisible );
        fromDateHelp.setVisible( datesVisible );
        inputPage.setComponentVisible( partnerChoice, partnerVisible );
        inputPage.setComponentVisible( partnerAccountChoice, partnerVisible );
        creditCheckbox.setVisible( regularVisible );
        debitCheckbox.setVisible( regularVisible );
        bothCheckbox.setVisible( regularVisible );
        nonBookedInfoLabel.setVisible( nonBookedInfoVisible );
        unfulfilledInfoLabel.setVisible( unfulfilledInfoVisible );
    }

    /**
     *
     * Handles the state changes of the checkboxes
     *
     * @param bp the page of the checkbox
     * @param label the name of the checkbox
     */
    @Override
    public void onCheckboxChanged( BasePage bp, String label ) {
        if ( bp == inputPage ) {
            // Runs for every checkbox on the input page, including the direction boxes. Those are
            // visible only in the booked layout, so clicking them keeps that layout.
            applyModeVisibility( label );
            if ( label.equals( "unfulfilled" ) ) {
                // Switching to unfulfilled presets the range to yesterday through today.
                fromDateChoice.selectItemByText( dateFormat3.formatDate( DateUtils.addDays( context.startTime, -1 ) ) );
                toDateChoice.selectItemByText( dateFormat3.formatDate( context.startTime ) );
            }
        }
    }

    @Override
    public void onTableRowSelected( BasePage bp, ITable it, int action ) {
        Debug.verbose( "tableChanged" );
        if ( bp == historyPage && it == historyTable ) {
            // With no selected row, the details button keeps its current state.
            if ( historyTable.getFirstSelectedValues() == null ) {
                return;
            }
            // Details are enabled only for rows with a non-empty transaction type in hidden column
            // 1.
            detailsButton.setEnabled( isIg2Row() );
        }
    }

    private boolean isIg2Row() {
        Object[] rowVals = historyTable.getFirstSelectedValues();
        // Any non-empty type counts here, not only the "IG2" value used to mark links.
        return StringUtils.isNotEmpty( ( String ) rowVals[ 1 ] );
    }

    public void linkPressed( ITable table, String value ) {
        Debug.verbose( "linkPressed" );
        // The link value is not used; details come from the table's first selected row, through
        // the same method as the details button.
        if ( table == historyTable ) {
            fillHistoryDetails();
            showPage( 2 );
        }
    }

    @Override
    public void actionPerformed( ActionEvent ev ) {
        Debug.verbose( "actionPerformed" );
        // Table events are link clicks from the history table, set up in init; all other events go
        // to the base handler.
        if ( ev.getSource() instanceof ITable ) {
            linkPressed( ( ITable ) ev.getSource(), ev.getActionCommand() );
            return;
        }
        super.actionPerformed( ev );
    }

    private void fillHistoryDetails() {

        Debug.log( "fillHistoryDetails" );


        Object[] vals = historyTable.getFirstSelectedValues();
        // Takes the transaction id from hidden column 0 and scans responseNode items for the first
        // matching data.transactionId. If nothing matches, the details table keeps its previous
        // rows.
        String transactionId = ( String ) vals[ 0 ];
        SimpleNode[] items = responseNode.getNodeArray( "items" );
        Debug.verbose( "history items: " + items );
        for ( int i = 0; items != null && i < items.length; i++ ) {
             String curTransId = items[ i ].getStringPath( "data.transactionId" );
            if ( curTransId != null && transactionId.equals( curTransId ) ) {
                // items[i] contains the details
                SimpleNode details = items[ i ].getNode( "data" );
                SimpleNode addDetails = details.getNode( "additionalDetails" );
                Debug.verbose( "additionalDetails: " + addDetails );

                String valueDate = SimpleNodeUtils.getFormattedDate( details, dateFormat3, "valueDate" );
                String postingDate = SimpleNodeUtils.getFormattedDate( details, dateFormat3, "postingDate" );

                // The table is cleared before refilling, so rows from an earlier transaction never
                // remain.
                historyDetailsTable.clearAllRows();
                historyDetailsPage.setRowValue( historyDetailsTable, "lb.transactionType",
                        details.getStringPath( "transactionCode.text" ), false);
                historyDetailsPage.setRowValueDefault( historyDetailsTable, "lb.valueDate", valueDate );
                historyDetailsPage.setRowValueDefault( historyDetailsTable, "lb.postingDate", postingDate );
                historyDetailsPage.setRowValue( historyDetailsTable, "lb.beneficiaryName", StringUtils.orDash( addDetails.getString( "beneficiaryName" ) ), true );
                historyDetailsPage.setRowValue( historyDetailsTable, "lb.partnerName", addDetails.getString( "partnerName" ), false );
                // When the record has neither a secondary id type nor a secondary id, it shows the
                // beneficiary account numbers; otherwise it shows only the secondary id.
                if (addDetails.getNode( "secondaryIdType" ) == null && addDetails.getString( "secondaryId" ) == null) {
                    historyDetailsPage.setRowValue( historyDetailsTable, "lb.beneficiaryAccountGIRO",
                            AccountUtils.formatGiro( addDetails.getString( "beneficiaryAccountGIRO" ) ), false );
                    historyDetailsPage.setRowValue( historyDetailsTable, "lb.beneficiaryAccountIBAN",
                            AccountUtils.formatIban( addDetails.getString( "beneficiaryAccountIBAN" ) ), false );
                }
                else {
                    historyDetailsPage.setRowValueDefault( historyDetailsTable, "lb.secondaryId", StringUtils.orDash( addDetails.getString( "secondaryId" ) ) );
                }
                historyDetailsPage.setRowValue( historyDetailsTable, "lb.partnerAccountGIRO",
                        AccountUtils.formatGiro( addDetails.getString( "partnerAccountGIRO" ) ), false );
                historyDetailsPage.setRowValue( historyDetailsTable, "lb.partnerAccountIBAN",
                        AccountUtils.formatIban( addDetails.getString( "partnerAccountIBAN" ) ), false );
                // The amount is shown as the yieldFormat text, a space, then the currency code
                // from additionalDetails.
                historyDetailsPage.setRowValueDefault( historyDetailsTable, "lb.amount",
                        ( yieldFormat.format( new Double( details.getDouble( "amount" ) ) ) ) + " " + addDetails.getString( "currency" ) );
                historyDetailsPage.setRowValueDefault( historyDetailsTable, "lb.narrative", StringUtils.orDash( addDetails.getString( "narrative" ) ) );
                historyDetailsPage.setRowValueDefault( historyDetailsTable, "lb.referenceToOperation", StringUtils.orDash( addDetails.getString( "voucherNumber" ) ) );
                // Optional transfer fields in additionalDetails are added as extra rows after the
                // fixed ones.
                TransferOptionalDataUtils.fillTableFromNode(historyDetailsPage, historyDetailsTable, addDetails);


                break;
            }
        }


    }

    private void fillNonBookedDetails() {
        Debug.log( "fillNonBookedDetails" );

        // findTransferNode finds the responseNode record for the selected non-booked row, and
        // fillTransferRow writes it into the details table using the dictionary keys for status
        // and delete reason.
        SimpleNode item = TransferUtils.findTransferNode(nonBookedTable, responseNode);
        Debug.verbose( "nonbooked trans: " + item );

        TransferUtils.fillTransferRow(context, this,
                nonBookedDetailsPage, dateFormat3, yieldFormat,
                orderStatusKey, deleteReasonKey, item, nonBookedDetailsTable,
                true, false, true);
    }

    private void fillUnfulfilledDetails() {
        Debug.log( "fillUnfulfilledDetails" );

        // Same lookup and fill as for non-booked details, with the unfulfilled table, page and its
        // own set of three flags.
        SimpleNode item = TransferUtils.findTransferNode(unfulfilledTable, responseNode);
        Debug.verbose( "unfulfilled trans: " + item );

        TransferUtils.fillTransferRow(context, this,
                unfulfilledDetailsPage, dateFormat3, yieldFormat,
                orderStatusKey, deleteReasonKey, item, unfulfilledDetailsTable,
                false, true, true);
    }
}

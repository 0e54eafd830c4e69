/*
 * Drives a four-page leasing contract browser. resetFonts requests a contract overview, and the
 * response fills a contract choice. "away" shows the chosen contract's attributes, and "detail"
 * requests that contract's repayments, which arrive in onRequestPerformed and fill a table.
 * Selecting a row flagged "I" enables "detail2", which opens one of two detail pages depending on
 * whether calculation and account currencies match. Handlers share overviewNode, repaymentNodes,
 * transactionId and contractTypeCode, so each response must arrive before the buttons that read it
 * are used. Pages are added in the order 0 contract, 1 repayment list, 2 same-currency, 3
 * cross-currency, and showPage and pages.elementAt rely on that order.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.Help;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITable;

import ebank.tools.Debug;
import ebank.tools.IDateFormat;

import java.text.DecimalFormat;
import java.text.ParseException;

/**
 * Overrides BaseFunction's callbacks; the page objects built in init are compared by identity in
 * onButtonPressed to tell which page raised an event.
 */
public class Leasing extends BaseFunction
{

    /**
     * The order of the four addPage calls fixes the page indexes 0 to 3 that showPage and
     * pages.elementAt use later, so inserting or reordering pages shifts every index.
     */
    @Override
    public void init()
    {
        addPage(leasingPage = new BasePage(), "Leasing");
        leasingPage.setHelpTopic("Leasing#bpLeasing");
        dateParser = (IDateFormat)resources.getObject("format.dateparser");
        // Used for every date shown in labels, table rows and the detail pages.
        dateFormat25 = (IDateFormat)resources.getObject("format.date");
        amountFormat = (DecimalFormat)resources.getObject("format.amountoverview");
        amountParser = (DecimalFormat)resources.getObject("format.amountparseroverview");
        // Filled by leasingPage.fieldsFromNode when the overview response arrives; its displayed
        // item is later matched against the contractId of each overview items entry.
        contractChoice = leasingPage.addLabeledChoice("contractid", 1536, 0, 0, 260, 40, 250, 20, null, new String[] {
            null, null, null, "items.contractId", null
        });
        // Enabled by onChoiceChanged and disabled again after each use, so the contract fields are
        // only refreshed after a new choice event.
        awayButton = leasingPage.addButtonWithStyle("away", 215, 70, 60, 20, this, 7);
        transactionTypeLabel = leasingPage.addLabelPair("transactiontype", 2, 0, 260, 90, 250, 20);
        contractStateLabel = leasingPage.addLabelPair("contractstate", 2, 0, 260, 110, 250, 20);
        devisaLabel = leasingPage.addLabelPair("devisa", 2, 0, 260, 130, 250, 20);
        contractStartDateLabel = leasingPage.addLabelPair("contractstartdate", 2, 0, 260, 150, 250, 20);
        contractEndDateLabel = leasingPage.addLabelPair("contractenddate", 2, 0, 260, 170, 250, 20);
        amountLabel = leasingPage.addLabelPair("amount", 2, 0, 260, 190, 250, 20);
        principalAmountLabel = leasingPage.addLabelPair("principalamount", 2, 0, 260, 210, 250, 20);
        startRateLabel = leasingPage.addLabelPair("startrate", 2, 0, 260, 250, 250, 20);
        payModeLabel = leasingPage.addLabelPair("paymode", 2, 0, 260, 270, 250, 20);
        subjectLabel = leasingPage.addLabelPair("subject", 2, 0, 260, 290, 250, 20);
        subjectIdLabel = leasingPage.addLabelPair("subjectid", 2, 0, 260, 310, 250, 20);
        // Starts disabled (see resetFonts) and is only enabled once a contract's fields have been
        // filled by the away action.
        detailButton = leasingPage.addButton("detail", createSlotPositions(2)[1], 9999, 60, 20, this);
        leasingPage.addButton("cancel", createSlotPositions(2)[0], 9999, 60, 20, this);
        addPage(repaymentPage = new BasePage(), "Repayment1");
        repaymentPage.setHelpTopic("Leasing#bpRepayment1");
        repaymentContractIdLabel = repaymentPage.addLabelPair("contractid", 0, 0, 100, 25, 250, 20);
        repaymentDetailButton = repaymentPage.addButton("detail2", createSlotPositions(2)[1], 9999, 60, 20, this);
        repaymentPage.addButton("back", createSlotPositions(2)[0], 9999, 60, 20, this);
        // Columns 1, 5, 6, 7 and 9 get width 0 but still hold values that handlers read back
        // through getFirstSelectedValues: 5 in onTableRowSelected, 6 and 7 for the currency
        // comparison, and 9 as the response item index.
        String columnNames[] = {
            "account", "transactionid", "amount", "prompt", "repaymentstatus", "detailflag", "devisa_calc", "devisa_acc", "comment", "rowid"
        };
        int columnWidths[] = {
            50, 0, 50, 50, 50, 0, 0, 0, 50, 0
        };
        int columnAlignments[] = {
            0, 1, 1, 1, 1, 1, 1, 1, 0, 1
        };
        // Only the amount (2) and prompt (3) columns get formats; onRequestPerformed already
        // passes these values as formatted strings.
        java.text.Format displayFormats[] = {
            null, null, (java.text.Format)resources.getObject("format.amountoverview"), (java.text.Format)resources.getObject("format.date"), null, null, null, null, null, null
        };
        java.text.Format parseFormats[] = {
            null, null, (java.text.Format)resources.getObject("format.amountparser"), (java.text.Format)resources.getObject("format.dateparser"), null, null, null, null, null, null
        };
        // Passing this makes row selections arrive in onTableRowSelected.
        repaymentTable = repaymentPage.addTable("detail", columnNames, columnWidths, columnAlignments, displayFormats, parseFormats, 0, 50, 510, 270, this, null, null);
        // Page 2, used when calculation and account currencies match; its label names are exactly
        // sameDevisaFieldNames, in the same order as the visibility flags.
        addPage(repaymentOverviewPage = new BasePage(), "Repayment2_0");
        repaymentOverviewPage.setHelpTopic("Leasing#bpRepayment2_0");
        repaymentOverviewPage.addButton("back", createSlotPositions(1)[0], 9999, 60, 20, this);
        overviewAccountLabel = repaymentOverviewPage.addLabelPair("accnum", 2, 0, 340, 40, 170, 20);
        overviewPromptLabel = repaymentOverviewPage.addLabelPair("prompt", 2, 0, 340, 60, 170, 20);
        overviewAmountLabel = repaymentOverviewPage.addLabelPair("amount0", 2, 0, 340, 80, 170, 20);
        overviewCapitalRepaymentLabel = repaymentOverviewPage.addLabelPair("caprep0", 2, 0, 340, 100, 170, 20);
        overviewCapitalRateReferredLabel = repaymentOverviewPage.addLabelPair("accnumref1", 2, 0, 340, 120, 170, 20);
        overviewInterestRepaymentLabel = repaymentOverviewPage.addLabelPair("raterep0", 2, 0, 340, 140, 170, 20);
        overviewInterestRateReferredLabel = repaymentOverviewPage.addLabelPair("accnumref2", 2, 0, 340, 160, 170, 20);
        overviewLeasingDueLabel = repaymentOverviewPage.addLabelPair("leasingamount0", 2, 0, 340, 180, 170, 20);
        overviewLeasingAccountLabel = repaymentOverviewPage.addLabelPair("accnumref3", 2, 0, 340, 200, 170, 20);
        // Page 3, used when the currencies differ; its labels match crossDevisaFieldNames entry
        // for entry.
        addPage(repaymentDetailPage = new BasePage(), "Repayment2_1");
        repaymentDetailPage.setHelpTopic("Leasing#bpRepayment2_1");
        repaymentDetailPage.addButton("back", createSlotPositions(1)[0], 9999, 60, 20, this);
        detailAccountLabel = repaymentDetailPage.addLabelPair("accnum", 2, 0, 340, 40, 170, 20);
        detailPromptLabel = repaymentDetailPage.addLabelPair("prompt", 2, 0, 340, 60, 170, 20);
        detailAmountLabel = repaymentDetailPage.addLabelPair("amount0", 2, 0, 340, 80, 170, 20);
        detailCapitalRepaymentLabel = repaymentDetailPage.addLabelPair("caprep0", 2, 0, 340, 100, 170, 20);
        detailCapitalRateDifferenceLabel = repaymentDetailPage.addLabelPair("capdiff0", 2, 0, 340, 120, 170, 20);
        detailCapitalRateCorrectionLabel = repaymentDetailPage.addLabelPair("capdiffcorr0", 2, 0, 340, 140, 170, 20);
        detailCapitalRateReferredLabel = repaymentDetailPage.addLabelPair("accnumref1", 2, 0, 340, 160, 170, 20);
        detailInterestRepaymentLabel = repaymentDetailPage.addLabelPair("raterep0", 2, 0, 340, 180, 170, 20);
        detailInterestRateCorrectionLabel = repaymentDetailPage.addLabelPair("ratediffcorr0", 2, 0, 340, 200, 170, 20);
        detailInterestRateReferredLabel = repaymentDetailPage.addLabelPair("accnumref2", 2, 0, 340, 220, 170, 20);
        detailLeasingDueLabel = repaymentDetailPage.addLabelPair("leasingamount0", 2, 0, 340, 240, 170, 20);
        detailLeasingRateDifferenceLabel = repaymentDetailPage.addLabelPair("leasingdiff0", 2, 0, 340, 260, 170, 20);
        detailLeasingAccountLabel = repaymentDetailPage.addLabelPair("accnumref3", 2, 0, 340, 280, 170, 20);
        // The five help icons start with an empty tip; tip texts are only set on the
        // cross-currency path, and their visibility follows crossDevisaVisible indexes 10, 11, 5,
        // 7 and 8, which are the labels they are attached to.
        leasingAmountHelp = repaymentDetailPage.addHelpForLabel(detailLeasingDueLabel, "");
        leasingDifferenceHelp = repaymentDetailPage.addHelpForLabel(detailLeasingRateDifferenceLabel, "");
        capitalRateCorrectionHelp = repaymentDetailPage.addHelpForLabel(detailCapitalRateCorrectionLabel, "");
        interestRepaymentHelp = repaymentDetailPage.addHelpForLabel(detailInterestRepaymentLabel, "");
        interestRateCorrectionHelp = repaymentDetailPage.addHelpForLabel(detailInterestRateCorrectionLabel, "");
        // Prepended to resource keys when the cross-currency tooltips are built.
        tooltipPrefix = "Leasing.tooltip.";
    }

    /**
     * Dispatches first by page identity, then by action string; an action not matched for its page
     * does nothing.
     */
    @Override
    public void onButtonPressed(BasePage page, String action)
    {
        if(page == leasingPage)
        {
            if(action.equals("away"))
            {
                int i = -1;
                // Requires overviewNode from an earlier getLeasingOverView response. The first
                // item whose contractId equals the displayed item wins; if none matches, the
                // labels keep their previous text.
                SimpleNode contracts[] = overviewNode.getNodeArray("items");
                SimpleNode contract = null;
                String contractId = contractChoice.getDisplayedItem();
                for(int j = 0; j < contracts.length; j++)
                    if(contractId.equals(contracts[j].getString("contractId")))
                    {
                        contract = contracts[j];
                        break;
                    }

                // If any getter or format call throws, the labels set so far keep their new text,
                // while detailButton stays as it was and transactionId is not updated, because
                // those two steps come last.
                if(contract != null)
                    try
                    {
                        transactionTypeLabel.setText(contract.getStringPath("contractType.text"));
                        contractStateLabel.setText(contract.getStringPath("status.text"));
                        devisaLabel.setText(contract.getString("currency"));
                        contractStartDateLabel.setText(dateFormat25.formatDate(contract.getDate("startDate")));
                        contractEndDateLabel.setText(dateFormat25.formatDate(contract.getDate("endDate")));
                        amountLabel.setText(amountFormat.format(contract.getDouble("amount")));
                        principalAmountLabel.setText(amountFormat.format(contract.getDouble("principalAmount")));
                        startRateLabel.setText(contract.getString("startRate"));
                        payModeLabel.setText(contract.getStringPath("payMode.text"));
                        subjectLabel.setText(contract.getStringPath("subjectType.text"));
                        subjectIdLabel.setText(contract.getString("subject"));
                        setDashIfEmpty(transactionTypeLabel);
                        setDashIfEmpty(contractStateLabel);
                        setDashIfEmpty(devisaLabel);
                        setDashIfEmpty(contractStartDateLabel);
                        setDashIfEmpty(contractEndDateLabel);
                        setDashIfEmpty(amountLabel);
                        setDashIfEmpty(principalAmountLabel);
                        setDashIfEmpty(startRateLabel);
                        setDashIfEmpty(payModeLabel);
                        setDashIfEmpty(subjectLabel);
                        setDashIfEmpty(subjectIdLabel);
                        detailButton.setEnabled(true);
                        // Kept for the detail request and copied into column 1 of every repayment
                        // row.
                        transactionId = contract.getString("transactionId");
                    }
                    catch(Exception e)
                    {
                        Debug.log("formatting", e);
                    }
                // Disabled even when no contract matched, so another choice change is needed
                // before away can run again.
                awayButton.setEnabled(false);
            } else
            if(action.equals("detail"))
            {
                // The repayment page is reset and shown before the request is sent; the response
                // handler then appends rows to repaymentTable.
                repaymentPage.resetAll();
                showNextPage();
                String contractId = contractChoice.getDisplayedItem();
                repaymentContractIdLabel.setText(contractId);
                setDashIfEmpty(repaymentContractIdLabel);
                // Parameters go into context.requestNode before doRequest2 sends the request.
                context.requestNode.add("contractId", contractId);
                context.requestNode.add("transactionId", transactionId);
                SimpleNode contracts[] = overviewNode.getNodeArray("items");
                // Cleared first so a code from an earlier contract is never reused; if no item
                // matches, it stays null and detail2 later shows no page.
                contractTypeCode = null;
                for(int k = 0; k < contracts.length; k++)
                    if(contracts[k].getString("contractId").equals(contractId))
                    {
                        contractTypeCode = contracts[k].getStringPath("contractType.code");
                        break;
                    }

                // Stays disabled until a row whose detail flag is "I" is selected.
                repaymentDetailButton.setEnabled(false);
                // The response is handled in onRequestPerformed under the same request name.
                doRequest2("getLeasingRepayment");
            } else
            if(action.equals("cancel"))
                context.mainApplet.showBaseView();
        } else
        if(page == repaymentPage)
        {
            if(action.equals("detail2"))
            {
                // Declared outside the try so the showPage call after the catch can use it; if
                // anything throws, no detail page is shown and the table stays on screen.
                boolean sameDevisa = false;
                try
                {
                    // Values come back in column order; row[9] is the index string written in
                    // onRequestPerformed, so it selects the matching entry of the response's items
                    // array.
                    Object row[] = repaymentTable.getFirstSelectedValues();
                    SimpleNode item = repaymentNodes.getNode("items", Integer.parseInt((String)row[9]));
                    // The contract type decides which groups of fields are shown
                    boolean hideLeasing = "1 2 7".indexOf(contractTypeCode) >= 0;
                    // Codes are matched as substrings of the space-separated list, so
                    // contractTypeCode must be non-null here; a null code throws, the catch below
                    // runs, and no detail page is shown. Leasing is checked first; a
                    // type in neither list hides every field.
                    boolean hideRepayment = "3 5".indexOf(contractTypeCode) >= 0;
                    // Index i of each array controls entry i of sameDevisaFieldNames or
                    // crossDevisaFieldNames, so the sizes 9 and 13 must equal those arrays'
                    // lengths.
                    boolean sameDevisaVisible[] = new boolean[9];
                    boolean crossDevisaVisible[] = new boolean[13];
                    for(int i = 0; i < sameDevisaVisible.length; i++)
                        sameDevisaVisible[i] = true;

                    for(int i = 0; i < crossDevisaVisible.length; i++)
                        crossDevisaVisible[i] = true;

                    // Example: code "2" hides leasingamount0 and accnumref3 on page 2 and
                    // leasingamount0, leasingdiff0 and accnumref3 on page 3. Code "5" hides
                    // amount0 through accnumref2 on both pages, which covers indexes 2 to 6 on
                    // page 2 and 2 to 9 on page 3.
                    if(hideLeasing)
                    {
                        sameDevisaVisible[7] = false;
                        sameDevisaVisible[8] = false;
                        crossDevisaVisible[10] = false;
                        crossDevisaVisible[11] = false;
                        crossDevisaVisible[12] = false;
                    } else
                    if(hideRepayment)
                    {
                        for(int i = 2; i <= 6; i++)
                            sameDevisaVisible[i] = false;

                        for(int i = 2; i <= 9; i++)
                            crossDevisaVisible[i] = false;

                    } else
                    {
                        for(int i = 0; i < sameDevisaVisible.length; i++)
                            sameDevisaVisible[i] = false;

                        for(int i = 0; i < crossDevisaVisible.length; i++)
                            crossDevisaVisible[i] = false;

                    }
                    // Calculation and account currency equal: simple page, otherwise the page with rate differences
                    sameDevisa = ((String)row[6]).equals((String)row[7]);
                    // Index 2 is repaymentOverviewPage and 3 is repaymentDetailPage, following the
                    // addPage order in init.
                    BasePage targetPage = (BasePage)pages.elementAt(sameDevisa ? 2 : 3);
                    if(sameDevisa)
                    {
                        // Each field is looked up twice, by its name and by its name plus
                        // ".label", and both components get the same visibility.
                        for(int i = 0; i < sameDevisaFieldNames.length; i++)
                        {
                            ((ILabel)targetPage.components.get(sameDevisaFieldNames[i])).setVisible(sameDevisaVisible[i]);
                            ((ILabel)targetPage.components.get(sameDevisaFieldNames[i] + ".label")).setVisible(sameDevisaVisible[i]);
                        }

                    } else
                    {
                        for(int i = 0; i < crossDevisaFieldNames.length; i++)
                        {
                            ((ILabel)targetPage.components.get(crossDevisaFieldNames[i])).setVisible(crossDevisaVisible[i]);
                            ((ILabel)targetPage.components.get(crossDevisaFieldNames[i] + ".label")).setVisible(crossDevisaVisible[i]);
                        }

                    }
                    // These icons live on page 3 but are set on both paths, so they always follow
                    // the cross-currency flags.
                    leasingAmountHelp.setVisible(crossDevisaVisible[10]);
                    leasingDifferenceHelp.setVisible(crossDevisaVisible[11]);
                    capitalRateCorrectionHelp.setVisible(crossDevisaVisible[5]);
                    interestRepaymentHelp.setVisible(crossDevisaVisible[7]);
                    interestRateCorrectionHelp.setVisible(crossDevisaVisible[8]);
                    Debug.log("DEEEEEEEEEEEEEEETTTTTTTTAAAAAAAAAAAAAAIILLLLLLLLLLLLL2222222 " + sameDevisa);
                    if(sameDevisa)
                    {
                        // Falls back to totalingAccount when account is empty, the same rule used
                        // for table column 0.
                        overviewAccountLabel.setText(item.getString(item.isEmpty("account") ? "totalingAccount" : "account"));
                        java.util.Date date = item.getDate("prompt");
                        // A missing prompt date gives empty text, which the dash step below then
                        // handles.
                        overviewPromptLabel.setText(date == null ? "" : dateFormat25.formatDate(date));
                        Debug.log("DEEEEEEEEE " + formatAmount(item, "accountAmount", ""));
                        // Amounts on the same-currency page get no currency suffix; an empty key
                        // gives "" through formatAmount.
                        overviewAmountLabel.setText(formatAmount(item, "accountAmount", ""));
                        Debug.log("DEEEEEEEEE " + formatAmount(item, "capitalRepaymentAccount", ""));
                        overviewCapitalRepaymentLabel.setText(formatAmount(item, "capitalRepaymentAccount", ""));
                        Debug.log("DEEEEEEEEE " + item.getString("capitalRateDifferenceReferredAccount"));
                        overviewCapitalRateReferredLabel.setText(item.getString("capitalRateDifferenceReferredAccount"));
                        Debug.log("DEEEEEEEEE " + formatAmount(item, "interestRepaymentAccount", ""));
                        overviewInterestRepaymentLabel.setText(formatAmount(item, "interestRepaymentAccount", ""));
                        Debug.log("DEEEEEEEEE " + item.getString("interestRateDifferenceReferredAccount"));
                        overviewInterestRateReferredLabel.setText(item.getString("interestRateDifferenceReferredAccount"));
                        Debug.log("DEEEEEEEEE " + formatAmount(item, "leasingAccDue", ""));
                        overviewLeasingDueLabel.setText(formatAmount(item, "leasingAccDue", ""));
                        Debug.log("DEEEEEEEEE " + (repaymentNodes.isEmpty("leasingAccount") ? "" : repaymentNodes.getString("leasingAccount")));
                        // leasingAccount is read from the response root, not from the item.
                        overviewLeasingAccountLabel.setText(repaymentNodes.isEmpty("leasingAccount") ? "" : repaymentNodes.getString("leasingAccount"));
                        setDashIfEmpty(overviewAccountLabel);
                        setDashIfEmpty(overviewPromptLabel);
                        setDashIfEmpty(overviewAmountLabel);
                        setDashIfEmpty(overviewCapitalRepaymentLabel);
                        setDashIfEmpty(overviewCapitalRateReferredLabel);
                        setDashIfEmpty(overviewInterestRepaymentLabel);
                        setDashIfEmpty(overviewInterestRateReferredLabel);
                        setDashIfEmpty(overviewLeasingDueLabel);
                        setDashIfEmpty(overviewLeasingAccountLabel);
                    } else
                    {
                        detailAccountLabel.setText(item.getString(item.isEmpty("account") ? "totalingAccount" : "account"));
                        java.util.Date date = item.getDate("prompt");
                        detailPromptLabel.setText(date == null ? "" : dateFormat25.formatDate(date));
                        // accountCurrency comes from the item and devisaCalc from the response
                        // root; for example "CHF" and "EUR" give the pair "CHF / EUR", and each
                        // amount below gets the suffix " CHF".
                        String accountCurrency = item.getString("accountCurrency");
                        String calcCurrency = repaymentNodes.getString("devisaCalc");
                        String currencyPair = accountCurrency + " / " + calcCurrency;
                        detailAmountLabel.setText(formatAmount(item, "accountAmount", " " + accountCurrency));
                        detailCapitalRepaymentLabel.setText(formatAmount(item, "capitalRepaymentAccount", " " + accountCurrency));
                        detailCapitalRateDifferenceLabel.setText(formatAmount(item, "capitalRateDifference", " " + accountCurrency));
                        detailCapitalRateCorrectionLabel.setText(formatAmount(item, "capitalRateDifferenceCorrectionAccount", " " + accountCurrency));
                        // The tip is the resource text, a newline, then a formula built from raw
                        // item strings; with values "100", "1.1" and "1.05" it ends "100 EUR * (
                        // 1.1 CHF / EUR - 1.05 CHF / EUR ) ". These values are not passed through
                        // amountFormat.
                        String capitalCorrectionTip = resources.getString(tooltipPrefix + "detcapdiffcorr") + "\n" + item.getString("capitalRateDifferenceCorrectionRepayment") + " " + calcCurrency + " * ( " + item.getString("referredAccountSettlementRate") + " " + currencyPair + " - " + item.getString("referredAccountInvoicingRate") + " " + currencyPair + " ) ";
                        detailCapitalRateReferredLabel.setText(item.getString("capitalRateDifferenceReferredAccount"));
                        detailInterestRepaymentLabel.setText(formatAmount(item, "interestRepaymentAccount", " " + accountCurrency));
                        String interestRepaymentTip = resources.getString(tooltipPrefix + "detraterep") + "\n" + item.getString("interestRepaymentDevisa") + " " + calcCurrency + " * " + item.getString("interestRepaymentRate") + " " + currencyPair;
                        detailInterestRateCorrectionLabel.setText(formatAmount(item, "interestRateDifferneceCorrectionAccount", " " + accountCurrency));
                        String interestCorrectionTip = resources.getString(tooltipPrefix + "detratediffcorr") + "\n" + item.getString("interestRateDifferenceCorrectionReferredInterestRepayment") + " " + calcCurrency + " * ( " + item.getString("referedAccountSettlementRate") + " " + currencyPair + " - " + item.getString("referedAccountInvoicingRate") + " " + currencyPair + " ) ";
                        detailInterestRateReferredLabel.setText(item.getString("interestRateDifferenceReferredAccount"));
                        detailLeasingDueLabel.setText(formatAmount(item, "leasingAccDue", " " + accountCurrency));
                        String leasingAmountTip = resources.getString(tooltipPrefix + "detleasingamount") + "\n" + item.getString("leasingCalcDue") + " " + calcCurrency + " * " + item.getString("leasingRate") + " " + currencyPair;
                        detailLeasingRateDifferenceLabel.setText(formatAmount(item, "leasingRateDifference", " " + accountCurrency));
                        String leasingDifferenceTip = resources.getString(tooltipPrefix + "detleasingdiff") + "\n" + item.getString("leasingRateCorrection") + " " + calcCurrency + " * ( " + item.getString("leasingEndRate") + " " + currencyPair + " - " + item.getString("leasingStartRate") + " " + currencyPair + " ) ";
                        detailLeasingAccountLabel.setText(repaymentNodes.isEmpty("leasingAccount") ? "" : repaymentNodes.getString("leasingAccount"));
                        // Tips are assigned only here, after all five strings have been built.
                        capitalRateCorrectionHelp.setTipText(capitalCorrectionTip);
                        interestRepaymentHelp.setTipText(interestRepaymentTip);
                        interestRateCorrectionHelp.setTipText(interestCorrectionTip);
                        leasingAmountHelp.setTipText(leasingAmountTip);
                        leasingDifferenceHelp.setTipText(leasingDifferenceTip);
                        setDashIfEmpty(detailAccountLabel);
                        setDashIfEmpty(detailPromptLabel);
                        setDashIfEmpty(detailAmountLabel);
                        setDashIfEmpty(detailCapitalRepaymentLabel);
                        setDashIfEmpty(detailCapitalRateDifferenceLabel);
                        setDashIfEmpty(detailCapitalRateCorrectionLabel);
                        setDashIfEmpty(detailCapitalRateReferredLabel);
                        setDashIfEmpty(detailInterestRepaymentLabel);
                        setDashIfEmpty(detailInterestRateCorrectionLabel);
                        setDashIfEmpty(detailInterestRateReferredLabel);
                        setDashIfEmpty(detailLeasingDueLabel);
                        setDashIfEmpty(detailLeasingRateDifferenceLabel);
                        setDashIfEmpty(detailLeasingAccountLabel);
                    }
                }
                catch(Exception e)
                {
                    // The return skips showPage, so the repayment list stays on screen after any
                    // failure in building the detail.
                    Debug.error("exception in buttonPressed(bpRepayment1/deatil2)");
                    e.printStackTrace();
                    return;
                }
                // Shows page 2 when the currencies match and page 3 when they differ, the same
                // choice used for the visibility loops above.
                showPage(sameDevisa ? 2 : 3);
            } else
            if(action.equals("repay"))
                showPage(3);
            else
            if(action.equals("back"))
                showPage(0);
        } else
        if((page == repaymentOverviewPage || page == repaymentDetailPage) && action.equals("back"))
            showPage(1);
    }

    /**
     * Returns "" with no suffix when the key is empty, so an empty value still becomes a dash;
     * otherwise it returns the amountFormat output followed by suffix, for example the formatted
     * number plus " CHF".
     */
    private String formatAmount(SimpleNode node, String key, String suffix)
    {
        return node.isEmpty(key) ? "" : amountFormat.format(node.getDouble(key)) + suffix;
    }

    /**
     * Enables detail2 only when column 5 (detailFlag) of the first selected row equals "I"; any
     * other flag disables it. Selections in other tables are ignored.
     */
    @Override
    public void onTableRowSelected(BasePage page, ITable table, int index)
    {
        if(table == repaymentTable)
            if(((String)table.getFirstSelectedValues()[5]).equals("I"))
                repaymentDetailButton.setEnabled(true);
            else
                repaymentDetailButton.setEnabled(false);
    }

    /**
     * A null item or one different from lastContractId disables detail, so repayments cannot be
     * requested for a contract whose fields are not shown. away is enabled in every case.
     */
    @Override
    public void onChoiceChanged(BasePage page, String item)
    {
        Debug.log("choice modified : " + item);
        if(contractChoice.getDisplayedItem() == null || !contractChoice.getDisplayedItem().equals(lastContractId))
        {
            awayButton.setEnabled(true);
            detailButton.setEnabled(false);
            lastContractId = contractChoice.getDisplayedItem();
        }
        awayButton.setEnabled(true);
    }

    /**
     * context.response holds the reply for the request named by the argument.
     */
    @Override
    public void onRequestPerformed(String request)
    {
        if(request.equals("getLeasingOverView"))
        {
            overviewNode = context.response;
            Debug.log("snTempOverview=" + overviewNode);
            // Fills the page fields from the response, including the contract choice's items.
            leasingPage.fieldsFromNode(overviewNode);
            // No contracts shows the no-result dialog; exactly one is displayed at once by running
            // the away action; with more, the user picks from the choice.
            if(contractChoice.getItemCount() == 0)
                showNoResultDialog();
            else
            if(contractChoice.getItemCount() == 1)
                onButtonPressed(leasingPage, "away");
        } else
        if(request.equals("getLeasingRepayment"))
        {
            repaymentNodes = context.response;
            SimpleNode items[] = repaymentNodes.getNodeArray("items");
            // A missing items array adds no rows, which leads to the no-result dialog below.
            for(int i = 0; items != null && i < items.length; i++)
            {
                String row[] = new String[10];
                row[0] = items[i].getString(items[i].isEmpty("account") ? "totalingAccount" : "account");
                row[1] = transactionId;
                // Unlike formatAmount, this formats accountAmount without checking for an empty
                // value.
                row[2] = amountFormat.format(items[i].getDouble("accountAmount"));
                // A date error is logged per row; row[3] stays null and the row is still added.
                try
                {
                    row[3] = dateFormat25.formatDate(items[i].getDate("prompt"));
                }
                catch(ParseException e)
                {
                    Debug.error("parseException:" + e);
                }
                row[4] = items[i].getNode("repaymentStatus").getString("text");
                row[5] = items[i].getString("detailFlag");
                row[6] = repaymentNodes.getString("devisaCalc");
                row[7] = items[i].getString("accountCurrency");
                // Comment is empty when detailsEnabled is true, and also empty when account is
                // empty; otherwise it is the item's comment.
                row[8] = items[i].getBoolean("detailsEnabled") ? "" : items[i].isEmpty("account") ? "" : items[i].getString("comment");
                // Index into the response items, read back when showing the details
                row[9] = "" + i;
                repaymentTable.addRow((Object[])row);
            }

            // Rows are sorted by the prompt column, index 3.
            if(repaymentTable.getRowCount() == 0)
                showNoResultDialog();
            else
                repaymentTable.sortByColumn(3, -1);
        }
    }

    /**
     * Clears the contract page and its buttons, then sends getLeasingOverView, whose reply refills
     * the choice through onRequestPerformed.
     */
    @Override
    public void resetFonts()
    {
        // An empty string means the next choice event compares against "" and so counts as a
        // change.
        lastContractId = "";
        leasingPage.resetAll();
        super.resetFonts();
        detailButton.setEnabled(false);
        awayButton.setEnabled(false);
        repaymentDetailButton.setEnabled(false);
        setErrorPageVisible(false);
        transactionTypeLabel.setText("");
        contractStateLabel.setText("");
        devisaLabel.setText("");
        contractStartDateLabel.setText("");
        contractEndDateLabel.setText("");
        amountLabel.setText("");
        principalAmountLabel.setText("");
        startRateLabel.setText("");
        payModeLabel.setText("");
        subjectLabel.setText("");
        subjectIdLabel.setText("");
        doRequest2("getLeasingOverView");
    }

    /**
     * The contract last seen by onChoiceChanged, used to tell whether a choice event really
     * changed the contract.
     */
    private String lastContractId;
    /**
     * Set by the detail action from the overview item's contractType.code and read by detail2 to
     * choose which field groups to hide.
     */
    private String contractTypeCode;
    BasePage leasingPage;
    BasePage repaymentPage;
    BasePage repaymentOverviewPage;
    BasePage repaymentDetailPage;
    ITable repaymentTable;
    ILabel repaymentContractIdLabel;
    ILabel transactionTypeLabel;
    ILabel contractStateLabel;
    ILabel devisaLabel;
    ILabel contractStartDateLabel;
    ILabel contractEndDateLabel;
    ILabel amountLabel;
    ILabel principalAmountLabel;
    ILabel startRateLabel;
    ILabel payModeLabel;
    ILabel subjectLabel;
    ILabel subjectIdLabel;
    ILabel overviewAccountLabel;
    ILabel overviewPromptLabel;
    ILabel overviewAmountLabel;
    ILabel overviewCapitalRepaymentLabel;
    ILabel overviewCapitalRateReferredLabel;
    ILabel overviewInterestRepaymentLabel;
    ILabel overviewInterestRateReferredLabel;
    ILabel overviewLeasingDueLabel;
    ILabel overviewLeasingAccountLabel;
    ILabel detailAccountLabel;
    ILabel detailPromptLabel;
    ILabel detailAmountLabel;
    ILabel detailCapitalRepaymentLabel;
    ILabel detailCapitalRateDifferenceLabel;
    ILabel detailCapitalRateCorrectionLabel;
    ILabel detailCapitalRateReferredLabel;
    ILabel detailInterestRepaymentLabel;
    ILabel detailInterestRateCorrectionLabel;
    ILabel detailInterestRateReferredLabel;
    ILabel detailLeasingDueLabel;
    ILabel detailLeasingRateDifferenceLabel;
    ILabel detailLeasingAccountLabel;
    IChoice contractChoice;
    IBitmapButton detailButton;
    IBitmapButton awayButton;
    IBitmapButton repaymentDetailButton;
    /**
     * Reply to getLeasingOverView; read by both the away and detail actions.
     */
    SimpleNode overviewNode;
    /**
     * Reply to getLeasingRepayment; its items array is indexed by table column 9, and its root
     * holds devisaCalc and leasingAccount.
     */
    SimpleNode repaymentNodes;
    String tooltipPrefix;
    /**
     * Set by the away action and sent with the repayment request.
     */
    private String transactionId;
    Help leasingAmountHelp;
    Help leasingDifferenceHelp;
    Help capitalRateCorrectionHelp;
    Help interestRepaymentHelp;
    Help interestRateCorrectionHelp;
    private IDateFormat dateFormat25;
    private IDateFormat dateParser;
    private DecimalFormat amountFormat;
    private DecimalFormat amountParser;
    /**
     * Order must match the labels on page 2 and the indexes of sameDevisaVisible.
     */
    private String sameDevisaFieldNames[] = {
        "accnum", "prompt", "amount0", "caprep0", "accnumref1", "raterep0", "accnumref2", "leasingamount0", "accnumref3"
    };
    /**
     * Order must match the labels on page 3 and the indexes of crossDevisaVisible, including 5, 7,
     * 8, 10 and 11 used for the help icons.
     */
    private String crossDevisaFieldNames[] = {
        "accnum", "prompt", "amount0", "caprep0", "capdiff0", "capdiffcorr0", "accnumref1", "raterep0", "ratediffcorr0", "accnumref2", 
        "leasingamount0", "leasingdiff0", "accnumref3"
    };

}

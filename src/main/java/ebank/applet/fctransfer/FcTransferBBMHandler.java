/*
 * Extends the HU transfer handler with an exchange rate mode. It swaps in mode-aware second input,
 * summary and answer pages, fills and validates the extra choice, and carries the mode through the
 * transfer node and the result labels. Most overrides call the parent first and then add the mode
 * step, so the parent's flow is kept.
 */
package ebank.applet.fctransfer;

import com.melsarel.simplenode.SimpleNode;

import ebank.applet.BasePage;
import ebank.applet.FcTransfer;
import ebank.tools.Debug;

public class FcTransferBBMHandler extends FcTransferBBLHandler
{
    public FcTransferBBMHandler(FcTransfer fcTransfer)
    {
        super(fcTransfer);
    }

    @Override
    public void activate()
    {
        // Repeats the parent's activation instead of calling it, so the page fields hold the BBM
        // classes that getBbmInput2Page and the casts in processSubmit and processSubmitArray rely
        // on.
        Debug.log("FcTransferBBMHandler init");
        setActive(true);
        setCode("bbm");
        goToLastPage();

        input2Page = new FcTransferBBMInput2Page(this);
        getFunction().addPage(input2Page, "Input2");
        getFunction().addPage(input2ViewPage = new FcTransferViewPage(getFcTransfer(), input2Page), getPageViewName(input2Page));
        FcTransferFunctionPage.layoutButtons(getFunction(), input2ViewPage);
        // The third input page is the same class the parent uses.
        input3Page = new FcTransferBBLInput3Page(this);
        getFunction().addPage(input3Page, "Input3");
        getFunction().addPage(input3ViewPage = new FcTransferViewPage(getFcTransfer(), input3Page), getPageViewName(input3Page));
        FcTransferFunctionPage.layoutButtons(getFunction(), input3ViewPage);
        input3ViewPage.sendButton.setEnabled(false);
        summaryPage = new FcTransferBBMSummaryPage(this);
        getFunction().addPage(summaryPage, "Summary");
        answerPage = new FcTransferBBMAnswerPage(this);
        getFunction().addPage(answerPage, "Answer");
        setPageNumber(5);
        setCurrentPage(6);

        functionPages.addElement(input2Page);
        functionPages.addElement(input3Page);
    }

    @Override
    public void refresh()
    {
        Debug.log("FcTransferBBMHandler setDefaultValues");
        super.refresh();
        // After the parent defaults, the mode choice is set to the single-space value.
        getBbmInput2Page().exchangeRateModeChoice.selectByValue(" ");
    }

    @Override
    public void showSignButtons()
    {
        super.showSignButtons();
    }

    @Override
    public void setEditMode(boolean editMode)
    {
        super.setEditMode(editMode);
    }

    @Override
    public void handleRequest(String request)
    {
        Debug.log("FcTransferBBMHandler handleRequest : " + request);
        super.handleRequest(request);
        // Mode choices are filled after the parent's dictionary handling.
        if (request.equals("getDictionaryData"))
        {
            getCommonHandler().fillExchangeRateModes(getBbmInput2Page().exchangeRateModeChoice);
        }
    }

    @Override
    public boolean checkFields(BasePage page)
    {
        Debug.log("FcTransferBBMHandler checkFields");
        if (!super.checkFields(page))
        {
            return false;
        }
        // Runs only when the parent's checks pass; on the second page it also requires
        // checkChoiceSelected on currency and mode.
        if (page == getBbmInput2Page())
        {
            if (!getCommonHandler().checkChoiceSelected(input2Page.currencyChoice, getBbmInput2Page().exchangeRateModeChoice))
            {
                return false;
            }
            else
            {
                return true;
            }
        }
        else
        {
            return true;
        }
    }

    @Override
    public void handleButton(BasePage page, String buttonName)
    {
        Debug.log("FcTransferBBMHandler buttonPressed : " + buttonName);
        super.handleButton(page, buttonName);
    }

    @Override
    public void handleChoice(BasePage page, String component)
    {
        Debug.log("FcTransferBBMHandler choiceModified : " + component);
        super.handleChoice(page, component);
        // A currency change updates the mode choice; the parent's accnum branch reaches this
        // through handleChoice(input2Page, "currency").
        if (page == input2Page)
        {
            if (component.equals("currency"))
            {
                getCommonHandler().updateExchangeRateMode(input2Page.currencyChoice, getBbmInput2Page().exchangeRateModeChoice);
            }
        }
    }

    @Override
    public void handleCheckbox(BasePage page, String checkbox)
    {
        Debug.log("FcTransferBBMHandler checkboxModified");
        super.handleCheckbox(page, checkbox);
    }

    @Override
    public void loadFromNode(SimpleNode transactionNode)
    {
        super.loadFromNode(transactionNode);
        // Adds the mode to the single transfer the parent stored under transfers, so the parent
        // must run first.
        transactionNode.getNodeArray("transfers")[0].set("exchangeRateMode", getBbmInput2Page().exchangeRateModeChoice.getDisplayedItem());
    }

    @Override
    public void checkNode(SimpleNode transactionNode)
    {
        super.checkNode(transactionNode);
        SimpleNode transfer = transactionNode.getNodePath("transactionRequest.transfers");
        // Reads the mode from the same path the parent restores from.
        getBbmInput2Page().exchangeRateModeChoice.selectByValue(transfer.getString("exchangeRateMode"));
    }

    @Override
    public void processSubmit(SimpleNode serviceRequest, SimpleNode[] executions)
    {
        super.processSubmit(serviceRequest, executions);
        // The cast holds because activate created an FcTransferBBMSummaryPage.
        FcTransferBBMSummaryPage page = (FcTransferBBMSummaryPage) summaryPage;
        getFcTransfer().setExchangeRateModeLabel(page.exchangeRateModeLabel, getCommonHandler().getTestTransfer(), getCommonHandler().getResponseTransfer());
    }

    @Override
    public void processSubmitArray(SimpleNode executionNode, SimpleNode[] transfersNodes)
    {
        super.processSubmitArray(executionNode, transfersNodes);
        // The request transfer and the transaction transfer are both picked with getPageCount()
        // and together set the mode label.
        SimpleNode broker = getCommonHandler().getRequestTransfer(executionNode, getPageCount());
        SimpleNode transfer = getCommonHandler().getTransactionTransfer(executionNode, getPageCount());
        FcTransferBBMAnswerPage page = (FcTransferBBMAnswerPage) answerPage;
        getFcTransfer().setExchangeRateModeLabel(page.exchangeRateModeLabel, broker, transfer);
    }

    public FcTransferBBMInput2Page getBbmInput2Page()
    {
        return (FcTransferBBMInput2Page) input2Page;
    }

}

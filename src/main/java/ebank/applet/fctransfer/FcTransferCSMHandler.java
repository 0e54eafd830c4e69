/*
 * Handler for the "csm" transfer variant, which builds on the CSL handler and adds an
 * exchange-rate mode. activate builds the page chain: Input2 and its view page, Input3 and its
 * view page, then Summary and Answer. It uses the CSM pages for Input2, Summary and Answer.
 * handleRequest fills the mode choice on dictionary data, and handleChoice updates the mode when
 * the currency changes. checkFields requires a mode once a currency is chosen, and checkNode
 * restores the mode from a loaded request. processSubmit and processSubmitArray write the mode
 * onto the summary and answer labels. getCsmInputPage casts input2Page, so it is only usable after
 * activate.
 */
package ebank.applet.fctransfer;

import com.melsarel.simplenode.SimpleNode;

import ebank.applet.BasePage;
import ebank.applet.FcTransfer;
import ebank.tools.Debug;

public class FcTransferCSMHandler
    extends FcTransferCSLHandler
{
    public FcTransferCSMHandler( FcTransfer fc )
    {
        super( fc );
    }


    @Override
    public void activate()
    {
        Debug.log("FcTransferCSMHandler init");
        setActive( true );

        setCode( "csm" );

        goToLastPage();
        // input2Page must be the CSM subclass, because getCsmInputPage and the checks below cast
        // it to that type.
        input2Page  = new FcTransferCSMInput2Page( this );
        getFunction().addPage( input2Page, "Input2" );
        getFunction().addPage(
            view2Page = new FcTransferViewPage( getFcTransfer(), input2Page ),
            getPageViewName( input2Page ));
        FcTransferFunctionPage.layoutButtons( getFunction(), view2Page );

        input3Page  = new FcTransferCSLInput3Page( this );
        getFunction().addPage( input3Page, "Input3" );
        getFunction().addPage(
            view3Page = new FcTransferViewPage( getFcTransfer(), input3Page ),
            getPageViewName( input3Page ));
        FcTransferFunctionPage.layoutButtons( getFunction(), view3Page );

        // The send button on the Input3 view page starts disabled.
        view3Page.sendButton.setEnabled( false );

        // The summary and answer pages are created as CSM subclasses. processSubmit and
        // processSubmitArray later cast them to those types to reach exchangeRateModeLabel.
        getFunction().addPage( summaryPage = new FcTransferCSMSummaryPage( this ), "Summary" );
        getFunction().addPage( answerPage  = new FcTransferCSMAnswerPage( this ), "Answer" );
        setPageNumber( 5 );
        setCurrentPage( 6 );

        // Only the two input pages are added to functionPages. The view, summary and answer pages
        // are not.
        functionPages.addElement( input2Page );
        functionPages.addElement( input3Page );
    }


    @Override
    public void refresh()
    {
        Debug.log("FcTransferBKMHandler setDefaultValues");
        super.refresh();
        // After the parent resets its defaults, the mode choice is reset by selecting the
        // single-space value.
        getCsmInputPage().exchangeRateModeChoice.selectByValue( " " );
    }


    @Override
    public void showSignFlags()
    {
        super.showSignFlags();
    }


    @Override
    public void setEditMode( boolean editMode )
    {
        super.setEditMode( editMode );
    }


    @Override
    public void handleRequest( String rsn )
    {
        Debug.log("FcTransferCSMHandler handleRequest : " + rsn);
        super.handleRequest( rsn );

        if ( rsn.equals( "getDictionaryData" )) {
            // The mode list is filled only for "getDictionaryData", and only after the parent has
            // handled the same request.
            getCommonHandler().fillExchangeRateModes( getCsmInputPage().exchangeRateModeChoice );
        }
    }

    //==================================================

    @Override
    public boolean checkFields( BasePage pg )
    {
        Debug.log("FcTransferCSMHandler checkFields");
        // The parent's checks run first, and any failure there ends validation before the mode
        // check.
        if( !super.checkFields( pg )) {
            return( false );
        }

        if ( pg == getCsmInputPage()) {
            // The extra check applies only when validating the CSM input page. It passes the
            // currency and mode choices together to checkChoiceSelected.
            if ( ! getCommonHandler().checkChoiceSelected( input2Page.currencyChoice, getCsmInputPage().exchangeRateModeChoice )) {
                return( false );
            }
            return( true );
        }
        return( true );
    }


    @Override
    public void handleButton( BasePage pg, String bid )
    {
        Debug.log("FcTransferCSMHandler buttonPressed : " + bid);
        super.handleButton( pg, bid );
    }


    @Override
    public void handleChoice( BasePage pg, String cid )
    {
        Debug.log("FcTransferCSMHandler choiceModified : " + cid);
        super.handleChoice( pg, cid );

        // Only a change of the "currency" choice on Input2 triggers this. updateExchangeRateMode
        // then adjusts the mode choice to the newly selected currency.
        if (( pg == input2Page ) && ( cid.equals( "currency" ))) {
            getCommonHandler().updateExchangeRateMode( input2Page.currencyChoice, getCsmInputPage().exchangeRateModeChoice );
        }
    }


    @Override
    public void handleCheckbox( BasePage pg, String cid )
    {
        Debug.log("FcTransferCSMHandler checkboxModified");
        super.handleCheckbox( pg, cid );
    }

    //==================================================

    @Override
    public void loadFromNode( SimpleNode n )
    {
        super.loadFromNode( n );
    }


    @Override
    public void checkNode( SimpleNode n )
    {
        super.checkNode( n );
        // The mode is read from the "transactionRequest.transfers" subnode, not from the top of
        // the request node the parent handles.
        SimpleNode sn = n.getNodePath( "transactionRequest.transfers" );
        getCsmInputPage().exchangeRateModeChoice.selectByValue( sn.getString( "exchangeRateMode" ));
    }


    @Override
    public void processSubmit( SimpleNode req, SimpleNode message[] )
    {
        super.processSubmit( req, message );
        // This cast holds because activate always installs an FcTransferCSMSummaryPage as
        // summaryPage.
        FcTransferCSMSummaryPage page = (FcTransferCSMSummaryPage)summaryPage;
        getFcTransfer().setExchangeRateModeLabel( page.exchangeRateModeLabel, getCommonHandler().getTestTransfer(), getCommonHandler().getResponseTransfer() );
    }


    @Override
    public void processSubmitArray( SimpleNode req, SimpleNode message[] )
    {
        super.processSubmitArray( req, message );
        // Both nodes are fetched with getPageCount() as the index. The request transfer supplies
        // the timestamp side and the transaction transfer supplies the CSM data for the label.
        SimpleNode timestampNode = getCommonHandler().getRequestTransfer( req, getPageCount() );
        SimpleNode csmNode = getCommonHandler().getTransactionTransfer( req, getPageCount() );
        FcTransferCSMAnswerPage page = (FcTransferCSMAnswerPage)answerPage;
        getFcTransfer().setExchangeRateModeLabel( page.exchangeRateModeLabel, timestampNode, csmNode );
    }

    //==================================================

    public FcTransferCSMInput2Page getCsmInputPage()
    {
        // This is valid only after activate has stored an FcTransferCSMInput2Page in input2Page.
        return (FcTransferCSMInput2Page)input2Page;
    }

}

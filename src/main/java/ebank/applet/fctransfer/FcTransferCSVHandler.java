/*
 * Handler for the "csv" transfer variant. It builds the same six-page chain as the CSM handler,
 * but with the plain CSL Input2, Summary and Answer pages and a CSV Input3 page, so there is no
 * exchange-rate mode. Most overrides log and then delegate to the CSL handler. The behavior that
 * differs is in getExecutionDate and buildMessage. getExecutionDate computes the date from the
 * account, beneficiary country, currency and transfer date. buildMessage returns the transfer's
 * status mode text.
 */
package ebank.applet.fctransfer;

import com.melsarel.simplenode.SimpleNode;

import ebank.applet.BasePage;
import ebank.applet.FcTransfer;
import ebank.tools.Debug;

public class FcTransferCSVHandler
    extends FcTransferCSLHandler
{


    public FcTransferCSVHandler( FcTransfer fc )
    {
        super( fc );
    }


    @Override
    public void activate()
    {
        Debug.log("FcTransferCSVHandler init");
        setActive( true );

        setCode( "csv" );

        goToLastPage();
        // The plain CSL page is used here. getExecutionDate reads its beneficiaryCountryChoice and
        // currencyChoice, so activate must have run before any date is requested.
        input2Page  = new FcTransferCSLInput2Page( this );
        getFunction().addPage( input2Page, "Input2" );
        getFunction().addPage(
            view2Page = new FcTransferViewPage( getFcTransfer(), input2Page ),
            getPageViewName( input2Page ));
        FcTransferFunctionPage.layoutButtons( getFunction(), view2Page );

        input3Page  = new FcTransferCSVInput3Page( this );
        getFunction().addPage( input3Page, "Input3" );
        getFunction().addPage(
            view3Page = new FcTransferViewPage( getFcTransfer(), input3Page ),
            getPageViewName( input3Page ));
        FcTransferFunctionPage.layoutButtons( getFunction(), view3Page );

        // As in the CSM handler, the Input3 view page's send button starts disabled.
        view3Page.sendButton.setEnabled( false );

        getFunction().addPage( summaryPage = new FcTransferCSLSummaryPage( this ), "Summary" );
        getFunction().addPage( answerPage  = new FcTransferCSLAnswerPage( this ), "Answer" );
        setPageNumber( 5 );
        setCurrentPage( 6 );

        // Only the two input pages are registered in functionPages.
        functionPages.addElement( input2Page );
        functionPages.addElement( input3Page );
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
        Debug.log("FcTransferCSVHandler handleRequest : " + rsn);
        super.handleRequest( rsn );
    }

    //==================================================

    @Override
    public void handleButton( BasePage pg, String bid )
    {
        Debug.log("FcTransferCSVHandler buttonPressed : " + bid);
        super.handleButton( pg, bid );
    }


    @Override
    public void handleChoice( BasePage pg, String cid )
    {
        Debug.log("FcTransferCSVHandler choiceModified : " + cid);
        super.handleChoice( pg, cid );
    }


    @Override
    public void handleCheckbox( BasePage pg, String cid )
    {
        Debug.log("FcTransferCSVHandler checkboxModified");
        super.handleCheckbox( pg, cid );
    }

    //==================================================

    @Override
    public String getExecutionDate()
    {
        Debug.log("FcTransferCSVHandler getExecutionDate");
        // getNoneCodes receives the account currency and type from the common handler, plus the
        // displayed beneficiary country and transfer currency from Input2, the transfer date and
        // the logic version. Only the first element of the returned array is used as the date.
        String[] ret = FcTransferBL.getNoneCodes(
            1,
            getCommonHandler().getAccountCurrency(),
            input2Page.beneficiaryCountryChoice.getDisplayedItem(),
            getCommonHandler().getAccountType(),
            input2Page.currencyChoice.getDisplayedItem(),
            getTransferDate(),
            getFcTransfer().getLogicVersion());
        return ret[0];
    }


    @Override
    public String buildMessage( SimpleNode n )
    {
        Debug.log("FcTransferCSVHandler getTransferStatus");
        // The message is whatever getStatusMode derives from the node. The parent's message
        // building is not called.
        return( FcTransferCommonUtil.getStatusMode( n ));
    }


    @Override
    public void loadFromNode( SimpleNode n )
    {
        super.loadFromNode( n );
    }


    @Override
    public void checkNode( SimpleNode n )
    {
        super.checkNode( n );
    }

    //==================================================

}

/*
 * Base answer page shown after a transfer is sent. onShow places two image panels at the same
 * spot, a subtitle, a reason-for-failure label and a half-scale footer, then three status label
 * pairs at y 70, 100 and 130. It adds two button sets in the same row: a visible two-slot pair
 * (ok, printsave) and a hidden three-slot set (ok, print, delete). The cross and pipe panels, the
 * failure label and the hidden buttons all start invisible, and their fields are public so other
 * code can switch them on. setButtonListeners wires only the delete button.
 */
package ebank.applet.fctransfer;

import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ImgPanel;

import ebank.applet.BaseTransactionFunction;

import java.awt.event.ActionListener;

public class FcTransferCommonAnswerPage
    extends FcTransferFunctionPage
{
    public ImgPanel crossPanel;
    public ImgPanel pipePanel;
    public ILabel subtitleLabel;
    public ILabel reasonForFailureLabel;
    public ILabel footerLabel;
    public IBitmapButton printSaveButton;
    public IBitmapButton okButton;
    public IBitmapButton printButton;
    public IBitmapButton deleteButton;
    public IBitmapButton okButtonThree;

    ILabel itemStatusLabel;
    ILabel identifierLabel;
    ILabel backendTimestampLabel;
    ILabel amountLabel;
    ILabel currencyLabel;
    ILabel beneficiaryNameLabel;
    ILabel beneficiaryAddressLabel;
    ILabel beneficiaryCountryLabel;
    ILabel exchangeRateLabel;
    ILabel executionDateLabel;
    ILabel accountLabel;
    ILabel referenceLabel;
    ILabel noteLabel;
    ILabel chargeAccountLabel;
    ILabel paymentTypeLabel;
    ILabel estimatedDebitedLabel;
    ILabel estimatedTransferredLabel;


    public FcTransferCommonAnswerPage( FcTransferFunctionHandler hndl )
    {
        super( hndl );
    }


    @Override
    public void onShow()
    {
        pageIndex2 = 10;
        // The cross and pipe panels share one position and size, and both start hidden.
        crossPanel = addCross( 470, 40, 20, 20 );
        crossPanel.setVisible( false );
        pipePanel = addPipe( 470, 40, 20, 20 );
        pipePanel.setVisible( false );
        // The subtitle sits at y 40, moving the cursor from 10 to 40.
        subtitleLabel = addAlignedLabel("subtitle", 0,0, pageIndex2 += 30, 490, 20);
        // The failure label has a fixed y of 520 and is 80 high. It does not use the cursor and
        // starts hidden.
        reasonForFailureLabel = addLabelPair("ilansreasonforfailure", 0,0, 220, 520, 400, 80);
        reasonForFailureLabel.setVisible( false );
        footerLabel = addAlignedLabel("footer", 0,0, 610, 638, 100);
        setComponentScale( footerLabel, 0.5 );
        // The cursor is reset to 40, so the status pairs below land at 70, 100 and 130, beneath
        // the subtitle.
        pageIndex2 = 40;

        itemStatusLabel =               addLabelPair( "ilansitemstatus", 0,0, 220, pageIndex2 += 30, 240, 20);
        identifierLabel =               addLabelPair("ilansidentifier", 0,0, 220, pageIndex2 += 30, 240, 20);
        backendTimestampLabel =         addLabelPair("ilansbackendtimestamp", 0,0, 220, pageIndex2 += 30, 240, 20);

        // printsave and ok take slots 1 and 0 of a two-slot row.
        printSaveButton = addButton( "printsave", computeGroupHeights().createSlotPositions(2)[1], 9999, 110, 20 , computeGroupHeights());
        okButton = addButton( "ok", computeGroupHeights().createSlotPositions(2)[0], 9999, 110, 20 , computeGroupHeights());

        // delete, print and the second ok take slots 2, 1 and 0 of a three-slot row in the same
        // place. These stay hidden until something shows them.
        deleteButton    = addButton( "delete", computeGroupHeights().createSlotPositions(3)[2], 9999, 110, 20 , computeGroupHeights());

        printButton = addButton( "print", computeGroupHeights().createSlotPositions(3)[1], 9999, 110, 20 , computeGroupHeights());
        okButtonThree = addButton( "ok", computeGroupHeights().createSlotPositions(3)[0], 9999, 110, 20 , computeGroupHeights());
        printButton.setVisible( false );
        deleteButton.setVisible( false );
        okButtonThree.setVisible( false );
        selectDefaultButton( "ok" );
    }


    /**
     * Only deleteButton gets a listener here. Call this after onShow, since onShow creates
     * deleteButton.
     */
    public void setButtonListeners(BaseTransactionFunction fn, ActionListener listener )
    {
        configureButton( deleteButton, fn, listener );
    }
}

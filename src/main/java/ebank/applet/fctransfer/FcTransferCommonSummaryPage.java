/*
 * Base summary page shown before sending. It declares the label fields that subclasses place in
 * the upper area. onShow builds the lower block. Sign and book share y 490 and are disabled,
 * save-partner sits at 520 and starts hidden, and the footer is at 550. Below that comes a
 * four-slot button row with sendtobank, back, cancel and a hidden ok, with sendtobank as the
 * default button. At the end the cursor is set back to 10 for the subclass layout.
 */
package ebank.applet.fctransfer;

import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.ICheckboxGroup;
import com.melsarel.ui.ILabel;

public class FcTransferCommonSummaryPage
    extends FcTransferFunctionPage
{
    public ICheckbox signCheckbox;
    public ICheckbox bookCheckbox;
    public ICheckbox savePartnerCheckbox;
    ILabel paymentDetailsLabel;
    ILabel beneficiaryNameLabel;
    ILabel amountLabel;
    ILabel currencyLabel;
    ILabel paymentTypeLabel;
    ILabel executionDateLabel;
    ILabel executionExchangeRateLabel;
    ILabel calculatedExecutionDateLabel;
    ILabel estimatedDebitedLabel;
    ILabel estimatedTransferredLabel;
    ILabel footerLabel;
    public IBitmapButton sendToBankButton;
    public IBitmapButton backButton;
    public IBitmapButton cancelButton;
    public IBitmapButton okButton;


    public FcTransferCommonSummaryPage( FcTransferFunctionHandler hndl )
    {
        super( hndl );
        setFlag( true );
    }

    @Override
    public void onShow()
    {
        // The lower block starts at 460, so its rows fall at 490, 520 and 550, below the subclass
        // labels, which end at 310.
        pageIndex2 = 460;
        signCheckbox = addCheckbox("sign", (ICheckboxGroup) null, 220, pageIndex2 += 30, 80, 240, (String) null, (String) null);
        bookCheckbox = addCheckbox("book", (ICheckboxGroup) null, 320, pageIndex2, 80, 240, (String) null, (String) null);
        // On this page sign and book only show what was chosen on the input page and cannot be
        // changed here.
        signCheckbox.setEnabled( false );
        bookCheckbox.setEnabled( false );

        savePartnerCheckbox = addCheckbox( "savepartner", (ICheckboxGroup) null, 220, pageIndex2 += 30, 80, 240, (String) null, (String) null );
        savePartnerCheckbox.setVisible( false );

        footerLabel = addAlignedLabel( "ilfooter", 0, 0, pageIndex2 += 30, 420, 60 );
        // The cursor is reset so a subclass that calls this first starts its own rows near the
        // top.
        pageIndex2 = 10;
        // sendtobank, back, cancel and ok take slots 3, 2, 1 and 0 of a four-slot row. The ok
        // button is created but hidden.
        sendToBankButton = addButton( "sendtobank", computeGroupHeights().createSlotPositions(4)[3], 9999, 110, 20 , computeGroupHeights());
        backButton = addButton( "back", computeGroupHeights().createSlotPositions(4)[2], 9999, 110, 20 , computeGroupHeights());
        cancelButton = addButton( "cancel", computeGroupHeights().createSlotPositions(4)[1], 9999, 110, 20 , computeGroupHeights());
        okButton = addButton( "ok", computeGroupHeights().createSlotPositions(4)[0], 9999, 110, 20 , computeGroupHeights());
        okButton.setVisible( false );

        selectDefaultButton( "sendtobank" );
    }
}

/*
 * Lists the customers from context.rootNode and, when one is chosen by the select button or by
 * Enter, copies its columns into the context and sends setCustomerId. After a successful response
 * onCustomerResponse registers this function as "CapSelect", disables the main applet and requests
 * getExchangeRateMode. The later request codes and message-box answers go on through
 * handleAlertResponse. selectedRow remembers the chosen row between resets.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.ITable;
import com.melsarel.ui.TableEvent;
import com.melsarel.ui.TableListener;

import ebank.tools.Debug;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.Format;

/**
 * Lets the user choose the customer to work with.
 */
public class CapSelect
    extends CustomerSetFunction
    implements TableListener, ActionListener, KeyListener
{
    BasePage capPage;
    ITable capTable;
    /**
     * Read only in init, so it must be set before the pages are built.
     */
    boolean showCancel = false;
    /**
     * -1 until the first resetFonts; after that it holds the last selected or advanced row.
     */
    int selectedRow = -1;

    @Override
    public void init()
    {
        centerRatio = 0.5;
        addPage(capPage = new BasePage(), "CapPage");
        capPage.setHelpTopic("CapSelect");
        capPage.addAlignedLabel("text", 1, 50, 80, 400, 80);
        String[] id = {"customerId", "customerName", "customerType", "customerResCode"};
        String[] idp = {"customers.customerId", "customers.customerName", "customers.customerType", "customers.customerResCode"};
        // Type and residence code columns are hidden but still read at indexes 2 and 3.
        int[] widths = {130, 362, 0, 0};
        int[] aligns = {1, 1, 1, 1};
        Format[] formats = {null, null, null, null};
        Format[] parsers = {null, null, null, null};
        capTable = capPage.addTable("caps", id, widths, aligns, formats, parsers, 0, 140, 510, 150, this, idp, idp);

        capPage.addButton("select", createSlotPositions(1)[0], 9999, 60, 20, this);
        capTable.addKeyListener(this);
        capPage.selectDefaultButton("select");
        if (showCancel)
            capPage.addButton("cancel", createSlotPositions(2)[0], 9999, 60, 20, this);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        Debug.info("CapSelect:actionPerformed - enter");
        // The cancel button leaves the customer as it is.
        if (e.getSource() == capPage.getComponentByName("cancel")) {
            context.mainApplet.showBaseView();
            return;
        }
        // Copies columns 0-3 into the context like onButtonPressed, but keeps the current
        // requestNode and does not update selectedRow.
        Object[] selectedCap = capTable.getFirstSelectedValues();
        context.customerId = (String) selectedCap[0];
        context.setCustomerId((String) selectedCap[1]);
        context.customerType = (String) selectedCap[2];
        context.headerText = (String) selectedCap[3];
        context.requestNode.set("selectedCustomerId", (String) selectedCap[0]);
        doRequest2("setCustomerId");
    }

    @Override
    public void onRequestPerformed(String requestCode)
    {
        Debug.info("RC = " + context.rc);
        Debug.info("CapSelect:requestPerformed - enter");

        // Any failed request shows the error alert and stops before the request code is checked.
        if (!context.isRequestOk()) {
            showErrorAlert();
            return;
        }
        if (requestCode.equals("setCustomerId")) {
            onCustomerResponse();
        } else if (requestCode.equals("getExchangeRateMode")) {
            Debug.info("getExchangeRateMode");
            SimpleNode customerNode = context.response.getNode("customer");
            // The exchange rate mode from the customer node is passed to setCurrentPage before the
            // alert handling continues.
            context.setCurrentPage(customerNode.getString("exchangeRateMode"));

            Debug.debug("getExchangeRateMode response: " + context.response);
            Debug.debug("context.pendingNode: " + context.pendingNode);

            handleAlertResponse((String) null, (String) null);
        } else if (requestCode.equals("insertOrUpdateEdeliveryPopUpStatus")) {
            // Once the never-show choice is stored, the next alert handling runs with its own clue
            // and action names.
            handleAlertResponse("edeAlert", "toedefuncNever");
        } else if (requestCode.equals("insertOrUpdateAppPopUpStatus")) {
            handleAlertResponse("appAlert", "toappfuncNever");
        } else if (requestCode.equals("insertOrUpdateIphonePopUpStatus")) {
            handleAlertResponse("iphoneAlert", "toIphonefuncNever");
        }
    }

    @Override
    public void onMessageBoxResult(String clue, String action)
    {
        // The never-show answers are saved by a request, whose response is handled in
        // onRequestPerformed; other answers go straight to handleAlertResponse.
        if ("toedefuncNever".equals(action)) {
            this.doRequest2("insertOrUpdateEdeliveryPopUpStatus");
            return;
        }
        else if ("toappfuncNever".equals(action)) {
            this.doRequest2("insertOrUpdateAppPopUpStatus");
            return;
        }
        else if ("toIphonefuncNever".equals(action)) {
            this.doRequest2("insertOrUpdateIphonePopUpStatus");
            return;
        }
        else if (handleAlertResponse(clue, action)) {
            return;
        }
    }

    @Override
    public void tableEventOccurred(TableEvent te)
    {
    }

    public void keyPressed(KeyEvent e)
    {
    }

    public void keyReleased(KeyEvent e)
    {
        // Enter acts as select only when a row is selected and the main applet is enabled.
        if (capTable.getFirstSelected() > -1) {
            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                if (context.mainApplet.enabledFlag) {
                    onButtonPressed(capPage, "select");
                }
            }
        }
    }

    public void keyTyped(KeyEvent e) {
    }




    @Override
    public void onButtonPressed(BasePage bp, String s)
    {
        Debug.info("Button pressed: " + s);
        Object[] capRowData = capTable.getFirstSelectedValues();
        context.customerId = (String) capRowData[0];
        context.setCustomerId((String) capRowData[1]);
        context.customerType = (String) capRowData[2];
        context.headerText = (String) capRowData[3];
        // A fresh request node, so nothing left from an earlier request is sent.
        context.requestNode = new SimpleNode();
        context.requestNode.set("selectedCustomerId", (String) capRowData[0]);
        // Remembered so the next reset can advance from this row.
        selectedRow = capTable.getFirstSelected();
        doRequest2("setCustomerId");
    }





    /**
     * Moves the selection one row on, wrapping around: with 3 rows, row 2 becomes 0.
     */
    private void showBaseView()
    {
        // advance the selection to the next row, wrapping around
        if (capTable.getRowCount() > 0) {
            selectedRow = (selectedRow + 1) % capTable.getRowCount();
            capTable.selectRowNotify(selectedRow);
        }
        capPage.repaint();
    }

    @Override
    public void resetFonts()
    {
        // Refills the table from the root node, selects row 0 the first time and otherwise
        // advances one row.
        capPage.resetAll();
        capPage.fieldsFromNode(context.rootNode);
        if (selectedRow == -1) {
            capTable.selectRowNotify(0);
            selectedRow = 0;
        } else {
            showBaseView();
        }
        super.resetFonts();
    }

    @Override
    protected void onCustomerResponse()
    {
        super.onCustomerResponse();
        // The applet stays disabled while the exchange rate and alert requests run.
        context.mainApplet.setEnabled(false);
        context.mainApplet.functions.put("CapSelect", this);
        // The row must still be selected here; column 0 is sent as the customerId.
        Object[] capRowData = capTable.getFirstSelectedValues();

        context.requestNode = new SimpleNode();
        context.requestNode.set("customerId", (String) capRowData[0]);
        this.doRequest2("getExchangeRateMode");
	}
}

/*
 * Handles the back end's reply to setting the current customer. onCustomerResponse rebuilds the
 * enabled-function map and customer data through fillFunctionData, copies grade and point values
 * into the shared context, refreshes the menu and UI, and turns response flags into alert
 * booleans. pushAlertNames then loads a stack of alert names with BaseView at the bottom. Each
 * handleAlertResponse call pops one name and shows its dialog later on the AWT event thread, so
 * alerts come one per call in reverse push order. A button choice can change currentView, which
 * showBaseView opens once BaseView is popped.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.MessageBoxExtendedConfig;

import ebank.tools.Debug;

import java.awt.EventQueue;
import java.text.ParseException;

public abstract class CustomerSetFunction
	extends BaseFunction {

	/* Alerts for BEKERES */
    private boolean missingDataAlert = false;
    /**
     * Each of these flags, when true, makes pushAlertNames put the matching alert name on the
     * stack; onCustomerResponse sets all of them from the response or the customer data.
     */
    private boolean photoCopyAlert = false;
    private boolean signCatalogAlert = false;
    private boolean ttnyAlert = false;
    private boolean gdprAlert = false;
    private boolean edeAlert = false;
    private boolean appAlert = false;
    private boolean iphoneAlert = false;
    private boolean ncibAlert = false;

    /* Alerts for Pop Up Messages */
    private java.util.Stack alertStack = new java.util.Stack();

    /**
     * Page that showBaseView opens. It is reset to BaseView on each customer response and replaced
     * when the user picks a registration button in an alert, so that choice decides where the user
     * lands after the last alert.
     */
    private String currentView = "BaseView";
    
	/**
	 * @return the ncibAlert
	 */
	public boolean getNcibAlert() {
		return ncibAlert;
	}

	/**
	 * @param ncibAlert the ncibAlert to set
	 */
	public void setNcibAlert(boolean ncibAlert) {
		this.ncibAlert = ncibAlert;
	}

	/**
	 * @return the missingDataAlert
	 */
	public boolean getMissingDataAlert() {
		return missingDataAlert;
	}

	/**
	 * @param missingDataAlert the missingDataAlert to set
	 */
	public void setMissingDataAlert(boolean missingDataAlert) {
		this.missingDataAlert = missingDataAlert;
	}

	/**
	 * @return the photoCopyAlert
	 */
	public boolean getPhotoCopyAlert() {
		return photoCopyAlert;
	}

	/**
	 * @param photoCopyAlert the photoCopyAlert to set
	 */
	public void setPhotoCopyAlert(boolean photoCopyAlert) {
		this.photoCopyAlert = photoCopyAlert;
	}

	/**
	 * @return the signCatalogAlert
	 */
	public boolean getSignCatalogAlert() {
		return signCatalogAlert;
	}

	/**
	 * @param signCatalogAlert the signCatalogAlert to set
	 */
	public void setSignCatalogAlert(boolean signCatalogAlert) {
		this.signCatalogAlert = signCatalogAlert;
	}

	/**
	 * @return the ttnyAlert
	 */
	public boolean getTtnyAlert() {
		return ttnyAlert;
	}

	/**
	 * @param ttnyAlert the ttnyAlert to set
	 */
	public void setTtnyAlert(boolean ttnyAlert) {
		this.ttnyAlert = ttnyAlert;
	}

	/**
	 * @return the gdprAlert
	 */
	public boolean getGdprAlert() {
		return gdprAlert;
	}

	/**
	 * @param gdprAlert the gdprAlert to set
	 */
	public void setGdprAlert(boolean gdprAlert) {
		this.gdprAlert = gdprAlert;
	}

	/**
	 * @return the edeAlert
	 */
	public boolean getEdeAlert() {
		return edeAlert;
	}

	/**
	 * @param edeAlert the edeAlert to set
	 */
	public void setEdeAlert(boolean edeAlert) {
		this.edeAlert = edeAlert;
	}

	/**
	 * @return the appAlert
	 */
	public boolean getAppAlert() {
		return appAlert;
	}

	/**
	 * @param appAlert the appAlert to set
	 */
	public void setAppAlert(boolean appAlert) {
		this.appAlert = appAlert;
	}

	/**
	 * @return the iphoneAlert
	 */
	public boolean getIphoneAlert() {
		return iphoneAlert;
	}

	/**
	 * @param iphoneAlert the iphoneAlert to set
	 */
	public void setIphoneAlert(boolean iphoneAlert) {
		this.iphoneAlert = iphoneAlert;
	}
	/**
	 * Runs only when BaseView is popped from the alert stack, which is after every queued alert
	 * has been shown.
	 */
	private void showBaseView() {
		context.mainApplet.openPage(currentView);
	}
    /**
     * fillFunctionData must run first, because the ncib and missing-data flags below read the
     * enabled-function map and pendingNode that it fills.
     */
    protected void onCustomerResponse() {
    	currentView = "BaseView";
    	BaseView.resetBaseView(context);
		fillFunctionData();		
        Debug.trace("setCustomerId response: " + context.response);

        // The ncib alert depends on whether function id 205 appears in the freshly built map, not
        // on a response flag.
        setNcibAlert(context.enabledFunctions.containsKey("205"));
        // This alert depends on the text being present, not on a flag: the customer data that
        // fillFunctionData keeps holds the text the alert shows later.
        setMissingDataAlert(context.pendingNode != null && context.pendingNode.getStringPath("missingDataStr.text") != null);
        setPhotoCopyAlert(context.response.getBooleanPath("showPhotoCopy"));
        setSignCatalogAlert(context.response.getBooleanPath("needSignCatalogAlert"));
        setTtnyAlert(context.response.getBooleanPath("showTTNY"));
        setGdprAlert(context.response.getBooleanPath("showGDPR"));
        setEdeAlert(context.response.getBooleanPath("showEDE"));
        setAppAlert(context.response.getBooleanPath("showAPP"));
        setIphoneAlert(context.response.getBooleanPath("softTokenAuthenticated"));
        // Must follow all the setters above, because the stack is built from the flags as they
        // stand at this moment.
        pushAlertNames();
        
        context.mainApplet.setEnabled(true);
        // Removes the arrow panel from the applet if one is present, and clears the reference so a
        // later response does not try to remove it again.
        if (context.mainApplet.arrowPanel != null) {
        	context.mainApplet.remove(context.mainApplet.arrowPanel);
        	context.mainApplet.arrowPanel = null;
        }
        context.mainApplet.refreshMenu();
        context.mainApplet.buildMenu();
        context.mainApplet.setupExitButton();
        // Copies the grade, point balance and point-account flag from the response into the shared
        // context before refreshPointInfo reads them.
        context.currentFunctionId = context.response.getString("grade");
        context.count = context.response.getInt("actualPointBalance");
        context.inited = context.response.getBoolean("hasPointAccount");
        context.mainApplet.refreshPointInfo();
        context.mainApplet.enableUi();
        context.updateLoyaltyRegistration(false);
        // When the advisory framework contract value is EXE, in any letter case, the four
        // state-paper and company-bond menu items are disabled.
        if (context.pendingNode.getString("valueOfInvestmentAdvisoryFrameworkContract") != null
        		&& context.pendingNode.getString("valueOfInvestmentAdvisoryFrameworkContract") != "ADV") {
        	// a tanácsadási keretszerződés státusza tartalmazza az EXE értéket
        	if (context.pendingNode.getString("valueOfInvestmentAdvisoryFrameworkContract")
        			.equalsIgnoreCase("EXE")) {
        		// letiltjuk az ikonokat
        		context.mainApplet.disableMenuItem("BuyStatePaperCl");
        		context.mainApplet.disableMenuItem("SellStatePaperCl");
        		context.mainApplet.disableMenuItem("BuyCompanyBondCl");
        		context.mainApplet.disableMenuItem("SellCompanyBondCl");
        	}
        }
    }
	
	/**
	 * Push order is reversed when popping. For example, with the ttny, gdpr and ncib flags set,
	 * the stack is BaseView, gdprAlert, ttnyAlert, ncibAlert, so ncib shows first, then ttny, then
	 * gdpr, and then the base view opens.
	 */
	protected void pushAlertNames() {
		alertStack.clear();
		// BaseView sits at the bottom so that it is popped last, after all alerts.
		alertStack.push("BaseView");
		if (getSignCatalogAlert()) alertStack.push("signCatalogAlert");
		if (getIphoneAlert()) alertStack.push("iphoneAlert");
		if (getAppAlert()) alertStack.push("appAlert");
		if (getEdeAlert()) alertStack.push("edeAlert");
		if (getGdprAlert()) alertStack.push("gdprAlert");
		if (getTtnyAlert()) alertStack.push("ttnyAlert");
		if (getMissingDataAlert()) alertStack.push("missingDataAlert");
		if (getPhotoCopyAlert()) alertStack.push("photoCopyAlert");
		if (getNcibAlert()) alertStack.push("ncibAlert");
	}
	
	protected boolean handleAlertResponse(String dialog, String selected) {
		// The popped name is the next alert to show. It is taken whatever dialog is being
		// answered, so each call moves the queue forward by one.
		final String pendingAlert = alertStack.empty() ? null : (String)alertStack.pop();
		// Only these dialog and button pairs change the landing page. Any other answer leaves
		// currentView as it was and just moves on to the next alert.
		if ("edeAlert".equals(dialog) && "toedefunc".equals(selected)) {
			currentView = "EDeliveryRegistration";
			setAppAlert(false);
		} else if ("gdprAlert".equals(dialog) && "togdprfunc".equals(selected)) {
			currentView = "GDPRDeclaration";
			setAppAlert(false);
		} else if (("appAlert".equals(dialog)	|| "iphoneAlert".equals(dialog)) && "toappfunc".equals(selected)) {
			currentView = "SoftTokenRequest";
		} else if ("ncibAlert".equals(dialog) && "toappfunc".equals(selected)) {
			currentView = "NCIBTokenRegistration";
		}
		
		// Returns false once the stack is empty, meaning BaseView has already been popped and
		// there is nothing left to show.
		if (pendingAlert == null) return false;

		// The dialog is built on the AWT event thread after this call returns. The true result
		// only says that an alert was scheduled.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				if ("BaseView".equals(pendingAlert)) {
					//Ha rögzítési kérés után azonnal a főoldalra ugrott vissza
					showBaseView();
				} else if ("missingDataAlert".equals(pendingAlert)) {
					showDialog("missingDataAlert", null, 
						context.pendingNode.getStringPath("missingDataStr.text"), 
						new String[] { "ok" },
						CustomerSetFunction.this,
						false);
				} else if ("photoCopyAlert".equals(pendingAlert)) {
					String[] action = new String[] { "ok" };
					showConfirmDialogWithText("photoCopyAlert", null, 
						"photoCopyAlert", action);
				} else if ("signCatalogAlert".equals(pendingAlert)) {
					String[] action = new String[] { "ok" };
					showConfirmDialogWithText("signCatalogAlert", null,
						"signCatalogAlert", action);
				} else if ("ttnyAlert".equals(pendingAlert)) {
					// Picks the text resource by customer type, for example "ttny_C" when
					// isTypeB() is true and "ttny_P" otherwise.
					String name = "ttny" + "_" + (context.isTypeB() ? "C" : "P");
					String message = context.readTextResource(name);
					MessageBoxExtendedConfig config = new MessageBoxExtendedConfig();
					config.setButtonNames(new String[] { "ok" });
					config.setMaxWidth(550);
					config.setMaxHeight(280);
					config.setTextAreaMode(true);
					config.setAutoScroll(true);
					showExtendedDialog("ttnyAlert", message, config, CustomerSetFunction.this, false, "main", 0);
				} else if ("gdprAlert".equals(pendingAlert)) {
				    String[] action = new String[] { "togdprfunc" };
				    showConfirmDialogWithText("gdprAlert", null,
				                              "gdprAlert", action);
				} else if ("edeAlert".equals(pendingAlert)) {
					String[] action = new String[] { "toedefunc", "toedefuncCanc", "toedefuncNever" };
					String message = context.readTextResource("edepopup");
					MessageBoxExtendedConfig config = new MessageBoxExtendedConfig();
					config.setButtonNames(action);
					config.setMaxWidth(500);
					config.setMaxHeight(240);
					config.setTextAreaMode(true);
					config.setAutoScroll(true);
					showExtendedDialog("edeAlert", message, config, CustomerSetFunction.this, false, "main", 0);
				} else if ("appAlert".equals(pendingAlert)) {
					String[] action = new String[] { "toappfunc" };
					String message = context.readTextResource("apppopup");
					MessageBoxExtendedConfig config = new MessageBoxExtendedConfig();
					config.setButtonNames(action);
					config.setMaxWidth(500);
					config.setMaxHeight(240);
					config.setTextAreaMode(true);
					config.setAutoScroll(true);
					showExtendedDialog("appAlert", message, config, CustomerSetFunction.this, false, "main", 0);
				} else if ("iphoneAlert".equals(pendingAlert)) {
					// Without function 161 the iphone alert offers only cancel and never. With it,
					// toappfunc is added first, and that choice leads to SoftTokenRequest.
					String[] action = new String[] { "toappfuncCanc", "toIphonefuncNever" };
					if (context.enabledFunctions.containsKey("161")) {
						action = new String[] {"toappfunc", "toappfuncCanc", "toIphonefuncNever"};
					}
					String message = context.readTextResource("iphone_warning");
					MessageBoxExtendedConfig config = new MessageBoxExtendedConfig();
					config.setButtonNames(action);
					config.setMaxWidth(500);
					config.setMaxHeight(240);
					config.setTextAreaMode(true);
					config.setAutoScroll(true);
					showExtendedDialog("iphoneAlert", message, config, CustomerSetFunction.this, false, "main", 0);
				} else if ("ncibAlert".equals(pendingAlert)) {
					String[] action = new String[] { "toappfunc", "toappfuncCanc" };
					String message = context.readTextResource("ncibpop");
					MessageBoxExtendedConfig config = new MessageBoxExtendedConfig();
					config.setButtonNames(action);
					config.setMaxWidth(700);
					config.setMaxHeight(240);
					config.setTextAreaMode(true);
					config.setAutoScroll(true);
					showExtendedDialog("ncibAlert", message, config, CustomerSetFunction.this, false, "main", 0);
				}
			}
		});

		return true;
	}

    /**
     * Chooses the error dialog key from context.rc: 86, 88 and -201 each have their own dialog,
     * and any other code gets fatalError. Logout follows in every case.
     */
    protected void showErrorAlert() {
        String[] buttons = new String[] { "ok" };
        if (context.rc == 86) {
            showDialog("backendstop2", buttons);
        } else if (context.rc == 88) {
            showDialog("backendtimeout2", buttons);
        } else if (context.rc == -201) {
            showDialog("autherror", buttons);
        } else {
            showDialog("fatalError", buttons);
        }
        context.mainApplet.logout(true);
    }

    /**
     * Create enableFunctions map, extract begindate from response.
     */
    private void fillFunctionData() {
        // Any exception thrown below is logged and swallowed, so the steps after the failing one
        // are skipped, and pendingNode can keep the previous customer's data.
        Debug.log("context.customerType = " + context.customerType);

        try {
            // The map is cleared first so that functions from a previous customer do not remain
            // enabled.
            context.enabledFunctions.clear();
            context.loaded = context.response.getBoolean("hasNCIBSignRight");
            SimpleNode[] nodes = context.response.getNodeArray("functions");
            // A missing functions array counts as zero functions, which leaves the map empty.
            int functionNodeCount = nodes == null ? 0 : nodes.length;
            for (int i = 0; i < functionNodeCount; ++i) {
                String functionId = nodes[i].getString("functionId");
                // Each function id maps to its needAuthorization flag. A duplicate id keeps the
                // value of its last occurrence.
                context.enabledFunctions.put(functionId, new Boolean(nodes[i].getBoolean("needAuthorization")));
            }
            
            String corporateCode = "IB999";
            // When function 055 is enabled, its authorization flag is also stored under IB999, so
            // lookups by either key agree.
            if (context.enabledFunctions.containsKey("055")) {
            	context.enabledFunctions.put(corporateCode, context.enabledFunctions.get("055"));
            }

            try {
                // A ParseException is handled here so that the code below still runs. The null
                // check that follows catches a start date that was not parsed.
                context.startTime = context.response.getDate("currentDay");
                context.endTime = context.response.getDate("nextDay");
            } catch (ParseException e) {
                Debug.log("Cannot parse date", e);
            }

            // Without a current day the session cannot go on, so the user is logged out.
            // Processing still continues to the customer data.
            if (context.startTime == null) {
                Debug.error("Can't set currentDate!");
                context.mainApplet.logout(true);
            }
            
            context.pendingNode = context.response.getNode("customerData");

        } catch (Exception e) {
            Debug.log("Fill funcs", e);
        }
    }

}

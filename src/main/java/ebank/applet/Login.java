/*
 * Runs the e-bank sign-in across three pages: a key-generation page that gathers mouse entropy, a
 * login page with id, password and optional one-time-code fields, and a password-change page.
 * Mouse moves, or a hidden bubble game on its own thread, fill a 200-byte buffer that seeds a new
 * SecureCommunication before the next page is shown. Pressing enter copies the fields and client
 * details into context.requestNode and sends a "login" request. onRequestPerformed then stores the
 * response in the shared context and moves on to dialogs, password change, CapSelect or a
 * "setCustomerId" request. Later steps read hasMultipleCustomers, customersNode and adminRedirect,
 * so the login response must be handled first.
 */
package ebank.applet;

import com.melsarel.security.SecureCommunication;
import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.HTMLLabel;
import com.melsarel.ui.Help;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITextField;
import com.melsarel.ui.Indicator;
import com.melsarel.ui.MessageBoxExtendedConfig;
import com.melsarel.ui.RelocateableImgPanel;

import ebank.applet.exceptions.LeaveRequestPerformedException;
import ebank.tools.Debug;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.text.ParseException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Acts as the listener for its own buttons, info-link clicks and key-generation mouse events, and
 * as the Runnable for the game loop. The mouse handlers and the game thread share entropy,
 * entropyCount and the pointer coordinates.
 */
public class Login extends CustomerSetFunction implements ActionListener, MouseListener, MouseMotionListener, Runnable {
    /**
     * Response key whose boolean, when present, is copied into context.dirty while the login
     * response is handled.
     */
    public static String autoStartTokenRemember = "autoStartTokenRemember";
    /**
     * Response key for an optional node whose fontSize entry is applied after login, but only if
     * ChangeFontSize accepts the value.
     */
    public static String userSettings = "userSettings";
    BasePage keyGenPage;
    BasePage loginPage;
    BasePage changePwdPage;
    boolean hasMultipleCustomers = false;
    /**
     * Holds 200 bytes, filled four bytes per mouse move or two per positive game hit; entropyCount
     * is both the next free index and the fill level shown by progressIndicator.
     */
    byte[] entropy;
    int entropyCount;
    /**
     * Time of the previous recorded move, so each move can also store the delay since the last
     * one.
     */
    long lastMoveTime;
    Indicator progressIndicator;
    boolean adminRedirect = false; // By default we assume that this user can proceed to the e-bank, not to the admin site
    ITextField loginIdField, passwordField, otpField;
    boolean testMode = false; // If true, the testFunction is shown after login
    boolean entropyCollected = false;
    HTMLLabel infoLabel;
    ILabel titleLabel; 
    /**
     * First entry of the response's customers list; it is read again when a single customer is
     * selected after login or after a password change.
     */
    SimpleNode customersNode;
    Help otpHelp = null;
    private RelocateableImgPanel otpImagePanel;
    private Graphics offscreenGraphics; // Offscreen image
    private Image offscreenImage;
    
    // Game support
    int pointerX, pointerY;
    /**
     * Each element is an int[6] laid out as in spawnBubble; run() creates the vector, so it exists
     * only once a game has started.
     */
    Vector bubbles;
    /**
     * Frames drawn by run(); accelerating bubbles speed up on every 8th frame and a new bubble is
     * added on every 250th.
     */
    long frameCounter;
    /**
     * Counts positive bubbles that reach the bottom; it is also mixed into entropy on each
     * positive hit.
     */
    long score;
    boolean gameMode = false;
    boolean gameOver = false;

    @Override
    public void init() {
        // Pages are registered in the order KeyGen, Login, pwdChange. showPage(2) is used below
        // for the password change and index 1 for the login page, so those calls rely on this
        // order.
        centerRatio = 0.5;
        // Keygen page
        keyGenPage = new BasePage();
        addPage(keyGenPage, "KeyGen");
        // Login page
        loginPage = new BasePage();
        addPage(loginPage, "Login");
        // Change password page
        changePwdPage = new ChangePwdPage(this);
        addPage(changePwdPage, "pwdChange");
        changePwdPage.setHelpTopic("ChangePassword#bpChangePwd");
        loginPage.setHelpTopic("Login");

        // Initialize variables
        entropy = new byte[200];
        // Seeds the reference time so the first move's delay byte is measured from init.
        lastMoveTime = System.currentTimeMillis();
        entropyCount = 0;

        // Keygen page
        keyGenPage.addAlignedLabel("textkeygen", 1, 50, 80, 400, 50);
        progressIndicator = new Indicator();
        progressIndicator.setBounds(155, 120, 200, 20);
        progressIndicator.setForeground(new Color(102, 137, 139));
        progressIndicator.setBackground(new Color(237, 247, 248));
        progressIndicator.setTextPosition(107);
        keyGenPage.add(progressIndicator);

        // Login page
        titleLabel = loginPage.addAlignedLabel("text", 1, 50, 80, 400, 50);
        loginIdField = loginPage.addLabeledTextField(50, "loginid", 514, 0, 100, 270, 140, 150, 20, null, "loginId", null);
        passwordField = loginPage.addLabeledTextField(50, "password", 515, 0, 100, 270, 180, 150, 20, null, "credential", null);
        Rectangle passwdFieldBounds = passwordField.getBounds();
        // The 18x18 help icon sits flush against the right edge of the password field, placed from
        // the field's bounds.
        loginPage.addHelp(passwdFieldBounds.x + passwdFieldBounds.width, passwdFieldBounds.y, 18, 18,
                resources.getString("changepassword.tooltip.password"));
        otpField = loginPage.addLabeledTextField(50, "otp", 536, 0, 100, 270, 210, 150, 20, null, "otp", null);
        Rectangle otpFieldRect = otpField.getBounds();
        otpHelp = loginPage.addHelp(otpFieldRect.x + otpFieldRect.width, otpFieldRect.y, 18, 18, getResourceText("tooltip.otp"));
        // The code field, its help icon and its image panel start hidden; they appear only when a
        // login answer carries rc -400.
        otpImagePanel = loginPage.addRelocatableImage(otpField);
        setOtpVisible(false);
        // createSlotPositions(3) yields three positions: enter takes slot 2, cancel slot 1 and
        // change-language slot 0.
        loginPage.addButton("enter", createSlotPositions(3)[2], 9999, 60, 20, this);
        loginPage.addButton("cancel", createSlotPositions(3)[1], 9999, 60, 20, this);
        IBitmapButton langButton = loginPage.addButton("changelanguage", createSlotPositions(3)[0], 9999, 60, 20, this);
        // The language switch stays visible only when the applet runs under webStart.
        if (!context.mainApplet.webStart)
            langButton.setVisible(false);

        infoLabel = new HTMLLabel(resources.getString("Login.lb.infotext"), false);
        infoLabel.setFont(context.mainApplet.font("main"));
        infoLabel.setAlignment(0);
        infoLabel.setBounds(50, 220, 400, 140);
        // Link clicks in the info text reach actionPerformed, which opens the configured info URL.
        infoLabel.setActionListener(this);
        infoLabel.setUnderlineLinks(true);
        loginPage.add(infoLabel);

        // Only the key-generation page feeds mouse events into entropy collection and the game.
        keyGenPage.addMouseMotionListener(this);
        keyGenPage.addMouseListener(this);

        loginPage.selectDefaultButton("enter");
    } // init()

    /**
     * Handles the login page's three buttons. Any button on the password-change page is forwarded
     * to ChangePwdPage.actionPerformed as an event from its changeButton, with the button name as
     * the command.
     */
    @Override
    public void onButtonPressed(BasePage page, String buttonName) {
        Debug.log("Button pressed: " + buttonName);
        if (page == loginPage) {
            if (buttonName.equals("enter")) {
                // If validation fails, nothing is sent and the page stays as it is.
                if (page.validateFields()) {
                    context.userName = loginIdField.getRawText();
                    context.requestNode = new SimpleNode();
                    page.fieldsToNode(context.requestNode);
                    // showBaseView adds userAgentInfo entries to the node created just above. It
                    // must therefore run after fieldsToNode and before doRequest2 sends the
                    // request.
                    showBaseView();
                    context.mainBackground = false;
                    // A new login starts a new session: requests are no longer dropped as after a logout.
                    context.loggingOut = false;
                    context.mainApplet.secureCommunication.resetKeyExchange();
                    // the request holds the credentials, so its content is not logged
                    Debug.logDebug("login request");
                    doRequest2("login");
                } // if validateFields
                // else nothing!
            } // if enter
            else if (buttonName.equals("cancel")) {
                try {
                    // Looks up the function registered under this class's simple name, which
                    // onCustomerResponse stores as "Login"; any exception, including a missing
                    // entry, is ignored and the page stays.
                    BaseFunction f = (BaseFunction) context.mainApplet.functions.get(getClass().getSimpleName());
                    f.showAskExitDialog();
                }
                catch (Exception ex) {
                }
            } else if (buttonName.equals("changelanguage")) {
                // Toggles the language: "hu" becomes "en", and any other value, null included,
                // becomes "hu".
                String language = "hu".equals(context.mainApplet.language) ? "en" : "hu";
                context.mainApplet.openNewWindow(language);
            }
        }
        else if (page == changePwdPage) {
            ChangePwdPage pwdpage = (ChangePwdPage) changePwdPage;
            pwdpage.actionPerformed(new ActionEvent(pwdpage.changeButton, 0, buttonName));
        }
    } // buttonPressed()

    /**
     * Adds screen, user-agent, JVM and OS details under userAgentInfo in context.requestNode. Any
     * Throwable is printed, and the request then goes out with whatever entries were set before
     * the failure.
     */
    void showBaseView() {
        try {
            Toolkit t = Toolkit.getDefaultToolkit();
            Dimension d = t.getScreenSize();
            int colorRes = t.getColorModel().getPixelSize();
            // Produces width*height*bits, for example "1920*1080*24".
            String res = d.width + "*" + d.height + "*" + colorRes;
            context.requestNode.setPath("userAgentInfo.screen",res);
            String osName = System.getProperty("os.name");
            String arch = System.getProperty("os.arch");
            String osVersion = System.getProperty("os.version");
            String vendor = System.getProperty("java.vendor");
            String version = System.getProperty("java.version");
            Debug.log(osName +" "+ osVersion +" ("+arch+") "+ vendor +" "+ version);

            try {
              // Probes for the browser JavaScript bridge class; if it is absent, the Throwable is
              // caught and the parameter path below supplies the user agent.
              Class.forName("netscape.javascript.JSObject");
              context.mainApplet.evalScript("document.applets[0].setUserAgent(navigator.userAgent)");
              // Fallback
              if(context.lastError==null||context.lastError.length()==0){
                 context.mainApplet.evalScript("document.mainApplet.setUserAgent(navigator.userAgent)");
              }
            }
            catch (Throwable t2) {
               t2.printStackTrace();
            }

            // With no user agent yet, the USERAGENT applet parameter is used, prefixed with
            // "PARAM:" unless it equals "Installer". For example, "X" becomes "PARAM:X", and a
            // missing parameter gives "PARAM:null".
            if(context.lastError==null||context.lastError.length()==0){
                String parm = context.mainApplet.getParam("USERAGENT");
                if(!"Installer".equals(parm)) parm = "PARAM:"+parm;
                context.lastError = parm;
            }
            if(context.lastError==null||context.lastError.length()==0){
                context.lastError = "FAILED";
            }
            context.requestNode.setPath("userAgentInfo.userAgent",context.lastError);
            // This entry is always sent as an empty string.
            String msJvmVersion = "";
            context.requestNode.setPath("userAgentInfo.jvmVersion",version);
            context.requestNode.setPath("userAgentInfo.msJvmVersion",msJvmVersion);
            String sOsName = osName +" "+osVersion+"("+arch+")";
            context.requestNode.setPath("userAgentInfo.os",sOsName);
        }
        catch (Throwable t) {
        t.printStackTrace();
        } // try
    } // showBaseView()

    /**
     * Handles each response for this function by request name. The login branch stores the
     * response in context and chooses between the code prompt, CapSelect, password change, notice
     * dialogs, customer selection and logout.
     */
    @Override
    public void onRequestPerformed(String requestName) {
        BaseFunction targetFunction;
        Debug.log(functionName + " requestPerformed / " + requestName);
        if (requestName.equals("login")) {
            // Returns early and leaves the page intact, so the user can type the code and press
            // enter again. Outside demo mode, the context dummy thread is asked to stop and is
            // dropped.
            if (context.rc == -400) {
                // OTP is requested
                if (context.demoMode)
                    otpField.setText("123456");
                else {
                    context.dummyThread.stopRequested = true;
                    context.dummyThread = null;
                }
                setOtpVisible(true);
                return;
            } else if (!context.demoMode)
                loginPage.resetAll();
            if (context.isRequestOk()) {
                // More than one customers element leads to CapSelect; otherwise customersNode,
                // read below, is used directly.
                hasMultipleCustomers = context.response.numberOfElements("customers") > 1;
                boolean authenticated = context.response.getBoolean("authenticated");
                context.setPageState(context.response.getInt("authenticationMode"));
                boolean blocked = context.response.getBoolean("blocked");
                boolean mustChangePassword = context.response.getBoolean("mustChangePassword");
                // A missing loginStatusId counts as 0; only a value of 2 together with
                // mustChangePassword sets adminRedirect.
                int loginStatusId = (null == context.response.getString("loginStatusId")) ? 0 : Integer.parseInt(context.response.getString("loginStatusId"));
             
                try {
                	// context.dirty defaults to false and takes the response flag only when the
                	// key exists; a read error leaves it false.
                	context.dirty = false;
                	if(context.response.exists(autoStartTokenRemember)){
                		context.dirty = context.response.getBoolean(autoStartTokenRemember);
                	}
                	Debug.log("Set token remember autostart : "+context.dirty);
				} catch (Exception e) {
					Debug.logError("Failed to set token remember autostart settings.");
				}
                try {
                	// context.active keeps its previous value when the key is absent or cannot be
                	// read.
                	if(context.response.exists("tokenRememberAvailable")){
                		context.active = context.response.getBoolean("tokenRememberAvailable");
                	}
                } catch (Exception e) {
                	Debug.logError("Failed to set tokenRememberAvailable session data");
                }

                // Following properties are remembered in the session
                context.hidden = context.response.getBoolean("localUser");
                // The login user's name, birth data and mother's name go into context fields named
                // primaryCustomerId, secondaryText, statusText, lastDate and infoText.
                context.primaryCustomerId = context.response.getString("loginUserName");
                context.secondaryText = context.response.getString("loginUserBirthName");
                context.statusText = context.response.getString("loginUserBirthPlace");
                try {
                    // An unparsable date is only logged, and lastDate keeps its previous value.
                    context.lastDate = context.response.getDate("loginUserBirthDate");
                } catch (ParseException e) {
                    Debug.logError("Failed to parse loginUserBirthDate");
                }
                context.infoText = context.response.getString("loginUserMotherName");
                context.servicesNote = context.response.getBoolean("servicesNote");
                // The timeout goes into context.warningTime and the maximum import file length
                // into context.errorCount.
                context.warningTime = context.response.getInt("timeout");
                context.errorCount = context.response.getInt("maxImportFileLength");
                Debug.log("Maximum import file length :"+context.errorCount);
                // Only the first customer entry is kept; its exchangeRateMode is passed to
                // setCurrentPage.
                customersNode = context.response.getNode("customers", 0);
                context.setCurrentPage(customersNode.getString("exchangeRateMode"));
                
                try {
                    // Font settings are optional: an invalid size is logged and ignored, and any
                    // exception is caught so the login continues.
                    if(context.response.exists(userSettings)){
                        SimpleNode userSettings = context.response.getNode(Login.userSettings);
                        if(userSettings.exists("fontSize")) {
                            int fontSizeSeting = userSettings.getInt("fontSize");
                            if(ChangeFontSize.isValidFontSize(fontSizeSeting)) {
                                context.mainApplet.setFontSize(fontSizeSeting); 
                            }
                            else
                                Debug.logError("Invalid font size. Setting ignored");
                        }
                        
                    }
                } catch (Exception e) {
                    Debug.logError("Failed to set default font size for user.");
                }
                // Cleared here so that rootNode holds the response only when CapSelect is prepared
                // below.
                context.rootNode = null;
                // If more than one customer is selected for this login name,
                // switch to CapSelect and enact the selected one from there
                if (hasMultipleCustomers) {
                    // Creates CapSelect by reflection, initialises it, registers it in functions,
                    // fills it from the whole response and selects its first row. Any failure
                    // shows a fatal error, resets the session and stops the handling.
                    try {
                        targetFunction = (BaseFunction) Class.forName("ebank.applet." + "CapSelect")
                                .newInstance();
                        targetFunction.setContext(context);
                        targetFunction.init();
                        targetFunction.showErrorPage();
                        targetFunction.showSecretKeyPage();
                        targetFunction.refreshPages();
                        context.mainApplet.functions.put("CapSelect", targetFunction);
                        CapSelect capSelect = (CapSelect) targetFunction;
                        context.rootNode = context.response;
                        capSelect.capPage.fieldsFromNode(context.rootNode);
                        capSelect.capTable.selectRow(0);
                    } catch (Exception e) {
                        Debug.log("Error in switch to CapSelect.", e);
                        showDialog("fatalError", new String[] { "ok" });
                        context.mainApplet.resetSession();
                        return;
                    }
                }
                // A required password change takes precedence over the blocked and authenticated
                // checks. The following steps for this case run from onPageShown once
                // changePwdPage is shown.
                if (mustChangePassword) {
                    context.mainApplet.startTimeout();
                    // Only loginStatusId 2 sets the redirect, and a paused context clears it
                    // again.
                    adminRedirect = mustChangePassword && loginStatusId == 2;
                    if(context.paused){
                        adminRedirect = false;
                    }
                    Debug.log("Must change password.");
                    showPage(2);
                } else if (!blocked && authenticated) {
                    context.mainApplet.startTimeout();
                    context.mainApplet.setupExitButton();
                    boolean legalDeclarationToShow = context.response.getBoolean("legalDeclarationToShow");
                    boolean warningForContactAmendmentToShow = context.response.getBoolean("warningForContactAmendmentToShow");
                    boolean turnOnFunctionLimitations = context.response.getBoolean("turnOnFunctionLimitations");
                    context.response.getBoolean("iphoneAlert");
                    if (legalDeclarationToShow) {
                        MessageBoxExtendedConfig mbconfig = new MessageBoxExtendedConfig();
                        mbconfig.setButtonNames(new String[] { "send" });
                        mbconfig.setMaxWidth(550);
                        mbconfig.setMaxHeight(280);
                        mbconfig.setTextAreaMode(true);
                        // Only the legal declaration needs a confirm checkbox before send;
                        // accepting it leads to the accept2PALegalDeclaration request.
                        mbconfig.setConfirmCheckbox(true);
                        mbconfig.setConfirmButtonName("send");
                        mbconfig.setTitle("mustaccept");
                        mbconfig.setAutoScroll(true);
                        showExtendedDialog("2pawarn1", "2pawarn1", mbconfig, this, true, "main",
                                0);
                        return;
                    } else if (warningForContactAmendmentToShow) {
                        MessageBoxExtendedConfig mbconfig = new MessageBoxExtendedConfig();
                        mbconfig.setButtonNames(new String[] { "send" });
                        mbconfig.setMaxWidth(550);
                        mbconfig.setMaxHeight(280);
                        mbconfig.setTextAreaMode(true);
                        mbconfig.setAutoScroll(true);
                        showExtendedDialog("2pawarn2", "2pawarn2", mbconfig, this, true, "main",
                                0);
                        return;
                    } else if (turnOnFunctionLimitations) {
                        MessageBoxExtendedConfig mbconfig = new MessageBoxExtendedConfig();
                        mbconfig.setButtonNames(new String[] { "send" });
                        mbconfig.setMaxWidth(550);
                        mbconfig.setMaxHeight(280);
                        mbconfig.setTextAreaMode(true);
                        mbconfig.setAutoScroll(true);
                        showExtendedDialog("2pawarn3", "2pawarn3", mbconfig, this, true, "main",
                                0);
                        return;
                    } 
                    proceedToCustomerSelect();
                } else {
                    // Reached when the account is blocked or not authenticated: a dialog is shown,
                    // then the user is logged out and returned to the login page.
                    showDialog("text", new String[] { "ok" });
                    context.mainApplet.logout(false);
                    context.mainApplet.openPage("Login");
                }
            } // if login result ok
            else {
                // An rc without a matching dialog shows nothing, but every failed login still logs
                // out and reopens the Login page.
                String[] buttons = new String[] { "ok" };
                if (context.rc == -225) 
                    showDialog("serverbusy", buttons);
                else if (context.rc == -5 || context.rc == -200) 
                    showDialog("text", buttons);
                else if (context.rc == 86) 
                    showDialog("backendstop2", buttons);
                else if (context.rc == 88) 
                    showDialog("backendtimeout2", buttons);
                else if(context.rc == -220) 
                    showDialog("sessionactive", buttons);
                else if(context.rc == -221) 
                    showDialog("alreadyloggedin", buttons);

                context.mainApplet.logout(false);
                context.mainApplet.openPage("Login");
            }
        } // if login
        else if (requestName.equals("setCustomerId")) {
            if (context.isRequestOk()) {
                // After a successful customer selection, handleAlertResponse is called with no box
                // or result.
                onCustomerResponse();
                handleAlertResponse((String) null, (String) null);
            } else
                showErrorAlert();
        } else if ("changePassword".equals(requestName)) {
            try {
                changePwdPage.onRequestPerformed(requestName);
            } catch (LeaveRequestPerformedException e) {
            }
        } 
        else if (requestName.equals("accept2PALegalDeclaration")) {
            // Once the server has accepted the declaration, customer selection continues as if no
            // notice had been shown.
            proceedToCustomerSelect();
        } 
        else if (requestName.equals("insertOrUpdateEdeliveryPopUpStatus")) {
            // After a "never" answer has been stored, handleAlertResponse continues with the
            // matching alert box and result name.
            handleAlertResponse("edeAlert", "toedefuncNever");
        }
        else if(requestName.equals("insertOrUpdateAppPopUpStatus")) {
            handleAlertResponse("appAlert", "toappfuncNever");
        }
        else if(requestName.equals("insertOrUpdateIphonePopUpStatus")) {
            handleAlertResponse("iphoneAlert", "toIphonefuncNever");
        }
     
        
    }

    /**
     * With several customers, CapSelect opens. Otherwise the single customer's id, name, type and
     * res code are copied from customersNode into context and setCustomerId is sent for it, which
     * requires the login branch to have set customersNode.
     */
    private void proceedToCustomerSelect() {
        if (hasMultipleCustomers) {
            context.mainApplet.openPage("CapSelect");
        } else {
            // With only one customer there is nothing to choose, so the CapSelect button is
            // disabled.
            context.mainApplet.capSelectButton.setEnabled(false);
            context.customerId = customersNode.getString("customerId");
            context.setCustomerId(customersNode.getString("customerName"));
            context.customerType = customersNode.getString("customerType");
            context.headerText = customersNode.getString("customerResCode");
            context.requestNode = new SimpleNode();
            context.requestNode.set("selectedCustomerId", customersNode.getString("customerId"));
            doRequest2("setCustomerId");
        }
    }

    /**
     * Continues the login once changePwdPage is shown. The options are the test function, the
     * admin dialog, CapSelect, or the same single-customer request that proceedToCustomerSelect
     * sends.
     */
    @Override
    public void onPageShown(BasePage page) {
        if (page == changePwdPage) {
            Debug.log("End of login.");
            if (testMode)
                context.mainApplet.openPage("TestFunction");
            else if (adminRedirect) {
                String[] buttons = new String[] { "oklogin" };
                // The dialog name depends on context.hidden, for example "goadmin.false"; its
                // "oklogin" button resets the session in onMessageBoxResult.
                showDialog("goadmin." + context.hidden , buttons);
            } else if (hasMultipleCustomers)
                context.mainApplet.openPage("CapSelect");
            else {
                context.mainApplet.capSelectButton.setEnabled(false);
                context.customerId = customersNode.getString("customerId");
                context.setCustomerId(customersNode.getString("customerName"));
                context.customerType = customersNode.getString("customerType");
                context.headerText = customersNode.getString("customerResCode");
                context.requestNode = new SimpleNode();
                context.requestNode.set("selectedCustomerId", customersNode.getString("customerId"));
                doRequest2("setCustomerId");
            }
        }
    }

    /**
     * The title switches between the "text" and "text.onebutton" resources, so the prompt matches
     * whether the code field is shown. Focus moves to that field only when it appears.
     */
    private void setOtpVisible(boolean visible) {
        Debug.logDebug("setOTPFieldVisible " + visible);
        titleLabel.setText(getResourceText(visible ? "text.onebutton" : "text"));
        loginPage.setComponentVisible(otpField, visible);

        if (visible)
            otpField.requestFocus();

        otpHelp.setVisible(visible);
        otpImagePanel.setVisible(visible);
    }

    /**
     * Returns the login page to its starting state: the code field is hidden and the fields are
     * cleared. In demo mode the fields are instead filled with fixed values and made read-only.
     */
    @Override
    public void resetFonts() {
        context.mainApplet.buildMenu();
        context.mainApplet.setupExitButton();
        context.mainApplet.requestFocus();
        setOtpVisible(false);

        if (context.demoMode) {
            loginIdField.setText("demo");
            passwordField.setText("********");
            loginIdField.setEditable(false);
            passwordField.setEditable(false);
            otpField.setEditable(false);
        } else {
            loginIdField.setText("");
            passwordField.setText("");
            loginIdField.setEnabled(true);
            passwordField.setEnabled(true);
            otpField.setEnabled(true);
        }
        super.resetFonts();
        // Tests mainApplet.demoMode, which is set once entropy has been collected; this is a
        // different flag from the context.demoMode tested above.
        if (context.mainApplet.demoMode)
            showPage(1);
        context.mainApplet.requestFocus();
    } // resetFonts()

    /**
     * The order matters. "oklogin" resets the session and falls through. The three "never" results
     * send a status request and return. handleAlertResponse may then consume the result before the
     * notice boxes are handled.
     */
    @Override
    public void onMessageBoxResult(String boxName, String resultName) {
        if (resultName.equalsIgnoreCase("oklogin"))
            context.mainApplet.resetSession();
        if ("toedefuncNever".equals(resultName)) {
            doRequest2("insertOrUpdateEdeliveryPopUpStatus");
            return;
        }
        if("toappfuncNever".equals(resultName)) {
            doRequest2("insertOrUpdateAppPopUpStatus");
            return;
        }
        if("toIphonefuncNever".equals(resultName)) {
            doRequest2("insertOrUpdateIphonePopUpStatus");
            return;
        }
        if (handleAlertResponse(boxName, resultName))
            return;
        if (boxName.equals("2pawarn1") && resultName.equals("send")) {
            doRequest2("accept2PALegalDeclaration");
        } else if (boxName.equals("2pawarn2") || boxName.equals("2pawarn3")) {
            proceedToCustomerSelect();
            return;
        }
        // Runs after the accept request is sent and for any result not handled above: the menu and
        // exit button are rebuilt and the buttons disabled.
        context.mainApplet.refreshMenu();
        context.mainApplet.buildMenu();
        context.mainApplet.setupExitButton();
        context.mainApplet.setButtonsEnabled(false);
    }

    public void mouseDragged(MouseEvent e) {
    }

    /**
     * Centres the indicator's top-left on the pointer but keeps it inside keyGenPage. For example,
     * a 200-wide indicator on a 500-wide page with the pointer at x 50 gives -50, clamped to 0; at
     * x 480 it gives 380, clamped to 300. Holding the indicator's lock keeps run() from painting
     * with a half-updated pointer pair.
     */
    void moveIndicator(MouseEvent e) {
        synchronized (progressIndicator) {
            Dimension rectangle = keyGenPage.getSize();
            int dx = progressIndicator.getSize().width / 2;
            int targetX = e.getX() - dx;
            if (targetX < 0)
                targetX = 0;
            if (targetX > rectangle.width - dx * 2)
                targetX = rectangle.width - dx * 2;

            int dy = progressIndicator.getSize().height / 2;
            int targetY = e.getY() - dy;
            if (targetY < 0)
                targetY = 0;
            if (targetY > rectangle.height - dy * 2)
                targetY = rectangle.height - dy * 2;

            pointerX = targetX;
            pointerY = targetY;
        }
    }

    /**
     * In game mode, moves only steer the indicator. Otherwise, each move while the indicator is
     * enabled stores the low byte of x, of y, of the current time and of the time since the last
     * move.
     */
    public synchronized void mouseMoved(MouseEvent e) {
        if (gameMode) {
            moveIndicator(e);
            return;
        }
        if (!progressIndicator.isEnabled())
            return;
        if (entropyCount <= 196) {
            long now = System.currentTimeMillis();
            entropy[entropyCount++] = new Integer(e.getX()).byteValue();
            entropy[entropyCount++] = new Integer(e.getY()).byteValue();
            entropy[entropyCount++] = new Long(now).byteValue();
            entropy[entropyCount++] = new Long(now - lastMoveTime).byteValue();
            lastMoveTime = now;
            // For example, 100 bytes collected gives 50.0.
            progressIndicator.setValue(entropyCount / 200d * 100d); // cannot be
                                                                    // grater
                                                                    // than 100
            progressIndicator.repaint();
        } else if (!entropyCollected) {
            // The first move after the buffer is full builds SecureCommunication from it and
            // advances the page. entropyCollected prevents this from happening a second time, here
            // or in run().
            entropyCollected = true;
            try {
                context.mainApplet.secureCommunication = new SecureCommunication(entropy, context.mainApplet.serverUrl);
                context.mainApplet.demoMode = true;
            } catch (Exception ex) {
                Debug.logError("securty init Exception." + ex);
                ex.printStackTrace();
            }
            showNextPage();
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == infoLabel) {
            // A null or empty LOGINLINK_<language> parameter falls back to the Login.lb.infolink
            // resource; other events go to the superclass.
            String infoUrl = context.mainApplet.getParam("LOGINLINK_" + context.mainApplet.language);
            if (infoUrl == null || infoUrl.length() == 0)
                infoUrl = resources.getString("Login.lb.infolink");
            context.mainApplet.openBrowser(infoUrl);
        } else
            super.actionPerformed(e);
    } // actionPerformed()

    /**
     * Moves CapSelect's selection to the next row, wrapping after the last one. For example, with
     * 3 rows, row 2 becomes 0, and with nothing selected (-1) it becomes row 0. CapSelect must be
     * registered and have at least one row.
     */
    void fillFunctionData() {
        Hashtable names = context.mainApplet.functions;
        CapSelect sourceFunction = (CapSelect) names.get("CapSelect");
        int newSelected = (sourceFunction.capTable.getFirstSelected() + 1) % sourceFunction.capTable.getRowCount();
        sourceFunction.capTable.selectRow(newSelected);
        sourceFunction.capPage.repaint();
    } // fillFunctionData()

    // key generation mini game below...

    public void mouseClicked(MouseEvent e) {
        // A game starts only on a shift double-click while the indicator reads exactly 42 and no
        // game is running. It hides the indicator and label, switches drawing to an offscreen
        // image and starts run() on a new thread.
        if (gameMode || e.getClickCount() != 2 || progressIndicator.getValue() != 42 || !e.isShiftDown())
            return;
        gameMode = true;
        offscreenImage = keyGenPage.createImage(keyGenPage.getSize().width, keyGenPage.getSize().height);
        offscreenGraphics = offscreenImage.getGraphics();
        offscreenGraphics.setFont(new Font("Arial", Font.BOLD, 13));
        moveIndicator(e);
        progressIndicator.setVisible(false);
        ((ILabel) keyGenPage.components.get("textkeygen")).setVisible(false);
        new Thread(this).start();
    }

    /**
     * Size is a multiple of 4 from 20 to 48. x lies in [10, width - size), the start y is 10 and
     * the speed is 1 to 4, with accelerating bubbles reset to speed 1. A negative index appends
     * the bubble; otherwise it replaces the given slot in place.
     */
    void spawnBubble(int index) {
        int bubble[] = new int[6]; // [0]: size, [1]: x, [2]: y, [3]: vel, [4]:
                                    // 0: regular, 1: accelerating, 2:
                                    // homing, [5]: 0: negative, 1: positive

        bubble[0] = ((int) (Math.random() * 8) * 4 + 20);
        bubble[1] = ((int) (Math.random() * (keyGenPage.getSize().width - bubble[0] - 10))) + 10;
        bubble[2] = 10;
        bubble[3] = ((int) (Math.random() * 4) + 1);
        bubble[4] = (int) (Math.random() * 100);
        if (bubble[4] < 70) // regular bubble, 70%
            bubble[4] = 0;
        else if (bubble[4] < 85) { // accelerating bubble, 15%
            bubble[4] = 1;
            bubble[3] = 1;
        }
        // the remaining 15% is the bubble with ability to home in on
        // the player
        else
            bubble[4] = 2;

        bubble[5] = (int) (Math.random() * 100) < 5 ? 0 : 1; // 5% chance to be
                                                             // negative
        if (index < 0)
            bubbles.addElement(bubble);
        else
            bubbles.setElementAt(bubble, index);
    }

    /**
     * Game loop with a 7 ms sleep per frame: clear the image, draw and move each bubble, test it
     * against the indicator at the pointer, then paint the indicator and score and copy the image
     * to the page. It ends when entropyCount reaches 200, shows the final frame for 2.5 s and then
     * performs the same one-time SecureCommunication setup as mouseMoved.
     */
    public void run() {
        bubbles = new Vector();
        int dx = progressIndicator.getSize().width / 2;
        spawnBubble(-1);
        spawnBubble(-1);
        spawnBubble(-1);
        Color noRed = progressIndicator.getForeground();
        Color bubbleColor = new Color(810077);

        // Number of frames for which the indicator is drawn red; each positive byte pair adds 5.
        int redCount = 0;

        while (!gameOver) {
            offscreenGraphics.setColor(keyGenPage.getBackground());
            offscreenGraphics.fillRect(0, 0, keyGenPage.getSize().width, keyGenPage.getSize().height);

            if (redCount > 0)
                redCount--;

            Enumeration e = bubbles.elements();
            int index = -1;
            while (e.hasMoreElements() && !gameOver) {
                index++;
                int bubble[] = (int[]) e.nextElement();
                int maxy = keyGenPage.getSize().height - bubble[0];
                offscreenGraphics.setColor(bubbleColor);

                Rectangle drawnBubble = new Rectangle(bubble[1], bubble[2], bubble[0], bubble[0]);

                offscreenGraphics.fillOval(bubble[1], bubble[2], bubble[0], bubble[0]);
                offscreenGraphics.setColor(Color.white);
                offscreenGraphics.fillRect(bubble[1] + bubble[0] / 4, bubble[2] + bubble[0] / 2 - bubble[0] / 20,
                        bubble[0] / 2, bubble[0] / 10);
                if (bubble[5] == 1)
                    offscreenGraphics.fillRect(bubble[1] + bubble[0] / 2 - bubble[0] / 20, bubble[2] + bubble[0] / 4,
                            bubble[0] / 10, bubble[0] / 2); // vertical bar makes a plus sign

                Rectangle indicatorRect = progressIndicator.getBounds();
                indicatorRect.x = pointerX;
                indicatorRect.y = pointerY;
                if (drawnBubble.intersects(indicatorRect)) {
                    int iterations = 0;
                    // Runs (size - 20) / 4 + 1 passes, so a 20 bubble counts once and a 48 bubble
                    // eight times. Each positive pass adds two bytes and each negative pass
                    // removes two, and the loop stops at 200.
                    while (entropyCount < 200 && iterations++ <= (bubble[0] - 20) / 4) { // larger bubbles count more
                        if (bubble[5] == 1) { // positive hits add entropy
                            entropy[entropyCount++] = new Long(frameCounter).byteValue();
                            entropy[entropyCount++] = new Long(score).byteValue();
                            redCount += 5;
                        } else if (entropyCount > 0)
                            entropyCount -= 2;
                        progressIndicator.setValue(entropyCount / 200d * 100d);
                        if (entropyCount >= 200)
                            gameOver = true;
                    }

                    // On contact, negative bubbles are removed and positive ones are replaced by a
                    // new bubble in the same slot.
                    if (bubble[5] == 0)
                        bubbles.removeElementAt(index);
                    else
                        spawnBubble(index); // positive bubbles are respawned
                }
                // the bubble didn't run into the player this frame...
                else {
                    if (bubble[4] == 1 && frameCounter % 8 == 0) // accelerating
                                                                    // bubbles
                                                                    // get
                                                                    // faster
                                                                    // every 8th
                                                                    // frame
                        bubble[3]++;
                    // Homing bubbles move sideways by their speed toward the indicator's centre,
                    // pointerX + dx.
                    if (bubble[4] == 2) { // homing bubbles also move towards
                                            // the player
                        if (pointerX + dx < bubble[1])
                            bubble[1] -= bubble[3];
                        else
                            bubble[1] += bubble[3];
                    }
                    bubble[2] += bubble[3];
                    // Reaching the bottom recycles the slot. The point is scored from the old
                    // bubble's sign, because bubble still refers to the replaced array.
                    if (bubble[2] > maxy) {
                        spawnBubble(index);
                        if (bubble[5] == 1) // count a point if a positive
                                            // bubble hits the ground
                            score++;
                    }
                }
            } // while

            // paint the custom progressbar indicator

            if (redCount > 0)
                progressIndicator.setForeground(Color.red);
            else
                progressIndicator.setForeground(noRed);
            // Translates so the indicator paints at the pointer, then translates back, under the
            // same lock that moveIndicator holds.
            synchronized (progressIndicator) {
                offscreenGraphics.translate(pointerX, pointerY);
                progressIndicator.paint(offscreenGraphics);
                offscreenGraphics.translate(-pointerX, -pointerY);
            }

            offscreenGraphics.setColor(Color.black);
            offscreenGraphics.drawString("Score: " + score, 10, 10);

            // Uses a post-increment, so frame 0 adds a bubble and then one more is added every 250
            // frames, making the field denser over time.
            if ((frameCounter++) % 250 == 0)
                spawnBubble(-1);

            Graphics pageGraphics = keyGenPage.getGraphics();
            pageGraphics.drawImage(offscreenImage, 0, 0, null);
            pageGraphics.dispose();
            try {
                Thread.sleep(7);
            } catch (InterruptedException ignore) {
            }
            ;
        }

        offscreenGraphics.setColor(keyGenPage.getBackground());
        offscreenGraphics.fillRect(0, 0, keyGenPage.getSize().width, keyGenPage.getSize().height);
        offscreenGraphics.setColor(Color.black);
        offscreenGraphics.drawString("Score: " + score, 10, 10);
        progressIndicator.setForeground(noRed);
        // The final frame paints the indicator at its layout position rather than at the pointer.
        offscreenGraphics.translate(progressIndicator.getLocation().x, progressIndicator.getLocation().y);
        progressIndicator.paint(offscreenGraphics);
        keyGenPage.getGraphics().drawImage(offscreenImage, 0, 0, null);

        try {
            Thread.sleep(2500);
        } catch (InterruptedException ignore) {
        };

        if (!entropyCollected) {
            entropyCollected = true;
            try {
                context.mainApplet.secureCommunication = new SecureCommunication(entropy, context.mainApplet.serverUrl);
                context.mainApplet.demoMode = true;
            } catch (Exception ex) {
                Debug.logError("securty init Exception." + ex);
                ex.printStackTrace();
            }
            context.mainApplet.demoMode = true;
            showNextPage();
            context.mainApplet.repaint();
        }

    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    /**
     * On the login page, index 1, the info text is aligned with the title, offset 4 pixels to the
     * right, or 16 when the language is "hu".
     */
    @Override
    public void layoutPageComponents() {
        super.layoutPageComponents();
        if (getCurrentPageIndex() == 1 && infoLabel != null) {
            int dx = 4;
            if ("hu".equalsIgnoreCase(context.mainApplet.language)) {
                dx = 16;
            }
            infoLabel.setLocation(titleLabel.getLocation().x + dx, infoLabel.getLocation().y); // align
                                                                                                // info
                                                                                                // text
                                                                                                // with
                                                                                                // the
                                                                                                // title
            loginPage.repaint();
        }
    }

    /**
     * After a successful setCustomerId, functions is emptied and only this Login is registered
     * again, so CapSelect and any other stored function are dropped from the table. The CapSelect
     * button stays disabled for single-customer logins.
     */
    @Override
    protected void onCustomerResponse() {
        super.onCustomerResponse();
        if (!hasMultipleCustomers) context.mainApplet.capSelectButton.setEnabled(false);
        context.mainApplet.setEnabled(false);
        context.mainApplet.functions.clear();
        context.mainApplet.functions.put("Login", this);
    }
}

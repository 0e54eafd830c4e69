package ebank.applet;

import com.melsarel.security.SecureCommunication;
import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.AnimPanel;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.IMenu;
import com.melsarel.ui.IMenuItem;
import com.melsarel.ui.ITabPanel;
import com.melsarel.ui.ITextField;
import com.melsarel.ui.ImgPanel;

import ebank.applet.baseview.StartNew;
import ebank.applet.baseview.TeaserDetailsNew;
import ebank.tools.Debug;
import ebank.tools.PictureManager;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.FontFormatException;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

public class MainApplet extends Panel implements ActionListener, KeyListener, MouseListener, MouseMotionListener
{
	/*
	 * Default server parameters
	 */
	private String serverBase = null;
	private String userAgent = null;
	private String defaultFontSize = "11";
	private String remoteOverride = null;

	private String title = "Example Netbank";
	private ExternalEvaluator externalEvaluator;
	private TurnToPageData turnData;

	/**
	 * This is the size of both off-screen buffers in paint. Panel area beyond 3000 x 2000 is not
	 * buffered.
	 */
	public static final Dimension MAX_SIZE = new Dimension(3000, 2000);

	static File logFile = null;
	static PrintStream logStream = null;

	private Graphics offGraphics;
	private Image offImage;

	// BG
	private Image imgBg0101;
	private Image imgBg0201;
	private Image imgBg0301;
	private Image imgBg0202;
	private Image imgBg0302;
	private Image imgBg0401;
	private Image imgBg0402;
	private Image imgPotlasLeft;
	private Image imgPotlasRight;
	private Image imgPotlas04;
	private Image imgBg010203;
	private Image imgBg010204;
	private Image imgBg010201;
	private Image imgBg010202;
	private Image imgPotlas02Png;
	private Image imgPotlas01Gif;
	private Image appIcon;

	// MENU
	private Image menuImages[];

	// TAB
	private Image tabImages[];

	// ANIM
	private Image animImages[];

	// Background image sizes
	private Dimension size0101;
	private Dimension size0201;
	private Dimension size0301;
	private Dimension size0202;
	private Dimension size0302;
	private Dimension size0401;
	private Dimension size0402;
	private Dimension size010203;
	private Dimension size010204;
	private Dimension size010201;
	private Dimension size010202;

	private PictureManager pictureManager;
	AnimPanel animPanel;
	ITabPanel tabPanel;
	private Rectangle menuButtonBounds;
	IMenu mainMenu;
	IBitmapButton settingsButton;
	IBitmapButton mailboxButton;
	IBitmapButton answeringButton;
	IBitmapButton capSelectButton;
	IBitmapButton helpButton;
	IBitmapButton exitButton;
	ImgPanel pagePanel;
	ImgPanel arrowPanel;
	boolean overridePage = false; 	// for base view
	CardLayout cardLayout = new CardLayout();

	IBitmapButton menuButton;

	// Static mappings
	private static Hashtable functionCodes;
	private static Hashtable functionPaths;
	private static Hashtable codeToName;
	private static Hashtable codeToGroup;
	private static Hashtable codeToPathKey;
	private static Hashtable pathToName;

	// Grouping (static)
	private static Vector sharedFunctions;
	static Vector globalFunctions;

	public static int levelMax;
	public static int levelOff;
	public static int levelDefault;

	static {
		functionCodes = new Hashtable();
		functionCodes.put("Login", "063");
		functionCodes.put("CapSelect", "072");

		// menu-ben szereplo
		functionCodes.put("AccHistory", "001");
		
		functionCodes.put("AccOverview", "002");
		functionCodes.put("CreditOverView", "004");
		functionCodes.put("CardOverView", "003");
		functionCodes.put("CardLimit", "045");
		functionCodes.put("BVKOverView", "005");
		functionCodes.put("CardHistory", "006");
		functionCodes.put("AccStatement", "007");
		functionCodes.put("AccessPostFile", "008");
		functionCodes.put("WaitingForGrant", "009");
		functionCodes.put("NotCompletedMission", "010");
		functionCodes.put("Esetitransfer", "011");
		functionCodes.put("Erteknapostransfermegb", "012");
		functionCodes.put("Erteknapostransferrend", "013");
		functionCodes.put("StandingOrderEntry", "014");
		functionCodes.put("StandingOrderManagement", "015");
		functionCodes.put("AuthorityForCollection", "016");
		functionCodes.put("AuthorityForCollectionOrder", "017");
		functionCodes.put("FcTransfer", "148");
		functionCodes.put("PostPayingout", "019"); // PostaiKifiz

		functionCodes.put("Azonnaliinternal", "020");
		functionCodes.put("Erteknaposinternalmegb", "021");
		functionCodes.put("Erteknaposinternalrend", "022");
		functionCodes.put("InternalStandingOrder", "023");
		functionCodes.put("InternalStandingManagement", "024");
		functionCodes.put("Deposit", "025");
		functionCodes.put("DepositManagement", "026");

		// hitel
		functionCodes.put("Szemelyi", "027"); // SzemelyiHitelRequest
		functionCodes.put("OpenCreditPretension", "028"); // FolyoszamlahitelRequest
		functionCodes.put("Uzleti", "029"); // UzletiHitelRequest

		functionCodes.put("PortfolioCl", "030");
		functionCodes.put("SecuritiesAccStatement", "031");
		functionCodes.put("CommissionRevoke", "032");
		functionCodes.put("BuyInvestmentCl", "033"); // BuyBefektjegyCl
		functionCodes.put("SellInvestmentCl", "034"); // SellBefektjegyCl
		functionCodes.put("BuyStatePaperCl", "035"); // BuyAllampapirCl
		functionCodes.put("SellStatePaperCl", "036"); // SellAllampapirCl
		functionCodes.put("BuyStockCl", "039"); // BuyReszvenyCl
		functionCodes.put("SellStockCl", "040"); // SellReszvenyCl
		functionCodes.put("BuyCompanyBondCl", "041"); // BuyVallalatikotvenyCl
		functionCodes.put("SellCompanyBondCl", "042"); // SellVallalatikotvenyCl
		functionCodes.put("InvAccStatementCl", "043");
		functionCodes.put("CardRequest", "044");
		functionCodes.put("CardActivate", "046");
		functionCodes.put("BVKRequest", "047");
		functionCodes.put("MobilBankRequest", "048");
		functionCodes.put("MobilBank", "110");
		functionCodes.put("MobilPrepaidPannon", "049");
		functionCodes.put("MobilPrepaidTMob", "050");
		functionCodes.put("MobilPrepaidVoda", "051");
		functionCodes.put("AccPersonalisation", "052");
		functionCodes.put("PartnerManagement", "053");
		functionCodes.put("ChangePassword", "054");
		functionCodes.put("MailBox", "055");
		functionCodes.put("Answering", "056");
		functionCodes.put("LoyalityProgram", "057");
		functionCodes.put("SignCatalog", "058");
		functionCodes.put("Leasing", "059");
		functionCodes.put("InternetCardRequest", "060");
		functionCodes.put("TokenRemember", "073");
		functionCodes.put("CreateUser", "074");
		functionCodes.put("CreateViewUser", "164");
		functionCodes.put("FWFShoppingCardRequest", "069");
		functionCodes.put("FWFCreditCardRequest", "070");
		functionCodes.put("FWFOverdraft", "071");
		functionCodes.put("MailBoxRead", "IB999");
		functionCodes.put("ViberTransfer", "103");
		functionCodes.put("DijnetRegistration", "108");
		functionCodes.put("DijnetInvoice", "111");
		functionCodes.put("CarInsurance", "133");
		functionCodes.put("KGFBChange", "134");
		functionCodes.put("TravelInsurance", "135");
		functionCodes.put("HomeInsurance", "136");
		functionCodes.put("FcTransferInternal", "084");
		functionCodes.put("ChangeNotificationData", "081");
		functionCodes.put("MifidTest", "131");
		functionCodes.put("CancelTransfer", "079");
		functionCodes.put("PersonalComm", "159");
		functionCodes.put("SoftTokenRequest", "161");
		functionCodes.put("SoftTokenActivate", "162");
		functionCodes.put("SoftTokenReactivate", "163");
		functionCodes.put("CashWithdrawalRegulation", "169");
		functionCodes.put("LoyalityRegistration", "170");
		functionCodes.put("LoyalityHistory", "173");
		functionCodes.put("EDeliveryRegistration", "174");
		functionCodes.put("EDeliveryUnsubscribe", "189");
		functionCodes.put("SzamlaCsomag", "175");
		functionCodes.put("GDPRDeclaration", "193");
		functionCodes.put("NCibContract", "204");
		functionCodes.put("NCIBTokenRegistration", "205");
		functionCodes.put("PADStatement", "211");

		// This is the reverse of functionCodes, so every code must stay unique. If two names
		// shared a code, Hashtable enumeration order would decide which name wins.
		codeToName = new Hashtable();
		Enumeration enumeration = functionCodes.keys();
		while (enumeration.hasMoreElements()) {
			String function = (String) enumeration.nextElement();
			codeToName.put(functionCodes.get(function), function);
		}

		/*
		 * Function groups. A single function code can lead to different functions
		 * depending on a value in the request: codeToPathKey names the path of that
		 * value, pathToName maps "code key value" to the function name.
		 */
		codeToPathKey = new Hashtable();
		pathToName = new Hashtable();
		codeToGroup = new Hashtable();

		// For 049, 050 and 051 only the provider value picks the page. All three codes map V, W
		// and P to the same function names and share the group MobilPrepaid.
		codeToPathKey.put("049", "provider");
		codeToPathKey.put("050", "provider");
		codeToPathKey.put("051", "provider");

		pathToName.put("049 provider V", "MobilPrepaidVoda");
		pathToName.put("049 provider W", "MobilPrepaidTMob");
		pathToName.put("049 provider P", "MobilPrepaidPannon");

		pathToName.put("050 provider V", "MobilPrepaidVoda");
		pathToName.put("050 provider W", "MobilPrepaidTMob");
		pathToName.put("050 provider P", "MobilPrepaidPannon");

		pathToName.put("051 provider V", "MobilPrepaidVoda");
		pathToName.put("051 provider W", "MobilPrepaidTMob");
		pathToName.put("051 provider P", "MobilPrepaidPannon");

		codeToGroup.put("049", "MobilPrepaid");
		codeToGroup.put("050", "MobilPrepaid");
		codeToGroup.put("051", "MobilPrepaid");


		// Functionname -> resource key mapping
		functionPaths = new Hashtable();
		functionPaths.put("menuAccountInfo", "accountinfo");
		functionPaths.put("menuAccOverview", "accountinfo.accoverview");
		functionPaths.put("AccOverview", "accountinfo.accoverview.account");
		functionPaths.put("CreditOverView", "accountinfo.accoverview.credit");
		functionPaths.put("CardOverView", "accountinfo.accoverview.card");
		functionPaths.put("BVKOverView", "accountinfo.accoverview.bvk");
		functionPaths.put("menuAccHistory", "accountinfo.acchistory");
		functionPaths.put("AccHistory", "accountinfo.acchistory.account");
		functionPaths.put("CardHistory", "accountinfo.acchistory.card");
		functionPaths.put("menuAccStatement", "accountinfo.accstatement");
		functionPaths.put("AccStatement", "accountinfo.accstatement.query");
		functionPaths.put("EDeliveryRegistration", "accountinfo.accstatement.management");
		functionPaths.put("EDeliveryUnsubscribe", "accountinfo.accstatement.edeunsub");
		functionPaths.put("AccessPostFile", "accountinfo.accesspostfile");
		functionPaths.put("menuKozuzbesz", "accountinfo.kozuzbesz");
		functionPaths.put("WaitingForGrant", "accountinfo.kozuzbesz.teljvaro");
		functionPaths.put("NotCompletedMission", "accountinfo.kozuzbesz.nemteljesult");
		functionPaths.put("menuFeeStatement", "accountinfo.feestatement");
		functionPaths.put("PADStatement", "accountinfo.feestatement.pad");

		functionPaths.put("menuTransfer", "transfer");
		functionPaths.put("Esetitransfer", "transfer.azonnali");
		functionPaths.put("menuErteknapostransfer", "transfer.erteknapos");
		functionPaths.put("Erteknapostransfermegb", "transfer.erteknapos.order");
		functionPaths.put("Erteknapostransferrend", "transfer.erteknapos.management");
		functionPaths.put("menuStandingOrder", "transfer.standingorder");
		functionPaths.put("StandingOrderEntry", "transfer.standingorder.entry");
		functionPaths.put("StandingOrderManagement", "transfer.standingorder.management");
		functionPaths.put("menuKozuzemitransfer", "transfer.kozuzemi");
		functionPaths.put("AuthorityForCollection", "transfer.kozuzemi.authorization");
		functionPaths.put("AuthorityForCollectionOrder", "transfer.kozuzemi.management");
		functionPaths.put("ViberTransfer", "transfer.viber");
		functionPaths.put("CancelTransfer", "transfer.cancel");
		functionPaths.put("FcTransfer", "transfer.deviza");
		functionPaths.put("PostPayingout", "transfer.postaikifiz");
		functionPaths.put("menuDijnet", "transfer.dijnet");
		functionPaths.put("DijnetRegistration", "transfer.dijnet.registration");
		functionPaths.put("DijnetInvoice", "transfer.dijnet.invoice");

		functionPaths.put("menuInternalTransfer", "internaltransfer");
		functionPaths.put("Azonnaliinternal", "internaltransfer.azonnali");
		functionPaths.put("menuErteknaposinternal", "internaltransfer.erteknapos");
		functionPaths.put("Erteknaposinternalmegb", "internaltransfer.erteknapos.order");
		functionPaths.put("Erteknaposinternalrend", "internaltransfer.erteknapos.management");
		functionPaths.put("menuInternalStandingOrder", "internaltransfer.standingorder");
		functionPaths.put("InternalStandingOrder", "internaltransfer.standingorder.order");
		functionPaths.put("InternalStandingManagement", "internaltransfer.standingorder.management");
		functionPaths.put("FcTransferInternal", "internaltransfer.devizaTransfer");

		functionPaths.put("menuDepositMain", "depositmain");
		functionPaths.put("Deposit", "deposit.deposit");
		functionPaths.put("DepositManagement", "deposit.management");

		functionPaths.put("menuCard", "card");
		functionPaths.put("menuRequest", "card.request");
		functionPaths.put("CardRequest", "card.request.debitcardrequest");
		functionPaths.put("FWFCreditCardRequest", "card.request.fwfcreditcardrequest");
		functionPaths.put("FWFShoppingCardRequest", "card.request.fwfshoppingcardrequest");
		functionPaths.put("BVKRequest", "card.request.shoppingcardrequest");
		functionPaths.put("InternetCardRequest", "card.request.internetcardrequest");
		functionPaths.put("CardLimit", "card.limitmodify");
		functionPaths.put("CardActivate", "card.activate");

		functionPaths.put("menuCredit", "credit");
		functionPaths.put("Szemelyi", "credit.szemelyi");
		functionPaths.put("OpenCreditPretension", "credit.folyoszamla");
		functionPaths.put("Uzleti", "credit.uzleti");
		functionPaths.put("FWFOverdraft", "credit.fwfoverdraft");

		functionPaths.put("menuInvestment", "investment");
		functionPaths.put("menuAttekinto", "investment.attekinto");
		functionPaths.put("PortfolioCl", "investment.portfolio");
		functionPaths.put("InvAccStatementCl", "investment.accstatementcl");
		functionPaths.put("CommissionRevoke", "investment.commissionrevoke");
		functionPaths.put("SecuritiesAccStatement", "investment.securitiesaccstatement");
		functionPaths.put("MifidTest", "investment.mifidtest");

		functionPaths.put("menuBefektjegy", "investment.befektjegy");
		functionPaths.put("BuyInvestmentCl", "investment.befektjegy.buy");
		functionPaths.put("SellInvestmentCl", "investment.befektjegy.sale");

		functionPaths.put("menuAllampapir", "investment.allampapir");
		functionPaths.put("BuyStatePaperCl", "investment.allampapir.buy");
		functionPaths.put("SellStatePaperCl", "investment.allampapir.sale");

		functionPaths.put("menuKincsem", "investment.kincsem");
		functionPaths.put("BuyKincsemCl", "investment.kincsem.buy");
		functionPaths.put("SellKincsemCl", "investment.kincsem.sale");

		functionPaths.put("menuVallalatikotv", "investment.vallalatikotv");
		functionPaths.put("BuyCompanyBondCl", "investment.vallalatikotv.buy");
		functionPaths.put("SellCompanyBondCl", "investment.vallalatikotv.sale");

		functionPaths.put("menuInsurance", "insurance");
		functionPaths.put("CarInsurance", "insurance.car");
		functionPaths.put("KGFBChange", "insurance.kgfb");
		functionPaths.put("TravelInsurance", "insurance.travel");
		functionPaths.put("HomeInsurance", "insurance.home");

		functionPaths.put("menuLeasing", "leasing");
		functionPaths.put("Leasing", "leasing.overview");

		functionPaths.put("menuExtra", "extra");
		functionPaths.put("menuMobilBank", "extra.mobilbank");
		functionPaths.put("MobilBank", "extra.mobilbank");

		functionPaths.put("menuMobilPrepaid", "extra.mobilprepaid");
		functionPaths.put("MobilPrepaidPannon", "extra.mobilprepaid.pannon");
		functionPaths.put("MobilPrepaidTMob", "extra.mobilprepaid.tmobile");
		functionPaths.put("MobilPrepaidVoda", "extra.mobilprepaid.voda");

		functionPaths.put("LoyalityProgram", "extra.loyalityprogram");
		functionPaths.put("SignCatalog", "extra.signcatalog");
		functionPaths.put("ChangeNotificationData", "extra.changenotificationdata");
		functionPaths.put("menuDeclarations", "extra.declarations");
		functionPaths.put("CashWithdrawalRegulation", "extra.declarations.cashwithdrawalregulation");
		functionPaths.put("GDPRDeclaration", "extra.declarations.gdprdeclaration");

		functionPaths.put("menuSoftToken", "softtoken");
		functionPaths.put("SoftTokenRequest", "softtoken.request");
		functionPaths.put("SoftTokenActivate", "softtoken.activate");
		functionPaths.put("SoftTokenReactivate", "softtoken.reactivate");

		functionPaths.put("menuLoyality", "loyality");
		functionPaths.put("LoyalityRegistration", "loyality.registration");
		functionPaths.put("LoyalityHistory", "loyality.history");
		functionPaths.put("SzamlaCsomag", "account.discount");

		functionPaths.put("menuncib", "ncib");
		functionPaths.put("NCibContract", "ncib.contracting");
		functionPaths.put("NCIBTokenRegistration", "ncib.registration");
	}

	// Global vs local functions
	static {
		sharedFunctions = new Vector();
		sharedFunctions.addElement("MailBox");
		sharedFunctions.addElement("SignCatalog");

		// globalFunctions are acting on MainApplet level without a tab,
		// sharedFunctions are acting on the context of the first tab
		globalFunctions = new Vector();
		globalFunctions.addElement("Login");
		globalFunctions.addElement("Logout");
		globalFunctions.addElement("ChangePassword");
		globalFunctions.addElement("ChangeFontSize");
		globalFunctions.addElement("Settings");
		globalFunctions.addElement("PartnerManagement");
		globalFunctions.addElement("AccPersonalisation");
		globalFunctions.addElement("TokenRemember");
		globalFunctions.addElement("CreateUser");
		globalFunctions.addElement("CreateViewUser");
		globalFunctions.addElement("CapSelect");
		globalFunctions.addElement("SoftTokenRequest");
		globalFunctions.addElement("SoftTokenActivate");

		levelMax = 99;
		levelOff = 0;
		levelDefault = 1;
	}

	// Context
	Hashtable functions; 		// instantiated functions
	Context context; 			// context for sessiondata

	ResourceBundle resources; 	// global resourcebundle

	String currentFunction = ""; 	// actual function
	String previousFunction = "";  	// previous function
	String language = "hu"; 			// language
	boolean baseView; 				// basic view is possible
	String pendingFunction; 			// next function, not loaded, cause of an "are you sure" question
	Vector disabledComponents; 	// disabled components
	int fontSize = 11; 				// size of the fonts
	int idleCount = 0; 				// for the timeout mechanism
	boolean demoMode = false;

	SecureCommunication secureCommunication = null;

	// Server related
	URL serverUrl = null; 		// servlet path
	URL printerUrl = null; 		// printer servlet path

	// Closing function
	boolean loggedIn; 			// is the user logged in
	boolean loseChangeAnswer = false; 	// is the 'close function WITHOUT storing question' answer yes
	boolean storeTransactionAnswer = false; //is the 'close function WITH storing' question answer yes
	Hashtable storeQuestions = null; 	//store questions
	public boolean storeReplaceFlag = false;

	public boolean enabledFlag = true;
	public boolean java15 = System.getProperty("java.version").startsWith("1.5.");

	Hashtable functionHistory; 	//function links

	Hashtable fontMap; 			// font Mapping

	// Colors
	public static final Color WHITE = new Color(0xFF, 0xFF, 0xFF);
	public static final Color LIGHT_BG = new Color(0xED, 0xF7, 0xF8);
	public static final Color DARK_BG = new Color(0xC8, 0xD8, 0xD8);
	public static final Color BG = new Color(0xD4, 0xE6, 0xE6);
	public static final Color DEFAULT_BG = MainApplet.BG;

	// labels
	private ILabel titleLabel; 			// top title
	ILabel statusLabel; 				// buttons title
	LoyaltyBar loyaltyBar;
	// status variables
	public boolean hidden = false;
	boolean resizeEnabled = true;
	public boolean initialized = false;
	public boolean clipReset = false;
	public boolean webStart = false;

	// resize stuff
	Frame frame;

	// browserFrame size
	private int frameWidth = 0;
	private int frameHeight = 0;

	// resize thread
	private Thread sizeEnforcer;

	// minimum panel size
	private int minWidth = 701;
	/**
	 * These are the minimum panel sizes. drawBackground sizes the filler clips from how far the
	 * panel exceeds them.
	 */
	private int minHeight = 501;

	int initWidth = 700;
	int initHeight = 500;

	// Font test
	private Vector fontList = new Vector(); //fonts

	// tab counters for unique keys
	//
	private Hashtable tabCounters = new Hashtable();

	// buffered rendering
	//
	Image bufferImage;
	Graphics bufferGraphics;

	// current panel size
	//
	private int panelWidth = minWidth;
	private int panelHeight = minHeight;

	// ensure correct layout
	//
	protected boolean relayout = false;

	protected boolean ready = true;

	public Font laneFont;


	/**
	 * Constructor.
	 */
	public MainApplet()
	{
		this.functionHistory = new Hashtable();
	}


	/**
	 * Sets up frame for standalone operation.
	 */
	public void setupFrame()
	{
		if (webStart)
		{
			// find parent's outermost container
			Component component = this;
			// The walk goes up to the outermost container. Only when that is a Frame does it get
			// the close handler, icon, title and size watcher.
			while (component.getParent() != null)
			{
				component = component.getParent();
			}

			if (component instanceof Frame)
			{
				frame = (Frame) component;
				frame.addWindowListener(new WindowAdapter()
				{
					// Closing the window releases images and communication before the frame goes
					// away.
					public void windowClosing(WindowEvent wte)
					{
						shutDown();
						frame.setVisible(false);
						frame.dispose();
						super.windowClosing(wte);
					}

					/**
					 * Runs after windowClosing has disposed the frame. Closes the log stream before
					 * deleting its file, then ends the whole JVM.
					 */
					public void windowClosed(WindowEvent wte)
					{
						if (logStream != null)
						{
							logStream.close();
						}

						if (logFile != null)
						{
							logFile.delete();
						}

						System.exit(0);
					}
				});

				frame.setIconImage(appIcon);
				frame.setTitle(title);

				frameWidth = frame.getWidth();
				frameHeight = frame.getHeight();

				Debug.debug("Initial frame size: " + frameWidth + "x" + frameHeight);

				// keep an eye on frame size
				sizeEnforcer = new JwsMinEnforcer(frame, frameWidth, frameHeight);
				sizeEnforcer.start();

				// The frame is made resizable even if it was created otherwise.
				if (!frame.isResizable())
				{
					frame.setResizable(true);
				}
			}
		}
		else
		{
			// do JavaScript stuff...
			evalScript("resize()");
		}

		// initialized is set on both paths, including when no Frame was found. In the browser the
		// page's resize() script does the sizing, and evalScript returns false when no evaluator
		// is set.
		initialized = true;
	}


	/**
	 * Tests whether given font was already used.
	 */
	public boolean containsFont(Font font)
	{
		// The comparison uses Font.equals, so name, style and size must all match.
		return fontList.contains(font);
	}


	/**
	 * Constructs basic fonts.
	 */
	public void initFonts()
	{
		fontMap = new Hashtable();
		fontMap.put("font.main", new Font("Arial", Font.PLAIN, fontSize));
		fontMap.put("font.bold2", new Font("Arial", Font.BOLD, fontSize));
		fontMap.put("font.table", new Font("Arial", Font.PLAIN, fontSize));
		fontMap.put("font.multichoice", new Font("Arial", Font.PLAIN, fontSize));
		fontMap.put("font.button", new Font("Arial", Font.BOLD, fontSize));
		// Only the first six fonts follow fontSize, with the label one point larger (14 gives 15).
		// All the others have fixed sizes.
		fontMap.put("font.label", new Font("Arial", Font.BOLD, fontSize + 1));
		fontMap.put("font.menu", new Font("Arial", Font.BOLD, 11));
		fontMap.put("font.demo", new Font("Arial", Font.BOLD, 11));
		fontMap.put("font.bold", new Font("Arial", Font.BOLD, 11));
		fontMap.put("font.big", new Font("Arial", Font.BOLD, 24));
		fontMap.put("font.courier", new Font("Courier", Font.PLAIN, 11));
		fontMap.put("font.bigbold", new Font("Arial", Font.BOLD, 13));
		fontMap.put("font.main.default", new Font("Arial", Font.PLAIN, 9));
		fontMap.put("font.main.default.mini", new Font("Arial", Font.PLAIN, 9));
		fontMap.put("font.mifidlegalstatement", new Font("Arial", Font.PLAIN, 10));
		fontMap.put("font.warning", new Font("Arial", Font.PLAIN, 13));

		// test fonts
		fontList.addElement(font("main.default"));
		// Each initFonts call, and so each setFontSize call, appends these two entries again.
		fontList.addElement(font("main.default.mini"));
	}


	/**
	 * Retrieves font from map by key.
	 */
	public Font font(String key)
	{
		return (Font) fontMap.get("font." + key);
	}


	/**
	 * Retrieves fontsize
	 * @return fontsize
	 */
	public int getFontSize()
	{
		return fontSize;
	}


	/**
	 * Test empty string. (null or "")
	 *
	 */
	private boolean isEmpty(String parameter)
	{
		return parameter == null || parameter.equals("");
	}


	/**
	 * Inicializálás
	 */
	public void init()
	{
		/* GENERAL INITIALIZES */
		setName("MainApplet");

		/* Set level of logging */
		String loglevel = getParam("LOGLEVEL");

		try {
			// getParam always answers '50' for LOGLEVEL. An unparsable value would fall back to
			// level 0.
			Debug.logLevel = Integer.parseInt(loglevel);
		}
		catch(Exception e) {
			String errorParam = isEmpty(loglevel) ? "not exist" : loglevel;
			
			Debug.error("MainApplet.init: Level of logging setting error. Parameter LOGLEVEL in HTML is invalid. => LOGLEVEL: " + errorParam + ". Using default value: level 0 = nothing.", e);
			Debug.logLevel = 0;
		}

		System.out.println("[ APPLET INIT ]");

		// log version information of the jar
		Properties jarVersion = new Properties();
		InputStream versionFile = null;
		try {
			// getResourceAsStream returns null when version.properties is missing, and
			// Properties.load then throws NullPointerException. That is why that exception is
			// caught below.
			versionFile = this.getClass().getClassLoader().getResourceAsStream("version.properties");
			jarVersion.load(versionFile);
			String appletVersion = jarVersion.getProperty("applet.version");
			Debug.info("Applet version: '" + appletVersion + "'");
			String buildDate = jarVersion.getProperty("build.date");
			Debug.info("Build date: '" + buildDate + "'");
			String highestRevision = jarVersion.getProperty("highest.revision");
			Debug.info("Highest revision: '" + highestRevision + "'");
		} catch (NullPointerException rie) {
			Debug.info("Failed to read version file", rie);
		} catch (IOException xe) {
			Debug.info("Failed to read version file", xe);
		} finally {
			if (versionFile != null) {
				try {
					versionFile.close();
				} catch (IOException xe) {
					Debug.info("Failed to close version file stream", xe);
				}
			}
		}

		/* Functions list */
		functions = new Hashtable();

		/* Set BaseView */
		String baseViewParam = getParam("BASEVIEW");

		if (isEmpty(baseViewParam)) {
			Debug.warn("MainApplet.init: BaseView setting error. Parameter BASEVIEW in HTML not exist. Using default value: no BaseView.");
			baseView = false;
		}
		else {
			baseView = "1".equals(baseViewParam);
		}

		/* Set up Server URL */
		String serverUrlParam = getParam("SERVERURL");

		try {
			this.serverUrl = new URL(serverUrlParam);
		}
		catch(MalformedURLException e) {
			String errorParam = isEmpty(serverUrlParam) ? "not exist" : serverUrlParam;
			
			Debug.info("MainApplet.init: Server URL setting error. Parameter SERVERURL in HTML is invalid. => SERVERURL: " + errorParam, e);
		}

		/* Set up Printer URL */
		String printerUrlParam = getParam("PRINTERURL");

		try {
			this.printerUrl = new URL(printerUrlParam);
		}
		catch(MalformedURLException e) {
			String errorParam = isEmpty(printerUrlParam) ? "not exist" : printerUrlParam;
			
			Debug.info("MainApplet.init: Printer URL setting error. Parameter PRINTERURL in HTML is invalid. => PRINTERURL: " + errorParam, e);
		}

		/* Language setup, default is english (en) */
		String langParam = getParam("LANGUAGE");

		if (isEmpty(langParam)) {
			Debug.warn("MainApplet.init: Language setting error. Parameter LANGUAGE in HTML not exist. Using default value: english (EN).");
			this.language = "en";
		}
		else {
			this.language = langParam;
		}

		// Locale.setDefault can throw SecurityException under a security manager. If hu_HU is
		// refused, en_US is tried next.
		if ("hu".equals(this.language)) {
			try {
				Locale.setDefault(new Locale("hu", "HU"));
			}
			catch (Exception e) {
				Debug.error("MainApplet.init: Default locale 'hu_HU' setting error.", e);
				try {
					Locale.setDefault(new Locale("en", "US"));
				}
				catch (Exception ex) {
					Debug.error("MainApplet.init: Default locale 'en_EN' setting error.", ex);					
				}
			}
		} else {
			// Any language other than 'hu' becomes 'en', so only Resources_hu and Resources_en are
			// ever looked up below.
			this.language = "en";
			try {
				Locale.setDefault(new Locale("en", "US"));
			}
			catch (Exception e) {
				Debug.error("MainApplet.init: Default locale 'en_EN' setting error.", e);
			}
		}

		Debug.info("Current using HTML language id: \'" + this.language + "\'");
		Debug.info("Current using locale: \'" + Locale.getDefault() + "\'");

		/* Setup user agent */
		String userAgent = getParam("USERAGENT");

		// usually applet, but Java Web Start application possibly
		if (userAgent != null
				&& ("WebStart".equals(userAgent) || "Installer".equals(userAgent)))
		{
			// Both 'WebStart' and 'Installer' select the web start path. 'SUSPICIOUS' or null keep
			// the browser path, which uses scripts.
			Debug.info("WebStart detected");
			webStart = true;
		}

		// set initial text size
		try
		{
			// default_fontsize comes from setDefaultFontSize and is '11' unless changed.
			// setFontSize turns non-positive values into 11.
			setFontSize(Integer.parseInt(getParam("default_fontsize")));
		}
		catch(Exception e)
		{
			Debug.error("Failed to parse default font size parameter.", e);
		}

		// stop current secure communication cycle
		if (secureCommunication != null)
		{
			secureCommunication.resetKeyExchange();
		}

		// There is no layout manager, so every child needs explicit bounds. paint sets most of
		// them.
		setLayout(null);
		setBackground(BG);

		// set up picture manager
		pictureManager = new PictureManager(this, this.language);

		// set up applet icon
		appIcon = pictureManager.getImage("Cibicon.jpg");

		/* Background pictures */
		// Background pictures from splitted ones
		imgBg0101 = pictureManager.getImage("background/01_01.png");
		imgBg0201 = pictureManager.getImage("background/02_01.jpg");
		imgBg0301 = pictureManager.getImage("background/03_01.gif");
		imgBg0202 = pictureManager.getImage("background/02_02.gif");
		imgBg0302 = pictureManager.getImage("background/03_02.gif");
		imgBg0401 = pictureManager.getImage("background/04_01.gif");
		imgBg0402 = pictureManager.getImage("background/04_02.gif");
		imgPotlasLeft = pictureManager.getImage("background/02_potlas_bal_1000pixel.jpg");
		imgPotlasRight = pictureManager.getImage("background/02_potlas_jobb_1000pixel.gif");
		imgPotlas04 = pictureManager.getImage("background/04_potlas_1000pixel.jpg");
		// Background pictures from 01/02 segment
		imgBg010203 = pictureManager.getImage("background/01_02_03.gif");
		imgBg010204 = pictureManager.getImage("background/01_02_04.gif");
		imgBg010201 = pictureManager.getImage("background/01_02_01.gif");
		imgBg010202 = pictureManager.getImage("background/01_02_02.gif");
		imgPotlas01Gif = pictureManager.getImage("background/01_02_potlas_01_1000pixel.gif");
		imgPotlas02Png = pictureManager.getImage("background/01_02_potlas_02_1000pixel.png");
		/* Menu pictures */
		this.menuImages = new Image[10];
		menuImages[0] = pictureManager.getImage("menu/menu_kozep_on.gif");
		menuImages[1] = pictureManager.getImage("menu/menu_kozep_off.gif");
		menuImages[2] = pictureManager.getImage("menu/menu_haromszog_on.gif");
		menuImages[3] = pictureManager.getImage("menu/menu_haromszog_off.gif");
		menuImages[4] = pictureManager.getImage("menu/menu_felso_on.gif");
		menuImages[5] = pictureManager.getImage("menu/menu_felso_off.gif");
		menuImages[6] = pictureManager.getImage("menu/menu_also_szogletes_on.gif");
		menuImages[7] = pictureManager.getImage("menu/menu_also_szogletes_off.gif");
		menuImages[8] = pictureManager.getImage("menu/menu_also_ives_on.gif");
		menuImages[9] = pictureManager.getImage("menu/menu_also_ives_off.gif");
		/* TAB pictures */
		tabImages = new Image[10];
		tabImages[0] = pictureManager.getImage("tab/nyil.gif");
		tabImages[1] = pictureManager.getImage("tab/ful_bal1024_on.gif");
		tabImages[2] = pictureManager.getImage("tab/ful_bal1024_off.gif");
		tabImages[3] = pictureManager.getImage("tab/ful_jobb_on.gif");
		tabImages[4] = pictureManager.getImage("tab/ful_jobb_off.gif");
		tabImages[5] = pictureManager.getImage("tab/x.gif");
		tabImages[6] = pictureManager.getImage("tab/nyil_s.gif");
		tabImages[7] = pictureManager.getImage("tab/x_s.gif");
		tabImages[8] = pictureManager.getImage("tab/reset.gif");
		tabImages[9] = pictureManager.getImage("tab/reset_s.gif");
		/*
		 * Set Dimensions
		 */
		size0101 = new Dimension(imgBg0101.getWidth(null), imgBg0101.getHeight(null));
		size0201 = new Dimension(imgBg0201.getWidth(null), imgBg0201.getHeight(null));
		size0301 = new Dimension(imgBg0301.getWidth(null), imgBg0301.getHeight(null));
		size0202 = new Dimension(imgBg0202.getWidth(null), imgBg0202.getHeight(null));
		size0302 = new Dimension(imgBg0302.getWidth(null), imgBg0302.getHeight(null));
		size0401 = new Dimension(imgBg0401.getWidth(null), imgBg0401.getHeight(null));
		size0402 = new Dimension(imgBg0402.getWidth(null), imgBg0402.getHeight(null));
		size010203 = new Dimension(imgBg010203.getWidth(null), imgBg010203.getHeight(null));
		size010204 = new Dimension(imgBg010204.getWidth(null), imgBg010204.getHeight(null));
		size010201 = new Dimension(imgBg010201.getWidth(null), imgBg010201.getHeight(null));
		size010202 = new Dimension(imgBg010202.getWidth(null), imgBg010202.getHeight(null));

		/* Setup global context */
		context = new Context(this, pictureManager);

		/* Set up (non)demo mode */
		String demoModeValue = getParam("DEMOMODE");
		boolean demoMode = false;

		if (!isEmpty(demoModeValue)) {
			// The comparison ignores case, so 'true' and 'TRUE' both count. getParam answers TRUE
			// when serverBase is null or 'DEMO'.
			demoMode = demoModeValue.toUpperCase().equals("TRUE");
		}
		context.setDemoMode(demoMode);
		Debug.info("Current using mode: " + (demoMode ? "\'DEMO mode\'" : "\'NORMAL mode\'"));
		/* Pick out resources */
		try {
			// The class is chosen by name: Resources_hu or Resources_en. Everything below reads
			// resources, so if loading fails the first getString throws NullPointerException.
			resources = (ResourceBundle) Class
			.forName("ebank.applet.Resources_" + this.language).newInstance();
			context.setMessages(resources);
			Debug.info("Current using resourcebundle: ebank.applet.Resources_" + this.language);
		}
		catch(Exception e) {
			Debug.info("MainApplet.init: Resourcebundle setting error. => Resource: ebank.applet.Resources_" + this.language, e);
		}


		// init fonts
		this.setFont(font("main"));

		/* Instantiate panels and buttons */
		// title panel
		this.titleLabel = new ILabel();
		this.titleLabel.setFont(font("bold"));
		this.add(titleLabel);

		// loyalty points
		Image loyaltyPic = pictureManager.getImage("background/pont.gif");
		loyaltyBar = new LoyaltyBar(font("bold"), loyaltyPic,
				resources.getString("loyaltybar.grade"),
				resources.getString("loyaltybar.point"));
		loyaltyBar.setVisible(false);
		this.add(loyaltyBar);

		// status label
		this.statusLabel = new ILabel("", Label.RIGHT);
		this.statusLabel.setFont(font("bold"));
		this.add(statusLabel);

		// tabs
		this.tabPanel = new ITabPanel(tabImages);
		this.tabPanel.addActionListener(this);
		this.tabPanel.setBackground(BG);
		this.tabPanel.setSelectedColor((Color) this.resources
				.getObject("color.defaultfont.active"));
		this.tabPanel.setNormalColor((Color) this.resources
				.getObject("color.defaultfont.inactive"));
		this.add(tabPanel);

		// main container for content
		this.pagePanel = new ImgPanel();
		this.pagePanel.setLayout(this.cardLayout);
		this.pagePanel.setName("PagePanel");
		this.add(this.pagePanel);

		/* Set up menu activator button "Menu" */
		Image mainButtonImage = pictureManager.getImage("button/main_menu_button.gif");
		Image mainButtonImage2 = pictureManager
		.getImage("button/main_menu_button.gif");
		Image mainButtonImage3 = pictureManager
		.getImage("button/main_menu_button.gif");
		this.menuButton = new MenuActivatorButton(mainButtonImage,
				mainButtonImage2, mainButtonImage, mainButtonImage3,
				"                    ");
		this.menuButtonBounds = new Rectangle(45, 9, mainButtonImage.getWidth(null),
				mainButtonImage.getHeight(null));
		this.menuButton.setBounds(menuButtonBounds);
		this.menuButton.setFireOnPress(true);

		this.add(this.menuButton);


		// anim
		animImages = new Image[10];
		for(int i = 0; i < this.animImages.length; i++) {
			// The frames are anim/00.gif to anim/09.gif. The single '0' prefix keeps two digits
			// only while the array stays at 10 entries.
			animImages[i] = pictureManager.getImage("anim/0" + i + ".gif");
		}

		this.animPanel = new AnimPanel(this.animImages, AnimPanel.MODE_FORWARD);
		animPanel.setDelay(90);
		this.add(animPanel);

		// create the other menu buttons
		createButtons();

		// The top buttons stay disabled until login, and logout disables them again.
		this.setButtonsEnabled(false);

		this.menuButton.addActionListener(this);
		this.addMouseListener(this);
		this.addMouseMotionListener(this); //tick for timeout
		this.addComponentListener(new AppletResizer());

		// always start with login page
		System.out.println("[ /APPLET INIT ]\n\n");

		openPage("Login");

		try
		{
			// On runtimes without GraphicsEnvironment.registerFont the call throws
			// NoSuchMethodError. That error is caught, so startup goes on without the font.
			GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
			//create the font
			InputStream fontStream = getClass().getResourceAsStream("/pictures/lane.gif");
			try
			{
				laneFont = Font.createFont(Font.TRUETYPE_FONT, fontStream);
			}
			finally
			{
				if (fontStream != null)
				{
					fontStream.close();
				}
			}
			//register the font
			ge.registerFont(laneFont.deriveFont(120f));
		}
		catch (IOException ioe)
		{
			Debug.info("IOException during font load: ", ioe);
		}
		catch (FontFormatException ffe)
		{
			Debug.info("FontFormatException during font load: ", ffe);
		}
		catch (NoSuchMethodError nfe)
		{
			Debug.error("Error during font load: ");
			nfe.printStackTrace();
		}
	}


	/**
	 * Thread safe version for enabling (or disabling) the applet.
	 * @param value weather the applet is enabled (or disabled)
	 */
	@Override
	public synchronized void setEnabled(boolean value)
	{
		// Disabling walks the whole component tree breadth first, with vec as the queue. Only
		// components that were enabled are recorded, so re-enabling leaves already-disabled ones
		// as they were. ITextField children are disabled but not descended into.
		if (!value)
		{
			disabledComponents = new Vector();
			Vector vec = new Vector();
			Container cont = this;
			while (cont != null)
			{
				Component[] components = cont.getComponents();
				for(int i = 0; i < components.length; i++)
				{
					if (components[i].isEnabled())
					{
						disabledComponents.addElement(components[i]);
						components[i].setEnabled(false);
					}
					if (components[i] instanceof Container && !(components[i] instanceof ITextField))
					{
						vec.addElement(components[i]);
					}
				}
				if (vec.size() > 0)
				{
					cont = (Container) vec.elementAt(0);
					vec.removeElementAt(0);
				}
				else
				{
					cont = null;
				}
			}
			Debug.info("enable " + value + ", " + disabledComponents.size());
		}
		else
		{
			// This needs an earlier setEnabled(false), because disabledComponents is created only
			// there.
			Debug.info("enable " + value + ", " + disabledComponents.size());
			for(int i = 0; i < disabledComponents.size(); i++)
			{
				((Component) disabledComponents.elementAt(i)).setEnabled(true);
			}
			// Afterwards, f() runs on the current page of the current function. Any failure, such
			// as having no current function, is ignored.
			try {
				BaseFunction function = (BaseFunction) functions.get(this.currentFunction);
				((BasePage) function.pages.elementAt(function.currentPageIndex)).focusFirstComponent();
			}
			catch(Exception e) {
			}
		}
		// The panel itself always stays enabled; only its children are switched. enabledFlag
		// records the value that was asked for.
		super.setEnabled(true);
		enabledFlag = value;
	}


	/**
	 * Retrieves Applet-parameter
	 */
	public String getParam(String key)
	{
		// remote URI of the server
		if ("REMOTE".equals(key))
		{
			// When remoteOverride is set it wins over serverBase.
			if (this.remoteOverride == null)
			{
				return serverBase;
			}
			return remoteOverride;
		}

		// Log level
		if ("LOGLEVEL".equals(key))
		{
			return "50";
		}

		// Basic homepage
		if ("BASEVIEW".equals(key))
		{
			return "1";
		}

		// Demo mode
		if ("DEMOMODE".equals(key))
		{
			// The answer is TRUE both without a server base and for the literal base 'DEMO'.
			return (serverBase == null || "DEMO".equals(serverBase)) ? "TRUE"
					: "FALSE";
		}

		// Language
		if ("LANGUAGE".equals(key))
		{
			return this.language;
		}

		if ("USERAGENT".equals(key))
		{
			return this.userAgent;
		}

		// initial size
		if ("INITWIDTH".equals(key))
		{
			return "914";
		}
		if ("INITHEIGHT".equals(key))
		{
			return "654";
		}

		// default font size
		if ("default_fontsize".equals(key))
		{
			return defaultFontSize;
		}

		// Servlet path
		if ("SERVERURL".equals(key))
		{
			// serverBase is concatenated as it is, so it needs its trailing slash: 'x/' gives
			// 'x/IBWBGateway/IBGatewayServlet'. A null serverBase yields 'nullIBWBGateway/...',
			// which new URL rejects, so init leaves serverUrl null.
			return this.serverBase + "IBWBGateway/IBGatewayServlet";
		}

		// Printer servlet path
		if ("PRINTERURL".equals(key))
		{
			return this.serverBase + "IBWBGateway/IBPrintingServlet";
		}

		// Unknown keys are logged and answered with an empty string, never with null.
		System.err.println("UNKNOWN parameter: " + key);
		return "";
	}


	/**
	 * Returns current codebase as URL.
	 *
	 * @return		url		url if parseable, null otherwise
	 */
	public URL getCodeBaseUrl()
	{
		String urlValue = getParam("REMOTE");
		URL url = null;
		

		try {
			// new URL(null) also throws MalformedURLException, so a missing REMOTE likewise ends
			// in null.
			url = new URL(urlValue);
		}
		catch(MalformedURLException e) {
			String codebaseParam = isEmpty(urlValue) ? "not exist" : urlValue;
			
			Debug.error("MainApplet.getCodeBase: Codabase setting error. Parameter REMOTE in HTML is invalid. => REMOTE: " + codebaseParam + ". Using default codebase.", e);
			url = null;
		}
		return url;
	}


	/**
	 * Refresh the menu.
	 */
	public void refreshMenu()
	{
		removeMenu(this.mainMenu);
		this.menuButton.removeActionListener(mainMenu.getButtonListener());
	}


	/**
	 * Remove the menu.
	 */
	public void removeMenu(IMenu menu)
	{
		menu.removeActionListener(this);
		this.remove(menu);
		menu = null;
		repaint();
	}


	/**
	 * Disable exit button.
	 */
	public void disableExit()
	{
		exitButton.setEnabled(false);
		exitButton.removeActionListener(this);
	}


	/**
	 * Re-layouts content.
	 */
	void relayoutOnEdt()
	{
		Runnable doRelayout = new Runnable() {
			public void run()
			{
				validate();
			}
		};

		// AWT layout belongs on the event dispatch thread, so the work runs inline there and is
		// queued otherwise.
		if (EventQueue.isDispatchThread())
		{
			doRelayout.run();
		}
		else
		{
			EventQueue.invokeLater(doRelayout);
		}
	}


	/**
	 * Forces complete redrawing.
	 */
	void refreshOnEdt()
	{
		Runnable repaint = new Runnable()
		{
			public void run()
			{
				repaint();
			}
		};

		if (EventQueue.isDispatchThread())
		{
			repaint.run();
		}
		else
		{
			EventQueue.invokeLater(repaint);
		}
	}


	/**
	 * Creates exit button + animation with resources images.
	 */
	void setupExitButton()
	{
		if (this.exitButton != null)
		{
			this.remove(this.exitButton);
		}

		String slash = "/";
		// With context.customerType empty the path has no subfolder (button/gomb_kilepes.gif). Otherwise the
		// Context.typeCodes value for context.customerType becomes a subfolder.
		if (this.context.customerType.equals(""))
		{
			slash = "";
		}

		// pre-context check for default/unregistered id
		String idFixed = (String) Context.typeCodes.get(this.context.customerType);
		if (idFixed == null)
		{
			idFixed = "";
		}

		// partner specific images
		Image img1 = this.pictureManager.getImage("button/" + idFixed + slash + "gomb_kilepes.gif");
		Image img2 = this.pictureManager.getImage("button/" + idFixed + slash + "gomb_kilepes.gif");
		Image img3 = this.pictureManager.getImage("button/" + idFixed + slash + "gomb_kilepes.gif");
		this.exitButton = new IBitmapButton(img1, img2, img3, null, "", null, null, 0);
		this.exitButton.setName("exit");

		// The button is anchored 8 px above the bottom edge. paint re-applies the same offset
		// after each relayout.
		this.exitButton.setBounds(58, this.getBounds().height
				- (img1.getHeight(null) + 8), img1.getWidth(null), img1
				.getHeight(null));
		this.exitButton.addActionListener(this);
		// Index 0 keeps the exit button above the other children.
		this.add(this.exitButton, 0);


		// anim
		animImages = new Image[10];

		String animSlash = "/";
		if (this.context.customerType.equals(""))
		{
			animSlash = "";
		}

		for(int i = 0; i < this.animImages.length; i++)
		{
			animImages[i] = this.pictureManager.getImage("anim/" + idFixed + animSlash + "0" + i + ".gif");
		}
		// An existing AnimPanel only gets the new frames, so it keeps its place among the
		// children.
		if (animPanel == null)
		{
			this.animPanel = new AnimPanel(this.animImages, AnimPanel.MODE_FORWARD);
			animPanel.setDelay(90);
		}
		else
		{
			this.animPanel.setFrames(this.animImages);
		}


		// partner arrow
		//
		if (this.context.customerType != null && !this.context.customerType.equals(""))
		{
			Image arrowImg = this.pictureManager.getImage("background/01_02_03_nyil_" + idFixed + ".gif");
			if (arrowPanel != null)
			{
				this.remove(arrowPanel);
			}

			arrowPanel = new ImgPanel(arrowImg);
			arrowPanel.setOpaque(true);
			arrowPanel.setBounds(206, 57, arrowImg.getWidth(null), arrowImg.getHeight(null));
			arrowPanel.setVisible(true);
			add(arrowPanel, 0);
		}

		// repaint non-exit buttons
		updateButtonImages();

		// repaint everything
		this.repaint();
	}


	/**
	 * Reset session cookie.
	 */
	public void resetSession()
	{
		// log out user anyway, switch to login page
		logout(true);
		// Login is shown before the cookie script runs, so the user is back at login even if the
		// script fails.
		openPage("Login");

		// delete the cookie
		Debug.info("## RESET COOKIE ##");
		try
		{
			evalScript("delete_cookie();");
		}
		catch(Exception e)
		{
			Debug.warn("Exception while deleting cookie: " + e);
		}
	}


	/**
	 * Clear the context. (set the properties default values)
	 */
	public void logout(boolean sendLogout)
	{
		System.out.println("\n[ LOG OUT ]");
		this.idleCount = 0;
		this.loggedIn = false;

		// clear sessiondata
		if (this.secureCommunication != null)
		{
			//if sendLogout means true, we should initiate a logout call
			//if false we more likely handling a secure communication error
			if (sendLogout)
			{
				// stop secure polling thread
				try
				{
					if (context.dummyThread != null)
					{
						context.dummyThread.stopRequested = true;
						context.dummyThread = null;
					}
				}
				catch(Exception e) {
					e.printStackTrace();
				}

				Debug.info("WAITING FOR LOGOUT TO FINISH");
				// init logout call
				this.context.doRequest("logout", (Object) null);

				// wait for logout to finish
				int countdown = 3;
				// The wait ends as soon as context.requestCount reaches 0. Otherwise it stops after three
				// 200 ms sleeps, about 600 ms in all.
				while (this.context.requestCount > 0 && countdown-- > 0)
				{
					try
					{
						Thread.sleep(200);
					}
					catch(Exception e) {
						;
					}
				}
				Debug.info("LOGOUT FINISHED");
			}

			// blank secure communication mechanism
			releaseCommunication();
		}

		this.context.lastCheckTime = 0;
		this.context.setCustomerId("");
		this.context.customerType = "";
		this.context.dummyRunning = false;
		this.context.dirty = false;
		this.context.enabledFunctions = new Hashtable();
		this.context.setPageState(0);
		if (this.secureCommunication != null)
		{
			this.secureCommunication.resetKeyExchange();
		}

		// remove any content (and content handles)
		this.functions = new Hashtable();
		this.functionHistory = new Hashtable();
		this.currentFunction = "";

		// clear the loyalty bar and hide the status label on the event dispatch thread
		EventQueue.invokeLater(new Runnable()
		{
			public void run()
			{
				loyaltyBar.clearValues();
				loyaltyBar.setVisible(false);
				// statusLabel may be null here, unlike loyaltyBar, so it is checked.
				if (statusLabel != null)
				{
					statusLabel.setVisible(false);
				}

				repaint();
			}
		});

		// remove partner arrow
		if (arrowPanel != null)
		{
			this.remove(arrowPanel);
			arrowPanel = null;
		}

		refreshOnEdt();

		// and back to the point where we started from
		setButtonsEnabled(false);

		// refreshMenu and disableExit use mainMenu and exitButton, so buildMenu and
		// setupExitButton must have run before any logout.
		refreshMenu();
		disableExit();

		// help - to GC
		offImage = null;
		bufferImage = null;

		// ask for trash collection (of course no result guaranteed - mostly not)
		System.gc();

		System.out.println("[ /LOG OUT ]\n");
	}


	/**
	 * Sets buttons enabled / disabled
	 */
	public void setButtonsEnabled(boolean value)
	{
		settingsButton.setEnabled(value);
		mailboxButton.setEnabled(value);
		answeringButton.setEnabled(value);
		capSelectButton.setEnabled(value);
	}


	/**
	 * AWT paint start
	 */
	@Override
	public void update(Graphics arg0)
	{
		// This skips the background clear that Component.update does first. That clear would flash
		// the background before paint covers it with the buffer.
		paint(arg0);
	}


	/**
	 * Changes current background color
	 */
	private void setDesign(boolean value)
	{
		// true gives the tabbed look: visible tab row, light tabs, dark frame. false hides the
		// tabs and uses BG everywhere. Either way the next paint rebuilds the background.
		this.tabPanel.setBackground(value ? LIGHT_BG : BG);
		this.setBackground(value ? DARK_BG : BG);
		this.tabPanel.setVisible(value);
		this.relayout = true;
	}


	/**
	 * Turns again to the last requested page.
	 */
	public void turnToPage()
	{
		turnToPageInternal(this.turnData);
	}


	/**
	 * Shows given actual page.
	 */
	private void turnToPageInternal(TurnToPageData pageData)
	{
		// The request is saved so that turnToPage() can repeat it, for example after a question
		// interrupted it.
		this.turnData = pageData;

		String functionName = pageData.getFunctionName();
		int pageType = pageData.getPageType();
		Object[] params = pageData.getParams();
		int openPageParam = pageData.getOpenPageParam();

		Debug.info("[ PAGE TURNING ... ]");
		// pageType indexes this array, so it must stay within 0..3 or the log line throws
		// ArrayIndexOutOfBoundsException.
		String[] types = { "INPUT", "DETAILD", "MAILBOX", "MODIFY" };
		Debug.info("Request page data: function_name(" + functionName
				+ "), page_type(" + types[pageType] + ")");
		Debug.info("turnToPage: Answer to 'Lose changing?' question: "
				+ (this.loseChangeAnswer ? "'YES'" : "'NO'"));
		Debug.info("turnToPage: Answer to 'Store transaction?' question:"
				+ (this.storeTransactionAnswer ? "'YES'" : "'NO'"));

		// make sure the requested function is instantiated
		getFunction(functionName);

		// possibly repaint last function image - without this,
		// BasePage icon would remain visible on page
		BaseFunction currentFn = (BaseFunction) this.functionHistory
		.get(this.currentFunction);
		if (currentFn != null)
		{
			currentFn.resetPageState();
		}

		// Base view handling
		if ("BaseView".equals(functionName) || pageData.isKeep())
		{
			// Current function can exists, check it if is possible to forward by chance
			boolean baseFnAccess = canLeave(currentFn);
			// This branch handles BaseView and any request where pageData.isKeep() holds. If the
			// current function can be left at once, or the user already agreed to lose changes,
			// store questions come next. Otherwise the target is parked in pendingFunction and the
			// current function is finished softly.
			if (!baseFnAccess || this.loseChangeAnswer)
			{
				// storeQ 1 is filed under CLOSE and asked via showCloseTransactionsDialog(). 2 and 3 are filed under SAVE
				// and asked via showSaveTransactionsDialog() or processPendingTransactions(). In every case this call returns without switching.
				// The target waits in pendingFunction.
				int storeQ = storeQuestion(currentFn);
				Debug.debug("trStoreQuestion: " + storeQ);
				if (!this.storeTransactionAnswer && storeQ > 0)
				{
					// store questions must be asked
					this.storeQuestions = new Hashtable();
					this.storeQuestions.put(storeQ == 1 ? "CLOSE" : "SAVE",
							new String[] { this.currentFunction });
					this.pendingFunction = functionName;
					this.storeReplaceFlag = false;
					this.storeTransactionAnswer = false;
					if (storeQ == 1)
					{
						currentFn.showCloseTransactionsDialog();
					}
					else if (storeQ == 2)
					{
						currentFn.showSaveTransactionsDialog();
					}
					else if (storeQ == 3)
					{
						currentFn.processPendingTransactions();
					}
					return;
				}

				// The current function's history entry is dropped before currentFunction moves on.
				// Otherwise functionHistory would keep pointing at a page that is no longer shown.
				this.tabPanel.closeActive();
				this.functionHistory.remove(this.currentFunction);
				this.currentFunction = functionName;
				this.loseChangeAnswer = false;
				this.storeTransactionAnswer = false;

				if ("BaseView".equals(functionName))
				{
					// With tabPanel.tabCount() at 0, the base view itself is shown on the plain
					// background. Otherwise tab 0 is selected, and its function becomes current
					// again.
					if (this.tabPanel.tabCount() == 0)
					{
						BaseFunction baseViewFunction = (BaseFunction) this.functions
								.get("BaseView");
						this.previousFunction = this.currentFunction;
						this.currentFunction = "BaseView";
						this.relayout = true;
						this.tabPanel.closeAllTabs();
						this.setDesign(false); //for base view, background should be bgcolored
						baseViewFunction.showFirstPage();
						baseViewFunction.resetFonts();

					}
					else
					{
						// select last tab
						this.tabPanel.openTabAt(0);
						this.previousFunction = this.currentFunction;
						this.currentFunction = this.tabPanel.getActiveName();
						((BaseFunction) this.functions
								.get(this.currentFunction)).reshowCurrentPage();
					}
				}
				else
				{
					// turn to the page again without the keep flag
					pageData.setKeep(false);
					turnToPageInternal(pageData);
				}
				return;
			}

			// baseFnAccess == true, finish current function in soft way
			this.pendingFunction = functionName;
			currentFn.showLoseChangesDialog();
			return;
		}

		// globalFunctions: no tab, own page, Login, ChangePassword, ChangeFontSize etc.
		if (globalFunctions.contains(functionName) && pageType == 0)
		{
			// if tab or current page can be closed...
			boolean closable = false;
			// Only input requests (pageType 0) take this global path. A global function opened in
			// details, mailbox or modify mode falls through to the tab handling below.
			String[] names = this.tabPanel.tabNames();
			BaseFunction bf2 = null;
			// bf2 ends up as the first tab whose function canLeave accepts. That is the one
			// finished softly below when no 'lose changes' yes is recorded.
			for(int i = 0; i < names.length; i++)
			{
				bf2 = (BaseFunction) this.functions.get(names[i]);
				boolean canClose = this.canLeave(bf2);
				if (canClose)
				{
					closable = true;
					break;
				}
			}

			if (!closable || this.loseChangeAnswer)
			{
				// closable, close it - all
				// let's remember which tabs are store-questionable
				Vector store1Tabs = new Vector();
				Vector store2Tabs = new Vector();
				// Only answers 1 and 2 are collected across the tabs. A tab whose storeQuestion
				// returns 3 gets no question on this path and is closed with the rest.
				for(int i = 0; i < names.length; i++)
				{
					int sq = storeQuestion((BaseFunction) this.functions
							.get(names[i]));
					if (sq == 1)
					{
						store1Tabs.addElement(names[i]);
					}
					else if (sq == 2)
					{
						store2Tabs.addElement(names[i]);
					}
				}
				// any store questions?
				if (this.storeTransactionAnswer
						|| (store1Tabs.size() <= 0 && store2Tabs.size() <= 0))
				{
					// no, normal handling
					this.tabPanel.closeAllTabs();
					this.setTabCount(null);
					this.setDesign(false);
					this.showPage(functionName, (BaseFunction) this.functions
							.get(functionName), pageType, params);

					this.loseChangeAnswer = false;
					this.storeTransactionAnswer = false;
				}
				else
				{
					// store questions must be asked
					this.storeQuestions = new Hashtable();
					if (store1Tabs.size() > 0)
					{
						String[] tNames = new String[store1Tabs.size()];
						for(int i = 0; i < tNames.length; i++)
						{
							tNames[i] = (String) store1Tabs.elementAt(i);
						}
						this.storeQuestions.put("CLOSE", tNames);
					}
					if (store2Tabs.size() > 0)
					{
						String[] tNames = new String[store2Tabs.size()];
						for(int i = 0; i < tNames.length; i++)
						{
							tNames[i] = (String) store2Tabs.elementAt(i);
						}
						this.storeQuestions.put("SAVE", tNames);
					}
					// finish the store questions
					this.pendingFunction = functionName;
					// This is true only when both CLOSE and SAVE questions are pending. The CLOSE
					// question is the one asked first, via showCloseTransactionsDialog().
					this.storeReplaceFlag = store1Tabs.size() > 0
					&& store2Tabs.size() > 0;
					this.storeTransactionAnswer = false;
					if (store1Tabs.size() > 0)
					{
						currentFn.showCloseTransactionsDialog(); //result outcome asking
					}
					else
					{
						currentFn.showSaveTransactionsDialog(); //result input asking
					}
				}
			}
			else
			{
				if (closable)
				{
					bf2.reshowCurrentPage();
					this.pendingFunction = functionName;
					bf2.showLoseChangesDialog();
				}
			}
			return;
		}

		// Everything below is tab-based, so the tabbed design (light tab row, dark frame) is
		// switched on first.
		this.setDesign(true);
		// local context function: open in a tab
		String[] names = this.tabPanel.tabNames();
		BaseFunction bf = null;
		for(int i = 0; i < names.length; i++)
		{
			if (names[i].equals(functionName))
			{
				bf = (BaseFunction) this.functions.get(names[i]);
				break;
			}
		}

		// 1. check if it's needed to load new image or to use old
		if (pageData.isExisting() && bf != null)
		{
			// This is reached when pageData.isExisting() holds and the function already owns a tab.
			// openPageParam 1 re-shows the page with parameter 'F' and 2 with 'R'. Any other value
			// only makes the function current again.
			this.tabPanel.openTab(functionName, null);

			if (openPageParam == 1)
			{
				// tabPanel correction needed
				this.tabPanel.clearAlert(functionName);
				showPage(functionName, bf, pageType, new Object[] { "F" });
			}
			else if (openPageParam == 2)
			{
				showPage(functionName, bf, pageType, new Object[] { "R" });
			}
			else
			{
				this.previousFunction = this.currentFunction;
				this.currentFunction = functionName;
				bf.reshowCurrentPage();
			}
			return;
		}
		// 2. perform allowing/questioning if another function is visible

		if (bf != null)
		{
			// The function already has a tab but is asked for again. The same leave rules apply as
			// for the global path, but only this one function is checked.
			boolean closable = canLeave(bf);
			if (!closable || this.loseChangeAnswer)
			{
				// store questions must be asked? only if not disabled
				// we need to know WHAT is asked - close or save
				int storeQ = storeQuestion(bf);
				if (this.storeTransactionAnswer || storeQ <= 0)
				{
					// no, normal handling
					this.tabPanel.openTab(functionName, getTabName(bf, pageType));
					this.setTabCount(functionName);
					this.tabPanel.clearAlert(functionName);
					this.showPage(functionName, bf, pageType, params);
					

					this.loseChangeAnswer = false;
					this.storeTransactionAnswer = false;
				}
				else
				{
					// store questions must be asked
					this.storeQuestions = new Hashtable();
					this.storeQuestions.put(storeQ == 1 ? "CLOSE" : "SAVE",
							new String[] { functionName });
					this.pendingFunction = functionName;
					this.storeReplaceFlag = false;
					this.storeTransactionAnswer = false;
					if (storeQ == 1)
					{
						this.tabPanel.openTab(bf.functionName, null);
						bf.reshowCurrentPage();
						bf.showCloseTransactionsDialog();
					}
					else
					{
						this.tabPanel.openTab(bf.functionName, null);
						bf.reshowCurrentPage();
						bf.showSaveTransactionsDialog();
					}
				}
			}
			else
			{
				if (closable)
				{
					this.tabPanel.openTab(bf.functionName, null);
					bf.reshowCurrentPage();
					this.pendingFunction = functionName;
					bf.showLoseChangesDialog();
				}
			}
			return;
		}

		// 3. function is inactive (not stored)
		// this page turn must lead to inactive function replacement !
		// by default, we assume we have one or more tabs AND a function is active

		if (this.tabPanel.isFull())
		{
			// The new function takes over the active tab instead of opening another one. A shared
			// function (MailBox, SignCatalog) works in the context of the first tab, so the
			// function in the first tab is the one replaced.
			String activeFn = this.currentFunction;
			//if shared function, current activefn is the first tab
			if (sharedFunctions.contains(this.currentFunction))
			{
				activeFn = this.tabPanel.tabNames()[0];
			}
			BaseFunction oldFn = (BaseFunction) this.functions.get(activeFn);

			boolean closable = canLeave(oldFn);
			if (!closable || this.loseChangeAnswer)
			{
				// store questions must be asked? only if not disabled
				// we need to know WHAT is asked - close or save
				int storeQ = storeQuestion(oldFn);
				if (this.storeTransactionAnswer || storeQ <= 0)
				{
					// no, normal handling
					this.tabPanel.closeTab(activeFn);

					this.functionHistory.remove(activeFn);
					BaseFunction newFn = (BaseFunction) this.functions.get(functionName);
					this.functionHistory.put(functionName, newFn);

					this.tabPanel.openTab(functionName, getTabName(oldFn, pageType));
					this.setTabCount(functionName);
					this.showPage(functionName, newFn, pageType, params);
					

					this.loseChangeAnswer = false;
					this.storeTransactionAnswer = false;
				}
				else
				{
					// store questions must be asked
					this.storeQuestions = new Hashtable();
					this.storeQuestions.put(storeQ == 1 ? "CLOSE" : "SAVE",
							new String[] { activeFn });
					this.pendingFunction = functionName;
					this.storeReplaceFlag = false;
					this.storeTransactionAnswer = false;
					if (storeQ == 1)
					{
						this.tabPanel.openTab(oldFn.functionName, null);
						oldFn.reshowCurrentPage();
						oldFn.showCloseTransactionsDialog();
					}
					else
					{
						this.tabPanel.openTab(oldFn.functionName, null);
						oldFn.reshowCurrentPage();
						oldFn.showSaveTransactionsDialog();
					}
				}
			}
			else
			{
				if (closable)
				{
					oldFn.reshowCurrentPage();
					this.tabPanel.openTab(oldFn.functionName, null);
					this.pendingFunction = functionName;
					oldFn.showLoseChangesDialog();
				}
			}
		}
		else
		{
			// Without tabPanel.isFull() the function gets a tab of its own and is recorded in
			// functionHistory.
			BaseFunction newFn = (BaseFunction) this.functions.get(functionName);
			this.tabPanel.openTab(functionName, getTabName(newFn, pageType));
			this.setTabCount(functionName);
			this.functionHistory.put(functionName, newFn);
			this.showPage(functionName, newFn, pageType, params);
		}
	}


	/**
	 * Gets and instantiates given function.
	 *
	 * @param 		name	function name
	 *
	 */
	BaseFunction getFunction(String name)
	{
		Debug.info("Search existing function: " + name);
		if (!this.functions.containsKey(name))
		{
			// search for a class with the same name
			Debug.info(name
					+ " is a new function, never initialized yet. -> try create");
			try {
				Debug.info("Search class of function: ebank.applet." + name);
				
				// A suffix after ':' is dropped before the class lookup. For example,
				// 'AccHistory:2' loads ebank.applet.AccHistory and is stored under 'AccHistory'.
				// The containsKey check above still sees the full name.
				if (name.indexOf(":") != -1) {
					name = name.substring(0, name.indexOf(":"));
				}

				// The class must be named exactly like the function, in package ebank.applet. On
				// any failure nothing is stored, and the lookup below returns what functions
				// already holds under the name, usually null.
				BaseFunction function = (BaseFunction) Class.forName(
						"ebank.applet." + name).newInstance();
				// The context is handed over before the four setup calls. The instance is put into
				// functions only after all of them return, so a setup that throws leaves no entry
				// behind.
				function.setContext(this.context);
				function.init();
				function.showErrorPage();
				function.showSecretKeyPage();
				function.refreshPages();
				this.functions.put(name, function);
				return function;
			}
			catch(Exception e) {
				Debug.info("Class not found: ebank.applet." + name, e);				
			}
		}

		return ((BaseFunction) this.functions.get(name));
	}
	
		
	private void setTabCount(String name)
	{
		// Global functions arrive here as null and are not counted.
		if (name == null) {			
			return;
		}
		
		Integer count = (Integer) tabCounters.get(name);	
		Integer count2;
		
		if (count == null) {
			count2 = new Integer(0);
		}
		else {
			count2 = new Integer(count.intValue() + 1);
		}
		tabCounters.put(name, count2);
	}


	/**
	 * Returns current tab key.
	 * @param functionName name of the function
	 * @return tab key
	 */
	public String tabKey(String functionName)
	{
		if (functionName == null)
		{
			return "DEFAULT";
		}
		// A function never counted gives 'AccOverview_X'. After the first setTabCount it gives
		// 'AccOverview_0', and after the second 'AccOverview_1'.
		Integer count = (Integer) tabCounters.get(functionName);
		return count != null ? functionName + "_" + count.intValue()
				: functionName + "_X";
	}


	/**
	 * Gets store question data.
	 * @param function base function to check
	 * @return 0=none, 1=close question, 2 or 3=save question
	 */
	private int storeQuestion(BaseFunction function)
	{
		// Only transaction functions ever ask a store question. state is set by showPage: 0 for
		// input, 1 for details, 2 for mailbox and 3 for modify. A page shown in details or mailbox
		// mode never asks, and neither does one whose errorPage.buttonsHidden is set. hasKeStatus() is checked before hasReStatus(), so
		// when both hold the answer is 1 (CLOSE), not a SAVE question.
		if (function instanceof BaseTransactionFunction)
		{
			Debug.debug("getTransactionStoreQuestion - BaseTransactionFunction");
			if (((BaseTransactionFunction) function).state != 2
					&& ((BaseTransactionFunction) function).state != 1
					&& !function.errorPage.buttonsHidden
					&& ((BaseTransactionFunction) function).hasKeStatus())
			{
				return 1;
			}
			if (((BaseTransactionFunction) function).state != 2
					&& ((BaseTransactionFunction) function).state != 1
					&& !function.errorPage.buttonsHidden
					&& ((BaseTransactionFunction) function).hasReStatus())
			{
				return (((BaseTransactionFunction) function).isReady() ? 2 : 3);
			}
		}
		return 0;
	}


	/**
	 * Check if the current page is closable.
	 * @param function base function to check
	 * @return true if closable, other case false
	 */
	private boolean canLeave(BaseFunction function)
	{
		// A null function, or one with currentPageIndex below 0, counts as false here. Callers switch at once on
		// false, or when a 'lose changes' yes is on record. On true they set pendingFunction and
		// call showLoseChangesDialog() instead, so the switch happens later.
		if (function != null && function.currentPageIndex >= 0)
		{
			return function.getCurrentPage().locked;
		}
		return false;
	}


	/**
	 * Gets the name of the menuItem of a function code.
	 * @param code function code
	 * @return the name of the menuItem
	 */
	public String getTitleForCode(String code)
	{
		// A grouped code shows the group title, so '050' resolves 'iTab.MobilPrepaid'. An unknown
		// code reaches resolveTabName as null.
		if (codeToGroup.get(code) != null) {
			return resolveTabName((String)codeToGroup.get(code), 0); 
		} else {
			return resolveTabName((String)codeToName.get(code), 0);
		}
	}


	/**
	 * Create the menu name.
	 * @param function base function
	 * @param type type of page (modify, mailbox, normal)
	 * @return the name of the current page
	 */
	private String getTabName(BaseFunction function, int type)
	{
		return resolveTabName(function.functionName, type);
	}


	/**
	 * Resolves resource translation for function menu name.
	 * @param name
	 * @param type
	 */
	private String resolveTabName(String name, int type)
	{
		try {
			String menuName = "";
			
			try {
				// Type 1 looks up 'iTab.X.details', type 2 '.mailbox' and type 3 '.modify'. If
				// that key is missing, the plain 'iTab.X' is tried. If that fails too, the raw
				// name is returned.
				if (type == 1) {
					menuName = ".details";
				}
				else if (type == 2) {
					menuName = ".mailbox";
				}
				else if (type == 3) {
					menuName = ".modify";
				}
					
				return context.getMessages().getString("iTab." + name + menuName);
			}
			catch(Exception e) {
				Debug.error("Can't find resource: iTab." + name + menuName, e);
				return context.getMessages().getString("iTab." + name);
			}
		}
		catch(Exception e1) {
			Debug.error("Can't find resource: iTab." + name, e1);
			return name;
		}
	}


	/**
	 * Go to the Base view.
	 */
	public void showBaseView()
	{
		openPage("BaseView");
	}


	/**
	 * Resets a page.
	 * @param functionName page name to reset
	 */
	public void resetPage(String functionName)
	{
		// closePage first brings the existing tab to the front. The function must already be in
		// functions, or the call below throws NullPointerException.
		closePage(functionName);
		((BaseFunction) functions.get(functionName)).resetFunction();
	}


	/**
	 * Refreshes page content.
	 * @param functionName page name to refresh
	 */
	public void refreshPage(String functionName)
	{
		closePage(functionName);
		this.tabPanel.clearAlert(functionName);
		((BaseFunction) functions.get(functionName)).refreshFunction();
	}


	/**
	 * Opens a page.
	 * @param functionName The name of the function to be opened.
	 */
	public void openPage(String functionName)
	{
		turnToPageInternal(new TurnToPageData(functionName, 0, null, false, 0, false));
	}


	/**
	 * Opens a page with the keep flag set.
	 * @param functionName The name of the function to be opened.
	 */
	public void openPageAndKeep(String functionName)
	{
		turnToPageInternal(new TurnToPageData(functionName, 0, null, false, 0, true));
	}


	/**
	 * Turns to the page of an already open function.
	 * @param functionName function to turn to
	 */
	public void closePage(String functionName)
	{
		turnToPageInternal(new TurnToPageData(functionName, 0, null, true, 0, false));
	}


	/**
	 * Resolves function name by approach method.
	 */
	private String mapPageName(String normalizedCode, SimpleNode request)
	{
		String key = (String) codeToPathKey.get(normalizedCode);
		String path = request.getStringPath(key);
		// For example, code '050' with provider 'W' looks up '050 provider W' and yields
		// MobilPrepaidTMob. An unlisted provider value gives null, and the callers then fall back
		// to codeToName.
		String actualKey = normalizedCode + " " + key + " " + path;

		return (String) pathToName.get(actualKey);
	}


	/**
     * Opens a page where data is resolved from the given node.
     * @param normalizedCode The functioncode used in the request
     * @param request The request node
     * @param listener The listener for the transaction or null
     */
	public void openPageWithNode(String normalizedCode, SimpleNode request, ActionListener listener)
	{
		String functionName = null;

		/* Extract the real functionName */
		if (codeToPathKey.get(normalizedCode) != null) {
			// Node-based requests carry the provider under 'request'. Transaction requests carry
			// it under 'transactions.transactionRequest'.
			functionName = mapPageName(normalizedCode, request.getNode("request"));
		}

		// An unknown code leaves functionName null.
		if (functionName == null) {
			functionName = (String) codeToName.get(normalizedCode);
		}

		turnToPageInternal(new TurnToPageData(functionName, 2, new Object[] { request, listener }, false, 0, false));
	}


	/**
	 * Opens a page where data is resolved from the given transactionId.
     * @param functionCode The functioncode used in the request
     * @param transactionId The transactionId we got from the server
	 */
	public void openTransaction(String functionCode, String transactionId, SimpleNode request)
	{
		String functionName = null;

		// map to a functionName
		if (codeToPathKey.get(functionCode) != null) {
			functionName = mapPageName(functionCode, request.getNodePath("transactions.transactionRequest"));
		}

		if (functionName == null) {
			functionName = (String)codeToName.get(functionCode);
		}

		turnToPageInternal(new TurnToPageData(functionName, 1, new Object[] { transactionId, request }, false, 0, false));
	}


	/**
	 * Opens a page for modifying the transaction with the given transactionId.
	 * @param functionCode The functioncode used in the request
	 * @param transactionId The transactionId we got from the server
	 */
	public void openTransactionModify(String functionCode, String transactionId, SimpleNode request)
	{
		String functionName = null;

		// map to a functionName
		if (codeToPathKey.get(functionCode) != null)
		{
			functionName = mapPageName(functionCode, request.getNodePath("transactions.transactionRequest"));
		}

		if (functionName == null)
		{
			functionName = (String) codeToName.get(functionCode);
		}

		turnToPageInternal(new TurnToPageData(functionName, 3, new Object[] { transactionId, request }, false, 0, false));
	}


	/**
	 * Shows the given page.
	 * @param functionName full name of the actual function
	 * @param baseFn target BaseFunction
	 * @param type type of the page (input, details, mailbox or modify)
	 * @param params parameters of the request
	 */
	private void showPage(String functionName, BaseFunction baseFn, int type,
			Object params[])
	{
		String[] types = { "INPUT", "DETAILD", "MAILBOX", "MODIFY" };
		Debug.info("Current page data: function_name(" + functionName
				+ "), base_function(" + baseFn + "), page_type(" + types[type]
				                                                         + ")");

		// The params layout depends on type. Type 2 expects {SimpleNode, ActionListener}, as
		// openPageWithNode passes them. Types 1 and 3 expect {transactionId, SimpleNode}, as
		// openTransaction and openTransactionModify pass them. If the function's class does not
		// match the type, only currentFunction and the tab text change.
		this.previousFunction = this.currentFunction;
		this.currentFunction = functionName;
		this.tabPanel.setSelectedText(resolveTabName(functionName, type));

		// Ask page type transaction here and show into the page_panel
		if (type == 2
				&& baseFn instanceof MailboxHandler)
		{
			// Mailbox mode
			baseFn.state = 2;
			SimpleNode simpleNode = (SimpleNode) params[0];
			ActionListener listener = (ActionListener) params[1];
			((MailboxHandler) baseFn).showResult(simpleNode, listener);
		}
		else if (type == 1
				&& baseFn instanceof BaseTransactionFunction)
		{
			// Details mode
			baseFn.state = 1;
			String transactionId = (String) params[0];
			SimpleNode simpleNode = (SimpleNode) params[1];
			((BaseTransactionFunction) baseFn).handleResponse(simpleNode, transactionId);
		}
		else if (type == 3
				&& baseFn instanceof BaseTransactionFunction)
		{
			// Modify mode
			baseFn.state = 3;
			String transactionId = (String) params[0];
			SimpleNode simpleNode = (SimpleNode) params[1];
			((BaseTransactionFunction) baseFn).handleErrorResponse(simpleNode, transactionId);
		}
		else if (type == 0)
		{
			// Input mode
			baseFn.state = 0;
			// BaseView skips showFirstPage() in input mode; every other function runs it before resetFonts().
			if (!functionName.equals("BaseView"))
			{
				baseFn.showFirstPage();
			}
			baseFn.resetFonts();
		}
	}


	/**
	 * Releases images and communication before shutdown.
	 */
	public void shutDown()
	{
		imgBg0101 = null;
		imgBg0201 = null;
		imgBg0301 = null;
		imgBg0202 = null;
		imgBg0302 = null;
		imgBg0401 = null;
		imgBg0402 = null;
		imgBg010203 = null;
		imgBg010204 = null;
		imgBg010201 = null;
		imgBg010202 = null;
		imgPotlas02Png = null;
		imgPotlas01Gif = null;
		for (int i = 0; i < menuImages.length; i++)
		{
			menuImages[i] = null;
		}
		for (int i = 0; i < tabImages.length; i++)
		{
			tabImages[i] = null;
		}
		// Communication is released before the resize watcher is interrupted and the final pause
		// starts.
		releaseCommunication();
		if (sizeEnforcer != null)
		{
			sizeEnforcer.interrupt();
		}
		System.gc();
		Debug.debug("let's avoid some race conditions on GUI shutdown.");
		try
		{
			Thread.sleep(1500);
		}
		catch (InterruptedException e)
		{
		}
	}


	/**
	 * Stops the secure polling thread and the secure communication.
	 */
	public void releaseCommunication()
	{
		try
		{
			// context.dummyThread is flagged and dropped before secureCommunication is told to stop. Both
			// logout and shutDown go through here.
			if (context.dummyThread != null)
			{
				context.dummyThread.stopRequested = true;
				context.dummyThread = null;
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		if (secureCommunication != null)
		{
			secureCommunication.resetKeyExchange();
		}
	}


	@Override
	public synchronized void paint(Graphics g)
	{
		// This is synchronized on the same monitor as setEnabled, so painting and the enable walk
		// never interleave.
		try {
			if (this.getSize() != null)
			{
				panelWidth = this.getSize().width;
				panelHeight = this.getSize().height;
			}

			// off-screen image for double buffering
			if (offImage == null)
			{
				// Both off-screen images are MAX_SIZE (3000 x 2000) and allocated once.
				// createImage returns null while the panel is not displayable, so painting is
				// skipped until a later call succeeds.
				this.offImage = this.createImage(MAX_SIZE.width, MAX_SIZE.height);
				if (this.offImage == null)
				{
					return;
				}
				this.offGraphics = this.offImage.getGraphics();
			}
			else
			{
				// The first call only allocates. Later calls show the previous frame before
				// composing the new one.
				g.drawImage(this.offImage, 0, 0, null);
			}

			this.offGraphics.setClip(0, 0, panelWidth, panelHeight);

			if (clipReset)
			{
				g.setClip(0, 0, panelWidth, panelHeight);
				clipReset = false;
			}

			// background and layout are only redone when needed
			if (relayout || bufferImage == null)
			{
				//for new style (base view):
				overridePage = false;

				// buffer painting too
				if (bufferImage == null)
				{
					// bufferImage keeps the static background between paints. It is rebuilt,
					// together with all child bounds below, only on the first paint or when
					// relayout is set (setDesign, turnToPage).
					bufferImage = this.createImage(MAX_SIZE.width, MAX_SIZE.height);
					if (bufferImage == null)
					{
						return;
					}
					bufferGraphics = this.bufferImage.getGraphics();
				}

				bufferGraphics.setClip(offGraphics.getClip());
				bufferGraphics.setColor(this.getBackground());
				bufferGraphics.fillRect(0, 0, panelWidth, panelHeight);

				bufferGraphics.setColor(this.tabPanel.getBackground());
				// This fills the 4 px strip above the tab row with the tab colour. It is the same
				// strip that drawBackground repaints when overridePage is set.
				bufferGraphics.fillRect(size0201.width, size0101.height - 4,
						panelWidth - (size0201.width + size0202.width) + 1, 4);

				this.drawBackground(bufferGraphics, true, false);

				bufferGraphics.drawImage(imgBg010201, size0101.width, 0, this);
				bufferGraphics.drawImage(imgBg010202, panelWidth - size010202.width + 1, 0,
						this);
				bufferGraphics.setClip(size0101.width + size010201.width, 0, panelWidth
						- size010202.width + 1 - size0101.width - size010201.width,
						size010202.height);
				bufferGraphics.drawImage(imgPotlas01Gif, size0101.width + size010201.width, 0,
						this);

				this.relayout = false;
				this.animPanel.setBounds(panelWidth - size0402.width + 1	+ 248,
						panelHeight - size0402.height + 1 + 11, animImages[0].getWidth(null),
						animImages[0].getHeight(null));
				// The widths here follow one rule: panel width minus the left (0201) and right
				// (0202) column images, plus 1. The +1 is there because right-anchored pieces are
				// drawn at panelWidth - width + 1. For example, 914 with columns of 20 and 30 px
				// gives 865.
				this.tabPanel.setBounds(size0201.width, size0101.height,
						panelWidth - (size0201.width + size0202.width) + 1, 19);
				helpButton.setBounds(panelWidth - helpButton.getNormalImage().getWidth(null) - 14,
						16, helpButton.getNormalImage().getWidth(null), helpButton.getNormalImage().getHeight(null));
				// The page panel starts below the tab row and ends above the bottom image row
				// (0401).
				this.pagePanel.setBounds(size0201.width, size0101.height
						+ this.tabPanel.getBounds().height,
						panelWidth - (size0201.width + size0202.width) + 1, panelHeight
						- (size0101.height + size0401.height + this.tabPanel
								.getHeight()) + 1);

				try {
					if (this.currentFunction != null
							&& !this.currentFunction.equals("")) 	// function valid
					{
						BaseFunction bf = (BaseFunction) this.functions.get(this.currentFunction);
						if (bf != null) 					// function instance exists
						{
							BasePage bp = bf.getActivePage();
							if (bp != null)		// page instance exists
							{

								// override pagePanel
								if (bp instanceof StartNew || bp instanceof TeaserDetailsNew)
								{
									Debug.debug("Override pagePanel dimensions");
									// These pages take over the tab row. The panel starts 4 px
									// higher at size0101.height - 4, ignores the tab height and
									// grows by those 4 px. overridePage then makes the last
									// drawing pass repaint the strip above it.
									this.pagePanel.setBounds(
											size0201.width,
											size0101.height - 4,
											panelWidth - (size0201.width + size0202.width) + 1,
											panelHeight - (size0101.height + size0401.height) + 1 + 4
									);
									this.overridePage = true;
								}

								// set correct page dimension
								bp.setBounds(0, 0, pagePanel.getSize().width, pagePanel.getSize().height);
								if(!context.showingPopup)
                                {
                                    bf.relayout();
                                }
							}
						}
					}
				}
				catch(Exception e) {
					Debug.error("Error in paint/relocate");
					e.printStackTrace();
				}

				if (this.exitButton != null)
				{
					this.exitButton.setLocation(58, panelHeight	- (this.exitButton.getSize().height + 8));
				}

				this.titleLabel.setBounds(size0101.width + 45, size010201.height + 8,
						panelWidth - size010204.width + 1 + 170	- size0101.width - 40, 20);
				this.statusLabel.setBounds(panelWidth - size0202.width	- 95, size010201.height + 8, 90, 20);
				this.loyaltyBar.setBounds(panelWidth - size0202.width - 95 - 270, size010201.height + 8, 270, 20);
			}

			Graphics2D g2d = (Graphics2D) this.offGraphics;
			Toolkit tk = Toolkit.getDefaultToolkit();
			// Text antialiasing follows the desktop setting whenever the toolkit reports one.
			Map map = (Map) tk.getDesktopProperty("awt.font.desktophints");
			if (map != null)
			{
				g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
						map.get(RenderingHints.KEY_TEXT_ANTIALIASING));
			}

			bufferGraphics.setClip(offGraphics.getClip());
			offGraphics.drawImage(bufferImage, 0, 0, null);

			// The order matters: first the cached background, then the children, then the override
			// strip on top of them.
			super.paint(offGraphics); // draw our children over old image

			this.drawBackground(offGraphics, false, overridePage);

			g.drawImage(offImage, 0, 0, null);
		}
		catch (Throwable e) {
			Debug.error("Error in paint(): " + e);
			//print all details
			e.printStackTrace();
		}
	}

	/**
	 * Draws background.
	 *
	 * @param g2d	graphics context
	 * @param full	flag for full drawing
	 * @param override	flag for drawing only the strip above the page panel
	 */
	private void drawBackground(Graphics g2d, boolean full, boolean override)
	{
		Shape clip = g2d.getClip();
		if (override)
		{
			// Only the 4 px strip above the page panel is refreshed. The whole images are drawn,
			// but the clip limits them to the strip.
			g2d.setClip(0, size0101.height - 4, panelWidth, 4);
			g2d.drawImage(imgBg0101, 0, 0, this);
			g2d.drawImage(imgBg010204, panelWidth - size010204.width + 1,
					size010202.height, this);
		}
		else if (full)
		{
			g2d.drawImage(imgBg0101, 0, 0, this);
			g2d.drawImage(imgBg0201, 0, size0101.height, this);
			g2d.drawImage(imgBg0202, panelWidth - size0202.width + 1, size010201.height
					+ size010203.height, this);
			g2d.drawImage(imgBg0301, 0, panelHeight - (size0301.height + size0401.height) + 1, this);
			g2d.drawImage(imgBg0302, panelWidth - size0302.width + 1, panelHeight
					- (size0302.height + size0402.height) + 1, this);
			g2d.drawImage(imgBg0401, 0, panelHeight - size0401.height + 1, this);
			g2d.drawImage(imgBg0402, panelWidth - size0402.width + 1, panelHeight
					- size0402.height + 1, this);
			g2d.drawImage(imgBg010203, size0101.width, size010201.height, this);
			g2d.drawImage(imgBg010204, panelWidth - size010204.width + 1, size010202.height, this);
			g2d.setClip(size0101.width + size010203.width, size010201.height, panelWidth
					- size010204.width + 1 - size0101.width - size010203.width, size010202.height
					+ size010204.height);
			g2d.drawImage(imgPotlas02Png, size0101.width + size010203.width,
					size010201.height, this);
			// The filler tiles cover only the growth beyond the minimum size. The clip height is
			// panelHeight - minHeight + 1, so 654 - 501 + 1 = 154 px, and at the minimum height it
			// is 1 px.
			g2d.setClip(0, size0101.height + size0201.height, size0201.width, panelHeight - minHeight + 1);
			g2d.drawImage(imgPotlasLeft, 0, size0101.height + size0201.height, this);
			g2d.setClip(panelWidth - size0202.width + 1, size010201.height
					+ size010203.height + size0202.height, size0202.width, panelHeight - minHeight + 1);
			g2d.drawImage(imgPotlasRight, panelWidth - size0202.width + 1, size010201.height
					+ size010203.height + size0202.height, this);
			// The bottom filler works the same way in width: 914 - 701 + 1 = 214 px.
			g2d.setClip(size0401.width, panelHeight - size0401.height	+ 1, panelWidth - minWidth + 1, size0401.height);
			g2d.drawImage(imgPotlas04, size0401.width, panelHeight - size0401.height + 1, this);
		}
		g2d.setClip(clip); // let's reset clip, just in case...
	}


	/**
     * Sets the font size and rebuilds the fonts.
     * @param size The new size of the fonts, 11 if not positive.
     */
	public void setFontSize(int size)
	{
		this.fontSize = (size > 0) ? size : 11;
		this.initFonts();
		// clipReset makes the next paint reset the screen clip to the whole panel, so text drawn
		// in the new size is not cut off.
		this.clipReset = true;
		this.repaint();
	}


	/**
	 * Sets API for executing scripts.
	 * @param evaluator
	 */
	public void setExternalEvaluator(ExternalEvaluator evaluator)
	{
		this.externalEvaluator = evaluator;
	}


	/**
	 * Stores server base.
	 * @param value server base URL
	 */
	public void setServerBase(String value)
	{
		this.serverBase = value;
	}


	/**
	 * Stores the user agent.
	 * @param value the user agent
	 */
	public void setUserAgentValue(String value)
	{
		this.userAgent = value;
	}


	/**
	 * Stores default font size globally.
	 * @param value size of default font to be used
	 */
	public void setDefaultFontSize(String value)
	{
		this.defaultFontSize = value;
	}


	/**
	 * Stores default language globally.
	 * @param value language of be used
	 */
	public void setLanguage(String value)
	{
		this.language = value;
	}


	/**
	 * Stores remote server address globally.
	 *
	 * @param value alternate remote server address
	 */
	public void setRemoteOverride(String value)
	{
		this.remoteOverride = value;
	}


	/**
	 * Determines if application is standalone (installed) or embedded in web site.
	 */
	public boolean isInstaller()
	{
		return "Installer".equals(this.userAgent);
	}


	/**
	 * Sets user agent for context things.
	 * @param userAgent
	 */
	public void setUserAgent(String userAgent)
	{
		// This writes context.lastError only. Unlike setUserAgentValue, it leaves userAgent and webStart
		// untouched.
		this.context.lastError = userAgent;
		Debug.info(userAgent);
	}


	/**
	 * Opens browser window with URL indicated.
	 * @param urlValue The url to open.
	 */
	public boolean openBrowser(String urlValue)
	{
		Debug.info("Opening browser window with URL: " + urlValue);
		
		if (webStart) {			
			
			URL url = null;
			try {
				url = new URL(urlValue);
			} catch (MalformedURLException mue) {
				Debug.info("Failed to convert URL: " + urlValue, mue);
			}

			if (url != null)
			{
				Desktop desktop = Desktop.isDesktopSupported()
	            	                ? Desktop.getDesktop()
	                                : null;

	            if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE))
	            {
	            	try {
	            		desktop.browse(url.toURI());
	            	} catch (Exception e) {
	            		e.printStackTrace();
	            	}
	            }
			}

            // In the web start branch the result is true whatever happened, including a malformed
            // URL or no desktop browser.
            return true;
		}
		else {
			// The URL is placed inside a single-quoted JavaScript string, which is why it goes
			// through escapeScript.
			return evalScript("newbrowser=window.open(\'" + escapeScript(urlValue) + "\', \'_blank\', \'\'); ");
		}
	}


	/**
	 * Escapes a value to be placed inside a single quoted JavaScript string.
	 */
	private static String escapeScript(String value)
	{
		if (value == null)
		{
			return null;
		}
		// Backslashes are doubled first, so the escapes added for quotes are not doubled again:
		// a'b\c becomes a\'b\\c. A null value passes through and lands in the script as the text
		// null.
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}


	/**
     * Resize current window.
     */
	public boolean resizeWindow()
	{
		if (!webStart)
		{
			return evalScript("resize()");
		}
		return true;
	}


	/**
     * Focuses current window to notify inactive user.
     */
	public boolean focusWindow()
	{
		if (!webStart)
		{
			return evalScript("window.focus();");
		}
		return true;
	}


	/**
     * Shows help window with help target page indicated.
     * @param url The url to open.
     */
	public boolean showHelp(String url)
	{
		if (!webStart)
		{
			// The script result is ignored, so showHelp always returns true.
			evalScript("help(\'" + escapeScript(url) + "\'); ");
		}
		else
		{
			// open external browser
			openBrowser(url);
		}
		return true;
	}


	/**
	 * Executes single line of JavaScript.
	 * @param script script to be executed
	 */
	public boolean evalScript(String script)
	{
		// Without an evaluator no script runs, and callers get false.
		if (externalEvaluator == null)
		{
			return false;
		}
		return externalEvaluator.evaluate(script);
	}


	/**
     * Handles actions on menu elements.
     * @param e The ActionEvent.
     */
	public void actionPerformed(ActionEvent e)
	{
		// action for menu standard items
		if (e.getSource() instanceof IMenu)
		{
			Debug.info("MainApplet actionPerformed -> MENU command: "
					+ e.getActionCommand());

			this.openPage(e.getActionCommand());
			this.mainMenu.collapse();

			// activate tab when come from menu
			if (e.getActionCommand().equals("AccOverview"))
			{
				this.tabPanel.setRefreshable(e.getActionCommand(), true);
			}
			else if (e.getActionCommand().equals("SignCatalog"))
			{

			}
		}
		else if (e.getSource() == tabPanel)
		{
			String comm = e.getActionCommand();
			Debug.info("MainApplet actionPerformed -> TAB command:" + comm);
			// Tab commands are a verb prefix followed by the function name. For example,
			// 'closeAccOverview' closes AccOverview and then opens BaseView, while 'openX' behaves
			// like closePage alone.
			if( comm.startsWith("open") )
			{
				String FUNC = comm.substring("open".length());
				closePage(FUNC);
			}
			else if( comm.startsWith("refresh") )
			{
				String FUNC = comm.substring("refresh".length());
				refreshPage(FUNC);
			}
			else if( comm.startsWith("reset") )
			{
				String FUNC = comm.substring("reset".length());
				resetPage(FUNC);
			}
			if( comm.startsWith("close") )
			{
				String FUNC = comm.substring("close".length());
				closePage(FUNC);
				openPage("BaseView");
			}
		}
		else if (e.getSource() == menuButton)
		{
			if (mainMenu.isVisible())
			{
				menuButton.requestFocus();
			}
			else
			{
				BaseView baseViewFn = (BaseView) this.functions.get("BaseView");
				if (baseViewFn != null)
				{
					baseViewFn.hideTooltips();
				}
				mainMenu.setVisible(true);
				mainMenu.requestFocus();
			}
			this.context.mainApplet.paint(this.getGraphics());
		}
		else if (e.getSource() instanceof IBitmapButton)
		{
			BaseView baseViewFn = (BaseView) this.functions.get("BaseView");
			if (baseViewFn != null)
			{
				baseViewFn.hideTooltips();
			}


			// Buttons are told apart by the names set in createButtons, so those names and the
			// strings below must match.
			String name = ((IBitmapButton) e.getSource()).getName();
			BaseFunction function = (BaseFunction) functions.get(currentFunction);
			if (e.getSource() == helpButton)
			{
				// The help and exit buttons act on the function registered under currentFunction.
				function.refreshCurrentPage();
			}
			else if (e.getSource() == exitButton)
			{
				if (exitButton.isEnabled())
				{
					((BaseFunction) functions.get(currentFunction)).showAskExitDialog();
				}
			}
			else if (name.equals("settings"))
			{
				openPage("Settings");
			}
			else if (name.equals("mailbox"))
			{
				openPage("MailBox");
				this.tabPanel.setRefreshable("MailBox", true);
			}
			else if (name.equals("answering"))
			{
				openPage("Answering");
			}
			else if (name.equals("CapSelect"))
			{
				openPage("CapSelect");
			}

		}
		this.repaint();
	}


	/**
     * Empty mouse listener.
     */
    public void mouseClicked(MouseEvent arg0)
	{
	}


	/**
     * Empty mouse listener.
     */
    public void mouseEntered(MouseEvent arg0)
	{
	}


	/**
     * Empty mouse listener.
     */
    public void mouseExited(MouseEvent arg0)
	{
	}


	/**
     * Handles mouse pressed event.
     */
    public void mousePressed(MouseEvent arg0)
	{
		pagePanel.requestFocus();	// move focus to page
	}


	/**
     * Empty mouse listener.
     */
    public void mouseReleased(MouseEvent arg0)
	{
	}


	/**
     * Refresh all bitmap buttons
     */
	public void updateButtonImages()
	{
		// return if button objects not available
		if (settingsButton == null ||
    		mailboxButton == null ||
    		answeringButton == null ||
    		capSelectButton == null ||
    		helpButton == null)
		{
			return;
		}

		String slash = "/";
		// A null context.customerType is stored back as an empty string.
		if (this.context.customerType == null || this.context.customerType.equals(""))
		{
			slash = "";
			this.context.customerType = "";
		}
		String idFixed = (String)Context.typeCodes.get(this.context.customerType);

		if (idFixed == null)
		{
			idFixed = "";
		}
		Image normal = null;
		Image pressed = null;

		// Only the normal and pressed images follow the id. The disabled images stay as
		// createButtons set them.
		normal = this.pictureManager.getImage("button/" + idFixed + slash + "gomb_szoveggel_sima_01.gif");
		pressed = this.pictureManager.getImage("button/" + idFixed + slash + "gomb_szoveggel_benyomott_01.gif");
		settingsButton.setNormalImage(normal);
		settingsButton.setPressedImage(pressed);

		normal = this.pictureManager.getImage("button/" + idFixed + slash + "gomb_szoveggel_sima_02.gif");
		pressed = this.pictureManager.getImage("button/" + idFixed + slash + "gomb_szoveggel_benyomott_02.gif");
		mailboxButton.setNormalImage(normal);
		mailboxButton.setPressedImage(pressed);

		normal = this.pictureManager.getImage("button/" + idFixed + slash + "gomb_szoveggel_sima_03.gif");
		pressed = this.pictureManager.getImage("button/" + idFixed + slash + "gomb_szoveggel_benyomott_03.gif");
		answeringButton.setNormalImage(normal);
		answeringButton.setPressedImage(pressed);

		normal = this.pictureManager.getImage("button/" + idFixed + slash + "gomb_szoveggel_sima_04.gif");
		pressed = this.pictureManager.getImage("button/" + idFixed + slash + "gomb_szoveggel_benyomott_04.gif");
		capSelectButton.setNormalImage(normal);
		capSelectButton.setPressedImage(pressed);

		normal = this.pictureManager.getImage("button/" + idFixed + slash + "gomb_szoveggel_sima_05.gif");
		pressed = this.pictureManager.getImage("button/" + idFixed + slash + "gomb_szoveggel_benyomott_05.gif");
		helpButton.setNormalImage(normal);
		helpButton.setPressedImage(pressed);
	}


	/**
     * Creates the IBitmapButtons
     */
    private void createButtons()
	{
		int x = 195;
    	int y = 16;
		Image settingsNormal = this.pictureManager.getImage("button/gomb_szoveggel_sima_01.gif");
		Image settingsPushed = this.pictureManager.getImage("button/gomb_szoveggel_benyomott_01.gif");
		Image settingsDisabled = this.pictureManager.getImage("button/gomb_szoveggel_inaktiv_01.gif");
		this.settingsButton = new IBitmapButton(settingsNormal, settingsPushed, settingsDisabled, null, "              ", null, null, 0);

		Image mailboxNormal = this.pictureManager.getImage("button/gomb_szoveggel_sima_02.gif");
		Image mailboxPushed = this.pictureManager.getImage("button/gomb_szoveggel_benyomott_02.gif");
		Image mailboxDisabled = this.pictureManager.getImage("button/gomb_szoveggel_inaktiv_02.gif");
		this.mailboxButton = new IBitmapButton(mailboxNormal, mailboxPushed, mailboxDisabled, null, "              ", null, null, 0);

		Image answeringNormal = this.pictureManager.getImage("button/gomb_szoveggel_sima_03.gif");
		Image answeringPushed = this.pictureManager.getImage("button/gomb_szoveggel_benyomott_03.gif");
		Image answeringDisabled = this.pictureManager.getImage("button/gomb_szoveggel_inaktiv_03.gif");
		this.answeringButton = new IBitmapButton(answeringNormal, answeringPushed, answeringDisabled, null, "              ", null, null, 0);

		Image capSelectNormal = this.pictureManager.getImage("button/gomb_szoveggel_sima_04.gif");
		Image capSelectPushed = this.pictureManager.getImage("button/gomb_szoveggel_benyomott_04.gif");
		Image capSelectDisabled = this.pictureManager.getImage("button/gomb_szoveggel_inaktiv_04.gif");
		this.capSelectButton = new IBitmapButton(capSelectNormal, capSelectPushed, capSelectDisabled, null, "              ", null, null, 0);

		Image helpNormal = this.pictureManager.getImage("button/gomb_szoveggel_sima_05.gif");
		Image helpPushed = this.pictureManager.getImage("button/gomb_szoveggel_benyomott_05.gif");
		Image helpDisabled = this.pictureManager.getImage("button/gomb_szoveggel_inaktiv_05.gif");
		this.helpButton = new IBitmapButton(helpNormal, helpPushed, helpDisabled, null, "        ", null, null, 0);
		settingsButton.setName("settings");
		mailboxButton.setName("mailbox");
		answeringButton.setName("answering");
		capSelectButton.setName("CapSelect");
		helpButton.setName("help");
		// The buttons sit side by side from x = 195, each starting where the previous one ends.
		// After the first, widths come from the pushed images, so normal and pushed images must be
		// equally wide. The help button is placed in paint, 14 px from the right edge.
		settingsButton.setBounds(x, y, settingsNormal.getWidth(null), settingsNormal.getHeight(null));
		mailboxButton.setBounds(x + settingsNormal.getWidth(null), y, mailboxPushed.getWidth(null), mailboxPushed.getHeight(null));
		answeringButton.setBounds(x + settingsNormal.getWidth(null) + mailboxPushed.getWidth(null), y, answeringPushed.getWidth(null), answeringPushed.getHeight(null));
		capSelectButton.setBounds(x + settingsNormal.getWidth(null) + mailboxPushed.getWidth(null) + answeringPushed.getWidth(null), y, capSelectPushed.getWidth(null), capSelectPushed.getHeight(null));
		settingsButton.addActionListener(this);
		mailboxButton.addActionListener(this);
		answeringButton.addActionListener(this);
		capSelectButton.addActionListener(this);
		helpButton.addActionListener(this);
		// They are added at index 0 in reverse order, so settings ends up first in z-order.
		this.add(helpButton, 0);
		this.add(this.capSelectButton, 0);
		this.add(this.answeringButton, 0);
		this.add(this.mailboxButton, 0);
		this.add(this.settingsButton, 0);
	}


	/**
     * Creates an IMenuItem depending on the name.
     * @param name The name of the item.
     */
    private IMenuItem createMenuItem(String name)
	{
		IMenuItem item;
		try {
			// The label key is 'menu.' plus the functionPaths value. A missing path or resource
			// falls back to the raw function name as label.
			item = new IMenuItem(name, resources.getString("menu." + (String) functionPaths.get(name)));
		} catch (Exception e) {
			item = new IMenuItem(name, name);
		}
		// Every name passed here needs a functionCodes entry. A missing code reaches
		// Hashtable.containsKey as null, which throws NullPointerException. The item stays enabled
		// only when context.enabledFunctions holds its code.
		if (!this.context.enabledFunctions.containsKey((String) functionCodes.get(name)))
		{
			item.setEnabled(false);
		}
		return item;
	}


	/**
     * Creates an IMenu depending on the name.
     * @param name The name of the menu.
     */
    private IMenu createMenu(String name)
	{
		IMenu menu = null;
		try {
			menu = new IMenu(name, resources.getString("menu." + (String)functionPaths.get(name)), this.menuImages);
		} catch (Exception e) {
			try {
				menu = new IMenu(name, name, this.menuImages);
			} catch (Exception le) {
				Debug.info("", le);
			}
		}
		return menu;
	}


	/**
     * Refresh the whole menu
     */
	public void buildMenu()
	{
		String idFixed = "_";
		if (this.context.customerType.equals(""))
		{
			idFixed = "";
		}

		String idSpec = (String)Context.typeCodes.get(this.context.customerType);
		if (idSpec == null) {
			idSpec = "";
		}
		// This must run before buildMenuTree, which hands menuImages to every IMenu. With
		// context.customerType empty it loads menu_haromszog_on.gif. Otherwise the Context.typeCodes value for
		// context.customerType follows an underscore in the file name.
		this.menuImages[2] = this.pictureManager.getImage("menu/menu_haromszog_on" + idFixed + idSpec + ".gif");
		this.mainMenu = this.buildMenuTree();
		this.mainMenu.setActivatorButton(menuButton);
		// Index 0 puts the menu above all other children in AWT z-order, so it draws over the
		// page.
		this.add(this.mainMenu, 0);
		this.mainMenu.setLocation(46, 88);
	}


	/**
     * Builds the menu tree.
     */
	private IMenu buildMenuTree()
	{
		//Create menus
		IMenu mainMenu = createMenu("menuMain"); //Main menu
		IMenu accountInfoMenu = createMenu("menuAccountInfo");
		IMenu accOverviewMenu = createMenu("menuAccOverview");
		IMenuItem SzamlaCsomag = createMenuItem("SzamlaCsomag");
		IMenuItem accountOverviewMenuItem = createMenuItem("AccOverview");
		IMenuItem contractsOverviewMenuItem = createMenuItem("CreditOverView");
		IMenuItem cardOverviewMenuItem = createMenuItem("CardOverView");
		IMenuItem BVKOverviewMenuItem = createMenuItem("BVKOverView");
		IMenu menuAccHistory = createMenu("menuAccHistory");
		IMenuItem accHistoryMenuItem = createMenuItem("AccHistory");
		IMenuItem cardHistoryMenuItem = createMenuItem("CardHistory");
		IMenu menuAccStatement = createMenu("menuAccStatement");
		IMenuItem accStatementMenuItem = createMenuItem("AccStatement");
		IMenuItem edeliveryRegMenuItem = createMenuItem("EDeliveryRegistration");
		IMenuItem edeliveryUnsubMenuItem = createMenuItem("EDeliveryUnsubscribe");
		IMenuItem accessPostFileMenuItem = createMenuItem("AccessPostFile");
		IMenu menuKozuzbesz = createMenu("menuKozuzbesz");
		IMenuItem waitingForGrantMenuItem = createMenuItem("WaitingForGrant");
		IMenuItem NotCompletedMissionMenuItem = createMenuItem("NotCompletedMission");
		IMenu menuFeeStatement = createMenu("menuFeeStatement");
		IMenuItem padStatement = createMenuItem("PADStatement");
		IMenu menuTranfer = createMenu("menuTransfer");
		IMenuItem esetiTransferMenuItem = createMenuItem("Esetitransfer");
		IMenu menuErteknapostransferMenuItem = createMenu("menuErteknapostransfer");
		IMenuItem erteknapostraMenuItem = createMenuItem("Erteknapostransfermegb");
		IMenuItem erteknapostraRendMenuItem = createMenuItem("Erteknapostransferrend");
		IMenu menuStandingOrder = createMenu("menuStandingOrder");
		IMenuItem standingOrderEntryItem = createMenuItem("StandingOrderEntry");
		IMenuItem standingOrderManagementItem = createMenuItem("StandingOrderManagement");
		IMenuItem CancelTransfer = createMenuItem("CancelTransfer");
		IMenu kozuzemitransferMenu = createMenu("menuKozuzemitransfer");
		IMenuItem authorityForCollectionItem = createMenuItem("AuthorityForCollection");
		IMenuItem authorityForCollectionOrderItem = createMenuItem("AuthorityForCollectionOrder");
		IMenuItem viberTransferMenuItem = createMenuItem("ViberTransfer");
		IMenuItem fcTransferMenuItem = createMenuItem("FcTransfer");
		IMenuItem postPayingoutMenuItem = createMenuItem("PostPayingout");

		IMenu menuMobilPrepaid = createMenu("menuMobilPrepaid");
		IMenuItem mobilPrepaidPannonMenuItem = createMenuItem("MobilPrepaidPannon");
		IMenuItem mobilPrepaidTMobMenuItem = createMenuItem("MobilPrepaidTMob");
		IMenuItem mobilPrepaidVodaMenuItem = createMenuItem("MobilPrepaidVoda");

		IMenu menuDijnet = createMenu("menuDijnet");
 		IMenuItem dijnetRegistrationMenuItem = createMenuItem("DijnetRegistration");
		IMenuItem dijnetInvoiceMenuItem = createMenuItem("DijnetInvoice");
		
		IMenu menuInternalTransfer = createMenu("menuInternalTransfer");
		IMenuItem azonnaliinternalMenuItem = createMenuItem("Azonnaliinternal");
		IMenu menuErteknaposinternal = createMenu("menuErteknaposinternal");
		IMenuItem erteknaposinternalmegbMenuItem = createMenuItem("Erteknaposinternalmegb");
		IMenuItem erteknaposinternalrendMenuItem = createMenuItem("Erteknaposinternalrend");
		IMenu menuInternalStandingOrder = createMenu("menuInternalStandingOrder");
		IMenuItem internalStandingOrderMenuItem = createMenuItem("InternalStandingOrder");
		IMenuItem internalStandingManagementMenuItem = createMenuItem("InternalStandingManagement");
		IMenuItem FcTransferInternalMenuItem = createMenuItem("FcTransferInternal");
		IMenu menuDepositContract = createMenu("menuDepositMain");
		IMenuItem depositItem = createMenuItem("Deposit");
		IMenuItem depositItemManagement = createMenuItem("DepositManagement");
		IMenu menuCard = createMenu("menuCard");
		IMenu menuRequest = createMenu("menuRequest");
		IMenuItem cardRequestMenuItem = createMenuItem("CardRequest");
		IMenuItem fwfcreditcardrequestMenuItem = createMenuItem("FWFCreditCardRequest");
		IMenuItem fwfshoppingcardrequestMenuItem = createMenuItem("FWFShoppingCardRequest");
		IMenuItem internetCardRequestMenuItem = createMenuItem("InternetCardRequest");
		IMenuItem cardLimitMenuItem = createMenuItem("CardLimit");
		IMenuItem cardActivateMenuItem = createMenuItem("CardActivate");
		IMenu menuSoftToken = createMenu("menuSoftToken");
		IMenuItem softTokenRequest = createMenuItem("SoftTokenRequest");
		IMenuItem softTokenActivate = createMenuItem("SoftTokenActivate");
		IMenuItem softTokenReactivate = createMenuItem("SoftTokenReactivate");

		IMenu menuCredit = createMenu("menuCredit");
		IMenuItem loanMenuItem = createMenuItem("Szemelyi");
		IMenuItem creditMenuItem = createMenuItem("Uzleti");
		IMenuItem fwfcoverdraftMenuItem = createMenuItem("FWFOverdraft");
		IMenu menuInvestment = createMenu("menuInvestment");
		IMenu menuAttekinto = createMenu("menuAttekinto");
		IMenuItem investmentDataMenuItem = createMenuItem("PortfolioCl");
		IMenuItem invAccStatementClMenuItem = createMenuItem("InvAccStatementCl");
		IMenuItem commissionRevokeMenuItem = createMenuItem("CommissionRevoke");
		IMenuItem securitiesAccStatementMenuItem = createMenuItem("SecuritiesAccStatement");
		IMenuItem mifidTestMenuItem = createMenuItem("MifidTest");
		IMenu menuBefektjegy = createMenu("menuBefektjegy");
		IMenuItem investmentBuyMenuItem = createMenuItem("BuyInvestmentCl");
		IMenuItem investmentSellMenuItem = createMenuItem("SellInvestmentCl");
		IMenu menuAllampapir = createMenu("menuAllampapir");
		IMenuItem socialBondsBuyMenuItem = createMenuItem("BuyStatePaperCl");
		IMenuItem socialBondsSellMenuItem = createMenuItem("SellStatePaperCl");
		IMenu menuVallalatikotv = createMenu("menuVallalatikotv");
		IMenuItem companyBondBuyMenuItem = createMenuItem("BuyCompanyBondCl");
		IMenuItem companyBondSellMenuItem = createMenuItem("SellCompanyBondCl");
		IMenu menuLeasing = createMenu("menuLeasing");
		IMenuItem leasingMenuItem = createMenuItem("Leasing");
		IMenu menuExtra = createMenu("menuExtra");
		IMenuItem mobilebankMenuItem = createMenuItem("MobilBank");
		// This is a second, separate prepaid menu with its own items. An AWT component can have
		// only one parent, so the instances hung under Transfer cannot also sit under Extra.
		IMenu menuMobilPrepaid1 = createMenu("menuMobilPrepaid");
		IMenuItem menuMobPrepPannon = createMenuItem("MobilPrepaidPannon");
		IMenuItem menuMobPrepTMob = createMenuItem("MobilPrepaidTMob");
		IMenuItem menuMobPrepVoda = createMenuItem("MobilPrepaidVoda");
		IMenuItem ChangeNotificationDataMenuItem = createMenuItem("ChangeNotificationData");
		IMenu menuDeclarations = createMenu("menuDeclarations");
		IMenuItem cwrMenuItem = createMenuItem("CashWithdrawalRegulation");
		IMenuItem GDPRDeclaration = createMenuItem("GDPRDeclaration");
		IMenuItem loyalityMenuItem = createMenuItem("LoyalityProgram");
		IMenuItem signCatalogMenuItem = createMenuItem("SignCatalog");
		IMenu menuInsurance = createMenu("menuInsurance");
		IMenuItem carInsuranceMenuItem = createMenuItem("CarInsurance");
		IMenuItem KGFBChangeMenuItem = createMenuItem("KGFBChange");
		IMenuItem travelInsuranceMenuItem = createMenuItem("TravelInsurance");
		IMenuItem homeInsuranceMenuItem = createMenuItem("HomeInsurance");
		IMenu menuLoyality = createMenu("menuLoyality");
		IMenuItem loyalityRegistration = createMenuItem("LoyalityRegistration");
		IMenuItem loyalityHistory = createMenuItem("LoyalityHistory");
		IMenu menuncib = createMenu("menuncib");
		IMenuItem nciBcontract = createMenuItem("NCibContract");
		IMenuItem nciBTokenReg = createMenuItem("NCIBTokenRegistration");
		//join menu items


		menuncib.addItem(nciBcontract);

		menuncib.addItem(nciBTokenReg);

		menuncib.addActionListener(this);
		menuncib.allItemsDisabled();



		accOverviewMenu.addItem(accountOverviewMenuItem);
		accOverviewMenu.addItem(contractsOverviewMenuItem);
		accOverviewMenu.addItem(cardOverviewMenuItem);
		accOverviewMenu.addItem(BVKOverviewMenuItem);
	    accOverviewMenu.addActionListener(this);
	    accOverviewMenu.allItemsDisabled();
		menuAccHistory.addItem(accHistoryMenuItem);
		menuAccHistory.addItem(cardHistoryMenuItem);
	    menuAccHistory.addActionListener(this);
	    menuAccHistory.allItemsDisabled();
		menuAccStatement.addItem(accStatementMenuItem);
		menuAccStatement.addItem(edeliveryRegMenuItem);
		menuAccStatement.addItem(edeliveryUnsubMenuItem);
		menuAccStatement.addActionListener(this);
		menuAccStatement.allItemsDisabled();
		menuKozuzbesz.addItem(waitingForGrantMenuItem);
		menuKozuzbesz.addItem(NotCompletedMissionMenuItem);
		menuKozuzbesz.addActionListener(this);
		menuKozuzbesz.allItemsDisabled();
		menuFeeStatement.addItem(padStatement);
		menuFeeStatement.addActionListener(this);
		menuFeeStatement.allItemsDisabled();
		// Some entries depend on context.enabledFunctions holding a code: 175 here, 162 for soft token
		// activation, and 170 or 173 for the loyalty submenu. Insurance also needs context.language to
		// equal 'HU'.
		if(context.enabledFunctions.containsKey("175"))
        {
            accountInfoMenu.addItem(SzamlaCsomag);
        }
        accountInfoMenu.addItem(accOverviewMenu);
		accountInfoMenu.addItem(menuAccHistory);
		accountInfoMenu.addItem(menuAccStatement);
		accountInfoMenu.addItem(accessPostFileMenuItem);
		accountInfoMenu.addItem(menuKozuzbesz);
		accountInfoMenu.addItem(menuFeeStatement);
		accountInfoMenu.addActionListener(this);
		accountInfoMenu.allItemsDisabled();
		menuErteknapostransferMenuItem.addItem(erteknapostraMenuItem);
		menuErteknapostransferMenuItem.addItem(erteknapostraRendMenuItem);
		menuErteknapostransferMenuItem.addActionListener(this);
		menuErteknapostransferMenuItem.allItemsDisabled();
		menuStandingOrder.addItem(standingOrderEntryItem);
		menuStandingOrder.addItem(standingOrderManagementItem);
		menuStandingOrder.addActionListener(this);
		menuStandingOrder.allItemsDisabled();
		kozuzemitransferMenu.addItem(authorityForCollectionItem);
		kozuzemitransferMenu.addItem(authorityForCollectionOrderItem);
		kozuzemitransferMenu.addActionListener(this);
		kozuzemitransferMenu.allItemsDisabled();
		menuMobilPrepaid.addItem(mobilPrepaidPannonMenuItem);
		menuMobilPrepaid.addItem(mobilPrepaidTMobMenuItem);
		menuMobilPrepaid.addItem(mobilPrepaidVodaMenuItem);
		menuMobilPrepaid.addActionListener(this);
		menuMobilPrepaid.allItemsDisabled();
		menuDijnet.addItem(dijnetRegistrationMenuItem);
		menuDijnet.addItem(dijnetInvoiceMenuItem);
		menuDijnet.addActionListener(this);
		menuDijnet.allItemsDisabled();		
		menuTranfer.addItem(esetiTransferMenuItem);
		menuTranfer.addItem(menuErteknapostransferMenuItem);
		menuTranfer.addItem(menuStandingOrder);
		menuTranfer.addItem(CancelTransfer);
		menuTranfer.addItem(kozuzemitransferMenu);
		menuTranfer.addItem(menuDijnet);
		menuTranfer.addItem(menuMobilPrepaid);
		menuTranfer.addItem(viberTransferMenuItem);
		menuTranfer.addItem(fcTransferMenuItem);
		menuTranfer.addItem(postPayingoutMenuItem);
		menuTranfer.addActionListener(this);
		menuTranfer.allItemsDisabled();
		menuErteknaposinternal.addItem(erteknaposinternalmegbMenuItem);
		menuErteknaposinternal.addItem(erteknaposinternalrendMenuItem);
		menuErteknaposinternal.addActionListener(this);
		menuErteknaposinternal.allItemsDisabled();
		menuInternalStandingOrder.addItem(internalStandingOrderMenuItem);
		menuInternalStandingOrder.addItem(internalStandingManagementMenuItem);
		menuInternalStandingOrder.addActionListener(this);
		menuInternalStandingOrder.allItemsDisabled();
		menuInternalTransfer.addItem(azonnaliinternalMenuItem);
		menuInternalTransfer.addItem(menuErteknaposinternal);
		menuInternalTransfer.addItem(menuInternalStandingOrder);
		menuInternalTransfer.addItem(FcTransferInternalMenuItem);
		menuInternalTransfer.addActionListener(this);
		menuInternalTransfer.allItemsDisabled();
		menuDepositContract.addItem(depositItem);
		menuDepositContract.addItem(depositItemManagement);
		menuDepositContract.addActionListener(this);
		menuDepositContract.allItemsDisabled();
		menuRequest.addItem(cardRequestMenuItem);
		menuRequest.addItem(fwfcreditcardrequestMenuItem);
		menuRequest.addItem(fwfshoppingcardrequestMenuItem);
		menuRequest.addItem(internetCardRequestMenuItem);
		menuRequest.addActionListener(this);
		menuRequest.allItemsDisabled();
		menuCard.addItem(menuRequest);
		menuCard.addItem(cardLimitMenuItem);
		menuCard.addItem(cardActivateMenuItem);
		menuCard.addActionListener(this);
		menuCard.allItemsDisabled();
		menuSoftToken.addItem(softTokenRequest);
		if( context.enabledFunctions.containsKey("162") )
		{
			menuSoftToken.addItem(softTokenActivate);
		}
        menuSoftToken.addItem(softTokenReactivate);
        menuSoftToken.addActionListener(this);
		menuSoftToken.allItemsDisabled();
		menuCredit.addItem(loanMenuItem);
		menuCredit.addItem(creditMenuItem);
		menuCredit.addItem(fwfcoverdraftMenuItem);
		menuCredit.addActionListener(this);
		menuCredit.allItemsDisabled();
		menuAttekinto.addItem(investmentDataMenuItem);
		menuAttekinto.addItem(invAccStatementClMenuItem);
		menuAttekinto.addItem(commissionRevokeMenuItem);
		menuAttekinto.addItem(securitiesAccStatementMenuItem);
		menuAttekinto.addItem(mifidTestMenuItem);
		menuAttekinto.addActionListener(this);
		menuAttekinto.allItemsDisabled();
		menuBefektjegy.addItem(investmentBuyMenuItem);
		menuBefektjegy.addItem(investmentSellMenuItem);
		menuBefektjegy.addActionListener(this);
		menuBefektjegy.allItemsDisabled();
		menuAllampapir.addItem(socialBondsBuyMenuItem);
		menuAllampapir.addItem(socialBondsSellMenuItem);
		menuAllampapir.addActionListener(this);
		menuAllampapir.allItemsDisabled();
		menuVallalatikotv.addItem(companyBondBuyMenuItem);
		menuVallalatikotv.addItem(companyBondSellMenuItem);
		menuVallalatikotv.addActionListener(this);
		menuVallalatikotv.allItemsDisabled();
		menuInvestment.addItem(menuAttekinto);
		menuInvestment.addItem(menuBefektjegy);
		menuInvestment.addItem(menuAllampapir);
		menuInvestment.addItem(menuVallalatikotv);
		menuInvestment.addActionListener(this);
		menuInvestment.allItemsDisabled();
		menuLeasing.addItem(leasingMenuItem);
		menuLeasing.addActionListener(this);
		menuLeasing.allItemsDisabled();
		menuMobilPrepaid1.addItem(menuMobPrepPannon);
		menuMobilPrepaid1.addItem(menuMobPrepTMob);
		menuMobilPrepaid1.addItem(menuMobPrepVoda);
		menuMobilPrepaid1.addActionListener(this);
		menuMobilPrepaid1.allItemsDisabled();
		menuExtra.addItem(menuMobilPrepaid1);
		menuExtra.addItem(mobilebankMenuItem);
		menuExtra.addItem(ChangeNotificationDataMenuItem);
        menuDeclarations.addItem(cwrMenuItem);
        menuDeclarations.addItem(GDPRDeclaration);
        menuDeclarations.addActionListener(this);
        menuDeclarations.allItemsDisabled();
		menuExtra.addItem(menuDeclarations);
		menuExtra.addActionListener(this);
		menuExtra.allItemsDisabled();
		menuInsurance.addItem(carInsuranceMenuItem);
		menuInsurance.addItem(KGFBChangeMenuItem);
		menuInsurance.addItem(travelInsuranceMenuItem);
		menuInsurance.addItem(homeInsuranceMenuItem);
		menuInsurance.addActionListener(this);
		menuInsurance.allItemsDisabled();
		menuLoyality.addItem(loyalityRegistration);
		menuLoyality.addItem(loyalityHistory);
		menuLoyality.addActionListener(this);
		menuLoyality.allItemsDisabled();
		mainMenu.addItem(accountInfoMenu);
		mainMenu.addItem(menuTranfer);
		mainMenu.addItem(menuInternalTransfer);
		if (context.enabledFunctions.containsKey("173") ||
				context.enabledFunctions.containsKey("170"))
        {
			mainMenu.addItem(menuLoyality);
		}
		mainMenu.addItem(menuDepositContract);
		mainMenu.addItem(menuCard);
		mainMenu.addItem(menuSoftToken);
		mainMenu.addItem(menuCredit);
		mainMenu.addItem(menuInvestment);
		if ("HU".equals(this.context.language))
		{
			mainMenu.addItem(menuInsurance);
		}
		mainMenu.addItem(menuLeasing);
		mainMenu.addItem(menuExtra);
		mainMenu.addItem(loyalityMenuItem);
		mainMenu.addItem(signCatalogMenuItem);
		mainMenu.addItem(menuncib);
		mainMenu.addActionListener(this);

		// the menu button will be disabled, if there's
		// no more menu options for the user
		this.menuButton.setEnabled(!mainMenu.allItemsDisabled());

		mainMenu.setFont(font("bold"));
		return mainMenu;
	}


	/**
     * Handles the timeout.
     */
	void startTimeout()
	{
		(new TimeoutThread()).start();
	}


	/**
	 * Shows the text (date, countdown or "DEMO") in the status label on the event dispatch thread.
	 */
	void scheduleUpdate(final String text, final boolean demo)
	{
		EventQueue.invokeLater(new Runnable()
		{
			public void run()
			{
				statusLabel.setText(text);
				// Only demo text switches to the "demo" font; otherwise the label keeps its current
				// font.
				if (demo)
				{
					statusLabel.setFont(font("demo"));
				}

				statusLabel.setVisible(true);
			}
		});
	}


	/**
	 * Refreshes the loyalty bar (grade and points) from the context on the event dispatch thread.
	 */
	public void refreshPointInfo()
	{
		// Read now: by the time the event thread runs, a later answer may be in context.response.
		final boolean hasPointAccount = context.response.getBoolean("hasPointAccount");
		EventQueue.invokeLater(new Runnable()
		{
			public void run()
			{
				loyaltyBar.clearValues();
				loyaltyBar.setVisible(false);
				// The bar stays cleared and hidden without a grade. The menu item is only ever
				// disabled here, never re-enabled.
				if (context.getFunctionId() != null)
				{
					loyaltyBar.setFirstValue(context.getFunctionId());
					loyaltyBar.setSecondValue(Integer.toString(context.getCount()));
					loyaltyBar.setVisible(true);
					if (!hasPointAccount)
					{
						disableMenuItem("LoyalityHistory");
					}
				}

				repaint();
			}
		});
	}


	/**
	 * Opens a page later on the event dispatch thread.
	 */
	private void openPageLater(final String functionName, final boolean param)
	{
		EventQueue.invokeLater(new Runnable()
		{
			public void run()
			{
				turnData = new TurnToPageData(functionName,
						0, null, false, 0, param);

				turnToPageInternal(turnData);
			}
		});
	}

	//Listeners


	/**
     * Handles mouse moved event.
     */
    public void mouseMoved(MouseEvent e)
	{
		// Any mouse or key activity restarts the TimeoutThread countdown.
		this.idleCount = 0;
	}


	/**
     * Handles mouse drag event.
     */
    public void mouseDragged(MouseEvent e)
	{
		this.idleCount = 0;
	}


	/**
     * Handles key typed event.
     */
    public void keyTyped(KeyEvent e)
	{
		this.idleCount = 0;
	}


	/**
     * Handles key pressed event.
     */
    public void keyPressed(KeyEvent e)
	{
		this.idleCount = 0;
	}


	/**
     * Handles key released event.
     */
    public void keyReleased(KeyEvent arg0)
	{
		this.idleCount = 0;
	}


	/**
	 * Disable UI after user action occurred.
	 */
	public void disableUi()
	{
		setButtonsEnabled(false);
		this.menuButton.setEnabled(false);
	}


	/**
	 * Enable UI after user action occurred.
	 */
	public void enableUi()
	{
		setButtonsEnabled(true);
		this.menuButton.setEnabled(true);
	}


	/**
	 * Resize thread guard.
	 */
	public synchronized void pauseResize()
	{
		resizeEnabled = false;
	}


	/**
	 * Resize thread guard.
	 */
	public synchronized void resumeResize()
	{
		resizeEnabled = true;
	}


	/**
     * Disable a menu element
     * @param caption The name of the menu element.
     */
	public void disableMenuItem(String caption)
	{
		IMenuItem[] menuItems = mainMenu.getAllItems();
		for (int i = 0; i < menuItems.length; i++)
		{
			// The loop stops at the first match. Later items with the same getItemName() value keep their
			// state.
			if (menuItems[i].getItemName().equals(caption))
			{
				menuItems[i].setEnabled(false);
				return;
			}
		}
	}


	/**
    * Enable a menu element
    * @param caption The name of the menu element.
    */
	public void enableMenuItem(String caption)
	{
		IMenuItem[] menuItems = mainMenu.getAllItems();
		for (int i = 0; i < menuItems.length; i++)
		{
			if (menuItems[i].getItemName().equals(caption))
			{
				menuItems[i].setEnabled(true);
				return;
			}
		}
	}


	/**
	 * Resizes only while resizing is enabled.
	 */
	@Override
	public void resize(int w, int h)
	{
		Debug.debug("MainApplet.resize(w, h, resizeEnabled): " + w + ", " + h + ", " + resizeEnabled);
		// While resizing is paused the request is dropped, not deferred.
		if (resizeEnabled)
		{
			super.resize(w, h);
		}
	}


	/**
	 * Resizes only while resizing is enabled.
	 */
	@Override
	public void resize(Dimension d)
	{
		Debug.debug("MainApplet.resize(d, resizeEnabled): " + d.width + ", " + d.height + ", " + resizeEnabled);
		if (resizeEnabled)
		{
			super.resize(d);
		}
	}


	/**
	 * Finds a function name in the functionCodes-Hashtable.
	 * @param functionName The name of the function.
	 * @return Returns the function code or null if the function name does not exists.
	 */
	public static String getFunctionCode(String functionName)
	{
		return (String) functionCodes.get(functionName);
	}


	/**
	 * Finds a code in the codeToName-Hashtable.
	 * @param code Function code.
	 * @return Returns the function's name.
	 */
	public static String getFunctionName(String code)
	{
		return (String) codeToName.get(code);
	}


	/**
	 * Getter for title label.
	 * @return title label of page
	 */
	public ILabel getTitleLabel()
	{
		return this.titleLabel;
	}


	/**
	 * Getter for loyality bar
	 * @return loyalty bar
	 */
	public LoyaltyBar getLoyaltyBar()
	{
		return this.loyaltyBar;
	}


	/**
	 * Closes the frame.
	 */
	public void closeFrame()
	{
		if (this.frame != null)
		{
			// Dispatching WINDOW_CLOSING runs the same listeners as a user close, including
			// shutDown from setupFrame. Without a frame nothing happens.
			WindowEvent windowEvent = new WindowEvent(this.frame,
					WindowEvent.WINDOW_CLOSING);
			this.frame.dispatchEvent(windowEvent);
		}
	}


	/**
	 * Finds the enclosing frame.
	 * @return the frame or null
	 */
	private Frame findFrame()
	{
		Container p = this.getParent();
		while (p != null && !(p instanceof Frame))
		{
	    	p = p.getParent();
	    }

		if (p == null)
		{
			return null;
		}

		return (Frame)p;
	}


	/**
     * Opens a new window with a second instance of the applet.
     */
	public void openNewWindow(String lang)
	{
		final MainApplet MAIN = new MainApplet();
		// Only serverBase, language and userAgent carry over. remoteOverride and defaultFontSize
		// keep their defaults in the new instance.
		MAIN.serverBase = this.serverBase;
		MAIN.language = lang;
		MAIN.userAgent = this.userAgent;
		final Frame PARENT = findFrame();
		EventQueue.invokeLater(new Runnable()
		{
			public void run()
			{
				Frame frame = new Frame("");
				if (PARENT == null) {
					frame.setLocationRelativeTo(MainApplet.this);
				}
				else {
					frame.setLocation(PARENT.getLocationOnScreen());
				}

				frame.add(MAIN);
				// init runs before pack so the children exist. setupFrame runs after pack so it
				// records the packed frame size.
				MAIN.init();
				frame.pack();

				MAIN.setupFrame();
				frame.setVisible(true);
			}
		});
	}


	/**
	 * Main method for standalone execution
	 *
	 * @param args	command line arguments
	 */
	public static void main(String[] args)
	{
		// Start application
		final MainApplet MAIN = new MainApplet();

		if (args != null && args.length > 0)
		{
			// args[0] is the server base. An args[1] of 'WebStart' selects web start, with an
			// optional args[2] language ('hu', anything else 'en'). Any other args[1] gives
			// 'SUSPICIOUS', and no args[1] at all gives 'Installer'.
			MAIN.serverBase = args[0];
		}

		if (args != null && args.length > 1)
		{
			if ("WebStart".equals(args[1]))
			{
				MAIN.userAgent = args[1];

				// optional language parameter
				if (args.length > 2)
				{
					MAIN.language = ("hu".equals(args[2])?"hu":"en");
				}
			}
			else
			{
				MAIN.userAgent = "SUSPICIOUS";
			}
		}
		else
		{
			MAIN.userAgent = "Installer";
		}

		// redirect output to log file
		if (MAIN.isInstaller())
		{
			// Installer runs write their output to examplenetbank.log in the working directory,
			// unless the system property CIBDONOTREDIRECTLOG is 'TRUE'.
			if (!"TRUE".equals(System.getProperty("CIBDONOTREDIRECTLOG")))
			{
				try
				{
					logFile = new File(".", "examplenetbank.log");
					logStream = new PrintStream(logFile);
					System.setOut(logStream);
					System.setErr(logStream);
				}
				catch(IOException e)
				{
					Debug.warn("Unable to redirect output to '" + logFile + "': " + e);
				}
			}
		}

		EventQueue.invokeLater(new Runnable()
		{
			public void run()
			{
				Frame frame = new Frame("");
				frame.add(MAIN);
				MAIN.init();
				frame.pack();

				MAIN.setupFrame();
				frame.setVisible(true);
			}
		});
	}


	/**
	 * Preferred size from the initial size parameters.
	 */
	@Override
	public Dimension getPreferredSize()
	{
		// This gives 914 x 654 from getParam, and it is the size pack gives the frame.
		int width = Integer.parseInt(getParam("INITWIDTH"));
		int height = Integer.parseInt(getParam("INITHEIGHT"));
		return new Dimension(width, height);
	}


	/**
	 * Button that opens the main menu.
	 */
	private class MenuActivatorButton extends IBitmapButton
	{
		/**
		 * Clickable area of the button image; arrowBounds is a separate 14x15 area to its right.
		 */
		private final Rectangle bounds = new Rectangle(0, 0, 112, 79);
		private final Rectangle arrowBounds = new Rectangle(114, 59, 14, 15);

		MenuActivatorButton(Image normal, Image pushed, Image over, Image disabled, String label)
		{
			super(normal, pushed, over, disabled, label, null, null, 0);
		}

		@Override
		protected void drawFocusDecoration(Graphics graphics, FontMetrics metrics, Color color)
		{
			graphics.setColor(color.brighter());

			int i;
			for(i = 8; i <= this.bounds.width - 9; i += 2)
			{
				graphics.drawLine(i, 61, i, 61);
				graphics.drawLine(i, this.bounds.height - 5, i, this.bounds.height - 5);
			}

			for(i = 61; i <= this.bounds.height - 5; i += 2)
			{
				graphics.drawLine(8, i, 8, i);
				graphics.drawLine(this.bounds.width - 9, i, this.bounds.width - 9, i);
			}
		}

		/**
		 * A press on the arrow beside the image also counts as a hit on this button.
		 */
		public boolean contains(int x, int y)
		{
			return this.bounds.contains(x, y) || this.arrowBounds.contains(x, y);
		}

		@Override
		protected void handlePress(MouseEvent event)
		{
			if (mainMenu.getFocusedMenu() != null)
			{
				this.requestFocus();
				this.repaintButton();
			}
			else
			{
				this.requestFocus();
				this.repaintButton();
				if (!this.fireOnRelease)
				{
					this.actionListener.actionPerformed(new ActionEvent(this, 1001, this.label));
				}
			}
		}
	}


	/**
     * Timeout thread, which checks whether there isn't activity, and if so, it
     * logs out and jumps to login page.
     */
    private class TimeoutThread extends Thread
	{
		private static final int TICK = 1000; 			// one idle tick in milliseconds

		TimeoutThread()
		{
			super("TimeoutThread");
		}

		/**
		 * The session ends when idleCount reaches context.warningTime ticks (the login response's
		 * timeout, 300 by default). At 1000 ms per tick that is five minutes without mouse or key
		 * activity.
		 */
		public void run()
		{
			Debug.debug("TimeoutThread started");
			// In demo mode the loop never runs, and the label goes straight to "DEMO".
			loggedIn = !context.demoMode;

			// logout sets loggedIn to false, so the thread ends after the logout it triggers.
			while (loggedIn)
			{
				try
				{
					Thread.sleep(TICK);
					// Idle time only grows while no request is outstanding.
					if (context.requestCount == context.completedCount)
					{
						idleCount++;
					}
				}
				catch(InterruptedException e)
				{
					break;
				}

				String text = context.dateText;
				// near the timeout the label shows the remaining time as m:ss
				if (context.warningTime - idleCount <= context.refreshInterval)
				{
					// Example: 125 seconds left gives "2:", then "0" as padding, then "5", which
					// makes "2:05".
					String countdown = "" + (context.warningTime - idleCount) / 60 + ":";
					if ((context.warningTime - idleCount) % 60 < 10)
					{
						countdown = countdown + "0";
					}

					text = countdown + "" + (context.warningTime - idleCount) % 60;
				}

				scheduleUpdate(text, false);
				// At or past zero, the counter is reset and the loop ends after this pass.
				if (context.warningTime - idleCount <= 0)
				{
					try
					{
						idleCount = 0;
						loggedIn = false;
						EventQueue.invokeLater(new Runnable()
						{
							public void run()
							{
								resetSession();
							}
						});
						// The page turn is posted to the event dispatch thread, since this thread is
						// not that thread. The timeout dialog then comes from the function current
						// after that turn.
						openPageLater("Login", false);
						EventQueue.invokeLater(new Runnable()
						{
							public void run()
							{
								((BaseFunction) functions.get(currentFunction)).showTimeoutDialog();
							}
						});
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}

			if (context.demoMode)
			{
				scheduleUpdate("DEMO", true);
			}
			else
			{
				// Hides the date/countdown label after a non-demo session ends.
				EventQueue.invokeLater(new Runnable()
				{
					public void run()
					{
						statusLabel.setVisible(false);
					}
				});
			}
		}
	}

	private class AppletResizer implements ComponentListener
	{
		@Override
		public void componentHidden(ComponentEvent e)
		{	
		}

		@Override
		public void componentMoved(ComponentEvent e)
		{
		}

		@Override
		public void componentResized(ComponentEvent e)
		{
			System.out.println("G-MODE RESIZE " + e.getComponent().getSize());
			int width = e.getComponent().getWidth();
			int height = e.getComponent().getHeight();
			Debug.debug("MainApplet.componentResized(w, h, resizeEnabled): " + width + ", " + height + ", " + resizeEnabled);
			// Both dimensions must reach the minimum. A smaller window is only logged and leaves the
			// relayout and clip flags as they were. Resizing with resizeEnabled off also sets no
			// flags.
			if (width >= minWidth && height >= minHeight)
			{
				if (resizeEnabled)
				{
					relayout = true;
					clipReset = true;
				}
			}
			else
			{
				Debug.debug("MainApplet.componentResized(): too small window");
			}
		}

		@Override
		public void componentShown(ComponentEvent e)
		{
		}
	}
}

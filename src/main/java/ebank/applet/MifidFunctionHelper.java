/*
 * Manages the MIFID statement block of a transaction function. It lays out a checkbox, texts, a
 * link and a legal statement button on the function's page and optionally on a second page, loads
 * the statement code and text from dictionary rows, and switches visibility by whether a statement
 * exists and whether it is empty. The checkbox gates a set of action buttons through handleClick,
 * so setButtons must run before any checkbox click is handled. Static helpers copy the sufficiency
 * and suitability entries into the session's pending node and build the instrument selector sent
 * with getExanteDoc requests.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.ICheckboxGroup;
import com.melsarel.ui.ILabel;

import ebank.tools.Debug;
import ebank.tools.DictionaryKey;
import ebank.tools.StringUtils;

import java.util.Hashtable;

public class MifidFunctionHelper {
   private BaseTransactionFunction transactionFunction;
   private BasePage page;
   /**
    * Page holding the bottom texts; set by addPageText and read by setTexts and setNoBreakText.
    */
   private BasePage textPage;
   /**
    * Buttons gated by the checkbox; null until setButtons runs.
    */
   private IBitmapButton[] buttons;
   public ICheckbox checkbox;
   public IBitmapButton linkButton;
   public IBitmapButton legalButton;
   public ILabel acceptLabel;
   public ILabel textLabel;
   public ILabel text1Label;
   public ILabel bottomTextLabel;
   public ILabel bottomText1Label;
   public ILabel additionalLabel;
   public ILabel pageTextLabel;
   public ILabel pageText1Label;
   public ILabel pageAcceptLabel;
   public IBitmapButton pageLegalButton;
   public ICheckbox pageCheckbox;
   /**
    * Code and text come from loadStatement: NA for an unknown code, and null after clearStatement.
    */
   public String statementCode;
   public String statementText;
   /**
    * Target of the link button; empty until loadUrl finds a dictionary row.
    */
   private String url = "";
   /**
    * True after setStatementFromNodes finds a statement code, and also after hideAll.
    */
   public boolean hasStatement = false;
   public static String mifidName = "MIFID";
   public static DictionaryKey defaultKey;
   public static DictionaryKey statementsKey;
   /**
    * Shared by all instances and refilled with the same four self-mapped names by each
    * constructor; isTextKey checks its values.
    */
   private static Hashtable textIds = new Hashtable();
   /**
    * Base label height, 80 from the static block; the label heights and vertical offsets below are
    * derived from it.
    */
   static int lineHeight;
   /**
    * Key setNoBreakText uses when given null.
    */
   String defaultTextKey;
   /**
    * Ids listed as keys here are exempt; the static block adds one entry.
    */
   public static final Hashtable exemptCustomers;

   public MifidFunctionHelper(BaseTransactionFunction transactionFunction, BasePage page) {
      textIds.put("mifidtext", "mifidtext");
      textIds.put("mifidcheckbox", "mifidcheckbox");
      textIds.put("mifidlink", "mifidlink");
      textIds.put("informative", "informative");
      this.defaultTextKey = "common.lb.mifidtextNoBreak";
      this.transactionFunction = transactionFunction;
      this.page = page;
   }

   /**
    * Delegates with textY set to -1.
    */
   public void addMifidComponents(int x, int y, boolean withExtra) {
      this.addMifidComponents(x, y, -1, withExtra);
   }

   /**
    * Delegates with an extra height of 15 pixels.
    */
   public void addMifidComponents(int x, int y, int textY, boolean withExtra) {
      this.addMifidComponents(x, y, textY, withExtra, 15);
   }

   /**
    * Places every control relative to (x, y) and hides it, so updateDynamicVisibility decides what
    * appears. The checkbox sits at x+50, and the first text at x+80 is lineHeight tall plus
    * extraHeight with withExtra (80+15 = 95 by default). The second text is one lineHeight lower
    * at x, and the accept label, the legal button (20 below) and the additional text (40 below)
    * sit around y.
    */
   public void addMifidComponents(int x, int y, int textY, boolean withExtra, int extraHeight) {
      this.checkbox = this.page.addCheckbox("mifidcheckbox", (ICheckboxGroup)null, x + 50, y, 30, 20, (String)null, (String)null);
      this.checkbox.setVisible(false);
      this.checkbox.setFocusRing(false);
      this.textLabel = this.page.addAlignedLabel("mifidtextNoBreak", 0, x + 80, y, 450, lineHeight + (!withExtra?0:extraHeight));
      this.textLabel.setFont(this.page.context.mainApplet.font("main.default"));
      this.textLabel.setVisible(false);
      // The link button goes to negative x and y 9996, outside this layout, and is not hidden like
      // the others.
      this.linkButton = this.page.addButtonWithStyle("mifidlink", -150, 9996, 200, 20, this.transactionFunction, 10);
      this.text1Label = this.page.addAlignedLabel("mifidtext1", 0, x + 0, y + lineHeight + 0, 500, lineHeight);
      this.text1Label.setFont(this.page.context.mainApplet.font("main.default"));
      this.text1Label.setVisible(false);
      this.acceptLabel = this.page.addAlignedLabel("acceptMifid", 0, x + 80, y, 450, 40);
      this.acceptLabel.setFont(this.page.context.mainApplet.font("main.default"));
      this.acceptLabel.setVisible(false);
      this.legalButton = this.page.addButtonWithStyle("legalstatement", x, y + 20, 100, 20, this.transactionFunction, 10);
      this.legalButton.setVisible(false);
      this.additionalLabel = this.page.addAlignedLabel("additionalText", 0, x + 80, y + 40, 490, 80);
      this.additionalLabel.setFont(this.page.context.mainApplet.font("main.default"));
      this.additionalLabel.setVisible(false);
   }

   /**
    * Builds a display copy of the controls on another page. The checkbox is ticked and disabled so
    * it cannot be changed, and the texts and legal button start hidden until updatePageVisibility
    * runs. No link button or additional label is created here.
    */
   public void addPageComponents(BasePage targetPage, int x, int y, int textY) {
      this.pageCheckbox = targetPage.addCheckbox("mifidcheckbox", (ICheckboxGroup)null, x + 50, y, 30, 20, (String)null, (String)null);
      this.pageCheckbox.setState(true);
      this.pageCheckbox.setEnabled(false);
      this.pageCheckbox.setFocusRing(false);
      this.pageTextLabel = targetPage.addAlignedLabel("mifidtextNoBreak", 0, x + 80, y, 450, lineHeight);
      this.pageTextLabel.setFont(targetPage.context.mainApplet.font("main.default"));
      this.pageTextLabel.setVisible(false);
      this.pageText1Label = targetPage.addAlignedLabel("mifidtext1", 0, x + 0, y + lineHeight + 0, 500, lineHeight);
      this.pageText1Label.setFont(targetPage.context.mainApplet.font("main.default"));
      this.pageText1Label.setVisible(false);
      this.pageAcceptLabel = targetPage.addAlignedLabel("acceptMifid", 0, x + 80, y, 450, 40);
      this.pageAcceptLabel.setFont(targetPage.context.mainApplet.font("main.default"));
      this.pageAcceptLabel.setVisible(false);
      this.pageLegalButton = targetPage.addButtonWithStyle("legalstatement", x, y + 20, 100, 20, this.transactionFunction, 10);
      this.pageLegalButton.setVisible(false);
   }

   /**
    * Variant layout: the first text moves to x+120 and is 30 pixels taller (110, or 125 with
    * withExtra), and the second text is 15 pixels shorter (65). The legal button sits 10 below y
    * rather than 20, and the additional text spans 500 pixels from x, 30 below y and 130 tall.
    */
   public void addAlternateComponents(int x, int y, int textY, boolean withExtra) {
      this.checkbox = this.page.addCheckbox("mifidcheckbox", (ICheckboxGroup)null, x + 50, y, 30, 20, (String)null, (String)null);
      this.checkbox.setVisible(false);
      this.checkbox.setFocusRing(false);
      this.textLabel = this.page.addAlignedLabel("mifidtextNoBreakbef", 0, x + 120, y, 450, lineHeight + 30 + (!withExtra?0:15));
      this.textLabel.setFont(this.page.context.mainApplet.font("main.default"));
      this.textLabel.setVisible(false);
      this.linkButton = this.page.addButtonWithStyle("mifidlink", -150, 9996, 200, 20, this.transactionFunction, 10);
      this.text1Label = this.page.addAlignedLabel("mifidtext1", 0, x + 0, y + lineHeight + 0, 500, lineHeight - 15);
      this.text1Label.setFont(this.page.context.mainApplet.font("main.default"));
      this.text1Label.setVisible(false);
      this.acceptLabel = this.page.addAlignedLabel("acceptMifid", 0, x + 80, y, 450, 40);
      this.acceptLabel.setFont(this.page.context.mainApplet.font("main.default"));
      this.acceptLabel.setVisible(false);
      this.legalButton = this.page.addButtonWithStyle("legalstatement", x, y + 10, 100, 20, this.transactionFunction, 10);
      this.legalButton.setVisible(false);
      this.additionalLabel = this.page.addAlignedLabel("additionalText", 0, x, y + 30, 500, 130);
      this.additionalLabel.setFont(this.page.context.mainApplet.font("main.default"));
      this.additionalLabel.setVisible(false);
   }

   /**
    * Must run before setTexts or setNoBreakText, which read resources from the page stored here.
    * The first text is 50 pixels tall (80 minus 30), and the second starts at textY plus 120.
    */
   public void addPageText(BasePage textPage, int x, int y, int textY) {
      this.textPage = textPage;
      this.bottomTextLabel = textPage.addAlignedLabel("mifidtextNoBreak", 0, x + 0, textY, 540, lineHeight - 30);
      this.bottomTextLabel.setVisible(false);
      this.bottomText1Label = textPage.addAlignedLabel("mifidtext1", 0, x + 0, textY + lineHeight + 40, 540, lineHeight);
      this.bottomText1Label.setVisible(false);
   }

   /**
    * Both keys are resolved through the text page's resources and written to the bottom labels.
    */
   public void setTexts(String textKey, String text1Key) {
      String text = this.textPage.resources.getString(textKey);
      String text1 = this.textPage.resources.getString(text1Key);
      this.bottomTextLabel.setText(text);
      this.bottomText1Label.setText(text1);
   }

   public void setDefaultTexts() {
      this.setTexts("common.lb.mifidtextNoBreak", "common.lb.mifidtext1");
   }

   /**
    * A null key means common.lb.mifidtextNoBreak. The result goes to textLabel, so one of the
    * addMifidComponents or addAlternateComponents layouts must also have run.
    */
   public void setNoBreakText(String key) {
      if(key == null) {
         key = this.defaultTextKey;
      }

      String text = this.textPage.resources.getString(key);
      this.textLabel.setText(text);
   }

   public void refresh() {
   }

   public void handleNode(SimpleNode node) {
   }

   /**
    * Stores the gated buttons and disables them all; only a ticked checkbox passed through
    * handleClick enables them again.
    */
   public void setButtons(IBitmapButton[] buttons) {
      this.buttons = buttons;

      for(int i = 0; i < buttons.length; ++i) {
         buttons[i].setEnabled(false);
      }

   }

   /**
    * True when name is one of the four names in textIds; targetPage does not affect the result.
    */
   public boolean isTextKey(BasePage targetPage, String name) {
      return textIds.contains(name);
   }

   /**
    * Ticks the checkbox only for a statement that is present but empty, then replays a checkbox
    * click so the buttons follow its state.
    */
   public void updateCheckbox() {
      if(this.hasStatement && this.isStatementEmpty()) {
         this.checkbox.setState(true);
      } else {
         this.checkbox.setState(false);
      }

      this.handleClick(this.checkbox.getName());
   }

   /**
    * The informative action sends a getExanteDoc request. Its selector holds just the note when
    * one is given; otherwise it is built from the instrument and the pending customer's advisory
    * contract value. Every other name is handled as a click.
    */
   public void handleAction(String name, String note, SimpleNode instrument) {
      if(name.equalsIgnoreCase("informative")) {
         SimpleNode selector = new SimpleNode();
         if(note != null) {
            selector.set("note", note);
         } else {
            selector = buildInstrumentNode(instrument, this.transactionFunction.context.pendingNode.getString("valueOfInvestmentAdvisoryFrameworkContract"));
         }

         this.transactionFunction.context.requestNode.set("selector", selector);
         this.transactionFunction.doRequest2("getExanteDoc");
      } else {
         this.handleClick(name);
      }

   }

   /**
    * A link click opens url in the browser and then logs the click with the MIFID url id and the
    * function id. Any exception is swallowed, so a failed browser open also skips the log request.
    * A checkbox click sets every registered button's enabled state to match the checkbox, and
    * other names do nothing.
    */
   public void handleClick(String name) {
      if(name.equals(this.linkButton.getName())) {
         try {
            this.transactionFunction.context.mainApplet.openBrowser(this.url);
            this.transactionFunction.context.requestNode.add("urlId", mifidName);
            this.transactionFunction.context.requestNode.add("functionId", this.transactionFunction.functionId);
            this.transactionFunction.doRequest2("logURLClick");
         } catch (Exception e) {
            ;
         }
      } else if(name.equals(this.checkbox.getName())) {
         int i;
         if(this.checkbox.isState()) {
            for(i = 0; i < this.buttons.length; ++i) {
               this.buttons[i].setEnabled(true);
            }
         } else {
            for(i = 0; i < this.buttons.length; ++i) {
               this.buttons[i].setEnabled(false);
            }
         }
      }

   }

   public void loadUrl() {
      this.loadUrl((DictionaryKey)null);
   }

   /**
    * Takes the second element of the MIFID row found under key, or under defaultKey when key is
    * null. With no row the url becomes empty, and on success the lookup runs twice.
    */
   public void loadUrl(DictionaryKey key) {
      this.url = this.transactionFunction.findDictionaryRow(key == null?defaultKey:key, mifidName, 0) != null?this.transactionFunction.findDictionaryRow(key == null?defaultKey:key, mifidName, 0)[1]:"";
   }

   /**
    * A null id is never exempt; any other id is exempt only when it is a key in exemptCustomers.
    */
   public static final boolean isExemptCustomer(String id) {
      return id == null?false:exemptCustomers.containsKey(id);
   }

   public static SimpleNode getSufficiencyNode(Context context) {
      return context.pendingNode.getNode("sufficiencyMifid");
   }

   public static SimpleNode getSuitabilityNode(Context context) {
      return context.pendingNode.getNode("suitabilityMifid");
   }

   /**
    * Mirrors one dotted path. If the source lacks it, the target path is set to empty. Otherwise
    * the source value is set when the target already has the path and added when it does not.
    */
   private static void copyPath(SimpleNode source, SimpleNode target, String path) {
      if(!source.exists(path)) {
         target.setPath(path, "");
      } else if(target.exists(path)) {
         target.setPath(path, source.getPath(path));
      } else {
         target.addPath(path, source.getPath(path));
      }

   }

   /**
    * Copies code and text for both the sufficiency and suitability entries, so a value absent from
    * the new customer ends up empty in the session rather than keeping the old one.
    */
   public static void refreshCustomer(SimpleNode customer, Context context) {
      Debug.debug("customer before session refresh: " + context.pendingNode);
      Debug.debug("new customer: " + customer);
      copyPath(customer, context.pendingNode, "sufficiencyMifid.code");
      copyPath(customer, context.pendingNode, "sufficiencyMifid.text");
      copyPath(customer, context.pendingNode, "suitabilityMifid.code");
      copyPath(customer, context.pendingNode, "suitabilityMifid.text");
      Debug.debug("customer after session refresh: " + context.pendingNode);
   }

   public void clearStatement() {
      this.statementCode = null;
      this.statementText = null;
   }

   /**
    * Reads code and text from the matching MIFID_STATEMENTS row. An unknown code yields NA for
    * both, which isStatementEmpty treats as a non-empty statement.
    */
   public void loadStatement(String code) {
      String[] row = this.transactionFunction.findDictionaryRow(statementsKey, code, 0);
      if(row != null) {
         this.statementCode = row[0];
         this.statementText = row[1];
      } else {
         this.statementCode = "NA";
         this.statementText = "NA";
      }

   }

   public void loadStatementFromNode(SimpleNode node) {
      this.loadStatement(node.getString("mifidStatementCode"));
   }

   /**
    * Without a mifidStatementCode among the nodes, hasStatement becomes false and the earlier code
    * and text stay as they were.
    */
   public void setStatementFromNodes(SimpleNode[] nodes) {
      String code = this.transactionFunction.getNodeValueByName(nodes, "mifidStatementCode");
      this.hasStatement = code != null;
      if(this.hasStatement) {
         this.loadStatement(code);
      }

   }

   /**
    * Adds the statement code as a name-value pair under additionalParameters, but only while a
    * statement is present.
    */
   public void addParameters(SimpleNode node) {
      if(this.hasStatement) {
         node.add("additionalParameters", this.transactionFunction.createNameValueNode("mifidStatementCode", this.statementCode));
      }

   }

   /**
    * Hides the main controls and marks a statement as present, so a later visibility update keeps
    * the plain texts hidden.
    */
   public void hideAll() {
      this.textLabel.setVisible(false);
      this.text1Label.setVisible(false);
      this.checkbox.setVisible(false);
      this.acceptLabel.setVisible(false);
      this.legalButton.setVisible(false);
      if(this.additionalLabel != null) {
         this.additionalLabel.setVisible(false);
      }

      this.hasStatement = true;
   }

   /**
    * Empty means the code or text is null or empty, or the code is exactly 0. Example: code 0 with
    * any text is empty, while code NA with text NA is not.
    */
   public boolean isStatementEmpty() {
      return !StringUtils.isEmpty(this.statementCode) && !StringUtils.isEmpty(this.statementText)?this.statementCode.equals("0"):true;
   }

   /**
    * Three outcomes. With no statement, the plain texts and the checkbox show. With a non-empty
    * statement, the accept label, legal button and checkbox show. With an empty statement, none of
    * these show. The additional label is hidden whenever it exists.
    */
   public void updateDynamicVisibility() {
      Debug.debug("dynamicMifidText: " + this.hasStatement);
      Debug.debug("isMifidStatementEmpty(): " + this.isStatementEmpty());
      this.acceptLabel.setVisible(this.hasStatement && !this.isStatementEmpty());
      this.legalButton.setVisible(this.hasStatement && !this.isStatementEmpty());
      if(this.additionalLabel != null) {
         this.additionalLabel.setVisible(false);
      }

      this.textLabel.setVisible(!this.hasStatement);
      this.text1Label.setVisible(!this.hasStatement);
      // Always ticked here, and the buttons are brought into line through handleClick.
      this.checkbox.setState(true);
      // Skipped until setButtons has run, because handleClick loops over the buttons array.
      if(this.buttons != null) {
         this.handleClick(this.checkbox.getName());
      }
      if(this.hasStatement && this.isStatementEmpty()) {
         this.checkbox.setVisible(false);
      } else {
         this.checkbox.setVisible(true);
      }

   }

   /**
    * Applies the updateDynamicVisibility rules to the page copies but leaves the checkbox state
    * and the buttons untouched.
    */
   public void updatePageVisibility() {
      this.pageAcceptLabel.setVisible(this.hasStatement && !this.isStatementEmpty());
      this.pageLegalButton.setVisible(this.hasStatement && !this.isStatementEmpty());
      this.pageTextLabel.setVisible(!this.hasStatement);
      this.pageText1Label.setVisible(!this.hasStatement);
      if(this.hasStatement && this.isStatementEmpty()) {
         this.pageCheckbox.setVisible(false);
      } else {
         this.pageCheckbox.setVisible(true);
      }

   }

   /**
    * The bottom texts show only when no statement is present.
    */
   public void updateBottomVisibility() {
      this.bottomTextLabel.setVisible(!this.hasStatement);
      this.bottomText1Label.setVisible(!this.hasStatement);
   }

   /**
    * Shows the statement text in a warning dialog with a single ok option.
    */
   public void showWarning() {
      this.transactionFunction.showConfirmDialog("warning", this.statementText, new String[]{"ok"});
   }

   /**
    * Writes the current code under mifid_kod; the code may be null or NA.
    */
   public void setMifidCode(SimpleNode node) {
      node.set("mifid_kod", this.statementCode);
   }

   /**
    * Maps instrument fields into a request selector. Absent group, complexity and class values
    * become the literal string null, and an absent category becomes 0. kAndE joins the incentive
    * value (or 0), then 1 for advisory type ADV in any case (else 0), then the own-product value
    * (or 0). For example, no incentive, ADV and own product 1 give 011.
    */
   public static SimpleNode buildInstrumentNode(SimpleNode instrument, String advisoryType) {
      checkFields(instrument, advisoryType);
      SimpleNode result = new SimpleNode();
      StringBuffer flags = new StringBuffer();
      result.set("instrumentumId", instrument.getString("instrumentum_id"));
      // A category that is not a decimal integer makes Integer.valueOf throw
      // NumberFormatException.
      result.setInt("securitiesType", Integer.valueOf(instrument.getString("instrumcategoryMifid2") == null?"0":instrument.getString("instrumcategoryMifid2")).intValue());
      result.set("instrGrp", instrument.getString("instrumentumgroupMifid2") == null?"null":instrument.getString("instrumentumgroupMifid2"));
      result.set("complexity", instrument.getString("complexity_mifid2") == null?"null":instrument.getString("complexity_mifid2"));
      result.set("pszafClass", instrument.getString("pszaftype") == null?"null":instrument.getString("pszaftype"));
      if(instrument.getString("incentiveMifid2") == null) {
         flags.append("0");
      } else {
         flags.append(instrument.getString("incentiveMifid2"));
      }

      if(advisoryType != null && advisoryType.equalsIgnoreCase("ADV")) {
         flags.append("1");
      } else {
         flags.append("0");
      }

      if(instrument.getString("ownproductMifid2") == null) {
         flags.append("0");
      } else {
         flags.append(instrument.getString("ownproductMifid2"));
      }

      result.set("kAndE", flags.toString());
      return result;
   }

   /**
    * Only reports problems. For each absent field, or a null advisoryType, the caught
    * NullPointerException leads to a message naming that field on standard output; nothing is
    * thrown or returned.
    */
   private static void checkFields(SimpleNode instrument, String advisoryType) {
      try {
         instrument.getString("ertekpapir_id").length();
      } catch (NullPointerException e) {
         System.out.println("ertekpapir_id hiányzik");
      }

      try {
         instrument.getString("instrumcategoryMifid2").length();
      } catch (NullPointerException e) {
         System.out.println("instrumcategoryMifid2 hiányzik");
      }

      try {
         instrument.getString("ertekpapir_instr_grp").length();
      } catch (NullPointerException e) {
         System.out.println("ertekpapir_instr_grp hiányzik");
      }

      try {
         instrument.getString("complexity_mifid2").length();
      } catch (NullPointerException e) {
         System.out.println("complexity_mifid2 hiányzik");
      }

      try {
         instrument.getString("pszaftype").length();
      } catch (NullPointerException e) {
         System.out.println("ertekpapir pszaftype_besorolas hiányzik");
      }

      try {
         instrument.getString("ownproductMifid2").length();
      } catch (NullPointerException e) {
         System.out.println("ownproductMifid2 hiányzik");
      }

      try {
         instrument.getString("incentiveMifid2").length();
      } catch (NullPointerException e) {
         System.out.println("incentiveMifid2 hiányzik");
      }

      try {
         advisoryType.length();
      } catch (NullPointerException e) {
         System.out.println("advisoryType hiányzik");
      }

   }

   static {
      // lineHeight feeds the label sizes and offsets above. The two keys select the function URL
      // dictionary and the MIFID_STATEMENTS dictionary used by loadUrl and loadStatement.
      lineHeight = 80;
      defaultKey = new DictionaryKey("getFunctionUrls", new String[]{mifidName});
      statementsKey = new DictionaryKey("getDictionaryEntrys", new String[]{"MIFID_STATEMENTS"});
      exemptCustomers = new Hashtable();
      exemptCustomers.put("HU0000702576", "");
   }
}

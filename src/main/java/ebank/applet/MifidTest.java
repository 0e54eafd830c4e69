/*
 * Runs a multi-page questionnaire flow in the banking applet. It builds six fixed pages (start,
 * refusal declaration, info, declaration, summary, answer) and adds one QuestionPage per question
 * after them. Server replies drive control: resetFonts starts a getFunctionAccounts then
 * getDefaultSignFlags chain, the start buttons ask for getMifidQuestionnaire, the two declaration
 * pages send mifidTest, and the summary sends dispatchTransactions. onRequestPerformed handles
 * each reply and picks the next page. The refused flag, selected transaction id, transactionStatus
 * and questionnaireVersion carry state between these steps. Page indexes are hard-coded: 0 to 5
 * for the fixed pages in the order init adds them, and 6 onward for questions.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.HTMLLabel;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.ICheckboxGroup;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITextArea;
import com.melsarel.ui.ImgPanel;

import ebank.applet.exceptions.LeaveRequestPerformedException;
import ebank.tools.Debug;
import ebank.tools.UIUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * The page index decides both layout and navigation, so init must keep adding pages in its current
 * order. The goToStep helpers and layoutPageComponents address pages by those fixed numbers, not
 * by reference.
 */
public class MifidTest extends BaseTransactionFunction {

    /**
     * Set from the transaction in mifidTest and dispatchTransactions replies. Cleared on reset and
     * whenever a result or details view is opened. hasKeStatus and hasReStatus read it.
     */
    private String transactionStatus = null;

    private BasePage startPage;
    private BasePage refuseDeclarationPage;;
    private BasePage declarationPage;
    private BasePage infoPage;
    private BasePage summaryPage;
    private BasePage answerPage;

    /**
     * Holds QuestionPage instances in display order, so element i is the page at index 6 + i.
     * loadQuestionnaire clears it together with those pages, so the two never drift apart.
     */
    private Vector questionPages = new Vector();

    IBitmapButton fillTestButton;
    IBitmapButton refuseTestButton;
    IBitmapButton startCancelButton;
    IBitmapButton startOkButton;
    IBitmapButton refuseAwayButton;
    IBitmapButton refuseCancelButton;
    IBitmapButton refuseOkButton;
    IBitmapButton declarationAwayButton;
    IBitmapButton declarationCancelButton;
    IBitmapButton declarationOkButton;
    IBitmapButton infoAwayButton;
    IBitmapButton infoCancelButton;
    IBitmapButton summarySendButton;
    IBitmapButton summaryBackButton;
    IBitmapButton summaryCancelButton;
    IBitmapButton answerPrintButton;
    IBitmapButton answerOkButton;
    IBitmapButton answerDeleteButton;

    ICheckbox declarationAcceptCheckbox;
    ICheckbox declarationSignCheckbox;
    ICheckbox declarationBookCheckbox;

    ICheckbox refuseAcceptCheckbox;
    ICheckbox refuseSignCheckbox;
    ICheckbox refuseBookCheckbox;

    ICheckbox summarySignCheckbox;
    ICheckbox summaryBookCheckbox;

    HTMLLabel moreInfoLabel;
    HTMLLabel refuseTitleLabel;
    HTMLLabel refuseTextLabel;
    HTMLLabel declarationTitleLabel;
    HTMLLabel declarationTextLabel;
    HTMLLabel summaryRefuseTitleLabel;
    HTMLLabel summaryRefuseTextLabel;
    HTMLLabel summaryDeclarationTitleLabel;
    HTMLLabel summaryDeclarationTextLabel;

    ITextArea infoTextArea;

    ImgPanel answerSuccessImage;
    ImgPanel answerRejectedImage;
    ILabel sufficiencyLabel;
    ILabel suitabilityLabel;
    ILabel subtitleLabel;
    ILabel transactionRefLabel;
    ILabel customerLabel;
    ILabel incomeDateLabel;
    ILabel resultLabel;
    ILabel footerLabel;
    ILabel errorLabel;

    /**
     * A running layout cursor. Each page build resets it to 10 and advances it with "yPos += n" as
     * rows are placed.
     */
    protected int yPos = 10;

    /**
     * Copied from the enabledActions of the getDefaultSignFlags reply. If neither is true, the
     * start page shows only an OK button and offers no test.
     */
    private boolean canSign;
    private boolean canBook;

    /**
     * Taken from the questionnaire reply and echoed as "version" in every request that
     * buildRequest produces, including refusals that carry no questions.
     */
    private long questionnaireVersion;
    /**
     * True on the refusal path and false on the declaration path. It picks the summary layout,
     * which page "back" returns to, and which page's sign/book checkboxes are copied to the
     * summary.
     */
    private boolean refused = false;
    /**
     * Remembers the listener that showResult last attached to the delete button, so the next call
     * can detach it before attaching a new one.
     */
    private ActionListener deleteListener = null;

    /**
     * Builds either the bold centred title strip or the padded text body for the refusal notice.
     * Both are placed relative to a 650 by 100 block whose top-left is (x, y): the title sits at y
     * - 49 and the body at y - 30. layoutPageComponents repeats these offsets, so a change here
     * must be mirrored there.
     */
    private HTMLLabel createRefuseLabel(BasePage page, int x, int y, boolean title) {
        if (title) {
            HTMLLabel l = new HTMLLabel(getResourceText("lb.refusedeclarationtitle"), true);
            l.setFont(new Font("Arial", Font.BOLD, 11));
            l.setBounds(x, y - 49, 650, 20);
            l.setBackground(Color.white);
            l.setPaddingTop(3);
            l.setAlignment(1);
            return l;
        } else {
            HTMLLabel l = new HTMLLabel(getResourceText("lb.refusedeclaration"), true);
            l.setFont(new Font("Arial", Font.PLAIN, 10));
            l.setBounds(x, y - 30, 650, 100);
            l.setBackground(Color.white);
            l.setPaddingTop(5);
            l.setPaddingBottom(5);
            l.setPaddingLeft(10);
            l.setPaddingRight(10);
            l.setAlignment(0);
            return l;
        }
    }

    /**
     * Same as createRefuseLabel but for a taller 230-pixel declaration body. The geometry is again
     * duplicated in layoutPageComponents for page index 3 and for the summary's non-refused
     * layout.
     */
    private HTMLLabel createDeclarationLabel(BasePage page, int x, int y, boolean title) {
        if (title) {
            HTMLLabel l = new HTMLLabel(getResourceText("lb.declarationtitle"), true);
            l.setFont(new Font("Arial", Font.BOLD, 11));
            l.setBounds(x, y - 49, 650, 20);
            l.setBackground(Color.white);
            l.setPaddingTop(3);
            l.setAlignment(1);
            return l;
        } else {
            HTMLLabel l = new HTMLLabel(getResourceText("lb.declaration"), true);
            l.setFont(new Font("Arial", Font.PLAIN, 10));
            l.setBounds(x, y - 30, 650, 230);
            l.setBackground(Color.white);
            l.setPaddingTop(5);
            l.setPaddingBottom(5);
            l.setPaddingLeft(10);
            l.setPaddingRight(10);
            l.setAlignment(0);
            return l;
        }
    }

    @Override
    public void init() {
        // Start page, index 0. The two summary rows land at y = 90 and y = 170, and the more-info
        // link at y = 190, because each "yPos += n" moves the cursor before the row is placed.
        addPage(startPage = new BasePage(), "Start");
        yPos = 10;
        suitabilityLabel = startPage.addLabelPair("suitabilityMifid", 0, 0, 220, yPos += 80, 370, 80);
        sufficiencyLabel = startPage.addLabelPair("sufficiencyMifid", 0, 0, 220, yPos += 80, 370, 80);

        moreInfoLabel = new HTMLLabel(getResourceText("lb.moreinfo"), false);
        moreInfoLabel.setBounds(0, yPos += 20, 500, 40);
        // This class receives the link click, and actionPerformed catches it before the inherited
        // handling.
        moreInfoLabel.setActionListener(this);
        moreInfoLabel.setUnderlineLinks(true);
        startPage.add(moreInfoLabel, 0);

        // The four start buttons share the slots of a four-slot row. Fill, refuse and cancel stay
        // hidden until the getDefaultSignFlags reply shows that signing or booking is allowed.
        fillTestButton = startPage.addButton("filltest", createSlotPositions(4)[3], 9999, 108 + 2, 20, this);
        refuseTestButton = startPage.addButton("refusetest", createSlotPositions(4)[2], 9999, 108 + 2, 20, this);
        startCancelButton = startPage.addButton("cancel", createSlotPositions(4)[1], 9999, 108 + 2, 20, this);
        startOkButton = startPage.addButton("ok", createSlotPositions(4)[0], 9999, 108 + 2, 20, this);
        fillTestButton.setVisible(false);
        refuseTestButton.setVisible(false);
        startCancelButton.setVisible(false);

        // Refusal declaration page, index 1 (goToStep1). The 650 by 100 block is centred: for a
        // page 800 wide, x = (800 - 650) / 2 = 75.
        addPage(refuseDeclarationPage = new BasePage(), "RefuseDeclaration");
        yPos = 10;
        int x = (refuseDeclarationPage.getSize().width - 650) / 2;
        int y = (refuseDeclarationPage.getSize().height - 100) / 2;
        refuseTitleLabel = createRefuseLabel(this.refuseDeclarationPage, x, y, true);
        refuseDeclarationPage.add(refuseTitleLabel, 0);
        refuseTextLabel = createRefuseLabel(this.refuseDeclarationPage, x, y, false);
        refuseDeclarationPage.add(refuseTextLabel, 0);
        // The accept checkbox sits 20 pixels above the bottom of the text block. The sign and book
        // checkboxes sit 10 pixels below it, with book 100 pixels to the right of sign.
        refuseAcceptCheckbox = refuseDeclarationPage.addCheckbox("acceptdeclaration", (ICheckboxGroup) null, x, y + 100 - 20, 400, 30, (String) null, (String) null);
        refuseAcceptCheckbox.setState(false);
        refuseSignCheckbox = refuseDeclarationPage.addCheckbox("sign", (ICheckboxGroup) null, x, y + 100 + 10, 80, 30, (String) null, (String) null);
        refuseBookCheckbox = refuseDeclarationPage.addCheckbox("book", (ICheckboxGroup) null, x + 100, y + 100 + 10, 80, 30, (String) null, (String) null);
        refuseAwayButton = refuseDeclarationPage.addButton("away", createSlotPositions(3)[2], 9999, 108 + 2, 20, this);
        refuseCancelButton = refuseDeclarationPage.addButton("cancel", createSlotPositions(3)[1], 9999, 108 + 2, 20, this);
        refuseOkButton = refuseDeclarationPage.addButton("ok", createSlotPositions(3)[0], 9999, 108 + 2, 20, this);
        // The refusal cannot be sent until the accept checkbox is ticked, because
        // onCheckboxChanged enables "away" from its state. OK is the read-only exit and stays
        // hidden here.
        refuseAwayButton.setEnabled(false);
        refuseOkButton.setVisible(false);

        // Info page, index 2 (goToStep2). It holds a read-only, centred 550 by 250 text area
        // filled from resources, and its "away" button leads to the first question.
        addPage(infoPage = new BasePage(), "Info");
        yPos = 10;
        x = (infoPage.getSize().width - 550) / 2;
        y = (infoPage.getSize().height - 250) / 2;
        infoTextArea = infoPage.addArea("info", 65, 10, 10);
        infoTextArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
        infoTextArea.setBounds(x, y, 550, 250);
        infoTextArea.setBackground((Color) getResources().getObject("color.textfield.background"));
        infoTextArea.setForeground((Color) getResources().getObject("color.textfield.foreground"));
        infoTextArea.setText(getResourceText("lb.info"));
        infoTextArea.setEditable(false);
        infoAwayButton = infoPage.addButton("away", createSlotPositions(2)[1], 9999, 108 + 2, 20, this);
        infoCancelButton = infoPage.addButton("cancel", createSlotPositions(2)[0], 9999, 108 + 2, 20, this);

        // Declaration page, index 3 (goToStep3). It repeats the refusal page's layout with a
        // 230-pixel body, and its "away" sends the answered questionnaire.
        addPage(declarationPage = new BasePage(), "Declaration");
        yPos = 10;
        x = (declarationPage.getSize().width - 650) / 2;
        y = (declarationPage.getSize().height - 230) / 2;
        declarationTitleLabel = createDeclarationLabel(this.declarationPage, x, y, true);
        declarationPage.add(declarationTitleLabel, 0);
        declarationTextLabel = createDeclarationLabel(this.declarationPage, x, y, false);
        declarationPage.add(declarationTextLabel, 0);
        declarationAcceptCheckbox = declarationPage.addCheckbox("acceptdeclaration", (ICheckboxGroup) null, x, y + 230 - 20, 400, 30, (String) null, (String) null);
        declarationAcceptCheckbox.setState(false);
        declarationSignCheckbox = declarationPage.addCheckbox("sign", (ICheckboxGroup) null, x, y + 230 + 10, 80, 30, (String) null, (String) null);
        declarationBookCheckbox = declarationPage.addCheckbox("book", (ICheckboxGroup) null, x + 100, y + 230 + 10, 80, 30, (String) null, (String) null);
        declarationAwayButton = declarationPage.addButton("away", createSlotPositions(3)[2], 9999, 108 + 2, 20, this);
        declarationCancelButton = declarationPage.addButton("cancel", createSlotPositions(3)[1], 9999, 108 + 2, 20, this);
        declarationOkButton = declarationPage.addButton("ok", createSlotPositions(3)[0], 9999, 108 + 2, 20, this);
        declarationAwayButton.setEnabled(false);
        declarationOkButton.setVisible(false);
        // Starts locked. updatePageVisibility later sets this to match whether the transaction can
        // still be edited.
        declarationPage.locked = true;

        // Summary page, index 4 (goToStep4). It holds both the refusal and the declaration texts,
        // and layoutPageComponents shows only the pair that matches refused.
        addPage(summaryPage = new BasePage(), "Summary");
        x = (summaryPage.getSize().width - 650) / 2;
        y = (summaryPage.getSize().height - 100) / 2;
        summaryRefuseTitleLabel = createRefuseLabel(this.refuseDeclarationPage, x, y, true);
        summaryPage.add(summaryRefuseTitleLabel, 0);
        summaryRefuseTextLabel = createRefuseLabel(this.refuseDeclarationPage, x, y, false);
        summaryPage.add(summaryRefuseTextLabel, 0);

        x = (summaryPage.getSize().width - 650) / 2;
        y = (summaryPage.getSize().height - 230) / 2;
        summaryDeclarationTitleLabel = createDeclarationLabel(summaryPage, x, y, true);
        summaryPage.add(summaryDeclarationTitleLabel, 0);
        summaryDeclarationTextLabel = createDeclarationLabel(summaryPage, x, y, false);
        summaryPage.add(summaryDeclarationTextLabel, 0);

        // These are provisional checkbox positions. layoutPageComponents moves them below
        // whichever text block is visible.
        final int tmp = 340;
        summarySignCheckbox = summaryPage.addCheckbox("sign", (ICheckboxGroup) null, 220, tmp, 80, 250, (String) null, (String) null);
        summaryBookCheckbox = summaryPage.addCheckbox("book", (ICheckboxGroup) null, 320, tmp, 80, 250, (String) null, (String) null);
        // The summary checkboxes only display the sign/book choice copied from the declaration
        // page in the mifidTest reply handler. sendtobank reads them back when building the
        // dispatch request.
        summarySignCheckbox.setEnabled(false);
        summaryBookCheckbox.setEnabled(false);
        summarySendButton = summaryPage.addButton("sendtobank", createSlotPositions(3)[2], 9999, 108 + 2, 20, this);
        summaryBackButton = summaryPage.addButton("back", createSlotPositions(3)[1], 9999, 108 + 2, 20, this);
        summaryCancelButton = summaryPage.addButton("cancel", createSlotPositions(3)[0], 9999, 108 + 2, 20, this);
        summaryPage.selectDefaultButton("sendtobank");

        // Answer page, index 5 (goToStep5). The labels step down 30 pixels at a time from y = 40,
        // and fillAnswerPage fills them in.
        addPage(answerPage = new BasePage(), "Answer");
        yPos = 10;
        // Both images share one spot. fillAnswerPage sets which one is visible, and both start
        // hidden.
        answerSuccessImage = answerPage.addCross(470, 40, 20, 20);
        answerRejectedImage = answerPage.addPipe(470, 40, 20, 20);
        answerRejectedImage.setVisible(false);
        answerSuccessImage.setVisible(false);
        subtitleLabel = answerPage.addAlignedLabel("subtitle", 0, 0, yPos += 30, 490, 20);
        transactionRefLabel = answerPage.addLabelPair("ilanstransref", 0, 0, 240, yPos += 30, 250, 20);
        customerLabel = answerPage.addLabelPair("ilanscustomer", 0, 0, 240, yPos += 30, 250, 20);
        incomeDateLabel = answerPage.addLabelPair("ilansincomedate", 0, 0, 240, yPos += 30, 250, 20);
        resultLabel = answerPage.addLabelPair("ilansresult", 0, 0, 240, yPos += 30, 400, 20);
        footerLabel = answerPage.addAlignedLabel("ilansfooter", 0, 0, yPos += 30, 500, 20 * 4);
        // The error row is pushed 450 pixels further down. fillAnswerPage toggles it through
        // UIUtils.setLabelVisible.
        errorLabel = answerPage.addLabelPair("ilanserror", 0, 50, 240, yPos += 450, 250, 20);
        errorLabel.setVisible(false);
        // Delete is shown only for stored items. fillAnswerPage and doShowMailboxPage control its
        // visibility, and showResult wires its listener.
        answerDeleteButton = answerPage.addButton("delete", createSlotPositions(3)[2], 9999, 108 + 2, 20, this);
        answerPrintButton = answerPage.addButton("print", createSlotPositions(3)[1], 9999, 108 + 2, 20, this);
        answerOkButton = answerPage.addButton("ok", createSlotPositions(3)[0], 9999, 108 + 2, 20, this);
        answerDeleteButton.setVisible(false);
    }

    /**
     * Clicks on the more-info link open the resource URL "lb.moreinfolink" in a browser. Every
     * other event goes to the inherited handler, which produces the onButtonPressed and
     * onCheckboxChanged callbacks.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == moreInfoLabel) {
            context.mainApplet.openBrowser(getResourceText("lb.moreinfolink"));
        } else {
            super.actionPerformed(event);
        }
    }

    /**
     * Recentres the hand-placed components of the page being shown, using the same offsets as
     * init, so they stay centred after a resize. Pages without a custom layout, meaning start,
     * answer and the question pages, fall through to the inherited layout.
     */
    @Override
    public void layoutPageComponents() {
        int x, y;
        int currentIndex = getCurrentPageIndex();

        if (currentIndex == 1) {
            x = (refuseDeclarationPage.getSize().width - 650) / 2;
            y = (refuseDeclarationPage.getSize().height - 100) / 2;
            refuseTitleLabel.setBounds(x, y - 49, 650, 20);
            refuseTextLabel.setBounds(x, y - 30, 650, 100);
            refuseAcceptCheckbox.setLocation(x, y + 100 - 20);
            refuseSignCheckbox.setLocation(x, y + 100 + 10);
            refuseBookCheckbox.setLocation(x + 100, y + 100 + 10);
        } else if (currentIndex == 2) {
            x = (infoPage.getSize().width - 550) / 2;
            y = (infoPage.getSize().height - 250) / 2;
            infoTextArea.setBounds(x, y, 550, 250);
        } else if (currentIndex == 3) {
            x = (declarationPage.getSize().width - 650) / 2;
            y = (declarationPage.getSize().height - 230) / 2;
            declarationTitleLabel.setBounds(x, y - 49, 650, 20);
            declarationTextLabel.setBounds(x, y - 30, 650, 230);
            declarationAcceptCheckbox.setLocation(x, y + 230 - 20);
            declarationSignCheckbox.setLocation(x, y + 230 + 10);
            declarationBookCheckbox.setLocation(x + 100, y + 230 + 10);
        } else if (currentIndex == 4) {
            if (refused) {
                x = (summaryPage.getSize().width - 650) / 2;
                y = (summaryPage.getSize().height - 100) / 2;
                summaryRefuseTitleLabel.setBounds(x, y - 49, 650, 20);
                summaryRefuseTextLabel.setBounds(x, y - 30, 650, 100);
                summarySignCheckbox.setLocation(x, y + 100 - 20);
                summaryBookCheckbox.setLocation(x + 100, y + 100 - 20);
            } else {
                x = (summaryPage.getSize().width - 650) / 2;
                y = (summaryPage.getSize().height - 230) / 2;
                summaryDeclarationTitleLabel.setBounds(x, y - 49, 650, 20);
                summaryDeclarationTextLabel.setBounds(x, y - 30, 650, 230);
                summarySignCheckbox.setLocation(x, y + 230 - 20);
                summaryBookCheckbox.setLocation(x + 100, y + 230 - 20);
            }
            // Visibility is set here on every layout pass, so the summary always matches the
            // current refused value when it is shown.
            summaryRefuseTitleLabel.setVisible(refused);
            summaryRefuseTextLabel.setVisible(refused);
            summaryDeclarationTitleLabel.setVisible(!refused);
            summaryDeclarationTextLabel.setVisible(!refused);
        } else {
            super.layoutPageComponents();
        }
    }

    private int getQuestionCount() {
        return questionPages.size();
    }

    /**
     * The goToStep helpers map steps to fixed page indexes: 1 refusal, 2 info, 3 declaration, 4
     * summary, 5 answer, 6 first question.
     */
    private void goToStep1() {
        showPage(1);
    }

    private void goToStep2() {
        showPage(2);
    }

    private void goToStep3() {
        showPage(3);
    }

    private void goToStep4() {
        showPage(4);
    }

    private void goToStep5() {
        showPage(5);
    }

    private void goToStep6() {
        showPage(6);
    }

    /**
     * With three questions, the pages are at indexes 6, 7 and 8, so this shows page 5 + 3 = 8, the
     * last question. The declaration page's "back" uses it.
     */
    private void goToLastStep() {
        showPage(5 + getQuestionCount());
    }

    /**
     * True only on the first question page. There, "back" jumps to the info page instead of the
     * previous index, which would be the answer page.
     */
    private boolean isStep6() {
        return getCurrentPageIndex() == 6;
    }

    /**
     * Mirrors goToLastStep: with three questions this is true at index 8, and "next" there goes to
     * the declaration page instead of past the end.
     */
    private boolean isLastQuestion() {
        return getCurrentPageIndex() == getQuestionCount() + 5;
    }

    /**
     * Linear search that returns the first node whose string under key equals keyValue, or null if
     * none matches. It logs every node it visits.
     */
    protected static SimpleNode findNodeByKey(SimpleNode[] nodes, String key, String keyValue) {
        for (int i = 0; i < nodes.length; i++) {
            SimpleNode node = nodes[i];
            Debug.debug("node: " + node.toString());
            if (node.getString(key).equals(keyValue))
                return node;
        }
        return null;
    }

    /**
     * Maps the context country code to a language code: "hu" gives "HU", "us" gives "EN", and any
     * other code gives null.
     */
    protected static String getLanguageCode(Context c) {
        if (c.countryCode.equals("hu"))
            return "HU";
        else if (c.countryCode.equals("us"))
            return "EN";
        else
            return null;
    }

    /**
     * Adds one page per question, ordered by the "position" field rather than by array order. Page
     * i looks up the question at position i + 1, so positions must run 1 to n. For an array
     * [position 2, position 1], page Question1 gets the question whose position is 1.
     */
    private void buildQuestionPages(SimpleNode[] questions) {
        for (int i = 0; i < questions.length; i++) {
            String position = Integer.toString(i + 1);
            SimpleNode question = findNodeByKey(questions, "position", position);
            // Picks the question text in the current UI language, using the same mapping as
            // getUpperLanguageCode, for example "HU" or "EN".
            SimpleNode translation = findNodeByKey(question.getNodeArray("translations"), "lang", getUpperLanguageCode());

            // The question id and the selection limit are set before the text and answers are
            // loaded. The page is also registered in questionPages so buildRequest can read it
            // back in order.
            QuestionPage qPg = new QuestionPage(this);
            addPage(qPg, "Question" + position);
            qPg.setQuestionId(question.getString("id"));
            qPg.setMaxOptions(question.getInt("maxSelectableOptions"));
            qPg.showQuestion(translation.getString("translatedText"), i + 1, questions.length);
            qPg.loadAnswers(question.getNodeArray("answers"));

            questionPages.addElement(qPg);
        }
    }

    /**
     * Drops every page from index 6 on, meaning earlier question pages and anything added after
     * them, before adding the new question pages. This keeps questionPages in step with the page
     * indexes. The error and secret-key pages are added again after the questions.
     */
    private void loadQuestionnaire(SimpleNode questionnaire) {
        removePagesFrom(6);
        questionPages.removeAllElements();
        buildQuestionPages(questionnaire.getNodeArray("questions"));
        showErrorPage();
        showSecretKeyPage();
    }

    /**
     * Restores saved answers in two passes. The first collects the ids of every selected answer
     * across all questions into one flat list. The second hands that whole list to every question
     * page, so answer ids are expected to be unique across questions.
     */
    private void applySelectedAnswers(SimpleNode request) {
        SimpleNode[] questions = request.getNodeArray("questions");
        Vector selectedIds = new Vector();
        for (int i = 0; i < questions.length; i++) {
            SimpleNode[] answers = questions[i].getNodeArray("answers");
            for (int j = 0; j < answers.length; j++) {
                if (answers[j].getBoolean("selected")) {
                    selectedIds.addElement(answers[j].getString("id"));
                }
            }
        }

        Debug.debug("selected ansers: " + selectedIds);

        // A page with at least one restored selection gets its Next button enabled here, because
        // restoring state this way raises no checkbox event to do it.
        for (int i = 0; i < questionPages.size(); i++) {
            QuestionPage qPg = (QuestionPage) questionPages.elementAt(i);
            qPg.setAnswersSelected(selectedIds, true);
            if (qPg.countSelectedAnswers() > 0)
                qPg.nextButton.setEnabled(true);
        }
    }

    /**
     * The parameter shadows the field of the same name. A refusal sends only the refused flag and
     * the version. Otherwise every question goes out with every one of its answers, each marked
     * selected or not, and not just the ticked ones.
     */
    private SimpleNode buildRequest(boolean refused) {
        SimpleNode request = new SimpleNode();
        if (!refused) {
            for (int i = 0; i < questionPages.size(); i++) {
                SimpleNode question = new SimpleNode();
                QuestionPage qPg = (QuestionPage) questionPages.elementAt(i);
                question.add("id", qPg.getQuestionId());
                for (int j = 0; j < qPg.getAnswerIds().size(); j++) {
                    SimpleNode answer = new SimpleNode();
                    answer.add("id", (String) qPg.getAnswerIds().elementAt(j));
                    // Answer j pairs with getAnswerCheckbox(j + 1): the list is zero-based and the
                    // argument is one-based.
                    answer.addBoolean("selected", qPg.getAnswerCheckbox(j + 1).isState());
                    question.add("answers", answer);
                }
                request.add("questions", question);
            }
        }
        // These two fields are set on both paths, so the server always learns the questionnaire
        // version and whether it was refused.
        request.setBoolean("refused", refused);
        request.setLong("version", questionnaireVersion);
        Debug.debug("built request: " + request);
        return request;
    }

    /**
     * Fills the two start-page rows from session data. A missing sufficiency node shows "-", and a
     * missing suitability node shows the "lb.notTested" resource text.
     */
    private void refreshSummaryLabels() {
        SimpleNode sufficiency = MifidFunctionHelper.getSufficiencyNode(context);
        SimpleNode suitability = MifidFunctionHelper.getSuitabilityNode(context);

        if (sufficiency != null) {
            sufficiencyLabel.setText(MifidFunctionHelper.getSufficiencyNode(context).getString("text"));
        } else {
            sufficiencyLabel.setText("-");
        }

        if (suitability != null) {
            suitabilityLabel.setText(MifidFunctionHelper.getSuitabilityNode(context).getString("text"));
        } else {
            suitabilityLabel.setText(getResourceText("lb.notTested"));
        }
    }

    /**
     * Despite its name, this restarts the whole function. It clears the transaction state and the
     * refusal flag, resets both declaration pages, recomputes visibility, shows the start page,
     * and starts the server chain that decides which start buttons appear.
     */
    @Override
    public void resetFonts() {
        Debug.info("show");

        transactionStatus = null;
        setSelectedTransactionId((String) null);
        setErrorPageVisible(false);
        refused = false;

        answerDeleteButton.setVisible(false);

        // Resetting the declaration pages comes before updatePageVisibility, which then sets the
        // checkbox and button visibility for the now-empty transaction.
        refuseDeclarationPage.resetAll();
        declarationPage.resetAll();

        refreshSummaryLabels();
        updatePageVisibility();

        showPage(0);
        doRequest2("getFunctionAccounts");
    }

    /**
     * A single callback for every server reply, dispatched on the request name. Most branches end
     * by showing the next step, and the getFunctionAccounts branch immediately chains the next
     * request.
     */
    @Override
    public void onRequestPerformed(String requestSent) throws LeaveRequestPerformedException {
        if (requestSent.equals("getFunctionAccounts")) {
            handleAccountsNode(context.response);
            // Each flag is true only if the path exists and is true, so an account with no
            // enabledActions entry gives false instead of failing the path lookup.
            setDefaultSignAndBook(
                    context.response.exists("accountsWithActions[0].enabledActions.sign") && context.response.getBooleanPath("accountsWithActions[0].enabledActions.sign"),
                    context.response.exists("accountsWithActions[0].enabledActions.book") && context.response.getBooleanPath("accountsWithActions[0].enabledActions.book"));
            doRequest2("getDefaultSignFlags");
        } else if (requestSent.equals("getDefaultSignFlags")) {
            // The server encodes each default as a string, and only "I" counts as ticked.
            setSignAndBook(context.response.getString("sign").equals("I"), context.response.getString("book").equals("I"));
            canSign = context.response.getBooleanPath("enabledActions.sign");
            canBook = context.response.getBooleanPath("enabledActions.book");
            Debug.debug("canSign: " + canSign);
            Debug.debug("canBook: " + canBook);
            setDefaultSignAndBook(canSign, canBook);
            updateCheckboxes(declarationSignCheckbox, declarationBookCheckbox);
            updateCheckboxes(refuseSignCheckbox, refuseBookCheckbox);

            // If the user can either sign or book, the fill, refuse and cancel buttons are
            // offered. If not, only OK remains, which returns to the base view.
            boolean enableButtons = canSign || canBook;
            fillTestButton.setVisible(enableButtons);
            refuseTestButton.setVisible(enableButtons);
            startCancelButton.setVisible(enableButtons);
            startOkButton.setVisible(!enableButtons);
        } else if (requestSent.equals("getMifidQuestionnaire")) {
            Debug.debug("response: " + context.response);

            String responseCode = context.response.getString("responseCode");

            // Any response code other than "0" ends the flow on a message page that shows the code
            // followed by the generic error text.
            if (!responseCode.equals("0")) {
                setErrorPageVisible(false);
                showMessagePage(responseCode + " " + getResourceText("error.text"), null);
                return;
            }

            // check empty questionnaire
            SimpleNode questionnaireNode = context.response.getNode("questionnaire");

            // The version is stored before the questions are checked, so a refusal request made
            // through "onlyVersionInfo" still has a version to send back.
            questionnaireVersion = questionnaireNode.getLong("version");

            // A questionnaire with no "questions" node, which is what the refuse button's
            // version-only request asks for, goes straight to the refusal page. Otherwise the
            // question pages are rebuilt, and an existing signed or booked transaction has its
            // saved answers restored before the info page is shown.
            if (!questionnaireNode.exists("questions")) {
                goToStep1();
            } else {
                loadQuestionnaire(questionnaireNode);
                if (isStateSigned()) {
                    doShowTransactionDetails();
                    return;
                }

                if (isStateBooked()) {
                    doModifyTransaction();
                    return;
                }

                goToStep2();
            }
        } else if (requestSent.equals("mifidTest")) {
            // The server's transaction id is kept for the later dispatchTransactions request. The
            // status is read before checkActionFailed, which may stop the flow here.
            SimpleNode transaction = context.response.getNode("transactions", 0);
            setSelectedTransactionId(transaction.getString("transactionId"));
            transactionStatus = transaction.getString("status");
            Debug.debug("transactionId : " + transaction.getString("transactionId"));
            Debug.debug("trStatus : " + transactionStatus);
            if (checkActionFailed()) {
                return;
            }
            // The summary repeats the sign/book choice of whichever declaration page sent the
            // request.
            summarySignCheckbox.setState(refused ? refuseSignCheckbox.isState() : declarationSignCheckbox.isState());
            summaryBookCheckbox.setState(refused ? refuseBookCheckbox.isState() : declarationBookCheckbox.isState());
            goToStep4();
        } else if (requestSent.equals("dispatchTransactions")) {
            Debug.debug("requestPerformed - dispatchTransactions");
            SimpleNode transaction = context.response.getNode("transactions", 0);
            setSelectedTransactionId(transaction.getString("transactionId"));
            transactionStatus = transaction.getString("status");
            if (checkActionFailedWithError()) {
                return;
            }
            SimpleNode[] transactions = context.response.getNodeArray("transactions");
            // When any transaction booked or failed, the session's customer data is refreshed from
            // the response, so the start page summary reflects the new result.
            if (hasBookedOrFailed(transactions)) {
                Debug.info("update session data");
                MifidFunctionHelper.refreshCustomer(transaction.getNodePath("transactionResponse.customer"), context);
            }
            fillAnswerPage(transactions);
            goToStep5();
        } else if (requestSent.equals("generatePrintDocument")) {
            printDocument();
        }
    }

    /**
     * Wraps the request built by buildRequest under "transactionRequest" together with the current
     * transaction id, which is null for a new test. It puts them in the shared request node and
     * sends it as mifidTest.
     */
    private void sendMifidRequest(boolean refused) {
        SimpleNode questions = buildRequest(refused);
        SimpleNode req = new SimpleNode();
        req.set("transactionId", getSelectedTransactionId());
        req.set("transactionRequest", questions);
        context.requestNode.set("transactions", req);
        Debug.debug("mifidTest req : " + context.requestNode.toString());
        doRequest2("mifidTest");
    }

    /**
     * Routes each button by page. For question pages the routing goes by name prefix, because they
     * are created dynamically and have no field of their own. "cancel" and "ok" leave the function
     * everywhere they are handled.
     */
    @Override
    public void onButtonPressed(BasePage currentPage, String buttonName) {
        if (currentPage == startPage) {
            if (buttonName.equals("filltest")) {
                doRequest2("getMifidQuestionnaire");
            } else if (buttonName.equals("refusetest")) {
                // Same request as "filltest", but flagged to ask only for version info. The reply
                // then lacks questions and leads to the refusal page.
                context.requestNode.setBoolean("onlyVersionInfo", true);
                doRequest2("getMifidQuestionnaire");
            } else if (buttonName.equals("cancel") || buttonName.equals("ok")) {
                context.mainApplet.showBaseView();
            }
        } else if (currentPage == refuseDeclarationPage) {
            // Sending the refusal sets refused first, because the mifidTest reply handler and the
            // summary layout read it.
            if (buttonName.equals("away")) {
                refused = true;
                sendMifidRequest(true);
            } else if (buttonName.equals("cancel") || buttonName.equals("ok")) {
                context.mainApplet.showBaseView();
            }
        } else if (currentPage == infoPage) {
            if (buttonName.equals("away")) {
                goToStep6();
            } else if (buttonName.equals("cancel")) {
                context.mainApplet.showBaseView();
            }
        } else if (currentPage.getName().startsWith("Question")) {
            if (buttonName.equals("back")) {
                // Back from the first question returns to the info page. Next on the last question
                // moves on to the declaration page. Otherwise the neighbouring index is shown.
                if (isStep6()) {
                    goToStep2();
                } else {
                    showPreviousPage();
                }
            } else if (buttonName.equals("next")) {
                if (isLastQuestion()) {
                    goToStep3();
                } else {
                    showNextPage();
                }
            } else if (buttonName.equals("cancel")) {
                context.mainApplet.showBaseView();
            }
        } else if (currentPage == declarationPage) {
            if (buttonName.equals("away")) {
                refused = false;
                sendMifidRequest(false);
            } else if (buttonName.equals("back")) {
                goToLastStep();
            } else if (buttonName.equals("cancel") || buttonName.equals("ok")) {
                context.mainApplet.showBaseView();
            }
        } else if (currentPage == summaryPage) {
            // Builds the dispatch request from the read-only summary checkboxes. It always asks to
            // store and never to delete, and reuses the transaction id from the mifidTest reply.
            if (buttonName.equals("sendtobank")) {
                SimpleNode transaction = new SimpleNode();
                transaction.setBoolean("sign", summarySignCheckbox.isState());
                transaction.setBoolean("book", summaryBookCheckbox.isState());
                transaction.setBoolean("store", true);
                transaction.setBoolean("delete", false);
                transaction.set("transactionId", getSelectedTransactionId());
                getContext().getRequest().set("transactions", transaction);
                doRequest2("dispatchTransactions");
            } else if (buttonName.equals("back")) {
                // Back returns to whichever declaration page produced this summary.
                if (refused)
                    goToStep1();
                else
                    goToStep3();
            } else if (buttonName.equals("cancel")) {
                context.mainApplet.showBaseView();
            }
        } else if (currentPage == answerPage) {
            Debug.info("button pressed on answer page: " + buttonName);
            if (buttonName.equals("print")) {
                doRequest2("generatePrintDocument");
            } else if (buttonName.equals("cancel") || buttonName.equals("ok")) {
                getContext().getMainApplet().showBaseView();
            }
        }
    }

    /**
     * On question pages any change only re-evaluates Next. On the declaration pages the accept
     * checkbox gates the "away" button, and every change, including accept, is also passed to the
     * inherited sign/book handler with that page's pair.
     */
    @Override
    public void onCheckboxChanged(BasePage currentPage, String buttonName) {
        Debug.info("checkbox modified : " + buttonName);
        if (currentPage.getName().startsWith("Question")) {
            ((QuestionPage) currentPage).updateNextButton();
        } else if (currentPage == declarationPage) {
            if (buttonName.equals("acceptdeclaration")) {
                declarationAwayButton.setEnabled(declarationAcceptCheckbox.isState());
            }
            onCheckboxChanged(declarationSignCheckbox, declarationBookCheckbox, buttonName);
        } else if (currentPage == refuseDeclarationPage) {
            if (buttonName.equals("acceptdeclaration")) {
                refuseAwayButton.setEnabled(refuseAcceptCheckbox.isState());
            }
            onCheckboxChanged(refuseSignCheckbox, refuseBookCheckbox, buttonName);
        }
    }

    /**
     * Upper-cases the country code, and US maps to "EN". For example "hu" gives "HU", and any
     * other code is simply upper-cased. This is the key used to match question and result
     * translations.
     */
    private String getUpperLanguageCode() {
        String languageCode = context.countryCode.toUpperCase();
        if (languageCode.equalsIgnoreCase("us")) {
            languageCode = "EN";
        }
        return languageCode;
    }

    /**
     * Fills the answer page from the first transaction only. Stored items, for example from the
     * mailbox, use nodes named "request" and "response". Live dispatch results use
     * "transactionRequest" and "transactionResponse".
     */
    public void fillAnswerPage(SimpleNode[] trs) {
        Debug.info("fillAnswerPage");
        Debug.debug("transactions[0]: " + trs[0]);
        answerRejectedImage.setVisible(true);
        answerSuccessImage.setVisible(false);
        answerDeleteButton.setVisible(isStateStored());
        String nodeName = isStateStored() ? "request" : "transactionRequest";
        SimpleNode request = trs[0].getNode(nodeName);
        nodeName = isStateStored() ? "response" : "transactionResponse";
        SimpleNode response = trs[0].getNode(nodeName);
        // Reference and timestamp come from the response when there is one, and from the request
        // otherwise.
        SimpleNode data = response == null ? request : response;
        String suffix = "";
        boolean isSuccess;
        // For stored items, success means buildMailText finds nothing to report for the extra
        // node. For live results it means hasBookedOrFailed holds, and only then can the result be
        // printed.
        if (isStateStored()) {
            boolean isError = buildMailText(getExtraNode()) != null;
            footerLabel.setVisible(!isError);
            UIUtils.setLabelVisible(errorLabel, answerPage, isError);
            answerSuccessImage.setVisible(isError);
            answerRejectedImage.setVisible(!isError);
            suffix = resources.getString(
                    isError ? "common.lb.subtitle.rejected" : "common.lb.subtitle.booked_completed"
            );
            isSuccess = !isError;
        } else {
            suffix = getSubtitle(trs[0]);
            Debug.info("subtitlePostfix: " + suffix);
            isSuccess = hasBookedOrFailed(trs);
            answerPrintButton.setVisible(isSuccess);
            UIUtils.setLabelVisible(errorLabel, answerPage, !isSuccess);
        }
        subtitleLabel.setText(getResourceText("lb.subtitle") + " " + suffix);
        UIUtils.setLabelVisible(resultLabel, answerPage, isSuccess);
        footerLabel.setVisible(isSuccess);
        if (isSuccess) {
            // The result text is filled only on success: "refused" for a refusal, or otherwise the
            // translated result of the evaluation whose mode is "ALK". If several translations
            // match the language, the last one wins.
            if (response.getBoolean("refused")) {
                resultLabel.setText(getResourceText("refused"));
            } else {
                SimpleNode[] evaluations = response.getNodeArray("evaluations");
                for (int j = 0; j < evaluations.length; j++) {
                    if (evaluations[j].getString("mode").equals("ALK")) {
                        SimpleNode[] translations = evaluations[j].getNodeArray("resultTranslations");
                        for (int k = 0; k < translations.length; k++) {
                            if (translations[k].getString("lang").equals(getUpperLanguageCode())) {
                                resultLabel.setText(translations[k].getString("translatedText"));
                            }
                        }
                    }
                }
            }
            // The footer key is "ilansfooter." followed by the customer's suitability code, so
            // each code needs its own resource entry.
            footerLabel.setText(getResourceText("ilansfooter." + response.getNodePath("customer.suitabilityMifid").getString("code")));
        }
        transactionRefLabel.setText(getBackendId(data));
        incomeDateLabel.setText(getBackendTimestamp(data));
        customerLabel.setText(context.customerId);
    }

    /**
     * Opens a stored result with a caller-supplied delete action. It detaches this class, the
     * previously saved listener and the new listener before adding the new one, so repeated calls
     * leave the delete button with a single handler.
     */
    public void showResult(SimpleNode response, ActionListener listener) {
        Debug.info("showMailboxPage");
        transactionStatus = null;
        setExtraNode(response);
        answerDeleteButton.removeActionListener(this);
        if (deleteListener != null) {
            answerDeleteButton.removeActionListener(deleteListener);
        }
        answerDeleteButton.removeActionListener(listener);
        answerDeleteButton.addActionListener(listener);
        deleteListener = listener;
        doShowMailboxPage();
    }

    /**
     * Shows the stored extra node on the answer page with delete visible. Opening a result this
     * way bypasses the request chain.
     */
    public void doShowMailboxPage() {
        Debug.info("doShowMailboxPage");
        setErrorPageVisible(false);
        answerDeleteButton.setVisible(true);
        fillAnswerPage(new SimpleNode[]{getExtraNode()});
        goToStep5();
    }

    /**
     * Opens an existing transaction: the saved request's version goes into the next request. A
     * refused transaction goes straight to the refusal page. Otherwise the questionnaire is
     * fetched again, and its reply handler restores the answers because the transaction is signed
     * or booked.
     */
    @Override
    public void handleResponse(SimpleNode response, String id) {
        Debug.info("showTransactionDetails");
        transactionStatus = null;
        setExtraNode(response);
        Debug.debug("showTransactionDetails response: " + response.toString());
        setSelectedTransactionId(id);
        // The path transactions, then transactionRequest, is read without checks, so the response
        // must carry both nodes.
        SimpleNode transaction = getExtraNode().getNode("transactions").getNode("transactionRequest");
        getContext().getRequest().set("version", transaction.getString("version"));
        Debug.debug("getMifidQuestionnaire req : " + context.requestNode.toString());
        updatePageVisibility();
        // refused is set after updatePageVisibility and before branching, so the refusal page or
        // the later summary sees the right mode.
        refused = transaction.getBoolean("refused");
        if (refused) {
            goToStep1();
        } else {
            doRequest2("getMifidQuestionnaire");
        }
    }

    /**
     * Used when the reopened transaction is signed: the saved answers are restored on the freshly
     * built question pages and the info page is shown. doModifyTransaction does the same for
     * booked transactions.
     */
    public void doShowTransactionDetails() {
        Debug.info("doShowTransactionDetails");
        SimpleNode tr = getExtraNode().getNode("transactions").getNode("transactionRequest");
        Debug.debug("trans : " + getExtraNode().getNode("transactions"));
        applySelectedAnswers(tr);
        goToStep2();
    }

    /**
     * Same as handleResponse, but the accept checkbox on the matching page is ticked in advance.
     * This has to come after updatePageVisibility, which clears both accept checkboxes, and the
     * manual onCheckboxChanged call then enables the "away" button to match.
     */
    @Override
    public void handleErrorResponse(SimpleNode response, String id) {
        Debug.info("showTransactionDetails");
        transactionStatus = null;
        setExtraNode(response);
        Debug.debug("showTransactionDetails response: " + response.toString());
        setSelectedTransactionId(id);
        SimpleNode transaction = getExtraNode().getNode("transactions").getNode("transactionRequest");
        getContext().getRequest().set("version", transaction.getString("version"));
        Debug.debug("getMifidQuestionnaire req : " + context.requestNode.toString());
        updatePageVisibility();
        refused = transaction.getBoolean("refused");
        if (refused) {
            refuseAcceptCheckbox.setState(true);
            onCheckboxChanged(refuseDeclarationPage, "acceptdeclaration");
            goToStep1();
        } else {
            declarationAcceptCheckbox.setState(true);
            onCheckboxChanged(declarationPage, "acceptdeclaration");
            doRequest2("getMifidQuestionnaire");
        }
    }

    public void doModifyTransaction() {
        Debug.info("doModifyTransaction");
        SimpleNode tr = getExtraNode().getNode("transactions").getNode("transactionRequest");
        Debug.debug("trans : " + getExtraNode().getNode("transactions"));
        applySelectedAnswers(tr);
        goToStep2();
    }

    /**
     * Only new or booked transactions can still be declined or changed. For them the accept,
     * sign/book and send controls are shown and OK is hidden. For any other state only OK is
     * shown, so the pages become read-only. Both accept checkboxes are unticked each time.
     */
    private void updatePageVisibility() {
        boolean toBeDeclined = isStateNew() || isStateBooked();
        refuseAcceptCheckbox.setVisible(toBeDeclined);
        refuseAcceptCheckbox.setState(false);
        refuseAwayButton.setVisible(toBeDeclined);
        refuseCancelButton.setVisible(toBeDeclined);
        refuseOkButton.setVisible(!toBeDeclined);
        refuseSignCheckbox.setVisible(toBeDeclined);
        refuseBookCheckbox.setVisible(toBeDeclined);
        declarationAcceptCheckbox.setVisible(toBeDeclined);
        declarationAcceptCheckbox.setState(false);
        declarationAwayButton.setVisible(toBeDeclined);
        declarationCancelButton.setVisible(toBeDeclined);
        declarationOkButton.setVisible(!toBeDeclined);
        declarationSignCheckbox.setVisible(toBeDeclined);
        declarationBookCheckbox.setVisible(toBeDeclined);
        declarationPage.locked = toBeDeclined;
    }

    /**
     * A substring test against "KE", so a status of "K" or "E" matches as well as "KE".
     */
    @Override
    public boolean hasKeStatus() {
        return transactionStatus != null && "KE".indexOf(transactionStatus) >= 0;
    }

    /**
     * A substring test like hasKeStatus: "R", "E" or "RE" match.
     */
    @Override
    public boolean hasReStatus() {
        return transactionStatus != null && "RE".indexOf(transactionStatus) >= 0;
    }
}

package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.ICheckboxGroup;
import com.melsarel.ui.ILabel;

import ebank.tools.Debug;

import java.awt.Font;
import java.util.Vector;

/**
 * A kérdőív egyes oldalait megvalósító osztály.
 */
public class QuestionPage extends BasePage {
    /**
     * A függvény ahhoz, hogy minden más innen köthető legyen.
     */
    BaseTransactionFunction function3;

    /**
     * A kérdés szövege.
     */
    protected ILabel questionLabel;

    /**
     * A kiválasztható válaszok azonosítói.
     */
    private Vector answerIds = new Vector();

    /**
     * A visszalépés gombja.
     * 
     */
    protected IBitmapButton backButton;

    /**
     * A tovább gomb.
     */
    protected IBitmapButton nextButton;

    /**
     * A megszakítás gombja.
     */
    protected IBitmapButton cancelButton;

    /**
     * A használatos félkövér betűkészlet.
     */
    Font boldFont;

    /**
     * Az utoljára hozzáadott válasz sorának Y koordinátája.
     */
    protected int currentY = 10;

    /**
     * A kérdés azonosítója, erre a kérdésre válaszol a kitöltő.
     */
    protected String questionId;

    /**
     * Maximum hány opció jelölhető be.
     */
    protected int maxOptions = 0;

    /**
     * Eltárolja a függvényt.
     * 
     * @param f A függvény, amit meg tudnak hívni.
     */
    public QuestionPage(BaseTransactionFunction f) {
        // Buttons, state checks, fonts and context are all reached through this function.
        function3 = f;
    }

    /**
     * Létrehozza az oldal komponenseit.
     */
    @Override
    public void onShow() {
        // Components are created on every show. currentY is reset so answers restart below the
        // question.
        Debug.trace("init");

        currentY = 10;
        answerIds.removeAllElements();
        setResourcePrefix("MifidTest");

        boldFont = (function3.context.mainApplet).font("bold2");
        questionLabel = addAlignedLabel("questionlab", 0, 10, currentY, 500, 50);
        questionLabel.setFont(boldFont);

        backButton = addButton("back", function3.createSlotPositions(3)[2], 9999, 110, 20, function3);
        nextButton = addButton("next", function3.createSlotPositions(3)[1], 9999, 110, 20, function3);
        cancelButton = addButton("cancel", function3.createSlotPositions(3)[0], 9999, 110, 20, function3);

        // Next stays disabled until updateNextButton sees between 1 and maxOptions answers.
        nextButton.setEnabled(false);

        // The page is locked in the new and booked states.
        if (function3.isStateNew() || function3.isStateBooked()) {
            locked = true;
        }
    }

    /**
     * A jelölőnégyzet nevét adja az indexéhez.
     * 
     * @param index A válasz sorszáma (1..n).
     * @return A jelölőnégyzet komponensneve.
     */
    private String answerCheckboxName(int index) {
        // Names are 1-based: answer n sits at answerIds position n-1.
        return "answer" + index;
    }

    /**
     * A jelölőnégyzethez tartozó felírat nevét adja a jelölőnégyzet indexéhez.
     * 
     * @param index A jelölőnégyzet indexe (1..n).
     * @return A felírat komponens neve.
     */
    private String answerTextName(int index) {
        return "answerText" + index;
    }

    /**
     * A kérdés azonosítójának beállítása.
     * 
     * @param id A kérdés azonosítója.
     */
    public void setQuestionId(String id) {
        questionId = id;
    }

    public String getQuestionId() {
        return questionId;
    }

    /**
     * Beállítja a kérdés szövegét a sorszámmal együtt.
     * 
     * @param questionText A kérdés szövege.
     * @param questionIndex A kérdés sorszáma.
     * @param questionTotal Kérdések száma összesen.
     */
    public void showQuestion(String questionText, int questionIndex, int questionTotal) {
        String s = "(" + questionIndex + "/" + questionTotal + ")";
        questionLabel.setText(s + " " + questionText);
        // The label height follows the wrapped text at width 500.
        questionLabel.setBounds(10, 10, 500, questionLabel.getWrappedHeight(500));
    }

    /**
     * Beállítja, legfeljebb hány válasz jelölhető be.
     * 
     * @param max A legfeljebb jelölhető válaszok száma.
     */
    public void setMaxOptions(int max) {
        maxOptions = max;
    }

    /**
     * A válaszok azonosítói.
     * 
     * @return A válaszok azonosítói.
     */
    public Vector getAnswerIds() {
        return answerIds;
    }

    /**
     * Hozzáad egy választ: egy jelölőnégyzetet, egy betűjelet és a válasz szövegét.
     * 
     * @param answerText A válasz szövege.
     * @param answerId A válasz azonosítója.
     */
    private void addAnswer(String answerText, String answerId) {
        // The index uses answerIds.size() + 1 before the id is appended, so addElement must stay
        // last. currentY += 50 places each answer 50 below the previous one; the first lands at
        // 60.
        ICheckbox c = addCheckbox(answerCheckboxName(answerIds.size() + 1), (ICheckboxGroup) null, 10, currentY += 50, 10, 20, null, null);

        c.setFocusRing(false);

        addLabel("letter" + (answerIds.size() + 1), 30, currentY, 10, 20);

        // In the signed state the answers are shown but cannot be changed.
        if (function3.isStateSigned()) {
            c.setEnabled(false);
        }

        int wrapWidth = 470;
        ILabel l = addLabel(answerTextName(answerIds.size() + 1), 50, currentY, wrapWidth, 80);
        l.setText(answerText);

        l.setBounds(50, currentY, wrapWidth, l.getWrappedHeight(wrapWidth));

        answerIds.addElement(answerId);
    }

    /**
     * Beállítja a válaszok szövegét és azonosítóit.
     * 
     * @param answers A válaszokat leíró node-ok tömbje.
     */
    public void loadAnswers(SimpleNode[] answers) {
        // Answers are placed by their "position" key 1..n, not by array order. The text comes from
        // the translation matching the current language.
        for (int i = 0; i < answers.length; i++) {
            int pos = i + 1;
            SimpleNode answer = MifidTest.findNodeByKey(answers, "position", Integer.toString(pos));

            SimpleNode[] translations = answer.getNodeArray("translations");
            SimpleNode translation = MifidTest.findNodeByKey(translations, "lang", MifidTest.getLanguageCode(function3.context));
            Debug.trace("translation: " + translation);
            addAnswer(translation.getString("translatedText"), answer.getString("id"));
        }
    }

    /**
     * A jelölőnégyzet index alapján.
     * 
     * @param index Hanyadik jelölőnégyzet kell, 1-től kezdődik.
     * @return A keresett jelölőnégyzet-komponens.
     */
    public ICheckbox getAnswerCheckbox(int index) {
        return (ICheckbox) getComponentByName(answerCheckboxName(index));
    }

    /**
     * Megnézi, hogy hány válasz van kiválasztva.
     * 
     * @return A kiválasztott válaszok száma.
     */
    public int countSelectedAnswers() {
        int selected = 0;
        for (int i = 0; i < answerIds.size(); i++) {
            if (getAnswerCheckbox(i + 1).isState()) {
                selected++;
            }
        }
        return selected;
    }

    /**
     * Ellenőrzi a jelölt válaszok számát: ha több a megengedettnél, letiltja a gombot és üzenetet küld.
     */
    public void updateNextButton() {
        int selected = countSelectedAnswers();
        // Too many selections disable Next and show a dialog; none selected also disables it. With
        // maxOptions left at 0, any selection counts as too many.
        if (selected > maxOptions) {
            nextButton.setEnabled(false);
            function3.showConfirmDialogWithText("invalidNumberOfOptionsSelected", null, "invalidNumberOfOptionsSelected", new String[] { "ok" });
        } else {
            nextButton.setEnabled(selected > 0);
        }
    }

    /**
     * Beállítja a paraméterben szereplő összes jelölőnégyzetbe rögzíthető válasz esetén a megadottnak megfelelően a jelölőnégyzet állapotát.
     * 
     * @param selectedAnswers A jelölendő válaszazonosítók.
     * @param newState A kijelölt kapcsolók új állapota.
     */
    public void setAnswersSelected(Vector selectedAnswers, boolean newState) {
        for (int i = 0; i < answerIds.size(); i++) {
            String answerId = (String) answerIds.elementAt(i);
            // Answer ids must parse as int, or Integer.parseInt throws NumberFormatException.
            if (selectedAnswers.contains(answerId)) {
                getAnswerCheckboxById(Integer.parseInt(answerId)).setState(newState);
            }
        }
    }

    /**
     * Visszaadja az adott azonosító válaszhoz rendelt jelölőnégyzetet.
     * 
     * @param id A válasz azonosítója.
     * @return A hozzátartozó jelölőnégyzet, ha nincs ilyen válasz, akkor null.
     */
    public ICheckbox getAnswerCheckboxById(int id) {
        // Vector indexes are 0-based and checkbox names 1-based, hence index + 1.
        int index = answerIds.indexOf(Integer.toString(id));
        if (index >= 0) {
            return (ICheckbox) getComponentByName(answerCheckboxName(index + 1));
        } else {
            return null;
        }
    }
}

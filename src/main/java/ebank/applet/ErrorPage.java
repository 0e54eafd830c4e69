package ebank.applet;

import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ImgPanel;
import com.melsarel.ui.TextWrapper;

import ebank.tools.Debug;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A hibaoldal megjelenítése. Javítható hiba esetén egy 'javítás' gombot is
 * megjelenít, amely a hívó függvény előző oldalára visz vissza.
 */
public class ErrorPage extends BasePage implements ActionListener {
    IBitmapButton repairButton;
    IBitmapButton okButton;

    ImgPanel imagePanel;
    ILabel messageLabel;

    boolean repairable;
    boolean buttonsHidden = false;

    /**
     * Konstruktor.
     * @param _repairable javítható-e a hiba
     */
    public ErrorPage(boolean _repairable) {
        repairable=_repairable;
    }

    /**
     * Létrehozza a képet, a szöveget és a nyomógombokat.
     */
    @Override
    public void onShow() {

        imagePanel=addCross(240,60,20,20);
        messageLabel=addAlignedLabel(null,1,50,100,500,100);
        messageLabel.setFont(context.mainApplet.font("bigbold"));
        // Both buttons are placed in a two-slot layout: ok takes slot 0 and repair slot 1. onHide
        // places them again according to repairable.
        repairButton=addButton("repair",function.createSlotPositions(2)[1],9999,110,20,this);
        okButton=addButton("ok",function.createSlotPositions(2)[0],9999,110,20,this);
        
    }
    public void computeGroupHeights() {
        int w=getSize().width;
        int y=50;
        messageLabel.setSize(messageLabel.getPreferredSize());
        // Centres the image, a 3 px gap and the label as one group. With width 600, image 20 and
        // label 300, x = (600-323)/2 = 138, so the label starts at 161.
        int x=(w-(imagePanel.getSize().width+3+messageLabel.getSize().width))/2;
        imagePanel.setLocation(x,y);
        messageLabel.setLocation(x+imagePanel.getSize().width+3,y);
        messageLabel.setAlignment(0);
        separatorRows=new int[1];
        // The label top is at y 50, so the separator sits 10 px below the label's bottom edge.
        separatorRows[0]=60+messageLabel.getSize().height;

    }

    /**
     * A nyomógombok, a kép, valamint a szöveg beállítása.
     */
    @Override
    public void onHide() {
        Debug.log("[Error page] repairable = "+repairable);
        // A repairable error locks the page and shows both buttons. Otherwise ok is centred alone
        // in a one-slot layout.
        if(repairable) {
            locked=true;
            repairButton.setVisible(true);
            repairButton.setLocation(function.createSlotPositions(2)[1],9999);
            okButton.setLocation(function.createSlotPositions(2)[0],9999);

        }
        else {
            locked=false;
            repairButton.setVisible(false);
            okButton.setLocation(function.createSlotPositions(1)[0],9999);
        }
        // This is checked after repairable, so hidden buttons override it: the page is unlocked,
        // and the repair button and image are hidden whatever repairable says.
        if(buttonsHidden) {
            locked=false;
            repairButton.setVisible(false);
            imagePanel.setVisible(false);
            okButton.setLocation(function.createSlotPositions(1)[0],9999);
        }
        else {
            imagePanel.setVisible(true);
        }
        // thankYouText must not be null. Blank text falls back to the error.text resource, and
        // other text is wrapped to width 100.
        if(context.thankYouText.trim().equals(""))
            messageLabel.setText(getResource(resourcePrefix,"error.text"));
        else
            messageLabel.setText(TextWrapper.wrapToWidth(context.thankYouText,100));        
        
        super.onHide();
        
    }

    /**
     * Beállítja,hogy a függvény javítható-e vagy sem.
     */
    public void setRepairable(boolean _repairable) {
        repairable=_repairable;
    }

    /**
     * Elrejti a javítás gombot és a képet.
     */
    public void setButtonsHidden(boolean b) {buttonsHidden=b;}
    
    /**
     * Ha a gomb nem az aktuális függvény aktuális oldalán van, a függvénynek
     * továbbítja az eseményt. Egyébként javítás esetén a hívó függvény előző
     * oldalára lép vissza, különben visszatér a menübe.
     */
    public void actionPerformed(ActionEvent e) {
        Debug.log("ErrorPage - actionPerformed...");
        // The event source must be an IBitmapButton whose parent is a BasePage; anything else
        // throws ClassCastException.
        BasePage parent=(BasePage)((IBitmapButton)e.getSource()).getParent();
        BaseFunction bf=(BaseFunction)context.mainApplet.functions.get(context.mainApplet.currentFunction);
        Debug.log("ErrorPage - actionPerformed - "+context.mainApplet.currentFunction);
        // The click is handled here only when this page is the current page of the current
        // function. Otherwise it goes to the function.
        if((BasePage)bf.pages.elementAt(bf.currentPageIndex)==parent) {
            if(e.getSource()==repairButton) {
                Debug.log("ErrorPage - actionPerformed - repairBack");
                Debug.trace("parent.prevPage: "+function.prevPageIndex);
                // For example, prevPageIndex 3 with unusedCounter 2 shows page 2.
                int p=function.prevPageIndex+1-getFunction().unusedCounter;
                        Debug.trace("p: "+p);
                function.showPage(p);
            }
            else {
                context.mainApplet.showBaseView();
            }
        }
        else {
            Debug.log("ErrorPage - actionPerformed - parent.actionPerformed");
            function.actionPerformed(e);
        }
        Debug.log("ErrorPage - actionPerformed end.");

    }

}

/*
 * Draws a list of display strings inside a panel, each paired with a hidden value at the same
 * index of a second vector, and reports the entry a user confirms. Entries are inserted in the
 * order given by compareItems or appended, and sort can reorder them in place. paint draws the
 * rows from topIndex into an offscreen image and shows a vertical Scrollbar when the rows do not
 * fit. The scrollbar, mouse movement and arrow keys change topIndex or selectedIndex and then
 * repaint. A mouse release or Enter stores the chosen value in chosenValue and fires an ItemEvent,
 * and Enter and Escape move focus to the component given by setFocusTarget.
 */
package com.melsarel.ui;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.ItemSelectable;
import java.awt.Panel;
import java.awt.RenderingHints;
import java.awt.Scrollbar;
import java.awt.Toolkit;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.text.Collator;
import java.text.DateFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * Sajat rajzolasu, rendezheto listazo.
 */
public class IList extends  Panel implements ItemSelectable, java.awt.event.AdjustmentListener, KeyListener,
        MouseListener, MouseMotionListener {



    /**
     * Multicaster chain built by addItemListener; mouseReleased and the Enter handling call it
     * directly.
     */
    transient ItemListener itemListener;
    /**
     * Parallel vectors: the display string at index i in items belongs with the value at index i
     * in values, so every insert, remove and swap updates both at the same index.
     */
    protected Vector items, values;               // a lista elemei tombokben
    /**
     * selectedIndex is -1 when nothing is highlighted; topIndex is the item drawn in the first row
     * and is kept in step with the scrollbar value.
     */
    protected int selectedIndex=-1, topIndex=0;
    /**
     * Extra pixels that getPreferredSize adds to the widest item and to the total row height.
     */
    protected final int horizontalPadding = 8, verticalPadding = 2;
    /**
     * Offscreen image and its graphics; invalidate drops bufferImage so that paint rebuilds both
     * at the current size.
     */
    Image placeholderImage = null, bufferImage;                // buffer a dupla bufferelteshez
    Graphics bufferGraphics;
    FontMetrics fontMetrics;
    /**
     * When this is a DateFormat or NumberFormat, compareItems orders items by their parsed value;
     * otherwise, or when parsing fails, it orders them by text.
     */
    Format format = null; // str-ek szortirozasahoz
    Color selectionBackground = new Color(102, 137, 139);               // highlight hatt szine
    Color selectedTextColor = Color.white;                         // highlightolt szoveg szine
    Scrollbar scrollbar;
    /**
     * Value of the entry last confirmed by a mouse release or Enter; it is kept after
     * selectedIndex is cleared.
     */
    String chosenValue;
    /**
     * Collator for the Hungarian locale, used for the text ordering in compareItems.
     */
    Collator collator;
    /**
     * Component that receives focus on Enter and Escape.
     */
    Component focusTarget;
    /**
     * A value whose paired item compareItems places before every other item.
     */
    private String preferredKey;

    public IList(){
        this(null);
    }
    /**
     * Uses a null layout and starts with the scrollbar hidden, so paint and setVisible place the
     * scrollbar by hand at the right edge. The panel listens to its own mouse and key events.
     */
    public IList(Format format){
        super();
        Tools.disableFocusTraversal(this);
        this.format=format;
        items=new Vector();
        values=new Vector();
        collator=Collator.getInstance(new Locale("hu", "hu"));
        scrollbar=new Scrollbar(Scrollbar.VERTICAL);
        scrollbar.setMinimum(0);
        scrollbar.setValue(0);
        // Scrolling by the user arrives in adjustmentValueChanged, which moves topIndex.
        scrollbar.addAdjustmentListener(this);
        setLayout(null);
        add(scrollbar);
        scrollbar.setVisible(false);
        addMouseMotionListener(this);
        addMouseListener(this);
        addKeyListener(this);
    }

    public void setPreferredKey(String value){
        this.preferredKey=value;
    }

    /**
     * Regisztralas valaszto esemenyre.
     */
    public synchronized void addItemListener(ItemListener l) { itemListener = AWTEventMulticaster.add(itemListener, l); }


    /**
     * Esemeny torles.
     */
    public synchronized void removeItemListener(ItemListener l) {
        itemListener = AWTEventMulticaster.remove(itemListener, l);
    }


    /**
     * Visssza adja a most valasztott obj-et.
     */
    public Object[] getSelectedObjects() {
        // Returns a one-element array holding the highlighted item, or null when nothing is
        // highlighted.
        Object[] answer = new Object[1];
        if (selectedIndex != -1) { answer[0] = getItem(selectedIndex); return answer; }
        else return null;
    }


    /**
     * Frissiti a font paramereteit, azaz a FontMetric eseten a fontos magassag
     * es szelesseg ertekeket.
     */
    protected void updateFontMetrics() {
        Font font = getFont();
        // Metrics for the current font; the row arithmetic in getPreferredSize, paint, mouseMoved
        // and setVisible needs this to have run at least once.
        fontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(font);
    }




    public Color getSelectionBackground() { return selectionBackground; }
    public Color getSelectedTextColor() { return selectedTextColor; }


    /**
     * Inserts at the position chosen by compareItems.
     */
    public void addItem(String aString, String aValue){
        insertItem(aString, aValue, true);
    }

    /**
     * Listaba valo beszurasa az elemnek(item). Ketfele lehet
     * beszuras, parametereket lasd.
     *
     * @param talaBe item amit beszurunk
     * @param valueBe az itemhez tartozo ertek
     * @param order beszurasi algoritmus. true-> rendezett listara lesz
     *
     * false-> rendezetlen (append) listara beszur.
     */
    public void insertItem(String talaBe,String valueBe, boolean order) {
        int i;
        // Linear scan: the new item goes before the first existing item that it compares less than
        // or equal to, so it lands ahead of any equal items, and it is appended if it is greater
        // than all of them. Example: with [apple, pear], banana is greater than apple but not than
        // pear, so it is inserted at index 1.
        if (order) {
            // The loop below does not run on an empty list, so the first entry is added here.
            if (items.size()==0){//uresre szurunk
                items.addElement(talaBe);
                values.addElement(valueBe);
            }
            else{
                for (i = 0; i < items.size(); i++) {
                    if (compareItems(talaBe, (String)items.elementAt(i)) <=0) {
                        items.insertElementAt(talaBe, i);
                        values.insertElementAt(valueBe, i);
                        return;
                    }
                    // Reached only when the new item is greater than the last element.
                    if ((compareItems(talaBe, (String)items.elementAt(i)) >0) && i==(items.size()-1)) {
                        items.addElement(talaBe);
                        values.addElement(valueBe);
                        return;
                    }

                }

            }
        }
        else { items.addElement(talaBe); values.addElement(valueBe); }

    }
    /**
     * Removes from both vectors at the same index; selectedIndex, topIndex and the scrollbar are
     * left unchanged.
     */
    public void removeItem(int index){
        items.removeElementAt(index);
        values.removeElementAt(index);
    }
     /**
      * Overrides Container.removeAll to clear the entries rather than the child components, so the
      * scrollbar stays added but is hidden, and the scroll state and selection are reset.
      */
     @Override
    public void removeAll(){
         items.removeAllElements();
         values.removeAllElements();
         scrollbar.setValue(0);
         topIndex=0;
         selectedIndex=-1;
         scrollbar.setVisibleAmount(0);
         scrollbar.setMaximum(items.size());
         scrollbar.setVisible(false);
    }

    /**
     * Returns null for an index outside the list, which getSelectedObjects and drawItems rely on.
     */
    public String getItem(int index) {
        if (index >= 0 && index < items.size()) return (String)items.elementAt(index);
        else return null;
    }
    public String getValueAt(int index){
        if (index >= 0 && index < items.size()) {
            return (String)values.elementAt(index);
        }
        else return null;
    }

/**
 * Looks up by equals and takes the first match, so duplicate items return the value of the
 * earliest one; returns null when the item is absent.
 */
public String getValueFor(String item){
    String ret=null;
    if(items.indexOf(item)!=-1)
           ret= (String) values.elementAt(items.indexOf(item));
    return ret;
}

    /**
     * Reverse lookup by value, where the first match wins; compareItems uses it to find the item
     * paired with preferredKey.
     */
    public String getItemFor(String value){
        String ret=null;
        if(values.indexOf(value)!=-1)
           ret= (String) items.elementAt(values.indexOf(value));

        return ret;
    }

    /**
     * Expects a valid selectedIndex, because Vector.elementAt throws for -1 or for an index past
     * the end.
     */
    public String getSelectedValue(){
        return (String)values.elementAt(selectedIndex);
    }

    /**
     * Sets the highlight without repainting; callers repaint afterwards.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }


    public int getItemCount() { return items.size(); }

    /**
     * Ket itemet osszehasonlito fuggveny. Datum- vagy szamformatum eseten
     * ertek szerint hasonlit, kulonben case insensitive modon.
     *
     */
    public int compareItems(String item1, String item2) {
        // A parse failure falls through to the text comparison below, so entries that cannot be
        // parsed are still ordered.
        if (format instanceof DateFormat) {
            try {
                Date date1 = (((DateFormat)format).parse(item1));
                Date date2 = (((DateFormat)format).parse(item2));
                if (date1.before(date2)) return -1;
                else if (date1.after(date2)) return 1;
                else return 0;
            }
            catch (Exception e) {}
        }
        else if (format instanceof NumberFormat) {
            try {
                double number1 = (((NumberFormat)format).parse(item1)).doubleValue();
                double number2 = (((NumberFormat)format).parse(item2)).doubleValue();
                if (number1 < number2) return -1;
                else if (number1 > number2) return 1;
                else return 0;
            }
            catch (Exception e) {}
        }
        // The item paired with preferredKey sorts first, whichever argument it is; if neither item
        // is that one, ordering continues by text.
        if(preferredKey!=null){
            String found=getItemFor(preferredKey);
           if(item1.equals(found))
               return -1;
           else if(item2.equals(found))
               return 1;
        }
        // Both strings are lowercased before collation, so letter case alone never decides the
        // order.
        return  collator.compare(item1.toLowerCase(), item2.toLowerCase());

    }


    public Dimension getPreferredSize(){
        // Height is one font line per item plus verticalPadding, and width is the widest item plus
        // horizontalPadding; for example, 20 items at a 16-pixel line give 322 pixels. Refreshing
        // fontMetrics here also makes the metrics available to setVisible.
        if (items == null) return new Dimension(horizontalPadding, verticalPadding);
        else {
            int maxwidth = 0, height;
            updateFontMetrics();
            height = fontMetrics.getHeight() * items.size();
            for (int i=0;i<items.size();i++)
                if (items.elementAt(i) != null && maxwidth < fontMetrics.stringWidth(items.elementAt(i).toString()))
                    maxwidth = fontMetrics.stringWidth(items.elementAt(i).toString());
            return new Dimension(maxwidth + horizontalPadding, height + verticalPadding);
        }
    }


    /**
     * Az elemeket(item) rajzolja ki, a kivalasztottat kiemelve.
     *
     */
    protected void drawItems(Vector vItems) {
        // Rows start at topIndex, so screen row r shows item topIndex + r, with its baseline at (r
        // + 1) times the line height minus the descent.
        for (int i = topIndex; i < items.size(); i++) {
            if (i == selectedIndex) {
                bufferGraphics.setColor(getSelectionBackground());
                // The highlight spans the whole row width; the rectangle for the first item starts
                // one pixel lower, and the one for the last item is one pixel taller.
                if (selectedIndex == 0) bufferGraphics.fillRect(1, ((selectedIndex-topIndex) * fontMetrics.getHeight()) + 1, getBounds().width, fontMetrics.getHeight());
                else if (selectedIndex == items.size()-1) bufferGraphics.fillRect(1, ((selectedIndex-topIndex) * fontMetrics.getHeight()) + 1, getBounds().width, fontMetrics.getHeight() + 2 - 1);
                else bufferGraphics.fillRect(1, (selectedIndex-topIndex) * fontMetrics.getHeight(), getBounds().width, fontMetrics.getHeight());
                // Selected text uses the highlight text color, and the foreground color is then
                // restored for the rows that follow.
                bufferGraphics.setColor(getSelectedTextColor());
                if (getItem(i) != null)
                    bufferGraphics.drawString(getItem(i), 3, ((i + 1-topIndex) * fontMetrics.getHeight()) - fontMetrics.getDescent());
                bufferGraphics.setColor(getForeground());
            }
            else {
                if (getItem(i) != null)
                    bufferGraphics.drawString(getItem(i), 3, ((i + 1-topIndex) * fontMetrics.getHeight()) - fontMetrics.getDescent());
            }
        }
    }


    /**
     * Dropping the buffer makes the next paint allocate one that matches the new size.
     */
    public void invalidate() {
        super.invalidate();
        bufferImage = null;
    }


    /**
     * Rajzolo metodus a dupla bufferelessel.
     */
    public void paint(Graphics g) {
        super.paint(g);
        updateFontMetrics();
        Dimension dim = getSize();
        Dimension  pref = getPreferredSize();
        int divider=0;
        // The scrollbar appears only when the rows need more height than the panel has, and it
        // then reserves a 13-pixel strip at the right edge. Its visible amount is the number of
        // whole rows that fit, for example 6 for 100 pixels at a 16-pixel line.
        if(dim.height < pref.height ){
            divider=13;
            int bz=dim.height / fontMetrics.getHeight();
            scrollbar.setVisibleAmount(bz);
            scrollbar.setMaximum(items.size());
            scrollbar.setVisible(true);
            scrollbar.setBounds(dim.width-18+5,0,divider,dim.height-0);
        }

        // The buffer is created on demand and reused until invalidate clears it, with the old
        // graphics disposed first. It is narrower than the panel by the scrollbar strip.
        if (bufferImage == null) { if (bufferGraphics != null) bufferGraphics.dispose(); bufferImage = this.createImage(dim.width-divider, dim.height); bufferGraphics = bufferImage.getGraphics(); }
        // antialias a desktop beallitasai szerint
       final Graphics2D g2d = (Graphics2D) bufferGraphics;
        // Text antialiasing follows the desktop font hints when the toolkit reports them.
        Map hints = (Map)Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints");
        if (hints != null) {
             g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                               hints.get(RenderingHints.KEY_TEXT_ANTIALIASING));

        }
        // Filling with white on every paint erases rows left over from the previous scroll
        // position.
        bufferGraphics.setColor(Color.white);
        // rajzolas hatteret feher szinnel toltjuk ki
        bufferGraphics.fillRect(0, 0, (dim.width-divider), dim.height);
        bufferGraphics.setColor(getForeground());
        // lista elemeinek kirajzolasa
        drawItems(items);
        // keret kirajzolasa
        bufferGraphics.setColor(new Color(146, 180, 182));
        // Border drawn around the full panel size.
        bufferGraphics.drawLine(0, dim.height -1 , 0, 0);
        bufferGraphics.drawLine(0 , 0, dim.width-1, 0);
        bufferGraphics.drawLine(dim.width-1, 0, dim.width-1 , dim.height-1);
        bufferGraphics.drawLine(dim.width-1 , dim.height-1, 0, dim.height-1);
        // lista bufferenek kirajzolasa
        g.drawImage(bufferImage, 0, 0, this);
    }


    /**
     * Scrollbar movement sets topIndex and paints at once through getGraphics, so the list follows
     * the thumb without waiting for a queued repaint.
     */
    public void adjustmentValueChanged(AdjustmentEvent evt) {
            topIndex = scrollbar.getValue();

            scrollbar.setValue(topIndex);

        Graphics g = getGraphics();
        paint(g);
        g.dispose();
    }

    public void mouseMoved(MouseEvent evt) {
        // The row under the pointer plus topIndex gives the item index; for example, y = 40 at a
        // 16-pixel line is row 2, which with topIndex 5 highlights item 7. Positions below the
        // last item leave the highlight unchanged, and a repaint happens only when the index
        // changes.
        int selIndex = evt.getY() / fontMetrics.getHeight();
        if ((selectedIndex != selIndex+topIndex) && (selIndex+topIndex < items.size())){
             selectedIndex = selIndex+topIndex;
             Graphics g = getGraphics();
             paint(g);
             g.dispose();
        }
    }

    public void mouseDragged(MouseEvent evt) {
        // Dragging updates the highlight only while the pointer stays inside the panel.
        if (this.contains(evt.getX(),evt.getY())) mouseMoved(evt);
    }
    public void mouseClicked(MouseEvent evt) { }
    public void mouseEntered(MouseEvent evt) { }
    public void mouseExited(MouseEvent evt) { }
    public void mousePressed(MouseEvent evt) { }
    public void mouseReleased(MouseEvent evt) {
        // Releasing the right button does not choose an entry.
        if ((evt.getModifiers() & InputEvent.BUTTON3_MASK) != 0) return;
        if ((selectedIndex != -1) && (this.contains(evt.getX(),evt.getY())) ) {
            chosenValue=getSelectedValue();
            // The event passes selectedIndex as its id and the item text as its item; the
            // highlight is cleared afterwards, so the pointer must move again to highlight another
            // entry.
            itemListener.itemStateChanged(new ItemEvent(this, selectedIndex, getItem(selectedIndex), ItemEvent.SELECTED));
            selectedIndex = -1;
        }

    }


    public boolean isFocusTraversable() { return true; }

    public String getChosenValue(){
        return chosenValue;
    }

    /**
     * Az item-ek rendezese tombjeben a quicksort algoritmus szerint. Az
     * osszehasonlitast a compareItems fuggveny vegzi.
     */
    public void sort() {
        // Sorts items and values together in place; an empty or one-item list returns at once.
        quickSort(0, items.size()-1);
    }


    /**
     * Partitions around the middle item: i moves right past smaller items, j moves left past
     * larger ones, and each out-of-place pair is swapped in both vectors, while pairs that compare
     * equal are not swapped. Example: on [c, a, b] the pivot is a; i stops at c and j at a, the
     * swap gives [a, c, b], and then the range from 1 to 2 is sorted recursively.
     */
    private void quickSort(int left, int right) {

            if (left >= right) return;
            // a tartomany kozepso elemet tekinti particionalasi elemnek
            String partition = getItem((left+right) / 2);
            // i: balrol halado index
            int i = left;
            // j: jobbrol halado index
            int j = right;
            do {
                while (compareItems(getItem(i), partition) < 0) i++;
                while (compareItems(getItem(j), partition) > 0) j--;
                if (i <=  j) {
                    // i<=j, azaz keresztezes detekcio
                    if (compareItems(getItem(j), getItem(i)) != 0) {
                        String tmpItem, tmpValue;
                        tmpItem=getItem(i);
                        tmpValue=getValueAt(i);
                        items.setElementAt(getItem(j), i);
                        values.setElementAt(getValueAt(j),i);
                        items.setElementAt(tmpItem, j);
                        values.setElementAt(tmpValue, j);
                    }
                    i++;
                    j--;
                }

            } while (i < j);

            // Recurses only into parts that hold more than one element.
            if (i >= j) {
                // i >=j, azaz keresztes detekcio
                if (left < j) quickSort(left, j);
                if (i < right) quickSort(i, right);
            }

    }

    /**
     * Megjeleniteskor a kivalasztott elemhez gorget, es szukseg eseten
     * megjeleniti a gorgetosavot.
     */
    @Override
    public void setVisible(boolean b) {
        // When the list is shown with the scrollbar already visible, the highlighted item is
        // centred, clamped so the window stays inside the list: selectedIndex 20 with 10 visible
        // rows in 50 items gives topIndex 15.
        if(b){
            if(scrollbar.isVisible()){
                System.out.println(selectedIndex);
                topIndex = Math.min(Math.max(selectedIndex - scrollbar.getVisibleAmount() / 2, 0), items.size()- scrollbar.getVisibleAmount());
              scrollbar.setValue(topIndex);
            }
            // Sizes the scrollbar the same way paint does; getPreferredSize refreshes fontMetrics,
            // which the row count below needs.
            Dimension dim = getSize();
            Dimension  pref = getPreferredSize();
            if(dim.height < pref.height ){
                int bz=dim.height / fontMetrics.getHeight();

                scrollbar.setVisibleAmount(bz);
                scrollbar.setMaximum(items.size());

                scrollbar.setVisible(true);
                scrollbar.setBounds(dim.width-18+5,0,13,dim.height-0);
            }
        }
        super.setVisible(b);
    }

    public void keyPressed(KeyEvent e) {
        // Before the key is handled, a selection outside the visible rows is recentred as in
        // setVisible, with an extra clamp at 0 for lists shorter than the window.
        if (topIndex > selectedIndex||(scrollbar.isVisible()&&( scrollbar.getVisibleAmount()+topIndex-1 < selectedIndex))) {
            topIndex = Math.max(Math.min(Math.max(selectedIndex - scrollbar.getVisibleAmount() / 2, 0), items.size() - scrollbar.getVisibleAmount()), 0);
            scrollbar.setValue(topIndex);
        }
        if (items.size() > 0) {
            // Consumed so that other listeners do not act on the arrow keys.
            e.consume();
            // Down from -1 selects the first item.
            if (e.getKeyCode()== KeyEvent.VK_DOWN) {
                if (selectedIndex < items.size()-1){
                    setSelectedIndex(selectedIndex + 1);
                    // When the selection moves below the last visible row, the view scrolls by one
                    // row. java.awt.Scrollbar.setValue fires no AdjustmentEvent, so topIndex is
                    // changed here by hand to stay in step.
                    if(scrollbar.isVisible()&&( scrollbar.getVisibleAmount()+topIndex-1 < selectedIndex)){
                        scrollbar.setValue(selectedIndex-scrollbar.getVisibleAmount()+1);

                        topIndex++;
                    }
                }
            }
            else if (e.getKeyCode() == KeyEvent.VK_UP) {
                if (selectedIndex > 0) {
                    setSelectedIndex(selectedIndex - 1);
                    // Scrolls up one row when the selection moves above topIndex.
                    if(scrollbar.isVisible()&& topIndex > selectedIndex){
                        scrollbar.setValue(scrollbar.getValue()-1);
                        topIndex--;
                    }
                }
            }
           // Queues a repaint instead of painting directly as mouseMoved does.
           repaint();

        }
    }
    public void setFocusTarget(Component focusTarget){this.focusTarget=focusTarget;}
    /**
     * Enterre kivalasztja az aktualis elemet, Escape-re visszaadja a fokuszt.
     */
    public void keyReleased(KeyEvent e) {
        // Repeats the recentring from keyPressed.
        if (topIndex > selectedIndex||(scrollbar.isVisible()&&( scrollbar.getVisibleAmount()+topIndex-1 < selectedIndex))) {
            topIndex = Math.max(Math.min(Math.max(selectedIndex - scrollbar.getVisibleAmount() / 2, 0), items.size() - scrollbar.getVisibleAmount()), 0);
            scrollbar.setValue(topIndex);
        }
        if (items.size() > 0) {

            // Enter confirms the highlighted item as a mouse release does, but keeps the
            // highlight, and then passes focus to focusTarget, which must already be set.
            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                if ((selectedIndex != -1)) {
                    chosenValue=getSelectedValue();
                    itemListener.itemStateChanged(new ItemEvent(this, selectedIndex, getItem(selectedIndex), ItemEvent.SELECTED));
                    focusTarget.requestFocus();

                }
            }

        }

        // Escape passes focus to focusTarget without choosing an entry, even when the list is
        // empty.
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE){
            focusTarget.requestFocus();

        }
    }

    public void keyTyped(KeyEvent e) {
    }
}

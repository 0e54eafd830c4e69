/*
 * Shows a read-only mirror of another page. onShow walks the source page's components and adds a
 * label copy of each label, text field, text area and choice, and a disabled copy of each
 * checkbox, storing each copy in labels at the index of its source component, with null for any
 * other kind. onHide walks the source again and copies current text, state and visibility into
 * those copies by that index, so the source's component order must stay the same between the two
 * calls. Button clicks are passed to the owning function, and formatFor sets the width used to
 * wrap long text.
 */
package ebank.applet;

import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.ICheckboxGroup;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITextArea;
import com.melsarel.ui.ITextField;
import com.melsarel.ui.ResizableSummary;
import com.melsarel.ui.TextWrapper;

import ebank.tools.Debug;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * Read-only copy of the components of another page.
 */
public class SummaryPage extends BasePage implements ActionListener {
	/**
	 * Created anew by each onShow call.
	 */
	public IBitmapButton sendButton, backButton, cancelButton;
	/**
	 * Receives this page's button actions and supplies the button slot positions.
	 */
	BaseFunction function2;
	BasePage sourcePage;
	/**
	 * Parallel to sourcePage.getComponents(): entry i is the copy of component i, or null when
	 * that kind is not copied.
	 */
	Vector labels;
	/**
	 * Prepended to copied names, so "mobilenumber" becomes "sum_mobilenumber" and a null name
	 * becomes "sum_null".
	 */
	private String labelPrefix="sum_";

	/**
	 * Wrap width passed to TextWrapper.wrapToWidth in onHide; formatFor changes it.
	 */
	private int maxTextWidth = 40;

	public SummaryPage(BaseFunction f, BasePage sourcePage) {
		this.function2 = f;
		this.sourcePage = sourcePage;
		labels = new Vector();
	}

	/**
	 * Works on a new Rectangle, so the input's own bounds stay unchanged; a positive scale X
	 * multiplies the height and a positive scale Y the width, e.g. 80x20 with scale X 2 gives
	 * 80x40.
	 */
	private Rectangle toSummaryBounds(ResizableSummary input)
	{
		Rectangle bounds = new Rectangle(input.getBounds());
		float scX = input.getScaleX();
		float scY = input.getScaleY();

		if(scX > 0.)
			bounds.setSize(bounds.width, (int)(bounds.height * scX));
		if(scY > 0.)
			bounds.setSize((int)(bounds.width * scY), bounds.height);
		
		return bounds;
	}
	
	@Override
	public void onShow() {
		this.locked=true;
		Component[] comps = sourcePage.getComponents();
		for(int i=0;i<comps.length;i++) {
			if(comps[i] instanceof ILabel) {
				ILabel t = new ILabel(((ILabel)comps[i]).getText(), ((ILabel)comps[i]).getAlignment());
				if(((ILabel)comps[i]).getName() != null) {
					Debug.trace("label name : "+((ILabel)comps[i]).getName());
					// A label named "star" gets a hidden copy, and onHide skips it, so the copy
					// stays hidden.
					if(((ILabel)comps[i]).getName().equals("star"))
						t.setVisible(false);
				}
				t.setName(labelPrefix+((ILabel)comps[i]).getName());
				t.setBackground(((ILabel)comps[i]).getBackground());
				t.borderStyle = ((ILabel)comps[i]).borderStyle;
				add(t);
				labels.addElement(t);
				t.setBounds(((ILabel)comps[i]).getBounds());
				t.setFont(((ILabel)comps[i]).getFont());
			}
			else if(comps[i] instanceof ITextField) {
				ILabel t = new ILabel(((ITextField)comps[i]).getValue(), 0);
				t.setName(labelPrefix+((ITextField)comps[i]).getName());
				t.setFont(context.mainApplet.font("bold2"));
				add(t);
				labels.addElement(t);

				Rectangle bounds = toSummaryBounds((ResizableSummary)(ITextField)comps[i]);
				// Value copies sit 2px lower than their source field.
				bounds.y += 2;
				t.setBounds(bounds);

				Debug.trace("label name of summary page : "+t.getName());
			}
			else if(comps[i] instanceof ITextArea) {
				ILabel t = new ILabel(((ITextArea)comps[i]).getText(), 0);
				t.setName(labelPrefix+((ITextArea)comps[i]).getName());
				t.setFont(context.mainApplet.font("bold2"));
				add(t);
				labels.addElement(t);

				ITextArea ta = (ITextArea)comps[i];
				Rectangle bounds = new Rectangle(ta.getBounds());
				// For text areas the line spacing, when positive, scales the width.
				float scX = ta.getLineSpacing();
				if(scX > 0.)
					bounds.setSize((int)(bounds.width * scX), bounds.height);
				
				bounds.y += 2;
				t.setBounds(bounds);

				Debug.trace("label name of summary page : "+t.getName());
			}
			else if(comps[i] instanceof IChoice) {
				ILabel t = new ILabel(((IChoice)comps[i]).getText(), 0);
				t.setName(labelPrefix + ((IChoice)comps[i]).getName());
				t.setFont(context.mainApplet.font("bold2"));
				add(t);
				labels.addElement(t);

				Rectangle bounds = toSummaryBounds((ResizableSummary)(IChoice)comps[i]);
				bounds.y += 2;
				t.setBounds(bounds);

				Debug.trace("label name of summary page : "+t.getName());
			}
			else if(comps[i] instanceof ICheckbox) {
				// Sixteen images: checked, empty and both disabled states at sizes 12, 14 and 16,
				// then four radio images, in the order the ICheckbox constructor receives them.
				Image[] imgs = new Image[16];
				imgs[0] = context.pictureManager.getImage("checkbox/checkbox12_checked.gif");
				imgs[1] = context.pictureManager.getImage("checkbox/checkbox12_empty.gif");
				imgs[2] = context.pictureManager.getImage("checkbox/checkbox12_checked_disabled.gif");
				imgs[3] = context.pictureManager.getImage("checkbox/checkbox12_empty_disabled.gif");
				imgs[4] = context.pictureManager.getImage("checkbox/checkbox14_checked.gif");
				imgs[5] = context.pictureManager.getImage("checkbox/checkbox14_empty.gif");
				imgs[6] = context.pictureManager.getImage("checkbox/checkbox14_checked_disabled.gif");
				imgs[7] = context.pictureManager.getImage("checkbox/checkbox14_empty_disabled.gif");
				imgs[8] = context.pictureManager.getImage("checkbox/checkbox16_checked.gif");
				imgs[9] = context.pictureManager.getImage("checkbox/checkbox16_empty.gif");
				imgs[10] = context.pictureManager.getImage("checkbox/checkbox16_checked_disabled.gif");
				imgs[11] = context.pictureManager.getImage("checkbox/checkbox16_empty_disabled.gif");
				imgs[12] = context.pictureManager.getImage("checkbox/radio01.gif");
				imgs[13] = context.pictureManager.getImage("checkbox/radio02.gif");
				imgs[14] = context.pictureManager.getImage("checkbox/radio01_dis.gif");
				imgs[15] = context.pictureManager.getImage("checkbox/radio02_dis.gif");

				ICheckbox t = new ICheckbox(((ICheckbox)comps[i]).getLabel(), ((ICheckbox)comps[i]).isState(), imgs);
				t.setName(labelPrefix+((ICheckbox)comps[i]).getName());
				t.setColor((Color)resources.getObject("color.checkbox.disabled"));
				t.setEnabled(false);
				add(t);
				labels.addElement(t);
				t.setBounds(((ICheckbox)comps[i]).getBounds());

				// A grouped source checkbox gets a new group of its own, not the source's group.
				if(((ICheckbox)comps[i]).getGroup() != null)
					t.setGroup(new ICheckboxGroup());

				Debug.trace("label name of summary page : "+t.getName());
			}
			else
				labels.addElement(null);

		}

		// Slot 2 is send, 1 back and 0 cancel; their clicks go through actionPerformed to
		// function2.
		sendButton = addButton("sendtobank", function2.createSlotPositions(3)[2], 9999, 110, 20, this);
		backButton = addButton("back", function2.createSlotPositions(3)[1], 9999, 110, 20, this);
		cancelButton = addButton("cancel", function2.createSlotPositions(3)[0], 9999, 110, 20, this);
	}

	@Override
	public void onHide() {
		Debug.trace("SummaryPage displayed");
		Component[] comps = sourcePage.getComponents();
		for(int i=0;i<comps.length;i++) {
			if(comps[i] instanceof ILabel) {
				if(((ILabel)comps[i]).getName() != null && ((ILabel)comps[i]).getName().equals("star")) {
					continue;
				}
				// Any exception while updating a label copy is ignored, leaving that copy as it
				// was.
				try {
					((ILabel)labels.elementAt(i)).setText(((ILabel)comps[i]).getText());
					((ILabel)labels.elementAt(i)).setVisible(((ILabel)comps[i]).isVisible());
				}
				catch(Exception e) {}
			}
			else if(comps[i] instanceof ITextField) {
				// A blank value is shown as "-".
				if(((ITextField)comps[i]).getValue().trim().equals(""))
					((ILabel)labels.elementAt(i)).setText("-");
				else {
					// Text is wrapped only when the field's scale X is positive, at 40 by default.
					ITextField t = (ITextField)comps[i];
					((ILabel)labels.elementAt(i)).setText(t.getScaleX() > 0 ? TextWrapper.wrapToWidth(((ITextField)comps[i]).getValue(), getMaxTextWidth()) : ((ITextField)comps[i]).getValue());
				}
				((ILabel)labels.elementAt(i)).setVisible(((ITextField)comps[i]).isVisible());
			}
			else if(comps[i] instanceof ITextArea) {
				if(((ITextArea)comps[i]).getText().trim().equals(""))
					((ILabel)labels.elementAt(i)).setText("-");
				else {
					ITextArea ta = (ITextArea)comps[i];
					((ILabel)labels.elementAt(i)).setText(TextWrapper.wrapToWidth(ta.getText(), getMaxTextWidth()));
				}
				((ILabel)labels.elementAt(i)).setVisible(((ITextArea)comps[i]).isVisible());
			}
			else if(comps[i] instanceof IChoice) {
				if(((IChoice)comps[i]).getText().trim().equals(""))
					((ILabel)labels.elementAt(i)).setText("-");
				else {
					IChoice ch = (IChoice)comps[i];
					((ILabel)labels.elementAt(i)).setText(ch.getScaleX() > 0 ? TextWrapper.wrapToWidth(((IChoice)comps[i]).getText(), getMaxTextWidth()) : ((IChoice)comps[i]).getText());
				}
				((ILabel)labels.elementAt(i)).setVisible(((IChoice)comps[i]).isVisible());
			}
			else if(comps[i] instanceof ICheckbox) {
				((ICheckbox)labels.elementAt(i)).setState(((ICheckbox)comps[i]).isState());
				((ICheckbox)labels.elementAt(i)).setVisible(((ICheckbox)comps[i]).isVisible());
			}
		}
		// Repaints once after all copies are updated.
		repaint();
	}

	public void actionPerformed(ActionEvent e) {
		function2.actionPerformed(e);
	}
	
	public void formatFor(int expectedWidth) {
		// For example formatFor(60) makes onHide wrap at 60 instead of 40.
		this.maxTextWidth = expectedWidth; 
	}

	public int getMaxTextWidth() {
		return maxTextWidth;
	}
}

/*
 * Lets the user build a list of records: one input per FWFField is laid out above a table whose
 * columns follow the same fields, and buttons add the inputs as a row, load a selected row back
 * for editing, save it over that row or delete it. fieldsToNode writes each table row into an
 * array of nodes found by walking the dot-separated field name. fieldsFromNode reformats rows read
 * back for display and swaps dictionary keys for their values. formatFor switches between the
 * editing layout and a read-only one that shows only the table. The order of the fields array
 * fixes the column order in the table and in every value array.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ITable;
import com.melsarel.ui.ITextField;
import com.melsarel.ui.TableEvent;
import com.melsarel.ui.TableListener;

import ebank.tools.DictionaryKey;
import ebank.tools.IDateFormat;

import java.awt.Component;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class FWFBatchPage extends BasePage implements TableListener
{
	/**
	 * All seven buttons get the function as listener; handleAction dispatches on the same names
	 * the buttons are created with.
	 */
	IBitmapButton addButton,modifyButton,saveButton,deleteButton,awayButton,backButton,okButton;
	ITable elementTable;
	/**
	 * Target page indices for the "ok" action (when function.state is not 1), "back" and "away".
	 */
	int okPageIndex;
	int backPageIndex;
	int awayPageIndex;
	FWFField[] fields;
	/**
	 * Field name to the input created for it in computeGroupHeights; the whole map is handed to
	 * each field checker.
	 */
	Hashtable fieldComponents;
	
	/**
	 * Vertical pitch in pixels: a field on layout row r sits at y = r * 30.
	 */
	static int rowHeight2 = 30;
	static int fieldHeight = 20;
	
	/**
	 * Y position of the table in the editing layout, kept so that formatFor can put the table back
	 * after the read-only view moves it to the top.
	 */
	int tableTop = 0;
	/**
	 * Index of the row loaded by "modify"; -1 means none. It is cleared by "save" and by deleting
	 * that row, and shifted when an earlier row is deleted.
	 */
	int editingRow = -1;
	boolean modified = false;

	public FWFBatchPage(int okPageIndex,int backPageIndex,int awayPageIndex,FWFField[] fields)
	{
		this.okPageIndex = okPageIndex;
		this.awayPageIndex = awayPageIndex;
		this.backPageIndex = backPageIndex;
		this.fields = fields;
		fieldComponents = new Hashtable();
	}
	
	/**
	 * Rows start at 2, so the first field sits at y = 60. A second-column field shares the
	 * previous row and is placed at offset + 200, where offset is the width + 20 of the previous
	 * amount or choice field that had an explicit width, and 200 otherwise. Example: an amount of
	 * width 150 on row 2 gives offset 170, so a following second-column field lands at x = 370, y
	 * = 60; with width -1 it would land at x = 400.
	 */
	public void computeGroupHeights()
	{
		int row = 2;
		int col = 1;
		int offset = 200;
		
		for(int i=0;i<fields.length;i++)
		{
			FWFField field = fields[i];
			int x = 0;
			int y = 0;

			// a második oszlopba kerülő mező az előző mező sorába, mellé kerül
			if(field.secondColumn)
			{
				// row was already advanced by the previous first-column field, so row - 1 is that
				// field's row.
				y = (row-1)*rowHeight2;
				x = offset+200;
			}
			else
			{
				y = (row++)*rowHeight2;
			}

			// offset is reset only after x has been computed, so x always uses the value left by
			// the previous field.
			offset = 200;
			
			// First-column fields get the labelled variant of each input and second-column fields
			// the plain one; all types except amount and choice use a fixed width of 200.
			if(field.fieldType == "amount")
			{
				ITextField f = null;
				if(field.secondColumn)
				{
					f = addTextField(50,field.fieldName,513,x,y,field.width==-1?200:field.width,fieldHeight,null,null,null);
					offset = field.width==-1?200:field.width+20;
					col++;
				}
				else
				{
					f = addLabeledTextField(50,field.fieldName,513,0,x,200,y,field.width==-1?200:field.width,fieldHeight,null,null,null);
					offset = field.width==-1?200:field.width+20;
					col = 0;
				}
				fieldComponents.put(field.fieldName,f);
			}
			else if(field.fieldType == "date")
			{
				ITextField f = null;
				if(field.secondColumn)
				{
					f = addTextField(50,field.fieldName,516,x,y,200,fieldHeight,null,null,null);
					col++;
				}
				else
				{
					f = addLabeledTextField(50,field.fieldName,516,0,x,200,y,200,fieldHeight,null,null,null);
					col = 0;
				}
				fieldComponents.put(field.fieldName,f);
			}
			else if(field.fieldType == "textfield")
			{
				ITextField f = null;
				if(field.secondColumn)
				{
					f = addTextField(50,field.fieldName,514,x,y,200,fieldHeight,null,null,null);
					col++;
				}
				else
				{
					f = addLabeledTextField(50,field.fieldName,514,0,x,200,y,200,fieldHeight,null,null,null);
					col = 0;
				}
				fieldComponents.put(field.fieldName,f);
			}
			else if(field.fieldType == "accnumgiro")
			{
				ITextField f = null;
				if(field.secondColumn)
				{
					f = addTextField(50,field.fieldName,518,x,y,200,fieldHeight,null,null,null);
					col++;
				}
				else
				{
					f = addLabeledTextField(50,field.fieldName,518,0,x,200,y,200,fieldHeight,null,null,null);
					col = 0;
				}
				// Giro account number fields additionally accept a value of length 16.
				f.addAllowedLength(16);

				fieldComponents.put(field.fieldName,f);
			}
			else if(field.fieldType == "choice")
			{
				// Choices are created empty here; findLastButtonGroup fills those with a
				// dictionary key.
				IChoice c = null;
				if(field.secondColumn)
				{
					c = addChoice(field.fieldName,1536,x,y,field.width==-1?200:field.width,fieldHeight,null,null);
					offset = field.width==-1?200:field.width+20;
					col++;
				}
				else
				{
					c = addLabeledChoice(field.fieldName,1536,0,x,200,y,field.width==-1?200:field.width,fieldHeight,null,null);
					offset = field.width==-1?200:field.width+20;
					col = 0;
				}
				fieldComponents.put(field.fieldName,c);
			}
		}

		int[] widths = new int[fields.length];
		int[] flags = new int[fields.length];
		Format[] formats = new Format[fields.length];
		Format[] editFormats = new Format[fields.length];
		String[] colNames = new String[fields.length];
		
		for(int i=0;i<fields.length;i++)
		{
			// A column width of -1 defaults to 400; every column gets zero flags and no display or
			// edit format.
			widths[i] = fields[i].columnWidth == -1?400:fields[i].columnWidth;
			flags[i] = 0;
			formats[i] = null;
			editFormats[i] = null;
			colNames[i] = fields[i].fieldName;
		}
		
		// One empty row, a 10-pixel "empty" label, then the table. Example: three first-column
		// fields leave row at 5, so the label goes at y = 180 and the table at y = 210.
		++row;
		addLabel("empty",0,row*rowHeight2,200,10);
		++row;

		elementTable = addTable("elements",colNames,widths,flags,formats,editFormats,0,row*rowHeight2,510,100,this,null,colNames);
		elementTable.setMinHeight(100);
		
		tableTop = row*rowHeight2;
		
		// The seven slot positions are assigned in reverse, with "add" in slot 6 and "ok" in slot
		// 0.
		addButton = addButton("add",function.createSlotPositions(7)[6], 9999, 60, 20, function);
		modifyButton = addButton("modify",function.createSlotPositions(7)[5], 9999, 60, 20, function);
		saveButton = addButton("save",function.createSlotPositions(7)[4], 9999, 60, 20, function);
		deleteButton = addButton("delete",function.createSlotPositions(7)[3], 9999, 60, 20, function);
		awayButton = addButton("away",function.createSlotPositions(7)[2], 9999, 60, 20, function);
		backButton = addButton("back",function.createSlotPositions(7)[1], 9999, 60, 20, function);
		okButton = addButton("ok",function.createSlotPositions(7)[0], 9999, 60, 20, function);
		
		// Save stays disabled until "modify" loads a row; back and away appear only in the
		// read-only layout from formatFor(1).
		saveButton.setEnabled(false);
		backButton.setVisible(false);
		awayButton.setVisible(false);

		modified = false;
	}

	public void tableEventOccurred(TableEvent e)
	{
	}

	@Override
	public void fieldsToNode(SimpleNode node)
	{
		for(int i=0;i<elementTable.getRowCount();i++)
		{
			Object[] values = elementTable.getRowValues(i);
			
			for(int j=0;j<values.length;j++)
			{
				// Choice columns hold the shown text, which getLabelFor turns back into the stored
				// value.
				String strValue = (String)values[j];
				
				Object co = components.get(fields[j].fieldName);
				if(co instanceof IChoice)
					strValue = ((IChoice)co).getLabelFor(strValue);
				
				if(fields[j].fieldType == "amount")
				{
					// Amounts lose every space, so "1 234 567" becomes "1234567".
					StringTokenizer stz = new StringTokenizer(strValue," ");
					strValue = "";
					while(stz.hasMoreTokens())
						strValue = strValue+stz.nextToken();
				}
				if(fields[j].fieldType == "date")
				{
					IDateFormat df = (IDateFormat)function.resources.getObject("format.date");
					IDateFormat fmt = (IDateFormat)function.resources.getObject("format.timestampparser");
					
					// Dates are parsed with the display format and re-emitted with the timestamp
					// parser format; if parsing fails the string is kept unchanged.
					try {strValue = fmt.format(df.parse(strValue));}catch(Exception e) {}
				}
				
				String tmp = fields[j].fieldName;
				StringTokenizer st = new StringTokenizer(tmp,".");
				int tokenId = 0;
				String preString = "";
				SimpleNode currentNode = node;
				SimpleNode cloneNode = null;
				SimpleNode[] currentArr = null;
				SimpleNode[] toSetArr = null;
				String currentArrName = null;
				
				// Walks the name token by token until token number tokenIndex (1-based), which
				// names the array. Example: "a.b.items.amount" with tokenIndex 3 descends to a,
				// then a.b, and stops with currentArrName "items" and preString "a.b.".
				while(st.hasMoreTokens())
				{
					++tokenId;
					String token = st.nextToken();
					currentArrName = token;
					if(tokenId == fields[j].tokenIndex)
					{
						currentArr = currentNode.getNodeArray(token);
						break;
					}

					preString += token;
					cloneNode = currentNode;
					currentNode = currentNode.getNode(token);
					preString += ".";
				}
				
				// The array is sized to the larger of its current length and i + 1, so later rows
				// grow it and existing entries are copied across.
				toSetArr = new SimpleNode[(currentArr != null && currentArr.length > (i+1))?currentArr.length:(i+1)];
				
				// With no array yet, slots before i are filled with empty nodes so that no earlier
				// row index is null.
				if(currentArr == null)
				{
					toSetArr = new SimpleNode[i+1];
					for(int k=0;k<i;k++)
						toSetArr[k] = new SimpleNode();
					currentNode.set(currentArrName,toSetArr);
				}
				else
					for(int k=0;k<currentArr.length;k++)
						toSetArr[k] = currentArr[k];
				
				if(toSetArr[i] == null)
					toSetArr[i] = new SimpleNode();

				currentNode.set(currentArrName,toSetArr);
				// The remainder after the array name, ".amount" in the example above, is set as a
				// path on the node for row i.
				toSetArr[i].setPath(
					fields[j].fieldName.substring((preString+currentArrName).length()),
					strValue
				);
			}
		}
	}

	@Override
	public void fieldsFromNode(SimpleNode node)
	{
		// After the inherited tableToNode call, each table row is rewritten in place for display.
		tableToNode(elementTable,node);
		elementTable.getRowCount();
		
		for(int i=0;i<elementTable.getRowCount();i++)
		{
			Object[] values = elementTable.getRowValues(i);

			for(int j=0;j<fields.length;j++)
			{
				if(fields[j].dictionaryKey == null)
				{
					// Amounts are parsed as BigDecimal, so a non-numeric value throws
					// NumberFormatException, which is not caught here.
					if(fields[j].fieldType == "amount")
						values[j] = ((DecimalFormat)function.resources.getObject("format.amount")).
							format((new BigDecimal((String)values[j])).doubleValue());
					else if(fields[j].fieldType == "date")
					{
						IDateFormat displayFormat = (IDateFormat)function.resources.getObject("format.date");
						IDateFormat rawFormat = (IDateFormat)function.resources.getObject("format.timestampparser");
						// This is the reverse of fieldsToNode: the timestamp form is parsed and
						// shown in the display date format; on failure the raw string stays.
						try {values[j] = displayFormat.format(rawFormat.parse((String)values[j]));} catch(Exception ex) {}
					}
				}
				else
				{
					String strKey = (String)values[j];
					
					DictionaryKey dk = fields[j].dictionaryKey;
					String[][] arr = function.context.getDictionaryCache().getValues(dk);
					String row = strKey;
					
					// Dictionary columns show the valueColumn of the row whose keyColumn equals
					// the stored key. With {{"HU","Hungary"}} and columns 0 and 1, "HU" shows
					// "Hungary". The last match wins, and an unknown key is shown unchanged.
					for(int k=0;k<arr.length;k++)
						if(arr[k][fields[j].keyColumn].equals(strKey))
							row = arr[k][fields[j].valueColumn];
					
					values[j] = row;
				}
			}

			elementTable.setRow(values,i);
		}
		
		elementTable.repaint();
	}
	
	/**
	 * Marks the page modified and fills each dictionary-backed choice with the field's key and
	 * value columns and selectable flag, then preselects defaultValue when it is set.
	 */
	protected void findLastButtonGroup() {
		modified = true;
		for(int i=0;i<fields.length;i++)
		{
			Object co = components.get(fields[i].fieldName);
			if(co instanceof IChoice)
			{
				IChoice c = (IChoice)co;
				if(fields[i].dictionaryKey != null)
				{
					function.fillChoice(fields[i].dictionaryKey,c,fields[i].keyColumn,fields[i].valueColumn,fields[i].selectable);

					if(fields[i].defaultValue != null)
					{
						c.selectByValue(fields[i].defaultValue);
					}
				}
			}
		}

	}
	
	public void handleAction(String where)
	{
		if(where.equals("ok"))
		{
			// In state 1 "ok" leaves to the base view instead of moving to okPageIndex.
			if(function.state != 1)
				function.showPage(okPageIndex);
			else
				function.context.mainApplet.showBaseView();
		}
		else if(where.equals("away"))
			function.showPage(awayPageIndex);
		else if(where.equals("back"))
			function.showPage(backPageIndex);
		else if(where.equals("add"))
		{
			// Adding requires the inherited validation, then a valid card number in every giro
			// account field, then every field checker to pass; the first failure aborts without
			// adding a row.
			if(!validateFields()) return;	
			
			for(int i=0;i<fields.length;i++) {
                if(fields[i].fieldType == "accnumgiro") {
                    Object o = components.get(fields[i].fieldName);
                    if(o instanceof ITextField) {
                        String s = "" + ((ITextField)o).getValue();
                        if(!function.isValidCardNumber(s)) {
                        	 // The warning dialog gets exactly one button, "ok".
                        	 String[] d = new String[1];
                        	 d[0] = "ok";
                            function.showDialog("warning","errorcdv1",d);
                            return;
                        }
                    }
                }        
			}

            for(int i=0;i<fields.length;i++) {
                if(fields[i].checker!=null) {
                    if(!fields[i].checker.checkField((Component) fieldComponents.get(fields[i].fieldName),fieldComponents))
                        return;
                }
            }
			
			// Values are built in fields order: text fields store "" + getValue(), so a null value
			// becomes "null", and choices store their shown text.
			Object[] values = new Object[fields.length];

			for(int i=0;i<fields.length;i++)
			{
				Object co = components.get(fields[i].fieldName);
				if(co instanceof ITextField)
					values[i] = ""+((ITextField)co).getValue();
				else if(co instanceof IChoice)
					values[i] = ""+((IChoice)co).getText();
			}

			elementTable.addRow(values);
			// Adding disables save, but editingRow is left unchanged.
			saveButton.setEnabled(false);
			elementTable.repaint();
		}
		else if(where.equals("delete"))
		{
			// Deleting keeps editingRow on the same record: deleting that row clears it, and
			// deleting an earlier row shifts it down, so editing row 3 and deleting row 1 leaves
			// editingRow at 2.
			int sel = elementTable.getFirstSelected();
			if(sel >= 0)
			{
				elementTable.removeRow(sel);
				if(sel == editingRow)
				{
					editingRow = -1;
					saveButton.setEnabled(false);
				}
				else if(sel < editingRow)
					--editingRow;
			}
		}
		
		// The action names are distinct, so at most one branch of either chain runs.
		if(where.equals("modify"))
		{
			if(elementTable.getFirstSelected() >= 0)
			{
				editingRow = elementTable.getFirstSelected();
				Object[] values = elementTable.getFirstSelectedValues();

				for(int i=0;i<fields.length;i++)
				{
					Object co = components.get(fields[i].fieldName);
					if(co instanceof ITextField)
						((ITextField)co).setText((String)values[i]);
					else if(co instanceof IChoice)
						((IChoice)co).selectItemByText((String)values[i]);
				}
				
				saveButton.setEnabled(true);
			}
		}
		else if(where.equals("save"))
		{
			if(!validateFields()) return;
		
			Object[] values = new Object[fields.length];

			for(int i=0;i<fields.length;i++)
			{
				Object co = components.get(fields[i].fieldName);
				if(co instanceof ITextField)
					values[i] = ""+((ITextField)co).getValue();
				else if(co instanceof IChoice)
					values[i] = ""+((IChoice)co).getText();
			}

			// Overwrites the row recorded by "modify", then ends the edit by clearing editingRow
			// and disabling save.
			elementTable.setRow(values,editingRow);
			editingRow = -1;
			saveButton.setEnabled(false);
			elementTable.repaint();
		}
	}

	public void formatFor(int state)
	{
		// State 1 is the read-only view: editing buttons are hidden, away and back are shown, and
		// every inherited component is disabled and hidden. The table is then moved to the
		// top-left and shown after the loop, so it stays visible even if the loop hid it.
		if(state == 1)
		{
			addButton.setVisible(false);
			modifyButton.setVisible(false);
			deleteButton.setVisible(false);
			saveButton.setVisible(false);
			awayButton.setVisible(true);
			backButton.setVisible(true);
			
			for(Enumeration e = components.elements();e.hasMoreElements();)
			{
				Component c = (Component)e.nextElement();
				c.setEnabled(false);
				c.setVisible(false);
			}
			
			elementTable.setBounds(0,0,400,100);
			elementTable.setVisible(true);
		}
		else
		{
			addButton.setVisible(true);
			modifyButton.setVisible(true);
			deleteButton.setVisible(true);
			saveButton.setVisible(true);
			backButton.setVisible(false);
			awayButton.setVisible(false);
			
			for(Enumeration e = components.elements();e.hasMoreElements();)
			{
				Component c = (Component)e.nextElement();
				c.setVisible(true);
				c.setEnabled(true);
			}

			// Any other state restores the editing layout with the table back at tableTop.
			elementTable.setBounds(0,tableTop,400,100);
			elementTable.setVisible(true);

		}
	}
}

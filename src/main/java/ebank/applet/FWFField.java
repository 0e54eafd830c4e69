/*
 * Describes one column of an FWFBatchPage: its name, which is also the dot path written into the
 * node, its type string, an optional dictionary source with key and value column indices, layout
 * options and an optional field checker. Every constructor chains down to the one taking a
 * second-column flag.
 */
package ebank.applet;

import ebank.tools.DictionaryKey;
import ebank.tools.FieldChecker;

public class FWFField
{
	public String fieldName;
	public String fieldType;
	public DictionaryKey dictionaryKey;
	public String defaultValue;
	/**
	 * Indices into each dictionary row used for the stored key and the shown text; the
	 * dictionary-only constructor uses 0 and 1.
	 */
	public int keyColumn,valueColumn;
	public boolean secondColumn = false;
	/**
	 * -1 selects the defaults: an input width of 200 and a table column width of 400.
	 */
	public int width = -1;
	public int columnWidth = -1;
	public boolean selectable = true;
	/**
	 * 1-based position of the name token that names the row array.
	 */
	public int tokenIndex = 3;
    public FieldChecker checker;

	public FWFField(String fieldName,String fieldType)
	{
		this(fieldName,fieldType,false);	
	}

    public FWFField(String fieldName,String fieldType,FieldChecker fc)
    {
        this(fieldName,fieldType,false);
        this.checker = fc;
    }

    public FWFField(String fieldName,String fieldType,boolean secondColumn)
	{
		this.secondColumn = secondColumn;
		this.fieldName = fieldName;
		this.fieldType = fieldType;
	}

	public FWFField(String fieldName,String fieldType,DictionaryKey dictionaryKey)
	{
		this(fieldName,fieldType,dictionaryKey,0,1);
	}

	public FWFField(String fieldName,String fieldType,DictionaryKey dictionaryKey,int keyColumn,int valueColumn)
	{
		this(fieldName,fieldType,dictionaryKey,keyColumn,valueColumn,false);
	}

	public FWFField(String fieldName,String fieldType,DictionaryKey dictionaryKey,int keyColumn,int valueColumn,boolean secondColumn)
	{
		this(fieldName,fieldType,secondColumn);
		this.keyColumn = keyColumn;
		this.valueColumn = valueColumn;
		this.dictionaryKey = dictionaryKey;
	}
	
	public FWFField(String fieldName,String fieldType,DictionaryKey dictionaryKey,int keyColumn,int valueColumn,String defaultValue,boolean secondColumn)
	{
		this(fieldName,fieldType,dictionaryKey,keyColumn,valueColumn,secondColumn);
		this.defaultValue = defaultValue;
	}
}

package ebank.applet;

/**
 * One page turn request of MainApplet: the function, the page type (0 input, 1 details, 2 mailbox,
 * 3 modify), its parameters and the flags that decide how the turn is made.
 */
class TurnToPageData
{
	private String functionName;
	private int pageType;
	private Object[] params;
	private boolean existing;		// turn to the page of an already open function
	private int openPageParam;		// 1 re-shows the page with 'F', 2 with 'R'
	private boolean keep;			// goes through the base view handling first


	TurnToPageData(String functionName, int pageType, Object[] params, boolean existing, int openPageParam, boolean keep)
	{
		this.functionName = functionName;
		this.pageType = pageType;
		this.params = params;
		this.existing = existing;
		this.openPageParam = openPageParam;
		this.keep = keep;
	}


	String getFunctionName()
	{
		return functionName;
	}


	int getPageType()
	{
		return pageType;
	}


	Object[] getParams()
	{
		return params;
	}


	boolean isExisting()
	{
		return existing;
	}


	int getOpenPageParam()
	{
		return openPageParam;
	}


	boolean isKeep()
	{
		return keep;
	}


	void setKeep(boolean keep)
	{
		this.keep = keep;
	}
}

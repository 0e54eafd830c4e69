/*
 * Base for the handlers a function delegates to: it keeps the owning function, a start page offset
 * that maps handler page numbers onto the function's pages, a code, an active flag and page
 * counters, and declares the request and UI event hooks each handler implements.
 */
package ebank.applet;

import ebank.applet.exceptions.LeaveRequestPerformedException;
import ebank.tools.Debug;

public abstract class FunctionHandler {

	private BaseFunction function;
	private int startPageNumber = 0;
	private String code = "";
	private boolean active = false;
	private int pageNumber;
	private int currentPage;
	
    public FunctionHandler() {}

	public FunctionHandler(BaseFunction function) {
		this.function = function;
	}

    public Context getContext() {
		return function.context;
	}

	public BaseFunction getFunction() {
		return function;
	}

	/**
	 * With shift the page is offset by startPageNumber, e.g. start 4 and page 1 show function page
	 * 5; without shift page 1 is function page 1.
	 */
	public void showPageWithShift(int page, boolean shift) {
    	Debug.log("FunctionHandler showPage " + page + " shift " + shift + " startPage " + startPageNumber);
		function.showPage((shift ? startPageNumber : 0) + page);
	}
	
	public void showCurrentPage() {
		showPage(getCurrentPage());
	}
	
	/**
	 * showPage and showCurrentPage always apply the shift.
	 */
	public void showPage(int page) {
		showPageWithShift(page, true);
	}

	public void sendRequest(String request) {
		function.doRequest2(request);
	}
	
    public int getPageCount() {
        return function.state;
    }   

	public abstract void setEditMode(boolean b);

	public abstract void handleRequest(String request) throws LeaveRequestPerformedException;

    public abstract void handleButton(BasePage page, String name);

    public abstract void handleChoice(BasePage page, String name);

    public abstract void handleCheckbox(BasePage page, String name);

	public int getStartPageNumber() {
		return startPageNumber;
	}

	public void setStartPageNumber(int startPageNumber) {
		Debug.log("setStartPageNumber : " + startPageNumber);

		this.startPageNumber = startPageNumber;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
	
	/**
	 * Returns at most the first two characters, e.g. "ABC" gives "AB"; codes of two characters or
	 * fewer are returned whole.
	 */
	public String getShortCode() {
		return code.length() > 2 ? code.substring(0, 2) : code; 
	}
	
	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Only sets the active flag here; FcTransfer calls it once after creating each handler.
	 */
	public void activate() {
		setActive(true);
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
}

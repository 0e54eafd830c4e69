/*
 * Abstract base for the handlers that drive the pages of a foreign currency transfer function:
 * each handler keeps its own list of pages and a start page number within the function's page
 * list, and its subclasses implement the load, submit and node-binding hooks. Navigation turns a
 * direction into a page index, with fixed jumps around the Input1 and Input2 pages and their view
 * pages, and otherwise skips over detail or view pages. saveFormData walks the handler's pages by
 * reflection and writes their control values into the saved form data held by the FcTransfer
 * function, keyed by control name.
 */
package ebank.applet.fctransfer;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ITextArea;
import com.melsarel.ui.ITextField;

import ebank.applet.BaseFcTransferTransactionFunction;
import ebank.applet.BaseFunction;
import ebank.applet.BasePage;
import ebank.applet.Const;
import ebank.applet.FcTransfer;
import ebank.applet.FunctionHandler;
import ebank.tools.ConvertUtils;
import ebank.tools.Debug;
import ebank.tools.UIUtils;

import java.awt.Component;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class supports function handling
 * for foreign currency transfer service;
 *
 */
public abstract class FcTransferFunctionHandler extends FunctionHandler implements FcTransferConst 
{
	/**
	 * Pages owned by this handler. getCurrencyChoice, saveFormData and updatePages iterate over
	 * them in order, and updatePages casts each one to FcTransferFunctionPage.
	 */
	Vector functionPages = new Vector();
	/**
	 * Labels of the last choice passed to setSelectedChoices; isSelected reads them.
	 */
	protected Vector selectedValues = new Vector();
    protected static Vector ignoredClasses = new Vector();
    /**
     * Control names that are never copied into saved form data. The static block at the end of the
     * class fills this list, and all handlers share it.
     */
    protected static Vector ignoredFieldNames = new Vector();
    
	/**
	 * A view page is named by appending View to its input page name, so Input1 becomes Input1View;
	 * navigate matches page names this way.
	 */
	public final static String toViewName(String pageName) 
	{
		return pageName+"View";
	}    
    
    public final static String getPageViewName(BasePage page) 
	{
		return page.getName()+"View";
	}

    public FcTransferFunctionHandler() {}

    public FcTransferFunctionHandler(BaseFunction function) 
	{
        super(function);
    }

    /**
     * Casts the owning function, so this handler works only when its function is an FcTransfer.
     */
    public FcTransfer getFcTransfer() 
	{
        return (FcTransfer)getFunction();
    }

    public FcTransferCommonHandler getCommonHandler() 
	{
        return getFcTransfer().getCommonHandler();
    }
    
	public void restorePageLocations() 
	{
        getFunction().refreshPages();
    }

    /**
     * A negative direction moves back and any other value moves forward, so zero counts as
     * forward.
     */
    private void navigate(int direction) 
	{
        FcTransferFunctionHandler currHandler = getFcTransfer().getActiveHandler();
        int dir = direction<0 ? -1 : 1;
        boolean isForward = dir>0;
        boolean isBackward = !isForward;
        BasePage currPage = getFcTransfer().getCurrentPage();
        String currPageName = currPage.getName();
        int currPageNum = getFcTransfer().getCurrentPageIndex();
        int startPos = currHandler.getStartPageNumber();
        Debug.debug("Function handler is : "+currHandler.getClass().getName());
        Debug.debug("currPageName: "+currPageName);
        Debug.debug("currPageNum: "+currPageNum);
        Debug.debug("startPos: "+startPos);
        Debug.debug("dir: "+dir);
        Debug.debug("forward: "+isForward);
        Debug.debug("backward: "+isBackward);
        // Four fixed cases return before the general step: back from Input2 goes to page 0, back
        // from Input2View goes to page 1, forward from Input1 goes to startPos + 1, and forward
        // from Input1View goes to startPos + 2.
        if(currPage.getName().equals("Input2") && isBackward) 
		{
            showPageWithShift(0,false);
            return;
        } 
		else if(currPageName.equals(toViewName("Input2")) && isBackward) 
		{
            showPageWithShift(1,false);
            return;
        } 
		else if(currPageName.equals("Input1") && isForward) 
		{
            showPageWithShift(startPos+1,false);
            return;
        } 
		else if(currPageName.equals(toViewName("Input1")) && isForward) 
		{
            showPageWithShift(startPos+2,false);
            return;
        }    
        // Otherwise the step is one page, or two when details are showing or when the neighbouring
        // page in the chosen direction is a view page. For example, at index 5 going forward with
        // a view page at 6, page 7 is shown. The neighbour lookup requires that index to exist in
        // the page list.
        int shift = 1;
        if(getFcTransfer().isShowingDetails()) 
		{
          shift = 2;
        } 
        // a view page following the current one is skipped as well
        else if(getFcTransfer().getPages().elementAt(currPageNum+dir) instanceof FcTransferViewPage) 
		{
          shift++;
        }  
		// The general step is shown through the active handler, while the fixed cases above use
		// this handler.
		currHandler.showPageWithShift(currPageNum+shift*dir,false);
    }

	public void goBack() 
	{
        navigate(-1);
    }

	public void goForward() 
	{
        navigate(1) ;
    }

	public Vector getFunctionPages() 
	{
		return functionPages;
	}

	/**
	 * Numbers this handler's pages from the last page the function has so far, so its first page
	 * is start + 1. Must run before the handler adds its pages.
	 */
	public void goToLastPage() 
	{
		setStartPageNumber(getFunction().getPages().size() - 1);
	}

	/**
	 * The payment currency choice ("currency") of the first of this handler's pages that has one.
	 */
	public IChoice getCurrencyChoice() 
	{
		for(int i=0;i<functionPages.size();i++) 
		{
			Component c = ((BasePage)functionPages.elementAt(i)).getComponentByName("currency");
			if(c instanceof IChoice) 
				return (IChoice)c;
		}
		return null;
	}

    public void onRefresh() {}

	public void refresh() 
	{
		onRefresh();
	}

	public boolean canSaveForm() 
	{
		return getFcTransfer().isEditable();
	}

	public void showLastPage() 
	{
		showPage(getFunction().getPages().size()-1);
	}

	public abstract void loadFromNode(SimpleNode transferData);

	public abstract void checkNode(SimpleNode newNode);

	public abstract void processSubmit(SimpleNode transferData, SimpleNode[] params);

	public abstract void processSubmitArray(SimpleNode transferData, SimpleNode[] params);

	public abstract void prepareSubmit();

	public abstract void updateNode(SimpleNode transferData);

	public abstract FcTransferCommonSummaryPage getSummaryPage();

	public abstract FcTransferCommonAnswerPage getAnswerPage();

	public abstract FcTransferCommonInputPage getInputPage();

	public abstract void bindNode(SimpleNode newNode);

	public abstract String buildMessage(SimpleNode transferData);
    
	protected void onOwnBenAccount() {}

    /**
     * Only the ownBenAccountStatement dialog is handled. Its ownBenAccount button calls the
     * onOwnBenAccount hook, which is empty by default, and notOwnBenAccount defers to the
     * function; other dialogs and buttons are ignored.
     */
    public void handleDialogButton(String dialogName, String buttonName) 
	{
        Debug.log("FcTransferFunctionHandler dialogButtonPressed pressed id: "+dialogName+" buttonId: "+buttonName);
        if("ownBenAccountStatement".equals(dialogName)) 
		{
            if("ownBenAccount".equals(buttonName)) 
			{
                onOwnBenAccount();
            } 
			else if("notOwnBenAccount".equals(buttonName)) 
			{
                getFcTransfer().checkNotOwnBeneficiaryAccount();
            }
        }
    }
    
    public void setSelectedChoices(IChoice choice) 
	{
        // Replaces the previous selection instead of adding to it.
        selectedValues = UIUtils.getChoiceLabels(choice);
    }
    
	public boolean isSelected(String item) 
	{
        return selectedValues.contains(item);
    }
    
	/**
	 * Reads every field declared by className from pageObject and stores each control's current
	 * value under the control's name: a text field's value, a choice's displayed item, a text
	 * area's text, and a checkbox's state as a Boolean. Null values are skipped, which the
	 * Hashtable requires because it rejects nulls. Controls named in ignoredFieldNames are not
	 * stored, and a value already in the table under the same name is overwritten.
	 */
	private void collectFormData(Hashtable result, Object pageObject, String className, Vector ignoredClasses, Vector ignoredFieldNames) 
	{
        try 
		{
            Debug.debug("saveDataForClass : "+className);
            Class clazz = Class.forName(className);
            Field[] fields = clazz.getDeclaredFields();
            for(int j=0;j<fields.length;j++) 
			{
                Field field = fields[j];
                try 
				{
                    // Fields the handler cannot reach reflectively, such as private ones, throw
                    // IllegalAccessException, which the empty catch below skips without logging.
                    Object fieldValue = field.get(pageObject);
                    Component fieldComponent = (Component)fieldValue;
                    
                    if(fieldValue instanceof Component && !ignoredFieldNames.contains(fieldComponent.getName()))
					{
                        if(fieldValue instanceof ITextField) 
						{
                            ITextField textField = (ITextField)fieldValue;
                            Debug.debug("ITextField field found [id] : "+textField.getName());
                            if(textField.getValue() != null) 
								result.put(textField.getName(),textField.getValue());
                        }
                        if(fieldValue instanceof IChoice) 
						{
                            IChoice choice = (IChoice)fieldValue;
                            Debug.debug("IChoice field found [id] : "+choice.getName());
                            if(choice.getDisplayedItem() != null) 
                                result.put(choice.getName(),choice.getDisplayedItem());
                        }
                       if(fieldValue instanceof ICheckbox) 
					   {
                            ICheckbox checkbox = (ICheckbox)fieldValue;
                            Debug.debug("ICheckbox field found [id] : "+checkbox.getName());
                            result.put(checkbox.getName(),new Boolean(checkbox.isState()));
                       }
						if(fieldValue instanceof ITextArea) 
						{
							ITextArea field0 = (ITextArea)fieldValue;
							Debug.debug("ITextArea field found [id] : "+field0.getName());
							if(field0.getText() != null) 
								result.put(field0.getName(),field0.getText());
						}    
                    } 
                } 
				catch(IllegalAccessException e) {} 
				catch(Exception e) 
				{
                    Debug.log("saveDataForClass field error",e);
                }
            }
            String superClassName = clazz.getSuperclass().getName();
            Class superClazz = Class.forName(superClassName);
            // The recursion climbs the class chain only while the superclass is an
            // FcTransferCommonInputPage type, so controls declared in those base page classes are
            // collected too; the walk stops at the first superclass outside that hierarchy.
            if(superClazz != null && FcTransferCommonInputPage.class.isAssignableFrom(superClazz)) 
			{
                Debug.debug("superclass found : "+superClassName);
                collectFormData(result, pageObject, superClassName, ignoredClasses, ignoredFieldNames);
            }
        } 
		catch(Exception e) 
		{
            Debug.log("saveDataForClass error",e);
        }
    }

    /**
     * Does nothing unless the function is editable. Otherwise it adds to the Hashtable returned by
     * getSavedFormData instead of building a new one, so the values stay with the FcTransfer
     * function; pages later in functionPages overwrite same-named controls from earlier pages.
     */
    public void saveFormData() 
	{
        Debug.debug("saveFormData");
        if(!canSaveForm()) 
		{
            Debug.log("Form data save cancelled");
            return;
        }
        Hashtable formData = getFcTransfer().getSavedFormData();
        Vector pages = getFunctionPages();
        for(int i=0;i<pages.size();i++) 
		{
            Object page = pages.elementAt(i);
            String className = page.getClass().getName();
            collectFormData(formData,page,className,ignoredClasses,ignoredFieldNames);
        }
        Debug.debug("formData : "+formData);
    }
	public void updatePages() 
	{
		for(int i=0;i<functionPages.size();i++) 
		{
			// Every page in functionPages must be an FcTransferFunctionPage, or this cast throws.
			FcTransferFunctionPage p = (FcTransferFunctionPage)functionPages.elementAt(i);
			p.resetInvalidPartnerFields();
		}
	}

	/**
	 * Both canProceed and canSkip return false for any transfer data unless a subclass overrides
	 * them.
	 */
	public boolean canProceed(SimpleNode transferData) 
	{
		return false;
	}

	public boolean canSkip(SimpleNode transferData) 
	{
		return false;
	}
    
    public void onPageLoad() {}
    
	public String getFlagValue(boolean flag) 
	{
		// Both flag helpers convert through the same toYesNo method of the transaction function.
		return BaseFcTransferTransactionFunction.toYesNo(flag);
	}
    
	public String getCheckboxFlag(ICheckbox checkbox) 
	{
		return BaseFcTransferTransactionFunction.toYesNo(checkbox.isState());
	}
    
	public Date getTransferDate() 
	{
		return getFcTransfer().getBusinessDate();
	}
    
    protected void showHufTransferError() 
	{
        getFcTransfer().showDialog("warning","errorHufTransfer", Const.okLabels);
    }
    
    /**
     * Runs once when the class loads, so both names are excluded for every handler and every page.
     */
    static 
	{
        ConvertUtils.addToVector(new String[] {"chargebearer","chargebearerfc"},ignoredFieldNames);
    }

}

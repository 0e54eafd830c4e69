/*
 * Static helpers that put optional transfer party data into a label-value table, taken either from
 * a SimpleNode or from a TransferOptionalDataPage, and that copy the data between nodes or between
 * tables. Both fill paths end in fillOptionalDataRows, which writes eleven rows in the same order
 * as the key list in copyOptionalData. When the data comes from the page, each identifier is split
 * into a plain row and an Org row, and only the row that matches the choice's type receives the
 * field's value.
 */
package ebank.applet.transfer;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ILVTable;
import com.melsarel.ui.ITextField;

import ebank.applet.BasePage;
import ebank.tools.Debug;
import ebank.tools.SimpleNodeUtils;

public abstract class TransferOptionalDataUtils extends BasePage
{
    /**
     * Each argument goes to the row labelled "lb." plus its node name, and false is passed for
     * every row; argument order must match the labels.
     */
    private static void fillOptionalDataRows(
                    BasePage page,
                    ILVTable table,
                    String payerId,
                    String payerIdOrg,
                    String realPayerName,
                    String realPayerId,
                    String realPayerIdOrg,
                    String beneficiaryId,
                    String beneficiaryIdOrg,
                    String realBeneficiaryName,
                    String realBeneficiaryId,
                    String realBeneficiaryIdOrg,
                    String reason)
    {
        page.setRowValue(table, "lb.payerId", payerId, false);
        page.setRowValue(table, "lb.payerIdOrg", payerIdOrg, false);
        page.setRowValue(table, "lb.realPayerName", realPayerName, false);
        page.setRowValue(table, "lb.realPayerId", realPayerId, false);
        page.setRowValue(table, "lb.realPayerIdOrg", realPayerIdOrg, false);
        page.setRowValue(table, "lb.beneficiaryId", beneficiaryId, false);
        page.setRowValue(table, "lb.beneficiaryIdOrg", beneficiaryIdOrg, false);
        page.setRowValue(table, "lb.realBeneficiaryName", realBeneficiaryName, false);
        page.setRowValue(table, "lb.realBeneficiaryId", realBeneficiaryId, false);
        page.setRowValue(table, "lb.realBeneficiaryIdOrg", realBeneficiaryIdOrg, false);
        page.setRowValue(table, "lb.reason", reason, false);
    }
  
    public static void fillTableFromNode(BasePage page, ILVTable table, SimpleNode node)
    {
        fillOptionalDataRows(
                        page,
                        table,
                        node.getString("payerId"),
                        node.getString("payerIdOrg"),
                        node.getString("realPayerName"),
                        node.getString("realPayerId"),
                        node.getString("realPayerIdOrg"),
                        node.getString("beneficiaryId"),
                        node.getString("beneficiaryIdOrg"),
                        node.getString("realBeneficiaryName"),
                        node.getString("realBeneficiaryId"),
                        node.getString("realBeneficiaryIdOrg"),
                        node.getString("reason"));
    }
  
    private static String getPrivOrgFieldValue(TransferOptionalDataPage page, String choiceName, String fieldName, String typeName)
    {
        // The lookups use the component names that TransferOptionalDataPage.onShow gave its
        // controls, so a name change there must be mirrored here.
        IChoice choice = (IChoice)page.getComponentByName(choiceName);
        ITextField field = (ITextField)page.getComponentByName(fieldName);
    
        // If nothing is displayed in the choice, or typeName is neither "" nor "Org", the result
        // is null. For example, with payerIdType on "Org" and the field holding "X1", the "" call
        // returns null and the "Org" call returns "X1".
        Boolean type = page.matchesType(choice,typeName);
        if (type==null) return null;
        String result = type.booleanValue()?field.getValue():null;
        Debug.debug("getPrivOrgFieldValue: "+result);
        return result;
    }
  
    public static void fillTableOptionalData(BasePage page, TransferOptionalDataPage opt, ILVTable table)
    {
        Debug.debug("fillLVTabOptionalData");
        // If all seven text fields are blank, the table is left untouched.
        if (!opt.computeGroupHeights()) 
            return;
        String priv = "";
        String org = "Org";
        fillOptionalDataRows(page, table, getPrivOrgFieldValue(opt, "payerIdType", "payerId", priv), getPrivOrgFieldValue(opt, "payerIdType", "payerId", org), opt.realPayerNameField.getValue(), getPrivOrgFieldValue(opt, "realPayerIdType", "realPayerId", priv), 
                        getPrivOrgFieldValue(opt, "realPayerIdType", "realPayerId", org), getPrivOrgFieldValue(opt, "beneficiaryIdType", "beneficiaryId", priv), getPrivOrgFieldValue(opt, "beneficiaryIdType", "beneficiaryId", org), opt.realBeneficiaryNameField.getValue(), getPrivOrgFieldValue(opt, "realBeneficiaryIdType", "realBeneficiaryId", priv), getPrivOrgFieldValue(opt, "realBeneficiaryIdType", "realBeneficiaryId", org),
                        opt.reasonField.getValue());
    }
  
    public static void copyOptionalData(SimpleNode in, SimpleNode out)
    {
        String[] fields = { "payerId", "payerIdOrg", "realPayerName", "realPayerId", "realPayerIdOrg", "beneficiaryId", "beneficiaryIdOrg", "realBeneficiaryName", "realBeneficiaryId", "realBeneficiaryIdOrg", "reason" };
        SimpleNodeUtils.copyFields(in, out, fields);
    }
  
    public static void copyRows(ILVTable in, ILVTable out)
    {
        // Rows are appended, so rows already in out are kept; getRowCount is re-read on each pass.
        for (int i = 0; i < in.getRowCount(); i++)
            out.addRow(in.getRowValues(i));
    }
}

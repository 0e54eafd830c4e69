package ebank.applet;

import com.melsarel.simplenode.SimpleNode;

import java.text.ParseException;
import java.util.Date;
import java.util.Vector;

public class DijnetInvoiceData {
	private Vector pendingInvoices;
	private Vector archiveInvoices;

	public DijnetInvoiceData() {
		pendingInvoices = new Vector();
		archiveInvoices = new Vector();
	}

	/**
	 * Replaces the pending list with the "invoices" array of the node. The registration names are
	 * taken from the given registrations.
	 */
	public void loadPendingInvoices(SimpleNode root, Vector registrations) {
		loadInvoices(pendingInvoices, root, registrations);
	}

	/**
	 * Replaces the archive list with the "invoices" array of the node.
	 */
	public void loadArchiveInvoices(SimpleNode root, Vector registrations) {
		loadInvoices(archiveInvoices, root, registrations);
	}

	private void loadInvoices(Vector list, SimpleNode root, Vector registrations) {
		list.removeAllElements();
		SimpleNode[] nodes = root.getNodeArray("invoices");
		for (int i = 0; nodes != null && i < nodes.length; i++) {
			list.addElement(createInvoice(nodes[i], registrations));
		}
	}

	public Vector getPendingInvoices() {
		return pendingInvoices;
	}

	public Vector getArchiveInvoices() {
		return archiveInvoices;
	}

	/**
	 * The pending invoices of one registration.
	 */
	public Vector getPendingInvoices(String registrationId) {
		Vector result = new Vector();
		for (int i = 0; i < pendingInvoices.size(); i++) {
			Invoice invoice = (Invoice) pendingInvoices.elementAt(i);
			if (registrationId != null && registrationId.equals(invoice.registrationId))
				result.addElement(invoice);
		}
		return result;
	}

	/**
	 * Returns the first match in the pending list, then in the archive list, or null if none
	 * matches.
	 */
	public Invoice findInvoice(String id) {
		for (int i = 0; i < pendingInvoices.size(); i++) {
			Invoice invoice = (Invoice) pendingInvoices.elementAt(i);
			if (invoice.invoiceId.equals(id))
				return invoice;
		}
		for (int i = 0; i < archiveInvoices.size(); i++) {
			Invoice invoice = (Invoice) archiveInvoices.elementAt(i);
			if (invoice.invoiceId.equals(id))
				return invoice;
		}
		return null;
	}

	/**
	 * Builds a standalone Invoice from an invoice node, with the fields sendPaymentRequest sends.
	 * With a null registration list the registration name stays null.
	 */
	public Invoice createInvoice(SimpleNode node, Vector registrations) {
		Invoice invoice = new Invoice();
		invoice.invoiceId = node.getString("invoiceId");
		invoice.registrationId = node.getString("registrationId");
		invoice.externalId = node.getString("externalId");
		invoice.providerName = node.getString("serviceProvider");
		invoice.remarks = node.getString("remarks");
		invoice.accountBranch = node.getString("debitedAccountBranch");
		invoice.accountCustomerId = node.getString("debitedAccountCustomerId");
		invoice.accountSuffix = node.getString("debitedAccountSuffix");
		invoice.accountName = node.getString("debitedAccountName");
		invoice.amount = node.getString("amount");
		invoice.status = node.getString("status");
		invoice.presentationDate = getDate(node, "paymentPresentationDate");
		invoice.deadlineDate = getDate(node, "paymentDeadlineDate");
		invoice.paymentDate = getDate(node, "paymentDate");
		invoice.archiveDate = getDate(node, "archiveDate");
		for (int i = 0; registrations != null && i < registrations.size(); i++) {
			DijnetRegistrationData.Registration r = (DijnetRegistrationData.Registration) registrations.elementAt(i);
			if (r.registrationId.equals(invoice.registrationId))
				invoice.registrationName = r.registrationName;
		}
		return invoice;
	}

	private Date getDate(SimpleNode node, String name) {
		try {
			return node.getDate(name);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}

	class Invoice {
		String invoiceId;
		String registrationId;
		String registrationName;
		String externalId;
		String providerName;
		String remarks;
		String accountBranch;
		String accountCustomerId;
		String accountSuffix;
		String accountName;
		String amount;
		String status;
		Date presentationDate;
		Date deadlineDate;
		Date paymentDate;
		Date archiveDate;
	}

}

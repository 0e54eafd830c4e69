/*
 * Keeps an in-memory list of Registration records read from SimpleNode trees and answers queries
 * against it: lookup by id, whether a name is still free, and whether an account number has a
 * valid check digit.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;

import java.util.Vector;

public class DijnetRegistrationData {
	private Vector registrations;

	public DijnetRegistrationData() {
		registrations = new Vector();
	}

	public void clear() {
		registrations.removeAllElements();
	}

	/**
	 * Adds to the existing list without clearing it, so call clear before reloading; a missing
	 * registrations array adds nothing.
	 */
	public void loadRegistrations(SimpleNode root) {
		SimpleNode[] nodes = root.getNodeArray("registrations");
		for (int i = 0; nodes != null && i < nodes.length; i++) {
			SimpleNode n = nodes[i];
			Registration r = new Registration();
			r.registrationId = n.getString("registrationId");
			r.registrationName = n.getString("registrationName");
			r.accountBranch = n.getString("accountBranch");
			r.accountCustomerId = n.getString("accountCustomerId");
			r.accountSuffix = n.getString("accountSuffix");
			registrations.addElement(r);
		}
	}

	public Vector getRegistrations() {
		return registrations;
	}

	/**
	 * With duplicate ids, the record loaded earliest wins.
	 */
	public Registration findRegistration(String id) {
		for (int i = 0; i < registrations.size(); i++) {
			Registration r = (Registration) registrations.elementAt(i);
			if (r.registrationId.equals(id))
				return r;
		}
		return null;
	}

	/**
	 * A record keeping its own name counts as available; otherwise the trimmed name must match no
	 * other record, and current is skipped by reference identity.
	 */
	public boolean isRegistrationNameAvailable(String name, Registration current) {
		if (current != null && current.registrationName.equals(name))
			return true;
		for (int i = 0; i < registrations.size(); i++) {
			Registration r = (Registration) registrations.elementAt(i);
			if (r != current && name.trim().equals(r.registrationName))
				return false;
		}
		return true;
	}

	/**
	 * Needs at least nine characters. Each of the eight terms multiplies the numeric value of the
	 * first i+1 characters by 9, 7, 3, 1 repeated; the ninth character is the check digit. A sum
	 * of 123 expects 7 and a sum of 120 expects 0; any parse error gives false.
	 */
	public boolean isValidCheckDigit(String accNumber) {
		try {
			if (accNumber == null || accNumber.startsWith("5"))
				return false;
			int[] wgt = { 9, 7, 3, 1, 9, 7, 3, 1 };

			if (accNumber.length() < wgt.length + 1)
				return false;

			long sum = 0L;
			for (int i = 0; i < wgt.length; i++) {
				sum += Integer.parseInt(accNumber.substring(0, i + 1))
						* wgt[i];
			}
			int correctCdgt = (int) (10L - sum % 10L) % 10;
			int cdgt = Integer.parseInt(accNumber.substring(wgt.length,
					wgt.length + 1));
			return cdgt == correctCdgt;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Builds a detached record; unlike loadRegistrations it does not add it to the list.
	 */
	public Registration parseRegistration(SimpleNode reg) {
		Registration r = new Registration();
			r.accountBranch = reg.getString("accountBranch");
			r.accountCustomerId = reg.getString("accountCustomerId");
			r.accountSuffix = reg.getString("accountSuffix");
			r.registrationId = reg.getString("registrationId");
			r.registrationName = reg.getString("registrationName");
		return r;
	}

	/**
	 * Inner class, so each instance needs an enclosing DijnetRegistrationData.
	 */
	class Registration {
		String registrationId;
		String registrationName;
		String accountBranch;
		String accountCustomerId;
		String accountSuffix;

		Registration() {
			registrationId = null;
			registrationName = null;
			accountBranch = null;
			accountCustomerId = null;
			accountSuffix = null;
		}
	}

}

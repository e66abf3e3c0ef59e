package jfr.pagesucker;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jfr.awt.FixedSizeList;
import jfr.awt.FixedSizePanel;
import jfr.awt.MessageDialog;
import jfr.util.StringUtils;

import unnamed.Main;

/*================================================*/
/**
 * The frame for the authentication settings.
 */
public class AuthenticationFrame extends SuckerFrame implements ActionListener, ItemListener {
	private final int LIST_ROW_COUNT = 10;
	private final int DOMAIN_TEXTFIELD_SIZE = 20;
	private final int USERNAME_TEXTFIELD_SIZE = 20;
	private final int PASSWORD_TEXTFIELD_SIZE = 20;

	FixedSizeList list_domains;
	Button button_add_domain;
	Button button_remove_domain;
	Button button_edit_domain;

	TextField textfield_dialog_domain;
	TextField textfield_dialog_username;
	TextField textfield_dialog_password;

	/**
	 * Constructor.
	 */
	public AuthenticationFrame(SuckerFrameOwner in_owner) {
		super(in_owner, "Settings: Authentication");
	}

	/**
	 * Positions the frame and takes care of other setup stuff like filling the list.
	 */
	protected void setup(Point in_frame_location, Dimension in_frame_size) {
		super.setup(in_frame_location, in_frame_size);

		// Refresh the list of stored domains.
		this.fillDomainList();
	}

	/**
	 * Sets up the frame's contents.
	 */
	protected void setUpFrameContents() {
		int row = 0;
		Label label;

		// Add a label.
		label = new Label("Domains Requiring a Login:");
		this.addToGridBag(label, row, 1, GridBagConstraints.WEST);
		row++;

		this.list_domains = new FixedSizeList(LIST_ROW_COUNT, true, 300, -1);
		this.list_domains.addItemListener(this);
		this.list_domains.addActionListener(this);
		this.addToGridBag(this.list_domains, row, 1, GridBagConstraints.WEST);

		// Create the domain list buttons.
		this.button_add_domain = new Button("Add");
		this.button_add_domain.setBackground(Color.white);
		this.button_add_domain.addActionListener(this);
		this.button_edit_domain = new Button("Edit");
		this.button_edit_domain.setBackground(Color.white);
		// Edit and Remove start disabled and are enabled by updateDomainListButtonState once
		// something is selected.
		this.button_edit_domain.setEnabled(false);
		this.button_edit_domain.addActionListener(this);
		this.button_remove_domain = new Button("Remove");
		this.button_remove_domain.setBackground(Color.white);
		this.button_remove_domain.setEnabled(false);
		this.button_remove_domain.addActionListener(this);

		FixedSizePanel panel = new FixedSizePanel(-1, -1, false, 5, 0, 0);
		panel.setLayout(new GridLayout(3, 1, 0, 2));
		panel.add(this.button_add_domain);
		panel.add(this.button_edit_domain);
		panel.add(this.button_remove_domain);
		this.addToGridBag(panel, row, 0, GridBagConstraints.NORTHWEST);
		row++;
	}

	/**
	 * There's nothing here to save.
	 */
	public boolean saveContentsValues() {
		return true;
	}

	/**
	 * Updates the domain list with values from the local editing settings.
	 */
	public void updateFromEditingSettings() {
		this.fillDomainList();
	}

	/**
	 * Fills the domain list from the editing settings' authentications.
	 */
	public void fillDomainList() {
		String[] authentications = Main.sucker.editing_settings.authentications;

		this.list_domains.removeAll();
		// The list has already been cleared, so a null or empty array leaves it empty.
		if (null == authentications || 0 == authentications.length) {
			return;
		}
		else {
			for (int i = 0; i < authentications.length; i++) {
				String domain = Settings.getAuthenticationHost(authentications[i]);
				// Shorten each domain so it fits the list.
				this.list_domains.addItem(StringUtils.compressString(domain, this.list_domains, 15));
			}
		}

		this.updateDomainListButtonState();
	}

	/**
	 * Called to add a domain to the list.
	 * This pops up a dialog, asking the user for the domain key.
	 */
	public void addDomain() {
		String domain;
		String username;
		String password;
		String button_pressed;

		// Built once, outside the loop, so the fields keep what the user typed when an invalid
		// domain sends the dialog round again.
		Panel panel_domain_items = this.assembleDomainPanel(null, null, null);
		// Only the invalid-domain path loops; OK with a valid domain, Cancel and a window close
		// all return.
		while (true) {
			MessageDialog dialog =
				new MessageDialog(
					this,
					MessageDialog.GENERIC,
					MessageDialog.array_ok_cancel_buttons,
					panel_domain_items);
			button_pressed = dialog.handle();
			// If there's no button, a cancellation has occured.
			if (null != button_pressed && !button_pressed.equals("Cancel")) {
				domain = this.textfield_dialog_domain.getText();
				username = this.textfield_dialog_username.getText();
				password = this.textfield_dialog_password.getText();
				// Empty domains are rejected, as are those matched by the whitespace alphabet
				// test.
				if (domain.length() == 0 || Constants.alphabet_whitespace.contains(domain)) {
					new MessageDialog(this, "Invalid domain name.", MessageDialog.GENERIC).handle();
					continue;
				}
				// List indexes are used as indexes into authentications when editing and removing,
				// so the settings entry and the list item are added together to keep both in the
				// same order.
				Main.sucker.editing_settings.addAuthentication(domain, username, password);
				this.list_domains.addItem(StringUtils.compressString(domain, this.list_domains, 15));
				return;
			}
			return;
		}
	}

	/**
	 * Called to remove the selected domains from the list.
	 */
	public void removeSelectedDomains() {
		int[] indexes;
		indexes = this.list_domains.getSelectedIndexes();
		if (indexes.length == 0) {
			return;
		}

		// The settings entries are removed using the original indexes, before any list item is
		// removed and the remaining items shift.
		Main.sucker.editing_settings.removeAuthentications(indexes);

		// Note that we have to step through the array in reverse order since the item indexes move down as items are removed.
		for (int i = indexes.length - 1; i >= 0; i--) {
			this.list_domains.remove(indexes[i]);
		}
	}

	/**
	 * Called to edit the currently selected domain.
	 * This pops up a dialog, asking the user for the new information.
	 */
	public void editSelectedDomain() {
		String domain;
		String username;
		String password;
		String auth;
		int[] indexes;
		String button_pressed;

		indexes = this.list_domains.getSelectedIndexes();
		// Editing needs exactly one selected item; no selection or a multiple selection does
		// nothing.
		if (indexes.length != 1) {
			return;
		}

		// Relies on list index i showing authentications[i].
		auth = Main.sucker.editing_settings.authentications[indexes[0]];
		domain = Settings.getAuthenticationHost(auth);
		username = Settings.getAuthenticationUsername(auth);
		password = Settings.getAuthenticationPassword(auth);

		// Prefilled with the current values and reused across retries, like the panel in
		// addDomain.
		Panel panel_domain_items = this.assembleDomainPanel(domain, username, password);

		while (true) {
			MessageDialog dialog =
				new MessageDialog(
					this,
					MessageDialog.GENERIC,
					MessageDialog.array_ok_cancel_buttons,
					panel_domain_items);
			button_pressed = dialog.handle();
			if (null != button_pressed && !button_pressed.equals("Cancel")) {
				domain = this.textfield_dialog_domain.getText();
				username = this.textfield_dialog_username.getText();
				password = this.textfield_dialog_password.getText();
				// Fail if the domain is invalid.
				if (domain.length() == 0 || Constants.alphabet_whitespace.contains(domain)) {
					new MessageDialog(this, "Invalid domain name.", MessageDialog.GENERIC).handle();
					// Go around again.
					continue;
				}

				// Build the authentication string.
				auth = Settings.buildAuthenticationString(domain, username + ':' + password);
				// Update the settings.
				Main.sucker.editing_settings.authentications[indexes[0]] = auth;
				// Update only the visible entry instead of refilling the list.
				this.list_domains.replaceItem(StringUtils.compressString(domain, this.list_domains, 15), indexes[0]);
				// The item is replaced in place, so its index still matches the settings entry.
				return;
			}
			return;
		}
	}

	/**
	 * Assembles the domain panel that has the settings for a new domain
	 * Each spec can be null.
	 */
	public Panel assembleDomainPanel(String domain, String username, String password) {
		int row = 0;
		Label label;

		Panel panel = new Panel();
		panel.setLayout(new GridBagLayout());

		label = new Label("Domain:");
		this.addToGridBag(panel, label, row, 1, GridBagConstraints.WEST);
		// A null spec gives an empty field.
		this.textfield_dialog_domain = new TextField(domain != null ? domain : "", DOMAIN_TEXTFIELD_SIZE);
		this.textfield_dialog_domain.setEditable(true);
		this.textfield_dialog_domain.setBackground(Color.white);
		this.addToGridBag(panel, this.textfield_dialog_domain, row, 0, GridBagConstraints.WEST);
		row++;

		this.addToGridBag(panel, new Label(), row, 1, GridBagConstraints.WEST);
		label = new Label("(e.g. \"www.example.com:80\")");
		this.addToGridBag(panel, label, row, 0, GridBagConstraints.WEST);
		row++;

		label = new Label("Username:");
		this.addToGridBag(panel, label, row, 1, GridBagConstraints.WEST);
		this.textfield_dialog_username =
			new TextField(username != null ? username : "", USERNAME_TEXTFIELD_SIZE);
		this.textfield_dialog_username.setEditable(true);
		this.textfield_dialog_username.setBackground(Color.white);
		this.addToGridBag(panel, this.textfield_dialog_username, row, 0, GridBagConstraints.WEST);
		row++;

		label = new Label("Password:");
		this.addToGridBag(panel, label, row, 1, GridBagConstraints.WEST);
		this.textfield_dialog_password =
			new TextField(password != null ? password : "", PASSWORD_TEXTFIELD_SIZE);
		this.textfield_dialog_password.setEditable(true);
		// Masks the password on screen; getText() still returns the real characters.
		this.textfield_dialog_password.setEchoChar('*');
		this.textfield_dialog_password.setBackground(Color.white);
		this.addToGridBag(panel, this.textfield_dialog_password, row, 0, GridBagConstraints.WEST);
		row++;

		// Empty label as spacing below the last field.
		this.addToGridBag(panel, new Label(), row, 0, GridBagConstraints.WEST);
		row++;

		return panel;
	}

	/**
	 * All action events from this frame should be handled here.
	 */
	public void actionPerformed(ActionEvent evt) {
		Object source = evt.getSource();

		if (source == this.list_domains) {
			int[] selected_indexes = this.list_domains.getSelectedIndexes();
			// An action from the list leads to an edit only when exactly one item is selected,
			// matching the Edit button's rule.
			if (selected_indexes.length == 1) {
				this.editSelectedDomain();
				this.updateDomainListButtonState();
			}
		}
		else if (source == this.button_add_domain) {
			this.addDomain();
			// Button state is refreshed after every change because the selection may have changed
			// or been cleared.
			this.updateDomainListButtonState();
		}
		else if (source == this.button_remove_domain) {
			this.removeSelectedDomains();
			this.updateDomainListButtonState();
		}
		else if (source == this.button_edit_domain) {
			this.editSelectedDomain();
			this.updateDomainListButtonState();
		}
		else {
			super.actionPerformed(evt);
		}
	}

	/**
	 * All item events from this frame should be handled here.
	 */
	public void itemStateChanged(ItemEvent evt) {
		Object source = evt.getSource();

		// Is it the domainlist?
		if (source == this.list_domains) {
			this.updateDomainListButtonState();
		}
		else {
			super.itemStateChanged(evt);
		}
	}

	/**
	 * Updates the state of the domain list buttons.
	 */
	protected void updateDomainListButtonState() {
		// No selection disables both buttons; one selected item enables both; several enable only
		// Remove, since editing handles a single domain.
		int[] selected_indexes = this.list_domains.getSelectedIndexes();
		if (selected_indexes.length == 0) {
			this.button_remove_domain.setEnabled(false);
			this.button_edit_domain.setEnabled(false);
		}
		else if (selected_indexes.length == 1) {
			this.button_remove_domain.setEnabled(true);
			this.button_edit_domain.setEnabled(true);
		}
		else {
			this.button_remove_domain.setEnabled(true);
			this.button_edit_domain.setEnabled(false);
		}
	}

} /*EOC*/

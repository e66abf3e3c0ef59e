package jfr.pagesucker;

import java.awt.Checkbox;
import java.awt.GridBagConstraints;
import java.awt.event.ItemEvent;

import jfr.awt.MessageDialog;

import unnamed.Main;

/*================================================*/
/**
 * The frame for the JavaScript settings.
 */
public class ScriptFrame extends SuckerFrame {
	Checkbox checkbox_analyze_scripts;

	/**
	 * Constructor.
	 */
	public ScriptFrame(SuckerFrameOwner in_owner) {
		super(in_owner, "Settings: JavaScript");
	}

	/**
	 * Sets up the frame's contents.
	 */
	protected void setUpFrameContents() {
		this.checkbox_analyze_scripts = new Checkbox("Look for links in JavaScript");
		this.checkbox_analyze_scripts.addItemListener(this);
		this.addToGridBag(this.checkbox_analyze_scripts, 0, 0, GridBagConstraints.WEST);

		this.updateFromEditingSettings();
	}

	/**
	 * Copies the value into the editing settings.
	 */
	public boolean saveContentsValues() {
		Main.sucker.editing_settings.analyze_scripts = this.checkbox_analyze_scripts.getState();
		return true;
	}

	/**
	 * Shows the value of the editing settings.
	 */
	public void updateFromEditingSettings() {
		this.checkbox_analyze_scripts.setState(Main.sucker.editing_settings.analyze_scripts);
	}

	/**
	 * Turning the checkbox on is refused in unregistered copies.
	 */
	public void itemStateChanged(ItemEvent evt) {
		if (evt.getSource() == this.checkbox_analyze_scripts && this.checkbox_analyze_scripts.getState() && !Registration.isRegistered()) {
			new MessageDialog(this, Constants.MESSAGE_REGISTERED_VERSIONS_ONLY, MessageDialog.NOTE).handle();
			this.checkbox_analyze_scripts.setState(false);
		}
		else {
			super.itemStateChanged(evt);
		}
	}

} /*EOC*/

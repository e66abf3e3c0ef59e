/*
 * Shows the two general options, whether window positions are remembered and the log file name,
 * and copies them between its controls and the shared editing settings held by Main.sucker.
 * setUpFrameContents builds the controls and then fills them from the editing settings;
 * saveContentsValues writes them back and never refuses a value.
 */
package jfr.pagesucker;

import java.awt.Checkbox;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.Label;
import java.awt.TextField;

import unnamed.Main;

/*================================================*/
/**
 * The frame for the general options.
 */
public class OptionsFrame extends SuckerFrame {
	/**
	 * Package-visible, since OptionsFrameOwner reads its state directly while this frame is open.
	 */
	Checkbox checkbox_remember_window_positions;
	TextField textfield_log_file;

	/**
	 * Constructor.
	 */
	public OptionsFrame(SuckerFrameOwner in_owner) {
		super(in_owner, "Settings: Options");
	}

	/**
	 * Sets up the frame's contents.
	 */
	protected void setUpFrameContents() {
		this.checkbox_remember_window_positions = new Checkbox("Remember window positions");
		this.addToGridBag(this.checkbox_remember_window_positions, 0, 0, GridBagConstraints.WEST);

		this.addToGridBag(new Label("Log file (empty for none):"), 1, 1, GridBagConstraints.WEST);
		this.textfield_log_file = new TextField(Constants.LOGFILE_TEXTFIELD_SIZE);
		this.textfield_log_file.setBackground(Color.white);
		this.addToGridBag(this.textfield_log_file, 1, 0, GridBagConstraints.WEST);

		this.updateFromEditingSettings();
	}

	/**
	 * Copies the values into the editing settings.
	 */
	public boolean saveContentsValues() {
		Main.sucker.editing_settings.remember_window_positions = this.checkbox_remember_window_positions.getState();
		// Surrounding blanks are dropped, so a field of only spaces stores an empty name, the
		// value the label offers for no log file.
		Main.sucker.editing_settings.log_file = this.textfield_log_file.getText().trim();
		return true;
	}

	/**
	 * Shows the values of the editing settings.
	 */
	public void updateFromEditingSettings() {
		this.checkbox_remember_window_positions.setState(Main.sucker.editing_settings.remember_window_positions);
		this.textfield_log_file.setText(Main.sucker.editing_settings.log_file);
	}

} /*EOC*/

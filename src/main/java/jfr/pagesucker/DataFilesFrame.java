/*
 * Edits the data-file settings: the file types to save and what to do when a file already exists.
 * setUpFrameContents builds the controls and then loads them from the editing settings.
 * saveContentsValues writes them back, turning the chosen menu index into an EXISTING_FILE_* code
 * by adding EXISTING_FILE_OVERWRITE. updateFromEditingSettings turns the code back into an index
 * by subtracting it.
 */
package jfr.pagesucker;

import java.awt.Choice;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.Label;
import java.awt.TextField;

import unnamed.Main;

/*================================================*/
/**
 * The frame for the data file settings.
 */
public class DataFilesFrame extends SuckerFrame {
	TextField textfield_save_types;
	Choice choice_existing_file;

	/**
	 * Constructor.
	 */
	public DataFilesFrame(SuckerFrameOwner in_owner) {
		super(in_owner, "Settings: Data Files");
	}

	/**
	 * Sets up the frame's contents.
	 */
	protected void setUpFrameContents() {
		int row = 0;

		this.addToGridBag(new Label("Save files of the types:"), row, 1, GridBagConstraints.WEST);
		// ControlFrame.getKind finds an extension here as a space-separated word with case
		// ignored, so "jpg gif" makes "a.JPG" a data file.
		this.textfield_save_types = new TextField(Constants.SAVE_TYPES_TEXTFIELD_SIZE);
		this.textfield_save_types.setBackground(Color.white);
		this.addToGridBag(this.textfield_save_types, row, 0, GridBagConstraints.WEST);
		row++;

		// The items follow the order of the EXISTING_FILE_* codes.
		this.addToGridBag(new Label("Existing files:"), row, 1, GridBagConstraints.WEST);
		this.choice_existing_file = new Choice();
		this.choice_existing_file.add("Overwrite");
		this.choice_existing_file.add("Reuse");
		this.choice_existing_file.add("Ignore");
		this.choice_existing_file.add("Add Prefix");
		this.choice_existing_file.add("Add Suffix");
		this.addToGridBag(this.choice_existing_file, row, 0, GridBagConstraints.WEST);
		row++;

		this.updateFromEditingSettings();
	}

	/**
	 * Copies the values into the editing settings.
	 */
	public boolean saveContentsValues() {
		Main.sucker.editing_settings.save_types = this.textfield_save_types.getText().trim();
		// E.g. "Ignore" is index 2 and is stored as EXISTING_FILE_OVERWRITE + 2, so the codes must
		// be consecutive in menu order.
		Main.sucker.editing_settings.data_existing_file = Constants.EXISTING_FILE_OVERWRITE + this.choice_existing_file.getSelectedIndex();
		return true;
	}

	/**
	 * Shows the values of the editing settings.
	 */
	public void updateFromEditingSettings() {
		this.textfield_save_types.setText(Main.sucker.editing_settings.save_types);
		// Reverses the mapping of saveContentsValues, so both rely on the same menu order.
		this.choice_existing_file.select(Main.sucker.editing_settings.data_existing_file - Constants.EXISTING_FILE_OVERWRITE);
	}

} /*EOC*/

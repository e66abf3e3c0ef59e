/*
 * Edits the HTML-file settings: the extensions read as HTML, the default name, how URLs without an
 * extension are treated, and what to do with existing HTML files. ControlFrame.getKind uses
 * html_types and untyped_objects to choose a URL's kind. ControlFrame.download uses default_name
 * and html_existing_file for HTML and directory URLs. Each menu index becomes a code by adding the
 * first code of its group, and updateFromEditingSettings subtracts it again.
 */
package jfr.pagesucker;

import java.awt.Choice;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.Label;
import java.awt.TextField;

import jfr.awt.MessageDialog;

import unnamed.Main;

/*================================================*/
/**
 * The frame for the HTML file settings.
 */
public class HTMLFilesFrame extends SuckerFrame {
	TextField textfield_html_types;
	TextField textfield_default_name;
	Choice choice_untyped_objects;
	Choice choice_existing_file;

	/**
	 * Constructor.
	 */
	public HTMLFilesFrame(SuckerFrameOwner in_owner) {
		super(in_owner, "Settings: HTML Files");
	}

	/**
	 * Sets up the frame's contents.
	 */
	protected void setUpFrameContents() {
		int row = 0;

		this.addToGridBag(new Label("HTML file types:"), row, 1, GridBagConstraints.WEST);
		this.textfield_html_types = new TextField(Constants.HTML_TYPES_TEXTFIELD_SIZE);
		this.textfield_html_types.setBackground(Color.white);
		this.addToGridBag(this.textfield_html_types, row, 0, GridBagConstraints.WEST);
		row++;

		this.addToGridBag(new Label("Default name:"), row, 1, GridBagConstraints.WEST);
		this.textfield_default_name = new TextField(Constants.DEFAULT_NAME_TEXTFIELD_SIZE);
		this.textfield_default_name.setBackground(Color.white);
		this.addToGridBag(this.textfield_default_name, row, 0, GridBagConstraints.WEST);
		row++;

		// The items follow the order of the UNTYPED_OBJECT_* codes.
		this.addToGridBag(new Label("Objects without a type are:"), row, 1, GridBagConstraints.WEST);
		// The items must keep the order of the UNTYPED_OBJECT_* codes; e.g. "HTML File" is index
		// 2, stored as UNTYPED_OBJECT_DIRECTORY + 2.
		this.choice_untyped_objects = new Choice();
		this.choice_untyped_objects.add("Directory");
		this.choice_untyped_objects.add("Non-HTML File");
		this.choice_untyped_objects.add("HTML File");
		this.addToGridBag(this.choice_untyped_objects, row, 0, GridBagConstraints.WEST);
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
	 * Copies the values into the editing settings; refuses an empty default name.
	 */
	public boolean saveContentsValues() {
		Settings settings = Main.sucker.editing_settings;

		if (this.textfield_default_name.getText().trim().length() == 0) {
			new MessageDialog(this, "Please enter a default name for the HTML files of directories.", MessageDialog.CAUTION).handle();
			return false;
		}

		// getKind tests these types before the ram, m3u and save types, so an extension listed
		// both here and under data files is read as HTML.
		settings.html_types = this.textfield_html_types.getText().trim();
		settings.default_name = this.textfield_default_name.getText().trim();
		// getKind compares only with UNTYPED_OBJECT_DIRECTORY and UNTYPED_OBJECT_HTML and treats
		// any other code as data, which is what the middle item "Non-HTML File" gets.
		settings.untyped_objects = Constants.UNTYPED_OBJECT_DIRECTORY + this.choice_untyped_objects.getSelectedIndex();
		// This mode is kept apart from the data-file mode. With Reuse, an existing page is read
		// from disk and its links are still followed.
		settings.html_existing_file = Constants.EXISTING_FILE_OVERWRITE + this.choice_existing_file.getSelectedIndex();
		return true;
	}

	/**
	 * Shows the values of the editing settings.
	 */
	public void updateFromEditingSettings() {
		Settings settings = Main.sucker.editing_settings;

		this.textfield_html_types.setText(settings.html_types);
		this.textfield_default_name.setText(settings.default_name);
		// These subtractions reverse the additions of saveContentsValues, so both need the same
		// item order.
		this.choice_untyped_objects.select(settings.untyped_objects - Constants.UNTYPED_OBJECT_DIRECTORY);
		this.choice_existing_file.select(settings.html_existing_file - Constants.EXISTING_FILE_OVERWRITE);
	}

} /*EOC*/

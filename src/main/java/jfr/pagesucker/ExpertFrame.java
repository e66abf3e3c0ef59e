/*
 * Edits the expert settings: a regular-expression URL filter and the number of simultaneous
 * download threads. saveContentsValues checks both values before writing either one. A bad value
 * shows a dialog and returns false, leaving the editing settings as they were.
 * updateFromEditingSettings fills the fields back in from those settings.
 */
package jfr.pagesucker;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.Label;
import java.awt.TextField;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import jfr.awt.MessageDialog;

import unnamed.Main;

/*================================================*/
/**
 * The frame for the expert settings.
 */
public class ExpertFrame extends SuckerFrame {
	TextField textfield_regexp_filter;
	TextField textfield_threads;

	/**
	 * Constructor.
	 */
	public ExpertFrame(SuckerFrameOwner in_owner) {
		super(in_owner, "Settings: Expert");
	}

	/**
	 * Sets up the frame's contents.
	 */
	protected void setUpFrameContents() {
		this.addToGridBag(new Label("Fetch only URLs matching (regular expression):"), 0, 1, GridBagConstraints.WEST);
		this.textfield_regexp_filter = new TextField(Constants.REGEXP_FILTER_TEXTFIELD_SIZE);
		this.textfield_regexp_filter.setBackground(Color.white);
		this.addToGridBag(this.textfield_regexp_filter, 0, 0, GridBagConstraints.WEST);

		this.addToGridBag(new Label("Simultaneous downloads:"), 1, 1, GridBagConstraints.WEST);
		this.textfield_threads = new TextField(3);
		this.textfield_threads.setBackground(Color.white);
		this.addToGridBag(this.textfield_threads, 1, 0, GridBagConstraints.WEST);

		this.updateFromEditingSettings();
	}

	/**
	 * Copies the values into the editing settings; refuses a filter that is no regular expression
	 * and a number of downloads out of range.
	 */
	public boolean saveContentsValues() {
		// The filter isn't trimmed, so leading or trailing spaces stay part of the expression. An
		// empty filter compiles, and ControlFrame then applies no filter.
		String filter = this.textfield_regexp_filter.getText();

		try {
			// Compiled only to test the syntax; ControlFrame.follow matches the filter with
			// find(), so it can hit anywhere in the URL unless it is anchored.
			Pattern.compile(filter);
		}
		catch (PatternSyntaxException e) {
			new MessageDialog(this, "The URL filter is not a valid regular expression:\n" + e.getDescription(), MessageDialog.CAUTION).handle();
			return false;
		}

		// 0 lies outside 1 to THREAD_STATUS_LIST_SIZE, so when loadIntValue yields this fallback
		// the check below refuses the entry.
		int threads = Settings.loadIntValue(this.textfield_threads.getText().trim(), 0);
		// The upper bound is the number of rows the thread list shows, and ControlFrame gives each
		// thread one row.
		if (threads < 1 || threads > Constants.THREAD_STATUS_LIST_SIZE) {
			new MessageDialog(this, "The number of simultaneous downloads must be a number from 1 to " + Constants.THREAD_STATUS_LIST_SIZE + ".", MessageDialog.CAUTION).handle();
			return false;
		}

		// Written only after both checks pass, so a refused save changes neither setting.
		Main.sucker.editing_settings.regexp_filter = filter;
		Main.sucker.editing_settings.threads = threads;
		return true;
	}

	/**
	 * Shows the values of the editing settings.
	 */
	public void updateFromEditingSettings() {
		this.textfield_regexp_filter.setText(Main.sucker.editing_settings.regexp_filter);
		this.textfield_threads.setText(String.valueOf(Main.sucker.editing_settings.threads));
	}

} /*EOC*/

/*
 * Offers three exclusive choices for RealAudio files and copies the chosen one between the radio
 * buttons and the ram_files value of the editing settings.
 */
package jfr.pagesucker;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.GridBagConstraints;
import java.awt.Label;

import unnamed.Main;

/*================================================*/
/**
 * The frame for the RealAudio (.ram) file settings.
 */
public class RAMFilesFrame extends SuckerFrame {
	Checkbox checkbox_dont_save;
	Checkbox checkbox_save;
	Checkbox checkbox_shortcircuit;

	/**
	 * Constructor.
	 */
	public RAMFilesFrame(SuckerFrameOwner in_owner) {
		super(in_owner, "Settings: RealAudio Files");
	}

	/**
	 * Sets up the frame's contents.
	 */
	protected void setUpFrameContents() {
		// Putting the three checkboxes in one CheckboxGroup makes them radio buttons, so at most
		// one is on at a time.
		CheckboxGroup group = new CheckboxGroup();

		this.addToGridBag(new Label("RealAudio (.ram) files:"), 0, 0, GridBagConstraints.WEST);
		this.checkbox_dont_save = new Checkbox("Don't save them", group, false);
		this.addToGridBag(this.checkbox_dont_save, 1, 0, GridBagConstraints.WEST);
		this.checkbox_save = new Checkbox("Save them", group, false);
		this.addToGridBag(this.checkbox_save, 2, 0, GridBagConstraints.WEST);
		this.checkbox_shortcircuit = new Checkbox("Short-circuit them (save the audio files they point to)", group, false);
		this.addToGridBag(this.checkbox_shortcircuit, 3, 0, GridBagConstraints.WEST);

		this.updateFromEditingSettings();
	}

	/**
	 * Copies the choice into the editing settings.
	 */
	public boolean saveContentsValues() {
		// Don't-save and short-circuit are tested first and anything else counts as save, so if no
		// button is on, which happens when ram_files holds none of the three constants, saving
		// stores RAM_SAVE.
		if (this.checkbox_dont_save.getState())
			Main.sucker.editing_settings.ram_files = Constants.RAM_DONT_SAVE;
		else if (this.checkbox_shortcircuit.getState())
			Main.sucker.editing_settings.ram_files = Constants.RAM_SHORTCIRCUIT;
		else
			Main.sucker.editing_settings.ram_files = Constants.RAM_SAVE;
		return true;
	}

	/**
	 * Shows the choice of the editing settings.
	 */
	public void updateFromEditingSettings() {
		this.checkbox_dont_save.setState(Main.sucker.editing_settings.ram_files == Constants.RAM_DONT_SAVE);
		this.checkbox_save.setState(Main.sucker.editing_settings.ram_files == Constants.RAM_SAVE);
		this.checkbox_shortcircuit.setState(Main.sucker.editing_settings.ram_files == Constants.RAM_SHORTCIRCUIT);
	}

} /*EOC*/

/*
 * Keeps whether this copy is registered in one static field, registered_name, which is null until
 * a name with a matching code is read from the registration file or entered in the dialog.
 * loadFromDisk runs at start; showRegistrationDialog either reports the registered name or asks
 * for name and code, checks them with isValidCode, writes them to the file and only then marks the
 * copy registered.
 */
package jfr.pagesucker;

import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import jfr.awt.MessageDialog;

import unnamed.Main;

/**
 * The registration of this copy: a user name and a registration code that checks against it,
 * kept in the registration file in the user's home folder.
 */
public class Registration
{
	private static String registered_name = null;
	//---------------------------------------------------------------------------------------------------------

	public static boolean isRegistered()
	{
		return registered_name != null;
	}
	//---------------------------------------------------------------------------------------------------------

	/**
	 * Reads the registration file. A missing file, or one whose code does not check, leaves this
	 * copy unregistered.
	 */
	static void loadFromDisk()
	{
		// Cleared first, so a read that fails or a code that does not check leaves the copy
		// unregistered even if it was registered before.
		registered_name = null;

		try
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(getRegistrationFile()), StandardCharsets.UTF_8));
			// The file holds the name on its first line and the code on its second, the layout
			// showRegistrationDialog writes; a file with fewer than two lines gives null and is
			// rejected.
			String name = reader.readLine();
			String code = reader.readLine();

			reader.close();

			if (name != null && code != null && isValidCode(name, code))
				registered_name = name;
		}
		catch (IOException e)
		{
		}
	}
	//---------------------------------------------------------------------------------------------------------

	public static void showRegistrationDialog()
	{
		if (isRegistered())
		{
			new MessageDialog(Main.sucker.frame_control, "This copy of PageSucker is registered to " + registered_name + ".", MessageDialog.NOTE).handle();
			return;
		}

		TextField textfield_name = new TextField(30);
		TextField textfield_code = new TextField(30);
		Panel panel = new Panel();

		panel.setLayout(new GridLayout(2, 2, 5, 5));
		panel.add(new Label("Name:"));
		panel.add(textfield_name);
		panel.add(new Label("Registration Code:"));
		panel.add(textfield_code);

		String button_pressed = new MessageDialog(Main.sucker.frame_control, MessageDialog.GENERIC, MessageDialog.array_ok_cancel_buttons, panel).handle();

		// A null answer, as well as the Cancel button, ends the dialog without a change.
		if (button_pressed == null || button_pressed.equals("Cancel"))
			return;

		String name = textfield_name.getText().trim();
		String code = textfield_code.getText().trim();

		if (name.length() == 0 || !isValidCode(name, code))
		{
			new MessageDialog(Main.sucker.frame_control, "Sorry, this is not a valid registration. Please enter your name and your registration code exactly as you received them.", MessageDialog.CAUTION).handle();
			return;
		}

		try
		{
			Writer writer = new OutputStreamWriter(new FileOutputStream(getRegistrationFile()), StandardCharsets.UTF_8);

			writer.write(name + '\n' + code + '\n');
			writer.close();
		}
		catch (IOException e)
		{
			new MessageDialog(Main.sucker.frame_control, "Couldn't write the registration file.\n" + e.toString(), MessageDialog.CAUTION).handle();
			return;
		}

		// Set only after the file is written, so a failed write leaves the copy unregistered for
		// this run too.
		registered_name = name;
		new MessageDialog(Main.sucker.frame_control, "Thank you for registering PageSucker, " + name + "!", MessageDialog.NOTE).handle();
	}
	//---------------------------------------------------------------------------------------------------------

	private static boolean isValidCode(String name, String code)
	{
		// Folds the name into a number: starting from REG_MODIFIER, each character multiplies the
		// running value by REG_MODIFIER, adds the character code and takes the remainder by
		// 999983. For the one-letter name "A" (code 65) the expected code is the decimal string of
		// (REG_MODIFIER * REG_MODIFIER + 65) % 999983, compared after trimming.
		long check = Constants.REG_MODIFIER;

		for (int i = 0; i < name.length(); i++)
			check = (check * Constants.REG_MODIFIER + name.charAt(i)) % 999983;

		return code.trim().equals(String.valueOf(check));
	}
	//---------------------------------------------------------------------------------------------------------

	private static File getRegistrationFile()
	{
		return new File(System.getProperty("user.home", ""), Constants.DEFAULT_REGISTRATION_FSPEC);
	}
	//---------------------------------------------------------------------------------------------------------
}
//=================================================================================================================

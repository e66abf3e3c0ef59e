/*
 * Holds one set of download settings, resets them to defaults, and writes and reads them as a text
 * file: a header line with the format version, then one name=value line per field, with one
 * Authentication line per stored domain. Loading reads and checks the whole file before applying
 * any value, keeps current values for names that are absent, and replaces the authentication list
 * with the file's entries. The static saveValue and load helpers turn single values into and out
 * of that line form; authentications are strings made by buildAuthenticationString and taken apart
 * by the getAuthentication methods.
 */
package jfr.pagesucker;

import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Point;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Vector;

import jfr.awt.MessageDialog;

import unnamed.Main;

/**
 * The values that say what is downloaded and how, with the settings files that hold them, and the
 * helpers that write and read one name=value line of such a file or of the preferences file.
 */
public class Settings
{
	/**
	 * Written after HEADER_STRING; a file whose header gives a larger number is refused as written
	 * by a newer version.
	 */
	private static final int SETTINGS_FILE_VERSION = 1;
	private static final String HEADER_STRING = "PageSucker Settings File Version ";
	//---------------------------------------------------------------------------------------------------------

	public String base_url;
	public String destination_folder;
	public String html_types;
	public String default_name;
	public int untyped_objects;
	public int html_existing_file;
	public String save_types;
	public int data_existing_file;
	/**
	 * Hold one of the RAM_ or M3U_ constants; stored as bytes but written and read as decimal
	 * numbers.
	 */
	public byte ram_files;
	public byte m3u_files;
	public boolean analyze_scripts;
	public boolean remember_window_positions;
	public String log_file;
	public String regexp_filter;
	public int threads;
	public String proxy_host;
	public int proxy_port;
	/**
	 * One string per domain, as built by buildAuthenticationString.
	 */
	public String[] authentications;
	//---------------------------------------------------------------------------------------------------------

	public Settings()
	{
		setDefaultValues();
	}
	//---------------------------------------------------------------------------------------------------------

	public void setDefaultValues()
	{
		base_url = "";
		// The destination starts as the user's home folder, or an empty string if user.home is
		// unset.
		destination_folder = System.getProperty("user.home", "");
		html_types = "html htm shtml";
		default_name = "index.html";
		untyped_objects = Constants.UNTYPED_OBJECT_DIRECTORY;
		html_existing_file = Constants.EXISTING_FILE_OVERWRITE;
		save_types = "gif jpg jpeg png";
		data_existing_file = Constants.EXISTING_FILE_OVERWRITE;
		ram_files = Constants.RAM_SAVE;
		m3u_files = Constants.M3U_SAVE;
		analyze_scripts = false;
		remember_window_positions = true;
		log_file = "";
		regexp_filter = "";
		threads = 4;
		proxy_host = "";
		proxy_port = 8080;
		authentications = new String[0];
	}
	//---------------------------------------------------------------------------------------------------------

	public void addAuthentication(String domain, String username, String password)
	{
		// getAuthenticationUsername splits the joined credentials at the first colon, so a colon
		// inside the username moves its rest into the password when read back.
		appendAuthentication(buildAuthenticationString(domain, username + ':' + password));
	}
	//---------------------------------------------------------------------------------------------------------

	private void appendAuthentication(String authentication)
	{
		// Grows the array by one, keeping the order; the same domain may appear more than once.
		String[] new_authentications = new String[authentications.length + 1];

		System.arraycopy(authentications, 0, new_authentications, 0, authentications.length);
		new_authentications[authentications.length] = authentication;
		authentications = new_authentications;
	}
	//---------------------------------------------------------------------------------------------------------

	public void removeAuthentications(int[] indexes)
	{
		// Keeps every entry whose index is not listed, in its order; indexes out of range or
		// listed twice change nothing more: for [a, b, c] and indexes {2, 0, 0} the result is [b].
		Vector<String> kept = new Vector<String>();

		for (int i = 0; i < authentications.length; i++)
		{
			boolean removed = false;

			for (int j = 0; j < indexes.length; j++)
				if (indexes[j] == i)
					removed = true;

			if (!removed)
				kept.addElement(authentications[i]);
		}

		authentications = new String[kept.size()];
		kept.copyInto(authentications);
	}
	//---------------------------------------------------------------------------------------------------------

	/**
	 * Builds "domain credentials" with the "username:password" credentials Base64-encoded, the form
	 * that HTTP Basic authentication sends.
	 */
	public static String buildAuthenticationString(String domain, String credentials)
	{
		// For domain "host" and credentials "bob:pw" the result is "host Ym9iOnB3".
		return domain + ' ' + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8));
	}
	//---------------------------------------------------------------------------------------------------------

	public static String getAuthenticationHost(String authentication)
	{
		// A domain may hold inner spaces; the encoded credentials never do.
		return authentication.substring(0, authentication.lastIndexOf(' '));
	}
	//---------------------------------------------------------------------------------------------------------

	public static String getAuthenticationUsername(String authentication)
	{
		String credentials = getAuthenticationCredentials(authentication);

		// The username is everything before the first colon of the decoded credentials and the
		// password everything after it, so "bob:p:w" gives "bob" and "p:w".
		return credentials.substring(0, credentials.indexOf(':'));
	}
	//---------------------------------------------------------------------------------------------------------

	public static String getAuthenticationPassword(String authentication)
	{
		String credentials = getAuthenticationCredentials(authentication);

		return credentials.substring(credentials.indexOf(':') + 1);
	}
	//---------------------------------------------------------------------------------------------------------

	private static String getAuthenticationCredentials(String authentication)
	{
		// Takes the text after the last space, where buildAuthenticationString puts the encoded
		// part, and decodes it as UTF-8 bytes.
		String encoded = authentication.substring(authentication.lastIndexOf(' ') + 1);

		return new String(Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8);
	}
	//---------------------------------------------------------------------------------------------------------

	public static void saveValue(DataOutputStream out_stream, String name, String value) throws IOException
	{
		// A null value writes no line, so the reader keeps what it had.
		if (value != null)
			out_stream.write((name + '=' + value + '\n').getBytes(StandardCharsets.UTF_8));
	}
	//---------------------------------------------------------------------------------------------------------

	public static void saveValue(DataOutputStream out_stream, String name, int value) throws IOException
	{
		// Numbers are written in decimal, so threads 4 becomes the line "Threads=4"; byte fields
		// such as ram_files reach this overload by widening.
		saveValue(out_stream, name, String.valueOf(value));
	}
	//---------------------------------------------------------------------------------------------------------

	public static void saveValue(DataOutputStream out_stream, String name, boolean value) throws IOException
	{
		saveValue(out_stream, name, String.valueOf(value));
	}
	//---------------------------------------------------------------------------------------------------------

	public static void saveValue(DataOutputStream out_stream, String name, Point value) throws IOException
	{
		// A null point writes no line; a point at 10,20 is written as "10,20".
		if (value != null)
			saveValue(out_stream, name, value.x + "," + value.y);
	}
	//---------------------------------------------------------------------------------------------------------

	public static void saveValue(DataOutputStream out_stream, String name, Dimension value) throws IOException
	{
		if (value != null)
			saveValue(out_stream, name, value.width + "," + value.height);
	}
	//---------------------------------------------------------------------------------------------------------

	/**
	 * Reads "x,y"; anything else gives null.
	 */
	public static Point loadPointValue(String value)
	{
		int[] pair = loadPairValue(value);

		return (pair == null) ? null : new Point(pair[0], pair[1]);
	}
	//---------------------------------------------------------------------------------------------------------

	/**
	 * Reads "width,height"; anything else gives null.
	 */
	public static Dimension loadDimensionValue(String value)
	{
		int[] pair = loadPairValue(value);

		return (pair == null) ? null : new Dimension(pair[0], pair[1]);
	}
	//---------------------------------------------------------------------------------------------------------

	private static int[] loadPairValue(String value)
	{
		// With no comma indexOf gives -1 and substring throws, and a third part such as "3,4,5" or
		// a space fails parseInt; each such RuntimeException inside the try gives null.
		int comma = value.indexOf(',');

		try
		{
			return new int[] {Integer.parseInt(value.substring(0, comma)), Integer.parseInt(value.substring(comma + 1))};
		}
		catch (RuntimeException e)
		{
			return null;
		}
	}
	//---------------------------------------------------------------------------------------------------------

	public static boolean loadBooleanValue(String value)
	{
		// Only the exact text "true" is true; "TRUE" or "yes" gives false.
		return value.equals("true");
	}
	//---------------------------------------------------------------------------------------------------------

	/**
	 * Reads a decimal number; anything else gives default_value.
	 */
	public static int loadIntValue(String value, int default_value)
	{
		try
		{
			// Integer.parseInt rejects blanks, a null text and numbers beyond the int range, so "
			// 8080" or "99999999999" gives default_value.
			return Integer.parseInt(value);
		}
		catch (NumberFormatException e)
		{
			return default_value;
		}
	}
	//---------------------------------------------------------------------------------------------------------

	/**
	 * Saves these settings to the default settings file, or to a file the user chooses. True when
	 * the file is written.
	 */
	public boolean saveToFile(boolean as_default)
	{
		File file = as_default ? getDefaultFile() : chooseFile(FileDialog.SAVE);

		// A cancelled file dialog gives null and so false, with no message.
		return file != null && saveToFile(file);
	}
	//---------------------------------------------------------------------------------------------------------

	boolean saveToFile(File file)
	{
		DataOutputStream out_stream = null;

		try
		{
			out_stream = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
			// The header is plain ASCII, so writeBytes, which writes the low byte of each
			// character, gives the same bytes as the UTF-8 the values use.
			out_stream.writeBytes(HEADER_STRING + SETTINGS_FILE_VERSION + '\n');
			saveValue(out_stream, "BaseURL", base_url);
			saveValue(out_stream, "DestinationFolder", destination_folder);
			saveValue(out_stream, "HTMLTypes", html_types);
			saveValue(out_stream, "DefaultName", default_name);
			saveValue(out_stream, "UntypedObjects", untyped_objects);
			saveValue(out_stream, "HTMLExistingFile", html_existing_file);
			saveValue(out_stream, "SaveTypes", save_types);
			saveValue(out_stream, "DataExistingFile", data_existing_file);
			saveValue(out_stream, "RAMFiles", ram_files);
			saveValue(out_stream, "M3UFiles", m3u_files);
			saveValue(out_stream, "AnalyzeScripts", analyze_scripts);
			saveValue(out_stream, "RememberWindowPositions", remember_window_positions);
			saveValue(out_stream, "LogFile", log_file);
			saveValue(out_stream, "RegexpFilter", regexp_filter);
			saveValue(out_stream, "Threads", threads);
			saveValue(out_stream, "ProxyHost", proxy_host);
			saveValue(out_stream, "ProxyPort", proxy_port);

			// Each stored authentication gets its own line under the same name; loading appends
			// them back in order.
			for (int i = 0; i < authentications.length; i++)
				saveValue(out_stream, "Authentication", authentications[i]);

			// Closing flushes the buffered stream, so true is returned only after all bytes reach
			// the file, and a failure while flushing is reported as well.
			out_stream.close();
			return true;
		}
		catch (IOException e)
		{
			new MessageDialog(Main.sucker.frame_control, "Couldn't write the settings file.\n" + e.toString(), MessageDialog.CAUTION).handle();
			return false;
		}
	}
	//---------------------------------------------------------------------------------------------------------

	/**
	 * Loads these settings from the default settings file, silently, or from a file the user
	 * chooses.
	 */
	public void loadFromFile(boolean as_default)
	{
		File file = as_default ? getDefaultFile() : chooseFile(FileDialog.LOAD);

		if (file != null)
			loadFromFile(file, as_default);
	}
	//---------------------------------------------------------------------------------------------------------

	void loadFromFile(File file, boolean silent)
	{
		Vector<String> names = new Vector<String>(), values = new Vector<String>();
		String error = null;
		// Stays null until the file opens, which the finally block checks before closing.
		BufferedReader reader = null;

		// The whole file is read before any value is taken, so a bad file changes nothing.
		try
		{
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
			String line = reader.readLine();

			// The header must start with HEADER_STRING and have at least one more character, the
			// version number.
			if (line == null || line.length() <= HEADER_STRING.length() || !line.startsWith(HEADER_STRING))
				throw new InvalidPrefsFileError();

			try
			{
				// A header ending in "Version 2" is newer than version 1 and refused, while 1 or a
				// lower number is accepted; text that is not a number makes the file invalid.
				if (Integer.parseInt(line.substring(HEADER_STRING.length())) > SETTINGS_FILE_VERSION)
					throw new PrefsFileVersionError();
			}
			catch (NumberFormatException e)
			{
				throw new InvalidPrefsFileError();
			}

			while ((line = reader.readLine()) != null)
			{
				// The name is what the alphabet's span returns for the line, and the line after
				// trimLeft must begin with "="; an empty name or a missing "=" makes the whole
				// file invalid.
				String name = Constants.alphabet_not_control_or_equals.span(line);

				line = Constants.alphabet_not_control_or_equals.trimLeft(line);

				if (name.length() == 0 || !line.startsWith("="))
					throw new InvalidPrefsFileError();

				names.addElement(name);
				// The value is everything after that "=", so it may contain further "=" characters
				// and is kept without trimming.
				values.addElement(line.substring(1));
			}
		}
		catch (InvalidPrefsFileError e)
		{
			error = "This is not a PageSucker settings file.";
		}
		catch (PrefsFileVersionError e)
		{
			error = "This settings file was written by a newer version of PageSucker.";
		}
		catch (FileNotFoundException e)
		{
			// FileNotFoundException is a subclass of IOException, so its catch must come before
			// the general one to give its own message.
			error = "Couldn't find the settings file.";
		}
		catch (IOException e)
		{
			error = "Couldn't read the settings file.\n" + e.toString();
		}
		finally
		{
			try
			{
				if (reader != null)
					reader.close();
			}
			catch (IOException e)
			{
			}
		}

		if (error != null)
		{
			// In silent mode, used for the default file at start, a missing or bad file leaves
			// every value as it was without a dialog.
			if (!silent)
				new MessageDialog(Main.sucker.frame_control, error, MessageDialog.CAUTION).handle();

			return;
		}

		// Only the authentication list is cleared before applying; every other field keeps its
		// value unless the file names it, and a name given twice ends with its last value.
		authentications = new String[0];

		for (int i = 0; i < names.size(); i++)
			loadValue(names.elementAt(i), values.elementAt(i));
	}
	//---------------------------------------------------------------------------------------------------------

	private void loadValue(String name, String value)
	{
		// Unknown names are skipped.
		if (name.equals("BaseURL"))
			base_url = value;
		else if (name.equals("DestinationFolder"))
			destination_folder = value;
		else if (name.equals("HTMLTypes"))
			html_types = value;
		else if (name.equals("DefaultName"))
			default_name = value;
		else if (name.equals("UntypedObjects"))
			untyped_objects = loadIntValue(value, untyped_objects);
		else if (name.equals("HTMLExistingFile"))
			html_existing_file = loadIntValue(value, html_existing_file);
		else if (name.equals("SaveTypes"))
			save_types = value;
		else if (name.equals("DataExistingFile"))
			data_existing_file = loadIntValue(value, data_existing_file);
		else if (name.equals("RAMFiles"))
			ram_files = (byte)loadIntValue(value, ram_files);
		else if (name.equals("M3UFiles"))
			m3u_files = (byte)loadIntValue(value, m3u_files);
		else if (name.equals("AnalyzeScripts"))
			analyze_scripts = loadBooleanValue(value);
		else if (name.equals("RememberWindowPositions"))
			remember_window_positions = loadBooleanValue(value);
		else if (name.equals("LogFile"))
			log_file = value;
		else if (name.equals("RegexpFilter"))
			regexp_filter = value;
		else if (name.equals("Threads"))
			threads = loadIntValue(value, threads);
		else if (name.equals("ProxyHost"))
			proxy_host = value;
		else if (name.equals("ProxyPort"))
			proxy_port = loadIntValue(value, proxy_port);
		else if (name.equals("Authentication") && value.indexOf(' ') != -1)
			appendAuthentication(value);
	}
	//---------------------------------------------------------------------------------------------------------

	private static File getDefaultFile()
	{
		return new File(System.getProperty("user.home", ""), Constants.DEFAULT_SETTINGS_FSPEC);
	}
	//---------------------------------------------------------------------------------------------------------

	private static File chooseFile(int mode)
	{
		FileDialog dialog = new FileDialog(Main.sucker.frame_control, (mode == FileDialog.SAVE) ? "Save Settings As" : "Restore Settings", mode);

		// An AWT FileDialog is modal, so setVisible blocks until the user chooses a file or
		// cancels.
		dialog.setVisible(true);

		// A cancelled dialog has no file.
		if (dialog.getFile() == null)
			return null;

		return new File(dialog.getDirectory(), dialog.getFile());
	}
	//---------------------------------------------------------------------------------------------------------
}
//=================================================================================================================

/*
 * Keeps window layout preferences in one shared instance and persists them as a text file in the
 * user's home directory. saveToDisk writes a version header line, then one name/value entry per
 * key for the control frame and for each settings frame's location, size and open state, all read
 * from Main.sucker. loadFromDisk reads the file back. The control frame's location and size and
 * every frame's open flag go into this object's public fields, while settings-frame locations and
 * sizes are pushed straight into the matching Main.sucker settings objects. Both methods need
 * Main.sucker to be built before they run.
 */
package jfr.pagesucker;

import java.awt.Dimension;
import java.awt.Point;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

import jfr.awt.MessageDialog;

import unnamed.Main;

//-----------------------------------------------------------------------------
public class Preferences {
	//---------------------------------------------------------------------------------------------------
	public static Preferences getInstance() { return instance; }
	//---------------------------------------------------------------------------------------------------
	private static final int PREFS_FILE_VERSION=1, RECOGNIZED_PREFS_FILE_VERSION=1;
	/**
	 * Created eagerly when the class initialises; with the private constructor this is the only
	 * instance getInstance can return.
	 */
	private static Preferences instance = new Preferences();
	//---------------------------------------------------------------------------------------------------
	public Point
		control_frame_location=null;
	/**
	 * Null until a ControlFrameSize entry is loaded, like control_frame_location.
	 */
	public Dimension
		control_frame_size=null;
	/**
	 * Each flag stays false unless the file carries the matching ...FrameOpen entry; loading
	 * records them here and opens no frame itself.
	 */
	public boolean
		html_files_frame_open=false,
		data_files_frame_open=false,
		ram_files_frame_open=false,
		m3u_files_frame_open=false,
		script_frame_open=false,
		options_frame_open=false,
		expert_frame_open=false,
		proxy_frame_open=false,
		authentication_frame_open=false;
	//---------------------------------------------------------------------------------------------------
	private Preferences() {}
	//---------------------------------------------------------------------------------------------------
	void saveToDisk() {
		// The streams are declared outside the try so the finally block can close whatever was
		// opened.
		FileOutputStream fos=null;
		BufferedOutputStream bos=null;
		DataOutputStream out_stream=null;
		// Builds the path from user.home plus a separator when one is missing, so "/home/x"
		// becomes "/home/x/" followed by DEFAULT_PREFS_FSPEC; if the property is absent the
		// constant alone is used as a relative path.
		String fspec=System.getProperty("user.home","");
		if (fspec.length() > 0 && !fspec.endsWith(File.separator))
			fspec=fspec+File.separator;
		fspec=fspec+Constants.DEFAULT_PREFS_FSPEC;
		try {
			File file=new File(fspec);
			// FileOutputStream truncates an existing file, so a failure partway through leaves a
			// shortened preferences file.
			fos=new FileOutputStream(file);
			bos=new BufferedOutputStream(fos);
			out_stream=new DataOutputStream(bos);
			// writeBytes keeps only the low byte of each char; the trailing newline makes this the
			// first line that loadFromDisk's readLine returns, e.g. "PageSucker Preferences File
			// Version 1".
			out_stream.writeBytes("PageSucker Preferences File Version "+String.valueOf(PREFS_FILE_VERSION)+'\n');
			// getLocationOnScreen requires the control frame to be showing on screen, so this
			// method should only run while it is displayed.
			Settings.saveValue(out_stream,"ControlFrameLocation",Main.sucker.frame_control.getLocationOnScreen());
			Settings.saveValue(out_stream,"ControlFrameSize",Main.sucker.frame_control.getSize());
			// Key order does not matter to the loader, which matches each line by name, but every
			// name here must match a branch in loadFromDisk to be read back.
			Settings.saveValue(out_stream,"HTMLFilesFrameLocation",Main.sucker.settings_html.getFrameLocationOnScreen());
			Settings.saveValue(out_stream,"HTMLFilesFrameSize",Main.sucker.settings_html.getFrameSize());
			Settings.saveValue(out_stream,"HTMLFilesFrameOpen",Main.sucker.settings_html.isFrameOpen());
			Settings.saveValue(out_stream,"DataFilesFrameLocation",Main.sucker.settings_data.getFrameLocationOnScreen());
			Settings.saveValue(out_stream,"DataFilesFrameSize",Main.sucker.settings_data.getFrameSize());
			Settings.saveValue(out_stream,"DataFilesFrameOpen",Main.sucker.settings_data.isFrameOpen());
			Settings.saveValue(out_stream,"RAMFilesFrameLocation",Main.sucker.settings_ram_files.getFrameLocationOnScreen());
			Settings.saveValue(out_stream,"RAMFilesFrameSize",Main.sucker.settings_ram_files.getFrameSize());
			Settings.saveValue(out_stream,"RAMFilesFrameOpen",Main.sucker.settings_ram_files.isFrameOpen());
			Settings.saveValue(out_stream,"M3UFilesFrameLocation",Main.sucker.settings_m3u_files.getFrameLocationOnScreen());
			Settings.saveValue(out_stream,"M3UFilesFrameSize",Main.sucker.settings_m3u_files.getFrameSize());
			Settings.saveValue(out_stream,"M3UFilesFrameOpen",Main.sucker.settings_m3u_files.isFrameOpen());
			Settings.saveValue(out_stream,"ScriptFrameLocation",Main.sucker.settings_script.getFrameLocationOnScreen());
			Settings.saveValue(out_stream,"ScriptFrameSize",Main.sucker.settings_script.getFrameSize());
			Settings.saveValue(out_stream,"ScriptFrameOpen",Main.sucker.settings_script.isFrameOpen());
			Settings.saveValue(out_stream,"OptionsFrameLocation",Main.sucker.settings_options.getFrameLocationOnScreen());
			Settings.saveValue(out_stream,"OptionsFrameSize",Main.sucker.settings_options.getFrameSize());
			Settings.saveValue(out_stream,"OptionsFrameOpen",Main.sucker.settings_options.isFrameOpen());
			Settings.saveValue(out_stream,"ExpertFrameLocation",Main.sucker.settings_expert.getFrameLocationOnScreen());
			Settings.saveValue(out_stream,"ExpertFrameSize",Main.sucker.settings_expert.getFrameSize());
			Settings.saveValue(out_stream,"ExpertFrameOpen",Main.sucker.settings_expert.isFrameOpen());
			Settings.saveValue(out_stream,"ProxyFrameLocation",Main.sucker.settings_proxy.getFrameLocationOnScreen());
			Settings.saveValue(out_stream,"ProxyFrameSize",Main.sucker.settings_proxy.getFrameSize());
			Settings.saveValue(out_stream,"ProxyFrameOpen",Main.sucker.settings_proxy.isFrameOpen());
			Settings.saveValue(out_stream,"AuthenticationFrameLocation",Main.sucker.settings_authentication.getFrameLocationOnScreen());
			Settings.saveValue(out_stream,"AuthenticationFrameSize",Main.sucker.settings_authentication.getFrameSize());
			Settings.saveValue(out_stream,"AuthenticationFrameOpen",Main.sucker.settings_authentication.isFrameOpen());
			// Pushes the buffered bytes to the file before close; any IOException in the try shows
			// a caution dialog over the control frame instead of propagating.
			out_stream.flush();
		} catch (IOException e) {
			new MessageDialog(Main.sucker.frame_control,"Couldn't write the preferences file.\n"+e.toString(),MessageDialog.CAUTION).handle();
		} finally {
			try {
				if (out_stream != null) {
					// Closing the outer DataOutputStream also closes the buffered and file streams
					// beneath it.
					out_stream.close();
				}
			} catch (IOException e) {
				new MessageDialog(Main.sucker.frame_control,"Couldn't close the preferences file.\n"+e.toString(),MessageDialog.CAUTION).handle();
			}
		}
	}
	//---------------------------------------------------------------------------------------------------
	void loadFromDisk() {
		// Declared before the try so the finally block can close the reader.
		FileReader reader=null;
		BufferedReader buffered_reader=null;
		// header_string must equal the text saveToDisk writes, including the trailing space, or
		// every file is rejected.
		String line=null,name=null,value=null,header_string="PageSucker Preferences File Version ";
		String fspec=System.getProperty("user.home","");
		if (fspec.length() > 0 && !fspec.endsWith(File.separator))
			fspec=fspec+File.separator;
		fspec=fspec+Constants.DEFAULT_PREFS_FSPEC;
		File file=new File(fspec);
		// Stays 0 until the header number is parsed.
		int version=0;
		try {
			// A missing file raises FileNotFoundException, which is caught and ignored, so a first
			// run simply keeps the defaults.
			reader=new FileReader(file);
			buffered_reader=new BufferedReader(reader);
			line=buffered_reader.readLine();
			// An empty file returns with nothing changed.
			if (line == null)
				return;
			// The header must be strictly longer than the prefix, so a bare prefix is rejected;
			// the remainder is parsed as an int, e.g. "...Version 1" gives 1, while "...Version x"
			// throws InvalidPrefsFileError.
			if (line.length() > header_string.length() && line.startsWith(header_string)) {
				line=line.substring(header_string.length());
				try {
					version=Integer.parseInt(line);
				} catch (NumberFormatException e) {
					throw new InvalidPrefsFileError();
				}
				// Newer versions are refused outright; equal or older ones go on to the entry
				// loop.
				if (version > RECOGNIZED_PREFS_FILE_VERSION)
					throw new PrefsFileVersionError();
				line=buffered_reader.readLine();
				while (line != null) {
					// The name is the leading run taken by span and trimLeft strips that same run,
					// so what remains must begin with "=". Otherwise the whole load stops, leaving
					// later lines unread.
					name=Constants.alphabet_not_control_or_equals.span(line);
					line=Constants.alphabet_not_control_or_equals.trimLeft(line);
					if (name.length() == 0 || !line.startsWith("="))
						throw new InvalidPrefsFileError();
					// Drops the "=", so a rest of "=true" for ScriptFrameOpen yields the value
					// "true".
					value=line.substring(1);
					// Names without a branch fall through and are ignored; a repeated name
					// overwrites the earlier value.
					if (name.equals("ControlFrameLocation")) {
						control_frame_location=Settings.loadPointValue(value);
					} else if (name.equals("ControlFrameSize")) {
						control_frame_size=Settings.loadDimensionValue(value);
					} else if (name.equals("HTMLFilesFrameLocation")) {
						// Settings-frame geometry is applied immediately as lines are parsed, so
						// values applied before a later bad line stay in effect.
						Main.sucker.settings_html.setFrameLocation(Settings.loadPointValue(value));
					} else if (name.equals("HTMLFilesFrameSize")) {
						Main.sucker.settings_html.setFrameSize(Settings.loadDimensionValue(value));
					} else if (name.equals("HTMLFilesFrameOpen")) {
						html_files_frame_open=Settings.loadBooleanValue(value);
					} else if (name.equals("DataFilesFrameLocation")) {
						Main.sucker.settings_data.setFrameLocation(Settings.loadPointValue(value));
					} else if (name.equals("DataFilesFrameSize")) {
						Main.sucker.settings_data.setFrameSize(Settings.loadDimensionValue(value));
					} else if (name.equals("DataFilesFrameOpen")) {
						data_files_frame_open=Settings.loadBooleanValue(value);
					} else if (name.equals("RAMFilesFrameLocation")) {
						Main.sucker.settings_ram_files.setFrameLocation(Settings.loadPointValue(value));
					} else if (name.equals("RAMFilesFrameSize")) {
						Main.sucker.settings_ram_files.setFrameSize(Settings.loadDimensionValue(value));
					} else if (name.equals("RAMFilesFrameOpen")) {
						ram_files_frame_open=Settings.loadBooleanValue(value);
					} else if (name.equals("M3UFilesFrameLocation")) {
						Main.sucker.settings_m3u_files.setFrameLocation(Settings.loadPointValue(value));
					} else if (name.equals("M3UFilesFrameSize")) {
						Main.sucker.settings_m3u_files.setFrameSize(Settings.loadDimensionValue(value));
					} else if (name.equals("M3UFilesFrameOpen")) {
						m3u_files_frame_open=Settings.loadBooleanValue(value);
					} else if (name.equals("ScriptFrameLocation")) {
						Main.sucker.settings_script.setFrameLocation(Settings.loadPointValue(value));
					} else if (name.equals("ScriptFrameSize")) {
						Main.sucker.settings_script.setFrameSize(Settings.loadDimensionValue(value));
					} else if (name.equals("ScriptFrameOpen")) {
						script_frame_open=Settings.loadBooleanValue(value);
					} else if (name.equals("OptionsFrameLocation")) {
						Main.sucker.settings_options.setFrameLocation(Settings.loadPointValue(value));
					} else if (name.equals("OptionsFrameSize")) {
						Main.sucker.settings_options.setFrameSize(Settings.loadDimensionValue(value));
					} else if (name.equals("OptionsFrameOpen")) {
						options_frame_open=Settings.loadBooleanValue(value);
					} else if (name.equals("ExpertFrameLocation")) {
						Main.sucker.settings_expert.setFrameLocation(Settings.loadPointValue(value));
					} else if (name.equals("ExpertFrameSize")) {
						Main.sucker.settings_expert.setFrameSize(Settings.loadDimensionValue(value));
					} else if (name.equals("ExpertFrameOpen")) {
						expert_frame_open=Settings.loadBooleanValue(value);
					} else if (name.equals("ProxyFrameLocation")) {
						Main.sucker.settings_proxy.setFrameLocation(Settings.loadPointValue(value));
					} else if (name.equals("ProxyFrameSize")) {
						Main.sucker.settings_proxy.setFrameSize(Settings.loadDimensionValue(value));
					} else if (name.equals("ProxyFrameOpen")) {
						proxy_frame_open=Settings.loadBooleanValue(value);
					} else if (name.equals("AuthenticationFrameLocation")) {
						Main.sucker.settings_authentication.setFrameLocation(Settings.loadPointValue(value));
					} else if (name.equals("AuthenticationFrameSize")) {
						Main.sucker.settings_authentication.setFrameSize(Settings.loadDimensionValue(value));
					} else if (name.equals("AuthenticationFrameOpen")) {
						authentication_frame_open=Settings.loadBooleanValue(value);
					}
					// Advances to the next entry; the loop ends at end of file.
					line=buffered_reader.readLine();
				}
			} else
				throw new InvalidPrefsFileError();
		} catch (InvalidPrefsFileError e) {
		} catch (PrefsFileVersionError e) {
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally {
			// Closing the BufferedReader also closes the FileReader; a failure to close is
			// swallowed just like the read errors above.
			try {
				if (buffered_reader != null) {
					buffered_reader.close();
				}
			} catch (IOException e) {
			}
		}
	}
	//---------------------------------------------------------------------------------------------------
};
//-----------------------------------------------------------------------------

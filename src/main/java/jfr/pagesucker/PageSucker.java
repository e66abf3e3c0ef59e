/*
 * Starts and ends the application and keeps the state other classes reach through Main.sucker: the
 * editing settings, the control frame and one owner per settings frame. start must run first,
 * since it loads the settings and builds every owner that gatherEditingSettings and
 * updateFramesFromEditingSettings then walk in getOwners order. The OS type and version string are
 * worked out once, when the class is initialised.
 */
package jfr.pagesucker;

import java.util.Date;

/**
 * The application: the editing settings, the control frame and the owners of the settings frames.
 */
public class PageSucker
{
	public static int os_type = getOSType();
	public static String version_string = getVersionString();
	/**
	 * Set only in beta releases, which expire; this is a production release.
	 */
	public static Date beta_expiration_date = null;
	//---------------------------------------------------------------------------------------------------------

	public ControlFrame frame_control;
	public Settings editing_settings;

	public SuckerFrameOwner settings_html;
	public SuckerFrameOwner settings_data;
	public SuckerFrameOwner settings_ram_files;
	public SuckerFrameOwner settings_m3u_files;
	public SuckerFrameOwner settings_script;
	public OptionsFrameOwner settings_options;
	public SuckerFrameOwner settings_expert;
	public SuckerFrameOwner settings_proxy;
	public SuckerFrameOwner settings_authentication;
	//---------------------------------------------------------------------------------------------------------

	private static int getOSType()
	{
		// A missing os.name reads as an empty string, which matches no prefix and so gives
		// OS_UNKNOWN; the tests use startsWith, so any name beginning with Windows counts as
		// Windows.
		String os_name = System.getProperty("os.name", "");

		if (os_name.startsWith("Mac"))
			return Constants.OS_MACINTOSH;
		else if (os_name.startsWith("Windows"))
			return Constants.OS_WINDOWS;
		else if (os_name.startsWith("OS/2"))
			return Constants.OS_OS2;
		else
			return Constants.OS_UNKNOWN;
	}
	//---------------------------------------------------------------------------------------------------------

	private static String getVersionString()
	{
		// Joins the numbers with dots and leaves out a sub-sub-version of zero or below: with
		// VERSION 3, SUB_VERSION 1 and SUB_SUB_VERSION 0 the string is "3.1", with SUB_SUB_VERSION
		// 2 it is "3.1.2", and BETA_RELEASE 1 adds " beta".
		String version = Constants.VERSION + "." + Constants.SUB_VERSION;

		if (Constants.SUB_SUB_VERSION > 0)
			version = version + "." + Constants.SUB_SUB_VERSION;

		if (Constants.BETA_RELEASE == 1)
			version = version + " beta";

		return version;
	}
	//---------------------------------------------------------------------------------------------------------

	/**
	 * Reads the settings, the registration and the preferences, then shows the control frame, the
	 * settings frames that were open at the last quit, and checks for a new release in the
	 * background.
	 */
	public void start()
	{
		// Created and loaded before any frame exists, because the frames fill their controls from
		// it when they are set up; a missing or bad default settings file is passed over without a
		// dialog and leaves the defaults.
		editing_settings = new Settings();
		editing_settings.loadFromFile(true);

		settings_html = new SuckerFrameOwner() { protected void createFrame() { frame = new HTMLFilesFrame(this); } };
		settings_data = new SuckerFrameOwner() { protected void createFrame() { frame = new DataFilesFrame(this); } };
		settings_ram_files = new SuckerFrameOwner() { protected void createFrame() { frame = new RAMFilesFrame(this); } };
		settings_m3u_files = new SuckerFrameOwner() { protected void createFrame() { frame = new M3UFilesFrame(this); } };
		settings_script = new SuckerFrameOwner() { protected void createFrame() { frame = new ScriptFrame(this); } };
		settings_options = new OptionsFrameOwner();
		settings_expert = new SuckerFrameOwner() { protected void createFrame() { frame = new ExpertFrame(this); } };
		settings_proxy = new SuckerFrameOwner() { protected void createFrame() { frame = new ProxyFrame(this); } };
		settings_authentication = new SuckerFrameOwner() { protected void createFrame() { frame = new AuthenticationFrame(this); } };

		// Read before any settings frame is shown, so checks the frames make, such as the
		// JavaScript frame's, see the registration.
		Registration.loadFromDisk();

		Preferences preferences = Preferences.getInstance();
		preferences.loadFromDisk();

		// No settings frame is open yet, so this answers from the editing settings just loaded;
		// when positions are not remembered the control frame gets null for both location and
		// size.
		if (settings_options.isRememberWindowPositions())
			frame_control = new ControlFrame(preferences.control_frame_location, preferences.control_frame_size);
		else
			frame_control = new ControlFrame(null, null);

		if (preferences.html_files_frame_open)
			settings_html.showFrame();
		if (preferences.data_files_frame_open)
			settings_data.showFrame();
		if (preferences.ram_files_frame_open)
			settings_ram_files.showFrame();
		if (preferences.m3u_files_frame_open)
			settings_m3u_files.showFrame();
		if (preferences.script_frame_open)
			settings_script.showFrame();
		if (preferences.options_frame_open)
			settings_options.showFrame();
		if (preferences.expert_frame_open)
			settings_expert.showFrame();
		if (preferences.proxy_frame_open)
			settings_proxy.showFrame();
		if (preferences.authentication_frame_open)
			settings_authentication.showFrame();

		// A background check shows a dialog only when a newer release is found, so a failing
		// network goes unnoticed at start.
		new ReleaseCheckerThread(true).start();
	}
	//---------------------------------------------------------------------------------------------------------

	public void quitApplication()
	{
		// The preferences are saved while the frames still show, since their places are read from
		// the screen.
		Preferences.getInstance().saveToDisk();
		frame_control.stopDownload();
		// System.exit ends the virtual machine, so nothing after this call runs and a release
		// check still in progress is stopped as well.
		System.exit(0);
	}
	//---------------------------------------------------------------------------------------------------------

	/**
	 * Copies every frame's values into the editing settings. Stops at the first frame that holds an
	 * invalid value and returns false; true when all are copied.
	 */
	public boolean gatherEditingSettings()
	{
		// The control frame is asked first; a false from it or from any owner stops the copy, so
		// frames later in the order keep their old values in the editing settings.
		if (!frame_control.saveContentsValues())
			return false;

		SuckerFrameOwner[] owners = getOwners();

		for (int i = 0; i < owners.length; i++)
			if (!owners[i].saveContentsValues())
				return false;

		return true;
	}
	//---------------------------------------------------------------------------------------------------------

	public void updateFramesFromEditingSettings()
	{
		frame_control.updateFromEditingSettings();

		SuckerFrameOwner[] owners = getOwners();

		for (int i = 0; i < owners.length; i++)
			owners[i].updateFromEditingSettings();
	}
	//---------------------------------------------------------------------------------------------------------

	private SuckerFrameOwner[] getOwners()
	{
		// A new array on each call, in the order of the fields; this order decides which frame's
		// invalid value gatherEditingSettings reports first.
		return new SuckerFrameOwner[] {settings_html, settings_data, settings_ram_files, settings_m3u_files,
			settings_script, settings_options, settings_expert, settings_proxy, settings_authentication};
	}
	//---------------------------------------------------------------------------------------------------------
}
//=================================================================================================================

/*
 * Gathers the program's fixed values in one class: release and required-runtime numbers, file
 * names, status and option codes, layout sizes, operating-system and menu constants. Other classes
 * read them directly. For example, MessageDialog compares PageSucker.os_type with OS_MACINTOSH to
 * pick its font, and AuthenticationFrame checks domain names against alphabet_whitespace. The
 * character-set fields are the only ones that are not compile-time constants. They are built once
 * in the static block at the end, when the class is first initialized. If building any of them
 * fails, the whole program exits.
 */
package jfr.pagesucker;

import jfr.util.Alphabet;
import jfr.util.AlphabetIncompatible;
import jfr.util.AlphabetOutOfRange;

/*================================================*/
/**
 * A class to define various constants used by PageSucker.
 */
public class Constants {
	// -----------------------------------------------
	//    Platform-independent Version Numbers
	// -----------------------------------------------

	public static final int VERSION = 2;
	/**
	 * Together with VERSION these give release 2.1.0. BETA_RELEASE holds only 0 or 1, as its
	 * comment says.
	 */
	public static final int SUB_VERSION = 1; /* Point release. */
	public static final int SUB_SUB_VERSION = 0; /* bugfix releases. */
	public static final int BETA_RELEASE = 0; /* 1 if beta, 0 if production release. */

	// -----------------------------------------------
	//    Platform-specific Needed Versions
	// -----------------------------------------------

	public static final int MAC_NEEDED_JAVA_VERSION = 1;
	/**
	 * The minimum Java version is split over three ints: 1, 1, 7 for the Mac. The Windows trio
	 * below holds the same numbers. The engine description strings state the same requirement in
	 * words for display.
	 */
	public static final int MAC_NEEDED_JAVA_SUB_VERSION = 1;
	public static final int MAC_NEEDED_JAVA_SUB_SUB_VERSION = 7;
	public static final int WIN_NEEDED_JAVA_VERSION = 1;
	public static final int WIN_NEEDED_JAVA_SUB_VERSION = 1;
	public static final int WIN_NEEDED_JAVA_SUB_SUB_VERSION = 7;

	public static final String MAC_NEEDED_ENGINE_DESCRIPTION = "MRJ 2.1.1";
	public static final String WIN_NEEDED_ENGINE_DESCRIPTION = "JRE 1.1.7";

	// -----------------------------------------------
	//    Filespecs
	// -----------------------------------------------

	public static final String DEFAULT_SETTINGS_FSPEC = "PageSuckerDefaultSettings.prf";
	public static final String DEFAULT_REGISTRATION_FSPEC = "PageSuckerRegistration.dat";
	public static final String DEFAULT_PREFS_FSPEC = "PageSuckerPrefs.prf";

	/**
	 * The first line of this file names the newest release; the system property
	 * pagesucker.release_url overrides it.
	 */
	public static final String RELEASE_INFO_URL = "http://www.example.com/pagesucker/release.txt";

	// -----------------------------------------------
	//    Statuses
	// -----------------------------------------------

	/**
	 * Application statuses.
	 */
	public static final byte APPSTATUS_IDLE = 1;
	/**
	 * Status codes start at 1, so no status uses the value 0.
	 */
	public static final byte APPSTATUS_BUSY = 2;

	// -----------------------------------------------
	//    Layouts
	// -----------------------------------------------

	public static final int LOGFILE_TEXTFIELD_SIZE = 25;
	public static final int SAVE_TYPES_TEXTFIELD_SIZE = 30;
	public static final int HTML_TYPES_TEXTFIELD_SIZE = 30;
	public static final int REGEXP_FILTER_TEXTFIELD_SIZE = 30;
	public static final int BASE_URL_TEXTFIELD_SIZE = 45;
	public static final int DEFAULT_NAME_TEXTFIELD_SIZE = 30;
	public static final int STATUS_TEXTFIELD_WIDTH = 30;
	public static final int CHARACTER_WIDTH = 6;
	public static final int THREAD_STATUS_LIST_SIZE = 10;
	public static final int PROXY_HOST_TEXTFIELD_SIZE = 30;

	// -----------------------------------------------
	//    StatusMessages
	// -----------------------------------------------

	public static final char THREAD_STATUS_ANALYZING = 'A';
	/**
	 * Each thread status is one character, so a status can be stored or shown as a single char.
	 */
	public static final char THREAD_STATUS_DOWNLOADING = 'D';
	public static final char THREAD_STATUS_IDLE = 'I';
	public static final char THREAD_STATUS_GENERIC = '*';

	// -----------------------------------------------
	//    Various codes
	// -----------------------------------------------

	/**
	 * For what to do when the file already exists.
	 */
	public static final int EXISTING_FILE_OVERWRITE = 1;
	/**
	 * Each group of option codes has its own range (1–5, 11–13, 21–23, 31–33), so codes from
	 * different groups never share a value.
	 */
	public static final int EXISTING_FILE_REUSE = 2;
	public static final int EXISTING_FILE_IGNORE = 3;
	public static final int EXISTING_FILE_MODIFY_PREFIX = 4;
	public static final int EXISTING_FILE_MODIFY_SUFFIX = 5;

	/**
	 * Kinds of untyped objects.
	 */
	public static final int UNTYPED_OBJECT_DIRECTORY = 11;
	public static final int UNTYPED_OBJECT_NON_HTML = 12;
	public static final int UNTYPED_OBJECT_HTML = 13;

	/**
	 * What to do with RAM files.
	 */
	public static final byte RAM_DONT_SAVE = 21;
	/**
	 * The RAM and M3U codes are bytes, while the existing-file and untyped-object codes are ints.
	 * Code that stores them must use the matching type.
	 */
	public static final byte RAM_SAVE = 22;
	public static final byte RAM_SHORTCIRCUIT = 23;

	/**
	 * What to do with M3U files.
	 */
	public static final byte M3U_DONT_SAVE = 31;
	public static final byte M3U_SAVE = 32;
	public static final byte M3U_SHORTCIRCUIT = 33;

	/**
	 * Operating system types.
	 */
	public static final int OS_UNKNOWN = 0;
	/**
	 * OS_UNKNOWN is 0, so it covers any platform not matched to one of the other codes.
	 */
	public static final int OS_MACINTOSH = 1;
	public static final int OS_WINDOWS = 2;
	public static final int OS_OS2 = 3;

	/**
	 * The names of the menu items.
	 */
	public static final String MENU_CLOSE = "Close";
	public static final String MENU_REGISTER = "Register...";
	public static final String MENU_CHECK_FOR_NEW_RELEASE = "Check For New Release...";
	public static final String MENU_QUIT = "Quit";
	public static final String MENU_HTML = "HTML Files";
	public static final String MENU_DATA = "Data Files";
	public static final String MENU_RAM_FILES = "RealAudio Files";
	public static final String MENU_M3U_FILES = "MPEG Layer 3 Files";
	public static final String MENU_SCRIPT = "JavaScript";
	public static final String MENU_OPTIONS = "Options";
	public static final String MENU_EXPERT = "Expert";
	public static final String MENU_PROXY = "Proxies & Firewalls";
	public static final String MENU_AUTHENTICATION = "Authentication";
	public static final String MENU_SAVE_SETTINGS_AS = "Save Settings As...";
	public static final String MENU_RESTORE_SETTINGS = "Restore Settings...";
	public static final String MENU_SAVE_DEFAULT_SETTINGS = "Save Default Settings";
	public static final String MENU_FACTORY_SETTINGS = "Factory Settings";
	public static final String MENU_ABOUT = "About ...";

	// -----------------------------------------------
	//    Miscellaneous
	// -----------------------------------------------

	public static final String endl = System.getProperty("line.separator", "\n");

	/**
	 * Our registration-related protection variables.
	 */
	public static final int REG_MODIFIER = 485;

	/**
	 * The text points users to the "Register..." item, which has the same label as MENU_REGISTER
	 * above.
	 */
	public static final String MESSAGE_REGISTERED_VERSIONS_ONLY =
		"Sorry, this option can be enabled in registered copies of PageSucker only. Select \"Register...\" from the \"File\" menu to enter your registration information.";

	// -----------------------------------------------
	//    Alphabets
	// -----------------------------------------------

	public static Alphabet alphabet_control_characters;
	/**
	 * These fields are public, static and not final, so they are assigned in the static block
	 * below. They stay null if that block fails before reaching them, and any class could reassign
	 * them.
	 */
	public static Alphabet alphabet_non_ASCII_or_control_characters;
	public static Alphabet alphabet_not_control_or_equals;
	public static Alphabet alphabet_whitespace;
	public static Alphabet alphabet_decimal_number;
	public static Alphabet alphabet_not_CR_or_LF;

	/**
	 * Defines our static alphabets.
	 */
	static {
		try {
			// The octal escapes '\000' to '\037' cover codes 0 to 31. DEL is code 127 and lies
			// outside that range, so it is added on its own.
			alphabet_control_characters = new Alphabet('\000', '\037');
			// We need to add the DEL character by itself.
			alphabet_control_characters.add('\177');
			// Everything outside the printable ASCII range.
			alphabet_non_ASCII_or_control_characters = new Alphabet(' ', '\176');
			// The range ' ' (32) to '\176' (126) is printable ASCII. Inverting it leaves the
			// control characters and every code above 126.
			alphabet_non_ASCII_or_control_characters.invert();

			// Everything except control characters and '='.
			alphabet_not_control_or_equals = new Alphabet(alphabet_control_characters);
			// Adds '=' to the control set and then inverts it. The result holds every character
			// that is neither a control character nor '='.
			alphabet_not_control_or_equals.add('=');
			alphabet_not_control_or_equals.invert();

			// Alphabet to look for whitespace.
			alphabet_whitespace = new Alphabet(" \t\r\n");

			// Alphabet to hold decimal characters only.
			alphabet_decimal_number = new Alphabet("0123456789");

			// Other misc. Alphabets
			alphabet_not_CR_or_LF = new Alphabet("\n\r");
			// Starts from just the two line-break characters and inverts them, so the alphabet
			// matches every character except CR and LF.
			alphabet_not_CR_or_LF.invert();
		}
		catch (AlphabetOutOfRange e) {
			// Prints the trace and ends the program with status 1. Without this, the remaining
			// alphabet fields would stay null for all later callers.
			e.printStackTrace();
			System.exit(1);
		}
		catch (AlphabetIncompatible e) {
			// Handled the same way as a range error: the program exits rather than run with
			// incomplete alphabets.
			e.printStackTrace();
			System.exit(1);
		}
	}

} /*EOC*/

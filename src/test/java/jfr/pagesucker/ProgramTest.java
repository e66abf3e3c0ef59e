/*
 * Checks the program as a user meets it: the control frame and About text after start, the
 * authentication list edited through its dialog, and quitting with window places and open frames
 * kept in the preferences file. It also covers reading bad or newer preferences files and the line
 * wrapping of MessageDialog. Dialogs are answered through futures from TestSupport.answer, set up
 * before the action that opens them, which can fill fields before pressing a button. Quitting
 * calls System.exit, so that test installs a SecurityManager that turns exit into an exception.
 */
package jfr.pagesucker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.junit.Before;
import org.junit.Test;

import jfr.awt.MessageDialog;

/** Start, About, Authentication, Quit with window positions, preferences and MessageDialog. */
public class ProgramTest {
	@Before
	public void setUp() {
		TestSupport.closeAll();
		TestSupport.home = null;
	}

	@Test
	public void startShowsControlFrameAndAboutNamesVersion() throws Exception {
		// Set before start so the frame is built with the Windows OS type.
		PageSucker.os_type = Constants.OS_WINDOWS;
		ControlFrame frame = TestSupport.start().frame_control;
		assertTrue(frame.isShowing());
		assertEquals("PageSucker", frame.getTitle());
		assertEquals("File", frame.getMenuBar().getMenu(0).getLabel());
		assertEquals("Settings", frame.getMenuBar().getMenu(1).getLabel());
		assertEquals("Help", frame.getMenuBar().getMenu(2).getLabel());
		assertEquals("Start", frame.button_start.getLabel());
		// With no destination chosen yet, the field starts at the user's home folder.
		assertEquals(System.getProperty("user.home"), frame.textfield_destination_folder.getText());

		// The answer future must exist before the menu item fires, so it can catch the About
		// dialog and give its text.
		CompletableFuture<String> about = TestSupport.answer("OK");
		TestSupport.menu(frame, "About ...");
		assertTrue(about.get().startsWith("PageSucker 2.1\n"));
	}

	private static void editDomain(AuthenticationFrame frame, Object button, String domain, String username, String password) throws Exception {
		// The callback fills the dialog's fields before OK is pressed; answered.get() waits for
		// that answer, so the callers then see the list updated.
		CompletableFuture<String> answered = TestSupport.answer("OK", dialog -> {
			frame.textfield_dialog_domain.setText(domain);
			frame.textfield_dialog_username.setText(username);
			frame.textfield_dialog_password.setText(password);
		});
		frame.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, ""));
		answered.get();
	}

	@Test
	public void authenticationAddEditRemoveAndRefuseEmptyDomain() throws Exception {
		PageSucker sucker = TestSupport.start();
		TestSupport.menu(sucker.frame_control, "Authentication");
		AuthenticationFrame frame = (AuthenticationFrame)sucker.settings_authentication.frame;
		editDomain(frame, frame.button_add_domain, "www.example.com:80", "alice", "secret");
		// A space in the domain and a colon in the password must survive being stored as one
		// string and split again by the Settings getters.
		editDomain(frame, frame.button_add_domain, "intra net", "bob", "pass:word");
		assertEquals(2, frame.list_domains.getItemCount());
		String second = sucker.editing_settings.authentications[1];
		assertEquals("intra net", Settings.getAuthenticationHost(second));
		assertEquals("bob", Settings.getAuthenticationUsername(second));
		assertEquals("pass:word", Settings.getAuthenticationPassword(second));

		frame.list_domains.select(0);
		// With row 0 selected, Edit replaces entry 0 instead of adding an entry.
		editDomain(frame, frame.button_edit_domain, "www.example.com:8080", "carol", "x");
		assertEquals("www.example.com:8080", frame.list_domains.getItem(0));
		assertEquals("carol", Settings.getAuthenticationUsername(sucker.editing_settings.authentications[0]));

		// Row 0 is deselected first, so Remove acts on row 1 alone.
		frame.list_domains.deselect(0);
		frame.list_domains.select(1);
		frame.actionPerformed(new ActionEvent(frame.button_remove_domain, ActionEvent.ACTION_PERFORMED, ""));
		assertEquals(1, frame.list_domains.getItemCount());
		assertEquals(1, sucker.editing_settings.authentications.length);
		assertEquals("www.example.com:8080", Settings.getAuthenticationHost(sucker.editing_settings.authentications[0]));

		// A blank domain is refused, and the dialog comes back until it is cancelled.
		CompletableFuture<String> refusal = TestSupport.answer("OK", dialog -> frame.textfield_dialog_domain.setText("  "))
			.thenCompose(text -> TestSupport.answer("OK"));
		CompletableFuture<String> again = refusal.thenCompose(text -> TestSupport.answer("Cancel"));
		// This one press leads to three dialogs: the domain dialog given a blank name and OK, the
		// refusal answered with OK, and the reopened domain dialog cancelled. refusal gives the
		// message text, and again gives the empty text of the cancelled dialog.
		frame.actionPerformed(new ActionEvent(frame.button_add_domain, ActionEvent.ACTION_PERFORMED, ""));
		assertEquals("Invalid domain name.\n", refusal.get());
		assertEquals("", again.get());
		assertEquals(1, sucker.editing_settings.authentications.length);
	}

	@Test
	public void quitKeepsWindowPositionsAndOpenFrames() throws Exception {
		// Every permission is granted except exit, which becomes a SecurityException carrying the
		// status, so quitting can be tested without ending the JVM.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission permission) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			quitAndStartAgain();
		}
		finally {
			// Removed in finally so the manager does not stay installed for later tests.
			System.setSecurityManager(null);
		}
	}

	private void quitAndStartAgain() throws Exception {
		PageSucker sucker = TestSupport.start();
		File preferences = new File(TestSupport.home, Constants.DEFAULT_PREFS_FSPEC);
		try {
			// Closing the control frame quits the program; fail() is reached only if no exit was
			// attempted.
			TestSupport.closeWindow(sucker.frame_control);
			fail();
		}
		catch (SecurityException e) {
		}
		// The close wrote the preferences file; deleting it ensures the file read next is the one
		// Quit writes.
		assertTrue(preferences.delete());

		// Positions are compared as the program writes and reads them: without a window
		// manager, Xvfb may report a window at another place than the one it was moved to.
		sucker.frame_control.setLocation(100, 120);
		sucker.settings_authentication.showFrame();
		sucker.settings_authentication.frame.setLocation(300, 320);
		try {
			TestSupport.menu(sucker.frame_control, "Quit");
			fail();
		}
		catch (SecurityException e) {
		}
		String written = Files.readString(preferences.toPath());
		assertTrue(written.contains("AuthenticationFrameOpen=true"));

		TestSupport.closeAll();
		// After the restart, the positions read back must match the "x,y" lines written, and the
		// authentication frame reopens because it was open at Quit.
		sucker = TestSupport.start();
		Point control = Preferences.getInstance().control_frame_location;
		Point authentication = sucker.settings_authentication.getSavedFrameLocation();
		assertTrue(written.contains("ControlFrameLocation=" + control.x + "," + control.y + "\n"));
		assertTrue(written.contains("AuthenticationFrameLocation=" + authentication.x + "," + authentication.y + "\n"));
		assertTrue(sucker.settings_authentication.isFrameOpen());

		// Without remembered positions a frame opens at its default place again, not at a saved one.
		sucker.editing_settings.remember_window_positions = false;
		sucker.settings_authentication.frame.setLocation(500, 520);
		// With remember_window_positions off, closing must keep the earlier saved location rather
		// than 500,520.
		TestSupport.closeWindow(sucker.settings_authentication.frame);
		assertEquals(authentication, sucker.settings_authentication.getSavedFrameLocation());
		// The place is taken as the frame sets it, as Xvfb may report another one for a while;
		// the saved one is far from the default, which follows the control frame as Xvfb reports it.
		List<Point> places = new ArrayList<Point>();
		// This owner records each setLocation call of its frame. Given a saved 500,520, showing it
		// must place the frame exactly once, and somewhere other than that saved point.
		SuckerFrameOwner owner = new SuckerFrameOwner() {
			protected void createFrame() {
				frame = new AuthenticationFrame(this) {
					public void setLocation(int x, int y) {
						places.add(new Point(x, y));
						super.setLocation(x, y);
					}
				};
			}
		};
		owner.setFrameLocation(new Point(500, 520));
		owner.showFrame();
		assertEquals(1, places.size());
		assertFalse(places.contains(new Point(500, 520)));
	}

	@Test
	public void preferencesKeepEarlierValuesOfBadOrNewerFiles() throws Exception {
		PageSucker sucker = TestSupport.start();
		Preferences preferences = Preferences.getInstance();
		File file = new File(TestSupport.home, Constants.DEFAULT_PREFS_FSPEC);

		// In this version 1 file, the lines before "bad line" take effect, while ExpertFrameOpen
		// after it is expected not to.
		Files.writeString(file.toPath(), "PageSucker Preferences File Version 1\nControlFrameLocation=10,20\nHTMLFilesFrameOpen=true\nbad line\nExpertFrameOpen=true\n");
		preferences.loadFromDisk();
		assertEquals(new Point(10, 20), preferences.control_frame_location);
		assertTrue(preferences.html_files_frame_open);
		assertFalse(preferences.expert_frame_open);

		// A version 2 file is not applied: the earlier 10,20 location stays.
		Files.writeString(file.toPath(), "PageSucker Preferences File Version 2\nControlFrameLocation=1,2\n");
		preferences.loadFromDisk();
		assertEquals(new Point(10, 20), preferences.control_frame_location);

		// "1;2" and "3,x" don't parse as two integers, so their entries become null, while the
		// good DataFilesFrameSize line between them still applies.
		Files.writeString(file.toPath(), "PageSucker Preferences File Version 1\nControlFrameLocation=1;2\nDataFilesFrameSize=30,40\nControlFrameSize=3,x\n");
		preferences.loadFromDisk();
		assertNull(preferences.control_frame_location);
		assertNull(preferences.control_frame_size);
		assertEquals(new Dimension(30, 40), sucker.settings_data.getFrameSize());

		// Round trip: the shown HTML frame and the expert location are saved, then changed in
		// memory, and loading restores both.
		sucker.settings_html.showFrame();
		sucker.settings_expert.setFrameLocation(new Point(200, 210));
		preferences.saveToDisk();
		sucker.settings_expert.setFrameLocation(null);
		preferences.html_files_frame_open = false;
		preferences.loadFromDisk();
		assertTrue(preferences.html_files_frame_open);
		assertFalse(preferences.expert_frame_open);
		assertEquals(new Point(200, 210), sucker.settings_expert.getSavedFrameLocation());
	}

	@Test
	public void messageDialogWrapsLongLinesAndKeepsNewlines() {
		Frame parent = new Frame();
		// Thirty five-character words minus the final space make 149 characters, which must wrap
		// into three labels.
		MessageDialog dialog = new MessageDialog(parent, "word ".repeat(30).trim(), MessageDialog.NOTE);
		assertEquals(3, dialog.getLabels().length);
		assertTrue(dialog.getLabels()[0].getText().length() <= MessageDialog.DEFAULT_MAX_TEXT_LENGTH);

		// Each newline starts a label, and the empty line between them stays as an empty label.
		dialog = new MessageDialog(parent, "one\ntwo\n\nfour", MessageDialog.NOTE);
		assertEquals(4, dialog.getLabels().length);
		assertEquals("", dialog.getLabels()[2].getText());
		assertEquals("four", dialog.getLabels()[3].getText());
	}
}

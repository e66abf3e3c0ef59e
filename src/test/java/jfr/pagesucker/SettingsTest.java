/*
 * Drives the program's settings frames through its control frame's menu commands and checks what
 * reaches the shared editing Settings object. Each test starts a fresh program in its own
 * temporary home, opens frames by menu, types into their fields and closes them with a
 * window-closing event. A close either hides the frame and stores the values, or shows a message
 * dialog and keeps the frame open. Helpers answer modal message dialogs and pick files in file
 * dialogs from background threads, since the menu calls block while such a dialog waits.
 */
package jfr.pagesucker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.FileDialog;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;

import org.junit.Before;
import org.junit.Test;

/** The eight settings frames, their refusals, and the settings files. */
public class SettingsTest {
	/**
	 * The program under test, started anew before each test.
	 */
	private PageSucker sucker;

	@Before
	public void setUp() throws Exception {
		// Windows left by an earlier test are closed, and home is cleared so start makes a new
		// temporary directory and no settings file from another test is read.
		TestSupport.closeAll();
		TestSupport.home = null;
		sucker = TestSupport.start();
	}

	/**
	 * Runs the menu command on the control frame and returns the owner's frame, which must now be
	 * showing.
	 */
	private SuckerFrame open(String menu, SuckerFrameOwner owner) {
		TestSupport.menu(sucker.frame_control, menu);
		assertTrue(owner.frame.isShowing());
		return owner.frame;
	}

	/**
	 * Sends a window-closing event; closes true means the frame must hide, false means it must
	 * stay showing because a value was refused.
	 */
	private void close(SuckerFrame frame, boolean closes) {
		TestSupport.closeWindow(frame);
		assertEquals(!closes, frame.isShowing());
	}

	@Test
	public void framesShowAndKeepTheirValues() throws Exception {
		// Values reach this object only when a frame is closed, so each check below comes after
		// its close.
		Settings settings = sucker.editing_settings;
		HTMLFilesFrame html = (HTMLFilesFrame)open("HTML Files", sucker.settings_html);
		assertEquals("html htm shtml", html.textfield_html_types.getText());
		html.textfield_default_name.setText("start.html");
		html.choice_untyped_objects.select("HTML File");
		html.choice_existing_file.select("Add Suffix");
		close(html, true);
		assertEquals("start.html", settings.default_name);
		assertEquals(Constants.UNTYPED_OBJECT_HTML, settings.untyped_objects);
		assertEquals(Constants.EXISTING_FILE_MODIFY_SUFFIX, settings.html_existing_file);
		// Reopening shows the stored value, not a reset field.
		assertEquals("start.html", ((HTMLFilesFrame)open("HTML Files", sucker.settings_html)).textfield_default_name.getText());

		DataFilesFrame data = (DataFilesFrame)open("Data Files", sucker.settings_data);
		data.textfield_save_types.setText("gif pdf");
		data.choice_existing_file.select("Reuse");
		RAMFilesFrame ram = (RAMFilesFrame)open("RealAudio Files", sucker.settings_ram_files);
		assertTrue(ram.checkbox_save.getState());
		ram.checkbox_shortcircuit.setState(true);
		M3UFilesFrame m3u = (M3UFilesFrame)open("MPEG Layer 3 Files", sucker.settings_m3u_files);
		m3u.checkbox_dont_save.setState(true);
		OptionsFrame options = (OptionsFrame)open("Options", sucker.settings_options);
		options.textfield_log_file.setText("log.txt");
		ExpertFrame expert = (ExpertFrame)open("Expert", sucker.settings_expert);
		expert.textfield_regexp_filter.setText("a+");
		expert.textfield_threads.setText("2");
		ProxyFrame proxy = (ProxyFrame)open("Proxies & Firewalls", sucker.settings_proxy);
		proxy.textfield_proxy_host.setText("127.0.0.1");
		proxy.textfield_proxy_port.setText("3128");
		// The JavaScript frame is only checked to show; it stays open.
		open("JavaScript", sucker.settings_script);
		// Each of these six closes must be accepted.
		for (SuckerFrame frame : new SuckerFrame[] {data, ram, m3u, options, expert, proxy})
			close(frame, true);
		assertEquals("gif pdf", settings.save_types);
		assertEquals(Constants.EXISTING_FILE_REUSE, settings.data_existing_file);
		assertEquals(Constants.RAM_SHORTCIRCUIT, settings.ram_files);
		assertEquals(Constants.M3U_DONT_SAVE, settings.m3u_files);
		assertEquals("log.txt", settings.log_file);
		assertEquals("a+", settings.regexp_filter);
		assertEquals(2, settings.threads);
		assertEquals("127.0.0.1", settings.proxy_host);
		assertEquals(3128, settings.proxy_port);
		assertTrue(((RAMFilesFrame)open("RealAudio Files", sucker.settings_ram_files)).checkbox_shortcircuit.getState());
	}

	/**
	 * The answering thread starts before the close because the refusal shows a modal dialog that
	 * blocks the close call; the dialog must carry some text.
	 */
	private void refuse(SuckerFrame frame) throws Exception {
		CompletableFuture<String> message = TestSupport.answer("OK");
		close(frame, false);
		assertTrue(message.get().length() > 0);
	}

	@Test
	public void invalidValuesAreRefusedAndTheFrameStaysOpen() throws Exception {
		HTMLFilesFrame html = (HTMLFilesFrame)open("HTML Files", sucker.settings_html);
		// A blank default name is refused and the stored name keeps its default.
		html.textfield_default_name.setText(" ");
		refuse(html);
		assertEquals("index.html", sucker.editing_settings.default_name);

		ExpertFrame expert = (ExpertFrame)open("Expert", sucker.settings_expert);
		// An unbalanced pattern is refused; setting a valid one next means the refusals that
		// follow come only from the thread count.
		expert.textfield_regexp_filter.setText("(a");
		refuse(expert);
		expert.textfield_regexp_filter.setText("a");
		// 0 and 11 lie outside the accepted count and x is not a number; 10 is then accepted.
		for (String threads : new String[] {"0", "11", "x"}) {
			expert.textfield_threads.setText(threads);
			refuse(expert);
		}
		expert.textfield_threads.setText("10");
		close(expert, true);

		ProxyFrame proxy = (ProxyFrame)open("Proxies & Firewalls", sucker.settings_proxy);
		// A port of 65536 is not refused here; the test expects a refusal only once a host is set
		// as well.
		proxy.textfield_proxy_port.setText("65536");
		close(proxy, true);
		open("Proxies & Firewalls", sucker.settings_proxy);
		// The frame is read again from its owner rather than reusing the old reference.
		proxy = (ProxyFrame)sucker.settings_proxy.frame;
		proxy.textfield_proxy_host.setText("proxy");
		proxy.textfield_proxy_port.setText("0");
		refuse(proxy);
		assertEquals(8080, sucker.editing_settings.proxy_port);

		// Save stops while a frame holds an invalid value.
		File file = new File(TestSupport.home, "saved.prf");
		CompletableFuture<String> message = TestSupport.answer("OK");
		// The proxy frame still holds port 0, so saving shows a message and the default settings
		// file is never written.
		TestSupport.menu(sucker.frame_control, "Save Default Settings");
		message.get();
		assertFalse(new File(TestSupport.home, Constants.DEFAULT_SETTINGS_FSPEC).exists());
	}

	/** Picks file in the next file dialog, as a user would. */
	private static void choose(File file) {
		// Started before the menu call, since that call blocks while the file dialog is modal; it
		// polls 200 times at 50 ms, about ten seconds.
		new Thread(() -> {
			for (int i = 0; i < 200; i++) {
				for (Window window : Window.getWindows()) {
					if (window instanceof FileDialog && window.isShowing()) {
						// A dialog hidden before its modal loop is entered would never let the
						// menu call return.
						TestSupport.awaitModalLoop();
						((FileDialog)window).setDirectory(file.getParent());
						((FileDialog)window).setFile(file.getName());
						// Hiding the dialog ends its modal loop, so the menu call goes on with the
						// chosen directory and file.
						window.setVisible(false);
						return;
					}
				}
				try {
					Thread.sleep(50);
				}
				catch (InterruptedException e) {
					// An interrupt gives up without choosing.
					return;
				}
			}
		}).start();
	}

	@Test
	public void settingsFilesSaveRestoreDefaultAndFactory() throws Exception {
		Settings settings = sucker.editing_settings;
		File file = new File(TestSupport.home, "saved.prf");
		// A host with a space and a port, so the entry must survive the file format intact.
		settings.addAuthentication("intra net:81", "bob", "pw");
		settings.threads = 7;
		settings.analyze_scripts = true;
		settings.remember_window_positions = false;
		settings.ram_files = Constants.RAM_DONT_SAVE;
		sucker.frame_control.textfield_base_url.setText("http://127.0.0.1/site/");
		ExpertFrame expert = (ExpertFrame)open("Expert", sucker.settings_expert);
		// Typed into a frame left open; the restore below proves this value reached the file, and
		// its '=' survives the key=value lines.
		expert.textfield_regexp_filter.setText("x=1");
		choose(file);
		TestSupport.menu(sucker.frame_control, "Save Settings As...");
		String saved = Files.readString(file.toPath());
		// The file begins with its version header, then the base URL line.
		assertTrue(saved.startsWith("PageSucker Settings File Version 1\nBaseURL=http://127.0.0.1/site/\n"));

		CompletableFuture<String> message = TestSupport.answer("OK");
		// Factory settings also clear the open frame's field, drop every authentication and set 4
		// threads.
		TestSupport.menu(sucker.frame_control, "Factory Settings");
		assertTrue(message.get().startsWith("Factory settings have been restored."));
		assertEquals("", expert.textfield_regexp_filter.getText());
		assertEquals(0, settings.authentications.length);
		assertEquals(4, settings.threads);

		choose(file);
		TestSupport.menu(sucker.frame_control, "Restore Settings...");
		assertEquals("x=1", expert.textfield_regexp_filter.getText());
		assertEquals("http://127.0.0.1/site/", sucker.frame_control.textfield_base_url.getText());
		assertEquals("pw", Settings.getAuthenticationPassword(settings.authentications[0]));
		assertEquals(7, settings.threads);
		assertTrue(settings.analyze_scripts);
		assertFalse(settings.remember_window_positions);
		assertEquals(Constants.RAM_DONT_SAVE, settings.ram_files);

		// A file that is not a settings file, or is newer, changes nothing.
		for (String text : new String[] {"PageSucker Preferences File Version 1\n", "PageSucker Settings File Version 2\nThreads=1\n", "PageSucker Settings File Version 1\nThreads=1\nbad\n"}) {
			Files.writeString(file.toPath(), text);
			message = TestSupport.answer("OK");
			choose(file);
			TestSupport.menu(sucker.frame_control, "Restore Settings...");
			assertTrue(message.get().length() > 0);
			assertEquals(7, settings.threads);
		}

		// A default file that cannot be written is not announced as saved.
		System.setProperty("user.home", file.getPath());
		message = TestSupport.answer("OK");
		// This second answer waits only after the first dialog is answered; a null result means no
		// further dialog, such as a saved notice, appeared within ten seconds.
		CompletableFuture<String> next = message.thenCompose(text -> TestSupport.answer("OK"));
		TestSupport.menu(sucker.frame_control, "Save Default Settings");
		assertTrue(message.get().startsWith("Couldn't write the settings file."));
		assertNull(next.get());

		System.setProperty("user.home", TestSupport.home.getPath());
		message = TestSupport.answer("OK");
		TestSupport.menu(sucker.frame_control, "Save Default Settings");
		message.get();
		// The restart keeps the same home, so the new program reads the default file saved just
		// above.
		TestSupport.closeAll();
		assertEquals(7, TestSupport.start().editing_settings.threads);
	}
}

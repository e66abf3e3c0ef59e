/*
 * Checks what an unregistered copy refuses, and how ReleaseCheckerThread reports the versions it
 * reads from a local server. Registration attempts and the JavaScript option go through the
 * control frame's menu and the script frame's item event. Each dialog is answered through
 * TestSupport.answer. check runs a release check on the calling thread, pointing the checker at a
 * served file through a system property.
 */
package jfr.pagesucker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.junit.Before;
import org.junit.Test;

/** Registration refusals, the registered-only JavaScript option, and the release check. */
public class RegistrationTest {
	@Before
	public void setUp() {
		TestSupport.closeAll();
		TestSupport.home = null;
	}

	@Test
	public void unregisteredCopyRefusesBadCodesAndJavaScript() throws Exception {
		TestSupport.home = Files.createTempDirectory("home").toFile();
		File file = new File(TestSupport.home, Constants.DEFAULT_REGISTRATION_FSPEC);
		// A registration file with a made-up name and code exists at start, yet the copy is not
		// registered by it.
		Files.writeString(file.toPath(), "Alex Sample\n12345\n");
		PageSucker sucker = TestSupport.start();
		assertFalse(Registration.isRegistered());
		// Deleted so the loop below can tell whether a refused registration wrote a new file.
		assertTrue(file.delete());

		// An empty name and the same pair as the file are each refused. The first answer fills and
		// confirms the form, and the second dismisses the refusal.
		for (String[] entry : new String[][] {{"", "1"}, {"Alex Sample", "12345"}}) {
			CompletableFuture<String> refusal = TestSupport.answer("OK", dialog -> {
				TestSupport.find(dialog, TextField.class, 0).setText(entry[0]);
				TestSupport.find(dialog, TextField.class, 1).setText(entry[1]);
			}).thenCompose(text -> TestSupport.answer("OK"));
			TestSupport.menu(sucker.frame_control, "Register...");
			assertTrue(refusal.get().startsWith("Sorry, this is not a valid registration."));
			assertFalse(file.exists() || Registration.isRegistered());
		}

		TestSupport.menu(sucker.frame_control, "JavaScript");
		ScriptFrame frame = (ScriptFrame)sucker.settings_script.frame;
		CompletableFuture<String> note = TestSupport.answer("OK");
		frame.checkbox_analyze_scripts.setState(true);
		// setState alone sends no event, so itemStateChanged is called by hand; the option is
		// refused and unchecked again.
		frame.itemStateChanged(new ItemEvent(frame.checkbox_analyze_scripts, ItemEvent.ITEM_STATE_CHANGED, frame.checkbox_analyze_scripts, ItemEvent.SELECTED));
		assertTrue(note.get().startsWith("Sorry, this option can be enabled in registered copies"));
		assertFalse(frame.checkbox_analyze_scripts.getState());
	}

	/** Runs a check of url; gives the text of its dialog, or null when it shows none. */
	private static String check(String url, boolean background) throws Exception {
		System.setProperty("pagesucker.release_url", url);
		CompletableFuture<String> text = TestSupport.answer("OK");
		// run() is called instead of start(), so the check happens on this thread before the wait
		// begins.
		new ReleaseCheckerThread(background).run();
		try {
			return text.get(1, TimeUnit.SECONDS);
		}
		catch (TimeoutException e) {
			// A check that shows no dialog times out after one second; the unanswered future is
			// cancelled so it cannot take a later dialog.
			text.cancel(true);
			return null;
		}
	}

	@Test
	public void releaseCheckComparesVersions() throws Exception {
		String base = TestSupport.serve(Map.of("/new.txt", "2.2.0\n", "/same.txt", "2.1.0", "/old.txt", "1.9.9", "/bad.txt", "2.x.0"));
		TestSupport.start();
		// The release check started at launch must finish first, or its dialog could be taken by
		// the answers below.
		while (ReleaseCheckerThread.getThreadInstance() != null)
			TestSupport.sleep(50);
		// In the background only a newer release is reported, while the same or an unreadable
		// version stays silent. Asked directly, a same or older version gives the newest-release
		// note, and an unreadable one is quoted in the message.
		assertTrue(check(base + "/new.txt", true).contains("version 2.2.0."));
		assertEquals(null, check(base + "/same.txt", true));
		assertEquals(null, check(base + "/bad.txt", true));
		assertTrue(check(base + "/same.txt", false).startsWith("You have the newest release"));
		assertTrue(check(base + "/old.txt", false).startsWith("You have the newest release"));
		assertTrue(check(base + "/bad.txt", false).contains("\"2.x.0\""));
		// Nothing is expected to answer at port 1, so the fetch fails.
		assertTrue(check("http://127.0.0.1:1/release.txt", false).startsWith("Couldn't check for a new release."));
		// No checker instance is left registered after these direct runs.
		assertEquals(null, ReleaseCheckerThread.getThreadInstance());
	}
}

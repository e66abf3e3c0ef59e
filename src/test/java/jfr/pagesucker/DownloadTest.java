package jfr.pagesucker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;

import org.junit.Before;
import org.junit.Test;

/** Start and Stop on the control frame, and the rules of what is fetched and how it is saved. */
public class DownloadTest {
	private PageSucker sucker;
	private Settings settings;
	private File destination;

	@Before
	public void setUp() throws Exception {
		TestSupport.closeAll();
		TestSupport.home = null;
		sucker = TestSupport.start();
		// Tests change fields of this object between downloads, and the expected results rely on
		// the next download using them.
		settings = sucker.editing_settings;
		destination = Files.createTempDirectory("site").toFile();
	}

	/** The saved files, as paths below the host folder. */
	private TreeSet<String> saved() throws Exception {
		TreeSet<String> files = new TreeSet<String>();
		File host = new File(destination, "127.0.0.1");
		if (host.exists())
			Files.walk(host.toPath()).filter(Files::isRegularFile).forEach(file -> files.add(host.toPath().relativize(file).toString()));
		return files;
	}

	private String read(String path) throws Exception {
		return Files.readString(new File(destination, "127.0.0.1/" + path).toPath());
	}

	@Test
	public void startCopiesTheSiteUnderTheBaseFolder() throws Exception {
		String base = TestSupport.serve(Map.of(
			"/site/index.html", "<html><A HREF='page1.html'>1</A> <a class=x href=sub/page2.htm#part>2</a> <a href=\"../out.html\">out</a>"
				+ "<a href=\"http://www.example.com/site/x.html\">host</a> <IMG SRC = \"img.gif\"> <a href=\"doc.pdf\">pdf</a> <a href='missing.html'>missing</a> <img src=\"../../up.gif\">",
			"/site/page1.html", "<a href=\"#top\">top</a> <a href=\"/site/index.html\">back</a>",
			"/site/sub/page2.htm", "<img src=\"../img.gif\"><img src=\"/img.gif\">",
			"/site/img.gif", "GIF", "/site/doc.pdf", "PDF", "/out.html", "out", "/img.gif", "GIF", "/../up.gif", "UP"));
		// The five saved files are the ones listed two lines below; the links to another host, to
		// ../out.html above /site/ and to the PDF are not among them.
		assertEquals("Done: 5 files saved, 2 failed.", TestSupport.download(base + "/site/index.html", destination));
		// "../../up.gif" climbs above the server root; no file of that name may appear at the top
		// of the destination.
		assertFalse(new File(destination, "up.gif").exists());
		// /img.gif, outside /site/, is saved because page2 links it as an image, while
		// ../out.html, a page outside the base folder, is not.
		assertEquals(new TreeSet<String>(java.util.List.of("img.gif", "site/img.gif", "site/index.html", "site/page1.html", "site/sub/page2.htm")), saved());
		// After the run the button reads Start again and the fourth thread line shows the idle
		// status.
		assertEquals("Start", sucker.frame_control.button_start.getLabel());
		assertEquals(String.valueOf(Constants.THREAD_STATUS_IDLE), sucker.frame_control.list_threads.getItem(3));
	}

	@Test
	public void directoriesAndUntypedObjectsFollowTheirSettings() throws Exception {
		// "docs" has no extension and, under the default untyped setting, is saved as a folder:
		// docs/start.html, using default_name, just as "/" becomes start.html.
		String base = TestSupport.serve(Map.of("/", "<a href=\"docs\">docs</a>", "/docs", "<a href=\"/a.gif\">a</a>", "/a.gif", "GIF"));
		settings.default_name = "start.html";
		assertEquals("Done: 3 files saved, 0 failed.", TestSupport.download(base + "/", destination));
		assertEquals(new TreeSet<String>(java.util.List.of("a.gif", "docs/start.html", "start.html")), saved());

		settings.untyped_objects = Constants.UNTYPED_OBJECT_NON_HTML;
		destination = Files.createTempDirectory("site").toFile();
		// As non-HTML, "docs" is saved as a plain file holding its raw text and its link is not
		// followed, so only two files are saved.
		assertEquals("Done: 2 files saved, 0 failed.", TestSupport.download(base + "/", destination));
		assertEquals("<a href=\"/a.gif\">a</a>", read("docs"));

		settings.untyped_objects = Constants.UNTYPED_OBJECT_HTML;
		// The same destination is reused here, and the count is three again.
		assertEquals("Done: 3 files saved, 0 failed.", TestSupport.download(base + "/", destination));
	}

	@Test
	public void existingFilesFollowTheirMode() throws Exception {
		String base = TestSupport.serve(Map.of("/index.html", "<img src=\"new.gif\">", "/new.gif", "NEW", "/old.gif", "OLD"));
		// Each round starts from an old index.html that links old.gif and a new.gif holding
		// "MINE". Overwrite fetches both afresh; reuse keeps the old index and follows its old.gif
		// link; ignore leaves both files as they are; the two modify modes save new copies beside
		// them as 1_name or name_1.
		int[] modes = {Constants.EXISTING_FILE_OVERWRITE, Constants.EXISTING_FILE_REUSE, Constants.EXISTING_FILE_IGNORE,
			Constants.EXISTING_FILE_MODIFY_PREFIX, Constants.EXISTING_FILE_MODIFY_SUFFIX};
		String[] expected = {"[index.html, new.gif]", "[index.html, new.gif, old.gif]", "[index.html, new.gif]",
			"[1_index.html, 1_new.gif, index.html, new.gif]", "[index.html, index_1.html, new.gif, new_1.gif]"};
		for (int i = 0; i < modes.length; i++) {
			destination = Files.createTempDirectory("site").toFile();
			new File(destination, "127.0.0.1").mkdir();
			Files.writeString(new File(destination, "127.0.0.1/index.html").toPath(), "<img src=\"old.gif\">");
			Files.writeString(new File(destination, "127.0.0.1/new.gif").toPath(), "MINE");
			settings.html_existing_file = modes[i];
			settings.data_existing_file = modes[i];
			TestSupport.download(base + "/index.html", destination);
			assertEquals(expected[i], saved().toString());
			// Only overwrite, the first mode, replaces the "MINE" content of new.gif.
			assertEquals(i == 0 ? "NEW" : "MINE", read("new.gif"));
		}
	}

	@Test
	public void playlistsAreSkippedSavedOrShortCircuited() throws Exception {
		// The .m3u list has a "#EXTM3U" header line and a CRLF ending, neither of which may become
		// part of a fetched name.
		String base = TestSupport.serve(Map.of("/index.html", "<a href=\"a.ram\">ram</a><a href=\"b.m3u\">m3u</a>",
			"/a.ram", "ra.rm\n", "/b.m3u", "#EXTM3U\nmp.mp3\r\n", "/ra.rm", "RA", "/mp.mp3", "MP3"));
		String[] expected = {"[index.html]", "[a.ram, b.m3u, index.html]", "[index.html, mp.mp3, ra.rm]"};
		for (int i = 0; i < 3; i++) {
			destination = Files.createTempDirectory("site").toFile();
			// Adding i to the first constant steps through the three modes: index only, playlists
			// kept as files, then the listed media fetched in place of the lists. This relies on
			// the constants being consecutive.
			settings.ram_files = (byte)(Constants.RAM_DONT_SAVE + i);
			settings.m3u_files = (byte)(Constants.M3U_DONT_SAVE + i);
			TestSupport.download(base + "/index.html", destination);
			assertEquals(expected[i], saved().toString());
		}
	}

	@Test
	public void filterThreadsAuthenticationProxyAndLog() throws Exception {
		// The "auth /private.html" entry makes the server require credentials for that page, as
		// the failed run without them below shows.
		Map<String, String> pages = new HashMap<String, String>(Map.of("/index.html", "<a href=\"a1.html\">1</a><a href=\"b.html\">b</a><a href=\"private.html\">p</a>",
			"/a1.html", "a", "/b.html", "b", "/private.html", "secret", "auth /private.html", "Basic Ym9iOnB3"));
		String base = TestSupport.serve(pages);
		// b.html matches neither alternative and is not saved; index.html is saved although it
		// does not match.
		settings.regexp_filter = "a[0-9]|private";
		settings.threads = 3;
		settings.log_file = "log.txt";
		settings.addAuthentication(base.substring(7), "bob", "pw");
		assertEquals("Done: 3 files saved, 0 failed.", TestSupport.download(base + "/index.html", destination));
		assertEquals("[a1.html, index.html, private.html]", saved().toString());
		// With threads set to 3, the control frame lists three thread lines.
		assertEquals(3, sucker.frame_control.list_threads.getItemCount());
		// A log line pairs the URL and the saved path, separated by a tab; the log file is written
		// inside the destination folder.
		assertTrue(Files.readString(new File(destination, "log.txt").toPath()).contains(base + "/private.html\t" + destination + "/127.0.0.1/private.html"));

		// Without the credentials the protected page fails.
		settings.authentications = new String[0];
		assertEquals("Done: 2 files saved, 1 failed.", TestSupport.download(base + "/index.html", Files.createTempDirectory("site").toFile()));

		// Through a proxy, the site's host is never asked.
		String proxy = TestSupport.serve(Map.of("http://www.example.com/site/index.html", "proxied"));
		settings.proxy_host = "127.0.0.1";
		settings.proxy_port = Integer.parseInt(proxy.substring(proxy.lastIndexOf(':') + 1));
		assertEquals("Done: 1 files saved, 0 failed.", TestSupport.download("http://www.example.com/site/index.html", destination));
		assertEquals("proxied", Files.readString(new File(destination, "www.example.com/site/index.html").toPath()));
	}

	@Test
	public void stopEndsTheThreadsAndBadStartsAreRefused() throws Exception {
		StringBuilder page = new StringBuilder();
		// Fifty links to pages that are not served keep the single thread busy long enough to be
		// stopped mid-run.
		for (int i = 0; i < 50; i++)
			page.append("<a href=\"slow").append(i).append(".html\">x</a>");
		String base = TestSupport.serve(Map.of("/slow.html", page.toString()));
		settings.threads = 1;
		ControlFrame frame = sucker.frame_control;
		frame.textfield_base_url.setText(base + "/slow.html");
		frame.textfield_destination_folder.setText(destination.getPath());
		frame.actionPerformed(new ActionEvent(frame.button_start, ActionEvent.ACTION_PERFORMED, "Start"));
		assertEquals("Stop", frame.button_start.getLabel());
		// Waits up to 200 × 50 ms = 10 s for the first saved file before pressing Stop.
		for (int i = 0; i < 200 && !frame.label_status.getText().startsWith("Running: 1 files saved"); i++)
			TestSupport.sleep(50);
		frame.actionPerformed(new ActionEvent(frame.button_start, ActionEvent.ACTION_PERFORMED, "Stop"));
		// Then waits up to 100 × 50 ms = 5 s for the application to leave the busy state.
		for (int i = 0; i < 100 && frame.app_status == Constants.APPSTATUS_BUSY; i++)
			TestSupport.sleep(50);
		assertTrue(frame.label_status.getText().startsWith("Stopped: 1 files saved, "));
		assertEquals(1, frame.list_threads.getItemCount());

		// Three refused starts: an empty URL, an ftp URL, and a valid URL whose destination cannot
		// be written. Each must show a message and leave the button at Start.
		for (String url : new String[] {"", "ftp://127.0.0.1/", base + "/slow.html"}) {
			CompletableFuture<String> message = TestSupport.answer("OK");
			TestSupport.download(url, url.startsWith("http") ? new File("/proc/none") : destination);
			assertFalse(message.get().isEmpty());
			assertEquals("Start", frame.button_start.getLabel());
		}
	}
}

package jfr.pagesucker;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Label;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Vector;
import java.util.regex.Pattern;

import jfr.awt.AWTUtil;
import jfr.awt.FixedSizeList;
import jfr.awt.FixedSizePanel;
import jfr.awt.MessageDialog;
import jfr.util.Alphabet;
import jfr.util.AlphabetOutOfRange;
import jfr.util.StackInputStream;

import unnamed.Main;

/*================================================*/
/**
 * The main window: base URL, destination folder, Start/Stop, status and one row per download
 * thread. Start copies the web site at the base URL into the destination folder.
 */
public class ControlFrame extends SuckerFrame {
	/**
	 * Kinds of URLs: how each one is fetched, saved and read.
	 */
	private static final int KIND_SKIP = 0;
	private static final int KIND_HTML = 1;
	private static final int KIND_DATA = 2;
	private static final int KIND_DIRECTORY = 3;
	private static final int KIND_RAM_SHORTCIRCUIT = 4;
	private static final int KIND_M3U_SHORTCIRCUIT = 5;

	private static Alphabet alphabet_not_lt;
	private static Alphabet alphabet_name;
	private static Alphabet alphabet_unquoted_value;
	private static Alphabet alphabet_not_double_quote;
	private static Alphabet alphabet_not_single_quote;
	private static Alphabet alphabet_script_code;

	TextField textfield_base_url;
	TextField textfield_destination_folder;
	Button button_start;
	Label label_status;
	FixedSizeList list_threads;
	byte app_status;

	// The state of the running download. The queue is also the lock of all of it.
	private Vector<URL> queue;
	private HashSet<String> known_urls;
	private HashSet<String> audio_urls;
	private URL base_url;
	private String base_folder;
	private Pattern filter;
	private File destination;
	private int files_saved;
	private int files_failed;
	private int threads_working;
	private int threads_running;
	private boolean stop_requested;

	/**
	 * Defines the alphabets that the HTML reader uses.
	 */
	static {
		try {
			alphabet_not_lt = new Alphabet("<").invert();
			alphabet_name = new Alphabet('a', 'z').add('A', 'Z').add('0', '9').add("-_:");
			alphabet_unquoted_value = new Alphabet(" \t\r\n>").invert();
			alphabet_not_double_quote = new Alphabet("\"").invert();
			alphabet_not_single_quote = new Alphabet("'").invert();
			alphabet_script_code = new Alphabet("\"'<").invert();
		}
		catch (AlphabetOutOfRange e) {
			e.printStackTrace();
			System.exit(1);
		}
	}

	/**
	 * A thread that downloads the URLs of the queue, showing its work in one row of the list.
	 */
	private class DownloadThread extends Thread {
		private int row;

		DownloadThread(int row) {
			this.row = row;
		}

		public void run() {
			ControlFrame.this.runDownloads(this.row);
		}
	}

	/**
	 * Constructor.
	 */
	public ControlFrame(Point location, Dimension size) {
		super("PageSucker", location, size);
	}

	/**
	 * Sets up the frame's contents.
	 */
	protected void setUpFrameContents() {
		int row = 0;

		this.addToGridBag(new Label("Base URL:"), row, 1, GridBagConstraints.WEST);
		this.textfield_base_url = new TextField(Constants.BASE_URL_TEXTFIELD_SIZE);
		this.textfield_base_url.setBackground(Color.white);
		this.addToGridBag(this.textfield_base_url, row, 0, GridBagConstraints.WEST);
		row++;

		this.addToGridBag(new Label("Destination Folder:"), row, 1, GridBagConstraints.WEST);
		this.textfield_destination_folder = new TextField(Constants.BASE_URL_TEXTFIELD_SIZE);
		this.textfield_destination_folder.setBackground(Color.white);
		this.addToGridBag(this.textfield_destination_folder, row, 0, GridBagConstraints.WEST);
		row++;

		row = this.addVerticalSpace(row);

		this.button_start = new Button("Start");
		this.button_start.setBackground(Color.white);
		this.button_start.addActionListener(this);
		this.addToGridBag(this.button_start, row, 1, GridBagConstraints.WEST);

		FixedSizePanel panel = new FixedSizePanel(Constants.STATUS_TEXTFIELD_WIDTH * Constants.CHARACTER_WIDTH, -1, false, 0, 0, 0);
		panel.setLayout(new BorderLayout());
		this.label_status = new Label("Idle.");
		panel.add("Center", this.label_status);
		// At least that wide, and as wide as the fields above, so the counts fit.
		this.addToGridBag(panel, row, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
		row++;

		row = this.addVerticalSpace(row);

		this.list_threads = new FixedSizeList(Constants.THREAD_STATUS_LIST_SIZE, false, -1, -1);
		this.addToGridBag(this.list_threads, row, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
		row++;

		this.app_status = Constants.APPSTATUS_IDLE;
		this.updateFromEditingSettings();
	}

	/**
	 * Copies the base URL and the destination folder into the editing settings.
	 */
	public boolean saveContentsValues() {
		Main.sucker.editing_settings.base_url = this.textfield_base_url.getText().trim();
		Main.sucker.editing_settings.destination_folder = this.textfield_destination_folder.getText().trim();
		return true;
	}

	/**
	 * Shows the base URL and the destination folder of the editing settings.
	 */
	public void updateFromEditingSettings() {
		this.textfield_base_url.setText(Main.sucker.editing_settings.base_url);
		this.textfield_destination_folder.setText(Main.sucker.editing_settings.destination_folder);
	}

	/**
	 * The Start button starts a download, or stops the running one; menus go to SuckerFrame.
	 */
	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == this.button_start) {
			if (this.app_status == Constants.APPSTATUS_IDLE)
				this.startDownload();
			else
				this.stopDownload();
		}
		else {
			super.actionPerformed(evt);
		}
	}

	/**
	 * Starts the download threads, once the settings are gathered and the base URL and the
	 * destination folder are usable.
	 */
	private void startDownload() {
		Settings settings = Main.sucker.editing_settings;

		if (!Main.sucker.gatherEditingSettings())
			return;

		try {
			this.base_url = new URL(settings.base_url);
			if (!this.isFetchedProtocol(this.base_url))
				throw new MalformedURLException();
		}
		catch (MalformedURLException e) {
			new MessageDialog(this, "Please enter an http or https URL as the base URL, e.g. \"http://www.example.com/\".", MessageDialog.CAUTION).handle();
			return;
		}

		this.destination = new File(settings.destination_folder);
		if (!this.destination.isDirectory() && !this.destination.mkdirs()) {
			new MessageDialog(this, "Couldn't make the destination folder \"" + settings.destination_folder + "\".", MessageDialog.CAUTION).handle();
			return;
		}

		String path = this.base_url.getPath();
		this.base_folder = path.substring(0, path.lastIndexOf('/') + 1);
		this.filter = (settings.regexp_filter.length() > 0) ? Pattern.compile(settings.regexp_filter) : null;
		this.queue = new Vector<URL>();
		this.known_urls = new HashSet<String>();
		this.audio_urls = new HashSet<String>();
		this.files_saved = 0;
		this.files_failed = 0;
		this.threads_working = 0;
		this.threads_running = settings.threads;
		this.stop_requested = false;
		this.enqueue(this.base_url);

		this.app_status = Constants.APPSTATUS_BUSY;
		this.button_start.setLabel("Stop");
		AWTUtil.updateLabelText(this.label_status, "Running.");
		this.list_threads.removeAll();
		for (int i = 0; i < settings.threads; i++)
			this.list_threads.add(String.valueOf(Constants.THREAD_STATUS_IDLE));

		for (int i = 0; i < settings.threads; i++)
			new DownloadThread(i).start();
	}

	/**
	 * Asks the download threads to end after their current file.
	 */
	void stopDownload() {
		if (this.app_status != Constants.APPSTATUS_BUSY)
			return;

		synchronized (this.queue) {
			if (this.threads_running > 0) {
				this.stop_requested = true;
				this.queue.notifyAll();
				AWTUtil.updateLabelText(this.label_status, "Stopping...");
			}
		}
	}

	/**
	 * The work of one download thread: fetch URLs until the queue is done or a stop is asked; the
	 * last thread to end makes the application idle again.
	 */
	private void runDownloads(int row) {
		URL url;

		while ((url = this.nextURL(row)) != null) {
			try {
				this.download(url, row);
			}
			catch (IOException e) {
				synchronized (this.queue) {
					this.files_failed++;
				}
			}

			synchronized (this.queue) {
				this.threads_working--;
				this.queue.notifyAll();
				if (!this.stop_requested)
					AWTUtil.updateLabelText(this.label_status, "Running: " + this.getCounts());
			}
		}

		synchronized (this.queue) {
			this.threads_running--;
			if (this.threads_running == 0) {
				AWTUtil.updateLabelText(this.label_status, (this.stop_requested ? "Stopped: " : "Done: ") + this.getCounts());
				this.app_status = Constants.APPSTATUS_IDLE;
				this.button_start.setLabel("Start");
			}
		}
	}

	/**
	 * "N files saved, M failed."
	 */
	private String getCounts() {
		return this.files_saved + " files saved, " + this.files_failed + " failed.";
	}

	/**
	 * Waits for the next URL of the queue; null when a stop is asked, or when the queue is empty
	 * and no other thread can add to it.
	 */
	private URL nextURL(int row) {
		this.setRow(row, Constants.THREAD_STATUS_IDLE, null);

		synchronized (this.queue) {
			try {
				while (!this.stop_requested && this.queue.isEmpty() && this.threads_working > 0)
					this.queue.wait();
			}
			catch (InterruptedException e) {
				return null;
			}

			if (this.stop_requested || this.queue.isEmpty())
				return null;

			this.threads_working++;
			return this.queue.remove(0);
		}
	}

	/**
	 * Shows a thread's status character and URL in its row.
	 */
	private void setRow(int row, char status, URL url) {
		this.list_threads.replaceItem((url == null) ? String.valueOf(status) : status + "  " + url, row);
	}

	/**
	 * Adds a URL to the queue unless it was queued before.
	 */
	private void enqueue(URL url) {
		synchronized (this.queue) {
			if (this.known_urls.add(url.toString())) {
				this.queue.addElement(url);
				this.queue.notifyAll();
			}
		}
	}

	/**
	 * Fetches, saves and reads one URL as its kind and the existing-file settings say.
	 */
	private void download(URL url, int row) throws IOException {
		Settings settings = Main.sucker.editing_settings;
		int kind;
		synchronized (this.queue) {
			kind = this.audio_urls.contains(url.toString()) ? KIND_DATA : getKind(url, settings);
		}
		boolean read = (kind == KIND_HTML || kind == KIND_DIRECTORY);
		int mode = read ? settings.html_existing_file : settings.data_existing_file;
		byte[] data = null;

		this.setRow(row, Constants.THREAD_STATUS_DOWNLOADING, url);

		// A short-circuited playlist is not saved; the audio files it names are.
		if (kind == KIND_RAM_SHORTCIRCUIT || kind == KIND_M3U_SHORTCIRCUIT) {
			String[] lines = new String(this.fetch(url), StandardCharsets.ISO_8859_1).split("[\r\n]+");

			for (int i = 0; i < lines.length; i++) {
				String line = lines[i].trim();
				if (line.length() == 0 || (kind == KIND_M3U_SHORTCIRCUIT && line.startsWith("#")))
					continue;
				try {
					URL audio_url = new URL(url, line);
					if (this.isFetchedProtocol(audio_url)) {
						synchronized (this.queue) {
							this.audio_urls.add(audio_url.toString());
						}
						this.enqueue(audio_url);
					}
				}
				catch (MalformedURLException e) {
				}
			}
			return;
		}

		File file = new File(this.destination, url.getHost() + url.getPath());
		if (kind == KIND_DIRECTORY)
			file = new File(file, settings.default_name);
		// A path whose ".." segments would leave the host's folder is not saved, and the URL fails.
		if (!file.toPath().normalize().startsWith(this.destination.toPath().normalize().resolve(url.getHost())))
			throw new IOException("Outside the destination folder: " + url);

		boolean exists = file.exists();
		if (exists && mode == Constants.EXISTING_FILE_REUSE) {
			if (read)
				data = Files.readAllBytes(file.toPath());
		}
		else if (!exists || mode != Constants.EXISTING_FILE_IGNORE) {
			if (exists && mode != Constants.EXISTING_FILE_OVERWRITE)
				file = getFreeFile(file, mode == Constants.EXISTING_FILE_MODIFY_PREFIX);

			data = this.fetch(url);
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), data);
			this.log(url, file);

			synchronized (this.queue) {
				this.files_saved++;
			}
		}

		if (read && data != null) {
			this.setRow(row, Constants.THREAD_STATUS_ANALYZING, url);
			Vector<String> links = getLinks(data, settings.analyze_scripts && Registration.isRegistered());
			for (int i = 0; i < links.size(); i++)
				this.follow(url, links.elementAt(i));
		}
	}

	/**
	 * Fetches a URL, through the proxy and with the credentials of its domain when they are set.
	 * An HTTP error throws.
	 */
	private byte[] fetch(URL url) throws IOException {
		Settings settings = Main.sucker.editing_settings;
		HttpURLConnection connection;

		if (settings.proxy_host.length() > 0)
			connection = (HttpURLConnection)url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(settings.proxy_host, settings.proxy_port)));
		else
			connection = (HttpURLConnection)url.openConnection();

		// A domain is "host" or "host:port"; the string holds the credentials as Basic sends them.
		String host = url.getHost();
		int port = (url.getPort() == -1) ? url.getDefaultPort() : url.getPort();
		for (int i = 0; i < settings.authentications.length; i++) {
			String domain = Settings.getAuthenticationHost(settings.authentications[i]);
			if (domain.equalsIgnoreCase(host) || domain.equalsIgnoreCase(host + ":" + port)) {
				String authentication = settings.authentications[i];
				connection.setRequestProperty("Authorization", "Basic " + authentication.substring(authentication.lastIndexOf(' ') + 1));
				break;
			}
		}

		InputStream in = connection.getInputStream();
		try {
			return in.readAllBytes();
		}
		finally {
			in.close();
		}
	}

	/**
	 * Appends "URL<TAB>local path" to the log file, when one is set.
	 */
	private void log(URL url, File file) throws IOException {
		String log_file = Main.sucker.editing_settings.log_file;

		if (log_file.length() == 0)
			return;

		File log = new File(log_file);
		if (!log.isAbsolute())
			log = new File(this.destination, log_file);

		synchronized (this.queue) {
			Writer writer = new OutputStreamWriter(new FileOutputStream(log, true), StandardCharsets.UTF_8);
			writer.write(url + "\t" + file.getPath() + Constants.endl);
			writer.close();
		}
	}

	/**
	 * Queues a link of a page when it is followed: http(s) on the base URL's host, of a kind that is
	 * fetched, pages under the base URL's folder only, and matching the URL filter when one is set.
	 */
	private void follow(URL page, String link) {
		URL url;

		try {
			url = new URL(page, link);
			// The fragment names a place in the page, not another page.
			url = new URL(url.getProtocol(), url.getHost(), url.getPort(), url.getFile());
		}
		catch (MalformedURLException e) {
			return;
		}

		if (!this.isFetchedProtocol(url) || !url.getHost().equalsIgnoreCase(this.base_url.getHost()))
			return;

		int kind = getKind(url, Main.sucker.editing_settings);
		if (kind == KIND_SKIP)
			return;
		if ((kind == KIND_HTML || kind == KIND_DIRECTORY) && !url.getPath().startsWith(this.base_folder))
			return;
		if (this.filter != null && !this.filter.matcher(url.toString()).find())
			return;

		this.enqueue(url);
	}

	/**
	 * Only http and https URLs are fetched.
	 */
	private boolean isFetchedProtocol(URL url) {
		return url.getProtocol().equals("http") || url.getProtocol().equals("https");
	}

	/**
	 * The kind of a URL, by the extension of its last path segment.
	 */
	private static int getKind(URL url, Settings settings) {
		String path = url.getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');

		if (name.length() == 0)
			return KIND_DIRECTORY;

		if (dot == -1) {
			if (settings.untyped_objects == Constants.UNTYPED_OBJECT_DIRECTORY)
				return KIND_DIRECTORY;
			else if (settings.untyped_objects == Constants.UNTYPED_OBJECT_HTML)
				return KIND_HTML;
			else
				return KIND_DATA;
		}

		String extension = " " + name.substring(dot + 1).toLowerCase() + " ";
		if ((" " + settings.html_types.toLowerCase() + " ").indexOf(extension) != -1)
			return KIND_HTML;
		else if (extension.equals(" ram "))
			return (settings.ram_files == Constants.RAM_DONT_SAVE) ? KIND_SKIP : (settings.ram_files == Constants.RAM_SAVE) ? KIND_DATA : KIND_RAM_SHORTCIRCUIT;
		else if (extension.equals(" m3u "))
			return (settings.m3u_files == Constants.M3U_DONT_SAVE) ? KIND_SKIP : (settings.m3u_files == Constants.M3U_SAVE) ? KIND_DATA : KIND_M3U_SHORTCIRCUIT;
		else if ((" " + settings.save_types.toLowerCase() + " ").indexOf(extension) != -1)
			return KIND_DATA;
		else
			return KIND_SKIP;
	}

	/**
	 * The first free name "1_name", "2_name", ... (prefix) or "name_1.ext", "name_2.ext", ...
	 */
	private static File getFreeFile(File file, boolean prefix) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');

		for (int i = 1; ; i++) {
			File free_file;
			if (prefix)
				free_file = new File(file.getParentFile(), i + "_" + name);
			else if (dot == -1)
				free_file = new File(file.getParentFile(), name + "_" + i);
			else
				free_file = new File(file.getParentFile(), name.substring(0, dot) + "_" + i + name.substring(dot));

			if (!free_file.exists())
				return free_file;
		}
	}

	/**
	 * Reads the values of the href and src attributes of an HTML page and, when analyze_scripts is
	 * set, the quoted URLs inside its scripts.
	 */
	private static Vector<String> getLinks(byte[] data, boolean analyze_scripts) throws IOException {
		Vector<String> links = new Vector<String>();
		StackInputStream in = new StackInputStream(new ByteArrayInputStream(data));

		while (alphabet_not_lt.skip(in) != -1) {
			in.read();
			String tag = alphabet_name.span(in).toLowerCase();
			int c;

			// The attributes, up to the end of the tag.
			while ((c = Constants.alphabet_whitespace.skip(in)) != -1 && c != '>') {
				String name = alphabet_name.span(in).toLowerCase();
				if (name.length() == 0) {
					in.read();
					continue;
				}
				if (Constants.alphabet_whitespace.skip(in) != '=')
					continue;
				in.read();
				Constants.alphabet_whitespace.skip(in);

				String value;
				int quote = in.read();
				if (quote == '"' || quote == '\'') {
					value = ((quote == '"') ? alphabet_not_double_quote : alphabet_not_single_quote).span(in);
					in.read();
				}
				else {
					in.pushBack(quote);
					value = alphabet_unquoted_value.span(in);
				}

				if (name.equals("href") || name.equals("src"))
					links.addElement(value.trim());
			}
			in.read();

			if (tag.equals("script") && analyze_scripts)
				getScriptLinks(in, links);
		}

		return links;
	}

	/**
	 * Reads the quoted strings of a script up to its end tag, taking those that look like URLs: no
	 * whitespace, and a dot or a slash.
	 */
	private static void getScriptLinks(StackInputStream in, Vector<String> links) throws IOException {
		int c;

		while ((c = alphabet_script_code.skip(in)) != -1) {
			in.read();
			if (c == '<') {
				int next = in.read();
				in.pushBack(next);
				if (next == '/') {
					in.pushBack(c);
					return;
				}
				continue;
			}

			String value = ((c == '"') ? alphabet_not_double_quote : alphabet_not_single_quote).span(in);
			in.read();
			if (value.length() > 0 && Constants.alphabet_whitespace.disjointed(value) && (value.indexOf('.') != -1 || value.indexOf('/') != -1))
				links.addElement(value);
		}
	}

} /*EOC*/

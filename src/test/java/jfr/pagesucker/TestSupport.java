package jfr.pagesucker;

import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Label;
import java.awt.Menu;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import com.sun.net.httpserver.HttpServer;

import jfr.awt.MessageDialog;
import unnamed.Main;

/** Starts the program in a temporary home, answers its dialogs and serves test sites. */
class TestSupport {
	static File home;

	/** Starts the program as Main does, in a new temporary home unless one is set. */
	static PageSucker start() throws Exception {
		if (home == null)
			home = Files.createTempDirectory("home").toFile();
		System.setProperty("user.home", home.getPath());
		System.setProperty("pagesucker.release_url", "http://127.0.0.1:1/release.txt");
		Main.main(new String[0]);
		return Main.sucker;
	}

	/** Closes every window, as a restart would. */
	static void closeAll() {
		for (Window window : Window.getWindows())
			window.dispose();
	}

	static void menu(SuckerFrame frame, String command) {
		frame.actionPerformed(new ActionEvent(new Menu(), ActionEvent.ACTION_PERFORMED, command));
	}

	static void closeWindow(Window window) {
		window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
	}

	/** Waits for the next MessageDialog, lets fill work on it, presses button; gives its text. */
	static CompletableFuture<String> answer(String button, Consumer<MessageDialog> fill) {
		CompletableFuture<String> text = new CompletableFuture<String>();
		Thread thread = new Thread(() -> {
			try {
				for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && !text.isDone(); Thread.sleep(50)) {
					for (Window window : Window.getWindows()) {
						if (window instanceof MessageDialog && window.isShowing() && ((MessageDialog)window).getButtonPressed() == null) {
							MessageDialog dialog = (MessageDialog)window;
							// Filled, read and pressed on the event thread, as a click would be, once the dialog waits.
							awaitModalLoop();
							EventQueue.invokeAndWait(() -> {
								if (fill != null)
									fill.accept(dialog);
								StringBuilder lines = new StringBuilder();
								for (Label label : dialog.getLabels() == null ? new Label[0] : dialog.getLabels())
									lines.append(label.getText()).append('\n');
								dialog.actionPerformed(new ActionEvent(find(dialog, Button.class, button), ActionEvent.ACTION_PERFORMED, button));
								text.complete(lines.toString());
							});
							return;
						}
					}
				}
				text.complete(null);
			}
			catch (Exception e) {
				text.completeExceptionally(e);
			}
		});
		thread.setDaemon(true);
		thread.start();
		return text;
	}

	/** Waits until a thread waits in a modal dialog's loop: a dialog hidden before then never returns. */
	static void awaitModalLoop() {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; sleep(20))
			for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
				for (StackTraceElement element : thread.getValue())
					if (thread.getKey().getState() == Thread.State.WAITING && element.getClassName().equals("java.awt.WaitDispatchSupport") && element.getMethodName().equals("enter"))
						return;
	}

	static CompletableFuture<String> answer(String button) {
		return answer(button, null);
	}

	/** The component of that class whose label is name, or the index-th of that class. */
	static <T extends Component> T find(Container container, Class<T> type, Object name) {
		int[] index = {name instanceof Integer ? (Integer)name : -1};
		return type.cast(find(container, type, name, index));
	}

	private static Component find(Container container, Class<?> type, Object name, int[] index) {
		for (Component component : container.getComponents()) {
			if (type.isInstance(component) && ((component instanceof Button && ((Button)component).getLabel().equals(name)) || index[0]-- == 0))
				return component;
			if (component instanceof Container) {
				Component found = find((Container)component, type, name, index);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** Serves the pages of the map (path, then content) from 127.0.0.1; gives the base address. */
	static String serve(Map<String, String> pages) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// A proxy is asked for absolute URLs; "auth /path" holds the Authorization it wants.
			String path = exchange.getRequestURI().getPath(), auth = pages.get("auth " + path);
			String page = pages.getOrDefault(exchange.getRequestURI().toString(), pages.get(path));
			int code = (auth != null && !auth.equals(exchange.getRequestHeaders().getFirst("Authorization"))) ? 401 : page == null ? 404 : 200;
			if (path.startsWith("/slow"))
				sleep(100);
			byte[] data = (code != 200 ? "" : page).getBytes(StandardCharsets.ISO_8859_1);
			exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
			exchange.getResponseBody().write(data);
			exchange.close();
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	static void sleep(long milliseconds) {
		try {
			Thread.sleep(milliseconds);
		}
		catch (InterruptedException e) {
		}
	}

	/** Presses Start with these fields and waits for the end; gives the status line. */
	static String download(String base_url, File destination) throws Exception {
		ControlFrame frame = Main.sucker.frame_control;
		frame.textfield_base_url.setText(base_url);
		frame.textfield_destination_folder.setText(destination.getPath());
		frame.actionPerformed(new ActionEvent(frame.button_start, ActionEvent.ACTION_PERFORMED, "Start"));
		for (int i = 0; i < 200 && frame.app_status == Constants.APPSTATUS_BUSY; i++)
			sleep(50);
		assertTrue(frame.app_status == Constants.APPSTATUS_IDLE);
		return frame.label_status.getText();
	}
}

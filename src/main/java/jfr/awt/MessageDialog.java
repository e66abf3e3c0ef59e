package jfr.awt;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import jfr.pagesucker.Constants;
import jfr.pagesucker.PageSucker;
import jfr.util.StringUtils;

/*================================================*/
/**
 * A generic dialog to display messages of different kinds.
 */
public class MessageDialog extends Dialog implements ActionListener {
	// Various options for message length.
	public static final int DEFAULT_MAX_TEXT_LENGTH = 64;
	public static final int INFINITE_MAX_TEXT_LENGTH = -1;

	// Various kinds of message dialogs.
	public static final byte GENERIC = 0;
	public static final byte NOTE = 1;
	public static final byte CAUTION = 2;
	public static final byte STOP = 3;
	public static final byte MODELESS = 4;
	protected byte m_dialog_kind;

	protected int m_max_text_length = DEFAULT_MAX_TEXT_LENGTH;
	/**
	 * Remains null until a button is pressed, which is how callers tell a window close from a
	 * button press.
	 */
	protected String button_pressed = null;
	protected Thread starter_thread = null;
	protected boolean m_interrupt_thread_on_cancel = false;
	protected Label[] labels = null;
	protected Frame m_parent_frame;

	static class MessageDialogAdapter extends WindowAdapter {
		private final MessageDialog dialog;

		public void windowClosing(WindowEvent evt) {
			// starter_thread is non-null whenever this flag is true, because the constructor sets
			// both together.
			if (dialog.m_interrupt_thread_on_cancel) {
				dialog.starter_thread.interrupt();
			}
			// Hiding the dialog without setting button_pressed makes handle() return null for a
			// window close.
			dialog.setVisible(false);
		}

		MessageDialogAdapter(MessageDialog dialog) {
			this.dialog = dialog;
		}
	}

	// Standard button arrays.
	public final static String[] array_ok_button = {"OK"};
	public final static String[] array_ok_cancel_buttons = {"Cancel", "OK"};

	/**
	 * Creates a MessageDialog of the specified parent frame with the specified message, buttons and optional custom panel.  max_text_length is the desired maximum string length of each line.  If interrupt_thread_on_cancel is true, the creating thread is interrupted when "Cancel" is pressed or the dialog is closed.  If you use MODELESS as the dialog kind, handle() will return immediately. Otherwise the handle() method will not return until the dialog is hidden.
	 */
	public MessageDialog(
		Frame parent,
		String message,
		byte dialog_kind,
		String[] buttons,
		boolean interrupt_thread_on_cancel,
		int max_text_length,
		Panel custom_panel) {
		// Every kind except MODELESS is modal, so setVisible(true) in handle() blocks until the
		// dialog is hidden.
		super(parent, dialog_kind != MODELESS);

		this.m_dialog_kind = dialog_kind;
		this.m_interrupt_thread_on_cancel = interrupt_thread_on_cancel;
		this.m_max_text_length = max_text_length;
		this.m_parent_frame = parent;

		this.setBackground(Color.white);
		this.setResizable(false);

		// Use a small font on the Mac.
		if (PageSucker.os_type == Constants.OS_MACINTOSH) {
			this.setFont(new Font("Geneva", Font.PLAIN, 10));
		}

		// Set the custom items.
		this.initializeCustomItems(custom_panel);

		// Set the text.
		this.initializeText(message);

		// Set the default buttons.
		this.initializeButtons(buttons);
		this.pack();

		// Catch the user wanting to Close the dialog (by clicking on the window close or equivalent button) - this interrupts the thread like the Cancel button does, if requested.
		this.addWindowListener(new MessageDialogAdapter(this));

		if (this.m_interrupt_thread_on_cancel) {
			// Captured here, so the thread that builds the dialog is the one interrupted, not
			// whichever thread later calls handle().
			starter_thread = Thread.currentThread();
		}
	}

	public MessageDialog(Frame parent, String message, byte dialog_kind, String[] buttons, boolean interrupt_thread_on_cancel, int max_text_length) {
		this(parent, message, dialog_kind, buttons, interrupt_thread_on_cancel, max_text_length, null);
	}

	public MessageDialog(Frame parent, String message, byte dialog_kind, String[] buttons,
			boolean interrupt_thread_on_cancel) {
		this(parent, message, dialog_kind, buttons, interrupt_thread_on_cancel, DEFAULT_MAX_TEXT_LENGTH, null);
	}

	public MessageDialog(Frame parent, String message, byte dialog_kind, String[] buttons) {
		this(parent, message, dialog_kind, buttons, false, DEFAULT_MAX_TEXT_LENGTH, null);
	}

	public MessageDialog(Frame parent, String message, byte dialog_kind) {
		this(parent, message, dialog_kind, array_ok_button, false, DEFAULT_MAX_TEXT_LENGTH, null);
	}

	public MessageDialog(Frame parent, byte dialog_kind, String[] buttons, Panel custom_panel) {
		// A null message means initializeText adds nothing, so only the custom panel and the
		// buttons show, and getLabels() returns null.
		this(parent, null, dialog_kind, buttons, false, DEFAULT_MAX_TEXT_LENGTH, custom_panel);
	}

	/**
	 * Creates a grid of labels, one for each line of text we're displaying.
	 */
	protected void initializeText(String message) {
		// Get the string as an array of lines.
		String[] text_lines;

		if (null == message) {
			return;
		}

		// labels stays null when the message is null, because of the early return above.
		text_lines = StringUtils.stringToLines(message, this.m_max_text_length);

		// Sized at 14 per grid row, counting the spacer label, so three text lines give 4 * 14 =
		// 56.
		Panel panel = new FixedSizePanel(-1, (text_lines.length + 1) * 14, true, 0, 0, 0);

		// Zero columns lets GridLayout derive the column count from the fixed row count, which is
		// one more than the text lines to hold the spacer.
		panel.setLayout(new GridLayout(text_lines.length + 1, 0));

		labels = new Label[text_lines.length];
		for (int i = 0; i < text_lines.length; i++) {
			labels[i] = new Label(text_lines[i], Label.CENTER);
			panel.add(labels[i]);
		}

		// Add an empty label as spacing below the text.
		panel.add(new Label());

		this.add("Center", panel);
	}

	/**
	 * Create the buttons for at the south side of the dialog.
	 */
	protected void initializeButtons(String[] buttons) {
		if (null == buttons) {
			return;
		}
		if (0 == buttons.length) {
			return;
		}

		Panel panel = new Panel();

		// Determine the alignment of the "Southern" buttons. If there's only one - center it.
		int alignment = (buttons.length == 1) ? FlowLayout.CENTER : FlowLayout.RIGHT;

		panel.setLayout(new FlowLayout(alignment));

		for (int i = 0; i < buttons.length; i++) {
			Button btn = new Button(buttons[i]);
			btn.addActionListener(this);
			panel.add(btn);
		}

		this.add("South", panel);
	}

	protected void initializeCustomItems(Panel custom_panel) {
		if (null == custom_panel) {
			return;
		}

		this.add("North", custom_panel);
	}

	/**
	 * Starts up the dialog. The return value is the label of the button that was pressed or null if none was pressed.
	 */
	public String handle() {
		// Needs a non-null parent frame; the dialog is centred on it.
		Point location = this.m_parent_frame.getLocation();

		Dimension parent_frame_size = this.m_parent_frame.getSize();
		Dimension dialog_size = this.getSize();
		// The offsets go negative when the dialog is larger than the parent: a 400-wide parent and
		// a 500-wide dialog shift it 50 to the left.
		location.translate((parent_frame_size.width - dialog_size.width) / 2,
			(parent_frame_size.height - dialog_size.height) / 2);

		this.setLocation(location);
		this.setVisible(true);

		// If we're not handling a modeless dialog, destroy the dialog now that it's done.
		if (this.m_dialog_kind != MODELESS) {
			// Only a modal dialog gets here after being hidden; a modeless one is still showing
			// and is left for its owner to close.
			this.dispose();
		}

		// Return the button pressed.
		return this.button_pressed;
	}

	/**
	 * The "getter" for button_pressed.
	 */
	public String getButtonPressed() {
		return this.button_pressed;
	}

	/**
	 * A "getter" for the labels array.
	 */
	public Label[] getLabels() {
		return this.labels;
	}

	/**
	 * Adds a 15-pixel margin on every side to the standard insets.
	 */
	public Insets getInsets() {
		// Work on a copy so the object returned by the superclass is not modified.
		Insets r = (Insets) super.getInsets().clone();
		r.top += 15;
		r.bottom += 15;
		r.left += 15;
		r.right += 15;
		return r;
	}

	/**
	 * Handles button events.
	 */
	public void actionPerformed(ActionEvent evt) {
		Object source = evt.getSource();
		String command = evt.getActionCommand();

		if (source instanceof Button) {
			// An AWT Button's action command defaults to its label, so this holds the text of the
			// pressed button.
			this.button_pressed = command;

			// If we're not handling this as a modeless dialog, make the dialog invisible.
			if (this.m_dialog_kind != MODELESS) {
				// Hiding the modal dialog is what lets the blocked handle() call return.
				this.setVisible(false);
			}

			// If interrupting on cancel was requested and "Cancel" was pressed, interrupt the starting thread.
			if (this.m_interrupt_thread_on_cancel && command.toLowerCase().equals("cancel")) {
				this.starter_thread.interrupt();
			}
		}
	}

} /*EOC*/

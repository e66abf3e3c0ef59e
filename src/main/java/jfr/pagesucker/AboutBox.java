package jfr.pagesucker;

import jfr.awt.MessageDialog;

import unnamed.Main;

/*================================================*/
/**
 * A class for handling the About box.
 */
public class AboutBox {
	/**
	 * Private constructor to prevent instantiation.
	 */
	private AboutBox() {}

	/**
	 * Shows the about box.
	 */
	public static void show() {
		// A modal NOTE dialog with a single OK button; handle() returns only after it is
		// dismissed.
		new MessageDialog(Main.sucker.frame_control,
			new StringBuffer("PageSucker ")
				.append(PageSucker.version_string)
				.append("\n\nWritten by Alex Sample\nfor Example Media Lab\n\nCopyright \251 1999 Alex Sample")
				.toString(),
			MessageDialog.NOTE).handle();
	}

} /*EOC*/

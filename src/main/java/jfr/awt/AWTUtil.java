package jfr.awt;

import java.awt.Label;

/*================================================*/
/**
 * General utility functions for the AWT toolkit.
 */
public class AWTUtil {
	/**
	 * Sets a label's text and forces its layout and repaint to be refreshed.
	 */
	public static void updateLabelText(Label label, String text) {
		label.setText(text);
		label.invalidate();
		// The label must already be in a container; otherwise getParent() returns null and this
		// line throws.
		label.getParent().validate();
		label.repaint();
		// Give the AWT thread a chance to do the work.
		Thread.yield();
	}
}

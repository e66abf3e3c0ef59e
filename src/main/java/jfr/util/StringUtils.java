package jfr.util;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.Vector;

/**
 * String utility functions.
 */
public class StringUtils
{
	/**
	 * Splits a message at its newlines, then wraps each line at spaces so that it holds at most
	 * max_text_length characters. A longer word stands alone on its line. A negative
	 * max_text_length means no wrapping.
	 */
	public static String[] stringToLines(String message, int max_text_length)
	{
		Vector<String> lines = new Vector<String>();
		String[] paragraphs = message.split("\n", -1);

		for (int i = 0; i < paragraphs.length; i++)
		{
			String line = paragraphs[i];

			while (max_text_length >= 0 && line.length() > max_text_length)
			{
				int cut = line.lastIndexOf(' ', max_text_length);

				// No space within the limit: the first word is too long and stands alone.
				if (cut <= 0)
					cut = line.indexOf(' ', Math.max(cut, 0) + 1);

				if (cut == -1)
					break;

				lines.addElement(line.substring(0, cut));
				line = line.substring(cut + 1);
			}

			lines.addElement(line);
		}

		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}
	//---------------------------------------------------------------------------------------------------------

	/**
	 * Shortens s by replacing its middle with "..." until it fits, in c's font, into c's width less
	 * margin pixels. s is returned unchanged while c has no width or font yet.
	 */
	public static String compressString(String s, Component c, int margin)
	{
		Font font = c.getFont();
		int available_width = c.getSize().width - margin;

		if (c.getSize().width <= 0 || font == null)
			return s;

		FontMetrics metrics = c.getFontMetrics(font);
		String result = s;

		for (int cut = 1; metrics.stringWidth(result) > available_width && cut <= s.length(); cut++)
		{
			int keep = s.length() - cut;

			result = s.substring(0, (keep + 1) / 2) + "..." + s.substring(s.length() - keep / 2);
		}

		return result;
	}
	//---------------------------------------------------------------------------------------------------------
}
//=================================================================================================================

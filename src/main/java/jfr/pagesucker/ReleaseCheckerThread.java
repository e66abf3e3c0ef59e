/*
 * Runs one release check on its own thread: reads the first line of the release information URL,
 * takes it as three dot-separated numbers and compares them in order with this program's version.
 * It shows a dialog for a newer release and, unless it runs in the background, for an up-to-date
 * copy or a failure. The running check is published in a static field from construction until run
 * ends.
 */
package jfr.pagesucker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import jfr.awt.MessageDialog;

import unnamed.Main;

/**
 * Checks for a new release: reads a version "V.S.B" from the first line of the release
 * information URL and compares it with this program's version.
 */
public class ReleaseCheckerThread extends Thread
{
	private static ReleaseCheckerThread thread_instance = null;

	private boolean background;
	//---------------------------------------------------------------------------------------------------------

	/**
	 * A check in the background speaks only when a newer release is found.
	 */
	public ReleaseCheckerThread(boolean background)
	{
		this.background = background;
		// Set when the object is made, not when the thread starts, and cleared in run's finally
		// block; a newer instance replaces any earlier one.
		thread_instance = this;
	}
	//---------------------------------------------------------------------------------------------------------

	/**
	 * The check that is running, or null.
	 */
	public static ReleaseCheckerThread getThreadInstance()
	{
		return thread_instance;
	}
	//---------------------------------------------------------------------------------------------------------

	public void run()
	{
		try
		{
			// The system property pagesucker.release_url, when set, replaces the built-in address.
			URL url = new URL(System.getProperty("pagesucker.release_url", Constants.RELEASE_INFO_URL));
			BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8));
			String line = reader.readLine();

			reader.close();

			// String.split drops trailing empty parts, so "2.1.0." still gives three parts, while
			// "2.1" gives two and is rejected.
			String[] parts = (line == null) ? new String[0] : line.trim().split("\\.");

			if (parts.length != 3)
				throw new IOException("The release information \"" + line + "\" is not a version number.");

			int[] release = new int[3];
			int[] current = {Constants.VERSION, Constants.SUB_VERSION, Constants.SUB_SUB_VERSION};
			int comparison = 0;

			for (int i = 0; i < 3; i++)
			{
				try
				{
					release[i] = Integer.parseInt(parts[i]);
				}
				catch (NumberFormatException e)
				{
					throw new IOException("The release information \"" + line + "\" is not a version number.");
				}

				// Only the first unequal part decides: for release 2.1.0 against current 2.0.5 the
				// comparison becomes 1 at the second part and the third is not compared, though it
				// is still parsed.
				if (comparison == 0)
					comparison = Integer.compare(release[i], current[i]);
			}

			if (comparison > 0)
				new MessageDialog(Main.sucker.frame_control, "A new release of PageSucker is available: version " + release[0] + "." + release[1] + "." + release[2] + ".", MessageDialog.NOTE).handle();
			else if (!background)
				new MessageDialog(Main.sucker.frame_control, "You have the newest release of PageSucker.", MessageDialog.NOTE).handle();
		}
		catch (IOException e)
		{
			if (!background)
				new MessageDialog(Main.sucker.frame_control, "Couldn't check for a new release.\n" + e.toString(), MessageDialog.CAUTION).handle();
		}
		finally
		{
			thread_instance = null;
		}
	}
	//---------------------------------------------------------------------------------------------------------
}
//=================================================================================================================

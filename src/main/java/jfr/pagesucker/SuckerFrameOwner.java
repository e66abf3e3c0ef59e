/*
 * Keeps one settings window per owner, creating it on demand and remembering its position and size
 * after it closes so that the next window can reopen in the same place. showFrame either builds
 * the frame through the subclass's createFrame or re-shows an existing one. disposeFrame, called
 * by SuckerFrame when its window closes, records the geometry and drops the frame. The getters and
 * setters act on the live frame while one exists and on the saved values otherwise, and
 * SuckerFrame's owner constructor reads those saved values.
 */
package jfr.pagesucker;

import java.awt.Dimension;
import java.awt.Point;

import unnamed.Main;

public abstract class SuckerFrameOwner
{
	/**
	 * This is null while no window exists, and isFrameOpen and the forwarding methods test it.
	 */
	protected SuckerFrame frame;
	/**
	 * Set by disposeFrame. showFrame clears it and rebuilds the menu bar the next time it finds a
	 * frame present.
	 */
	protected boolean frame_destroyed;

	/**
	 * This is the geometry for the next window. It is null until it is saved or set, and
	 * SuckerFrame reads it only when the remember-window-positions option is on.
	 */
	protected Point frame_location;
	protected Dimension frame_size;
	//-------------------------------------------------------------------------------------------------------------

    protected abstract void createFrame();
    //-------------------------------------------------------------------------------------------------------------

	public SuckerFrameOwner()
	{
		frame = null;
		frame_destroyed = false;

		frame_location = null;
		frame_size = null;
	}
	//-------------------------------------------------------------------------------------------------------------

    public void disposeFrame()
    {
        if (frame != null)
        {
			// Geometry is recorded only when the option is on, so with the option off the
			// previously saved values stay as they were.
			if (Main.sucker.settings_options.isRememberWindowPositions() == true)
			{
				// save settings now as we won't have the chance later on

				frame_location = frame.getLocationOnScreen();
				frame_size = frame.getSize();
			}

			// Dropping the reference makes the next showFrame build a new window.
			frame.dispose();
            frame = null;
			frame_destroyed = true;
        }
    }
	//-------------------------------------------------------------------------------------------------------------

    public boolean isFrameOpen()
    {
        return frame != null;
    }
	//---------------------------------------------------------------------------------------------------------

	public Point getSavedFrameLocation()
	{
		return frame_location;
	}
	//---------------------------------------------------------------------------------------------------------

	public Dimension getSavedFrameSize()
	{
		return frame_size;
	}
	//---------------------------------------------------------------------------------------------------------

	public Point getFrameLocationOnScreen()
	{
		// Returns null when no window exists and nothing was saved.
		return (frame != null) ? frame.getLocationOnScreen() : frame_location;
	}
	//---------------------------------------------------------------------------------------------------------

	public Dimension getFrameSize()
	{
		return (frame != null) ? frame.getSize() : frame_size;
	}
	//---------------------------------------------------------------------------------------------------------

	public void setFrameSize(Dimension size)
	{
		// Without a live window the value is stored for the next one.
		if (frame != null)
			frame.setSize(size);
		else
			frame_size = size;
	}
	//---------------------------------------------------------------------------------------------------------

	public void setFrameLocation(Point location)
	{
		if (frame != null)
			frame.setLocation(location);
		else
			frame_location = location;
	}
	//-------------------------------------------------------------------------------------------------------------

    public void showFrame()
    {
    	if (frame == null)
            createFrame();
        else
		{
			if (frame_destroyed)
			{
				frame_destroyed = false;

				frame.setUpFrameMenu();
			}

			frame.setVisible(true);
		}
    }
	//---------------------------------------------------------------------------------------------------------

	public boolean saveContentsValues()
	{
		// With no window there is nothing to check, so returning true lets the caller carry on.
		if (frame != null)
			return frame.saveContentsValues();
		else
			return true;
	}
	//---------------------------------------------------------------------------------------------------------

	public void updateFromEditingSettings()
	{
		// Nothing happens when no window is open.
		if (frame != null)
			frame.updateFromEditingSettings();
	}
	//---------------------------------------------------------------------------------------------------------
}
//=================================================================================================================

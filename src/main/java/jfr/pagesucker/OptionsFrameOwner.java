package jfr.pagesucker;

import unnamed.Main;

/**
 * Keeps the Options frame, which also decides whether window positions are remembered.
 */
public class OptionsFrameOwner extends SuckerFrameOwner
{
	protected void createFrame()
	{
		frame = new OptionsFrame(this);
	}
	//---------------------------------------------------------------------------------------------------------

	/**
	 * The Options frame's checkbox while that frame is open, else the editing settings' value.
	 */
	public boolean isRememberWindowPositions()
	{
		if (frame != null)
			return ((OptionsFrame)frame).checkbox_remember_window_positions.getState();
		else
			return Main.sucker.editing_settings.remember_window_positions;
	}
	//---------------------------------------------------------------------------------------------------------
}
//=================================================================================================================

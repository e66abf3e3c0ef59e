package unnamed;

import jfr.pagesucker.PageSucker;

/**
 * Starts PageSucker. The frames reach the application through Main.sucker.
 */
public class Main
{
	public static PageSucker sucker;
	//---------------------------------------------------------------------------------------------------------

	public static void main(String[] args)
	{
		// Frames read Main.sucker while they are built, so it is assigned before anything starts.
		sucker = new PageSucker();
		sucker.start();
	}
	//---------------------------------------------------------------------------------------------------------
}
//=================================================================================================================

/*
 * Lets a java.awt.List have a fixed preferred width, height or both, with -1 for a side that keeps
 * the List's own size. The minimum size always equals the preferred size, so a layout can't shrink
 * the list below it.
 */
package jfr.awt;

import java.awt.Dimension;
import java.awt.List;

/**
 * A List of a given preferred width and height. A width or height of -1 leaves that side to the
 * List itself.
 */
public class FixedSizeList extends List
{
	/**
	 * -1 keeps the size the List computes for that side; any other value, 0 included, replaces it.
	 */
	private int width, height;
	//---------------------------------------------------------------------------------------------------------

	public FixedSizeList(int rows, boolean multiple_mode, int width, int height)
	{
		super(rows, multiple_mode);

		this.width = width;
		this.height = height;
	}
	//---------------------------------------------------------------------------------------------------------

	public Dimension getPreferredSize()
	{
		Dimension size = super.getPreferredSize();

		// E.g. width 200 and height -1 on a List that asks for 150x80 gives 200x80.
		if (width != -1)
			size.width = width;

		if (height != -1)
			size.height = height;

		return size;
	}
	//---------------------------------------------------------------------------------------------------------

	public Dimension getMinimumSize()
	{
		// A layout that falls back to minimum sizes when space runs short still gets the fixed
		// size.
		return getPreferredSize();
	}
	//---------------------------------------------------------------------------------------------------------
}
//=================================================================================================================

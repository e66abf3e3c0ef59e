/*
 * Lets a Panel have a fixed preferred width, height or both, with -1 for a side that keeps the
 * layout's size. Its minimum size follows the preferred size only when fixed_minimum is set. Its
 * insets are fixed left, top and right margins, with 0 at the bottom.
 */
package jfr.awt;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Panel;

/**
 * A Panel of a given preferred size, optionally also its minimum size, with given left, top and
 * right insets. A width or height of -1 leaves that side to the layout.
 */
public class FixedSizePanel extends Panel
{
	private int width, height;
	/**
	 * When false, getMinimumSize keeps the layout's own minimum, so the panel may shrink below its
	 * fixed preferred size.
	 */
	private boolean fixed_minimum;
	private Insets insets;
	//---------------------------------------------------------------------------------------------------------

	public FixedSizePanel(int width, int height, boolean fixed_minimum, int left, int top, int right)
	{
		this.width = width;
		this.height = height;
		this.fixed_minimum = fixed_minimum;
		// Insets takes top, left, bottom, right, unlike the constructor's left, top, right; the
		// bottom inset is always 0.
		insets = new Insets(top, left, 0, right);
	}
	//---------------------------------------------------------------------------------------------------------

	public Dimension getPreferredSize()
	{
		Dimension size = super.getPreferredSize();

		// E.g. width 300 and height -1 on a panel whose layout asks for 120x20 gives 300x20.
		if (width != -1)
			size.width = width;

		if (height != -1)
			size.height = height;

		return size;
	}
	//---------------------------------------------------------------------------------------------------------

	public Dimension getMinimumSize()
	{
		return fixed_minimum ? getPreferredSize() : super.getMinimumSize();
	}
	//---------------------------------------------------------------------------------------------------------

	public Insets getInsets()
	{
		// A clone is handed out, so a caller that changes the returned Insets doesn't change this
		// panel's margins.
		return (Insets)insets.clone();
	}
	//---------------------------------------------------------------------------------------------------------
}
//=================================================================================================================

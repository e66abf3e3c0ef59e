/*
 * Implements a last-in, first-out stack of characters kept in a StringBuffer whose end is the top,
 * with -1 standing both for end-of-stream input and for an empty stack. Strings are pushed
 * reversed by default so that popping returns them in their original order.
 */
package jfr.util;

public class CharacterStack
{
	private StringBuffer buffer;
	//---------------------------------------------------------------------------------------------------------

	public CharacterStack()
	{
		buffer = new StringBuffer();
	}
	//---------------------------------------------------------------------------------------------------------

	public void push(int c)
	{
		// -1 is the end-of-stream value from a read, so pushing it does nothing, and a -1 from pop
		// can only mean the stack is empty.
		if (c != -1)
			buffer.append((char)c);
	}
	//---------------------------------------------------------------------------------------------------------

	public void push(String s, boolean reverse)
	{
		if (s == null || s.length() == 0)
			return;

		// Reversing makes the first character of s the top. For example, push("ab") stores "ba",
		// so pop returns 'a' and then 'b'; with reverse false, 'b' comes off first.
		if (reverse)
		{
			StringBuffer temp = new StringBuffer(s);

			temp.reverse();
			buffer.append(temp);
		}
		else
			buffer.append(s);
	}
	//---------------------------------------------------------------------------------------------------------

	public void push(String s)
	{
		push(s, true);
	}
	//---------------------------------------------------------------------------------------------------------

	public int pop()
	{
		// Takes the last character off the buffer, or returns -1 when the stack is empty.
		int length = buffer.length();

		if (length == 0)
			return -1;
		else
		{
			int v = buffer.charAt(length - 1);

			buffer.setLength(length - 1);

			return v;
		}
	}
	//---------------------------------------------------------------------------------------------------------

	public int peek()
	{
		int length = buffer.length();

		if (length == 0)
			return -1;

		// Works like pop but leaves the character in place.
		return buffer.charAt(length - 1);
	}
	//---------------------------------------------------------------------------------------------------------

	public boolean empty()
	{
		return (buffer.length() == 0);
	}
	//---------------------------------------------------------------------------------------------------------
}
//=================================================================================================================

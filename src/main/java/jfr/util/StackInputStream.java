package jfr.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * An InputStream over another one, to which read characters can be pushed back. Pushed-back
 * characters are read again first, the last pushed first.
 */
public class StackInputStream extends InputStream
{
	private InputStream in;
	private CharacterStack stack;
	//---------------------------------------------------------------------------------------------------------

	public StackInputStream(InputStream in)
	{
		this.in = in;
		stack = new CharacterStack();
	}
	//---------------------------------------------------------------------------------------------------------

	public int read() throws IOException
	{
		if (!stack.empty())
			return stack.pop();
		else
			return in.read();
	}
	//---------------------------------------------------------------------------------------------------------

	public void pushBack(int c)
	{
		// An end-of-input -1 is ignored by the stack.
		stack.push(c);
	}
	//---------------------------------------------------------------------------------------------------------

	public void close() throws IOException
	{
		in.close();
	}
	//---------------------------------------------------------------------------------------------------------
}
//=================================================================================================================

/*
 * Holds a set of character codes 0 to 255 as a BitSet and uses it to test, skip, extract, trim and
 * strip characters in strings, StringBuffers and StackInputStream streams. Mutating methods return
 * this so that calls can be chained, for example new Alphabet('a', 'z').add('_'). Adding, removing
 * or building from a character outside 0..255 throws AlphabetOutOfRange, while the membership
 * tests simply treat such a character as absent. The stream readers read one character past a run
 * and hand it back with pushBack.
 */
package jfr.util;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.BitSet;

public class Alphabet
{
    public Alphabet()
    {
        // The set starts empty.
        buffer = new BitSet(capacity);
    }
	//---------------------------------------------------------------------------------------------------------

    public Alphabet(char c) throws AlphabetOutOfRange
    {
		int v = c;

        if (v <= max_value && v >= min_value)
        {
            buffer = new BitSet(capacity);
            buffer.set(v);
        }
        else
            throw new AlphabetOutOfRange();
    }
	//---------------------------------------------------------------------------------------------------------

    public Alphabet(char c_start, char c_end) throws AlphabetOutOfRange
    {
		int v_start, v_end;

        v_start = c_start;
		v_end = c_end;

		// Bounds may come in either order; for example, ('z', 'a') sets the same bits as ('a',
		// 'z').
		if (v_start > v_end)
		{
			int i = v_start;

			v_start = v_end;
			v_end = i;
		}

        if (v_start <= max_value && v_start >= min_value && v_end <= max_value)
		{
            buffer = new BitSet(capacity);

			for (int i = v_start; i <= v_end; ++i)
			    buffer.set(i);
		}
        else
            throw new AlphabetOutOfRange();
    }
	//---------------------------------------------------------------------------------------------------------

	public Alphabet(String s) throws AlphabetOutOfRange
    {
		int v;

		buffer = new BitSet(capacity);

		for (int i = 0; i < s.length(); ++i)
		{
			v = s.charAt(i);

			if (v > max_value || v < min_value)
				throw new AlphabetOutOfRange();

			buffer.set(v);
		}
    }
	//---------------------------------------------------------------------------------------------------------

    public Alphabet(Alphabet a) throws AlphabetIncompatible
    {
        // Copies the bits of a, so later changes to either set leave the other unchanged.
        if (min_value == this.min_value && this.max_value == this.max_value)
            this.buffer = (BitSet)a.buffer.clone();
        else
            throw new AlphabetIncompatible();
	}
	//---------------------------------------------------------------------------------------------------------

    public Alphabet add(char c) throws AlphabetOutOfRange
    {
		int v = c;

        if (v <= max_value && v >= min_value)
            buffer.set(v);
        else
            throw new AlphabetOutOfRange();

        return this;
    }
	//---------------------------------------------------------------------------------------------------------

    public Alphabet add(char c_start, char c_end) throws AlphabetOutOfRange
    {
		int v_start, v_end;

        v_start = c_start;
		v_end = c_end;

		if (v_start > v_end)
		{
			int i = v_start;

			v_start = v_end;
			v_end = i;
		}

        if (v_start <= max_value && v_start >= min_value && v_end <= max_value)
		{
			for (int i = v_start; i <= v_end; ++i)
			    buffer.set(i);
		}
        else
            throw new AlphabetOutOfRange();

        return this;
    }
	//---------------------------------------------------------------------------------------------------------

	public Alphabet add(String s) throws AlphabetOutOfRange
    {
        int v;

		for (int i = 0; i < s.length(); ++i)
		{
			v = s.charAt(i);

			if (v > max_value || v < min_value)
				throw new AlphabetOutOfRange();

			buffer.set(v);
		}

        return this;
    }
	//---------------------------------------------------------------------------------------------------------

    public Alphabet add(Alphabet a) throws AlphabetIncompatible
    {
        // Forms the union: or-ing the bits of a adds every member of a.
        if (min_value == this.min_value && this.max_value == this.max_value)
            this.buffer.or(a.buffer);
        else
            throw new AlphabetIncompatible();

        return this;
    }
	//---------------------------------------------------------------------------------------------------------

    public Alphabet sub(char c) throws AlphabetOutOfRange
    {
		int v = c;

        if (v <= max_value && v >= min_value)
            buffer.clear(v);
        else
            throw new AlphabetOutOfRange();

        return this;
    }
	//---------------------------------------------------------------------------------------------------------

    public Alphabet sub(char c_start, char c_end) throws AlphabetOutOfRange
    {
		int v_start, v_end;

        v_start = c_start;
		v_end = c_end;

		if (v_start > v_end)
		{
			int i = v_start;

			v_start = v_end;
			v_end = i;
		}

        if (v_start <= max_value && v_start >= min_value && v_end <= max_value)
        {
            for (int i = v_start; i <= v_end; ++i)
			    buffer.clear(i);
        }
        else
            throw new AlphabetOutOfRange();

        return this;
    }
	//---------------------------------------------------------------------------------------------------------

    public Alphabet sub(String s) throws AlphabetOutOfRange
    {
		int v;

        // As with add(String), characters before an out-of-range one have already been removed
        // when the exception is thrown.
        for (int i = 0; i < s.length(); ++i)
		{
			v = s.charAt(i);

			if (v > max_value || v < min_value)
				throw new AlphabetOutOfRange();

			buffer.clear(v);
		}

        return this;
    }
	//---------------------------------------------------------------------------------------------------------

    public Alphabet sub(Alphabet a) throws AlphabetIncompatible
    {
        if (min_value == this.min_value && this.max_value == this.max_value)
        {
            // Forms the difference: a copy of a is inverted over 0..255 and and-ed in, which
            // removes the members of a while leaving a itself unchanged.
            Alphabet a_inv = new Alphabet(a);

            a_inv.invert();
            this.buffer.and(a_inv.buffer);
        }
        else
            throw new AlphabetIncompatible();

        return this;
    }
	//---------------------------------------------------------------------------------------------------------

    public boolean contains(char c)
    {
		int v = c;

        // A character above 255 is simply not a member, so no exception is thrown here.
        return (v <= max_value && v >= min_value) ? buffer.get(v) : false;
    }
	//---------------------------------------------------------------------------------------------------------

    public boolean contains(char c_start, char c_end)
    {
		int v_start, v_end;

        v_start = c_start;
		v_end = c_end;

		if (v_start > v_end)
		{
			int i = v_start;

			v_start = v_end;
			v_end = i;
		}

        // A range reaching past 255 counts as not contained, and so does any gap. For example,
        // with only 'a'..'c' set, contains('a', 'd') is false.
        if (v_start <= max_value && v_start >= min_value && v_end <= max_value)
        {
			for (int i = v_start; i <= v_end; ++i)
			{
				if (buffer.get(i) == false)
					return false;
			}
        }
        else
            return false;

        return true;
    }
	//---------------------------------------------------------------------------------------------------------

    public boolean contains(String s)
    {
		// Returns true for an empty string, and false as soon as one character is out of range or
		// absent.
		int v;

		for (int i = 0; i < s.length(); ++i)
		{
			v = s.charAt(i);

			if ((v > max_value || v < min_value) || buffer.get(v) == false)
				return false;
		}

        return true;
    }
	//---------------------------------------------------------------------------------------------------------

    public boolean contains(Alphabet a) throws AlphabetIncompatible
    {
        if (min_value == this.min_value && this.max_value == this.max_value)
		{
            // Checks every code from 0 to 255, so each member of a must also be a member here.
            for (int i = min_value; i <= max_value; ++i)
            {
                if (a.buffer.get(i) == true)
                {
                    if (this.buffer.get(i) == false)
                        return false;
                }
            }
        }
        else
            throw new AlphabetIncompatible();

        return true;
    }
	//---------------------------------------------------------------------------------------------------------

	public boolean disjointed(String s)
	{
		int v;

		for (int i = 0; i < s.length(); ++i)
		{
			v = s.charAt(i);

			// Characters outside 0..255 cannot be members, so they never break disjointness.
			if (v <= max_value && v >= min_value)
			{
				if (buffer.get(v) == true)
					return false;
			}
		}

		return true;
	}
	//---------------------------------------------------------------------------------------------------------

	public Alphabet clear()
    {
        // And-ing with empty_alphabet, which is never set, clears every bit.
        buffer.and(empty_alphabet);

        return this;
    }
	//---------------------------------------------------------------------------------------------------------

    public Alphabet invert()
    {
        // Xor with full_alphabet flips each bit in 0..255. For example, the set {'a'} becomes
        // every other code.
        buffer.xor(full_alphabet);

        return this;
    }
	//---------------------------------------------------------------------------------------------------------

	public String span(StackInputStream in, DataOutputStream out) throws IOException
	{
		StringBuffer result = new StringBuffer();
		String result_string;

		// Reads until end of stream (-1) or the first non-member, which is pushed back so the next
		// reader sees it. When out is given, the run is also copied there with writeBytes, which
		// writes the low byte of each char.
		int v = in.read();
		char c = (char)v;

		while (v != -1 && contains(c))
		{
			result.append(c);

			v = in.read();
			c = (char)v;
		}

		in.pushBack(v);

		result_string = result.toString();

		if (out != null)
			out.writeBytes(result_string);

		return result_string;
	}
	//---------------------------------------------------------------------------------------------------------

	public String span(StackInputStream in) throws IOException
	{
		return this.span(in, null);
	}
	//---------------------------------------------------------------------------------------------------------

	public String span(String source)
	{
		StringBuffer result = new StringBuffer();

		// Returns the leading run of members and leaves source unchanged. For example, a digits
		// alphabet on "42px" gives "42".
		for (int i = 0; i < source.length(); ++i)
		{
			char c = source.charAt(i);

			if (contains(c))
				result.append(c);
			else
				break;
		}

		return result.toString();
	}
	//---------------------------------------------------------------------------------------------------------

	public String spanBackAndRemove(StringBuffer source)
	{
		int source_length;

		if (source == null || (source_length = source.length()) == 0)
			return "";

		StringBuffer result = new StringBuffer();

		// Walks back from the end, so the returned string holds the trailing run last character
		// first. For example, digits on "ab12" returns "21" and cuts source to "ab".
		for (int i = source_length - 1; i >= 0; --i)
		{
			char c = source.charAt(i);

			if (contains(c))
				result.append(c);
			else
				break;
		}

		if (result.length() > 0)
			source.setLength(source_length - result.length());

		return result.toString();
	}
	//---------------------------------------------------------------------------------------------------------

	public int skip(StackInputStream in, DataOutputStream out) throws IOException
	{
		// Works like span but keeps nothing. It returns the first non-member code, which has been
		// pushed back, or -1 at end of stream.
		int v = in.read();
		char c = (char)v;

		while (v != -1 && contains(c))
		{
			if (out != null)
				out.writeByte(v);

			v = in.read();
			c = (char)v;
		}

		in.pushBack(v);

		return v;
	}
	//---------------------------------------------------------------------------------------------------------

	public int skip(StackInputStream in) throws IOException
	{
		return this.skip(in, null);
	}
	//---------------------------------------------------------------------------------------------------------

	public int skipBack(StringBuffer in, DataOutputStream out) throws IOException
	{
		// Consumes members from the end of the buffer. For example, a spaces alphabet on "ab  "
		// leaves "ab" and returns 'b', which was taken off and appended again.
		int v = readFromEnd(in);
		char c = (char)v;

		while (v != -1 && contains(c))
		{
			if (out != null)
				out.writeByte(v);

			v = readFromEnd(in);
			c = (char)v;
		}

		// put back the first character that is not skipped, if any
		if (v != -1)
			in.append(c);

		return v;
	}
	//---------------------------------------------------------------------------------------------------------

	public int skipBack(StringBuffer in) throws IOException
	{
		return this.skipBack(in, null);
	}
	//---------------------------------------------------------------------------------------------------------

	public String trimLeft(String source)
	{
		// Returns the text from the first non-member onward, or an empty string when every
		// character is a member.
		for (int i = 0; i < source.length(); ++i)
			if (!contains(source.charAt(i)))
				return source.substring(i);

		return "";
	}
	//---------------------------------------------------------------------------------------------------------

	public String trimRight(String source)
	{
		if (source.length() == 0)
			return source;

		for (int i = source.length()-1; i >= 0; --i)
			if (!contains(source.charAt(i)))
				return source.substring(0, i+1);

		return "";
	}
	//---------------------------------------------------------------------------------------------------------

	public String trim(String source)
	{
		int start_index = 0, end_index = 0, i;

		if (source.length() == 0)
			return source;

		// If every character is a member, neither loop sets an index, both stay 0, and the result
		// is empty. For example, spaces on "  ab " give start 2, end 4 and "ab".
		for (i = 0; i < source.length(); i++)
			if (!contains(source.charAt(i)))
			{
				start_index = i;
				break;
			}

		for (i = source.length()-1; i >= 0; --i)
			if (!contains(source.charAt(i)))
			{
				end_index = i + 1;
				break;
			}

		return (end_index <= start_index ? "" : source.substring(start_index, end_index));
	}
	//---------------------------------------------------------------------------------------------------------

	public String clean(String source)
	{
		StringBuffer result = new StringBuffer();
		char c;

		for (int i = 0, source_length = source.length(); i < source_length; i++)
		{
			c = source.charAt(i);

			// Drops each member. The two-argument form below replaces each member with replacement
			// instead.
			if (!contains(c))
				result.append(c);
		}

		return result.toString();
	}
	//---------------------------------------------------------------------------------------------------------

	public String clean(String source, char replacement)
	{
		StringBuffer result = new StringBuffer();
		char c;

		for (int i = 0, source_length = source.length(); i < source_length; i++)
		{
			c = source.charAt(i);

			if (contains(c))
				c = replacement;

			result.append(c);
		}

		return result.toString();
	}
	//---------------------------------------------------------------------------------------------------------

	public static int readFromEnd(StringBuffer str)
	{
		int str_length;

		// Removes and returns the last character, or returns -1 when the buffer is empty, which
		// matches the end value that skipBack tests for.
		if ((str_length = str.length()) > 0)
		{
			char c = str.charAt(str_length - 1);

			str.setLength(str_length - 1);

			return c;
		}

		return -1;
	}
	//---------------------------------------------------------------------------------------------------------

    protected static int max_value = 255;
    /**
     * Valid codes run from min_value to max_value inclusive. BitSet grows as bits are set, so
     * capacity is only a size hint.
     */
    protected static int min_value = 0;

    protected static int capacity = max_value-min_value;

	/**
	 * empty_alphabet is never set, and the static block fills full_alphabet with 0..255. clear and
	 * invert combine the buffer with these two sets.
	 */
	protected static BitSet empty_alphabet = new BitSet(capacity);
	protected static BitSet full_alphabet = new BitSet(capacity);

	static
	{
		for (int i = min_value; i <= max_value; i++)
			full_alphabet.set(i);
	}
    //---------------------------------------------------------------------------------------------------------

    protected BitSet buffer;
}
//=================================================================================================================

/*
 * Checks the character-set class Alphabet, which holds only codes 0 to 255, its inversion and
 * trimming, and how span and skip read from a StackInputStream and push back what they do not
 * take. Also checks that CharacterStack pops in the order the test shows and that
 * StringUtils.stringToLines wraps text at spaces.
 */
package jfr.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import org.junit.Test;

import jfr.pagesucker.Constants;

/** Alphabet ranges and inversion, span/skip over a StackInputStream, and line wrapping. */
public class UtilTest {
	@Test
	public void alphabetRangesAndInversion() throws Exception {
		// Bounds given high first still cover a through z.
		Alphabet letters = new Alphabet('z', 'a');
		assertTrue(letters.contains("abz") && letters.contains('a', 'z'));
		// Any code above 255 lies outside, alone or as the end of a range.
		assertFalse(letters.contains('A') || letters.contains('a', (char)300) || letters.contains((char)300));
		// Building with code 256 must throw AlphabetOutOfRange.
		try {
			new Alphabet((char)256);
			throw new AssertionError();
		}
		catch (AlphabetOutOfRange e) {
		}

		// Inversion covers the rest of 0 to 255, so 255 is in and 256 is still out.
		Alphabet not_ab = new Alphabet("ab").invert();
		assertTrue(not_ab.contains('c') && not_ab.contains((char)255));
		assertFalse(not_ab.contains('a') || not_ab.contains((char)256));
		assertTrue(Constants.alphabet_not_control_or_equals.contains("name\u00e9"));
		assertFalse(Constants.alphabet_not_control_or_equals.contains('=') || Constants.alphabet_not_control_or_equals.contains('\177'));
		// Members are removed from both ends only.
		assertEquals("ab", new Alphabet(" ").trim(" ab "));

		StringBuffer source = new StringBuffer("x12");
		// The digit run is taken from the end and returned in reverse: from "x12" it gives "21"
		// and leaves "x".
		assertEquals("21", Constants.alphabet_decimal_number.spanBackAndRemove(source));
		assertEquals("x", source.toString());
	}

	@Test
	public void spanAndSkipReadAgainWhatIsPushedBack() throws Exception {
		// Pushback is last in, first out: after 'a' then 'Z', 'Z' is read first.
		StackInputStream in = new StackInputStream(new ByteArrayInputStream("123ab  c".getBytes()));
		assertEquals("123", Constants.alphabet_decimal_number.span(in));
		assertEquals('a', in.read());
		in.pushBack('a');
		in.pushBack('Z');
		assertEquals('Z', in.read());
		assertEquals("ab", new Alphabet('a', 'z').span(in));
		// skip returns the first non-member and pushes it back, so the next read gives 'c' again.
		assertEquals('c', Constants.alphabet_whitespace.skip(in));
		assertEquals('c', in.read());
		// span on a non-member returns an empty string; at the end of input skip gives -1.
		assertEquals("", Constants.alphabet_decimal_number.span(in));
		assertEquals(-1, Constants.alphabet_whitespace.skip(in));
		assertEquals(-1, in.read());

		CharacterStack stack = new CharacterStack();
		stack.push("ab");
		stack.push(-1);
		// Pops give 'a', then 'b', then -1.
		assertEquals('a', stack.pop());
		assertEquals('b', stack.pop());
		assertEquals(-1, stack.pop());
	}

	@Test
	public void stringToLinesWrapsAtSpacesAndKeepsLongWordsWhole() {
		// "aaa bbb" is exactly 7 characters and fits on one line.
		assertArrayEquals(new String[] {"aaa bbb", "ccc"}, StringUtils.stringToLines("aaa bbb ccc", 7));
		// At width 5 a longer word stays whole on its own line.
		assertArrayEquals(new String[] {"x", "abcdefghij", "y z"}, StringUtils.stringToLines("x abcdefghij y z", 5));
		assertArrayEquals(new String[] {"abcdefghij", "y"}, StringUtils.stringToLines("abcdefghij y", 5));
		// Width -1 splits only at newlines, keeping the empty line.
		assertArrayEquals(new String[] {"aaa bbb ccc", "", "d"}, StringUtils.stringToLines("aaa bbb ccc\n\nd", -1));
	}
}

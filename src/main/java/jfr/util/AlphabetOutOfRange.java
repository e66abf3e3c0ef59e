package jfr.util;

/**
 * Thrown when a character code outside an Alphabet's range is added or removed.
 */
public class AlphabetOutOfRange extends Exception
{
}
//=================================================================================================================

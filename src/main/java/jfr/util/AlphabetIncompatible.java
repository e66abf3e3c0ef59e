package jfr.util;

/**
 * Thrown when two Alphabets of different ranges are combined.
 */
public class AlphabetIncompatible extends Exception
{
}
//=================================================================================================================

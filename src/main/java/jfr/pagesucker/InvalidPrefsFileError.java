package jfr.pagesucker;

/**
 * Thrown while reading a preferences or settings file that is not one.
 */
public class InvalidPrefsFileError extends Exception
{
}
//=================================================================================================================

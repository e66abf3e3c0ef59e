package jfr.pagesucker;

/**
 * Thrown while reading a preferences or settings file of a newer version than this program knows.
 */
public class PrefsFileVersionError extends Exception
{
}
//=================================================================================================================

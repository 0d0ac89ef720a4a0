/*
 * Checked exception raised when the native library can be neither loaded by name nor extracted and
 * loaded; the two-argument form keeps the link error as its cause.
 */
package com.peldevik.common.platform.windows;

public class NativeLibraryFileNotSupportedException extends Exception
{
	private static final long serialVersionUID = 2271646825955288176L;

	public NativeLibraryFileNotSupportedException(String message)
	{
		super(message);
	}
	
	public NativeLibraryFileNotSupportedException(String message, Throwable exception)
	{
	    super(message, exception);
	}
}

/*
 * Checked exception that copies only the message of the exception it wraps, without attaching that
 * exception as its cause.
 */
package com.peldevik.common.proxy;

public class NativePacFileNotSupportedException extends Exception
{
	private static final long serialVersionUID = -7552889854842049966L;

	public NativePacFileNotSupportedException(Exception e)
	{
		super(e.getMessage());
	}
}

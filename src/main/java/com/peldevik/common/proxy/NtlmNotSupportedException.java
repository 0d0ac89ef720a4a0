/*
 * Checked exception for NTLM being unavailable. The single-Exception constructor keeps only the
 * wrapped message, while the two-argument one also keeps the cause.
 */
package com.peldevik.common.proxy;

public class NtlmNotSupportedException extends Exception
{
	private static final long serialVersionUID = 2831943618112631863L;

	public NtlmNotSupportedException(String message)
	{
		super(message);
	}

	public NtlmNotSupportedException(String message, Throwable exception)
	{
		super(message, exception);
	}

	public NtlmNotSupportedException(Exception e)
	{
		super(e.getMessage());
	}
}

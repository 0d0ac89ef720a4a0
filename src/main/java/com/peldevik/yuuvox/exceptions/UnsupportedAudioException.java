/*
 * Checked YuuvoxException subtype; YuuvoxNative throws it when audio input fails format checks.
 */
package com.peldevik.yuuvox.exceptions;

public class UnsupportedAudioException extends YuuvoxException
{
	public UnsupportedAudioException(String aMessage, Throwable aThrowable)
	{
		super(aMessage, aThrowable);
	}

	public UnsupportedAudioException(String aMessage )
	{
		super(aMessage );
	}
}

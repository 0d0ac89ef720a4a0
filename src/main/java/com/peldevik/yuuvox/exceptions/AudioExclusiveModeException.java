/*
 * Checked subtype of YuuvoxException that carries only a message.
 */
package com.peldevik.yuuvox.exceptions;

public class AudioExclusiveModeException extends YuuvoxException
{
	public AudioExclusiveModeException(String aMessage)
	{
		super(aMessage );
	}
}

/*
 * Value wrapper for a 64-bit Linux window ID: two instances are equal when their IDs match, and
 * hashCode folds the high and low 32 bits together with XOR, as Long.hashCode does.
 */
package com.peldevik.common.platform.linux;

import com.peldevik.common.platform.IWindowID;

public class LinuxWindowID implements IWindowID
{
	long itsWindowID;

	public LinuxWindowID(long windowID)
	{
		itsWindowID = windowID;
	}

	@Override
	public boolean equals(Object object)
	{
		if (this == object)
		{
			return true;
		}
		if (!(object instanceof LinuxWindowID))
		{
			return false;
		}

		LinuxWindowID rhs = (LinuxWindowID) object;
		return itsWindowID == rhs.itsWindowID;
	}

	@Override
	public int hashCode()
	{
		return (int) (itsWindowID ^ (itsWindowID >>> 32));
	}

	@Override
	public String toString()
	{
		return "Linux Window ID : " + itsWindowID;
	}

	public long getWindowID()
	{
		return itsWindowID;
	}
}

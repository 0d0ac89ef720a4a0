/*
 * Value wrapper for an int window handle on Windows. Equality compares handles and the hash is the
 * handle itself, so equal instances always hash alike.
 */
package com.peldevik.common.platform.windows;

import com.peldevik.common.platform.IWindowID;

public class WindowsWindowID implements IWindowID
{
	int itsHandle;

	public WindowsWindowID(int handle)
	{
		itsHandle = handle;
	}

	@Override
	public boolean equals(Object object)
	{
		if (this == object)
		{
			return true;
		}
		if (!(object instanceof WindowsWindowID))
		{
			return false;
		}

		WindowsWindowID rhs = (WindowsWindowID) object;
		return itsHandle == rhs.itsHandle;
	}

	@Override
	public int hashCode()
	{
		return itsHandle;
	}

	@Override
	public String toString()
	{
		return "Windows Handle : " + itsHandle;
	}

	public int getHandle()
	{
		return itsHandle;
	}
}

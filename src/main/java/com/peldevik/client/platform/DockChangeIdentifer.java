package com.peldevik.client.platform;

/**
 * Remembers the last dock icon type and pending count so the dock can skip redrawing unchanged
 * state.
 */
public class DockChangeIdentifer
{
	private BaseDock.DockIconType itsDockIconType = null;
	/**
	 * Starts at -1 with a null type, so the first real check never matches unless a caller passes
	 * exactly null and -1.
	 */
	private int itsPendingCount = -1;
	
	public DockChangeIdentifer()
	{
		
	}
	
	/**
	 * True only when both the count and the icon type match the stored values; the type is
	 * compared by reference.
	 */
	public boolean isSameAsStored(BaseDock.DockIconType dockIconType, int pendingCount)
	{
		boolean isSame = false;
		isSame = (pendingCount == itsPendingCount) ? true : false;
		
		if(!isSame)
		{
			return false;
		}
		else
		{
			isSame = (dockIconType == itsDockIconType) ? true : false;
			
			if(!isSame)
			{
				return false;
			}
		}
		
		return true;
	}
	
	public void updateValues(BaseDock.DockIconType dockIconType, int pendingCount)
	{
		itsDockIconType = dockIconType;
		itsPendingCount = pendingCount;
	}
}

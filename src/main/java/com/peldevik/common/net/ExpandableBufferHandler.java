/*
 * Keeps one direct send buffer and one direct receive buffer of equal size, each starting at 8192
 * bytes.
 */
package com.peldevik.common.net;

import java.nio.ByteBuffer;

public class ExpandableBufferHandler implements IExpandableBufferHandler
{
	private static final int		kDefaultBufferSize	= 8192;
	
	private ByteBuffer				itsSendBuffer;
	private ByteBuffer				itsReceiveBuffer;
	
	public ExpandableBufferHandler()
	{
		allocateBuffers(kDefaultBufferSize);
	}
	
	@Override
	public ByteBuffer getSendBuffer()
	{
		return itsSendBuffer;
	}
	
	@Override
	public ByteBuffer getReceiveBuffer()
	{
		return itsReceiveBuffer;
	}
	
	@Override
	public void ensureMinimumCapacity(int theCapacity)
	{
		// Only the send buffer's capacity is checked because both always share one size. Growing
		// replaces both with fresh empty buffers, so callers must fetch them again, and any data
		// held in the old ones is gone. A request at or below the current size does nothing.
		if (theCapacity > itsSendBuffer.capacity())
		{
			allocateBuffers(theCapacity);
		}
	}
	
	private void allocateBuffers(int theBufferSize)
	{
		itsSendBuffer = ByteBuffer.allocateDirect(theBufferSize);
		itsReceiveBuffer = ByteBuffer.allocateDirect(theBufferSize);
	}
}

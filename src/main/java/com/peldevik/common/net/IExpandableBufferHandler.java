package com.peldevik.common.net;

import java.nio.ByteBuffer;

/**
 * Manages buffers used for sending and receiving data over a channel.
 */
public interface IExpandableBufferHandler
{
	/**
	 * Gets the buffer to be used to send data.
	 *
	 * @return the send buffer
	 */
	ByteBuffer getSendBuffer();

	/**
	 * Gets the buffer to be used to receive data.
	 *
	 * @return the receive buffer
	 */
	ByteBuffer getReceiveBuffer();

	/**
	 * Ensures the send/receive buffers haver a minimum capacity.
	 *
	 * @param 	theCapacity		the minimum capacity
	 */
	void ensureMinimumCapacity(int theCapacity);
}

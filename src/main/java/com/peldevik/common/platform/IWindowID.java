package com.peldevik.common.platform;

/**
 * This interface is used for storing opaque values that uniquely and permanently identify a
 * window on the desktop - using a unique ID or handle for each OS.
 */
public interface IWindowID
{
}

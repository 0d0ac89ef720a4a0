/*
 * JNA mapping whose method names must match the native exports; GetProxyURL fills a pointer and a
 * length through its by-reference arguments, and ProxyFreeBuffer takes such a pointer back.
 */
package com.peldevik.common.proxy;

import com.sun.jna.Library;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public interface NativeProxySupport extends Library
{
	public void InitialiseProxyHandler();

	public int GetProxyURL(PointerByReference lppDest, IntByReference lpdwDestLen, String pacfilepath, String targetUrl);

	public void ProxyFreeBuffer(PointerByReference lppBuffer);
}

/*
 * JNA binding whose method names must match the exported native functions. NtlmAutoAuthScheme
 * loads it through LibraryUtils, calls the two create functions to get message buffers and an
 * opaque context pointer, and then hands that pointer to NtlmAuthTidyUp.
 */
package com.peldevik.common.proxy;

import com.sun.jna.Library;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

/**
 *  Interface to the native library for authenticating via NTLM protocol
 */
public interface NtlmAuthentication extends Library
{
	public Pointer NtlmAuthCreateFirstResponse(PointerByReference pocBuff, IntByReference pdwBuffSize);
	public Pointer NtlmAuthCreateNextResponse(Pointer itsData, byte[] pocInputChallenge, int dwInputLength, PointerByReference ppOutBuff, IntByReference pdwOutSize, IntByReference pSystemError);
	public void NtlmAuthTidyUp(Pointer Data);
	public int GetVersionNumber();
}

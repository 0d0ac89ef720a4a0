/*
 * Maps, through JNA, the functions of a native library that builds NTLM messages. The
 * first-response call creates opaque native state and returns it as a Pointer. The response bytes
 * and their length come back through the by-reference arguments. That Pointer goes into the
 * next-response call together with the decoded server challenge, and is finally released by the
 * tidy-up call.
 */
package com.peldevik.application.logic;

import com.sun.jna.Library;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public interface NtlmAuthentication extends Library {

    public Pointer NtlmAuthCreateFirstResponse(PointerByReference response, IntByReference length);

    public Pointer NtlmAuthCreateNextResponse(Pointer data, byte message[], int messageLength, PointerByReference response,
                    IntByReference responseLength, IntByReference reserved);

    public void NtlmAuthTidyUp(Pointer data);

    public int GetVersionNumber();

}

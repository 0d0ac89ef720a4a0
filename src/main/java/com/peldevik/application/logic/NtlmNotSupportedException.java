/*
 * A checked exception that NtlmAutoAuthScheme's constructor throws when the native NTLM library
 * can neither be loaded nor extracted and loaded.
 */
package com.peldevik.application.logic;

public class NtlmNotSupportedException extends Exception {

    private static final long serialVersionUID = 2831943618112631863L;


    public NtlmNotSupportedException(String message) {
        super(message);
    }


    public NtlmNotSupportedException(String message, Throwable cause) {
        super(message, cause);
    }

}

/*
 * Gives commons-httpclient an "ntlm" AuthScheme whose messages come from the native library rather
 * than from the credentials passed in. The constructor loads the library by name, and if that
 * fails, copies the bundled DLL from the classpath to a temp file and loads it from there. The
 * handshake is a state machine. A bare "NTLM" challenge moves UNINITIATED to INITIATED, and the
 * next authenticate sends the first (Type1) message. A challenge carrying a token moves the state
 * to TYPE2_MSG_RECEIVED, and authenticate then sends the reply (Type3) and frees the native state.
 * itsData carries that native state between the two authenticate calls.
 */
package com.peldevik.application.logic;

import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;
import com.peldevik.common.logging.PeldevikLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.auth.AuthChallengeParser;
import org.apache.commons.httpclient.auth.AuthScheme;
import org.apache.commons.httpclient.auth.AuthenticationException;
import org.apache.commons.httpclient.auth.MalformedChallengeException;
import org.apache.commons.httpclient.util.EncodingUtil;

public class NtlmAutoAuthScheme implements AuthScheme {

    private static final Logger       LOGGER                    = PeldevikLogger.getLogger();

    /** Its uninitiated. */
    private static final int          UNINITIATED               = 0;

    /** Its waiting for a Type1 message. */
    private static final int          INITIATED                 = 1;

    /** Its waiting for a Type2 message. */
    private static final int          TYPE1_MSG_GENERATED       = 2;

    /** Its waiting for a Type3 message. */
    private static final int          TYPE2_MSG_RECEIVED        = 3;

    /** NTLM authentication is complete. */
    private static final int          TYPE3_MSG_GENERATED       = 4;

    /** Ntlm authentication has failed. */
    private static final int          FAILED                    = Integer.MAX_VALUE;

    /**
     * The bare name goes to JNA's library-path search; the file name locates the DLL bundled on
     * the classpath.
     */
    private static final String       PELDEVIK_LIBRARY_NAME       = "Peldevik";
    private static final String       PELDEVIK_LIBRARY_FILENAME   = "Peldevik.dll";

    /** Authentication process state */
    private int                       itsState;

    /** The last ntlm challenge send from the server. */
    private String                    itsLastChallenge;

    /** The native data created and used by the native library */
    private Pointer                   itsData;

    /**
     * Always set once the constructor returns, because every failure path throws
     * NtlmNotSupportedException.
     */
    private NtlmAuthentication        itsNtlmAuthentication;


    // ===============================
    // constructor
    // ===============================

    public NtlmAutoAuthScheme() throws NtlmNotSupportedException {
        try {
            // JNA resolves the bare name to the platform's library file name and searches the
            // library path; UnsatisfiedLinkError falls through to extraction.
            itsNtlmAuthentication = (NtlmAuthentication) Native.loadLibrary(PELDEVIK_LIBRARY_NAME, NtlmAuthentication.class);
        } catch (final UnsatisfiedLinkError statusError) {
            LOGGER.log(Level.INFO, "Could not find Peldevik library in library path - attempting to extract");
            // Gives an absolute path, or null if the copy failed for any reason.
            final String ntlmAuthLibraryPath = copyResourceFromJarToTempFile(PELDEVIK_LIBRARY_FILENAME);

            if (ntlmAuthLibraryPath != null) {
                try {
                    // Here JNA gets a full file path, so no search takes place.
                    itsNtlmAuthentication = (NtlmAuthentication) Native.loadLibrary(ntlmAuthLibraryPath, NtlmAuthentication.class);
                } catch (final UnsatisfiedLinkError linkError) {
                    throw new NtlmNotSupportedException("Failed to load library [" + PELDEVIK_LIBRARY_NAME + "] for NTLM authentication", linkError);
                }
            } else {
                throw new NtlmNotSupportedException("Failed to extract library [" + PELDEVIK_LIBRARY_NAME
                                + "] to temporary location for NTLM authentication");
            }
        }
    }


    private String copyResourceFromJarToTempFile(final String resourceName) {
        try {
            // If the DLL is not on the classpath, this is null and the first read throws; the
            // catch below then returns null, and the constructor reports that extraction failed.
            final InputStream st = this.getClass().getClassLoader().getResourceAsStream(resourceName);
            final BufferedInputStream in = new BufferedInputStream(st);

            // The name prefix plus ".dll" makes a unique file; deleteOnExit removes it when the
            // JVM exits normally.
            final File tmpFile = File.createTempFile(PELDEVIK_LIBRARY_NAME, ".dll");
            tmpFile.deleteOnExit();

            final BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(tmpFile));
            int b;
            // Copies one byte at a time; the buffered streams keep this from becoming one system
            // call per byte.
            while ((b = in.read()) != -1) {
                out.write(b);
            }
            in.close();
            in.close();

            out.flush();
            out.close();

            // An absolute path makes Native.loadLibrary treat the value as a file rather than a
            // name to search for.
            return tmpFile.getAbsolutePath();
        } catch (final Exception exception) {
            return null;
        }
    }


    // ===============================
    // methods
    // ===============================

    @Override
    public void processChallenge(final String challenge) throws MalformedChallengeException {
        // Only challenges whose scheme is "ntlm", compared case-insensitively, are accepted.
        if (!AuthChallengeParser.extractScheme(challenge).equalsIgnoreCase(getSchemeName())) {
            throw new MalformedChallengeException("Invalid NTLM challenge: " + challenge);
        }

        // For the header value "NTLM ABCD", offset is 4 and the stored token is "ABCD"; a bare
        // "NTLM" gives -1.
        final int offset = challenge.indexOf(' ');

        if (offset != -1) {
            itsLastChallenge = challenge.substring(offset, challenge.length()).trim();
            itsState = TYPE2_MSG_RECEIVED;
        } else {
            itsLastChallenge = "";

            // A bare challenge starts the handshake only from UNINITIATED. At any later state it
            // sets FAILED, which makes isComplete true and makes the next authenticate start over.
            if (itsState == UNINITIATED) {
                itsState = INITIATED;
            } else {
                itsState = FAILED;
            }
        }
    }


    @Override
    public String authenticate(final Credentials credentials, final HttpMethod method) throws AuthenticationException {

        // authenticate must come after processChallenge, so that there is a state to act on.
        if (itsState == UNINITIATED) {
            throw new IllegalStateException("NTLM authentication process has not been initiated");
        }

        String respond = null;

        // FAILED is handled like INITIATED, so a fresh first message is sent; itsData is replaced
        // by the new native state.
        if (itsState == INITIATED || itsState == FAILED) {
            final PointerByReference responseReference = new PointerByReference();
            final IntByReference size = new IntByReference();
            itsData = itsNtlmAuthentication.NtlmAuthCreateFirstResponse(responseReference, size);
            respond = encodeResponse(responseReference, size);
            itsState = TYPE1_MSG_GENERATED;
        } else {

            // The stored token is Base64 in ASCII; the decoded bytes and their count go to the
            // native call.
            final byte[] message = EncodingUtil.getBytes(itsLastChallenge, "ASCII");
            final byte[] decodedChallenge = Base64.decodeBase64(message);

            final PointerByReference responseReference = new PointerByReference();
            final IntByReference size = new IntByReference();
            final IntByReference reserved = new IntByReference();
            // The native call takes the state from the first step and returns the state to keep,
            // which is then released below.
            itsData = itsNtlmAuthentication.NtlmAuthCreateNextResponse(itsData, decodedChallenge, decodedChallenge.length,
                            responseReference, size, reserved);
            respond = encodeResponse(responseReference, size);
            itsState = TYPE3_MSG_GENERATED;

            // itsData still holds the released pointer; only a new first response assigns it
            // again.
            itsNtlmAuthentication.NtlmAuthTidyUp(itsData);
        }
        // For example, "NTLM " followed by the Base64 text of the native bytes, ready for the
        // proxy authorization header.
        return "NTLM " + respond;
    }


    private String encodeResponse(PointerByReference responseReference, IntByReference size) {
        // Copies exactly size bytes out of the native buffer before Base64-encoding them.
        final byte[] respondBytes = responseReference.getValue().getByteArray(0, size.getValue());
        return EncodingUtil.getAsciiString(Base64.encodeBase64(respondBytes));
    }


    @Override
    public String getParameter(final String name) {
        // This scheme has no challenge parameters and no realm, so both lookups return null.
        return null;
    }


    @Override
    public String getRealm() {
        return null;
    }


    @Override
    public String getSchemeName() {
        return "ntlm";
    }


    @Override
    public boolean isComplete() {
        // Both finishing states count: the final message was sent, or a second bare challenge set
        // FAILED.
        return (itsState == TYPE3_MSG_GENERATED || itsState == FAILED);
    }


    @Override
    public boolean isConnectionBased() {
        // NTLM authenticates one TCP connection, so the whole exchange has to stay on the same
        // connection.
        return true;
    }


    @Override
    @Deprecated
    public String authenticate(final Credentials credentials, final String method, final String uri) throws AuthenticationException {
        // The deprecated overloads are not used by this scheme and return null.
        return null;
    }


    @Deprecated
    @Override
    public String getID() {
        return null;
    }

}

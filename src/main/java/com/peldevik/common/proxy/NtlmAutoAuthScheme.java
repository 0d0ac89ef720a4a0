/*
 * Runs an NTLM handshake for commons-httpclient, with native code producing the messages; the
 * Credentials argument is never read. processChallenge and authenticate alternate. A bare NTLM
 * challenge moves the state to INITIATED, and authenticate then creates the first message and
 * keeps a native context. A challenge carrying a token moves the state to TYPE2_MSG_RECEIVED, and
 * the next authenticate produces the final message and releases the context.
 */
package com.peldevik.common.proxy;

import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;
import com.peldevik.common.platform.windows.LibraryUtils;
import com.peldevik.common.platform.windows.NativeLibraryFileNotSupportedException;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.auth.AuthChallengeParser;
import org.apache.commons.httpclient.auth.AuthScheme;
import org.apache.commons.httpclient.auth.AuthenticationException;
import org.apache.commons.httpclient.auth.MalformedChallengeException;
import org.apache.commons.httpclient.util.EncodingUtil;

public class NtlmAutoAuthScheme implements AuthScheme
{
	private static final int UNINITIATED = 0;

	private static final int INITIATED = 1;

	private static final int TYPE1_MSG_GENERATED = 2;

	private static final int TYPE2_MSG_RECEIVED = 3;

	private static final int TYPE3_MSG_GENERATED = 4;

	/**
	 * MAX_VALUE keeps FAILED apart from the sequential states 0 to 4.
	 */
	private static final int FAILED = Integer.MAX_VALUE;

	/**
	 * Native context returned by the first-message call, replaced by the next-message call's
	 * return and then passed to NtlmAuthTidyUp.
	 */
	private Pointer itsData;

	private String itsLastChallenge;

	private int itsState;

	private NtlmAuthentication itsNtlmAuthentication;

	public NtlmAutoAuthScheme() throws NtlmNotSupportedException
	{
		super();
		try
		{
			// A failure to load the library surfaces to the caller as NtlmNotSupportedException at
			// construction time.
			itsNtlmAuthentication = LibraryUtils.loadLibrary(NtlmAuthentication.class);
		}
		catch (NativeLibraryFileNotSupportedException e)
		{
			throw new NtlmNotSupportedException(e);
		}
	}

	public String authenticate(Credentials credentials, HttpMethod method) throws AuthenticationException
	{

		if (this.itsState == UNINITIATED)
		{
			throw new IllegalStateException("NTLM authentication process has not been initiated");
		}

		String response = null;

		// FAILED means a bare challenge arrived after the handshake had started, so it restarts
		// with a fresh first message.
		if (this.itsState == INITIATED || this.itsState == FAILED)
		{
			PointerByReference pocBuff = new PointerByReference();
			IntByReference pdwBuffSize = new IntByReference();
			itsData = itsNtlmAuthentication.NtlmAuthCreateFirstResponse(pocBuff, pdwBuffSize);
			response = encodeResponse(pocBuff, pdwBuffSize);
			this.itsState = TYPE1_MSG_GENERATED;
		}
		else
		{
			// The stored challenge is Base64 text; it is decoded to the raw bytes the native call
			// expects.
			byte[] decodedChallenge = Base64.decodeBase64(EncodingUtil.getBytes(itsLastChallenge, "ASCII"));

			PointerByReference OutBuff = new PointerByReference();
			IntByReference pdwOutSize = new IntByReference();

			IntByReference pSystemError = new IntByReference();
			itsData = itsNtlmAuthentication.NtlmAuthCreateNextResponse(itsData, decodedChallenge, decodedChallenge.length, OutBuff, pdwOutSize,
					pSystemError);

			response = encodeResponse(OutBuff, pdwOutSize);
			this.itsState = TYPE3_MSG_GENERATED;
			itsNtlmAuthentication.NtlmAuthTidyUp(itsData);
		}

		return "NTLM " + response;
	}

	private String encodeResponse(PointerByReference OutBuff, IntByReference pdwOutSize)
	{
		// Copies pdwOutSize bytes from the native buffer and Base64-encodes them, so a 40-byte
		// message becomes 56 ASCII characters.
		return EncodingUtil.getAsciiString(Base64.encodeBase64(OutBuff.getValue().getByteArray(
				/* offset */0, pdwOutSize.getValue())));
	}

	public void processChallenge(final String challenge) throws MalformedChallengeException
	{
		String challengeScheme = AuthChallengeParser.extractScheme(challenge);
		// Scheme names compare case-insensitively, so both "NTLM" and "ntlm" pass.
		if (!challengeScheme.equalsIgnoreCase(getSchemeName()))
		{
			throw new MalformedChallengeException("Invalid NTLM challenge: " + challenge);
		}
		int spaceIndex = challenge.indexOf(' ');
		if (spaceIndex != -1)
		{
			// For "NTLM abc=" the kept token is "abc="; everything after the first space is taken
			// and trimmed.
			this.itsLastChallenge = challenge.substring(spaceIndex, challenge.length()).trim();
			this.itsState = TYPE2_MSG_RECEIVED;
		}
		else
		{

			this.itsLastChallenge = "";
			// A bare challenge starts the handshake only from UNINITIATED; at any later point it
			// marks the handshake FAILED.
			if (this.itsState == UNINITIATED)
			{
				this.itsState = INITIATED;
			}
			else
			{
				this.itsState = FAILED;
			}
		}

	}

	public boolean isComplete()
	{
		return this.itsState == TYPE3_MSG_GENERATED || this.itsState == FAILED;
	}

	public String getSchemeName()
	{
		return "ntlm";
	}

	public boolean isConnectionBased()
	{
		// True ties the handshake to one connection, since its rounds build on each other.
		return true;
	}

	public String getParameter(final String name)
	{
		return null;
	}

	public String getRealm()
	{
		return null;
	}

	/**
	 * @deprecated no longer used
	 */
	@Deprecated
	public String getID()
	{
		return null;
	}

	/**
	 * @deprecated no longer used
	 */
	@Deprecated
	public String authenticate(Credentials credentials, String method, String uri) throws AuthenticationException
	{
		return null;
	}
}

/*
 * Sends a password-reset request IQ carrying the user's email address over an anonymous XMPP
 * connection and passes any URL in the reply to the GUI result callback as a string.
 * setAnonymousCommsManager must be called first, because forgottenPassword dereferences the
 * manager. The error callback is handed to the adapter that receives the reply. A reply of another
 * IQ type, or one without a URL, reaches the result callback as null.
 */
package com.peldevik.client.model.impl;

import com.peldevik.client.comms.xmpp.XmppAnonymousCommsManager;
import com.peldevik.client.comms.xmpp.packet.registation.resetpassword.EmailNewPasswordToUserRequestIQ;
import com.peldevik.client.model.async.IErrorCallback;
import com.peldevik.client.model.async.IStringValueCallback;
import com.peldevik.client.model.async.IqResultHandlerToGuiCallbackAdapter;

import java.net.URL;

import org.jivesoftware.smack.packet.IQ;

public class ForgottenPassword {
	private XmppAnonymousCommsManager itsAnonymousCommsManager;

	public void setAnonymousCommsManager(XmppAnonymousCommsManager anonymousCommsManager) {
		itsAnonymousCommsManager = anonymousCommsManager;
	}

	public void forgottenPassword(String aEmailAddress, final IStringValueCallback aResultCallback, IErrorCallback errorCallbackToGUI) {
		final EmailNewPasswordToUserRequestIQ iq = new EmailNewPasswordToUserRequestIQ();
		iq.setEmailAddressOfUser(aEmailAddress);

		IqResultHandlerToGuiCallbackAdapter resultHandler = new IqResultHandlerToGuiCallbackAdapter(errorCallbackToGUI) {
			public void onResult(IQ response) {
				String resetPasswordURLLink = getUrlFromResponse(response);
				aResultCallback.onResponse(resetPasswordURLLink);
			}
		};

		// Addressed by a fixed service-name prefix and sent without a logged-in session.
		itsAnonymousCommsManager.sendIqAnonymously(iq, "yuuguuregistration.", resultHandler);
	}

	private String getUrlFromResponse(IQ iq) {
		// Any other reply type yields null, and the result callback is still invoked with it.
		if(!(iq instanceof EmailNewPasswordToUserRequestIQ)) {
			return null;
		}

		EmailNewPasswordToUserRequestIQ emailResponse = (EmailNewPasswordToUserRequestIQ) iq;
		URL url = emailResponse.getMyResetPasswordUrlLink();
		if(url != null) {
			return url.toString();
		}

		return null;
	}
}

package com.peldevik.client.model.profile.impl;

import com.peldevik.client.comms.xmpp.XmppCommsManager;
import com.peldevik.client.comms.xmpp.iq.IIqResultHandler;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.profile.ICurrentUserProfile;
import com.peldevik.client.model.profile.IProfileCallback;
import com.peldevik.client.model.profile.IProfileManager;
import com.peldevik.client.model.profile.IProfileUpdateCallback;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.packet.VCard;

/**
 * Keeps profiles in the users' vCards (vcard-temp) on the XMPP server.
 */
public class VCardProfileManager implements IProfileManager {

	private XmppCommsManager itsCommsManager;

	public void setCommsManager(XmppCommsManager aCommsManager) {
		itsCommsManager = aCommsManager;
	}

	public void getCurrentUserProfile(IProfileCallback aCallback) {
		fetch(null, aCallback);
	}

	public void getProfileForContact(Contact aContact, IProfileCallback aCallback) {
		fetch(aContact, aCallback);
	}

	public void updateProfile(ICurrentUserProfile aProfile, final IProfileUpdateCallback aCallback) {
		VCard vCard = ((VCardProfile) aProfile).itsVCard;
		// The vCard came in as a result; it goes back to our own account as a new set request.
		vCard.setType(IQ.Type.SET);
		vCard.setTo(null);
		vCard.setFrom(null);
		vCard.setPacketID(StringUtils.randomString(10));
		itsCommsManager.sendIq(vCard, new IIqResultHandler() {
			public void onResult(IQ aIq) {
				aCallback.profileUpdated();
			}

			public void onError(IQ aIq) {
				aCallback.profileUpdateFailed();
			}

			public void onTimeout() {
				aCallback.profileUpdateFailed();
			}
		});
	}

	private void fetch(final Contact aContact, final IProfileCallback aCallback) {
		VCard request = new VCard();
		if (aContact != null) {
			request.setTo(aContact.getJid().toString());
		}
		itsCommsManager.sendIq(request, new IIqResultHandler() {
			public void onResult(IQ aIq) {
				// A user who never saved a vCard may get an empty result.
				VCard vCard = aIq instanceof VCard ? (VCard) aIq : new VCard();
				aCallback.contactProfileReceived(aContact, new VCardProfile(vCard));
			}

			public void onError(IQ aIq) {
				aCallback.contactProfileFetchFailed(aContact);
			}

			public void onTimeout() {
				aCallback.contactProfileFetchFailed(aContact);
			}
		});
	}

	private static class VCardProfile implements ICurrentUserProfile {
		private final VCard itsVCard;

		private VCardProfile(VCard aVCard) {
			itsVCard = aVCard;
		}

		public byte[] getAvatarData() {
			return itsVCard.getAvatar();
		}

		public String getAvatarHash() {
			return itsVCard.getAvatarHash();
		}

		public void setAvatarData(byte[] aAvatarData) {
			if (aAvatarData == null) {
				// An empty PHOTO tells others that there is no avatar.
				itsVCard.setEncodedImage(null);
				itsVCard.setField("PHOTO", "", true);
			}
			else {
				itsVCard.setAvatar(aAvatarData);
			}
		}
	}
}

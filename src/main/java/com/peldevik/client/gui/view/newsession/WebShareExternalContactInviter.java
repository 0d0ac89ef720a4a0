/*
 * Invites each external contact to a web meeting by chat message. invite loops over the contacts,
 * and formLink builds a link from the meeting's join URL and the contact's nickname. The message
 * is sent later, through a callback, once findOrCreateConversation has found or created a
 * conversation with just that contact.
 */
package com.peldevik.client.gui.view.newsession;

import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IConversationFoundOrCreatedCallback;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.impl.meeting.MeetingWebConferencing;
import com.peldevik.client.util.resources.IResources;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class WebShareExternalContactInviter {

	private static final String kNickName = "nickname";
	private static final String kFalse = "1";
	private static final String kf = "f";
	private IResources itsResources;
	private IApplication itsApplication;

	public WebShareExternalContactInviter(IResources resources, IApplication app) {
		itsResources = resources;
		itsApplication = app;
	}

	public void invite(List<Contact> externalContacts, MeetingWebConferencing webMeetingInfo) {
		for (Contact c : externalContacts) {
			inviteExternalContactToWebShare(c, webMeetingInfo);
		}
	}

	private void inviteExternalContactToWebShare(final IPerson contact, final MeetingWebConferencing webMeetingInfo) {
		/* Invite with a link */

		final String url = formLink(contact, webMeetingInfo);

		// On timeout nothing happens, so that contact receives no message.
		IConversationFoundOrCreatedCallback callback = new IConversationFoundOrCreatedCallback() {
			public void onTimeout() {
			}

			public void conversationFoundOrCreated(IConversation conversation) {
				String msg = itsResources.formatString("federation.chat.message", url);
				conversation.sendMessage(msg);
			}
		};

		ArrayList<IPerson> participants = new ArrayList<IPerson>();
		participants.add(contact);
		itsApplication.findOrCreateConversation(participants, callback);
	}

	private String formLink(IPerson contact, MeetingWebConferencing webMeetingInfo) {
		String nickName = "";
		try {
			// The nickname is URL-encoded as UTF-8. If encoding throws, the nickname parameter is
			// left empty.
			nickName = URLEncoder.encode(contact.getNickname(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// do nothing.
		}
		String jusl = webMeetingInfo.getJoinUrl();
		if (jusl.indexOf("://") == -1) {
			jusl = "http://" + jusl;
		}
		return jusl + "&" + kNickName + "=" + nickName + "&" + kf + "=" + kFalse;
	}

}

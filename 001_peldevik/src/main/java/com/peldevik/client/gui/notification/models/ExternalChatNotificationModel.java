/*
 * Chat message popup that stays eligible for display after its message is read, and is hidden only
 * while its conversation is the active one.
 */
package com.peldevik.client.gui.notification.models;

import com.peldevik.client.model.IConversation;

public class ExternalChatNotificationModel extends BaseConversationNotificationModel {

	public ExternalChatNotificationModel() {
		super("toaster.chat.ok","toaster.chat.cancel","unread");
	}

	public boolean isToDisplay(IConversation theActiveConversation) {
		if(isForActiveConversation(theActiveConversation)) {
			return false;
		}
		return true;
	}
}

/*
 * A plain chat message popup that uses the base behaviour with chat button keys and the unread
 * icon.
 */
package com.peldevik.client.gui.notification.models;

public class ChatNotificationModel extends BaseConversationNotificationModel {

	public ChatNotificationModel() {
		super("toaster.chat.ok","toaster.chat.cancel","unread");
	}
}

/*
 * Chat toaster with chat button labels and the unread icon, shown only when its conversation is
 * not the active one.
 */
package com.peldevik.client.gui.notification.models;

import com.peldevik.client.model.IConversation;

public class SkypeChatNotificationModel extends BaseConversationNotificationModel
{
	public SkypeChatNotificationModel()
	{
		super("toaster.chat.ok", "toaster.chat.cancel", "unread");
	}
	
	public boolean isToDisplay(IConversation conversation)
	{
		if(isForActiveConversation(conversation))
		{
			return false;
		}
		return true;
	}

}

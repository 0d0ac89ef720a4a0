/*
 * Conversation toaster whose text comes from the web-share-joined resource key, with matching
 * button labels and the earth icon; isToDisplay suppresses it when its conversation is the active
 * one.
 */
package com.peldevik.client.gui.notification.models;

import com.peldevik.client.model.IConversation;

public class WebShareJoinedNotificationModel extends BaseConversationNotificationModel
{
	public WebShareJoinedNotificationModel()
	{
		super("toaster.websharejoined.ok", "toaster.websharejoined.cancel", "earth");
	}

	@Override
	protected String getText()
	{
		return itsResources.getString("toaster.websharejoined.text");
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

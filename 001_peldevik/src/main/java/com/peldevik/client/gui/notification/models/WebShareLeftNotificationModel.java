/*
 * Conversation toaster whose text comes from the web-share-left resource key, with matching button
 * labels and the earth icon; isToDisplay suppresses it when its conversation is the active one.
 */
package com.peldevik.client.gui.notification.models;

import com.peldevik.client.model.IConversation;

public class WebShareLeftNotificationModel extends BaseConversationNotificationModel
{
	public WebShareLeftNotificationModel()
	{
		super("toaster.webshareleft.ok", "toaster.webshareleft.cancel", "earth");
	}

	@Override
	protected String getText()
	{
		return itsResources.getString("toaster.webshareleft.text");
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

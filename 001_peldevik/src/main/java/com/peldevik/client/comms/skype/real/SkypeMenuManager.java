/*
 * Registers custom Skype tool and chat menu items through the bridge and routes their clicks back
 * to the client. Captions and icons are read from resources on the calling thread, the bridge
 * registration runs on a worker thread, and each click is wrapped so the client callback runs on
 * the Swing event thread. Chat clicks are first resolved to a Conversation by SkypeChatManager.
 */
package com.peldevik.client.comms.skype.real;

import com.peldevik.client.comms.skype.listeners.menu.ISkypeChatMenuCallback;
import com.peldevik.client.comms.skype.listeners.menu.ISkypeToolMenuCallback;
import com.peldevik.client.model.impl.Conversation;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.skype.SkypeBridge;
import com.peldevik.skype.SkypeBridgeException;
import com.peldevik.skype.listeners.menu.ISkypeBridgeChatMenuItemCallback;
import com.peldevik.skype.listeners.menu.ISkypeBridgeToolMenuItemCallback;
import com.peldevik.skype.types.SkypeBridgeChat;

import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

/**
 * Create custom menu items for Skype.
 */
public class SkypeMenuManager {
	private SkypeBridge itsSkypeBridge;

	private SkypeChatManager itsChatManager;

	private IResources itsResources;

	public void setSkypeBridge(SkypeBridge aSkypeBridge) {
		itsSkypeBridge = aSkypeBridge;
	}

	public void setChatManager(SkypeChatManager aChatManager) {
		itsChatManager = aChatManager;
	}

	public void setResources(IResources aResources) {
		itsResources = aResources;
	}

	public void createToolMenuItem(
			final String aMenuItemId,
			String aCaptionKey,
			final ISkypeToolMenuCallback aCallback,
			String aIconKey) {
		// Resources are read on the calling thread; only the bridge call moves to the worker, and
		// its failure is printed, not reported to the caller.
		final String caption = itsResources.getString(aCaptionKey);
		final BufferedImage icon = itsResources.getImage(aIconKey);
		new Thread() {
			public void run() {
				try {
					itsSkypeBridge.getCustomMenuManager().createToolMenuItem(
							aMenuItemId,
							caption,
							icon,
							new SkypeBridgeToolMenuItemCallback(aCallback));
				}
				catch (SkypeBridgeException exception) {
					exception.printStackTrace();
				}
			}
		}.start();
	}

	private class SkypeBridgeToolMenuItemCallback
			implements
				ISkypeBridgeToolMenuItemCallback {
		private ISkypeToolMenuCallback itsCallback;

		private SkypeBridgeToolMenuItemCallback(ISkypeToolMenuCallback aCallback) {
			itsCallback = aCallback;
		}

		public void toolMenuItemClicked() {
			// Hands the click to the Swing event thread, whatever thread the bridge calls this on.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					itsCallback.toolMenuItemClicked();
				}
			});
		}
	}

	public void createChatMenuItem(
			final String aMenuItemId,
			String aCaptionKey,
			final ISkypeChatMenuCallback aCallback,
			String aIconKey) {
		final String caption = itsResources.getString(aCaptionKey);
		final BufferedImage icon = itsResources.getImage(aIconKey);
		new Thread() {
			public void run() {
				try {
					itsSkypeBridge.getCustomMenuManager().createChatMenuItem(
							aMenuItemId,
							caption,
							icon,
							new SkypeBridgeChatMenuItemCallback(aCallback));
				}
				catch (SkypeBridgeException exception) {
					exception.printStackTrace();
				}
			}
		}.start();
	}

	private class SkypeBridgeChatMenuItemCallback
			implements
				ISkypeBridgeChatMenuItemCallback {
		private ISkypeChatMenuCallback itsCallback;

		public SkypeBridgeChatMenuItemCallback(ISkypeChatMenuCallback aCallback) {
			itsCallback = aCallback;
		}

		public void chatMenuItemClicked(final SkypeBridgeChat aBridgeChat) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// Resolving on the event thread creates the conversation, with all of the
					// chat's history, when none exists yet for this chat's participants.
					Conversation conversationForChat = itsChatManager
							.getConversationForChat(aBridgeChat);
					itsCallback.chatMenuItemClicked(conversationForChat);
				}
			});
		}
	}
}

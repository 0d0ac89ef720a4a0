/*
 * Registers custom Skype tool-menu and chat-menu items through the bridge, and routes clicks on
 * them back to application callbacks. Each create method resolves caption text and icon from
 * resources on the calling thread, then starts a new thread for the bridge call, so the caller
 * returns before registration finishes. Clicks arrive through the inner adapter classes, which
 * defer to the Swing event thread before invoking the application callback. A chat click is first
 * turned into a Conversation by the chat manager. All three setters must be called before any item
 * is created, because these fields are dereferenced without checks.
 */
package com.peldevik.client.comms.skype.real;

import com.peldevik.client.comms.skype.bridge.SkypeBridge;
import com.peldevik.client.comms.skype.bridge.SkypeBridgeException;
import com.peldevik.client.comms.skype.bridge.listeners.menu.ISkypeBridgeChatMenuItemCallback;
import com.peldevik.client.comms.skype.bridge.listeners.menu.ISkypeBridgeToolMenuItemCallback;
import com.peldevik.client.comms.skype.bridge.types.SkypeBridgeChat;
import com.peldevik.client.comms.skype.listeners.menu.ISkypeChatMenuCallback;
import com.peldevik.client.comms.skype.listeners.menu.ISkypeToolMenuCallback;
import com.peldevik.client.model.impl.Conversation;
import com.peldevik.client.platform.PlatformInfo;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.common.logging.PeldevikLogger;

import java.awt.image.BufferedImage;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

public class SkypeMenuManager {
	private static final Logger kLogger = PeldevikLogger.getLogger();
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
	
	/**
	 * Caption and icon are looked up before the thread starts, so a bad resource key surfaces on
	 * the caller's thread. The final copies are what the anonymous thread captures.
	 */
	public void createToolMenuItem(String aMenuItemId, String aCaptionKey, ISkypeToolMenuCallback aCallback, String anIconKey) {
		final String caption = itsResources.getString(aCaptionKey);
		final BufferedImage icon = itsResources.getImage(anIconKey);
		final String aMenuItemId2 = aMenuItemId;
		final ISkypeToolMenuCallback aCallback2 = aCallback;
		
		Thread t = new Thread() {
			@Override public void run() {
				try {
					itsSkypeBridge.getCustomMenuManager().createToolMenuItem(aMenuItemId2, caption, icon, new SkypeBridgeToolMenuItemCallback(aCallback2));
				} catch (SkypeBridgeException e) {
					// SkypeBridgeException is logged only when PlatformInfo reports Windows; on
					// other platforms the failure is swallowed and the item silently never
					// appears.
					if(PlatformInfo.isWindows()) {
						kLogger.log(Level.WARNING, "Failed to create Skype Tool Menu Item", e);
					}
				}
			}
		};
		
		t.start();
	}
	
	/**
	 * Same flow as createToolMenuItem: resources are read on the caller's thread and one new
	 * thread is started per call for the bridge registration.
	 */
	public void createChatMenuItem(String aMenuItemId, String aCaptionKey, ISkypeChatMenuCallback aCallback, String anIconKey) {
		final String caption = itsResources.getString(aCaptionKey);
		final BufferedImage icon = itsResources.getImage(anIconKey);
		final String aMenuItemId2 = aMenuItemId;
		final ISkypeChatMenuCallback aCallback2 = aCallback;

		Thread t = new Thread() {
			@Override public void run() {
				try {
					itsSkypeBridge.getCustomMenuManager().createChatMenuItem(aMenuItemId2, caption, icon, new SkypeBridgeChatMenuItemCallback(aCallback2));
				} catch (SkypeBridgeException e) {
					if(PlatformInfo.isWindows()) {
						kLogger.log(Level.WARNING, "Failed to create Skype Chat Menu Item", e);
					}
				}
			}
		};
		
		t.start();
	}

	/**
	 * Adapter from the bridge callback to the application callback. Whatever thread the bridge
	 * uses to report a click, the application's toolMenuItemClicked runs later on the Swing event
	 * thread via invokeLater.
	 */
	private class SkypeBridgeToolMenuItemCallback implements ISkypeBridgeToolMenuItemCallback {
		private ISkypeToolMenuCallback itsCallback;

		private SkypeBridgeToolMenuItemCallback(ISkypeToolMenuCallback aCallback) {
			itsCallback = aCallback;
		}

		@Override
		public void toolMenuItemClicked() {
			SwingUtilities.invokeLater(new Runnable() {
				@Override public void run() {
					itsCallback.toolMenuItemClicked();
				}
			});			
		}
	}

	/**
	 * Chat-menu adapter. It reads the outer itsChatManager at click time, not at creation, so the
	 * chat manager must be set before any chat item is clicked.
	 */
	private class SkypeBridgeChatMenuItemCallback implements ISkypeBridgeChatMenuItemCallback {
		private ISkypeChatMenuCallback itsCallback;

		public SkypeBridgeChatMenuItemCallback(ISkypeChatMenuCallback aCallback) {
			itsCallback = aCallback;
		}

		@Override
		public void chatMenuItemClicked(final SkypeBridgeChat aBridgeChat) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override public void run() {
					// The lookup also runs on the event thread, so chat-manager access and the
					// callback happen together there.
					Conversation conversation = itsChatManager.getConversationForChat(aBridgeChat);
					itsCallback.chatMenuItemClicked(conversation);
				}
			});
		}
	}
}

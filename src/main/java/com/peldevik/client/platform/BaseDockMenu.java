package com.peldevik.client.platform;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.gui.presence.PresenceSet;
import com.peldevik.client.gui.screen.ScreenShareSourceSupport;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.impl.ConversationStore;
import com.peldevik.client.util.resources.IResources;

import org.jivesoftware.smack.packet.Presence;

/**
 * Holds the menu state that the dock pushes in. Each setter except setVideoConversation stores its
 * flag and then asks the subclass to rebuild the matching menu section.
 */
public abstract class BaseDockMenu {
	protected IResources itsResources;
	protected IApplication itsApplication;
	protected Gui itsGui;
	protected ConversationStore itsConversationStore;
	protected ScreenShareSourceSupport itsScreenShareSourceSupport;

	protected boolean itsScreenSharePaused = false;
	protected boolean itsWebSessionActive = false;
	protected boolean itsActiveVideoCall = false;
	protected boolean itsCurrentlyRecordingVideoCall = false;
	/**
	 * Not initialised, so it starts false until shareStarted or controllerChanged sets it.
	 */
	protected boolean itsSomoneElseInControl;
	protected boolean itsIsMeSharing;
	protected IConversation itsVideoConversation;

	public void setApplication(IApplication anApplication) {
		itsApplication = anApplication;
	}

	public void setResources(IResources aResources) {
		itsResources = aResources;
	}

	public void setScreenShareSourceSupport(ScreenShareSourceSupport screenShareSourceSupport) {
		itsScreenShareSourceSupport = screenShareSourceSupport;
	}

	public void setGui(Gui aGui) {
		itsGui = aGui;
	}
	
	public void setConversationStore(ConversationStore aConversationStore) {
		itsConversationStore = aConversationStore;
	}
	
	public void setScreenSharePaused(boolean aPaused) {
		itsScreenSharePaused = aPaused;
		updateScreenShareMenu();
	}
	
	public void setWebSessionActive(boolean aActive) {
		itsWebSessionActive = aActive;
		updateWebSessionMenu();
	}
	
	public void setSomeoneElseInControl(boolean aNewValue) {
		itsSomoneElseInControl = aNewValue;
		updateScreenShareMenu();
	}
	
	public void setIsMeSharing(boolean aNewValue) {
		itsIsMeSharing = aNewValue;
		updateScreenShareMenu();
	}

	/**
	 * Unlike the other setters, this one triggers no menu update; it relies on a following
	 * setActiveVideoCall or setRecordingVideoCall, or a later rebuild.
	 */
	public void setVideoConversation(final IConversation conversation) {
		itsVideoConversation = conversation;
	}
	

	public abstract void initialise();
	protected abstract void updatePresenceMenu(final PresenceSet aPresenceSet, final Presence aPresence);
	protected abstract void updateScreenShareMenu();
	protected abstract void updateWebSessionMenu();
	protected abstract void updateVideoCallMenu();

	/**
	 * Presences match when they are the same object, or have equal type and mode. Status text is
	 * ignored, so a custom status with the same mode also matches. Both arguments must be non-null
	 * unless they are the same reference.
	 */
	protected boolean isCurrentPresence(final Presence aPresence, final Presence aMenuPresence) {
		if (aMenuPresence == aPresence) {
			return true;
		}
		if (aMenuPresence.getType() != aPresence.getType()) {
			return false;
		}
		if (aMenuPresence.getMode() != aPresence.getMode()) {
			return false;
		}
		return true;
	}

	public void setActiveVideoCall(boolean isActive) {
		this.itsActiveVideoCall = isActive;
		updateVideoCallMenu();
	}

	public void setRecordingVideoCall(boolean isActive) {
		this.itsCurrentlyRecordingVideoCall = isActive;
		updateVideoCallMenu();
	}
}

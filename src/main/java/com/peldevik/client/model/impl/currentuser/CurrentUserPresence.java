/*
 * Decides which XMPP presence the current user broadcasts, combining the user's own choice with
 * activity states (screen sharing, video call, call) and idleness. Every change goes through
 * updateNotifyAndSend, which escapes the status, records the presence, copies it to the
 * CurrentUser, notifies listeners and sends it, so the current user and the comms manager must be
 * injected first. Each presence carries a vCard avatar extension and a client features extension
 * built from the latest avatar hash and features. itsUserSetPresence remembers the user's own
 * choice so it can be restored when an activity or idleness ends.
 */
package com.peldevik.client.model.impl.currentuser;

import com.peldevik.client.comms.xmpp.IXmppCommsManager;
import com.peldevik.client.comms.xmpp.packet.presence.ClientFeaturesPresenceExtension;
import com.peldevik.client.comms.xmpp.packet.presence.VCardAvatarPresenceExtension;
import com.peldevik.client.model.ICurrentUserChangeListener;
import com.peldevik.client.model.clientfeatures.IClientFeatures;
import com.peldevik.client.model.clientfeatures.impl.ClientFeatures;
import com.peldevik.client.model.impl.IUserStateHolder;
import com.peldevik.client.util.IListenerCaller;
import com.peldevik.client.util.Listeners;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.common.StringUtils;

import org.jivesoftware.smack.packet.Presence;

public class CurrentUserPresence implements IUserStateHolder {

    /**
     * Must stay declared above kInitialPresence: static fields initialise in order, and the
     * initial presence reads these features.
     */
    private static final ClientFeatures kInitialFeatures = new ClientFeatures();
    private static final Presence kInitialPresence
        = createPresence(Presence.Type.AVAILABLE, "", 1, Presence.Mode.AVAILABLE, null, kInitialFeatures);
 
    private IXmppCommsManager itsXmppCommsManager;
    private Listeners<ICurrentUserChangeListener> itsListeners = new Listeners<ICurrentUserChangeListener>();
    private Presence itsCurrentPresence = kInitialPresence;
    /**
     * The user's explicit choice, kept apart from the presence actually broadcast so that idle and
     * activity presences can temporarily replace it.
     */
    private Presence itsUserSetPresence = kInitialPresence;
    private CurrentUser itsCurrentUser;
    private IResources itsResources;
    private boolean itsIsScreenSharing = false;
    private boolean itsIsOnACall = false;
    private boolean itsIsOnAVideoCall = false;
    private String itsAvatarHash;
    private IClientFeatures itsClientFeatures = kInitialFeatures;

    /**
     * Resets the user's choice to the initial available presence and clears screen sharing;
     * nothing is sent here.
     */
    @Override
    public void currentUserLoggedOut() {
        itsUserSetPresence = kInitialPresence;
        itsIsScreenSharing = false;
    }

    public void setResources(IResources aResources) { 
        itsResources = aResources;
    }

    public void setCurrentUser(CurrentUser aCurrentUser) {
        itsCurrentUser = aCurrentUser;
    }

    public void setXmppCommsManager(IXmppCommsManager aXmppCommsManager) {
        itsXmppCommsManager = aXmppCommsManager;
    }  

    public void addCurrentUserChangeListener(ICurrentUserChangeListener aListener) {
        itsListeners.addListener(aListener);
    }

    /**
     * The hash is stored first because createPresence reads it. The broadcast presence is rebuilt
     * and sent, and the stored user choice is rebuilt too, so restoring it later also carries the
     * new hash.
     */
    public void changeAvatarHash(String aAvatarHash) {
        itsAvatarHash = aAvatarHash;
        updateNotifyAndSend(createPresence(
                itsCurrentPresence.getType(),
                itsCurrentPresence.getStatus(),
                itsCurrentPresence.getPriority(),
                itsCurrentPresence.getMode()));
        itsUserSetPresence = createPresence(
                itsUserSetPresence.getType(),
                itsUserSetPresence.getStatus(),
                itsUserSetPresence.getPriority(),
                itsUserSetPresence.getMode());
    }
    
    /**
     * Equal features return early and nothing is sent. Otherwise the stored features are replaced
     * before rebuilding, for the same reason as with the avatar hash.
     */
    public void changeClientFeatures(IClientFeatures aClientFeatures) {
        if (itsClientFeatures.equals(aClientFeatures)) {
            return;
        }
        itsClientFeatures = new ClientFeatures(aClientFeatures);
        updateNotifyAndSend(createPresence(
                itsCurrentPresence.getType(),
                itsCurrentPresence.getStatus(),
                itsCurrentPresence.getPriority(), 
                itsCurrentPresence.getMode()));
        itsUserSetPresence = createPresence(
                itsUserSetPresence.getType(),
                itsUserSetPresence.getStatus(),
                itsUserSetPresence.getPriority(),
                itsUserSetPresence.getMode());
    }
    
    /**
     * Idle is sent as AWAY with an empty status and priority 1, and itsUserSetPresence is
     * untouched so changePresenceToNotIdle can restore it.
     */
    public void changePresenceToIdle() {
        updateNotifyAndSend(createPresence(
                Presence.Type.AVAILABLE, "", 1, Presence.Mode.AWAY));
    }
    
    /**
     * Uses the same precedence as selectAndSetCorrectPresence: screen sharing, then video call,
     * then call, then the user's choice. For example, while both on a call and screen sharing, the
     * screen sharing presence is sent.
     */
    public void changePresenceToNotIdle() {
        Presence presence = itsUserSetPresence;
        if (itsIsScreenSharing) {
            presence = createScreenSharingPresence();
        } else if (itsIsOnAVideoCall) {
            presence = createOnAVideoCallPresence();
        } else if (itsIsOnACall) {
            presence = createOnACallPresence();
        }
        updateNotifyAndSend(presence);
    }

    /**
     * Sent at once even if an activity flag is set; the next activity change reselects, falling
     * back to this DND choice.
     */
    public void changePresenceToDoNotDisturb(String aStatus) {
        Presence presence = createPresence(
                Presence.Type.AVAILABLE, aStatus, 1, Presence.Mode.DO_NOT_DISTURB);
        itsUserSetPresence = presence;
        updateNotifyAndSend(presence);
    }
    
    public void changePresenceToAvailable(String aStatus) {
        Presence presence = createPresence(
                Presence.Type.AVAILABLE, aStatus, 1, Presence.Mode.AVAILABLE);
        itsUserSetPresence = presence;
        updateNotifyAndSend(presence);
    }

    /**
     * Each of these setters re-selects and sends a presence even when the flag keeps its old
     * value.
     */
    public void setIsScreenSharing(boolean aIsScreenSharing) {
        itsIsScreenSharing = aIsScreenSharing;
        selectAndSetCorrectPresence();
    }

    public void setIsOnACall(boolean aIsOnACall) {
        itsIsOnACall = aIsOnACall;
        selectAndSetCorrectPresence();
    }
    
    public void setIsOnAVideoCall(boolean aIsOnAVideoCall) {
        itsIsOnAVideoCall = aIsOnAVideoCall;
        selectAndSetCorrectPresence();
    }
    
    private void selectAndSetCorrectPresence() {
        Presence presence = itsUserSetPresence;
        if (itsIsScreenSharing) {
            presence = createScreenSharingPresence();
        } else if (itsIsOnAVideoCall) {
            presence = createOnAVideoCallPresence();
        } else if (itsIsOnACall) {
            presence = createOnACallPresence();
        }
        updateNotifyAndSend(presence);
    }
    
    private void updateNotifyAndSend(Presence aPresence) {
        // The status is escaped in place on the presence object, so the stored, copied and sent
        // presence all carry the escaped text.
        aPresence.setStatus(StringUtils.encodeNonValidXMLCharacters(aPresence.getStatus()));
        itsCurrentPresence = aPresence;
        itsCurrentUser.setPresence(aPresence);
        itsListeners.notify(new IListenerCaller<ICurrentUserChangeListener>(){
            @Override
            public void call(ICurrentUserChangeListener aListener) {
                aListener.presenceChanged(itsCurrentUser);
            }});
        itsXmppCommsManager.sendPacket(aPresence);
    }

    private Presence createScreenSharingPresence() {
        // Activity presences use DND with priority 0, below the priority 1 of user-chosen and idle
        // presences, and a status text looked up in resources by key.
        String magicWord = itsResources.getString("presence.magic.word.screen.sharing");
        return createPresence(Presence.Type.AVAILABLE, magicWord, 0, Presence.Mode.DO_NOT_DISTURB);
    }
    
    private Presence createOnACallPresence() {
        String magicWord = itsResources.getString("presence.magic.word.on.a.call");
        return createPresence(Presence.Type.AVAILABLE, magicWord, 0, Presence.Mode.DO_NOT_DISTURB); 
    }
    
    private Presence createOnAVideoCallPresence() {
        String magicWord = itsResources.getString("presence.magic.word.on.a.video.call");
        return createPresence(Presence.Type.AVAILABLE, magicWord, 0, Presence.Mode.DO_NOT_DISTURB); 
    }

    private Presence createPresence(
            Presence.Type aType, String aStatus, int aPriority, Presence.Mode aMode) {
        return createPresence(aType, aStatus, aPriority, aMode, itsAvatarHash, itsClientFeatures);
    }

    /**
     * Static so the initial presence can be built before any instance exists; that call passes a
     * null avatar hash.
     */
    private static Presence createPresence(
            Presence.Type aType, String aStatus, int aPriority, Presence.Mode aMode, String aAvatarHash, IClientFeatures aClientFeatures) {
        Presence presence = new Presence(aType, aStatus, aPriority, aMode);
        presence.addExtension(new VCardAvatarPresenceExtension(aAvatarHash));
        presence.addExtension(new ClientFeaturesPresenceExtension(aClientFeatures));
        return presence;
    }
}

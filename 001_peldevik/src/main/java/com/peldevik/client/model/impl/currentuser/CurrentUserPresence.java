/*
 * Decides and broadcasts the current user's presence. It remembers the last presence the user
 * chose, either available or do not disturb, and places temporary states over it. Screen sharing
 * takes priority over being on a call, and either one replaces the chosen presence with a
 * do-not-disturb presence whose status comes from resources. Going idle sends an away presence but
 * keeps the remembered choice. Every change updates the CurrentUser, notifies listeners and then
 * sends the packet, so setCurrentUser, setXmppCommsManager and setResources must be called first.
 */
package com.peldevik.client.model.impl.currentuser;

import com.peldevik.client.comms.xmpp.XmppCommsManager;
import com.peldevik.client.model.ICurrentUserChangeListener;
import com.peldevik.client.model.impl.IUserStateHolder;
import com.peldevik.client.util.IListenerCaller;
import com.peldevik.client.util.Listeners;
import com.peldevik.client.util.resources.IResources;

import org.jivesoftware.smack.packet.Presence;

public class CurrentUserPresence implements IUserStateHolder {
  /**
   * A shared default used at startup and after logout: available, empty status, priority 1.
   */
  private static final Presence kInitialPresence = new Presence(
    Presence.Type.AVAILABLE
    ,""
    ,1 
    ,Presence.Mode.AVAILABLE);
  private Listeners itsListeners = new Listeners();
  private XmppCommsManager itsXmppCommsManager;
  /**
   * The last presence the user chose; only the two status-taking changePresenceTo methods replace
   * it.
   */
  private Presence itsUserSetPresence = kInitialPresence;
  private CurrentUser itsCurrentUser;
  private IResources itsResources;

  private boolean itsIsScreenSharing = false;
  private boolean itsIsOnACall = false;
  
  
  public CurrentUserPresence() {
  }

  /* 
   * (non-Javadoc)
   * 
   * @see com.peldevik.client.model.impl.IUserStateHolder#currentUserLoggedOut()
   */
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

  public void setXmppCommsManager(XmppCommsManager aXmppCommsManager) {
    itsXmppCommsManager = aXmppCommsManager;
  }

  public void addCurrentUserChangeListener(ICurrentUserChangeListener aCurrentUserChangeListener) {
    itsListeners.addListener(aCurrentUserChangeListener);
  }

  public void changePresenceToIdle() {
    // Going idle leaves itsUserSetPresence unchanged, so leaving idle can restore it.
    updateNotifyAndSend(new Presence(
      Presence.Type.AVAILABLE
      ,""
      ,1 
      ,Presence.Mode.AWAY));
  }

  public void changePresenceToNotIdle() {
    Presence newPresence = itsUserSetPresence;
    // Screen sharing and a call in progress are restored on leaving idle, in that order.
    if (itsIsScreenSharing) {
      newPresence = createScreenSharingPresence();
    } else if (itsIsOnACall) {
      newPresence = createOnACallPresence();
    }
    updateNotifyAndSend(newPresence);
  }

  
  /* (non-Javadoc)
   * @see com.peldevik.client.model.ICurrentUser#changePresenceToDoNotDisturb(java.lang.String)
   */
  public void changePresenceToDoNotDisturb(String aStatus) {
    final Presence newPresence = new Presence(
      Presence.Type.AVAILABLE
      ,aStatus
      ,1 
      ,Presence.Mode.DO_NOT_DISTURB);
      itsUserSetPresence = newPresence;
      updateNotifyAndSend(newPresence);
  }

  /* (non-Javadoc)
   * @see com.peldevik.client.model.ICurrentUser#changePresenceToAvailable(java.lang.String)
   */
  public void changePresenceToAvailable(String aStatus) {
    final Presence newPresence = new Presence(
      Presence.Type.AVAILABLE
      ,aStatus
      ,1 
      ,Presence.Mode.AVAILABLE);
    itsUserSetPresence = newPresence;
    updateNotifyAndSend(newPresence);
  }

  public void setIsScreenSharing(boolean aIsScreenSharing) {
    itsIsScreenSharing = aIsScreenSharing;
    // The presence is sent straight away, so changing either flag while idle replaces the away
    // presence.
    selectAndSetCorrectPresence();
  }

  public void setIsOnACall(boolean aIsOnACall) {
    itsIsOnACall = aIsOnACall;
    selectAndSetCorrectPresence();
  }

  private void selectAndSetCorrectPresence() {
    Presence newPresence;
    // Example: with both flags on, the screen-sharing presence is sent. Turning screen sharing off
    // then sends the on-a-call presence, and turning the call off as well returns to
    // itsUserSetPresence.
    if (itsIsScreenSharing) {
      newPresence = createScreenSharingPresence();
    } else if (itsIsOnACall) {
      newPresence = createOnACallPresence();
    } else {
      newPresence = itsUserSetPresence;  
    }
    updateNotifyAndSend(newPresence);
  }
  
  private void updateNotifyAndSend(final Presence aNewPresence) {
    // The model is updated first, so listeners that read itsCurrentUser see the new presence
    // before the packet goes out.
    itsCurrentUser.setPresence(aNewPresence);
    itsListeners.notify(new IListenerCaller() {
      public void call(Object aListener) {
        ((ICurrentUserChangeListener) aListener).presenceChanged(itsCurrentUser);
      }
    });
    itsXmppCommsManager.sendPacket(aNewPresence);
  }

  private Presence createScreenSharingPresence() {
    // The screen-sharing and on-a-call presences use priority 0, while the user-chosen presences
    // use priority 1.
    final String status = itsResources.getString("presence.magic.word.screen.sharing");
    return new Presence(
      Presence.Type.AVAILABLE
      ,status
      ,0
      ,Presence.Mode.DO_NOT_DISTURB);
  }

  private Presence createOnACallPresence() {
    final String status = itsResources.getString("presence.magic.word.on.a.call");
    return new Presence(
      Presence.Type.AVAILABLE
      ,status
      ,0
      ,Presence.Mode.DO_NOT_DISTURB);
  }

}

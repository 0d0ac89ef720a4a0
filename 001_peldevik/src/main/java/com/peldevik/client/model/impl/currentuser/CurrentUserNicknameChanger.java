/*
 * Sends a nickname change request to the server's registration service. When a result comes back,
 * it applies the new nickname to the current user, then notifies the caller and the registered
 * listeners. The comms manager and the current user must both be set before changeNickname is
 * called.
 */
package com.peldevik.client.model.impl.currentuser;

import com.peldevik.client.comms.xmpp.XmppCommsManager;
import com.peldevik.client.comms.xmpp.packet.registation.ChangeNicknameRequestIQ;
import com.peldevik.client.comms.xmpp.packet.utils.NicknameModifier;
import com.peldevik.client.model.ICurrentUserChangeListener;
import com.peldevik.client.model.async.IErrorCallback;
import com.peldevik.client.model.async.IVoidCallback;
import com.peldevik.client.model.async.IqResultHandlerToGuiCallbackAdapter;
import com.peldevik.client.util.IListenerCaller;
import com.peldevik.client.util.Listeners;

import org.jivesoftware.smack.packet.IQ;

public class CurrentUserNicknameChanger {
  private Listeners itsListeners = new Listeners();
  private CurrentUser itsCurrentUser;
  private XmppCommsManager itsCommsManager;

  public void setCommsManager(XmppCommsManager aCommsManager) {
    itsCommsManager = aCommsManager;
  }

  public void setCurrentUser(CurrentUser aCurrentUser) {
    itsCurrentUser = aCurrentUser;
  }

  public void addCurrentUserChangeListener(ICurrentUserChangeListener aCurrentUserChangeListener) {
    itsListeners.addListener(aCurrentUserChangeListener);
  }

  public void changeNickname(final String aNewNickname, final IVoidCallback aResult, final IErrorCallback aError) {
    final ChangeNicknameRequestIQ iq = new ChangeNicknameRequestIQ();
    // Only the value sent over the wire is modified for XML; on success the user model receives
    // the unmodified nickname.
    iq.setNickname(NicknameModifier.modifyForXmlTransfer(aNewNickname));
    iq.addressToRegistrationService(itsCommsManager.getServerDomain());
    final IqResultHandlerToGuiCallbackAdapter handler = new IqResultHandlerToGuiCallbackAdapter(aError) {
      public void onResult(IQ aIq) {
        // The model is updated first, so the caller's callback and the listeners both see the new
        // nickname.
        itsCurrentUser.setNickname(aNewNickname);
        aResult.onResponse();
        notifyOfNicknameChange();
      }
    };
    // The nickname, callback and listener steps above run only when a result reply reaches the
    // handler.
    itsCommsManager.sendIq(iq, handler);
  }

  private void notifyOfNicknameChange() {
    itsListeners.notify(new IListenerCaller() {
      public void call(Object aListener) {
        ((ICurrentUserChangeListener) aListener).nicknameChanged(itsCurrentUser);
      }
    });
  }

}

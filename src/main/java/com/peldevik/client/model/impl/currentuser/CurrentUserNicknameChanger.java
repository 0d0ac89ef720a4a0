/*
 * Sends a nickname change request to the server's registration service. Only when a result arrives
 * does it update the current user's nickname, call the caller's callback and notify the registered
 * listeners. The comms manager and the current user must be set before changeNickname is called.
 * The error callback is handed to the adapter, and onResult is the only path that changes the
 * local nickname.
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
    
    private Listeners<ICurrentUserChangeListener> itsListeners = new Listeners<ICurrentUserChangeListener>();
    private CurrentUser itsCurrentUser;
    private XmppCommsManager itsCommsManager;

    public void setCommsManager(XmppCommsManager aCommsManager) {
        itsCommsManager = aCommsManager;
    }

    public void setCurrentUser(CurrentUser aCurrentUser) {
        itsCurrentUser = aCurrentUser;
    }

    public void addCurrentUserChangeListener(ICurrentUserChangeListener listener) {
        itsListeners.addListener(listener);
    }

    public void changeNickname(final String aNewNickname, final IVoidCallback aResult, final IErrorCallback aError) {
        ChangeNicknameRequestIQ iq = new ChangeNicknameRequestIQ();
        // The nickname is transformed for XML transfer only in the request; on success the
        // unmodified aNewNickname is the value stored locally.
        iq.setNickname(NicknameModifier.modifyForXmlTransfer(aNewNickname));
        iq.addressToRegistrationService(itsCommsManager.getServerDomain());
        
        IqResultHandlerToGuiCallbackAdapter callback = new IqResultHandlerToGuiCallbackAdapter(aError) {
            @Override
            public void onResult(IQ aResult2) {
                // The nickname is stored first so that both the callback and the listeners see the
                // new value; the caller's callback runs before the listeners are told.
                itsCurrentUser.setNickname(aNewNickname);
                aResult.onResponse();
                notifyOfNicknameChange();
            }
        };
        itsCommsManager.sendIq(iq, callback);
    }

    private void notifyOfNicknameChange() {
        // Each listener receives the whole current user object, not the nickname string.
        itsListeners.notify(new IListenerCaller<ICurrentUserChangeListener>() {
            @Override
            public void call(ICurrentUserChangeListener aListener) {
                aListener.nicknameChanged(itsCurrentUser);
            }});
        
    }

}

/*
 * Internal API through which a Yuuvox call reaches its manager. The call obtains the comms
 * manager, listener notifier and current user presence, and reports back start, end, detail
 * requests and a received session id.
 */
package com.peldevik.client.model.call.yuuvox;

import com.peldevik.client.comms.yuuvox.IYuuvoxCommsManager;
import com.peldevik.client.model.impl.call.yuuvox.YuuvoxCall;
import com.peldevik.client.model.impl.currentuser.CurrentUserPresence;
import com.peldevik.client.model.impl.notifiers.YuuvoxListenerNotifier;

public interface IYuuvoxCallManagerApiToCall {

	IYuuvoxCommsManager getCommsManager();
	
	YuuvoxListenerNotifier getListenerNotifier();
	
	void callEnded(YuuvoxCall theCall);
	void callStarted(YuuvoxCall theCall);
	void requestCallDetails(YuuvoxCall theCall);
	void receivedSessionIdForCall(String theSessionId, YuuvoxCall theCall);
	CurrentUserPresence getCurrentUserPresence();
}

package com.peldevik.client.model.impl.notifiers;

import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.call.yuuvox.IYuuvoxCallStatusListener;
import com.peldevik.client.util.IListenerCaller;
import com.peldevik.client.util.Listeners;

import java.util.Set;

/**
 * Tells the Yuuvox call status listeners, on the event thread, what the Yuuvox calls report.
 */
public class YuuvoxListenerNotifier {

	private final Listeners<IYuuvoxCallStatusListener> itsListeners = new Listeners<IYuuvoxCallStatusListener>();

	public void addCallStatusListener(IYuuvoxCallStatusListener aListener) {
		itsListeners.addListener(aListener);
	}

	public void fireCallStarted(final IConversation aConversation) {
		itsListeners.notify(new IListenerCaller<IYuuvoxCallStatusListener>() {
			public void call(IYuuvoxCallStatusListener aListener) {
				aListener.yuuvoxCallStarted(aConversation);
			}
		});
	}

	public void fireCallEnded(final IConversation aConversation) {
		itsListeners.notify(new IListenerCaller<IYuuvoxCallStatusListener>() {
			public void call(IYuuvoxCallStatusListener aListener) {
				aListener.yuuvoxCallEnded(aConversation);
			}
		});
	}

	public void fireCallFailed(final IConversation aConversation) {
		itsListeners.notify(new IListenerCaller<IYuuvoxCallStatusListener>() {
			public void call(IYuuvoxCallStatusListener aListener) {
				aListener.yuuvoxCallFailed(aConversation);
			}
		});
	}

	public void fireCallDurationUpdated(final IConversation aConversation, final long aDuration) {
		itsListeners.notify(new IListenerCaller<IYuuvoxCallStatusListener>() {
			public void call(IYuuvoxCallStatusListener aListener) {
				aListener.yuuvoxCallDurationUpdated(aConversation, aDuration);
			}
		});
	}

	public void fireCallRequested(final IConversation aConversation) {
		itsListeners.notify(new IListenerCaller<IYuuvoxCallStatusListener>() {
			public void call(IYuuvoxCallStatusListener aListener) {
				aListener.yuuvoxCallRequested(aConversation);
			}
		});
	}

	public void fireCallParticipantsChanged(final IConversation aConversation, final Set<IPerson> aParticipants) {
		itsListeners.notify(new IListenerCaller<IYuuvoxCallStatusListener>() {
			public void call(IYuuvoxCallStatusListener aListener) {
				aListener.yuuvoxCallParticipantsChanged(aConversation, aParticipants);
			}
		});
	}

	public void fireCallLeft(final IConversation aConversation) {
		itsListeners.notify(new IListenerCaller<IYuuvoxCallStatusListener>() {
			public void call(IYuuvoxCallStatusListener aListener) {
				aListener.yuuvoxCallLeft(aConversation);
			}
		});
	}

	public void fireCallUpdated(final IConversation aConversation) {
		itsListeners.notify(new IListenerCaller<IYuuvoxCallStatusListener>() {
			public void call(IYuuvoxCallStatusListener aListener) {
				aListener.yuuvoxCallUpdated(aConversation);
			}
		});
	}

	public void fireCallDeviceNotFound(final IConversation aConversation, final boolean aIsHost) {
		itsListeners.notify(new IListenerCaller<IYuuvoxCallStatusListener>() {
			public void call(IYuuvoxCallStatusListener aListener) {
				aListener.yuuvoxCallDeviceNotFound(aConversation, aIsHost);
			}
		});
	}

	public void fireCallAudioRateMismatchError(final IConversation aConversation, final boolean aIsHost) {
		itsListeners.notify(new IListenerCaller<IYuuvoxCallStatusListener>() {
			public void call(IYuuvoxCallStatusListener aListener) {
				aListener.yuuvoxCallAudioRateMismatchError(aConversation, aIsHost);
			}
		});
	}

	public void fireCallAudioExclusiveModeError(final IConversation aConversation, final boolean aIsHost) {
		itsListeners.notify(new IListenerCaller<IYuuvoxCallStatusListener>() {
			public void call(IYuuvoxCallStatusListener aListener) {
				aListener.yuuvoxCallAudioExclusiveModeError(aConversation, aIsHost);
			}
		});
	}
}

package com.peldevik.client.model.impl.notifiers;

import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.call.video.IVideoCall;
import com.peldevik.client.model.call.video.IVideoCallStatusListener;
import com.peldevik.client.util.IListenerCaller;
import com.peldevik.client.util.Listeners;

/**
 * Tells the video call status listeners, on the event thread, what the video calls report.
 */
public class VideoListenerNotifier {

	private final Listeners<IVideoCallStatusListener> itsListeners = new Listeners<IVideoCallStatusListener>();

	public void addListener(IVideoCallStatusListener aListener) {
		itsListeners.addListener(aListener);
	}

	public void fireCallStarting(final IConversation aConversation, final IVideoCall aCall) {
		itsListeners.notify(new IListenerCaller<IVideoCallStatusListener>() {
			public void call(IVideoCallStatusListener aListener) {
				aListener.videoCallStarting(aConversation, aCall);
			}
		});
	}

	public void fireCallStarted(final IConversation aConversation, final IVideoCall aCall) {
		itsListeners.notify(new IListenerCaller<IVideoCallStatusListener>() {
			public void call(IVideoCallStatusListener aListener) {
				aListener.videoCallStarted(aConversation, aCall);
			}
		});
	}

	public void fireCallRequested(final IConversation aConversation, final IVideoCall aCall) {
		itsListeners.notify(new IListenerCaller<IVideoCallStatusListener>() {
			public void call(IVideoCallStatusListener aListener) {
				aListener.videoCallRequested(aConversation, aCall);
			}
		});
	}

	public void fireCallEnded(final IConversation aConversation, final IVideoCall aCall) {
		itsListeners.notify(new IListenerCaller<IVideoCallStatusListener>() {
			public void call(IVideoCallStatusListener aListener) {
				aListener.videoCallEnded(aConversation, aCall);
			}
		});
	}

	public void fireStartCallFailed(final IConversation aConversation, final IVideoCall aCall) {
		itsListeners.notify(new IListenerCaller<IVideoCallStatusListener>() {
			public void call(IVideoCallStatusListener aListener) {
				aListener.videoStartCallFailed(aConversation, aCall);
			}
		});
	}

	public void fireStartCallTimeout(final IConversation aConversation, final IVideoCall aCall) {
		itsListeners.notify(new IListenerCaller<IVideoCallStatusListener>() {
			public void call(IVideoCallStatusListener aListener) {
				aListener.videoStartCallTimeout(aConversation, aCall);
			}
		});
	}

	public void fireCallJoined(final IConversation aConversation, final IVideoCall aCall) {
		itsListeners.notify(new IListenerCaller<IVideoCallStatusListener>() {
			public void call(IVideoCallStatusListener aListener) {
				aListener.videoCallJoined(aConversation, aCall);
			}
		});
	}

	public void fireCallLeft(final IConversation aConversation, final IVideoCall aCall) {
		itsListeners.notify(new IListenerCaller<IVideoCallStatusListener>() {
			public void call(IVideoCallStatusListener aListener) {
				aListener.videoCallLeft(aConversation, aCall);
			}
		});
	}

	public void fireCallUpdated(final IConversation aConversation, final IVideoCall aCall) {
		itsListeners.notify(new IListenerCaller<IVideoCallStatusListener>() {
			public void call(IVideoCallStatusListener aListener) {
				aListener.videoCallUpdated(aConversation, aCall);
			}
		});
	}

	public void fireCallRecordingStarted(final IConversation aConversation, final IVideoCall aCall) {
		itsListeners.notify(new IListenerCaller<IVideoCallStatusListener>() {
			public void call(IVideoCallStatusListener aListener) {
				aListener.videoCallRecordingStarted(aConversation, aCall);
			}
		});
	}

	public void fireCallRecordingStartFailed(final IConversation aConversation, final IVideoCall aCall) {
		itsListeners.notify(new IListenerCaller<IVideoCallStatusListener>() {
			public void call(IVideoCallStatusListener aListener) {
				aListener.videoCallRecordingStartFailed(aConversation, aCall);
			}
		});
	}

	public void fireCallRecordingStopped(final IConversation aConversation, final IVideoCall aCall) {
		itsListeners.notify(new IListenerCaller<IVideoCallStatusListener>() {
			public void call(IVideoCallStatusListener aListener) {
				aListener.videoCallRecordingStopped(aConversation, aCall);
			}
		});
	}

	public void fireCallRecordingStopFailed(final IConversation aConversation, final IVideoCall aCall) {
		itsListeners.notify(new IListenerCaller<IVideoCallStatusListener>() {
			public void call(IVideoCallStatusListener aListener) {
				aListener.videoCallRecordingStopFailed(aConversation, aCall);
			}
		});
	}
}

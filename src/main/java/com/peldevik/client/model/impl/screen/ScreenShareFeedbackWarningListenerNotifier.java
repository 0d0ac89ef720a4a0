/*
 * Passes "show" and "hide" screen-share feedback warnings to every registered
 * IScreenShareFeedbackWarningListener. Each notify method wraps its listener call in an anonymous
 * IListenerCaller and hands it to a single Listeners collection, which applies the caller to the
 * registered listeners.
 */
package com.peldevik.client.model.impl.screen;

import com.peldevik.client.model.IShowScreenShareFeedbackAdviceCallback;
import com.peldevik.client.model.screen.IScreenShareFeedbackWarningListener;
import com.peldevik.client.util.IListenerCaller;
import com.peldevik.client.util.Listeners;

public class ScreenShareFeedbackWarningListenerNotifier {

	private final Listeners<IScreenShareFeedbackWarningListener> itsListeners = new Listeners<IScreenShareFeedbackWarningListener>();

	public void addScreenShareFeedbackWarningListener(
			final IScreenShareFeedbackWarningListener aListener) {
		itsListeners.addListener(aListener);
	}

	public void notifyOfShowScreenShareFeedbackWarning(
			final IShowScreenShareFeedbackAdviceCallback aShowScreenShareFeedbackAdviceCallback) {
		// The anonymous caller captures the callback argument, so every listener receives the same
		// callback instance.
		itsListeners.notify(new IListenerCaller<IScreenShareFeedbackWarningListener>() {

			public void call(final IScreenShareFeedbackWarningListener aListener) {
				aListener
						.showScreenShareFeedbackWarning(aShowScreenShareFeedbackAdviceCallback);
			}
		});
	}
	
	public void notifyOfHideScreenShareFeedbackWarning() {
		itsListeners.notify(new IListenerCaller<IScreenShareFeedbackWarningListener>() {

			public void call(final IScreenShareFeedbackWarningListener aListener) {
				aListener.hideScreenShareFeedbackWarning();
			}
		});
	}
}

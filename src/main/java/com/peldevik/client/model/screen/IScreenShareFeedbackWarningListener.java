/*
 * Callbacks to show a screen share feedback warning, given an advice callback, and to hide it
 * again.
 */
package com.peldevik.client.model.screen;

import com.peldevik.client.model.IShowScreenShareFeedbackAdviceCallback;

public interface IScreenShareFeedbackWarningListener {
  public void showScreenShareFeedbackWarning(IShowScreenShareFeedbackAdviceCallback aAdviceCallback);
  public void hideScreenShareFeedbackWarning();
}

/*
 * Declares a screen share's combined status: a list of per-person feedback entries that can be
 * appended to, the overall status, and viewer lag figures such as the slowest viewer's delay in
 * milliseconds.
 */
package com.peldevik.client.model;

import com.peldevik.client.comms.mediarelay.sharer.feedback.ScreenShareStatus;
import com.peldevik.client.model.impl.screen.PersonScreenShareStatus;

import java.util.List;

public interface IScreenSharePersonStatus {

	List<PersonScreenShareStatus> getPersonFeedbackInfo();
	void addPersonFeedbackInfo(PersonScreenShareStatus aPerson);
	void setScreenShareStatus(ScreenShareStatus aScreenShareStatus);
	ScreenShareStatus getScreenShareStatus();
	long getSlowestViewerBehindInMs();
	long getNumberOfSlowViewers();
	long getNumberOfVerySlowViewers();
}

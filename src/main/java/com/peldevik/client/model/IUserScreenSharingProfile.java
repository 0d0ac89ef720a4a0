/*
 * Declares a user's screen sharing settings: a protocol flag, encode quality and sharing quality,
 * CPU targets and capture-rate caps for screen and control sharing, and the behaviour to use with
 * zero participants.
 */
package com.peldevik.client.model;

import com.peldevik.client.model.screen.ScreenSharingQuality;
import com.peldevik.client.util.flashsv.v2.SV2EncodeQuality;

public interface IUserScreenSharingProfile {

	boolean isScreenShareProtocolYG3Enabled();
	
	SV2EncodeQuality getSV2EncodeQuality();
	
	ScreenSharingQuality getScreenSharingQuality();
	
	float getScreenSharingTargetCpuUsage();
	
	float getScreenShareMaxCaptureRate();
	
	float getControlSharingTargetCpuUsage();
	
	float getControlShareMaxCaptureRate();

	ZeroParticipantBehaviour getZeroParticipantBehaviour();
	
	public class ZeroParticipantBehaviour {
		public float itsMaxCaptureFps;
		public int itsMsecBeforeSlowingDown;
	}
}

/*
 * Provides the Vidyo backend, registered under the name "vidyo", reporting support by platform and
 * creating VidyoCall objects that share one Vidyo client manager.
 */
package com.peldevik.client.model.impl.call.video.vidyo;

import com.peldevik.client.comms.vidyo.IVidyoClientManager;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.call.video.IInternalVideoCall;
import com.peldevik.client.model.call.video.IVideoBackend;
import com.peldevik.client.platform.PlatformInfo;

public class VidyoCallManager implements IVideoBackend {
	static final String kBackendName = "vidyo";

	private IVidyoClientManager itsClientManager;

	public void setClientManager(IVidyoClientManager aClientManager) {
		itsClientManager =aClientManager;
	}

	@Override
	public String getNameKey() {
		return kBackendName;
	}

	@Override
	public boolean isSupported() {
		// Only supported on Mac OSX 10.5 and above that are not Power PC, or
		// windows
		if (((PlatformInfo.isMacOsx10_5orAbove() && !PlatformInfo.isPowerPc())
				|| PlatformInfo.isWindows())) {
			return true;
		}

		return false;
	}

	@Override
	public IInternalVideoCall createCallForConversation(IConversation aConv) {
		// Create the call object
		VidyoCall aCall = new VidyoCall();
		// Only the client manager is set here; VideoCallManager.createCall wires the conversation,
		// host and other collaborators.
		aCall.setVidyoClientManager(itsClientManager);

		return aCall;
	}

}

/*
 * Runs the Vidyo side of starting a call once the base class asks for client actions. If the Vidyo
 * client is missing, it asks the registration service for a download URL and installs the client,
 * updating status and firing call updates as the download and install progress. When the install
 * completes it reruns the client actions with the saved value. If the client is present, it logs
 * in, then sends the token with a platform suffix to the service. The service's reply either
 * restarts the install cycle for an upgrade or reports success, and failures end in
 * callStartFailure or callStartTimeout from the base class.
 */
package com.peldevik.client.model.impl.call.video.vidyo;

import com.peldevik.client.comms.vidyo.IVidyoClientInstallCallback;
import com.peldevik.client.comms.vidyo.IVidyoClientLoginCallback;
import com.peldevik.client.comms.vidyo.IVidyoClientManager;
import com.peldevik.client.comms.vidyo.VidyoClientException;
import com.peldevik.client.comms.xmpp.iq.IIqResultHandler;
import com.peldevik.client.comms.xmpp.packet.registation.vidyo.VidyoIq;
import com.peldevik.client.model.call.video.VideoCallStatus;
import com.peldevik.client.model.impl.call.video.BaseVideoCall;
import com.peldevik.client.platform.PlatformInfo;
import com.peldevik.common.logging.PeldevikLogger;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.jivesoftware.smack.packet.IQ;

public class VidyoCall extends BaseVideoCall {
	private static final Logger kLogger = PeldevikLogger.getLogger();

	private IVidyoClientManager itsVidyoClientManager;
	/**
	 * Kept so that, after an install completes, performClientActions can rerun with the same
	 * value.
	 */
	private String itsVidyoCallback;

	public void setVidyoClientManager(IVidyoClientManager aClientManager) {
		itsVidyoClientManager = aClientManager;
	}

	@Override
	public String getBackendKey() {
		return "vidyo";
	}

	@Override
	protected void performClientActions(String aCallback) {
		itsVidyoCallback = aCallback;
		if (!itsVidyoClientManager.isVidyoInstalled()) {
			startVidyoInstall();
		} else {
			itsVidyoClientManager.sendLoginToVidyoClient(aCallback,
					new VidyoClientLoginCallback());
		}
	}

	private void startVidyoInstall() {
		VidyoIq aIq = new VidyoIq();
		// Windows and Mac get their own download platform; every other platform asks with
		// "unknown".
		if (PlatformInfo.isWindows()) {
			aIq.setDownloadPlatform("windows");
		} else if (PlatformInfo.isMac()) {
			aIq.setDownloadPlatform("mac");
		} else {
			aIq.setDownloadPlatform("unknown");
		}
		aIq.addressToRegistrationService(itsCommsManager.getServerDomain());
		itsCommsManager.sendIq(aIq, new VidyoClientUrlHandler());
	}

	private class VidyoClientInstallCallback implements
			IVidyoClientInstallCallback {
		@Override
		public void vidyoInstallFailed(VidyoClientException aE) {
			kLogger.log(Level.WARNING, "Failed to install Vidyo client", aE);
			// Status returns to Idle so listeners stop showing install progress before the start
			// failure is reported.
			itsStatus = VideoCallStatus.Idle;
			itsCallManager.getListenerNotifier().fireCallUpdated(
					itsConversation, VidyoCall.this);
			callStartFailure();
		}

		@Override
		public void vidyoInstallDownloadProgress(int aProgress, int aSize) {
			itsStatus = VideoCallStatus.DownloadingClient;
			// Progress and size are stored as received, and listeners are notified on each update.
			itsDownloadProgress = aProgress;
			itsDownloadSize = aSize;
			itsCallManager.getListenerNotifier().fireCallUpdated(
					itsConversation, VidyoCall.this);
		}

		@Override
		public void vidyoInstallDownloadFailed(VidyoClientException aE) {
			kLogger.log(Level.WARNING, "Failed to download Vidyo client", aE);
			itsStatus = VideoCallStatus.Idle;
			itsCallManager.getListenerNotifier().fireCallUpdated(
					itsConversation, VidyoCall.this);
			callStartFailure();
		}

		@Override
		public void vidyoInstallDownloadComplete() {
			itsStatus = VideoCallStatus.InstallingClient;
			itsCallManager.getListenerNotifier().fireCallUpdated(
					itsConversation, VidyoCall.this);
		}

		@Override
		public void vidyoInstallComplete() {
			itsStatus = VideoCallStatus.Idle;
			itsCallManager.getListenerNotifier().fireCallUpdated(
					itsConversation, VidyoCall.this);

			// Reruns with the saved value: if the client manager now reports Vidyo installed this
			// goes to login, otherwise the install starts again.
			performClientActions(itsVidyoCallback);
		}
	}

	private class VidyoClientUrlHandler implements IIqResultHandler {
		@Override
		public void onResult(IQ aIq) {
			VidyoIq aVidyoIq = (VidyoIq) aIq;
			itsVidyoClientManager.installVidyoClient(
					aVidyoIq.getDownloadUrl(), new VidyoClientInstallCallback());
		}

		@Override
		public void onError(IQ aPacket) {
			kLogger.warning("Error received while getting vidyo download url ["
					+ aPacket.getError().toXML() + "]");
			callStartFailure();
		}

		@Override
		public void onTimeout() {
			kLogger.warning("Timeout while getting vidyo download url");
			callStartFailure();
		}
	}

	private class VidyoClientLoginCallback implements IVidyoClientLoginCallback {
		@Override
		public void vidyoLoginError(VidyoClientException aE) {
			kLogger.log(Level.WARNING, "Failed to login to Vidyo", aE);
			callStartFailure();
		}

		@Override
		public void vidyoLoginTimeout() {
			kLogger.log(Level.WARNING, "Timeout while trying to login to Vidyo");
			// A login timeout goes to callStartTimeout, unlike the other failures, which use
			// callStartFailure.
			callStartTimeout();
		}

		@Override
		public void vidyoLoginSuccess(String aVidyoToken) {
			// Send the success with some platform info
			VidyoIq aIq = new VidyoIq();

			// Append the platform info
			StringBuilder aBuf = new StringBuilder();
			// Suffix examples: Windows gives "|win", 64-bit Debian-based Linux gives
			// "|linux.deb64", and any platform not checked here gives just "|".
			aBuf.append("|");
			if (PlatformInfo.isWindows()) {
				aBuf.append("win");
			} else if (PlatformInfo.isMac()) {
				aBuf.append("mac");
			} else if (PlatformInfo.isLinux()) {
				aBuf.append("linux.");

				switch (PlatformInfo.getLinuxType()) {
				case DebianBased:
					aBuf.append("deb");
					break;
				case RedHatBased:
					aBuf.append("rpm");
					break;
				default:
					aBuf.append("unknown");
				}

				if (PlatformInfo.is64bit()) {
					aBuf.append("64");
				} else {
					aBuf.append("32");
				}
			}
			// The token comes first, followed directly by the platform suffix.
			aIq.setConnectResponse(aVidyoToken + aBuf.toString());
			aIq.setSessionId(itsSessionId);
			aIq.addressToRegistrationService(itsCommsManager.getServerDomain());

			// Send the new iq
			itsCommsManager.sendIq(aIq, new IIqResultHandler() {
				@Override
				public void onResult(IQ aIq) {
					// Decide if we need to upgrade or not
					VidyoIq aResponse = (VidyoIq) aIq;
					// An upgrade restarts the install cycle, which ends in another login and
					// another of these requests.
					if (aResponse.isClientUpgradeRequired()) {
						// Restart the vidyo install cycle
						startVidyoInstall();
					} else {
						// Everything Ok
						callStartSuccess();
					}
				}

				@Override
				public void onError(IQ aPacket) {
					kLogger.warning("Error received while finalising vidyo connection ["
							+ aPacket.getError().toXML() + "]");
					callStartFailure();
				}

				@Override
				public void onTimeout() {
					kLogger.warning("Timeout while finalising vidyo connection");
					callStartFailure();
				}
			});
		}
	}
}

/*
 * Sends meeting requests to the registration service over XMPP and turns each reply into a
 * callback. Each public method builds an IQ and attaches an anonymous handler that maps result,
 * error and timeout onto the callback. It then addresses the IQ to the registration service on the
 * server domain and sends it. Errors and timeouts lead to the same failure call; timeouts are also
 * logged. The three voice-number lookups chain down to one private builder, with each layer
 * filling in a default. setCommsManager must be called before any request.
 */
package com.peldevik.client.model.impl.meeting;

import com.peldevik.client.comms.xmpp.XmppCommsManager;
import com.peldevik.client.comms.xmpp.iq.IqResultHandlerAdapter;
import com.peldevik.client.comms.xmpp.packet.registation.meeting.MeetingAllocateIq;
import com.peldevik.client.comms.xmpp.packet.registation.meeting.MeetingQueryIq;
import com.peldevik.client.comms.xmpp.packet.registation.meeting.VoiceConferencingNumbersListIq;
import com.peldevik.client.comms.xmpp.packet.registation.meeting.VoiceConferencingNumbersQueryIq;
import com.peldevik.client.model.call.IVoiceConferencingNumberCallback;
import com.peldevik.client.model.impl.currentuser.PreferedConferenceCallLocation;

import org.jivesoftware.smack.packet.IQ;

public class MeetingInfoManager implements IMeetingInfoManager {
	/**
	 * Supplies both the server domain and the send path; null until setCommsManager is called.
	 */
	private XmppCommsManager itsCommsManager;
	
	public void setCommsManager(XmppCommsManager aCommsManager) {
		itsCommsManager = aCommsManager;
	}

	public void allocateVoiceAndWebConfResources(MeetingVoiceConferencing aVoiceConfLocation,MeetingWebConferencing aWebConf,final IAllocateVoiceAndWebConfResourcesCallback aCallback) {
		MeetingAllocateIq iq = new MeetingAllocateIq();
		iq.setMeetingVoiceConferencing(aVoiceConfLocation);
		iq.setMeetingWebConferencing(aWebConf);
		
		IqResultHandlerAdapter handler = new IqResultHandlerAdapter(iq) {
			@Override
			public void onResult(IQ aResponse) {
				// The cast assumes the reply was parsed into the same IQ class as the request; any
				// other type would throw ClassCastException.
				MeetingAllocateIq ai = (MeetingAllocateIq) aResponse;
				MeetingVoiceConferencing voiceConf = ai.getMeetingVoiceConferencing();
				MeetingWebConferencing webConf = ai.getMeetingWebConferencing();
				aCallback.voiceAndWebConfResourcesAllocated(voiceConf,webConf);
			}

			@Override
			public void onError(IQ aResponse) {
				aCallback.allocationFailed();
			}

			@Override
			public void onTimeout() {
				// Only the timeout path logs; an error reply goes straight to the failure
				// callback.
				super.log("Timeout");
				aCallback.allocationFailed();
			}
		};

		// The domain is read at call time, after the handler is built and before sending.
		iq.addressToRegistrationService(itsCommsManager.getServerDomain());
		itsCommsManager.sendIq(iq, handler);

	}

	/**
	 * A timed-out lookup is reported to the callback as a failure.
	 */
	public void lookupPin(final MeetingVoiceConferencing aVoiceConfLocation,MeetingWebConferencing aWebConf, final ILookupPinCallback aCallback) {
		MeetingQueryIq iq = new MeetingQueryIq();
		iq.setMeetingVoiceConferencing(aVoiceConfLocation);
		iq.setMeetingWebConferencing(aWebConf);

		IqResultHandlerAdapter handler = new IqResultHandlerAdapter(iq) {
			@Override
			public void onResult(IQ aResponse) {
				MeetingQueryIq qi = (MeetingQueryIq) aResponse;
				// The reply's voice conference must be non-null here, because the lines below call
				// setters on it.
				MeetingVoiceConferencing voiceConf = qi.getMeetingVoiceConferencing();
				MeetingWebConferencing webConf = qi.getMeetingWebConferencing();
				
				// copy host, package and type from the request onto the result
				voiceConf.setHost(aVoiceConfLocation.getHost());
				voiceConf.setPackage(aVoiceConfLocation.getPackage());
				voiceConf.setType(aVoiceConfLocation.getType());
				// The callback gets the reply's own object, now carrying the request's host,
				// package and type.
				aCallback.pinLookupResult(voiceConf,webConf);
			}

			@Override
			public void onError(IQ aResponse) {
				aCallback.pinLookupFailed();
			}

			@Override
			public void onTimeout() {
				super.log("Timeout");
				aCallback.pinLookupFailed();
			}
		};

		iq.addressToRegistrationService(itsCommsManager.getServerDomain());
		itsCommsManager.sendIq(iq, handler);
	}
	
	@Override
	public void getAutoVoiceConferencingNumber(
			MeetingVoiceConferencing aVoiceConf,
			IVoiceConferencingNumberCallback aCallback) {
		// kAutoDetect supplies the location preferences, so this is the preferred lookup with an
		// auto-detected location.
		getPreferredVoiceConferencingNumber(aVoiceConf, PreferedConferenceCallLocation.kAutoDetect, aCallback);
	}

	@Override
	public void getPreferredVoiceConferencingNumber(
			MeetingVoiceConferencing aVoiceConf,
			PreferedConferenceCallLocation aPreferences,
			IVoiceConferencingNumberCallback aCallback) {
		
		// A null service type keeps the voice conference's own type in the query.
		getPreferredVoiceConferencingNumberOverridingNumberType(null, aVoiceConf, aPreferences, aCallback);
	}

	
	@Override
	public void getPreferredVoiceConferencingNumberOverridingNumberType(
			String aServiceType,
			MeetingVoiceConferencing aVoiceConf,
			PreferedConferenceCallLocation aPreferences,
			IVoiceConferencingNumberCallback aCallback) {
		
		// The language comes from the JVM's user.language property, such as "en", not from the
		// preferences.
		String serviceLanguage = System.getProperty("user.language");
		
		getVoiceConferencingNumber(aVoiceConf,aServiceType, aCallback, 
				aPreferences.getCountryCode() /* service country */, 
				aPreferences.getRegionCode() /* region */,
				serviceLanguage,
				aPreferences.getDefaultCode() /* service default */);
		
	}

	private void getVoiceConferencingNumber(
			MeetingVoiceConferencing aVoiceConf,
			String aServiceType,final IVoiceConferencingNumberCallback aCallback,
			String aServiceCountry,
			String aRegionCode,
			String aServiceLanguage,
			String aServiceDefault) {
		
		VoiceConferencingNumbersQueryIq iq = new VoiceConferencingNumbersQueryIq();
		iq.setRegionCode(aRegionCode);
		iq.setServiceCountry(aServiceCountry);
		iq.setServiceLanguage(aServiceLanguage);
		iq.setServicePackage(aVoiceConf.getPackage());
		// Set from the conference first, and possibly replaced by the override below.
		iq.setServiceType(aVoiceConf.getType());
		iq.setServiceDefault(aServiceDefault);
		iq.setAttendeePin(aVoiceConf.getAttendeePin());
		iq.setServiceAttributesFromConfCallInvite(aVoiceConf.getServiceAttributesFromConfCallInvite());
		iq.setHost(aVoiceConf.getHost());

		// Example: with aServiceType "toll-free" and a conference type "local", the query carries
		// "toll-free"; with null it keeps "local".
		if (aServiceType != null) {
			iq.setServiceType(aServiceType);
		}

		IqResultHandlerAdapter handler = new IqResultHandlerAdapter(iq) {
			
			@Override
			public void onResult(IQ aResponse) {
				VoiceConferencingNumbersQueryIq vi = (VoiceConferencingNumbersQueryIq) aResponse;
				
				// Only the single number from the reply is passed to the callback.
				aCallback.voiceConferencingNumberQueryResult(vi.getVoiceConferencingNumber());
			}

			@Override
			public void onError(IQ aResponse) {
				aCallback.voiceConferencingNumberQueryFailed();
			}

			@Override
			public void onTimeout() {
				super.log("Timeout");
				aCallback.voiceConferencingNumberQueryFailed();
			}
		};

		iq.addressToRegistrationService(itsCommsManager.getServerDomain());
		itsCommsManager.sendIq(iq, handler);

	}
	
	public void listAllVoiceConferencingNumbers(final IListAllVoiceConferencingNumbersCallback aCallback) {
		// The list request carries no parameters; only the addressing is added before it is sent.
		VoiceConferencingNumbersListIq iq = new VoiceConferencingNumbersListIq();

		IqResultHandlerAdapter handler = new IqResultHandlerAdapter(iq) {
			@Override
			public void onResult(IQ aResponse) {
				VoiceConferencingNumbersListIq vi = (VoiceConferencingNumbersListIq) aResponse;
				aCallback.listAllVoiceConferencingNumbersResult(vi.getList());
			}

			@Override
			public void onError(IQ aResponse) {
				aCallback.listAllVoiceConferencingNumbersFailed();
			}

			@Override
			public void onTimeout() {
				super.log("Timeout");
				aCallback.listAllVoiceConferencingNumbersFailed();
			}
		};

		iq.addressToRegistrationService(itsCommsManager.getServerDomain());
		itsCommsManager.sendIq(iq, handler);
	}
}

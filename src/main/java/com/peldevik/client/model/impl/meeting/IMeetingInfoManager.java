/*
 * Asynchronous meeting operations: allocating conference resources, looking up a PIN, and fetching
 * dial-in numbers. Each method returns at once and reports its outcome through its callback.
 */
package com.peldevik.client.model.impl.meeting;

import com.peldevik.client.model.call.IVoiceConferencingNumberCallback;
import com.peldevik.client.model.impl.currentuser.PreferedConferenceCallLocation;

public interface IMeetingInfoManager {

	void allocateVoiceAndWebConfResources(MeetingVoiceConferencing aVoiceConfLocation,MeetingWebConferencing aWebConf, IAllocateVoiceAndWebConfResourcesCallback aCallback);

	void lookupPin(MeetingVoiceConferencing aVoiceConf,MeetingWebConferencing aWebConfPin, ILookupPinCallback aCallback);

	/**
	 * In MeetingInfoManager, the auto and preferred variants both pass through to the overriding
	 * variant, each filling in a default.
	 */
	void getAutoVoiceConferencingNumber(MeetingVoiceConferencing aVoiceConf, IVoiceConferencingNumberCallback aCallback);
	void getPreferredVoiceConferencingNumber(MeetingVoiceConferencing aVoiceConf,PreferedConferenceCallLocation aPreferences, IVoiceConferencingNumberCallback aCallback);
	void getPreferredVoiceConferencingNumberOverridingNumberType(String aServiceType, MeetingVoiceConferencing aVoiceConf,PreferedConferenceCallLocation aPreferences, IVoiceConferencingNumberCallback aCallback);
	void listAllVoiceConferencingNumbers(IListAllVoiceConferencingNumbersCallback aCallback);

}

/*
 * Callback that receives the full list of voice conferencing numbers, or a failure signal with no
 * details.
 */
package com.peldevik.client.model.impl.meeting;

import java.util.List;

public interface IListAllVoiceConferencingNumbersCallback {
	public void listAllVoiceConferencingNumbersResult(List<VoiceConferencingNumber> results);
	public void listAllVoiceConferencingNumbersFailed();
}

/*
 * Receives the change-location dialog's result: locationSelected for a single number, or
 * allLocationsSelected with the chosen number plus every loaded number.
 */
package com.peldevik.client.gui.view.changelocation;

import com.peldevik.client.model.impl.meeting.VoiceConferencingNumber;

import java.util.List;

public interface IChangeLocationCallback 
{
	public void locationSelected(VoiceConferencingNumber inSelectedNumber);
	public void allLocationsSelected(VoiceConferencingNumber inSelectedNumber, List<VoiceConferencingNumber> inAllNumbers);
}

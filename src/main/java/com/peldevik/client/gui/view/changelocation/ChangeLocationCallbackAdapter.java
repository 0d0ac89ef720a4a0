/*
 * Gives subclasses an empty allLocationsSelected, so they need implement only locationSelected
 * from IChangeLocationCallback.
 */
package com.peldevik.client.gui.view.changelocation;

import com.peldevik.client.model.impl.meeting.VoiceConferencingNumber;

import java.util.List;

public abstract class ChangeLocationCallbackAdapter implements IChangeLocationCallback 
{
	public void allLocationsSelected(VoiceConferencingNumber inSelectedNumber, List<VoiceConferencingNumber> inAllNumbers) 
	{
	}
}

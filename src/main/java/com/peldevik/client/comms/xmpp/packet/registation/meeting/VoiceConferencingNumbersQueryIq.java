/*
 * Request for a single voice conferencing number, sent as a query element with no language
 * attribute.
 */
package com.peldevik.client.comms.xmpp.packet.registation.meeting;

import com.peldevik.client.model.impl.meeting.VoiceConferencingNumber;

public class VoiceConferencingNumbersQueryIq extends VoiceConferencingNumbersIqBase 
{
	@Override
	public String getChildElementXML() 
	{
		return generateXml(null);
	}

	@Override
	protected String getChildElementName() {
		return "query";
	}

	/**
	 * Only the first parsed number is returned, or null when the reply held none.
	 */
	public VoiceConferencingNumber getVoiceConferencingNumber() 
	{
		if (itsVoiceConferencingNumbers.size() == 0)
		{
			return null;
		}
		
		return itsVoiceConferencingNumbers.get(0);
	}
}

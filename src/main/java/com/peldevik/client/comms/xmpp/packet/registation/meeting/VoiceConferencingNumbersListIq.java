/*
 * Request for the list of voice conferencing numbers, sent as a list element tagged with the JVM's
 * default language.
 */
package com.peldevik.client.comms.xmpp.packet.registation.meeting;

import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter.XmlAttributePair;
import com.peldevik.client.model.impl.meeting.VoiceConferencingNumber;

import java.util.List;

public class VoiceConferencingNumbersListIq extends VoiceConferencingNumbersIqBase 
{
	@Override
	public String getChildElementXML() 
	{
		// The language is read from the user.language system property on each call.
		String theLanguage = System.getProperty("user.language");
		return generateXml(new XmlAttributePair("language", theLanguage));
	}

	
	@Override
	protected String getChildElementName() 
	{
		return "list";
	}


	/**
	 * Returns the same list that parse fills, not a copy.
	 */
	public List<VoiceConferencingNumber> getList() 
	{
		return itsVoiceConferencingNumbers;
	}
}

/*
 * Shared base for the voice conferencing numbers IQ packets. It builds the request XML from the
 * service filter set through the setters and reads the numbers in the reply into a list.
 * generateXml writes the child element named by the subclass, an optional service element, and one
 * number element per entry in itsVoiceConferencingNumbers. parse clears and refills that same
 * list. Subclasses choose the element name, whether a language attribute is passed, and how the
 * parsed list is exposed.
 */
package com.peldevik.client.comms.xmpp.packet.registation.meeting;

import com.peldevik.client.comms.xmpp.packet.registation.RegistrationPluginBaseRequestIQ;
import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;
import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter.XmlAttributePair;
import com.peldevik.client.comms.xmpp.packet.utils.EndTagConsumingParser;
import com.peldevik.client.model.impl.meeting.VoiceConferencingNumber;
import com.peldevik.common.model.UserId;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class VoiceConferencingNumbersIqBase extends RegistrationPluginBaseRequestIQ 
{
	private String itsServicePackage;
	private String itsServiceType;
	private String itsServiceCountry;
	private String itsServiceLanguage;
	private String itsRegionCode;
	private String itsServiceDefault;
	private String itsAttendeePin;
	/**
	 * Extra service attributes that getServiceAttributes merges in last without filtering. A key
	 * already present keeps its position but takes this map's value.
	 */
	private Map<String, String> itsServiceAttributesFromConfCallInvite;
	private UserId itsHost;
	/**
	 * Filled by parse and written out by generateXml; protected so subclasses can expose it.
	 */
	protected List<VoiceConferencingNumber> itsVoiceConferencingNumbers =
		new ArrayList<VoiceConferencingNumber>();

	protected abstract String getChildElementName();
	
	public void setHost(UserId inHost)
	{
		itsHost = inHost;
	}
	
	public void setServiceAttributesFromConfCallInvite(
			Map<String, String> inServiceAttributesFromConfCallInvite)
	{
		itsServiceAttributesFromConfCallInvite = inServiceAttributesFromConfCallInvite;
	}

	public void setAttendeePin(String inAttendeePin)
	{
		itsAttendeePin = inAttendeePin;
	}

	public void setServiceDefault(String inServiceDefault)
	{
		itsServiceDefault = inServiceDefault;
	}

	public void setRegionCode(String inRegionCode)
	{
		itsRegionCode = inRegionCode;
	}

	public void setServiceCountry(String inServiceCountry)
	{
		itsServiceCountry = inServiceCountry;
	}

	public void setServicePackage(String inServicePackage)
	{
		itsServicePackage = inServicePackage;
	}

	public void setServiceType(String inServiceType)
	{
		itsServiceType = inServiceType;
	}

	public void setServiceLanguage(String inServiceLanguage)
	{
		itsServiceLanguage = inServiceLanguage;
	}

	/**
	 * Builds the child element text; a non-null inLanguage becomes an attribute of the outer
	 * element. Null, empty or exactly "auto" values count as absent, so service is written only if
	 * an attribute, the region or the pin survives that test. Example: region "auto", pin "", no
	 * other values and no invite map produce no service element, only the outer element and any
	 * numbers.
	 */
	protected String generateXml(XmlAttributePair inLanguage)
	{
		StringBuffer theXmlDoc = new StringBuffer();
		final String voiceServiceNamespace = 
			"http://peldevik.com/xmpp/extension/voiceconferencing#numbers";
		if (inLanguage == null)
		{
			BasicXmlWriter.writeOpenElement(theXmlDoc, getChildElementName(), voiceServiceNamespace);
		}
		else
		{
			BasicXmlWriter.writeOpenElement(theXmlDoc, getChildElementName(), 
					voiceServiceNamespace, inLanguage);
		}

		final XmlAttributePair[] itsServiceAttributes = getServiceAttributes();
		boolean hasRegion = isNotNullBlankOrAuto(itsRegionCode);
		boolean hasPin = isNotNullBlankOrAuto(itsAttendeePin);
		// getServiceAttributes never returns null, so its length can be read directly.
		boolean hasServiceDetails = ((itsServiceAttributes.length > 0) || hasPin || hasRegion);
		if (hasServiceDetails)
		{
			final String serviceElementName = "service";
			BasicXmlWriter.writeOpenElement(theXmlDoc, serviceElementName, itsServiceAttributes);
			if (hasRegion)
			{
				XmlAttributePair theCodeAttribute = new XmlAttributePair("code", itsRegionCode);
				BasicXmlWriter.writeElement(theXmlDoc, "region",
						new XmlAttributePair[] 
		                                     { 
								theCodeAttribute, 
						});
			}
			if (hasPin)
			{
				XmlAttributePair theCodeAttribute = new XmlAttributePair("attendee", itsAttendeePin);
				BasicXmlWriter.writeElement(theXmlDoc, "pin",
						new XmlAttributePair[] 
		                                     { 
								theCodeAttribute, 
						});
			}
			BasicXmlWriter.writeCloseElement(theXmlDoc, serviceElementName);
		}
		// Numbers follow the service element in list order.
		for(VoiceConferencingNumber number : itsVoiceConferencingNumbers)
		{
			writeNumber(theXmlDoc, number);
		}
		BasicXmlWriter.writeCloseElement(theXmlDoc, getChildElementName());
		final String returnString = theXmlDoc.toString();
		return returnString;
	}

	/**
	 * Collects service attributes in a fixed order: package, type, host, country, default,
	 * language, then the invite map. LinkedHashMap carries that order into the output, and host is
	 * turned into text only when it is set. Example: a type of "auto" is dropped, yet an invite
	 * map entry for type would still be added unfiltered.
	 */
	private XmlAttributePair[] getServiceAttributes()
	{
		Map<String, String> theServiceAttribute = new LinkedHashMap<String, String>();
		addIfNotNullBlankOrAuto(theServiceAttribute, "package", itsServicePackage);
		addIfNotNullBlankOrAuto(theServiceAttribute, "type", itsServiceType);
		if (itsHost != null)
		{
		    addIfNotNullBlankOrAuto(theServiceAttribute, "host", itsHost.toString());
		}
		addIfNotNullBlankOrAuto(theServiceAttribute, "country", itsServiceCountry);
		addIfNotNullBlankOrAuto(theServiceAttribute, "default", itsServiceDefault);
		addIfNotNullBlankOrAuto(theServiceAttribute, "language", itsServiceLanguage);
		if (itsServiceAttributesFromConfCallInvite != null)
		{
			theServiceAttribute.putAll(itsServiceAttributesFromConfCallInvite);
		}

		List<XmlAttributePair> theXmlAttributePair = new ArrayList<XmlAttributePair>();
		for(Map.Entry<String, String> entry : theServiceAttribute.entrySet())
		{
			theXmlAttributePair.add(new XmlAttributePair(entry.getKey(), entry.getValue()));
		}

		final XmlAttributePair[] itsServiceAttributes = 
			theXmlAttributePair.toArray(new XmlAttributePair[0]);
		return itsServiceAttributes;
	}

	/**
	 * Writes one number element with attributes in the order package, type, country, language,
	 * default, skipping only nulls; unlike the service attributes, empty or "auto" values are
	 * written. A region child appears only when a region code exists, and it carries distance only
	 * if hasDistance is true. The telephone number is then appended as the element's text.
	 */
	private void writeNumber(StringBuffer inXmlDoc, VoiceConferencingNumber inNumber)
	{
		List<XmlAttributePair> theAttribute = new ArrayList<XmlAttributePair>();
		addIfNotNull(theAttribute, "package", inNumber.getPackage());
		addIfNotNull(theAttribute, "type", inNumber.getType());
		addIfNotNull(theAttribute, "country", inNumber.getCountry());
		addIfNotNull(theAttribute, "language", inNumber.getLanguage());
		addIfNotNull(theAttribute, "default", inNumber.getDefault());
		BasicXmlWriter.writeOpenElement(inXmlDoc, "number", 
				theAttribute.toArray(new XmlAttributePair[0]));
		if (inNumber.getRegionCode() != null)
		{
			List<XmlAttributePair> theCodeAttribute = new ArrayList<XmlAttributePair>();
			addIfNotNull(theCodeAttribute, "code", inNumber.getRegionCode());
			addIfNotNull(theCodeAttribute, "name", inNumber.getRegionName());
			if (inNumber.hasDistance())
			{
				XmlAttributePair theAttribut = new XmlAttributePair(
						"distance", Long.toString(inNumber.getRegionDistance()));
				theCodeAttribute.add(theAttribut);
			}
			BasicXmlWriter.writeElement(inXmlDoc, "region", 
					theCodeAttribute.toArray(new XmlAttributePair[0]));
		}
		inXmlDoc.append(inNumber.getTelephoneNumber());
		BasicXmlWriter.writeCloseElement(inXmlDoc, "number");
	}

	private void addIfNotNull(List<XmlAttributePair> inXmlAttributePairList, 
			String inName, String inValue)
	{
		if (inValue != null)
		{
			inXmlAttributePairList.add(new XmlAttributePair(inName, inValue));
		}
	}

	private void addIfNotNullBlankOrAuto(Map<String, String> inXmlAttributeMap, 
			String inName, String inValue)
	{
		if (isNotNullBlankOrAuto(inValue))
		{
			inXmlAttributeMap.put(inName, inValue);
		}
	}

	/**
	 * The match is exact, so "Auto", " " or "auto " each count as real values.
	 */
	private boolean isNotNullBlankOrAuto(String inValue)
	{
		return ((inValue != null) && (inValue.length() > 0) &&
				(inValue.equals("auto") == false));
	}

	/**
	 * Rebuilds the list from a reply, clearing it first so that a second parse does not append to
	 * old results. Each number start tag yields one entry, built from its attributes, an optional
	 * region child that must come first, and the text that follows.
	 */
	public void parse(XmlPullParser inParser)
	throws XmlPullParserException, IOException 
	{
		itsVoiceConferencingNumbers.clear();
	    EndTagConsumingParser theNestedParser = new EndTagConsumingParser(inParser);
	    do
		{
	        if (theNestedParser.getEventType() == XmlPullParser.START_TAG)
	        { 
	            // yes, we got an event, see if we can handle this event
	            // or need to keep looking
	            if (theNestedParser.isAtElement("number"))
	            {
	            	VoiceConferencingNumber theNumber = new VoiceConferencingNumber();
            		theNumber.setPackage(theNestedParser.getAttributeValue("package"));
            		theNumber.setType(theNestedParser.getAttributeValue("type"));
            		theNumber.setCountry(theNestedParser.getAttributeValue("country"));
            		theNumber.setLanguage(theNestedParser.getAttributeValue("language"));
            		theNumber.setDefault(theNestedParser.getAttributeValue("default"));
            		theNestedParser.next();
            		if (theNestedParser.isAtElement("region"))
            		{
            			theNumber.setRegionCode(theNestedParser.getAttributeValue("code"));
            			theNumber.setRegionName(theNestedParser.getAttributeValue("name"));
            			
                		// A missing or non-numeric distance makes parseLong throw. The exception
                		// is dropped and setRegionDistance is never called, so the number keeps
                		// its initial distance.
                		try
                		{
            			    theNumber.setRegionDistance(Long.parseLong(theNestedParser.getAttributeValue("distance")));
                		}
                		catch(Exception e)
                		{
                			// just ignore this error
                		}

						// Two steps move past the region element to the event holding the
						// telephone number text.
						theNestedParser.next();
						theNestedParser.next();
            		}
            		// Without a region child, the parser already sits on the event after the
            		// number start tag, and that event's text is used.
            		theNumber.setTelephoneNumber(theNestedParser.getText());
            		itsVoiceConferencingNumbers.add(theNumber);
	            }
	        }
		} while (theNestedParser.next());
	}
}

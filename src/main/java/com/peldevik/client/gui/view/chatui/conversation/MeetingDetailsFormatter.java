package com.peldevik.client.gui.view.chatui.conversation;

import com.peldevik.client.gui.view.schedule.meeting.wizard.VoiceConferencingNumberDisplayer;
import com.peldevik.client.model.impl.meeting.MeetingVoiceConferencing;
import com.peldevik.client.model.impl.meeting.MeetingWebConferencing;
import com.peldevik.client.model.impl.meeting.VoiceConferencingNumber;
import com.peldevik.client.util.resources.IResources;

import java.util.Collections;
import java.util.List;

/**
 * Generates the meeting details text.
 * <br><br>
 * The text varies depending on:
 * 1. Whether the output is HTML or not
 * 2. Whether the output is for the clipboard or not
 * 3. Whether audio is enabled
 * 4. Whether all numbers are included in the text
 *
 */
public class MeetingDetailsFormatter 
{
	private String itsBaseKey;
	private boolean itsIsHtml;
	private boolean itsIsForClipboard;
	private boolean itsIsIncludeAllNumbers;
	private boolean itsIsIncludeAudio;
	private List<VoiceConferencingNumber> itsAllNumbers;
	private VoiceConferencingNumber itsSelectedNumber;
	private MeetingVoiceConferencing itsVoiceConfDetails;
	private MeetingWebConferencing itsWebConfDetails;
	private IResources itsResources;
	
	public MeetingDetailsFormatter()
	{
	}
	
	public void setBaseKey(String aBaseKey)
	{
		itsBaseKey = aBaseKey;
	}
	
	public void setIsHtml(boolean aIsHtml)
	{
		itsIsHtml = aIsHtml;
	}
	

	public void setIsForClipboard(boolean aIsForClipboard)
	{
		itsIsForClipboard = aIsForClipboard;
	}
	
	public void setIsIncludeAudio(boolean aIsIncludeAudio)
	{
		itsIsIncludeAudio = aIsIncludeAudio;
	}
	
	public void setIsIncludeAllNumbers(boolean aIsIncludeAllNumbers)
	{
		itsIsIncludeAllNumbers = aIsIncludeAllNumbers;
	}
	
	public void setAllNumbers(List<VoiceConferencingNumber> aAllNumbers)
	{
		itsAllNumbers = aAllNumbers;
	}

	public void setSelectedNumber(VoiceConferencingNumber aSelectedNumber)
	{
		itsSelectedNumber = aSelectedNumber;
	}
	
	public void setVoiceConfDetails(MeetingVoiceConferencing aVoiceConfDetails)
	{
		itsVoiceConfDetails = aVoiceConfDetails;
	}
	
	public void setWebConfDetails(MeetingWebConferencing aWebConfDetails)
	{
		itsWebConfDetails = aWebConfDetails;
	}
	
	public void setResources(IResources aResources)
	{
		itsResources = aResources;
	}
	
	/**
	 * Generates the meeting details text based on the values
	 * already set on this object.
	 * 
	 * @return The formatted meeting details text.
	 */
	public String generate()
	{
		// Web conferencing details are needed on every path. The selected number and the voice
		// details are read only when audio is included.
		String joinUrl = itsWebConfDetails.getJoinUrlDisplayText();
		String attendeePasscode = itsWebConfDetails.getMeetingPin();
		String location = ""; 
		String phoneNumber = ""; 
		String audioPasscode = ""; 
		String otherAudioNumbers = ""; 
		String key = itsBaseKey; 
			
		if (!itsIsIncludeAudio)
		{
			// Without audio, the four audio values stay empty and the key becomes, for base "k",
			// "k.noaudio".
			key = itsBaseKey + ".noaudio";
		}
		else
		{
			location = VoiceConferencingNumberDisplayer.locationAsString(itsSelectedNumber, itsResources);
			phoneNumber = itsSelectedNumber.getTelephoneNumber();
			audioPasscode = itsVoiceConfDetails.getAttendeePin();
			String alternativeUrlValue = itsSelectedNumber.getAlternativeNumberUrl();
			if (alternativeUrlValue == null)
			{
				// A missing alternative URL selects "k.noalturl". The null then passes unchanged
				// through addHttpLinkIfNeeded.
				key = itsBaseKey + ".noalturl";
			}
	
			otherAudioNumbers = addHttpLinkIfNeeded(alternativeUrlValue);
			
			if (itsIsIncludeAllNumbers)
			{
				// This overrides the ".noalturl" choice. For example, base "k" with audio on, a
				// null alternative URL and all numbers requested gives "k.allnumbers", with the
				// numbers list replacing the alternative URL.
				key = itsBaseKey + ".allnumbers";
				otherAudioNumbers = generateAllNumbersText(itsIsHtml);
			}
		}
		
		joinUrl = addHttpLinkIfNeeded(joinUrl);	

		return itsResources.formatString(key, joinUrl, attendeePasscode, location, phoneNumber, audioPasscode, otherAudioNumbers);
	}

	private String addHttpLinkIfNeeded(String aUrl) 
	{
		if (itsIsForClipboard  && aUrl != null && aUrl.length() != 0)
		{
			if (!aUrl.startsWith("http://") && !aUrl.startsWith("https://"))
			{
				return "http://" + aUrl;
			}
		}
		
		return aUrl;
	}
	
	private String generateAllNumbersText(boolean aIsHtml)
	{
		StringBuilder builder = new StringBuilder();
		
		// Sorts the list given to setAllNumbers in place, using VoiceConferencingNumber's natural
		// ordering.
		Collections.sort(itsAllNumbers);
		
		for (VoiceConferencingNumber number : itsAllNumbers)
		{
			// The selected number is left out because it is already shown as the main phone
			// number, and auto-detect entries are skipped below.
			if (itsSelectedNumber.equals(number))
			{
				continue;
			}
			
			//Don't display auto detect country
			if (number.isAutoDetectCountry())
			{
				continue;
			}
			
			String key = VoiceConferencingNumberDisplayer.locationAndNumberAsString(number, itsResources);
			
			// HTML output wraps each entry in a paragraph. Plain output ends each entry with a
			// newline, so the text ends in a trailing newline.
			if (aIsHtml)
			{
				builder.append("<p>" + key + "</p>");
			}
			else
			{
				builder.append(key + "\n");
			}				
		}
		
		return builder.toString();
	}
	
	
}

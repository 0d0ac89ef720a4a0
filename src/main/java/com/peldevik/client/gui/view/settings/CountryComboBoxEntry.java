/*
 * Wraps one country choice for a settings combo box, built either from a VoiceConferencingNumber
 * or from a bare country code and default value. The constructor fixes the auto and international
 * flags and picks the text that toString shows. equals treats all auto entries as one and all
 * international entries as one, and otherwise matches country codes ignoring case. compareTo gives
 * the sort order for the list.
 */
package com.peldevik.client.gui.view.settings;

import com.peldevik.client.model.impl.meeting.VoiceConferencingNumber;
import com.peldevik.client.util.resources.IResources;

import java.util.Locale;

public class CountryComboBoxEntry implements Comparable<CountryComboBoxEntry>
{
	private String itsDisplayString;
	private boolean itsIsAuto;
	private boolean itsIsInternational;
	private String itsDefaultAttributeValue;
	private String itsCountryCode;
	/**
	 * Null when the entry was made by the code-and-default constructor.
	 */
	private VoiceConferencingNumber itsVoiceConferencingNumber;

	public CountryComboBoxEntry(VoiceConferencingNumber theNum, IResources theResources)
	{
		itsVoiceConferencingNumber = theNum;
		itsIsAuto = theNum.isAutoDetectCountry();
		itsDefaultAttributeValue = theNum.getDefault();
		itsIsInternational = theNum.isInternational();
		itsCountryCode = theNum.getCountry();

		// International is tested before auto, so a number flagged as both shows the no-country
		// text.
		if (isInternational())
		{
			itsDisplayString = theResources.getString("dialog.settings.account.country.none");
		}
		else
		{
			if (isAuto())
			{
				itsDisplayString = theResources.getString("dialog.settings.account.country.auto");
			}
			else
			{
				// Names the country in the default locale's language; for example, code DE with
				// English as the default language shows Germany.
				itsDisplayString = new Locale(Locale.getDefault().getLanguage(),
											theNum.getCountry()).getDisplayCountry();
			}
		}
	}
	
	public CountryComboBoxEntry(String theCountryCode, String theDefault)
	{
		Locale theLocale = new Locale(Locale.getDefault().getLanguage(), theCountryCode);
		itsIsAuto = false;
		itsIsInternational = false;
		itsCountryCode = theCountryCode;
		itsDefaultAttributeValue = theDefault;
		itsDisplayString = theLocale.getDisplayCountry();
	}

	public String getDefault()
	{
		return itsDefaultAttributeValue;
	}

	public boolean isAuto() {return itsIsAuto;}
	public boolean isInternational() {return itsIsInternational;}

	public String toString() {return itsDisplayString;}
	public String getCountryCode() {return itsCountryCode;}
	public VoiceConferencingNumber getVoiceConferencingNumber() {return itsVoiceConferencingNumber;}

	public boolean equals (Object o)
	{
		if (o == null)
			return false;
		if (!(o instanceof CountryComboBoxEntry))
			return false;
		CountryComboBoxEntry that = (CountryComboBoxEntry) o;
		// Two auto entries match whatever their country codes are, and the same holds for two
		// international entries below.
		if ((itsIsAuto) && (that.itsIsAuto))
			return true;
		if (itsIsAuto != that.itsIsAuto)
			return false;
		if ((itsIsInternational) && (that.itsIsInternational))
			return true;
		if (itsIsInternational != that.itsIsInternational)
			return false;
		return itsCountryCode.equalsIgnoreCase(that.itsCountryCode);
	}
	
	public int hashCode()
	{
		return toString().hashCode();
	}

	@Override
	public int compareTo (CountryComboBoxEntry that)
	{
		if (this == that)
			return 0;
		// A null argument sorts after this entry.
		if (that == null)
			return -1;

		// Sort order puts auto first, then the rest by display name, then international entries.
		if (that.isInternational())
		{
			return this.isInternational() ? 0 : -1;
		}
		else
		if (this.isInternational())
		{
			return 1;
		}

		// Reached only when neither entry is international, so an auto entry comes before any
		// named country; for example, auto compared with France gives -1.
		if (that.isAuto())
		{
			return 1;
		}
		else
		if (this.isAuto())
		{
			return -1;
		}
		return this.toString().compareTo(that.toString());
	}
}

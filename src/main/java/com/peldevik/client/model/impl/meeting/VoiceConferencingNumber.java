/*
 * Holds one voice-conferencing dial-in entry whose package, type, country, language, default
 * marker, region details, distance and telephone number are all filled in through setters after
 * construction. Predicates compare the type and default fields against fixed strings to class an
 * entry as toll-free, local dial-in, default region for its country or international. A country
 * value of kAutoDetect marks the auto-detect placeholder that createAutoDetectNumber builds.
 * equals and hashCode cover every field except the region name, while compareTo orders entries for
 * display: auto-detect first, then by localized country name, international last.
 */
package com.peldevik.client.model.impl.meeting;

import java.util.Locale;

public class VoiceConferencingNumber implements Comparable<VoiceConferencingNumber>
{
	public static final String kAutoDetect = "auto";
	/**
	 * Sentinel for "no distance known"; hasDistance tests against it, so a distance explicitly set
	 * to -1 also reads as unknown.
	 */
	private static final long kNoDistance = -1;
	private static final String kParameterCalledDefaultValueForDefaultRegionInCountry = "country";
	private static final String kParameterCalledDefaultValueForCountryToUseForInternational = "set";
	
	private String itsPackage;
	private String itsType;
	private String itsCountry;
	private String itsLanguage;
	/**
	 * Compared against the two constants above: "country" is what isDefaultRegionForCountry looks
	 * for and "set" is what isInternational looks for; any other value, or null, matches neither.
	 */
	private String itsDefault;
	private String itsRegionCode;
	private String itsRegionName;
	private long itsRegionDistance = kNoDistance;
	private String itsTelephoneNumber;

	/**
	 * Only the country is set, so every other string field stays null and the distance stays at
	 * kNoDistance.
	 */
	public static VoiceConferencingNumber createAutoDetectNumber()
	{
		VoiceConferencingNumber number = new VoiceConferencingNumber();
		number.setCountry(kAutoDetect);
		return number;
	}
	
	public String getPackage()
	{
		return itsPackage;
	}

	/**
	 * Returns a fixed address only when the package equals one specific value; any other package,
	 * including null, yields null.
	 */
	public String getAlternativeNumberUrl()
	{
		if ("peldevik-shared-cost".equals(getPackage()))
		{
			return "www.conferencing.example/audio";
		}

		return null;
	}
	
	public void setPackage(String aPackage)
	{
		itsPackage = aPackage;
	}

	public String getType()
	{
		return itsType;
	}

	public void setType(String aType)
	{
		itsType = aType;
	}

	public String getCountry()
	{
		return itsCountry;
	}

	/**
	 * Builds a Locale from the current default language and the stored country code, so the name
	 * follows the default locale at call time, e.g. language en and country NO give Norway; a null
	 * country makes the Locale constructor throw NullPointerException.
	 */
	public String getCountryName()
	{
		return new Locale(Locale.getDefault().getLanguage(), itsCountry).getDisplayCountry();
	}

	public void setCountry(String aCountry)
	{
		itsCountry = aCountry;
	}

	public String getLanguage()
	{
		return itsLanguage;
	}

	public void setLanguage(String aLanguage)
	{
		itsLanguage = aLanguage;
	}

	public String getDefault()
	{
		return itsDefault;
	}

	public void setDefault(String aDefault)
	{
		itsDefault = aDefault;
	}

	public String getRegionCode()
	{
		return itsRegionCode;
	}

	public void setRegionCode(String aRegionCode)
	{
		itsRegionCode = aRegionCode;
	}

	public String getRegionName()
	{
		return itsRegionName;
	}

	public void setRegionName(String aRegionName)
	{
		itsRegionName = aRegionName;
	}

	public long getRegionDistance()
	{
		return itsRegionDistance;
	}

	public boolean hasDistance()
	{
		return itsRegionDistance != kNoDistance;
	}
	
	public void setRegionDistance(long aRegionDistance)
	{
		itsRegionDistance = aRegionDistance;
	}

	public String getTelephoneNumber()
	{
		return itsTelephoneNumber;
	}

	public void setTelephoneNumber(String aTelephone)
	{
		itsTelephoneNumber = aTelephone;
	}
	
	public boolean isAutoDetectCountry()
	{
		return kAutoDetect.equals(itsCountry);
	}

	public boolean isDefaultRegionForCountry()
	{
		return kParameterCalledDefaultValueForDefaultRegionInCountry.equals(itsDefault);
	}

	public boolean isInternational()
	{
		return kParameterCalledDefaultValueForCountryToUseForInternational.equals(itsDefault);
	}

	/**
	 * Static form lets callers test a raw default value without building an instance.
	 */
	public static boolean isInternational(String aDefault)
	{
		return kParameterCalledDefaultValueForCountryToUseForInternational.equals(aDefault);
	}

	public static boolean isAutoDetectCountry(String aCountry)
	{
		return kAutoDetect.equals(aCountry);
	}
	
	public boolean isTollFree()
	{
		return "toll-free".equals(itsType);
	}

	public boolean isLocalDialIn()
	{
		return "local-dial-in".equals(itsType);
	}

	/**
	 * Mixes every field that equals compares, region name excluded, with multiplier 31; the long
	 * distance is folded by XOR of its two halves, so the kNoDistance value -1 contributes 0.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((itsCountry == null) ? 0 : itsCountry.hashCode());
		result = prime * result + ((itsDefault == null) ? 0 : itsDefault.hashCode());
		result = prime * result + ((itsLanguage == null) ? 0 : itsLanguage.hashCode());
		result = prime * result + ((itsPackage == null) ? 0 : itsPackage.hashCode());
		result = prime * result + ((itsRegionCode == null) ? 0 : itsRegionCode.hashCode());
		result = prime * result + (int) (itsRegionDistance ^ (itsRegionDistance >>> 32));
		result = prime * result + ((itsTelephoneNumber == null) ? 0 : itsTelephoneNumber.hashCode());
		result = prime * result + ((itsType == null) ? 0 : itsType.hashCode());
		return result;
	}

	/**
	 * instanceof rather than a class check lets a subclass instance compare equal; strings are
	 * compared null-safely field by field and the region name is not compared.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof VoiceConferencingNumber))
			return false;
		VoiceConferencingNumber other = (VoiceConferencingNumber) obj;
		if (itsCountry == null)
		{
			if (other.itsCountry != null)
				return false;
		}
		else if (!itsCountry.equals(other.itsCountry))
			return false;
		if (itsDefault == null)
		{
			if (other.itsDefault != null)
				return false;
		}
		else if (!itsDefault.equals(other.itsDefault))
			return false;
		if (itsLanguage == null)
		{
			if (other.itsLanguage != null)
				return false;
		}
		else if (!itsLanguage.equals(other.itsLanguage))
			return false;
		if (itsPackage == null)
		{
			if (other.itsPackage != null)
				return false;
		}
		else if (!itsPackage.equals(other.itsPackage))
			return false;
		if (itsRegionCode == null)
		{
			if (other.itsRegionCode != null)
				return false;
		}
		else if (!itsRegionCode.equals(other.itsRegionCode))
			return false;
		if (itsRegionDistance != other.itsRegionDistance)
			return false;
		if (itsTelephoneNumber == null)
		{
			if (other.itsTelephoneNumber != null)
				return false;
		}
		else if (!itsTelephoneNumber.equals(other.itsTelephoneNumber))
			return false;
		if (itsType == null)
		{
			if (other.itsType != null)
				return false;
		}
		else if (!itsType.equals(other.itsType))
			return false;
		return true;
	}

	/**
	 * Numbers whose countries share a display name compare as 0 even when equals is false, so
	 * their order among themselves is left to the sort. A null argument returns -1, placing this
	 * entry before null.
	 */
	public int compareTo(VoiceConferencingNumber anotherObject)
	{
		if (this == anotherObject)
		{
			return 0;
		}
		
		if (anotherObject == null)
		{
			return -1;
		}
		
		// Return -1 for 'international' since it goes to the end of the list; two of them tie.
		if (anotherObject.isInternational())
		{
			return isInternational() ? 0 : -1;
		}

		// The international checks run before the auto-detect checks, so an entry that is both
		// sorts to the end.
		if (isInternational())
		{
			return 1;
		}

		// Always return 1 for 'auto-detect' since it goes to the beginning of the list.
		if (anotherObject.isAutoDetectCountry())
		{
			return 1;
		}

		if (this.isAutoDetectCountry())
		{
			return -1;
		}
		
		return getCountryNameForSorting().compareTo(anotherObject.getCountryNameForSorting());
	}

	/**
	 * Same localized name as getCountryName, so the sort order changes with the default locale's
	 * language.
	 */
	private String getCountryNameForSorting()
	{
		return new Locale(Locale.getDefault().getLanguage(), itsCountry).getDisplayCountry();
	}
}

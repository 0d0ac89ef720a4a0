/*
 * Picks the largest unit, from years down to minutes, that the elapsed milliseconds reach at least
 * ninety percent of. It then rounds the difference to a whole count of that unit and builds a
 * singular or plural resource key. Differences below ninety percent of a minute, including
 * negative ones, get the just-now key. The constructor does all this work, so the key and count
 * are fixed once the object is built.
 */
package com.peldevik.client.util.time;

import com.peldevik.client.util.resources.IResources;

/**
 * Converts a time difference into a localisable "time ago" text key and a rounded number of units.
*/
public class PastTimesMessage
{
	public static final long kSecond = 1000;
	public static final long kMinute = 60 * kSecond;
	public static final long kHour = 60 * kMinute;
	public static final long kDay = kHour * 24;
	public static final long kWeek = kDay * 7;
	public static final long kMonth = kDay * 30;
	/**
	 * A year is counted here as 364 days.
	 */
	public static final long kYear = kDay * 364;
	
	private String itsTextKey;
	/**
	 * Stays 0 for the just-now key, but it is still passed to formatString.
	 */
	private int itsNumericPart = 0;
	
	public PastTimesMessage(long timeDifference)
	{
		applyTimeDifferenceSieve(timeDifference);
	}
	
	public String getLocalisedText(IResources resources)
	{
		return resources.formatString(itsTextKey, itsNumericPart);
	}

	public boolean isEqualTo(String textKey, int number)
	{
		return (textKey.equals(itsTextKey) && number == itsNumericPart);
	}
	
	private void applyTimeDifferenceSieve(long timeDifference)
	{
		if (isLargerThanNinetyPercentOf(timeDifference, kYear))
			convertToYears(timeDifference);
		else if (isLargerThanNinetyPercentOf(timeDifference, kMonth))
			convertToMonths(timeDifference);
		else if (isLargerThanNinetyPercentOf(timeDifference, kWeek))
			convertToWeeks(timeDifference);
		else if (isLargerThanNinetyPercentOf(timeDifference, kDay))
			convertToDays(timeDifference);
		else if (isLargerThanNinetyPercentOf(timeDifference, kHour))
			convertToHours(timeDifference);
		else if (isLargerThanNinetyPercentOf(timeDifference, kMinute))
			convertToMinutes(timeDifference);
		else
			convertToJustNow();
	}

	private boolean isLargerThanNinetyPercentOf(long value, long unit)
	{
		// Multiplying before dividing keeps precision; for an hour, 90 * 3600000 / 100 = 3240000
		// ms, so 54 minutes already counts as an hour.
		return (value >= 90 * unit / 100);
	}

	private void convertToYears(long timeDifference)
	{
		convertToSpecifiedUnit(timeDifference, "year", kYear);
	}

	private void convertToMonths(long timeDifference)
	{
		convertToSpecifiedUnit(timeDifference, "month", kMonth);
	}
	
	private void convertToWeeks(long timeDifference)
	{
		convertToSpecifiedUnit(timeDifference, "week", kWeek);
	}
	
	private void convertToDays(long timeDifference)
	{
		convertToSpecifiedUnit(timeDifference, "day", kDay);
	}
	
	private void convertToHours(long timeDifference)
	{
		convertToSpecifiedUnit(timeDifference, "hour", kHour);
	}
	
	private void convertToMinutes(long timeDifference)
	{
		convertToSpecifiedUnit(timeDifference, "minute", kMinute);
	}
	
	private void convertToSpecifiedUnit(long timeDifference, String unitName, long unitMilliseconds)
	{
		itsNumericPart = roundToNearestUnit(timeDifference, unitMilliseconds);
		setTextKeyForSingleOrPlural(unitName, itsNumericPart);
	}

	private int roundToNearestUnit(long timeDifference, long unitMilliseconds)
	{
		// Adds just under half a unit before integer division, so an exact half rounds down: 90
		// seconds gives (90000 + 29999) / 60000 = 1 minute.
		return (int) ((timeDifference + ((unitMilliseconds / 2) - 1)) / unitMilliseconds);
	}

	private void setTextKeyForSingleOrPlural(String unitName, int number)
	{
		// A unit picked at ninety percent rounds to 1 and takes the singular key; 54 minutes
		// becomes (3240000 + 1799999) / 3600000 = 1 hour.
		if (number == 1)
			itsTextKey = "time.past." + unitName+ ".ago";
		else
			itsTextKey = "time.past." + unitName+ "s.ago";
	}

	private void convertToJustNow()
	{
		itsTextKey = "time.past.just.now";
	}
}

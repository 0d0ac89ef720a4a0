package com.peldevik.client.util.gui;

/**
 * Text shaping for labels.
 */
public class TextUtil
{
	private static final String kEllipsis = "...";

	private static final String[] kUnits = { "zero", "one", "two", "three", "four", "five", "six", "seven", "eight", "nine",
			"ten", "eleven", "twelve", "thirteen", "fourteen", "fifteen", "sixteen", "seventeen", "eighteen", "nineteen" };

	private static final String[] kTens = { "", "", "twenty", "thirty", "forty", "fifty", "sixty", "seventy", "eighty", "ninety" };

	/**
	 * Text longer than theMaxLength is cut to that many characters and "..." is added; shorter
	 * text, and null, come back as they are.
	 */
	public static String truncateString(String theText, int theMaxLength)
	{
		if (theText == null || theText.length() <= theMaxLength)
		{
			return theText;
		}
		return theText.substring(0, Math.max(0, theMaxLength)) + kEllipsis;
	}

	/**
	 * The number in English words, e.g. 25 gives "twenty-five", for use inside a sentence;
	 * numbers outside 0 to 99 stay as digits.
	 */
	public static String convertNumeralIntoString(int theNumber)
	{
		if (theNumber < 0 || theNumber > 99)
		{
			return Integer.toString(theNumber);
		}
		if (theNumber < kUnits.length)
		{
			return kUnits[theNumber];
		}
		String tens = kTens[theNumber / 10];
		return theNumber % 10 == 0 ? tens : tens + "-" + kUnits[theNumber % 10];
	}
}

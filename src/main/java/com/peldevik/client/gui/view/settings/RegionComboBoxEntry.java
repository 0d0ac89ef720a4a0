/*
 * Holds a region name, region code and telephone number for one combo box entry, plus a flag
 * marking the country's default region. Two entries are equal when they have the same telephone
 * number and region codes that match ignoring case. Entries sort by region name.
 */
package com.peldevik.client.gui.view.settings;

import com.peldevik.client.util.resources.IResources;

public class RegionComboBoxEntry implements Comparable<RegionComboBoxEntry>
{
	private String itsRegionName;
	private String itsRegionCode;
	private String itsTelephoneNumber;
	private boolean itsIsDefaultForCountry = false;

	public RegionComboBoxEntry(String theRegionName, String theRegionCode, String theTelephoneNumber, IResources theResources)
	{
		// A null name or code becomes an empty string so that toString, equals and compareTo can
		// call methods on it; the telephone number is stored as given.
		if (theRegionName == null)
			theRegionName = "";
		if (theRegionCode == null)
			theRegionCode = "";

		itsRegionCode = theRegionCode;
		itsRegionName = theRegionName;
		itsTelephoneNumber = theTelephoneNumber;
	}

	public void setDefaultForCountry(boolean theFlag)
	{
		itsIsDefaultForCountry = theFlag;
	}

	public String toString() {return itsRegionName;}
	public String getRegionCode() {return itsRegionCode;}
	public String getTelephoneNumber() {return itsTelephoneNumber;}

	public boolean equals (Object o)
	{
		if (o == null)
			return false;
		if (!(o instanceof RegionComboBoxEntry))
			return false;
		RegionComboBoxEntry that = (RegionComboBoxEntry) o;
		if (!that.getTelephoneNumber().equals(itsTelephoneNumber))
			return false;
		return itsRegionCode.equalsIgnoreCase(that.itsRegionCode);
	}
	
	public int hashCode()
	{
		return itsRegionCode.hashCode();
	}

	@Override
	public int compareTo (RegionComboBoxEntry that)
	{
		// An entry whose code is empty reports itself as greater, so it is placed after the entry
		// it is compared with.
		if (itsRegionCode.equals(""))
			return 1;
		return this.toString().compareTo(that.toString());
	}

	public String getRegionName() {return itsRegionName;}

	public boolean isDefaultForCountry()
	{
		return itsIsDefaultForCountry;
	}
}

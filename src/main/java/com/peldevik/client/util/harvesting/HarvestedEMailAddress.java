package com.peldevik.client.util.harvesting;

/**
 * One address book entry found by a harvester: a display name and an e-mail address, each ""
 * until found.
 */
public class HarvestedEMailAddress {

	public String itsName = "";

	public String itsAddress = "";

	public HarvestedEMailAddress() {
	}

	public HarvestedEMailAddress(String theName, String theAddress) {
		itsName = theName;
		itsAddress = theAddress;
	}
}

package com.peldevik.client.platform;

import com.peldevik.client.util.harvesting.HarvestedEMailAddress;

import java.util.List;

public interface IOutlookConnector
{
	/**
	 * Reads contacts through a platform component; failures surface as the two declared
	 * exceptions.
	 */
	List<HarvestedEMailAddress> getOutlookContacts() throws PeldevikComponentObjectModelException, PeldevikLibraryNotFoundException;
}

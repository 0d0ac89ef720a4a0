/*
 * Creates MediaRelayDetails keyed by a fresh guid from the injected factory, then applies the
 * application configuration to them. setGuidFactory must be called before create.
 */
package com.peldevik.client.model.impl.screen.mediarelay;

import com.peldevik.client.comms.mediarelay.MediaRelayDetails;
import com.peldevik.client.model.impl.ApplicationConfiguration;
import com.peldevik.common.guid.IGuidFactory;

public class MediaRelayDetailsFactory
{
	private IGuidFactory itsGuidFactory;

	public void setGuidFactory(IGuidFactory aGuidFactory)
	{
		this.itsGuidFactory = aGuidFactory;
	}

	public MediaRelayDetails create()
	{
		String guid = this.itsGuidFactory.getGuid();
		MediaRelayDetails mediaRelayDetails = new MediaRelayDetails(guid);
		
		ApplicationConfiguration.configureMediaRelayDetails(mediaRelayDetails);
		return mediaRelayDetails;
	}
}

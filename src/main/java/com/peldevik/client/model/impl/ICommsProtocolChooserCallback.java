package com.peldevik.client.model.impl;

import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.impl.externalaccounts.ExternalContact;
import com.peldevik.client.model.impl.skype.SkypeContact;

import java.util.List;

/**
 * Told which protocol the CommsProtocolChooser picked for a chat with the given people.
 */
public interface ICommsProtocolChooserCallback {

	void usePeldevikChat(List<IPerson> aPersons);

	void useSkypeChat(List<SkypeContact> aSkypeContacts);

	void useExternalChat(List<ExternalContact> aExternalContacts);
}

/*
 * Test double that records which chat protocol the chooser selected by appending a fixed word to
 * one string for each call. A test then compares the whole string, so both the choice and the
 * number of calls are checked.
 */
package com.peldevik.client.model.impl.test;

import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.impl.ICommsProtocolChooserCallback;
import com.peldevik.client.model.impl.externalaccounts.ExternalContact;
import com.peldevik.client.model.impl.skype.SkypeContact;

import java.util.List;

import junit.framework.Assert;

class MockCommsProtocolChooserCallback implements ICommsProtocolChooserCallback {

	/**
	 * Starts empty, so assertProtocolEquals("") passes only if no method was called; two calls
	 * such as external then skype give "externalskype".
	 */
	private String itsChosen = "";

	@Override
	public void useExternalChat(List<ExternalContact> aExternalContacts) {
		itsChosen += "external";		
	}

	@Override
	public void useSkypeChat(List<SkypeContact> aSkypeContacts) {
		itsChosen += "skype";
	}

	@Override
	public void usePeldevikChat(List<IPerson> aPersons) {
		itsChosen += "peldevik";
	}

	public void assertProtocolEquals(String aExpected) {
		Assert.assertEquals(aExpected, itsChosen);
	}


}

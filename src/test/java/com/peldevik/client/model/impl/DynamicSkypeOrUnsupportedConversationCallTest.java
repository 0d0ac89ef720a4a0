package com.peldevik.client.model.impl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.impl.skype.SkypeConversationCall;

import org.junit.Test;

public class DynamicSkypeOrUnsupportedConversationCallTest {

	@Test
	public void actsAsTheSkypeCallOnlyWhileEveryoneIsCallableBySkype() {
		SkypeConversationCall skypeCall = mock(SkypeConversationCall.class);
		when(skypeCall.isCallingSupported()).thenReturn(true);
		IConversation conversation = mock(IConversation.class);
		DynamicSkypeOrUnsupportedConversationCall call = new DynamicSkypeOrUnsupportedConversationCall(skypeCall);
		call.setConversation(conversation);
		verify(skypeCall).setConversation(conversation);

		when(conversation.areAllParticipantsCallableBySkype()).thenReturn(true);
		assertTrue(call.isCallingSupported());
		call.startCall();

		when(conversation.areAllParticipantsCallableBySkype()).thenReturn(false);
		assertFalse(call.isCallingSupported());
		call.startCall();
		verify(skypeCall, times(1)).startCall();
	}

	@Test
	public void withoutSkypeItIsUnsupported() {
		IConversation conversation = mock(IConversation.class);
		when(conversation.areAllParticipantsCallableBySkype()).thenReturn(true);
		DynamicSkypeOrUnsupportedConversationCall call = new DynamicSkypeOrUnsupportedConversationCall(null);
		call.setConversation(conversation);
		call.setSkypeCall(null);
		assertFalse(call.isCallingSupported());
	}
}

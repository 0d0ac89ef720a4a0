package com.peldevik.client.model.impl.call.video;

import static org.junit.Assert.assertSame;
import static org.mockito.Mockito.mock;

import com.peldevik.client.comms.vidyo.IVidyoClientManager;
import com.peldevik.client.comms.xmpp.IXmppCommsManager;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.call.video.IVideoCall;
import com.peldevik.client.model.impl.call.video.vidyo.VidyoCallManager;
import com.peldevik.client.model.impl.notifiers.VideoListenerNotifier;
import com.peldevik.client.model.impl.currentuser.CurrentUserPresence;
import com.peldevik.client.util.resources.IResources;

import org.junit.Test;

/**
 * Video call messages reach the calls of the conversations they name, with Vidyo's backend as
 * AppFactory adds it.
 */
public class VideoCallManagerTest {

	@Test
	public void theEndOfASecondCallThatWasRejectedLeavesTheConversationsCall() {
		VideoCallManager manager = new VideoCallManager();
		manager.setCommsManager(mock(IXmppCommsManager.class));
		manager.setResources(mock(IResources.class));
		manager.setCurrentUserPresence(mock(CurrentUserPresence.class));
		manager.setListenerNotifier(new VideoListenerNotifier());
		VidyoCallManager vidyo = new VidyoCallManager();
		vidyo.setClientManager(mock(IVidyoClientManager.class));
		manager.addVideoBackend(vidyo);
		IConversation conversation = mock(IConversation.class);

		manager.receivedCallStarted(conversation, mock(IPerson.class), "first", "vidyo");
		IVideoCall call = manager.getCallForConversation(conversation);
		manager.receivedCallStarted(conversation, mock(IPerson.class), "second", "vidyo");
		manager.receivedCallEnded(conversation, mock(IPerson.class), "second", "vidyo");

		assertSame(call, manager.getCallForConversation(conversation));
	}
}

package com.peldevik.client.comms.skype.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.peldevik.client.comms.skype.bridge.listeners.ISkypeCallListener;
import com.peldevik.client.comms.skype.bridge.listeners.ISkypeChatListener;
import com.peldevik.client.comms.skype.bridge.listeners.ISkypeStatusListener;
import com.peldevik.client.comms.skype.bridge.types.SkypeBridgeCall;
import com.peldevik.client.comms.skype.bridge.types.SkypeBridgeChat;
import com.peldevik.client.comms.skype.bridge.types.SkypeBridgeChatMessage;
import com.peldevik.client.comms.skype.bridge.types.SkypeBridgeUser;
import com.peldevik.skype.Skype;
import com.peldevik.skype.connector.linux.LinuxConnector;
import com.peldevik.skype.datatypes.SkypeCall;
import com.peldevik.skype.datatypes.SkypeChat;
import com.peldevik.skype.datatypes.SkypeConferenceCall;
import com.peldevik.skype.datatypes.SkypeUser;
import com.peldevik.skype.exceptions.SkypeErrorException;
import com.peldevik.skype.types.SkypeBridgeConferenceCall;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Connects both Skype bridges to the Skype client (its stand-in on this machine) and runs the
 * roster, chats and calls through them.
 */
public class SkypeBridgeTest {

	private static final BlockingQueue<String> kEvents = new LinkedBlockingQueue<String>();
	private static SkypeBridge theBridge;
	private static com.peldevik.skype.SkypeBridge theOlderBridge;

	@BeforeClass
	public static void connect() throws Exception {
		System.setProperty("peldevik.skype.stub.handle", "me");
		System.setProperty("peldevik.skype.stub.friends", "bob,carol");
		theBridge = SkypeBridge.newInstance("test");
		theOlderBridge = com.peldevik.skype.SkypeBridge.newInstance("test");
		theBridge.addConnectionListener(listener(ISkypeStatusListener.class));
		theBridge.addChatListener(listener(ISkypeChatListener.class));
		theBridge.addCallListener(listener(ISkypeCallListener.class));
		theOlderBridge.addCallListener(listener(com.peldevik.skype.listeners.ISkypeCallListener.class));
		// as SkypeTestGui does: the connect asked before the launch is made once Skype runs
		theBridge.connect();
		theBridge.launchSkype();
		await("skypeSynchronised");
		for (int i = 0; i < 50 && theOlderBridge.getCallManager() == null; i++) {
			Thread.sleep(100);
		}
	}

	@Test
	public void rosterHoldsTheFriends() throws Exception {
		List<String> friends = new ArrayList<String>();
		for (SkypeBridgeUser friend : theBridge.getRosterManager().getFriends()) {
			friends.add(friend.getSkypeId());
		}
		assertTrue(friends.toString(), friends.containsAll(Arrays.asList("bob", "carol")));
		assertEquals("me", theBridge.getRosterManager().getCurrentUser().getSkypeId());
	}

	@Test
	public void chatMessagesGoBothWays() throws Exception {
		SkypeBridgeUser bob = friend("bob");
		SkypeBridgeChat chat = theBridge.getChatManager().startChat(Arrays.asList(bob));
		theBridge.getChatManager().sendChatMessage(chat, "hi bob");
		LinuxConnector.current().peerSays("bob", "hi there");

		List<String> bodies = new ArrayList<String>();
		for (int i = 0; i < 50 && !bodies.contains("bob: hi there"); i++) {
			Thread.sleep(100);
			bodies.clear();
			for (SkypeBridgeChatMessage message : new ArrayList<SkypeBridgeChatMessage>(chat.getChatHistory())) {
				bodies.add(message.getFrom().getSkypeId() + ": " + message.getBody());
			}
		}
		assertTrue(bodies.toString(), bodies.containsAll(Arrays.asList("me: hi bob", "bob: hi there")));
		assertTrue(theBridge.getChatManager().getActiveAndUnreadChats().contains(chat));
	}

	@Test
	public void messagesOfOneSecondAreAllMarkedRead() throws Exception {
		LinuxConnector.current().peerSays("carol", "one");
		LinuxConnector.current().peerSays("carol", "two");
		SkypeBridgeChat chat = theBridge.getChatManager().startChat(Arrays.asList(friend("carol")));
		// the user reads the chat once both messages have come in
		for (int i = 0; i < 50 && chat.getSkypeChat().getChatMessages().size() < 2; i++) {
			Thread.sleep(100);
		}
		theBridge.getChatManager().markChatAsRead(chat);

		for (SkypeChat missed : Skype.getInstance().getChatManager().getMissedChats()) {
			assertFalse(missed.getChatId().equals(chat.getSkypeChat().getChatId()));
		}
	}

	@Test
	public void callStartsAndEnds() throws Exception {
		awaitNoCall();
		SkypeBridgeCall call = theBridge.getCallManager().startCall(Arrays.asList(friend("bob")));
		assertEquals("bob", call.getParticipants().get(0).getSkypeId());
		assertEquals(call, theBridge.getCallManager().getInProgressCall());
		theBridge.getCallManager().endCall(call);
		for (int i = 0; i < 50 && call.getCallStatus() != SkypeBridgeCall.SkypeCallStatus.kEnded; i++) {
			Thread.sleep(100);
		}
		assertEquals(SkypeBridgeCall.SkypeCallStatus.kEnded, call.getCallStatus());
		assertEquals(null, theBridge.getCallManager().getInProgressCall());
	}

	@Test
	public void conferenceCallHoldsOneCallAPerson() throws Exception {
		awaitNoCall();
		List<com.peldevik.skype.types.SkypeBridgeUser> users = new ArrayList<com.peldevik.skype.types.SkypeBridgeUser>();
		for (com.peldevik.skype.types.SkypeBridgeUser user : theOlderBridge.getRosterManager().getFriends()) {
			if (!user.isCurrentUser()) {
				users.add(user);
			}
		}
		kEvents.clear();
		com.peldevik.skype.types.SkypeBridgeCall call = theOlderBridge.getCallManager().startCall(users);
		await("skypeConferenceStarted");
		assertTrue(call.isConferenceCall());
		SkypeBridgeConferenceCall conference = theConference;
		for (int i = 0; i < 50 && conference.getCalls().size() < 2; i++) {
			Thread.sleep(100);
		}
		assertEquals(2, conference.getCalls().size());
		theOlderBridge.getCallManager().endConferenceCall(conference);
		awaitNoCall();
	}

	/** A conference whose calls each hold all its people names each of them once. */
	@Test
	public void conferenceParticipantsAreEachPersonOnce() throws Exception {
		List<SkypeUser> people = Arrays.asList(new SkypeUser("bob"), new SkypeUser("carol"));
		SkypeConferenceCall conference = new SkypeConferenceCall();
		for (int callId = 1; callId <= 2; callId++) {
			SkypeCall call = new SkypeCall();
			call.setCallId(callId);
			call.setParticipants(people);
			conference.addCall(call);
		}

		List<String> participants = new ArrayList<String>();
		for (SkypeBridgeUser participant : new com.peldevik.client.comms.skype.bridge.types.SkypeBridgeConferenceCall(conference).getParticipants()) {
			participants.add(participant.getSkypeId());
		}
		assertEquals(2, participants.size());
		assertTrue(participants.containsAll(Arrays.asList("bob", "carol")));
	}

	@Test
	public void errorAnswersKeepTheirCode() throws Exception {
		try {
			Skype.getInstance().getChatManager().getOrCreateChatById("#nobody/$none;1");
			fail("no such chat");
		} catch (SkypeErrorException e) {
			assertEquals(7, e.getErrorCode());
		}
	}

	private static SkypeBridgeConferenceCall theConference;

	private static SkypeBridgeUser friend(String anId) {
		for (SkypeBridgeUser friend : theBridge.getRosterManager().getFriends()) {
			if (friend.getSkypeId().equals(anId)) {
				return friend;
			}
		}
		throw new AssertionError("no friend " + anId);
	}

	private static void awaitNoCall() throws InterruptedException {
		for (int i = 0; i < 50 && Skype.getInstance().getCallManager().getInProgressCall() != null; i++) {
			Thread.sleep(100);
		}
		assertEquals(null, Skype.getInstance().getCallManager().getInProgressCall());
	}

	private static void await(String anEvent) throws InterruptedException {
		String event;
		while ((event = kEvents.poll(10, TimeUnit.SECONDS)) != null) {
			if (event.equals(anEvent)) {
				return;
			}
		}
		fail("no " + anEvent);
	}

	private static <T> T listener(Class<T> aType) {
		return aType.cast(Proxy.newProxyInstance(aType.getClassLoader(), new Class<?>[] {aType}, new InvocationHandler() {
			public Object invoke(Object aProxy, Method aMethod, Object[] theArgs) {
				if (aMethod.getDeclaringClass() == Object.class) {
					return aMethod.getName().equals("equals") ? aProxy == theArgs[0]
							: aMethod.getName().equals("hashCode") ? (Object) System.identityHashCode(aProxy) : "listener";
				}
				if (aMethod.getName().equals("skypeConferenceStarted")) {
					theConference = (SkypeBridgeConferenceCall) theArgs[0];
				}
				kEvents.add(aMethod.getName());
				return null;
			}
		}));
	}
}

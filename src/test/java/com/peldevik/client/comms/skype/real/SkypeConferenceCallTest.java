package com.peldevik.client.comms.skype.real;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.peldevik.client.comms.skype.ISkypeInterfaceToModel;
import com.peldevik.client.comms.skype.SkypeFactory;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IConversationFoundOrCreatedCallback;
import com.peldevik.client.model.IConversationHistoryCallback;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.ISkypeConversationCall;
import com.peldevik.client.model.Message;
import com.peldevik.client.model.impl.Application;
import com.peldevik.client.model.impl.ContactStore;
import com.peldevik.client.model.impl.ConversationFactory;
import com.peldevik.client.model.impl.ConversationStore;
import com.peldevik.client.model.impl.contactconnections.IContactConnectionsStore;
import com.peldevik.client.model.impl.currentuser.CurrentUser;
import com.peldevik.client.model.impl.currentuser.CurrentUserPresence;
import com.peldevik.client.model.impl.currentuser.UserProfileManager;
import com.peldevik.client.model.impl.notifiers.ConversationListenerNotifier;
import com.peldevik.client.model.impl.notifiers.NewMessageListenerNotifier;
import com.peldevik.client.model.impl.skype.SkypeContactImpl;
import com.peldevik.client.util.prefs.ILocalPreferences;
import com.peldevik.client.util.resources.Resources;
import com.peldevik.common.model.UserId;
import com.peldevik.skype.Skype;
import com.peldevik.skype.connector.linux.LinuxConnector;
import com.peldevik.skype.datatypes.SkypeCall;
import com.peldevik.skype.datatypes.SkypeChat;
import com.peldevik.skype.datatypes.SkypeChatMessage;
import com.peldevik.skype.exceptions.SkypeException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;

/** Skype calls and chats, as RealSkypeFactory joins the client's Skype parts, on the Skype client's stand-in. */
public class SkypeConferenceCallTest {

    private static ContactStore contacts;
    private static ConversationFactory conversationFactory;
    private static ISkypeInterfaceToModel skype;

    @BeforeClass
    public static void linkSkype() throws Exception {
        System.setProperty("peldevik.skype.stub.handle", "me");
        System.setProperty("peldevik.skype.stub.friends", "bob,carol");
        CurrentUser me = mock(CurrentUser.class);
        when(me.getUserId()).thenReturn(new UserId("me"));
        contacts = new ContactStore();
        contacts.setCurrentUser(me);
        ConversationStore conversations = new ConversationStore();
        conversationFactory = new ConversationFactory();
        Resources resources = new Resources(new SkypeConferenceCallTest());
        SkypeFactory skypeFactory = new RealSkypeFactory();
        skypeFactory.setContactStore(contacts);
        skypeFactory.setConversationStore(conversations);
        skypeFactory.setConversationFactory(conversationFactory);
        skypeFactory.setCurrentUser(me);
        skypeFactory.setCurrentUserPresence(mock(CurrentUserPresence.class));
        skypeFactory.setConversationListenerNotifier(mock(ConversationListenerNotifier.class));
        skypeFactory.setContactConnectionsStore(mock(IContactConnectionsStore.class));
        skypeFactory.setLocalPreferences(mock(ILocalPreferences.class));
        skypeFactory.setResources(resources);
        skype = skypeFactory.create();
        conversationFactory.setSkype(skype);
        conversationFactory.setConversationStore(conversations);
        conversationFactory.setResources(resources);
        Application application = mock(Application.class, RETURNS_DEEP_STUBS);
        when(application.getContactStore()).thenReturn(contacts);
        conversationFactory.setApplication(application);
        conversationFactory.setUserProfileManager(mock(UserProfileManager.class));
        conversationFactory.setNewMessageListenerNotifier(mock(NewMessageListenerNotifier.class));
        skype.getSkypeInferfaceToGui().connect(false, true);
        waitUntil(() -> contacts.getContacts().size() == 2);
    }

    /** A group started with carol before bob gets its conference: both legs, in its conversation, until ended. */
    @Test
    public void aConferenceShowsInTheGroupItWasStartedFromAndEndsForBothLegs() throws Exception {
        IConversation conversation = start("carol", "bob");
        ISkypeConversationCall call = (ISkypeConversationCall) conversation.getConversationCall();

        call.startCall();
        waitUntil(() -> call.isCallInProgress() && call.getCallDuration() > 0);
        assertEquals(2, legsInProgress());
        call.endCall();
        waitUntil(() -> !call.isCallInProgress() && legsInProgress() == 0);
    }

    /** Each line typed in a Skype conversation is said in its Skype chat, and shows in the conversation once. */
    @Test
    public void chatLinesReachSkypeAndShowOnce() throws Exception {
        IConversation conversation = start("bob");
        List<String> typed = Arrays.asList("hello bob", "second line", "third line");
        for (String line : typed) {
            conversation.sendMessage(line);
            waitUntil(() -> said().contains(line));
        }
        // bob answers once Skype tells each line sent: its notices come in order, so by the time his
        // answer shows, those of the lines have been handled
        waitUntil(() -> typed.stream().allMatch(line -> "SENT".equals(status(line))));
        LinuxConnector.current().peerSays("bob", "hi");
        waitUntil(() -> lines(conversation).contains("hi"));
        for (String line : typed) {
            assertEquals(line, 1, Collections.frequency(lines(conversation), line));
        }
    }

    /** The Skype client's status of the message with this body. */
    private static String status(String aBody) {
        try {
            for (SkypeChat chat : Skype.getInstance().getChatManager().getActiveChats()) {
                for (SkypeChatMessage message : chat.getChatMessages()) {
                    if (message.getBody().equals(aBody)) {
                        String answer = LinuxConnector.current().sendCommand("GET CHATMESSAGE " + message.getMessageId() + " STATUS");
                        return answer.substring(answer.lastIndexOf(' ') + 1);
                    }
                }
            }
        } catch (SkypeException e) {
            throw new AssertionError(e);
        }
        return null;
    }

    private static List<String> lines(IConversation aConversation) {
        List<String> bodies = new ArrayList<String>();
        aConversation.getHistory(new IConversationHistoryCallback() {
            public void onChatHistoryAvailable(List theMessages) {
                for (Object message : new ArrayList<Object>(theMessages)) {
                    bodies.add(((Message) message).getBody());
                }
            }

            public void onChatHistoryLoadFailure() {
            }
        });
        return bodies;
    }

    private static List<String> said() {
        List<String> bodies = new ArrayList<String>();
        try {
            for (SkypeChat chat : Skype.getInstance().getChatManager().getActiveChats()) {
                for (SkypeChatMessage message : chat.getChatMessages()) {
                    bodies.add(message.getBody());
                }
            }
        } catch (SkypeException e) {
            throw new AssertionError(e);
        }
        return bodies;
    }

    /** Starts a conversation with these Skype friends as SkypeChatComms does, and waits for it. */
    private static IConversation start(String... theSkypeIds) throws Exception {
        List<IPerson> people = new ArrayList<IPerson>();
        for (String skypeId : theSkypeIds) {
            people.add(contacts.findByUserId(SkypeContactImpl.getUserIdForSkypeId(skypeId)));
        }
        BlockingQueue<IConversation> started = new ArrayBlockingQueue<IConversation>(1);
        skype.getChatComms().start(people, new IConversationFoundOrCreatedCallback() {
            public void conversationFoundOrCreated(IConversation aConversation) {
                started.add(aConversation);
            }

            public void onTimeout() {
            }
        }, conversationFactory, null, null);
        return started.poll(10, TimeUnit.SECONDS);
    }

    private static int legsInProgress() {
        int count = 0;
        for (SkypeCall leg : Skype.getInstance().getCallManager().listAllCalls()) {
            count += leg.isInProgress() ? 1 : 0;
        }
        return count;
    }

    private static void waitUntil(BooleanSupplier aCondition) throws Exception {
        for (int i = 0; i < 100 && !aCondition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue("not reached in 10 s", aCondition.getAsBoolean());
    }
}

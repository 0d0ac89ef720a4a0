package com.peldevik.client.gui.view.contactsroster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.peldevik.client.gui.view.conversation.ConversationsView;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IConversationCall;
import com.peldevik.client.model.IParticipantList;
import com.peldevik.client.util.resources.Resources;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;

import javax.swing.JPanel;

import org.junit.Test;

public class ContactsRosterGuiTest {

    @Test
    public void theOpenListHasARowPerRecentChatAndPickingOneClosesItAndOpensTheChat() {
        IConversation first = conversationWith("Ann");
        IConversation second = conversationWith("Bob");
        IApplication application = mock(IApplication.class);
        when(application.getRecentConversations()).thenReturn(Arrays.asList(first, second));
        ConversationsView view = mock(ConversationsView.class);
        JPanel recentChats = new JPanel();
        ContactsRosterGui gui = new ContactsRosterGui(application, new Resources(this), view, recentChats);

        gui.setIsShowRecentConversations(true);
        gui.refreshRecentChatsPanel();
        assertEquals(2, recentChats.getComponentCount());
        assertTrue(recentChats.isVisible());

        Component row = recentChats.getComponent(1);
        for (MouseListener listener : row.getMouseListeners()) {
            listener.mouseReleased(new MouseEvent(row, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
        }
        verify(view).onOpenConversationView(second);
        assertEquals(0, recentChats.getComponentCount());
        assertFalse(recentChats.isVisible());
    }

    private static IConversation conversationWith(String aName) {
        IParticipantList recipients = mock(IParticipantList.class);
        when(recipients.isEmpty()).thenReturn(true);
        when(recipients.toString()).thenReturn(aName);
        IConversation conversation = mock(IConversation.class);
        when(conversation.getRecipients()).thenReturn(recipients);
        when(conversation.getConversationCall()).thenReturn(mock(IConversationCall.class));
        return conversation;
    }
}

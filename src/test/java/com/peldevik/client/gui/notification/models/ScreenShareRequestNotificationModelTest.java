package com.peldevik.client.gui.notification.models;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mock;

import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.Message;
import com.peldevik.client.model.screen.IPendingShareRequest;
import com.peldevik.client.util.emoticons.IEmoticonManager;
import com.peldevik.client.util.prefs.ILocalPreferences;
import com.peldevik.client.util.resources.Resources;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import org.junit.Test;

public class ScreenShareRequestNotificationModelTest {

    /** The toaster for Bob's share request shows its own text and leaves the request's chat message as it came. */
    @Test
    public void theShareRequestToasterLeavesTheChatMessageAsItCame() throws Exception {
        Resources resources = new Resources(this);
        IPerson bob = mock(IPerson.class);
        Message message = new Message(bob, "");
        message.setType(Message.MessageType.ScreenShareRequest);
        ScreenShareRequestNotificationModel model = new ScreenShareRequestNotificationModel(mock(IPendingShareRequest.class));
        model.setMessage(message);
        model.setResources(resources);
        model.setLocalPreferences(mock(ILocalPreferences.class));
        model.setEmoticonManager(mock(IEmoticonManager.class));

        Document[] toast = new Document[1];
        SwingUtilities.invokeAndWait(() -> toast[0] = ((JTextPane) ((JScrollPane) model.getBodyComponent()).getViewport().getView()).getDocument());

        assertEquals("is sharing a screen with you", toast[0].getText(0, toast[0].getLength()).trim());
        assertEquals("", message.getBody());
    }
}

package com.peldevik.client.gui.view.conversation.toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IConversationCall;
import com.peldevik.client.util.resources.IResources;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The request to join an incoming Skype call, in its conversation's window. */
public class JoinSkypeCallPanelTest {

    /** Declining the ringing call takes the request off the window. */
    @Test
    public void aDeclinedRequestLeavesTheWindow() throws Exception {
        IResources resources = mock(IResources.class);
        when(resources.getString("action.toaster.query.ok.name")).thenReturn("Ok");
        when(resources.getString("action.toaster.query.cancel.name")).thenReturn("Cancel");
        when(resources.getString("messages.info.skypecall.incoming")).thenReturn("Incoming Skype call");
        IConversationCall call = mock(IConversationCall.class);
        when(call.getCallStatus()).thenReturn(IConversationCall.CallStatus.kIncomingRinging);
        IConversation conversation = mock(IConversation.class);
        when(conversation.getConversationCall()).thenReturn(call);
        final JoinSkypeCallPanel panel = new JoinSkypeCallPanel(resources);
        final JFrame frame = new JFrame();
        try {
            SwingUtilities.invokeAndWait(() -> {
                panel.updateContents(conversation);
                frame.getContentPane().add(panel, BorderLayout.NORTH);
                frame.getContentPane().add(new JLabel("chat"), BorderLayout.CENTER);
                frame.setSize(400, 300);
                frame.setVisible(true);
            });
            settle();
            SwingUtilities.invokeAndWait(() -> assertTrue(panel.getHeight() > 0));

            SwingUtilities.invokeAndWait(() -> button(panel, "CANCEL").doClick());
            settle();

            verify(call).endCall();
            SwingUtilities.invokeAndWait(() -> assertEquals(0, panel.getHeight()));
        } finally {
            frame.dispose();
        }
    }

    /** Lets the window take its size on the screen, and the event thread finish what that asks. */
    private static void settle() throws Exception {
        Thread.sleep(500);
        SwingUtilities.invokeAndWait(() -> { });
    }

    private static AbstractButton button(Container aContainer, String aText) {
        for (Component component : aContainer.getComponents()) {
            if (component instanceof AbstractButton && aText.equals(((AbstractButton) component).getText())) {
                return (AbstractButton) component;
            }
            if (component instanceof Container) {
                AbstractButton found = button((Container) component, aText);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

package com.peldevik.client.gui.view.choosecallprovider;

import static org.junit.Assert.assertEquals;
import static org.mockito.Matchers.any;
import static org.mockito.Matchers.eq;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import com.peldevik.client.gui.view.conversation.ConversationsGui;
import com.peldevik.client.gui.view.login.LoginGuiTest;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.impl.meeting.MeetingVoiceConferencing;
import com.peldevik.client.util.resources.Resources;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.mockito.ArgumentCaptor;

public class ChooseCallProviderDialogTest {

    /** With the free phone button selected, OK sends the invite with the toll-free provider. */
    @Test
    public void okSendsTheSelectedFreePhoneProvider() throws Exception {
        Resources resources = new Resources(this);
        IApplication application = mock(IApplication.class, RETURNS_DEEP_STUBS);
        IConversation conversation = mock(IConversation.class);
        ChooseCallProviderDialog dialog = new ChooseCallProviderDialog();
        ChooseCallProviderGui gui = new ChooseCallProviderGui();
        gui.setChooseCallProviderDialog(dialog);
        gui.setButtonFactory(LoginGuiTest.buttonFactory(resources));
        gui.setResources(resources);
        dialog.setResources(resources);
        dialog.setApplication(application);
        dialog.setConversationsGui(mock(ConversationsGui.class));
        dialog.setConversation(conversation);
        dialog.setChooseGui(gui);
        try {
            SwingUtilities.invokeAndWait(() -> {
                dialog.create();
                // the free phone button is the first of the two
                firstRadioButton(dialog.getDialog().getContentPane()).doClick();
                dialog.onOK();
            });

            ArgumentCaptor<MeetingVoiceConferencing> invite = ArgumentCaptor.forClass(MeetingVoiceConferencing.class);
            verify(application).sendConfCallInvite(invite.capture(), eq(conversation));
            assertEquals("toll-free", invite.getValue().getType());
        } finally {
            SwingUtilities.invokeLater(() -> {
                for (Window window : Window.getWindows()) {
                    window.dispose();
                }
            });
        }
    }

    private static JRadioButton firstRadioButton(Container aContainer) {
        for (Component component : aContainer.getComponents()) {
            if (component instanceof JRadioButton) {
                return (JRadioButton) component;
            }
            if (component instanceof Container) {
                JRadioButton button = firstRadioButton((Container) component);
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }
}

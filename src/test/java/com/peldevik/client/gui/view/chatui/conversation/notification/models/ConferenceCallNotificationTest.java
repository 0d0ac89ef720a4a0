package com.peldevik.client.gui.view.chatui.conversation.notification.models;

import static org.junit.Assert.assertTrue;
import static org.mockito.Matchers.any;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.peldevik.client.gui.view.login.LoginGuiTest;
import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.lnf.PeldevikLookAndFeel;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.call.IConferenceCall;
import com.peldevik.client.model.call.IVoiceConferencingNumberCallback;
import com.peldevik.client.model.impl.meeting.MeetingVoiceConferencing;
import com.peldevik.client.model.impl.meeting.VoiceConferencingNumber;
import com.peldevik.client.platform.IBrowserLauncher;
import com.peldevik.client.util.prefs.ILocalPreferences;
import com.peldevik.client.util.resources.Resources;
import com.peldevik.common.model.UserId;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.Test;

public class ConferenceCallNotificationTest {

    /** The conversation column of the 812 px main window, beside the 320 px roster. */
    private static final int kConversationWidth = 812 - 320;

    /** Laid out in the conversation column, both the host's and an invitee's panel show the number and PIN whole, End call or Close within reach. */
    @Test
    public void bothPanelsShowTheNumberAndPinWholeWithTheirButtonInsideTheWindow() throws Exception {
        UIManager.setLookAndFeel(new PeldevikLookAndFeel());
        for (boolean isHost : new boolean[] { true, false }) {
            JPanel panel = buildPanel(isHost);
            JFrame window = new JFrame();
            SwingUtilities.invokeAndWait(() -> {
                window.setUndecorated(true);
                window.add(panel);
                window.pack();
                window.setSize(kConversationWidth, window.getHeight());
                window.validate();
            });
            try {
                for (Component component : descendants(panel)) {
                    int right = SwingUtilities.convertPoint(component.getParent(), component.getX() + component.getWidth(), 0, panel).x;
                    if (component instanceof JTextField) {
                        String text = ((JTextField) component).getText();
                        assertTrue(text + " is cut", component.getWidth() >= component.getPreferredSize().width && right <= panel.getWidth());
                    }
                    if (component instanceof AbstractButton && String.valueOf(((AbstractButton) component).getText()).matches("End call|Close")) {
                        assertTrue(((AbstractButton) component).getText() + " ends past the window", right <= panel.getWidth());
                    }
                }
            } finally {
                window.dispose();
            }
        }
    }

    private JPanel buildPanel(boolean anIsHost) throws Exception {
        Resources resources = new Resources(this);
        ButtonFactory buttonFactory = LoginGuiTest.buttonFactory(resources);
        TextComponentFactory textComponentFactory = new TextComponentFactory();
        NewLabelFactory labelFactory = LoginGuiTest.labelFactory(resources, textComponentFactory);
        IApplication application = mock(IApplication.class, RETURNS_DEEP_STUBS);
        when(application.getContactStore().findByUserId(any(UserId.class)).getNickname()).thenReturn("Alice");
        IConferenceCall call = mock(IConferenceCall.class);
        when(call.isHost()).thenReturn(anIsHost);
        IConversation conversation = mock(IConversation.class);
        when(conversation.getConferenceCall()).thenReturn(call);
        VoiceConferencingNumber number = new VoiceConferencingNumber();
        number.setCountry("GB");
        number.setTelephoneNumber("+44 20 7946 0000");
        doAnswer(invocation -> {
            ((IVoiceConferencingNumberCallback) invocation.getArguments()[0]).voiceConferencingNumberQueryResult(number);
            return null;
        }).when(call).getNumber(any(IVoiceConferencingNumberCallback.class));
        MeetingVoiceConferencing details = new MeetingVoiceConferencing();
        details.setHost(new UserId("alice"));
        details.setAttendeePin("229604888");

        ConferenceCallNotification notification = new ConferenceCallNotification();
        notification.setApplication(application);
        notification.setResources(resources);
        notification.setButtonFactory(buttonFactory);
        notification.setLabelFactory(labelFactory);
        notification.setTextComponentFactory(textComponentFactory);
        notification.setBrowserLauncher(mock(IBrowserLauncher.class));
        notification.setLocalPreferences(mock(ILocalPreferences.class));
        notification.setConversation(conversation);
        notification.setMeetingVoiceConferencing(details);
        SwingUtilities.invokeAndWait(() -> notification.buildView());
        return notification.getViewPanel();
    }

    private static List<Component> descendants(Container aContainer) {
        List<Component> components = new ArrayList<Component>();
        for (Component component : aContainer.getComponents()) {
            components.add(component);
            if (component instanceof Container) components.addAll(descendants((Container) component));
        }
        return components;
    }
}

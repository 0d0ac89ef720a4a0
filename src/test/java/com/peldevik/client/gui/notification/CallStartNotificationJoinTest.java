package com.peldevik.client.gui.notification;

import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.components.notifications.INotificationModel;
import com.peldevik.client.gui.components.notifications.Notifications;
import com.peldevik.client.gui.lnf.PeldevikLookAndFeel;
import com.peldevik.client.gui.view.login.LoginGuiTest;
import com.peldevik.client.gui.view.unified.RosterConvMediator;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.call.video.IVideoCall;
import com.peldevik.client.model.call.yuuvox.IYuuvoxCall;
import com.peldevik.client.platform.linux.LinuxPlatform;
import com.peldevik.client.util.resources.Resources;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.Before;
import org.junit.Test;

/**
 * Join on a call's toast, made by NotificationFactory as AppFactory sets the factory up, shows
 * the call's conversation through the roster mediator and joins the call.
 */
public class CallStartNotificationJoinTest {

    private IApplication itsApplication = mock(IApplication.class, RETURNS_DEEP_STUBS);
    private Gui itsGui = mock(Gui.class);
    private RosterConvMediator itsMediator = mock(RosterConvMediator.class);
    private Notifications itsNotifications = mock(Notifications.class);
    private IConversation itsConversation = mock(IConversation.class);
    private NotificationFactory itsFactory = new NotificationFactory();

    @Before
    public void setUpTheFactoryAsAppFactoryDoes() throws Exception {
        UIManager.setLookAndFeel(new PeldevikLookAndFeel());
        Resources resources = new Resources(this);
        TextComponentFactory textComponentFactory = new TextComponentFactory();
        itsFactory.setResources(resources);
        itsFactory.setApplication(itsApplication);
        itsFactory.setGui(itsGui);
        itsFactory.setButtonFactory(LoginGuiTest.buttonFactory(resources));
        itsFactory.setLabelFactory(LoginGuiTest.labelFactory(resources, textComponentFactory));
        itsFactory.setMediator(itsMediator);
        itsFactory.setNotifications(itsNotifications);
        itsFactory.setTextComponentFactory(textComponentFactory);
        itsFactory.setPlatform(new LinuxPlatform());
    }

    @Test
    public void joinOnAVideoCallToastJoinsTheCall() throws Exception {
        IVideoCall call = mock(IVideoCall.class, RETURNS_DEEP_STUBS);
        when(call.getHost().getNickname()).thenReturn("Alice");
        INotificationModel model = itsFactory.createVideoCallStartNotification(itsConversation, call);

        clickJoin(model);
        verify(itsNotifications).cancel(model);
        verify(itsMediator).viewConversation(itsConversation);
        verify(call).joinCall();
    }

    @Test
    public void joinOnAVoiceCallPopupJoinsTheCallOnTheComputer() throws Exception {
        IYuuvoxCall call = mock(IYuuvoxCall.class, RETURNS_DEEP_STUBS);
        when(call.getHost().getNickname()).thenReturn("Alice");
        when(call.isVoipSupported()).thenReturn(true);
        when(itsApplication.getYuuvoxCallManager().isVoipSupported()).thenReturn(true);
        INotificationModel model = itsFactory.createYuuvoxCallStartNotification(itsConversation, call);

        clickJoin(model);
        verify(itsNotifications).cancel(model);
        verify(itsMediator).viewConversation(itsConversation);
        verify(call).joinCall(true);
    }

    private static void clickJoin(INotificationModel model) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Component component : model.createView().getComponents()) {
                if (component instanceof AbstractButton && "Join".equals(((AbstractButton) component).getText())) {
                    ((AbstractButton) component).doClick();
                }
            }
        });
    }
}

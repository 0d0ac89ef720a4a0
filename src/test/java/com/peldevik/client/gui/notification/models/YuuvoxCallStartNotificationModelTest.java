package com.peldevik.client.gui.notification.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.peldevik.client.gui.view.login.LoginGuiTest;
import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.components.notifications.Notifications;
import com.peldevik.client.gui.lnf.PeldevikLookAndFeel;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.model.call.yuuvox.IYuuvoxCall;
import com.peldevik.client.model.call.yuuvox.IYuuvoxCallManager;
import com.peldevik.client.platform.linux.LinuxPlatform;
import com.peldevik.client.util.resources.Resources;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.Test;

public class YuuvoxCallStartNotificationModelTest {

    /** Laid out at its fixed size, as Notification shows it, the popup holds its three buttons whole; Decline takes it away. */
    @Test
    public void theIncomingCallPopupShowsItsThreeButtonsWholeAndDeclineTakesItAway() throws Exception {
        UIManager.setLookAndFeel(new PeldevikLookAndFeel());
        Resources resources = new Resources(this);
        ButtonFactory buttonFactory = LoginGuiTest.buttonFactory(resources);
        NewLabelFactory labelFactory = LoginGuiTest.labelFactory(resources, new TextComponentFactory());
        IYuuvoxCall call = mock(IYuuvoxCall.class, RETURNS_DEEP_STUBS);
        when(call.getHost().getNickname()).thenReturn("Bob");
        when(call.isVoipSupported()).thenReturn(true);
        when(call.isTelephonySupported()).thenReturn(true);
        IYuuvoxCallManager callManager = mock(IYuuvoxCallManager.class);
        when(callManager.isVoipSupported()).thenReturn(true);
        Notifications notifications = mock(Notifications.class);
        YuuvoxCallStartNotificationModel model = new YuuvoxCallStartNotificationModel();
        model.setCall(call);
        model.setCallManager(callManager);
        model.setResources(resources);
        model.setLabelFactory(labelFactory);
        model.setButtonFactory(buttonFactory);
        model.setPlatform(new LinuxPlatform());
        model.setNotifications(notifications);

        JDialog window = new JDialog();
        JComponent[] view = new JComponent[1];
        SwingUtilities.invokeAndWait(() -> {
            view[0] = model.createView();
            window.setUndecorated(true);
            window.add(view[0]);
            window.pack();
            window.setSize(model.getSize());
            window.validate();
        });
        try {
            List<JButton> buttons = new ArrayList<JButton>();
            for (Component component : view[0].getComponents()) {
                if (component instanceof JButton) {
                    buttons.add((JButton) component);
                }
            }
            assertEquals(3, buttons.size());
            for (JButton button : buttons) {
                assertTrue(button.getText() + " ends past the popup's edge",
                        button.getX() + button.getWidth() <= view[0].getWidth() - view[0].getInsets().right);
                assertTrue(button.getText() + " is cut", button.getWidth() >= button.getPreferredSize().width);
            }
            SwingUtilities.invokeAndWait(() -> buttons.get(2).doClick());
            verify(notifications).cancel(model);
        } finally {
            window.dispose();
        }
    }
}

package com.peldevik.client.gui;

import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import com.peldevik.client.gui.notification.NotificationManager;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.platform.IPlatform;
import com.peldevik.client.platform.IQuitCallback;
import com.peldevik.common.model.usernotification.UserNotification;
import com.peldevik.common.model.usernotification.UserNotificationType;

import org.junit.Test;
import org.mockito.InOrder;

public class GuiTest {

    @Test
    public void aBackgroundUserNotificationGoesToTheNotificationManager() {
        Gui gui = new Gui();
        NotificationManager notificationManager = mock(NotificationManager.class);
        gui.setNotificationManager(notificationManager);
        UserNotification notification = new UserNotification();
        notification.setDisplayType(UserNotificationType.kBackground);

        gui.showUserNotification(notification, null);

        verify(notificationManager).showBackgroundUserNotification(notification);
    }

    @Test
    public void quittingWhileLoggedOutQuitsThePlatformAndThenTheCaller() {
        Gui gui = new Gui();
        IPlatform platform = mock(IPlatform.class);
        IApplication application = mock(IApplication.class);
        IQuitCallback callback = mock(IQuitCallback.class);
        gui.setPlatform(platform);
        gui.setApplication(application);

        gui.quitApplication(false, callback);

        InOrder order = inOrder(platform, callback);
        order.verify(platform).quit();
        order.verify(callback).performQuit();
        verify(application, never()).logout();
    }
}

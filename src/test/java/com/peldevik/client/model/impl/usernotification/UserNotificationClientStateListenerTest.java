package com.peldevik.client.model.impl.usernotification;

import static org.mockito.Matchers.any;
import static org.mockito.Matchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyZeroInteractions;

import com.peldevik.client.model.usernotification.IUserNotificationCallback;
import com.peldevik.client.model.usernotification.IUserNotificationManager;
import com.peldevik.common.model.usernotification.UserNotificationEvent;

import org.junit.Test;

public class UserNotificationClientStateListenerTest {

    @Test
    public void eventsAreSentOnlyWhileLoggedInAndTheDailyOnesOnceADay() {
        IUserNotificationManager manager = mock(IUserNotificationManager.class);
        UserNotificationClientStateListener listener = new UserNotificationClientStateListener();
        listener.setUserNotificationManager(manager);

        listener.mainFrameReopened();
        listener.userHasGoneActive();
        verifyZeroInteractions(manager);

        listener.connectedAndLoggedIn();
        listener.mainFrameReopened();
        listener.mainFrameReopened();
        listener.userHasGoneActive();
        listener.userHasGoneActive();

        verify(manager).triggerUserNotificationEvent(eq(UserNotificationEvent.kLogin), any(IUserNotificationCallback.class));
        verify(manager, times(1)).triggerUserNotificationEvent(eq(UserNotificationEvent.kFirstViewToday), any(IUserNotificationCallback.class));
        verify(manager, times(1)).triggerUserNotificationEvent(eq(UserNotificationEvent.kFirstUnidleToday), any(IUserNotificationCallback.class));
    }
}

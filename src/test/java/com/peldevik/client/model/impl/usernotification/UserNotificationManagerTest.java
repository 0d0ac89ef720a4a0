package com.peldevik.client.model.impl.usernotification;

import static org.junit.Assert.assertEquals;
import static org.mockito.Matchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.peldevik.client.comms.xmpp.XmppCommsManager;
import com.peldevik.client.comms.xmpp.iq.IIqResultHandler;
import com.peldevik.client.comms.xmpp.packet.registation.usernotification.UserNotificationRequestIq;
import com.peldevik.client.comms.xmpp.packet.registation.usernotification.UserNotificationResponseIq;
import com.peldevik.client.model.usernotification.IUserNotificationCallback;
import com.peldevik.common.model.usernotification.UserNotification;
import com.peldevik.common.model.usernotification.UserNotificationEvent;

import org.jivesoftware.smack.packet.IQ;
import org.junit.Test;
import org.mockito.ArgumentCaptor;

public class UserNotificationManagerTest {

    @Test
    public void theAnsweredNotificationReachesTheCallbackAndAnErrorCountsAsNoAnswer() {
        XmppCommsManager comms = mock(XmppCommsManager.class);
        when(comms.getServerDomain()).thenReturn("example.org");
        UserNotificationManager manager = new UserNotificationManager();
        manager.setCommsManager(comms);
        IUserNotificationCallback callback = mock(IUserNotificationCallback.class);

        manager.triggerUserNotificationEvent(UserNotificationEvent.kLogin, callback);

        ArgumentCaptor<IQ> iq = ArgumentCaptor.forClass(IQ.class);
        ArgumentCaptor<IIqResultHandler> handler = ArgumentCaptor.forClass(IIqResultHandler.class);
        verify(comms).sendIq(iq.capture(), handler.capture());
        assertEquals("yuuguuregistration.example.org", iq.getValue().getTo());
        assertEquals(UserNotificationRequestIq.class, iq.getValue().getClass());

        handler.getValue().onResult(new UserNotificationResponseIq());
        verify(callback, never()).userNotificationResponseReceived(any(UserNotification.class));

        UserNotificationResponseIq answer = mock(UserNotificationResponseIq.class);
        UserNotification notification = new UserNotification();
        when(answer.getNotification()).thenReturn(notification);
        handler.getValue().onResult(answer);
        verify(callback).userNotificationResponseReceived(notification);

        handler.getValue().onError(new UserNotificationResponseIq());
        verify(callback).onTimeout();
    }
}

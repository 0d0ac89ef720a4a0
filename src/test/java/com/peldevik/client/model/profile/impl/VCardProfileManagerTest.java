package com.peldevik.client.model.profile.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.mockito.Matchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import com.peldevik.client.comms.xmpp.XmppCommsManager;
import com.peldevik.client.comms.xmpp.iq.IIqResultHandler;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.profile.ICurrentUserProfile;
import com.peldevik.client.model.profile.IContactProfile;
import com.peldevik.client.model.profile.IProfileCallback;
import com.peldevik.client.model.profile.IProfileUpdateCallback;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smackx.packet.VCard;
import org.junit.Test;
import org.mockito.ArgumentCaptor;

public class VCardProfileManagerTest {

    @Test
    public void theOwnVCardIsFetchedAndSavedBackAsASetWithoutTheAvatar() {
        XmppCommsManager comms = mock(XmppCommsManager.class);
        VCardProfileManager manager = new VCardProfileManager();
        manager.setCommsManager(comms);
        IProfileCallback callback = mock(IProfileCallback.class);

        manager.getCurrentUserProfile(callback);
        ArgumentCaptor<IQ> request = ArgumentCaptor.forClass(IQ.class);
        ArgumentCaptor<IIqResultHandler> handler = ArgumentCaptor.forClass(IIqResultHandler.class);
        verify(comms).sendIq(request.capture(), handler.capture());
        assertNull(request.getValue().getTo());
        assertEquals(IQ.Type.GET, request.getValue().getType());

        VCard result = new VCard();
        result.setType(IQ.Type.RESULT);
        result.setTo("me@example.org/res");
        byte[] avatar = {1, 2, 3};
        result.setAvatar(avatar);
        handler.getValue().onResult(result);
        ArgumentCaptor<IContactProfile> profile = ArgumentCaptor.forClass(IContactProfile.class);
        verify(callback).contactProfileReceived((Contact) org.mockito.Matchers.isNull(), profile.capture());
        assertArrayEquals(avatar, profile.getValue().getAvatarData());
        assertEquals(result.getAvatarHash(), profile.getValue().getAvatarHash());

        ICurrentUserProfile own = (ICurrentUserProfile) profile.getValue();
        own.setAvatarData(null);
        assertNull(own.getAvatarHash());
        IProfileUpdateCallback updated = mock(IProfileUpdateCallback.class);
        manager.updateProfile(own, updated);
        verify(comms, times(2)).sendIq(request.capture(), handler.capture());
        assertEquals(IQ.Type.SET, request.getValue().getType());
        assertNull(request.getValue().getTo());
        handler.getValue().onTimeout();
        verify(updated).profileUpdateFailed();
    }
}

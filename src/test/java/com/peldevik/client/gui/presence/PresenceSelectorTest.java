package com.peldevik.client.gui.presence;

import static org.junit.Assert.assertEquals;
import static org.mockito.Matchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.ICurrentUser;
import com.peldevik.client.model.screen.IScreenShareManager;
import com.peldevik.client.util.resources.Resources;

import org.jivesoftware.smack.packet.Presence;
import org.junit.Test;

public class PresenceSelectorTest {

    @Test
    public void aRepeatedOnACallPresenceKeepsTheOnACallListAndStoresNoStatus() {
        Resources resources = new Resources(this);
        ICurrentUser user = mock(ICurrentUser.class);
        when(user.getPresence()).thenReturn(new Presence(Presence.Type.AVAILABLE,
                resources.getString("presence.magic.word.on.a.call"), 0, Presence.Mode.DO_NOT_DISTURB));
        IApplication application = mock(IApplication.class);
        when(application.getCurrentUser()).thenReturn(user);
        when(application.getScreenShareManager()).thenReturn(mock(IScreenShareManager.class));
        PresenceSelector selector = new PresenceSelector();
        selector.initComponents(resources, application, mock(PresenceDetailsManager.class));

        selector.presenceChanged(user);
        selector.presenceChanged(user);

        assertEquals(resources.getString("presence.magic.word.end.call"), selector.getPresenceSelector().getItemAt(1));
        verify(user, never()).changePresenceToAvailable(anyString());
    }

    @Test
    public void aCallPresenceWhileWaitingToShareKeepsTheSharingList() {
        Resources resources = new Resources(this);
        ICurrentUser user = mock(ICurrentUser.class);
        when(user.getPresence()).thenReturn(new Presence(Presence.Type.AVAILABLE,
                resources.getString("presence.magic.word.on.a.call"), 0, Presence.Mode.DO_NOT_DISTURB));
        IScreenShareManager screenShareManager = mock(IScreenShareManager.class);
        when(screenShareManager.isSharingOrWaitingForOthersToAccept()).thenReturn(true);
        IApplication application = mock(IApplication.class);
        when(application.getCurrentUser()).thenReturn(user);
        when(application.getScreenShareManager()).thenReturn(screenShareManager);
        PresenceSelector selector = new PresenceSelector();
        selector.initComponents(resources, application, mock(PresenceDetailsManager.class));

        selector.presenceChanged(user);
        selector.presenceChanged(user);

        assertEquals(resources.getString("presence.magic.word.stop.screen.sharing"), selector.getPresenceSelector().getItemAt(1));
    }
}

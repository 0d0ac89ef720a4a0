package com.peldevik.client.platform.windows;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.peldevik.client.gui.presence.PresenceSet;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.ICurrentUser;
import com.peldevik.client.model.screen.IScreenShare;
import com.peldevik.client.model.screen.IScreenShareManager;

import java.util.Arrays;

import org.jivesoftware.smack.packet.Presence;
import org.junit.Test;

public class WindowsJumpListCallbackTest {

    @Test
    public void jumpListCommandsReachTheShareAndThePresence() {
        IApplication application = mock(IApplication.class);
        IScreenShareManager shares = mock(IScreenShareManager.class);
        IScreenShare share = mock(IScreenShare.class);
        ICurrentUser user = mock(ICurrentUser.class);
        when(application.getScreenShareManager()).thenReturn(shares);
        when(shares.getActiveScreenShare()).thenReturn(share);
        when(application.getCurrentUser()).thenReturn(user);
        PresenceSet presences = mock(PresenceSet.class);
        when(presences.getPresenceStates()).thenReturn(Arrays.asList(
                new Presence(Presence.Type.AVAILABLE, "Away", 0, Presence.Mode.AWAY),
                new Presence(Presence.Type.AVAILABLE, "Busy", 0, Presence.Mode.DO_NOT_DISTURB)));
        WindowsDock dock = mock(WindowsDock.class);
        when(dock.getCurrentPresenceSet()).thenReturn(presences);
        WindowsJumpListCallback callback = new WindowsJumpListCallback();
        callback.setApplication(application);
        callback.setWindowsDock(dock);

        callback.handleCommand("pause");
        callback.handleCommand("presence-Busy");
        callback.handleCommand("presence-Away");
        callback.handleCommand("end");

        verify(share).pause();
        verify(user).changePresenceToDoNotDisturb("Busy");
        verify(user, never()).changePresenceToAvailable("Away");
        verify(shares).endAllSharing();
    }
}

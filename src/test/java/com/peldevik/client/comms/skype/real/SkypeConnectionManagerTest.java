package com.peldevik.client.comms.skype.real;

import static org.mockito.Mockito.after;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.peldevik.client.comms.skype.ISkypeConnectDisconnectHandler;
import com.peldevik.client.comms.skype.bridge.SkypeBridge;
import com.peldevik.client.comms.skype.bridge.listeners.ISkypeStatusListener;

import org.junit.Test;
import org.mockito.ArgumentCaptor;

/** The connection to Skype as SkypeConnectionManager keeps it, over a bridge that records its calls. */
public class SkypeConnectionManagerTest {

    /** Skype hidden on connect stays hidden when Skype then sends a notification the bridge does not handle. */
    @Test
    public void skypeHiddenOnConnectStaysHiddenAfterAnUnhandledNotification() throws Exception {
        SkypeBridge bridge = mock(SkypeBridge.class);
        when(bridge.isSkypeRunning()).thenReturn(true);
        SkypeConnectionManager manager = new SkypeConnectionManager();
        manager.setSkypeBridge(bridge);
        manager.setConnectDisconnectHandler(mock(ISkypeConnectDisconnectHandler.class));
        ArgumentCaptor<ISkypeStatusListener> bridgeListener = ArgumentCaptor.forClass(ISkypeStatusListener.class);

        manager.connect(true, false);
        verify(bridge).addConnectionListener(bridgeListener.capture());
        bridgeListener.getValue().skypeSynchronised();
        verify(bridge, timeout(5000)).setSilentMode(true);
        bridgeListener.getValue().receivedUnhandledNotification("FILETRANSFER 1234 STATUS NEW");

        verify(bridge, after(1000).never()).setSilentMode(false);
    }
}

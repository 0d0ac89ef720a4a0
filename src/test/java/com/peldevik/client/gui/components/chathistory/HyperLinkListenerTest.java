package com.peldevik.client.gui.components.chathistory;

import static org.mockito.Matchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import com.peldevik.client.platform.IBrowserLauncher;

import java.net.URL;

import javax.swing.event.HyperlinkEvent;

import org.junit.Test;

public class HyperLinkListenerTest {

    @Test
    public void onlyAnActivatedLinkIsOpened() throws Exception {
        IBrowserLauncher launcher = mock(IBrowserLauncher.class);
        HyperLinkListener listener = new HyperLinkListener(launcher);
        URL url = new URL("http://localhost/page");

        listener.hyperlinkUpdate(new HyperlinkEvent(this, HyperlinkEvent.EventType.ENTERED, url));
        verify(launcher, never()).openUrl(anyString());

        listener.hyperlinkUpdate(new HyperlinkEvent(this, HyperlinkEvent.EventType.ACTIVATED, url));
        verify(launcher).openUrl("http://localhost/page");
    }
}

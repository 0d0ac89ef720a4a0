package com.peldevik.client.gui.view.conversation.toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;

import com.peldevik.client.gui.notification.NotificationManager;
import com.peldevik.client.model.screen.IPendingShowMeRequest;
import com.peldevik.client.util.prefs.ILocalPreferences;
import com.peldevik.client.util.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class ShowMeRequestPanelTest {

    /** Declining a shown request lays the toolbar out again, so the request no longer takes room. */
    @Test
    public void decliningTheRequestClearsItFromTheScreen() throws Exception {
        Resources resources = new Resources(this);
        ShowMeRequestPanel panel = new ShowMeRequestPanel(resources, mock(NotificationManager.class), mock(ILocalPreferences.class));
        IPendingShowMeRequest request = mock(IPendingShowMeRequest.class, RETURNS_DEEP_STUBS);
        JFrame frame = new JFrame();
        try {
            SwingUtilities.invokeAndWait(() -> {
                frame.add(panel, BorderLayout.NORTH);
                frame.add(new JLabel("chat"), BorderLayout.CENTER);
                frame.setSize(500, 400);
                frame.setVisible(true);
                panel.showPendingShowMeRequest(request);
                frame.validate();
            });
            assertTrue(panel.getHeight() > 0);
            String declineText = resources.getString("action.toaster.request.to.share.screen.cancel.button.name").toUpperCase();
            AbstractButton decline = findButton(panel, declineText);
            assertNotNull(decline);

            SwingUtilities.invokeAndWait(() -> decline.doClick());
            SwingUtilities.invokeAndWait(() -> { });
            SwingUtilities.invokeAndWait(() -> { });

            assertEquals(0, panel.getHeight());
        } finally {
            SwingUtilities.invokeLater(() -> {
                for (Window window : Window.getWindows()) {
                    window.dispose();
                }
            });
        }
    }

    private static AbstractButton findButton(Container aContainer, String aText) {
        for (Component component : aContainer.getComponents()) {
            if (component instanceof AbstractButton && aText.equals(((AbstractButton) component).getText())) {
                return (AbstractButton) component;
            }
            if (component instanceof Container) {
                AbstractButton button = findButton((Container) component, aText);
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }
}

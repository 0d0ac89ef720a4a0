package com.peldevik.client.gui.view.switchtowebshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.peldevik.application.interfacetogui.call.ConferenceBridgeDetails;
import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.view.login.LoginGuiTest;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.util.resources.Resources;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class SwitchToWebShareGuiTest {

    /** Opened from a web share and then from the roster, the dialog shows the roster's title and no password of the earlier share. */
    @Test
    public void theDialogOpenedFromTheRosterAfterAWebShareShowsTheRosterTitleAndNoPassword() throws Exception {
        Resources resources = new Resources(this);
        ConferenceBridgeDetails bridge = new ConferenceBridgeDetails();
        bridge.setWebShareUrl("https://share.example/123");
        bridge.setYourPin("123456789");
        final SwitchToWebShareGui gui = new SwitchToWebShareGui();
        gui.setResources(resources);
        gui.setButtonFactory(LoginGuiTest.buttonFactory(resources));
        gui.setTextComponentFactory(new TextComponentFactory());
        gui.setConferenceBridgeDetails(bridge);
        gui.setGroupParticipants(new ArrayList<Object>());
        IConversation webShare = mock(IConversation.class);
        when(webShare.isWebConversation()).thenReturn(true);
        when(webShare.getWebSessionPassword()).thenReturn("tulip42");
        gui.setFromConversation(webShare);

        gui.setFromConversation(null);

        final JPanel[] panel = new JPanel[1];
        SwingUtilities.invokeAndWait(() -> panel[0] = gui.build());
        assertEquals("dialog.switch.to.web.share.title.from.roster", gui.getTitle());
        String info = "";
        for (JEditorPane pane : editorPanes(panel[0])) {
            info += pane.getText();
        }
        assertTrue(info, info.contains("share.example/123") && !info.contains("tulip42"));
    }

    private static java.util.List<JEditorPane> editorPanes(Container aContainer) {
        java.util.List<JEditorPane> panes = new ArrayList<JEditorPane>();
        for (Component component : aContainer.getComponents()) {
            if (component instanceof JEditorPane) panes.add((JEditorPane) component);
            if (component instanceof Container) panes.addAll(editorPanes((Container) component));
        }
        return panes;
    }
}

package com.peldevik.client.gui.view.settings.pages.skype;

import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.peldevik.client.gui.view.login.LoginGuiTest;
import com.peldevik.client.gui.Gui;
import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.skype.ISkype;
import com.peldevik.client.platform.IBrowserLauncher;
import com.peldevik.client.platform.IPlatform;
import com.peldevik.client.util.prefs.ILocalPreferences;
import com.peldevik.client.util.resources.Resources;

import java.awt.Window;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class SkypeSettingsPageTest {

    /** The box that links Skype opens the connection dialog and stays ticked, and Skype stays connecting. */
    @Test
    public void tickingLinkWithSkypeKeepsTheBoxTickedAndConnects() throws Exception {
        Resources resources = new Resources(this);
        ButtonFactory buttonFactory = LoginGuiTest.buttonFactory(resources);
        NewLabelFactory labelFactory = LoginGuiTest.labelFactory(resources, new TextComponentFactory());
        ILocalPreferences preferences = mock(ILocalPreferences.class);
        ISkype skype = mock(ISkype.class);
        when(skype.isSupported()).thenReturn(true);
        when(skype.isInstalled()).thenReturn(true);
        IApplication application = mock(IApplication.class);
        when(application.getSkype()).thenReturn(skype);
        Gui gui = new Gui();
        gui.setResources(resources);
        gui.setLabelFactory(labelFactory);
        gui.setButtonFactory(buttonFactory);
        gui.setApplication(application);
        gui.setLocalPreferences(preferences);
        gui.setBrowserLauncher(mock(IBrowserLauncher.class));
        gui.setPlatform(mock(IPlatform.class));
        JFrame frame = new JFrame();
        SkypeSettingsPage page = new SkypeSettingsPage();
        page.setApplication(application);
        page.setResources(resources);
        page.setLocalPreferences(preferences);
        page.setGui(gui);
        page.setParentFrame(frame);
        page.initComponents();
        JCheckBox link = (JCheckBox) page.getPanel().getComponent(0);
        try {
            SwingUtilities.invokeAndWait(() -> {
                frame.add(page.getPanel());
                frame.pack();
                frame.setVisible(true);
            });
            for (int i = 0; i < 50 && !link.isFocusOwner(); i++) {
                SwingUtilities.invokeAndWait(() -> link.requestFocusInWindow());
                Thread.sleep(100);
            }
            assertTrue("the box has the focus, as after a click", link.isFocusOwner());

            SwingUtilities.invokeLater(() -> link.doClick());
            Thread.sleep(2000);

            assertTrue(link.isSelected());
            verify(preferences).setLinkedWithSkype(true);
            verify(preferences, never()).setLinkedWithSkype(false);
            verify(skype).connect(false, true);
            verify(skype, never()).disconnect();
        } finally {
            SwingUtilities.invokeLater(() -> {
                for (Window window : Window.getWindows()) {
                    window.dispose();
                }
            });
        }
    }
}

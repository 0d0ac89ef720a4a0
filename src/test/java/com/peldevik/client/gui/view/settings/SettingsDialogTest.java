package com.peldevik.client.gui.view.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.components.popups.IPopupMessageDisplayer;
import com.peldevik.client.gui.view.login.LoginGuiTest;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.avatar.IAvatarManager;
import com.peldevik.client.model.call.video.IVideoCallManager;
import com.peldevik.client.model.call.yuuvox.IYuuvoxCallManager;
import com.peldevik.client.platform.IBrowserLauncher;
import com.peldevik.client.platform.IPlatform;
import com.peldevik.client.util.emoticons.IEmoticonManager;
import com.peldevik.client.util.environment.IDisplayManager;
import com.peldevik.client.util.prefs.ILocalPreferences;
import com.peldevik.client.util.resources.Resources;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class SettingsDialogTest {

    /** Showing the dialog on the external accounts tab selects that tab, not the account page. */
    @Test
    public void showOnTheExternalAccountsTabSelectsIt() throws Exception {
        Resources resources = new Resources(this);
        TextComponentFactory textFactory = new TextComponentFactory();
        IApplication application = mock(IApplication.class, RETURNS_DEEP_STUBS);
        when(application.getCurrentUser().getProfile().isIMFederationEnabled()).thenReturn(true);
        when(application.getCurrentUser().getProfile().isFindContactsEnabled()).thenReturn(true);
        SettingsDialog settings = new SettingsDialog();
        settings.setApplication(application);
        settings.setPlatform(mock(IPlatform.class, RETURNS_DEEP_STUBS));
        settings.setResources(resources);
        settings.setButtonFactory(LoginGuiTest.buttonFactory(resources));
        settings.setLabelFactory(LoginGuiTest.labelFactory(resources, textFactory));
        settings.setTextComponentFactory(textFactory);
        settings.setBrowserLauncher(mock(IBrowserLauncher.class));
        settings.setLocalPreferences(mock(ILocalPreferences.class, RETURNS_DEEP_STUBS));
        settings.setPopupMessageDisplayer(mock(IPopupMessageDisplayer.class));
        settings.setGui(mock(Gui.class));
        settings.setParentFrame(new JFrame());
        settings.setEmoticonManager(mock(IEmoticonManager.class, RETURNS_DEEP_STUBS));
        settings.setAvatarManager(mock(IAvatarManager.class, RETURNS_DEEP_STUBS));
        settings.setYuuvoxCallManager(mock(IYuuvoxCallManager.class, RETURNS_DEEP_STUBS));
        settings.setVideoCallManager(mock(IVideoCallManager.class, RETURNS_DEEP_STUBS));
        settings.setDisplayManager(mock(IDisplayManager.class, RETURNS_DEEP_STUBS));
        try {
            SwingUtilities.invokeAndWait(() -> settings.show(SettingsDialog.SettingsTab.ExternalAccounts));
            JTabbedPane tabs = null;
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isVisible()) {
                    tabs = findTabs(window);
                }
            }
            assertNotNull(tabs);
            assertEquals(resources.getString("dialog.settings.externalaccounts.title"), tabs.getTitleAt(tabs.getSelectedIndex()));
        } finally {
            SwingUtilities.invokeLater(() -> {
                for (Window window : Window.getWindows()) {
                    window.dispose();
                }
            });
        }
    }

    private static JTabbedPane findTabs(Container aContainer) {
        for (Component component : aContainer.getComponents()) {
            if (component instanceof JTabbedPane) {
                return (JTabbedPane) component;
            }
            if (component instanceof Container) {
                JTabbedPane tabs = findTabs((Container) component);
                if (tabs != null) {
                    return tabs;
                }
            }
        }
        return null;
    }
}

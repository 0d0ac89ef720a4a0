package com.peldevik.client.gui.view.login;

import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.peldevik.client.gui.components.buttons.ActionFactory;
import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.components.popups.IPopupMessageDisplayer;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.platform.IBrowserLauncher;
import com.peldevik.client.util.prefs.ILocalPreferences;
import com.peldevik.client.util.resources.Resources;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

import org.junit.Test;

public class LoginGuiTest {

    @Test
    public void theSignInScreenShowsItsTextAndNoMissingKey() {
        Resources resources = new Resources(this);
        ButtonFactory buttonFactory = buttonFactory(resources);
        TextComponentFactory textFactory = new TextComponentFactory();
        textFactory.setResources(resources);
        NewLabelFactory labelFactory = labelFactory(resources, textFactory);
        ILocalPreferences preferences = mock(ILocalPreferences.class);
        when(preferences.getLoginUsername()).thenReturn("");
        when(preferences.getLoginPassword()).thenReturn("");
        // signed out by the server: the screen also says so
        when(preferences.isJustLoggedOutSoDontAutomaticallyLogin()).thenReturn(true);

        LoginGui gui = new LoginGui();
        gui.setResources(resources);
        gui.setLocalPreferences(preferences);
        gui.setButtonFactory(buttonFactory);
        gui.setLabelFactory(labelFactory);
        gui.setTextComponentFactory(textFactory);
        gui.setPopup(mock(IPopupMessageDisplayer.class));
        gui.setBrowserLauncher(mock(IBrowserLauncher.class));

        List<String> texts = new ArrayList<String>();
        collectTexts(gui.createPanel(), texts);

        assertTrue(texts.toString(), texts.contains(resources.getString("action.login.name")));
        assertTrue(texts.toString(), texts.contains(resources.getString("dialog.login.logged.out.forcibly")));
        for (String text : texts) {
            assertTrue(text, !text.contains("MISSING"));
        }
    }

    /** Buttons as AppFactory makes them: their actions, and the texts they name, from these resources. */
    public static ButtonFactory buttonFactory(Resources aResources) {
        ActionFactory actionFactory = new ActionFactory();
        actionFactory.setResources(aResources);
        ButtonFactory buttonFactory = new ButtonFactory();
        buttonFactory.setResources(aResources);
        buttonFactory.setActionFactory(actionFactory);
        return buttonFactory;
    }

    public static NewLabelFactory labelFactory(Resources aResources, TextComponentFactory aTextFactory) {
        NewLabelFactory labelFactory = new NewLabelFactory();
        labelFactory.setResources(aResources);
        labelFactory.setTextComponentFactory(aTextFactory);
        return labelFactory;
    }

    private static void collectTexts(Component aComponent, List<String> aTexts) {
        if (aComponent instanceof JLabel && ((JLabel) aComponent).getText() != null) {
            aTexts.add(((JLabel) aComponent).getText());
        }
        if (aComponent instanceof AbstractButton && ((AbstractButton) aComponent).getText() != null) {
            aTexts.add(((AbstractButton) aComponent).getText());
        }
        if (aComponent instanceof Container) {
            for (Component child : ((Container) aComponent).getComponents()) {
                collectTexts(child, aTexts);
            }
        }
    }
}

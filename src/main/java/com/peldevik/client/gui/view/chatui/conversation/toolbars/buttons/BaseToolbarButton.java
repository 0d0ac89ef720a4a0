/*
 * Holds the collaborators a conversation toolbar button needs and builds its Swing button when
 * init is called, by delegating to the subclass's initButton. The setters must run before init,
 * because initButton implementations read fields such as the button factory. getButton,
 * setVisible, setEnabled and the cooldown all work on the button made by init, so calling the last
 * three earlier throws a NullPointerException. triggerButtonCooldown disables the button and
 * re-enables it two seconds later using a one-shot Swing timer.
 */
package com.peldevik.client.gui.view.chatui.conversation.toolbars.buttons;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.components.popups.IPopupMessageDisplayer;
import com.peldevik.client.gui.view.chatui.conversation.ConversationPanel;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.platform.IPlatform;
import com.peldevik.client.util.prefs.ILocalPreferences;
import com.peldevik.client.util.resources.IResources;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.Timer;

public abstract class BaseToolbarButton {

    /**
     * Collaborators supplied through the setters below; subclasses read them while building and
     * running their button.
     */
    protected IResources itsResources;
    protected ButtonFactory itsButtonFactory;
    protected IConversation itsConversation;
    protected Gui itsGui;
    protected IPlatform itsPlatform;
    protected IApplication itsApplication;
    protected IPopupMessageDisplayer itsPopupMessageDisplayer;
    protected ILocalPreferences itsLocalPreferences;
    protected ConversationPanel itsConversationPanel;

    /**
     * Assigned only by init, so it stays null until init has run.
     */
    private JButton itsButton;

    /**
     * True while the button is disabled by a cooldown; readable by subclasses.
     */
    protected boolean itsIsCooldown = false;
    /**
     * Timer delay in milliseconds.
     */
    private static final int kButtonCooldown = 2000; // 2 seconds

    public void setResources(IResources aResources) {
        itsResources = aResources;
    }

    public void setButtonFactory(ButtonFactory aButtonFactory) {
        itsButtonFactory = aButtonFactory;
    }

    public void setConversation(IConversation aConversation) {
        itsConversation = aConversation;
    }

    public void setGui(Gui aGui) {
        itsGui = aGui;
    }

    public void setPlatform(IPlatform aPlatform) {
        itsPlatform = aPlatform;
    }

    public void setApplication(IApplication aApplication) {
        itsApplication = aApplication;
    }

    public void setPopupMessageDisplayer(IPopupMessageDisplayer aPopupMessageDisplayer) {
        itsPopupMessageDisplayer = aPopupMessageDisplayer;
    }

    public void setLocalPreferences(ILocalPreferences aLocalPreferences) {
        itsLocalPreferences = aLocalPreferences;
    }

    public void setConversationPanel(ConversationPanel aConvPanel) {
        itsConversationPanel = aConvPanel;
    }

    /**
     * Called by init; implementations build the button from the injected fields, so every setter
     * they rely on must have been called first.
     */
    protected abstract JButton initButton();

    public void init() {
        itsButton = initButton();
    }

    public JButton getButton() {
        return itsButton;
    }

    public void setVisible(boolean aShouldDisplay) {
        itsButton.setVisible(aShouldDisplay);
    }

    public void setEnabled(boolean aIsEnabled) {
        itsButton.setEnabled(aIsEnabled);
    }

    /**
     * Hook for subclasses to refresh their button; ConversationToolbar calls it on each of its
     * buttons from updateToolbarComponents.
     */
    public void update() {
        // Do nothing by default.
    }

    /**
     * Each call starts a separate timer, so two calls within two seconds make two timers, and the
     * first one to fire re-enables the button and clears the flag.
     */
    public void triggerButtonCooldown() {
        setEnabled(false);

        ActionListener disableEnableListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Runs on the Swing event thread when the timer fires, 2000 ms after start.
                itsIsCooldown = false;
                setEnabled(true);
            }
        };

        Timer timer = new Timer(kButtonCooldown, disableEnableListener);
        // Without this the timer would fire every 2000 ms and keep re-enabling the button.
        timer.setRepeats(false);
        timer.start();
        itsIsCooldown = true;
    }
}

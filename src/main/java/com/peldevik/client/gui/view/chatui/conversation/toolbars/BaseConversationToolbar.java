/*
 * Base for conversation toolbars whose collaborators are given through setters before
 * initComponents() is called. initComponents creates the panel, lets the subclass add its
 * components, then runs update(). update() calls the subclass's updateToolbarComponents and shows
 * or hides the panel according to shouldDisplay(). createButton builds toolbar buttons by
 * reflection and passes the same collaborators to each one.
 */
package com.peldevik.client.gui.view.chatui.conversation.toolbars;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.components.popups.IPopupMessageDisplayer;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.gui.lookandfeel.NewStyleConstants;
import com.peldevik.client.gui.view.chatui.conversation.ConversationPanel;
import com.peldevik.client.gui.view.chatui.conversation.toolbars.buttons.BaseToolbarButton;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IUserProfile;
import com.peldevik.client.platform.IPlatform;
import com.peldevik.client.util.prefs.ILocalPreferences;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.common.logging.PeldevikLogger;

import java.util.logging.Level;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public abstract class BaseConversationToolbar {

    protected IResources              itsResources;
    protected ButtonFactory           itsButtonFactory;
    protected NewLabelFactory        itsLabelFactory;
    protected IPlatform               itsPlatform;
    protected IApplication            itsApplication;
    protected Gui                     itsGui;
    
    /**
     * Taken from the application's current user in setApplication, not set directly.
     */
    protected IUserProfile            itsUserProfile;

    protected ILocalPreferences            itsLocalPreferences;
    protected IPopupMessageDisplayer       itsPopupMessageDisplayer;

    protected IConversation           itsConversation;
    protected ConversationPanel       itsConversationPanel;
    
    protected JPanel                  itsPanel;
    
    public void setResources(IResources resources) {
        itsResources = resources;
    }

    public void setButtonFactory(ButtonFactory buttonFactory) {
        itsButtonFactory = buttonFactory;
    }

    public void setLabelFactory(NewLabelFactory labelFactory) {
        itsLabelFactory = labelFactory;
    }

    public void setConversation(IConversation conversation) {
        itsConversation = conversation;
    }

    public void setApplication(IApplication application) {
        itsApplication = application;
        // Requires the application to already have a current user with a profile when this setter
        // is called.
        itsUserProfile = application.getCurrentUser().getProfile();
    }

    public void setLocalPreferences(ILocalPreferences localPreferences) {
        itsLocalPreferences = localPreferences;
    }

    public void setPopupMessageDisplayer(IPopupMessageDisplayer popupMessageDisplayer) {
        itsPopupMessageDisplayer = popupMessageDisplayer;
    }

    public void setPlatform(IPlatform platform) {
        itsPlatform = platform;
    }

    public void setGui(Gui gui) {
        itsGui = gui;
    }

    public void setConversationPanel(ConversationPanel conversationPanel) {
        itsConversationPanel = conversationPanel;
    }

    public void initComponents() {
        // The panel must exist before initToolbarComponents adds to it and before update() calls
        // setVisible, so update() cannot run before this method.
        itsPanel = createPanel();
        initToolbarComponents();
        
        update();
    }

    public JPanel getPanel() {
        return itsPanel;
    }

    public void update() {
        updateToolbarComponents();
        
        // Visibility is re-evaluated on every update, after the subclass has refreshed its
        // components.
        itsPanel.setVisible(shouldDisplay());
    }

    protected JPanel createPanel() {
        JPanel panel = new JPanel();
        // With MigLayout's hidemode 3, hidden components take no space, so buttons can be hidden
        // without leaving gaps.
        panel.setLayout(new MigLayout("insets 10, gap 5, hidemode 3"));
        panel.setBackground(NewStyleConstants.kNormalBackgroundGrey);
        return panel;
    }

    protected abstract void initToolbarComponents();
    protected abstract void updateToolbarComponents();
    protected abstract boolean shouldDisplay();

    protected <B extends BaseToolbarButton> B createButton(Class<B> buttonClass) {
        
        try {
            // Requires a public no-argument constructor on the button class.
            BaseToolbarButton button = buttonClass.newInstance();
            
            // Copies the toolbar's current collaborators into the button, so the setters must be
            // called before buttons are created.
            button.setButtonFactory(itsButtonFactory);
            button.setResources(itsResources);
            button.setGui(itsGui);
            button.setPlatform(itsPlatform);
            button.setApplication(itsApplication);
            button.setConversation(itsConversation);
            button.setConversationPanel(itsConversationPanel);
            button.setPopupMessageDisplayer(itsPopupMessageDisplayer);
            button.setLocalPreferences(itsLocalPreferences);
            
            // The unchecked cast holds because the instance was created from buttonClass.
            return (B) button;
        } catch (Exception e) {
            PeldevikLogger.getLogger().log(Level.SEVERE, "Failed to create toolbar button", e);
            // Callers get null on any creation failure, after the failure has been logged.
            return null;
        }
    }
}

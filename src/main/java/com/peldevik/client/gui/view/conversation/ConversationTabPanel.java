/*
 * Tab content that remembers its conversation and the panel model that built it, so a tab can be
 * matched to a conversation and rebuilt in place.
 */
package com.peldevik.client.gui.view.conversation;

import com.peldevik.client.model.IConversation;

import java.awt.LayoutManager;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class ConversationTabPanel extends JPanel {

    private IConversation itsConversation;
    private MainUICurrentConversationPanel itsModel;

    public ConversationTabPanel(IConversation conversation, MainUICurrentConversationPanel model, LayoutManager layoutManager) {
        super(layoutManager);
        itsConversation = conversation;
        itsModel = model;
    }

    public IConversation getConversation() {
        return itsConversation;
    }

    public IConversationViewModel getModel() {
        return itsModel;
    }

    /**
     * Asks the model for a fresh panel for the same conversation and puts it at this panel's tab
     * index, so the tab keeps its position. Returns null and changes nothing when this panel is
     * not in the given tabbed pane.
     */
    public ConversationTabPanel rebuild(JTabbedPane tabbedPane) {
        int index = tabbedPane.indexOfComponent(this);
        if (index == -1) {
            return null;
        }
        ConversationTabPanel currentConversationPanel = itsModel.buildCurrentConversationPanel(itsConversation);
        tabbedPane.setComponentAt(index, currentConversationPanel);
        return currentConversationPanel;
    }
}

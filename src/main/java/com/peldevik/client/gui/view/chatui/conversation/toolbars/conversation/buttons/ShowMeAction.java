/*
 * Swing action that asks conversation participants to share their screen with the local user, once
 * the starter's check passes. With exactly one participant, it checks that person's capability and
 * presence and then requests the share directly. With more than one, it opens a dialog whose
 * callback sends the request for the chosen person. With none, it shows an error popup. Callers
 * pass different keys, such as "showme" or "switch.presenter", which are forwarded only to the
 * dialog.
 */
package com.peldevik.client.gui.view.chatui.conversation.toolbars.conversation.buttons;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.gui.components.popups.IPopupMessageDisplayer;
import com.peldevik.client.gui.screen.ScreenShareStarter;
import com.peldevik.client.gui.view.chatui.conversation.ConversationPanel;
import com.peldevik.client.gui.view.chatui.conversation.ShowMeCapablePersonChecker;
import com.peldevik.client.gui.view.showme.IShowMeCallback;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.impl.IXmppAddressablePerson;

import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.swing.AbstractAction;

public class ShowMeAction extends AbstractAction {

    private IPopupMessageDisplayer itsPopupMessageDisplayer;
    private Gui itsGui;
    private IConversation itsConversation;
    private ConversationPanel itsConversationPanel;
    private ScreenShareStarter itsScreenShareStarter;
    private String itsKey;

    private ShowMeCapablePersonChecker itsShowMeCapablePersonChecker = new ShowMeCapablePersonChecker();

    public ShowMeAction(IPopupMessageDisplayer itsPopupMessageDisplayer, Gui itsGui, IConversation itsConversation, ConversationPanel itsConversationPanel, ScreenShareStarter itsScreenShareStarter, String key) {
        itsKey = key;
        this.itsPopupMessageDisplayer = itsPopupMessageDisplayer;
        this.itsGui = itsGui;
        this.itsConversation = itsConversation;
        this.itsConversationPanel = itsConversationPanel;
        this.itsScreenShareStarter = itsScreenShareStarter;
    }

    private boolean checkStartScreenShare() {
        return itsScreenShareStarter.checkStartShareOrDisplayErrorMessge(
                itsConversationPanel.getPanel(),
                itsConversation);
    }

    public void actionPerformed(ActionEvent ae) {
        // The callback is used only on the multi-participant path, where the dialog supplies the
        // chosen person.
        IShowMeCallback callback = new IShowMeCallback() {
            public void requestShowMe(IXmppAddressablePerson person) {
                itsScreenShareStarter.requestShare(itsConversation, person);
            }
        };

        if (checkStartScreenShare()) {
            Collection<IPerson> participants = itsConversation.getRecipients().getParticipants();
            int count = participants.size();
            // For example, one capable participant whose presence is null gets the offline popup.
            // With a presence set, the share is requested from that person. An incapable
            // participant gets the no-contacts popup instead.
            if (count == 1) {
                IPerson person = participants.iterator().next();
                if (itsShowMeCapablePersonChecker.isPersonCapableOfShowMe(person)) {
                    if (person.getPresence() == null) {
                        itsPopupMessageDisplayer.showErrorPopup(itsConversationPanel.getPanel(), "popup.offline.show.me");
                    } else {
                        itsScreenShareStarter.requestShare(itsConversation, (IXmppAddressablePerson) person);
                    }
                } else {
                    itsPopupMessageDisplayer.showErrorPopup(itsConversationPanel.getPanel(), "popup.no.peldevik.contacts.to.show.me");
                }
            } else if (count > 1) {
                itsGui.showShowMeDialog(itsConversationPanel.getPanel(), itsConversation, callback, itsKey);
            } else {
                itsPopupMessageDisplayer.showErrorPopup(itsConversationPanel.getPanel(), "popup.no.contacts.to.show.me");
            }
        }
    }
}

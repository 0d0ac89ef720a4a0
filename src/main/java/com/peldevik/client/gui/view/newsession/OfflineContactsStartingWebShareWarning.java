/*
 * A warning dialog with only an OK button that lists participants who cannot be notified while a
 * web share is started anyway. setFromConversation picks the title key, and
 * setUnavailableParticipants supplies the list; both, and the presence manager, must be set before
 * createDialogSpecificPanel runs. That method resolves and applies the title, fills the list
 * model, and adds an explanation for the source of the request (roster, conversation or web
 * share), followed by the general explanation and the list.
 */
package com.peldevik.client.gui.view.newsession;

import com.peldevik.client.gui.consts.GuiDimensionConstants;
import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.gui.presence.PresenceDetailsManager;
import com.peldevik.client.gui.view.PeldevikBaseDialog;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;

import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

/**
 * dialog which opens when some participants cannot be found but WebShare can be started anyway
 */
public class OfflineContactsStartingWebShareWarning extends PeldevikBaseDialog {

    /**
     * Roster title key, kept when no source conversation is given.
     */
    private String itsTitle = "dialog.switch.to.web.share.title.from.roster";
    private final JList itsNotNotifiedContactList;
    /**
     * Backing model for the list; it is filled from itsUnavailableParticipants when the panel is
     * built.
     */
    private final DefaultListModel itsNotNotifiedContactsModel;
    private List<IPerson> itsUnavailableParticipants;
    private IConversation itsFromConversation = null;
    private PresenceDetailsManager itsPresenceDetailsManager;

    public OfflineContactsStartingWebShareWarning() {
        super("dialog.switch.to.web.share.title.from.roster", "dialog.switch.to.web.share.ok", kNoButton);
        itsSize = GuiDimensionConstants.kSwitchToWebShareDialogSize;
        itsNotNotifiedContactsModel = new DefaultListModel();
        itsNotNotifiedContactList = new JList(itsNotNotifiedContactsModel);
    }

    /**
     * A null argument leaves the previously chosen title key in place.
     */
    public void setFromConversation(IConversation fromConversation) {
        itsFromConversation = fromConversation;
        if (fromConversation != null) {
            if (fromConversation.isWebConversation()) {
                itsTitle = "dialog.switch.to.web.share.title.from.web.share";
            } else {
                itsTitle = "dialog.switch.to.web.share.title.from.conversation";
            }
        }
    }

    public void setPresenceDetailsManager(PresenceDetailsManager thePresenceDetailsManager) {
        itsPresenceDetailsManager = thePresenceDetailsManager;
    }

    public void setUnavailableParticipants(List<IPerson> unavailableParticipants) {
        itsUnavailableParticipants = unavailableParticipants;
    }

    @Override
    protected JPanel createDialogSpecificPanel() {
        // The title is set here rather than in the constructor because setFromConversation may
        // have changed the key after the constructor passed the roster key.
        final String title = itsResources.getString(itsTitle);
        itsDialog.setTitle(title);

        // Each call appends every unavailable participant to the model, in list order.
        for (IPerson person : itsUnavailableParticipants) {
            itsNotNotifiedContactsModel.addElement(person);
        }
        itsNotNotifiedContactList.setCellRenderer(new ContactCellRenderer(itsPresenceDetailsManager, itsResources));

        JPanel globalPanel = new JPanel();
        globalPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayout, "[grow,fill]", "[grow,fill]"));

        JLabel headerLabel = NewLabelFactory.createHeaderLabel();
        headerLabel.setText(title);
        globalPanel.add(headerLabel);

        // Roster and non-web sources get their own explanation; a web share source shows only the
        // general explanation below.
        if (itsFromConversation == null) {
            globalPanel.add(itsLabelFactory.createMultilineLabelUsingHtml("dialog.switch.to.web.share.explanation.from.roster"));
        } else if (!itsFromConversation.isWebConversation()) {
            globalPanel.add(itsLabelFactory.createMultilineLabelUsingHtml("dialog.switch.to.web.share.explanation.from.conversation"));
        }
        globalPanel.add(itsLabelFactory.createMultilineLabelUsingHtml("dialog.switch.to.web.share.explanation.all"));
        globalPanel.add(itsLabelFactory.createHeaderTwoLabel("dialog.switch.to.web.share.ask"));
        globalPanel.add(buildContactsList(itsNotNotifiedContactList));
        return globalPanel;
    }

    private JScrollPane buildContactsList(JList contactList) {
        JScrollPane contactListScrollPane = new JScrollPane();
        contactListScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        contactListScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        contactListScrollPane.setViewportBorder(BorderFactory.createEmptyBorder());
        contactListScrollPane.setViewportView(contactList);
        return contactListScrollPane;
    }
}

/*
 * Shows a dialog listing the conversation's participants who pass the show-me capability check,
 * and on OK passes the single chosen person to an IShowMeCallback. The setters must run before the
 * panel is built: createDialogSpecificPanel reads the conversation, presence manager and
 * comparator, and it creates the ContactListManager that onOk later reads for the selection. The
 * key given at construction selects the title, heading, blurb and error resource keys as
 * "dialog.<key>.…". Participants without the capability are left out of the list and only cause a
 * note about web-only people to appear. Disposing the dialog also calls back into Gui.
 */
package com.peldevik.client.gui.view.showme;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.gui.components.popups.IPopupMessageDisplayer;
import com.peldevik.client.gui.consts.GuiDimensionConstants;
import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.presence.PresenceDetailsManager;
import com.peldevik.client.gui.view.PeldevikBaseDialog;
import com.peldevik.client.gui.view.chatui.conversation.ShowMeCapablePersonChecker;
import com.peldevik.client.gui.view.newsession.ContactListManager;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.impl.IXmppAddressablePerson;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import net.miginfocom.swing.MigLayout;

public class ShowMeGui extends PeldevikBaseDialog
{
    // data
    private IConversation itsConversation;
    private ContactListManager itsContactListManager;
    private Comparator<IPerson> itsPersonComparator;
    private String itsKey;

    // external utilities
    private Gui itsGui;
    private IShowMeCallback itsShowMeCallback;
    private IPopupMessageDisplayer itsPopupDisplayer;
    private PresenceDetailsManager itsPresenceDetailsManager;
    private ShowMeCapablePersonChecker itsShowMeCapablePersonChecker = new ShowMeCapablePersonChecker();

    /**
     * Construct this dialog
     * 
     * @param key
     */
    public ShowMeGui(String key)
    {
        // For key "showme" the title key is "dialog.showme.title"; the OK and cancel labels reuse
        // the edit-contact keys.
        super("dialog." + key + ".title", "editcontact.ok", "editcontact.cancel");
        itsKey = key;
        itsSize = GuiDimensionConstants.getDefaultDialogSize();
    }

    //---------------------------- Injection methods
    public void setGui(Gui gui)
    {
        itsGui = gui;
    }

    public void setPresenceDetailsManager(PresenceDetailsManager presenceManager)
    {
        itsPresenceDetailsManager = presenceManager;
    }

    public void setPopupDisplayer(IPopupMessageDisplayer popupDisplayer)
    {
        itsPopupDisplayer = popupDisplayer;
    }

    public void setShowMeCallback(IShowMeCallback peldevikShowMe)
    {
        itsShowMeCallback = peldevikShowMe;
    }

    public void setConversation(IConversation conversation)
    {
        itsConversation = conversation;
    }

    public void setPersonComparator(Comparator<IPerson> personComparator)
    {
        itsPersonComparator = personComparator;
    }

    //---------------------------- PeldevikBaseDialog methods
    /**
     * Request show me with the selected person
     */
    protected void onOk()
    {
        // Exactly one selection proceeds and none shows an error; with two or more selected
        // nothing happens and the dialog stays open.
        List<Object> selectedList = itsContactListManager.getSelectedList();
        if (selectedList.size() == 1)
        {
            // The list was filled from IPerson objects at init, so the cast holds for its entries.
            IPerson person = (IPerson) selectedList.get(0);
            if (itsShowMeCapablePersonChecker.isPersonCapableOfShowMe(person))
            {
                // A null presence is taken as offline; the early return keeps the dialog open so
                // another person can be chosen.
                if (person.getPresence() == null)
                {
                    // They are not online
                    itsPopupDisplayer.showErrorPopup(itsDialog, "dialog." + itsKey + ".error.offline.contacts");
                    return;
                }
                // The callback is reached only for a capable person who is online, and super.onOk
                // runs after it, so the dialog closes only once a request has gone out.
                itsShowMeCallback.requestShowMe((IXmppAddressablePerson)person);
                super.onOk();
            }
            else
            {
                // The person's nickname is formatted into the message, so this popup gets finished
                // text rather than a resource key.
                String text = itsResources.formatString("dialog.showme.error.external.only", person.getNickname());
                itsPopupDisplayer.showErrorPopup(itsDialog, text);
            }

        }
        else if (selectedList.size() == 0)
        {
            // They have not selected anyone
            itsPopupDisplayer.showErrorPopup(itsDialog, "dialog." + itsKey + ".error.no.contacts");
            return;
        }
    }

    /**
     * Create the panel for this dialog
     * 
     * @return JPanel
     */
    protected JPanel createDialogSpecificPanel()
    {
        // The manager is created here rather than in the constructor, so onOk depends on this
        // panel having been built first.
        itsContactListManager = new ContactListManager();
        List<IPerson> showMeCapable = new ArrayList<IPerson>();
        List<IPerson> notCapable = new ArrayList<IPerson>();

        // split the participants by show me capability
        for (IPerson person : itsConversation.getRecipients().getParticipants())
        {
            if (itsShowMeCapablePersonChecker.isPersonCapableOfShowMe(person))
            {
                showMeCapable.add(person);
            }
            else
            {
                notCapable.add(person);
            }
        }

        itsContactListManager.init(showMeCapable, itsResources, itsPresenceDetailsManager, false,
                itsPersonComparator);

        // A double click on the list acts like pressing OK; single clicks only change the
        // selection.
        MouseAdapter listener = new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                if (e.getClickCount() == 2)
                {
                    onOk();
                }
            }
        };
        itsContactListManager.addMouseListener(listener);

        JPanel dialogPanel = new JPanel();
        // The third row, holding the contacts list, is the one that fills and grows with spare
        // height.
        dialogPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayout, "[fill, grow]", "[][][fill,grow]"));

        
        dialogPanel.add(itsLabelFactory.createHeaderLabel("dialog." + itsKey + ".heading"));
        dialogPanel.add(itsLabelFactory.createMultilineLabelUsingHtml("dialog." + itsKey + ".blurb"));
        dialogPanel.add(buildContactsList(itsContactListManager.getList()));
        
        // add web only people 
        if (!notCapable.isEmpty())
        {
            dialogPanel.add(itsLabelFactory.createHeaderTwoLabel("dialog.switch.presenter.web.title"));
            dialogPanel.add(itsLabelFactory.createDefaultMultilineLabel("dialog.switch.presenter.web.blurb"));
        }

        return dialogPanel;
    }

    /**
     * Build the contacts list from the supplied JList
     * 
     * @param contactList
     * @return the contactListScrollPane
     */
    private JScrollPane buildContactsList(JList contactList)
    {

        JScrollPane contactListScrollPane = new JScrollPane();
        // Only vertical scrolling is allowed, and the empty border removes the viewport's outline.
        contactListScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        contactListScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        contactListScrollPane.setViewportBorder(BorderFactory.createEmptyBorder());
        contactListScrollPane.setViewportView(contactList);

        return contactListScrollPane;
    }

    /**
     * Clean up dialog
     */
    protected void dispose()
    {
        super.dispose();
        // Base cleanup runs first, then Gui is told through clearDownShowMeDialog.
        itsGui.clearDownShowMeDialog();
    }

}

/*
 * Builds the roster side panel as one column, with the current user's status at the top, then the
 * search box, then a scrollable roster list. It also keeps the search box's visibility in step
 * with roster changes. All four setters must run before initComponents, which uses each
 * collaborator directly. RosterSearchGui.initComponents must also have run first, because its
 * panel is added here. After that, roster events arrive through the IRosterChangeListener methods
 * and only show or hide the search panel.
 */
package com.peldevik.client.gui.view.chatui.roster;

import com.peldevik.client.gui.components.roster.RosterList;
import com.peldevik.client.gui.components.roster.RosterSelectionIndicatorManager;
import com.peldevik.client.gui.components.scrollpane.EnhancedScrollPane;
import com.peldevik.client.gui.lnf.components.panels.ShadowEdgePanel;
import com.peldevik.client.gui.view.contactsroster.CurrentUserStatusGui;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IRosterChangeListener;
import com.peldevik.client.model.PeldevikContact;

import java.awt.Component;
import java.util.List;

import net.miginfocom.swing.MigLayout;

/**
 * Lays out the roster panel: current user status, search box and roster list.  Hides the search box when the last
 * contact is removed.
 */
public class RosterGui implements IRosterChangeListener {
    private ShadowEdgePanel itsPanel;
    private RosterList itsRosterList;
    private CurrentUserStatusGui itsCurrentUserStatusGui;
    private RosterSearchGui itsRosterSearchGui;
    private IApplication itsApplication;

    public void setRosterList(RosterList itsRosterList) {
        this.itsRosterList = itsRosterList;
    }

    public void setCurrentUserStatusGui(CurrentUserStatusGui itsCurrentUserStatusGui) {
        this.itsCurrentUserStatusGui = itsCurrentUserStatusGui;
    }

    public void setRosterSearchGui(RosterSearchGui itsRosterSearchGui) {
        this.itsRosterSearchGui = itsRosterSearchGui;
    }

    public void setApplication(IApplication application) {
        itsApplication = application;
    }

    private void setSearchBoxVisible(boolean visible) {
        itsRosterSearchGui.getPanel().setVisible(visible);
    }

    public void initComponents() {
        // Wrap with a single grow-and-fill column puts each added component on its own full-width
        // row. Hidemode 2 gives the search panel zero size and zero gaps while it is hidden, so
        // the roster moves up into its space.
        itsPanel = new ShadowEdgePanel(new MigLayout("insets 0, gap 0, hidemode 2, wrap", "[grow, fill]"));

        // Current user status and search box.
        itsPanel.add(itsCurrentUserStatusGui.create(), "height 60px!");
        // With growy 0 and shrinky 0, the search row stays at its preferred height, and all spare
        // vertical space goes to the roster.
        itsPanel.add(itsRosterSearchGui.getPanel(), "growy 0, shrinky 0");

        // Roster.
        EnhancedScrollPane rosterScroll = new EnhancedScrollPane(itsRosterList);
        rosterScroll.setScrollbarOnLeft(true);
        rosterScroll.setCompactMode(true);
        rosterScroll.setViewportBorder(null);
        rosterScroll.setBorder(null);
        // Growy with pushy lets the roster scroll pane take whatever height is left below the two
        // fixed rows.
        itsPanel.add(rosterScroll, "growy, pushy");

        // The indicator manager needs the scroll pane, the list and the enclosing shadow panel, so
        // it can only be built here, after all three exist.
        RosterSelectionIndicatorManager manager = new RosterSelectionIndicatorManager();
        manager.setRosterScroll(rosterScroll);
        manager.setRosterList(itsRosterList);
        manager.setShadowPanel(itsPanel);
        itsRosterList.setSelectionIndicatorManager(manager);

        // The search box starts out visible whatever the contact count is; only contactRemoved can
        // hide it.
        setSearchBoxVisible(true);
    }

    public Component getPanel() {
        return itsPanel;
    }

    public void contactsAdded(List<? extends Contact> contacts) {
        setSearchBoxVisible(true);
    }

    public void newContactAdded(PeldevikContact contact) {
        setSearchBoxVisible(true);
    }

    public void contactRemoved(Contact contact) {
        // The box is hidden only when the application's contact list is empty after the removal.
        // Removing one of several contacts leaves it as it is.
        if (itsApplication.getContacts().isEmpty()) {
            setSearchBoxVisible(false);
        }
    }

    public void autoSelectFirstRecentConversationOrFirstContact() {
        itsRosterList.autoSelectFirstRecentConversationOrFirstContact();
    }

    public void onConnectionFailed() {
        itsRosterList.onConnectionFailed();
    }
}

/*
 * Supplies the shared half of a per-conversation notification: setters inject collaborators, and
 * buildView builds a panel whose first row holds a bold title, a formatted time and an optional
 * icon, then passes that same panel to the subclass's buildContents for its own rows. Subclasses
 * supply the title, time, icon name and contents through abstract hooks that buildView calls, so
 * any setter those hooks read must run before buildView. The panel is kept in itsPanel and
 * returned by getViewPanel, which yields null until buildView has run. hideNotification needs the
 * conversations manager, which ConversationsNotificationManager.addNotification sets before
 * calling buildView.
 */
package com.peldevik.client.gui.view.chatui.conversation.notification;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.gui.lookandfeel.NewStyleConstants;
import com.peldevik.client.gui.notification.NotificationManager;
import com.peldevik.client.gui.view.contactsroster.DateFormatter;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.platform.IBrowserLauncher;
import com.peldevik.client.util.prefs.ILocalPreferences;
import com.peldevik.client.util.resources.IResources;

import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * A base skeleton implementation of the notification model with helper
 * methods.
 */
public abstract class BaseConversationNotificationModel implements IConversationNotificationModel {

    /**
     * Each collaborator stays null until its setter runs; subclasses read these during buildView
     * and in their button actions.
     */
    protected IApplication itsApplication;
    protected IResources itsResources;
    protected ButtonFactory itsButtonFactory;
    protected NewLabelFactory itsLabelFactory;
    protected TextComponentFactory itsTextComponentFactory;
    protected IBrowserLauncher itsBrowserLauncher;
    protected ILocalPreferences itsLocalPreferences;
    protected Gui itsGui;
    protected IConversation itsConversation;
    /** Used for working with share request notifications */
    protected NotificationManager itsGlobalNotificationManager;
    /** Used for notification panel */
    protected ConversationsNotificationManager itsConversationsNotificationManager;

    /**
     * Created anew on every buildView call, so building twice replaces the panel that getViewPanel
     * returns.
     */
    public JPanel itsPanel;

    public void setApplication(IApplication anApplication) {
        itsApplication = anApplication;
    }

    public void setGui(Gui aGui) {
        itsGui = aGui;
    }

    public void setResources(IResources aResources) {
        itsResources = aResources;
    }

    public void setButtonFactory(ButtonFactory aButtonFactory) {
        itsButtonFactory = aButtonFactory;
    }

    public void setLabelFactory(NewLabelFactory aLabelFactory) {
        itsLabelFactory = aLabelFactory;
    }

    public void setTextComponentFactory(TextComponentFactory aTextComponentFactory) {
        itsTextComponentFactory = aTextComponentFactory;
    }

    public void setBrowserLauncher(IBrowserLauncher aBrowserLauncher) {
        itsBrowserLauncher = aBrowserLauncher;
    }

    public void setLocalPreferences(ILocalPreferences aLocalPreferences) {
        itsLocalPreferences = aLocalPreferences;
    }

    public void setConversation(IConversation aConversation) {
        itsConversation = aConversation;
    }

    public void setGlobalNotificationManager(NotificationManager aNotificationManager) {
        itsGlobalNotificationManager = aNotificationManager;
    }

    public void setConversationsNotificationManager(ConversationsNotificationManager aConversationsNotificationManager) {
        itsConversationsNotificationManager = aConversationsNotificationManager;
    }

    public void buildView() {
        // Common look
        itsPanel = new JPanel();
        // Insets are top 5, left 13, bottom 5, right 13; gaps are 5 horizontal and 2 vertical
        // between cells.
        itsPanel.setLayout(new MigLayout("insets 5 13 5 13, gap 5 2"));
        itsPanel.setBackground(NewStyleConstants.kNormalBackgroundGrey);

        JLabel titleLabel = NewLabelFactory.createMultilineLabelUsingHtml();
        // The title is escaped because this label renders HTML, so a nickname such as "A<b>" shows
        // literally inside the bold tags instead of changing the markup.
        titleLabel.setText("<b>" + escapeHtml(getNotificationTitle()) + "</b>");

        Date notificationTime = getNotificationTime();
        // An empty string keeps the time label blank when the subclass returns no time, while the
        // label still takes its cell in the first row.
        String timeText = "";
        if (notificationTime != null) {
            // only use real date if notification has time
            DateFormatter formatter = new DateFormatter();
            // Long format with the time always shown, so even a notification from today shows its
            // time.
            formatter.setUseLongerFormat(true);
            formatter.setAlwaysDisplayTime(true);
            formatter.setDateToFormat(notificationTime);
            timeText = formatter.getFormattedDate();
        }

        JLabel timeLabel = NewLabelFactory.createDefaultLabel();
        timeLabel.setText(timeText);

        JLabel iconLabel = new JLabel();
        // When no icon name is given the label stays empty but is still added, so the first row
        // keeps its three cells.
        if (getIconName() != null) {
            iconLabel.setIcon(itsResources.getIcon(getIconName()));
        }

        // pushx lets the title take all spare width, pushing time and icon to the right edge; the
        // wrap after the icon ends row one, so buildContents starts on a new row.
        itsPanel.add(titleLabel, "pushx, aligny center");
        itsPanel.add(timeLabel, "aligny center");
        itsPanel.add(iconLabel, "wrap");

        // type specific line 2
        buildContents(itsPanel);
    }

    public JPanel getViewPanel() {
        return itsPanel;
    }

    protected void hideNotification() {
        // The manager removes by key, so this drops whatever notification is stored under this
        // notification's key and shows the next one by priority.
        itsConversationsNotificationManager.removeNotification(this);
    }

    /**
     * Build subclass-specific view. Added to itsPanel.
     */
    protected abstract void buildContents(JPanel aPanel);

    /**
     * Escaped before display, so plain text is expected here.
     */
    protected abstract String getNotificationTitle();

    /**
     * Returning null hides the time text.
     */
    protected abstract Date getNotificationTime();

    /**
     * Resource icon name looked up through itsResources, or null for no icon.
     */
    protected abstract String getIconName();

    /**
     * A read-only-looking text field that the user can select and copy from, with a cut/paste
     * menu; it needs itsTextComponentFactory set.
     */
    protected JTextField createDefaultSelectableLabel() {
        JTextField field = NewLabelFactory.createDefaultSelectableLabel();
        field.setForeground(NewStyleConstants.kHeaderLabelColour);
        itsTextComponentFactory.addCutPasteMenu(field);
        return field;
    }

    /**
     * Escapes the five HTML-significant characters, e.g. "A&B<x>" becomes "A&amp;B&lt;x&gt;"; null
     * passes through as null.
     */
    private static String escapeHtml(String aText) {
        if (aText == null) {
            return null;
        }
        // Capacity starts at the input length and grows as entities lengthen the output.
        StringBuilder sb = new StringBuilder(aText.length());
        for (int i = 0; i < aText.length(); i++) {
            char c = aText.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

}

/*
 * Shows a notification for an incoming request to become a contact, giving the base conversation
 * model a title (the nickname), a subtitle (the email) and a body with an editable nickname field.
 * Accepting passes the chosen nickname to the request and declining rejects it. Both setters must
 * be called before the body is built or an action runs. It reports zero seconds on screen, does
 * nothing on time-out and always displays.
 */
package com.peldevik.client.gui.notification.models;

import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.notification.NotificationFactory;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.usernetwork.IRequestToBeContact;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

/** When someone asks to be our contact, this is it. */
public class SubscriptionNotificationModel extends BaseConversationNotificationModel {

    private TextComponentFactory itsTextComponentFactory;

    private IRequestToBeContact itsRequestToBeContact;
    /**
     * Created by getBodyComponent and read by getUserEnteredNickname, so the body must be built
     * before accept runs.
     */
    private JTextField itsNicknameField;

    public SubscriptionNotificationModel() {
        super("subscription.ok", "subscription.cancel", "person16");
    }

    public void setRequestToBeContact(IRequestToBeContact requestToBeContact) {
        itsRequestToBeContact = requestToBeContact;
    }

    public void setTextComponentFactory(TextComponentFactory textComponentFactory) {
        itsTextComponentFactory = textComponentFactory;
    }

    @Override
    public int getSecondsOnScreen() {
        return 0;
    }

    @Override
    public Dimension getSize() {
        // Keeps the default width but uses a fixed height of 150 to fit two labels and a text
        // field.
        return new Dimension(NotificationFactory.kDefaultSize.width, 150);
    }

    @Override
    public void timedOut() {
        // Do nothing
    }

    @Override
    protected void markMessageAsRead() {
        // Nothing to mark for a contact request.
    }

    @Override
    public boolean isToDisplay(IConversation conversation) {
        // a contact request has no message and stays until answered
        return true;
    }

    @Override
    protected void doAcceptAction() {
        // Gets the trimmed field text, or the requester's own nickname when that text is unusable.
        itsRequestToBeContact.accept(getUserEnteredNickname());
    }

    @Override
    protected void doDeclineAction() {
        itsRequestToBeContact.decline();
    }

    @Override
    protected String getTitle() {
        // Escaped the same way as the email in the subtitle, so characters such as < or & in a
        // nickname are not read as markup.
        return escapeHtml(itsRequestToBeContact.getRequestingUser().getNickname());
    }

    @Override
    protected String getSubTitle() {
        return getEmailString();
    }

    @Override
    protected JComponent getBodyComponent() {
        // One growing, filling column with wrap, so each label and the field stack on their own
        // rows.
        JPanel panel = new JPanel(new MigLayout("insets 0, gap 0, wrap", "[grow,fill]", ""));

        panel.add(itsLabelFactory.createDefaultLabel("view.subscription.request.dialog.wants.to.be.added"));
        panel.add(itsLabelFactory.createDefaultLabel("view.subscription.request.dialog.new.name.for.user"));

        itsNicknameField = itsTextComponentFactory.createTextField();
        itsNicknameField.setText(itsRequestToBeContact.getRequestingUser().getNickname()); // defaults to the requesting user's nickname - a good start!
        itsNicknameField.setFocusable(true);
        itsNicknameField.requestFocusInWindow();
        panel.add(itsNicknameField, "wmin 10");

        // Make the toaster window focusable on click so the nickname can be edited.
        itsNicknameField.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Makes the window focusable only when the field is pressed, so it can take focus
                // for typing.
                Window window = SwingUtilities.getWindowAncestor(itsNicknameField);
                window.setFocusableWindowState(true);
                window.setFocusable(true);
                window.requestFocus();
                // Focus is requested on a later event-queue turn, after the window has taken
                // focus.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        itsNicknameField.requestFocusInWindow();
                    }
                });
                super.mousePressed(e);
            }
        });

        return panel;
    }

    /**
     * A verified email is returned unchanged. An unverified one is escaped and wrapped in html
     * with the resource suffix, so "a&b@x" becomes "<html>a&amp;b@x " plus the suffix and
     * "</html>".
     */
    private String getEmailString() {
        String email = itsRequestToBeContact.getRequestingUser().getEmail();
        if (!itsRequestToBeContact.isRequestingUserEmailVerified()) {
            String unverified = itsResources.getString("view.subscription.request.dialog.unverifed.in.brackets");
            email = "<html>" + escapeHtml(email) + " " + unverified + "</html>";
        }
        return email;
    }

    /**
     * Replaces the five characters & < > " and ' with entities and keeps all other characters, so
     * "a<b" gives "a&lt;b". A null input gives null.
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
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

    private String getUserEnteredNickname() {
        String nickname = itsNicknameField.getText().trim();
        // Empty text after trimming, or text over 100 characters, falls back to the requester's
        // nickname. For example, "   " trims to "" and gives that nickname.
        if (nickname.length() == 0 || nickname.length() > 100) {
            return itsRequestToBeContact.getRequestingUser().getNickname();
        }
        return nickname;
    }
}

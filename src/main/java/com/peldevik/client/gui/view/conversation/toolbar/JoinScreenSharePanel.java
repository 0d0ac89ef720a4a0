/*
 * Shows a pending screen-share invite as a white box containing the requester's name, the request
 * time, the invite text and icon, and decline and accept buttons, followed by a separator.
 * showPendingShareRequest stores the request and rebuilds the box. Both buttons remove every
 * screen-share notification for the request's conversation, then answer the request, then empty
 * the panel. Subclasses can change the invite text key, the icon and the timestamp through the
 * protected hooks.
 */
package com.peldevik.client.gui.view.conversation.toolbar;

import com.peldevik.client.gui.components.buttons.PeldevikButton;
import com.peldevik.client.gui.components.buttons.PeldevikButtonUI;
import com.peldevik.client.gui.lookandfeel.FontFactory;
import com.peldevik.client.gui.lookandfeel.KeyLineSeparator;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.gui.notification.NotificationManager;
import com.peldevik.client.gui.view.contactsroster.DateFormatter;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.screen.IPendingShareRequest;
import com.peldevik.client.util.resources.IResources;

import java.awt.event.ActionEvent;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Represents an incoming invite to join a screen-share session.
 */
public class JoinScreenSharePanel extends JPanel
{
    private boolean itsIsToBeShown;
    private NotificationManager itsNotificationManager;
    private IPendingShareRequest itsPendingShareRequest;
    private IResources itsResources;

    /**
     * Basic constructor.
     */
    public JoinScreenSharePanel(IResources aResources, NotificationManager aNotificationManager)
    {
        // Every component added to the outer panel wraps to a new row, so the invite box and the
        // separator are stacked vertically.
        String xConstraints = "inset 0, gapy 0, wrap";
        String cColConstraints = "[]";
        String cRowConstraints = "[][]";

        setLayout(new MigLayout(xConstraints, cColConstraints, cRowConstraints));
        setBackground(StyleGuide.kWhite);

        itsNotificationManager = aNotificationManager;
        itsResources = aResources;
    }

    public void hideJoinRequest()
    {
        // Removes all children, both the invite box and the separator.
        removeAll();
    }

    public void showJoinRequest()
    {
        // Clears any earlier invite so that repeated calls replace the box instead of stacking
        // boxes.
        removeAll();

        JPanel rInviteBox = new JPanel();

        String xConstraints = "inset 5, gapy 3";
        String cColConstraints = "[push]";
        String cRowConstraints = "[][][]";
        rInviteBox.setLayout(new MigLayout(xConstraints, cColConstraints, cRowConstraints));
        rInviteBox.setBackground(StyleGuide.kWhite);

        JLabel xSenderName = FontFactory.createToolbarLabel(getSenderName());
        xSenderName.setForeground(StyleGuide.kRed);

        // Requires a pending request to be set, because getInviteTimeStamp reads it without a null
        // check. A null time gives an empty timestamp label.
        Date xInviteTimeStamp = getInviteTimeStamp();
        String xTimestampText = "";
        if (xInviteTimeStamp != null)
        {
            DateFormatter xDateFormatter = new DateFormatter();
            xDateFormatter.setUseLongerFormat(true);
            xDateFormatter.setAlwaysDisplayTime(true);
            xDateFormatter.setDateToFormat(xInviteTimeStamp);
            xTimestampText = xDateFormatter.getFormattedDate();
        }

        JLabel xTimestamp = FontFactory.createToolbarLabel(xTimestampText);

        JLabel xSharingText = FontFactory.createToolbarLabel(
            itsResources.getString(getInviteText()));

        PeldevikButton xAcceptLabel = new PeldevikButton(createAcceptAction(),
            PeldevikButtonUI.kSmallButton);
        xAcceptLabel.setForeground(StyleGuide.kBlue);
        xAcceptLabel.setFont(FontFactory.createToolbarFont());
        xAcceptLabel.setOpaque(false);
        // The localized button label is upper-cased after it is looked up.
        xAcceptLabel.setText(itsResources.getString("action.toaster.query.ok.name").toUpperCase());

        PeldevikButton xDeclineLabel = new PeldevikButton(createDeclineAction(),
            PeldevikButtonUI.kSmallButton);
        xDeclineLabel.setForeground(StyleGuide.kBlue);
        xDeclineLabel.setFont(FontFactory.createToolbarFont());
        xDeclineLabel.setOpaque(false);
        xDeclineLabel.setText(itsResources.getString("action.toaster.query.cancel.name")
            .toUpperCase());

        JLabel xIcon = new JLabel();
        xIcon.setIcon(itsResources.getIcon(getIconName()));

        // Row 0 holds the name at the left, the time in the centre and the icon at the right; row
        // 1 holds the invite text.
        rInviteBox.add(xSenderName, "cell 0 0, align left, grow");
        rInviteBox.add(xTimestamp, "cell 0 0, align center");
        rInviteBox.add(xIcon, "cell 0 0, align right, wrap");
        rInviteBox.add(xSharingText, "wrap");
        // Decline is added before accept in the same cell, so decline appears to the left of
        // accept, at preferred height.
        rInviteBox.add(xDeclineLabel, "cell 0 2, align right, height pref!");
        rInviteBox.add(xAcceptLabel, "cell 0 2, align right, wrap, height pref!");

        add(rInviteBox);
        // A full-width separator under the box, placed on its own row by the outer wrap.
        add(new KeyLineSeparator(), "width inf");
    }

    protected AbstractAction createAcceptAction()
    {
        AbstractAction rAccept = new AbstractAction()
        {
            public void actionPerformed(ActionEvent aEvent)
            {
                IConversation xConversation = itsPendingShareRequest.getConversation();
                // Notifications for the conversation are removed before the request is answered,
                // and the panel is emptied last.
                itsNotificationManager.removeAllScreenShareRequestsFor(xConversation);

                itsPendingShareRequest.accept();
                hideJoinRequest();
            }
        };
        return rAccept;
    }

    protected AbstractAction createDeclineAction()
    {
        AbstractAction rDecline = new AbstractAction()
        {
            public void actionPerformed(ActionEvent aEvent)
            {
                IConversation xConversation = itsPendingShareRequest.getConversation();
                itsNotificationManager.removeAllScreenShareRequestsFor(xConversation);

                itsPendingShareRequest.decline();
                hideJoinRequest();
            }
        };
        return rDecline;
    }

    protected String getSenderName()
    {
        // Any exception while reading the requester, including a missing request, gives a null
        // name rather than failing the build.
        try
        {
            return itsPendingShareRequest.getRequester().getNickname();
        }
        catch (Exception anE)
        {
            return null;
        }
    }

    protected boolean isToBeShown()
    {
        return itsIsToBeShown;
    }

    /**
     * Hook for subclasses: a resource key resolved through itsResources in showJoinRequest.
     */
    protected String getInviteText()
    {
        return "toaster.screenshare.text";
    }

    /**
     * Hook for subclasses: an icon name passed to itsResources.getIcon.
     */
    protected String getIconName()
    {
        return "sharescreenbutton";
    }

    protected Date getInviteTimeStamp()
    {
        return itsPendingShareRequest.getRequestTime();
    }

    public void showPendingShareRequest(IPendingShareRequest aRequest)
    {
        // The request is stored before the rebuild, because showJoinRequest and both actions read
        // it.
        itsPendingShareRequest = aRequest;
        showJoinRequest();
    }
}

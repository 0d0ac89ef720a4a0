/*
 * Derives an icon, a status text, a "name - status" tooltip and available and do-not-disturb flags
 * for one contact from its presence. setContact stores the contact and recomputes everything. Each
 * computation resets the results first, so one instance can be reused across contacts, as the
 * conversation icon builder does.
 */
package com.peldevik.client.gui.presence;

import com.peldevik.client.model.IPerson;
import com.peldevik.client.util.resources.IResources;

import javax.swing.Icon;

import org.jivesoftware.smack.packet.Presence;

public class PresenceIconForContact
{
    private Icon itsPresenceIcon;
    private String itsTooltip;
    private String itsStatus;
    private IResources itsResources;
    private boolean itsIsAvailable;
    private boolean itsIsDnd;
    private IPerson itsContact;

    public PresenceIconForContact(IResources resources)
    {
        itsResources = resources;
    }

    public void setContact(IPerson contact)
    {
        itsContact = contact;
        createIconAndToolTip();
    }

    public void createIconAndToolTip()
    {
        // These defaults cover a null presence and any type other than available or subscribe: the
        // unavailable icon, the offline status and both flags false.
        Presence presence = itsContact.getPresence();
        String iconName = "unavailable";
        itsStatus = itsResources.getString("presence.status.default.offline");
        itsIsAvailable = false;
        itsIsDnd = false;
        if (presence != null)
        {
            Presence.Type type = presence.getType();

            if (Presence.Type.AVAILABLE.equals(type))
            {
                iconName = updateUsingMode(presence);
            }
            else if (Presence.Type.SUBSCRIBE.equals(type))
            {
                // A subscribe presence shows as pending with the unavailable icon, ignoring any
                // status message.
                iconName = "unavailable";
                itsStatus = itsResources.getString("presence.status.default.pending");
            }
        }
        StringBuffer toolTip = new StringBuffer();
        String nickname = itsContact.getNickname();
        // Nickname "Ann" in do-not-disturb with an empty status gives "Ann - " followed by the
        // default do-not-disturb text, and the icon key "icon_busy".
        toolTip.append(nickname).append(" - ").append(itsStatus);
        itsTooltip = toolTip.toString();
        itsPresenceIcon = itsResources.getIcon("icon_" + iconName);
    }

    private String updateUsingMode(Presence presence)
    {
        String iconName;

        Presence.Mode presenceMode = presence.getMode();
        // Away and extended away always use the default idle text and ignore the contact's own
        // message; only do-not-disturb and the other modes keep it.
        if (Presence.Mode.AWAY.equals(presenceMode) || Presence.Mode.EXTENDED_AWAY.equals(presenceMode))
        {
            iconName = "idle";
            itsStatus = itsResources.getString("presence.status.default.idle");
        }
        else
        {
            if (Presence.Mode.DO_NOT_DISTURB.equals(presenceMode))
            {
                iconName = "busy";
                itsIsDnd = true;
                setStatusMessageOrUseDefault(presence, "presence.status.default.dnd");
            }
            else
            {
                // Any mode other than away, extended away or do-not-disturb, including null,
                // counts as available.
                iconName = "online";
                itsIsAvailable = true;
                setStatusMessageOrUseDefault(presence, "presence.status.default.available");
            }
        }
        return iconName;
    }

    private void setStatusMessageOrUseDefault(Presence presence, String keyToUseIfStatusIsNull)
    {
        itsStatus = presence.getStatus();
        // Both a null and an empty status message fall back to the resource default.
        if (itsStatus == null || itsStatus.equals(""))
        {
            itsStatus = itsResources.getString(keyToUseIfStatusIsNull);
        }
    }

    public Icon getPresenceIcon()
    {
        return itsPresenceIcon;
    }

    public String getToolTip()
    {
        return itsTooltip;
    }

    public boolean isPresenceAvailable()
    {
        return itsIsAvailable;
    }

    public String getStatus()
    {
        return itsStatus;
    }

    public boolean isPresenceDnd()
    {
        return itsIsDnd;
    }
}

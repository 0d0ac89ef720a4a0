/*
 * Maps Smack presence values to one of four display states (available, away, busy, unavailable)
 * and to icons and status texts for each UI location. setResources must be called before init.
 * init must run before any icon lookup, because it loads one icon per combination of icon type and
 * state into the nested map that every lookup reads. Person, presence and conversation queries all
 * reduce to a state and end in the same private icon lookup; the details methods also pick a
 * status text.
 */
package com.peldevik.client.gui.presence;

import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IParticipantList;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.util.resources.IResources;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;

import org.jivesoftware.smack.packet.Presence;

/**
 * Encapsulates display details about presence. For example, when showing information about a user you might want to use
 * presence to indicate the user's availability, ie. Online or Away or Do Not Disturb. Using this class will ensure
 * that these states are rendered consistently in every location in the UI, with consistent icons and status texts.
 */
public class PresenceDetailsManager {
    /**
     * Says where an icon is shown; each constant supplies the file name prefix. RosterWithAvatars
     * and CurrentUserStatus share "icon_small_", so they load the same resource names.
     */
    public enum PresenceIconType {
        RosterNoAvatars("icon_"), RosterWithAvatars("icon_small_"), Conversation("icon_conv_"), CurrentUserStatus("icon_small_");

        private String itsImagePrefix;

        private PresenceIconType(String imagePrefix) {
            itsImagePrefix = imagePrefix;
        }
    }

    /**
     * Display state; each constant supplies the icon name suffix, so init builds names such as
     * "presence/icon_conv_busy".
     */
    private enum PresenceState {
        Available("online"), Away("idle"), Busy("busy"), Unavailable("unavailable");

        private String itsImageName;

        private PresenceState(String imageName) {
            itsImageName = imageName;
        }
    }

    /**
     * Pairs an icon with a status text. The constructor is private, so only the manager creates
     * instances, and neither value can be changed afterwards.
     */
    public class PresenceDisplayDetails {
        private Icon itsIcon;
        private String itsStatusText;

        private PresenceDisplayDetails(Icon icon, String statusText) {
            itsIcon = icon;
            itsStatusText = statusText;
        }

        public Icon getIcon() {
            return itsIcon;
        }

        public String getStatusText() {
            return itsStatusText;
        }
    }

    private IResources itsResources;
    /**
     * Keyed first by icon type, then by state, and filled by init, so it stays null until init
     * runs.
     */
    private Map<PresenceIconType, Map<PresenceState, Icon>> itsPresenceIcons;

    public void setResources(IResources resources) {
        itsResources = resources;
    }

    public void init() {
        // Four icon types times four states gives sixteen getIcon calls, each with a name of the
        // form "presence/" + prefix + suffix, for example "presence/icon_small_idle".
        itsPresenceIcons = new HashMap<PresenceIconType, Map<PresenceState, Icon>>();
        for (PresenceIconType iconType : PresenceIconType.values()) {
            Map<PresenceState, Icon> presenceIconMap = new HashMap<PresenceState, Icon>();
            for (PresenceState presenceState : PresenceState.values()) {
                Icon icon = itsResources.getIcon("presence/" + iconType.itsImagePrefix + presenceState.itsImageName);
                presenceIconMap.put(presenceState, icon);
            }
            itsPresenceIcons.put(iconType, presenceIconMap);
        }
    }

    public Icon getPresenceIconForPerson(IPerson person, PresenceIconType iconType) {
        Presence personPresence = person.getPresence();
        return getPresenceIconForPresence(personPresence, iconType);
    }

    public Icon getPresenceIconForPresence(Presence presence, PresenceIconType iconType) {
        // A null presence, or any type other than AVAILABLE such as unavailable or subscribe,
        // shows as unavailable.
        PresenceState presenceState = PresenceState.Unavailable;
        if (presence != null) {

            Presence.Type type = presence.getType();
            if (Presence.Type.AVAILABLE.equals(type)) {
                Presence.Mode mode = presence.getMode();
                // Both away and extended away map to Away. Any other mode on an available
                // presence, including a null mode, falls through to Available.
                if (Presence.Mode.AWAY.equals(mode) || Presence.Mode.EXTENDED_AWAY.equals(mode)) {
                    presenceState = PresenceState.Away;
                } else if (Presence.Mode.DO_NOT_DISTURB.equals(mode)) {
                    presenceState = PresenceState.Busy;
                } else {
                    presenceState = PresenceState.Available;
                }
            }
        }

        return getPresenceIcon(presenceState, iconType);
    }

    public Icon getPresenceIconForConversation(IConversation conversation, PresenceIconType iconType) {
        IParticipantList recipients = conversation.getRecipients();

        PresenceState presenceState = PresenceState.Unavailable;
        // An empty recipient list keeps the unavailable state.
        if (!recipients.isEmpty()) {
            if (recipients.isOneToOne()) {
                // If it is one to one then just show the presence of the other person.
                IPerson otherPerson = recipients.getParticipants().iterator().next();
                return getPresenceIconForPerson(otherPerson, iconType);

            } else {
                // If it is a group chat then calculate the most appropriate presence string. For example if everyone is
                // available then it is available; if some people are available and some are unavailable then it is
                // unavailable; if everyone is busy then it is busy.
                int totalParticipantCount = 0;
                int availableParticipantCount = 0;
                int busyParticipantCount = 0;
                for (IPerson participant : recipients.getParticipants()) {
                    totalParticipantCount++;

                    Presence presence = participant.getPresence();
                    if (presence != null) {
                        Presence.Type presenceType = presence.getType();
                        // Unlike the single-presence mapping, away and extended away count as
                        // available here; null or non-available presences count towards neither
                        // total.
                        if (Presence.Type.AVAILABLE.equals(presenceType)) {
                            Presence.Mode mode = presence.getMode();
                            if (Presence.Mode.DO_NOT_DISTURB.equals(mode)) {
                                busyParticipantCount++;
                            } else {
                                availableParticipantCount++;
                            }
                        }
                    }
                }

                // For example, three participants with two in do-not-disturb and one away give
                // available 1, busy 2 and total 3. Neither equals 3, so the result is unavailable;
                // three away participants give available 3, which is Available.
                if (availableParticipantCount == totalParticipantCount) {
                    presenceState = PresenceState.Available;
                } else if (busyParticipantCount == totalParticipantCount) {
                    presenceState = PresenceState.Busy;
                } else {
                    presenceState = PresenceState.Unavailable;
                }
            }
        }

        return getPresenceIcon(presenceState, iconType);
    }

    /**
     * Shows the available icon before any presence has been received; the selector uses it for its
     * initial icon.
     */
    public Icon getInitialPresenceIcon(PresenceIconType iconType) {
        return getPresenceIcon(PresenceState.Available, iconType);
    }

    public PresenceDisplayDetails getPresenceDetailsForPerson(IPerson person, PresenceIconType iconType) {
        Presence userPresence = person.getPresence();
        return getPresenceDetailsForPresence(userPresence, iconType);
    }

    /**
     * Uses the same state mapping as the icon-only method and adds a text. Offline is the default
     * text. Away gets the idle text and ignores any custom status, while busy and available use
     * the presence's own status or a default. SUBSCRIBE gets the pending text but keeps the
     * unavailable icon.
     */
    public PresenceDisplayDetails getPresenceDetailsForPresence(Presence presence, PresenceIconType iconType) {
        PresenceState presenceState = PresenceState.Unavailable;
        String statusText = itsResources.getString("presence.status.default.offline");
        if (presence != null) {
            Presence.Type presenceType = presence.getType();
            if (Presence.Type.AVAILABLE.equals(presenceType)) {
                Presence.Mode mode = presence.getMode();
                if (Presence.Mode.AWAY.equals(mode) || Presence.Mode.EXTENDED_AWAY.equals(mode)) {
                    presenceState = PresenceState.Away;
                    statusText = itsResources.getString("presence.status.default.idle");
                } else if (Presence.Mode.DO_NOT_DISTURB.equals(mode)) {
                    presenceState = PresenceState.Busy;
                    statusText = getStatusText(presence, "presence.status.default.dnd");
                } else {
                    presenceState = PresenceState.Available;
                    statusText = getStatusText(presence, "presence.status.default.available");
                }
            } else if (Presence.Type.SUBSCRIBE.equals(presenceType)) {
                statusText = itsResources.getString("presence.status.default.pending");
            }
        }

        return new PresenceDisplayDetails(getPresenceIcon(presenceState, iconType), statusText);
    }

    private String getStatusText(Presence presence, String defaultStatusTextKey) {
        String statusText = presence.getStatus();
        // A null or empty status falls back to the localized default for the mode.
        if (statusText == null || statusText.equals("")) {
            statusText = itsResources.getString(defaultStatusTextKey);
        }
        return statusText;
    }

    private Icon getPresenceIcon(PresenceState presenceState, PresenceIconType iconType) {
        // Throws NullPointerException if init has not run, because the outer map is still null.
        return itsPresenceIcons.get(iconType).get(presenceState);
    }
}

/*
 * Tracks conference call invites per conversation and tells registered status listeners when
 * invites are sent, received or ended. Outgoing invites and invite ends go through a fresh
 * ConfCallInviteMessageMaker that shares this manager's reformatter, so
 * setSignalMessageBodyReformatter must be called before sending. Incoming invites and ends arrive
 * through the message-handler callbacks; an invite whose voice conferencing duplicates the stored
 * one is dropped, and an end for a conversation with no stored invite is ignored. The invite map
 * is the shared state: sending or receiving puts an entry, ending removes it, and switching
 * conversation moves it to the new key before a resend.
 */
package com.peldevik.client.model.impl.confcallinvite;

import com.peldevik.client.comms.xmpp.SignalMessageBodyReformatter;
import com.peldevik.client.comms.xmpp.listener.IConfCallInviteIncomingMessageHandler;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.impl.Conversation;
import com.peldevik.client.model.impl.IConfCallInviteManager;
import com.peldevik.client.model.impl.IConfCallInviteStatusListener;
import com.peldevik.client.model.impl.meeting.MeetingVoiceConferencing;
import com.peldevik.client.util.IListenerCaller;
import com.peldevik.client.util.Listeners;

import java.util.HashMap;
import java.util.Map;

public class ConfCallInviteManager implements IConfCallInviteIncomingMessageHandler, IConfCallInviteManager {

    /**
     * Listeners reached through notify, which takes an event-specific caller so each event can
     * pass its own arguments.
     */
    private Listeners<IConfCallInviteStatusListener> itsConfCallInviteStatusListeners = new Listeners<IConfCallInviteStatusListener>();
    private SignalMessageBodyReformatter itsSignalMessageBodyReformatter;
    /**
     * At most one invite per conversation, keyed by the conversation's equals and hashCode; a
     * later put for the same conversation replaces the earlier invite.
     */
    private Map<IConversation, ConfCallInvite> itsInvites = new HashMap<IConversation, ConfCallInvite>();
    private IApplication itsApplication;

    /**
     * Needed by resendConfCallInviteFor for the contact store lookup, so it must be set before a
     * resend or a switch with a stored invite.
     */
    public void setApplication(IApplication itsApplication) {
        this.itsApplication = itsApplication;
    }

    public void addConfCallStatusListener(IConfCallInviteStatusListener statusListener) {
        itsConfCallInviteStatusListeners.addListener(statusListener);
    }

    public void setSignalMessageBodyReformatter(SignalMessageBodyReformatter aFormatter) {
        itsSignalMessageBodyReformatter = aFormatter;
    }

    /**
     * Sends the signal first, then records the invite and attaches the voice conferencing to the
     * conversation, and only then notifies listeners, so they already see the stored invite. The
     * conversation must be a Conversation instance because of the cast below. A resend comes back
     * through here, replacing the stored invite and notifying listeners again.
     */
    public void sendConfCallInvite(MeetingVoiceConferencing aMeetingVoiceConferencing, final IConversation aConversation) {
        ConfCallInviteMessageMaker sender = new ConfCallInviteMessageMaker(aConversation,
                                                                           itsSignalMessageBodyReformatter);
        sender.setMeetingVoiceConferencing(aMeetingVoiceConferencing);
        sender.invite();

        ConfCallInvite invite = new ConfCallInvite(aMeetingVoiceConferencing);

        itsInvites.put(aConversation, invite);
        ((Conversation)aConversation).setMeetingVoiceConferencing(aMeetingVoiceConferencing);

        itsConfCallInviteStatusListeners.notify(new IListenerCaller<IConfCallInviteStatusListener>() {
            public void call(IConfCallInviteStatusListener aListener) {
                aListener.onConfCallInviteSent(aConversation);
            }
        });
    }

    /**
     * The maker here is never given voice conferencing, so the end packet carries null; unlike
     * onConfCallInviteEnd, this sends and notifies even when no invite is stored.
     */
    public void sendConfCallInviteEnd(final IConversation aConversation) {
        final ConfCallInviteMessageMaker sender = new ConfCallInviteMessageMaker(aConversation,
                                                                                 itsSignalMessageBodyReformatter);
        sender.inviteEnd();

        itsInvites.remove(aConversation);

        itsConfCallInviteStatusListeners.notify(new IListenerCaller<IConfCallInviteStatusListener>() {
            public void call(IConfCallInviteStatusListener aListener) {
                aListener.onConfCallInviteEndSent(aConversation);
            }
        });
    }

    /**
     * Listeners are notified before the invite is stored, so a listener calling getInviteFor here
     * still sees the previous invite, or null for a first invite.
     */
    public void onConfCallInvite(final Conversation aConversation, MeetingVoiceConferencing aMeetingVoiceConferencing) {
        if (isDuplicateInvite(aConversation, aMeetingVoiceConferencing))
            return;

        aConversation.setMeetingVoiceConferencing(aMeetingVoiceConferencing);
        IListenerCaller caller = new IListenerCaller<IConfCallInviteStatusListener>() {
            public void call(IConfCallInviteStatusListener aListener) {
                aListener.onConfCallInvite(aConversation);
            }
        };
        itsConfCallInviteStatusListeners.notify(caller);

        ConfCallInvite invite = new ConfCallInvite(aMeetingVoiceConferencing);
        itsInvites.put(aConversation, invite);
    }

    /**
     * A missing invite, or one without voice conferencing, never counts as a duplicate; otherwise
     * the stored conferencing decides through isDuplicateOf.
     */
    private boolean isDuplicateInvite(Conversation aConversation, MeetingVoiceConferencing aMeetingVoiceConferencing) {
        ConfCallInvite invite = getInviteFor(aConversation);
        if (invite != null && invite.getMeetingVoiceConferencing() != null) {
            return invite.getMeetingVoiceConferencing().isDuplicateOf(aMeetingVoiceConferencing);
        }

        return false;
    }

    /**
     * Incoming ends are only acted on if an invite is stored; listeners are notified before
     * removal, so they can still read the ending invite.
     */
    public void onConfCallInviteEnd(final Conversation aConversation, final IPerson aFrom) {
        IListenerCaller caller = new IListenerCaller<IConfCallInviteStatusListener>() {
            public void call(IConfCallInviteStatusListener aListener) {
                aListener.onConfCallInviteEnd(aConversation, aFrom);
            }
        };

        if (getInviteFor(aConversation) == null) {
            return;
        }

        itsConfCallInviteStatusListeners.notify(caller);
        itsInvites.remove(aConversation);
    }

    public ConfCallInvite getInviteFor(IConversation aGroup) {
        return itsInvites.get(aGroup);
    }

    /**
     * Moves any stored invite to the new conversation key, then asks for a resend there; with no
     * stored invite the resend returns at once.
     */
    public void onSwitchConversation(IConversation aConversation, IConversation aNewConversation) {
        ConfCallInvite cci = getInviteFor(aConversation);
        if (cci != null) {
            itsInvites.remove(aConversation);
            itsInvites.put(aNewConversation, cci);
        }

        resendConfCallInviteFor(aNewConversation);
    }

    /**
     * Forgets the invite locally without sending a signal or notifying listeners.
     */
    public void endConfCallInvite(IConversation aConversation) {
        if (getInviteFor(aConversation) != null) {
            itsInvites.remove(aConversation);
        }
    }

    /**
     * Returns quietly when no invite or no voice conferencing is stored; otherwise the check below
     * gates a full sendConfCallInvite, which also notifies listeners again.
     */
    public void resendConfCallInviteFor(final IConversation aConversation) {
        ConfCallInvite invite = getInviteFor(aConversation);
        if (invite == null)
            return;

        MeetingVoiceConferencing meetingVoiceConferencing = invite.getMeetingVoiceConferencing();

        if (meetingVoiceConferencing == null)
            return;

        // only the host of the conference call re-sends the invite
        if (itsApplication.getContactStore().findByUserId(meetingVoiceConferencing.getHost()).isMe()) {
            sendConfCallInvite(invite.getMeetingVoiceConferencing(), aConversation);
        }
    }

}

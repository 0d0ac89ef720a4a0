package com.peldevik.client.comms.xmpp.listener;

import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.impl.Conversation;
import com.peldevik.client.model.impl.meeting.MeetingVoiceConferencing;

/**
 * A handler for a message that we've received that is to do with
 * a conference call invite begin/end.
 *
 */
public interface IConfCallInviteIncomingMessageHandler {
    /** Process an incoming conference call invite (begin) message */
    void onConfCallInvite(Conversation aConversation, MeetingVoiceConferencing aMeetingVoiceConferencing);

    /** Process an incoming conference call invite end message */
    void onConfCallInviteEnd(Conversation aConversation, IPerson aPersonInviting);

    /** Update the message handler to operate on a new conversation */
    void onSwitchConversation(IConversation aOldConversation, IConversation aNewConversation);
}

/*
 * Receives automation requests, registered through IApplication.addAutomationListener(): bring the
 * client forward, start a screen share, ask for a person's screen, open a conversation, or find or
 * create a web share.
 */
package com.peldevik.client.model;

import com.peldevik.client.model.impl.IXmppAddressablePerson;
import com.peldevik.client.model.impl.meeting.MeetingWebConferencing;
import com.peldevik.client.model.screen.ScreenSharingType;

import java.util.Collection;

public interface IAutomationListener {

    void showClient();

    void startScreenShare(IConversation activeConversation, boolean sharedAudio, boolean completedKeynoteNux);

    void requestShowMe(IConversation activeConversation, IXmppAddressablePerson contactToShowServer);

    void viewConversation(IConversation activeConversation);

    /**
     * Gives the invitees, sharing type, audio flag and web conferencing details.
     */
    void findOrCreateWebShare(Collection<IPerson> inviteeList, ScreenSharingType sharingType, boolean audioEnabled, MeetingWebConferencing webDetails);

}

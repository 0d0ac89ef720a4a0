/*
 * Operations on the view of a single conversation. No method takes a conversation argument, so
 * each implementation acts for the one conversation bound to it. ConversationTabPanel returns its
 * model as this type.
 */
package com.peldevik.client.gui.view.conversation;

import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.Message;
import com.peldevik.client.model.screen.IPendingShareRequest;
import com.peldevik.client.model.screen.IPendingShowMeRequest;

public interface IConversationViewModel   {

    /**
     * Milliseconds by which the slowest screen share viewer lags behind.
     */
    void setViewerBehindTimeInMs(long feedbackInMs);
    
    void messageAdded(Message message);

    void participantChanged(IPerson contact);

    void shareRequested(IPendingShareRequest pendingShareRequest);
    
    void shareEnded();

    void shareStarted();

    void controllerChanged(IPerson controller);

    void rosterChanged();

    void startScreenShare();

    // conf call invite
    void startConferenceCall(String imChatAddress, boolean showNotice);
    void endConferenceCall();

    void showMeRequested(IPendingShowMeRequest showMeRequest);
    void showMeDeclined(IPendingShowMeRequest showMeRequest);

    /**
     * The first refreshes the whole call state; the second only the elapsed duration.
     */
    void conversationCallUpdated();
    void conversationCallDurationUpdated();
    
    void startConversationCall();
    
}

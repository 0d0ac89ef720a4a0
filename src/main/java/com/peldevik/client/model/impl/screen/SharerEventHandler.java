/*
 * Receives sharer-side media relay events and forwards them to the status listener notifier for
 * one conversation source. Connection events pass straight through. receiverFeedback turns the
 * relay's per-participant report into a ScreenSharePersonStatus: it reads each participant id as a
 * JID and maps it to a person in the current conversation. Person lookup uses whatever strategy
 * the factory returns for that conversation.
 */
package com.peldevik.client.model.impl.screen;

import com.peldevik.client.comms.mediarelay.sharer.ISharerEventHandler;
import com.peldevik.client.comms.mediarelay.sharer.MediaRelayParticipantId;
import com.peldevik.client.comms.mediarelay.sharer.feedback.ParticipantScreenShareStatus;
import com.peldevik.client.comms.mediarelay.sharer.feedback.ScreenShareParticipantStatus;
import com.peldevik.client.comms.xmpp.IdUtils;
import com.peldevik.client.comms.xmpp.PersonLookupStrategyFactory;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.IScreenSharePersonStatus;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.client.model.impl.notifiers.ScreenShareStatusListenerNotifier;

public class SharerEventHandler implements ISharerEventHandler
{
  private IScreenShareConversationSource itsConversationSource;
  private ScreenShareStatusListenerNotifier itsListenerNotifier;
  private PersonLookupStrategyFactory itsPersonLookupStrategyFactory;

  public SharerEventHandler(IScreenShareConversationSource conversationSource, ScreenShareStatusListenerNotifier listenerNotifier, PersonLookupStrategyFactory personLookupStrategyFactory)
  {
    itsConversationSource = conversationSource;
    itsListenerNotifier = listenerNotifier;
    itsPersonLookupStrategyFactory = personLookupStrategyFactory;
  }

  @Override
  public void connectionLost()
  {
    itsListenerNotifier.fireConnectionLost(itsConversationSource);
  }

  @Override
  public void connected()
  {
    itsListenerNotifier.fireConnected(itsConversationSource);
  }

  @Override
  public void receiverFeedback(ScreenShareParticipantStatus screenShareParticipantStatus)
  {
    // transform info filling out participant information (use JIDs to correlate to Persons)
    IScreenSharePersonStatus screenSharePersonStatus = new ScreenSharePersonStatus();
    // The overall status is copied first, and the per-person entries follow in the order the relay
    // reports them.
    screenSharePersonStatus.setScreenShareStatus(screenShareParticipantStatus.getScreenShareStatus());
    for (ParticipantScreenShareStatus curStatus : screenShareParticipantStatus.getParticipantFeedbackInfo())
    {
      PersonScreenShareStatus curPersonStatus = new PersonScreenShareStatus();
      curPersonStatus.setViewerBehindInMs(curStatus.getViewerBehindInMs());

      MediaRelayParticipantId curParticipantId = curStatus.getMediaRelayParticipantId();
      // A missing id still produces an entry, with a null person, so the lag counts include
      // viewers that cannot be named.
      if (curParticipantId != null)
        curPersonStatus.setPerson(lookup(curParticipantId, itsConversationSource.getConversation()));
      else
        curPersonStatus.setPerson(null);

      screenSharePersonStatus.addPersonFeedbackInfo(curPersonStatus);
    }

    // Listeners receive the status only after every entry has been added.
    itsListenerNotifier.fireReceiverFeedback(itsConversationSource, screenSharePersonStatus);
  }

  private IPerson lookup(MediaRelayParticipantId mediaRelayParticipantId, IConversation conversation)
  {
    // The id string is parsed as a Jid and reduced to a user id, and that user id is the key the
    // lookup strategy searches for.
    return itsPersonLookupStrategyFactory.get(conversation).lookup(IdUtils.getUserIdFromJid(new Jid(mediaRelayParticipantId.getId())));
  }
}

/*
 * Builds screen-share signal packets for one conversation, sends them through that conversation,
 * and echoes each sent packet into the same conversation's chat history. Each public method picks
 * a message type string and hands it to one of two builders. send stamps the packet with the media
 * relay guid, host, ports and session version, plus the controller JID and the sharer JID.
 * sendNoMediaRelay stamps only the sharer JID. After either one sends, addInfoMessageToChatHistory
 * asks the reformatter for a local message, so the sender's history shows the event it just
 * signalled.
 */
package com.peldevik.client.model.impl.screen;

import com.peldevik.client.comms.mediarelay.MediaRelayDetails;
import com.peldevik.client.comms.xmpp.SignalMessageBodyReformatter;
import com.peldevik.client.comms.xmpp.packet.conversation.XmppSignalPacket;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.Message;
import com.peldevik.client.model.impl.IXmppAddressablePerson;
import com.peldevik.client.model.impl.Jid;

public class ScreenShareMessageMaker
{
  private MediaRelayDetails itsMediaRelayDetails;
  private Jid itsSharerJid;
  private IPerson itsController;
  private IConversation itsConversation; 
  private SignalMessageBodyReformatter itsMessageBodyReformatter;
  
  public ScreenShareMessageMaker(MediaRelayDetails mediaRelayDetails, Jid sharerJid, IPerson controller,
      IConversation conversation, SignalMessageBodyReformatter messageBodyReformatter)
  {
    itsMediaRelayDetails = mediaRelayDetails;
    itsSharerJid = sharerJid;
    itsController = controller;
    itsConversation = conversation;
    itsMessageBodyReformatter = messageBodyReformatter;
  }
  
  /**
   * Leaves the relay details and the controller null. An instance built this way can only use
   * showMeRequest and showMeRequestDeclined, which go through sendNoMediaRelay; every other public
   * method reads the relay details in send.
   */
  public ScreenShareMessageMaker(Jid sharerJid, IConversation conversation, SignalMessageBodyReformatter messageBodyReformatter)
  {
    itsSharerJid = sharerJid;
    itsConversation = conversation;
    itsMessageBodyReformatter = messageBodyReformatter;
  }

  public void request()
  {
    send("screensharereqested");
  }

  public void accepted()
  {
    send("screensharejoined");
  }

  public void declined()
  {
    send("screensharereqestedeclined");
  }

  public void ended()
  {
    send("screenshareended");
  }

  public void left()
  {
    send("screenshareleft");
  }
  
  public void controlRequest()
  {
    send("screensharecontrolrequested");
  }
  
  public void controlAccepted()
  {
    send("screensharecontrolaccepted");
  }
  
  public void controlDeclined()
  {
    send("screensharecontroldeclined");
  }
  
  public void controlReleased()
  {
    send("screensharecontrolreleased");
  }
  
  public void showMeRequest()
  {
    sendNoMediaRelay("screenshareshowmerequest");
  }
  
  public void showMeRequestDeclined()
  {
    sendNoMediaRelay("screenshareshowmerequestdeclined");
  }
  
  private void send(String messageType)
  {
    XmppSignalPacket packet = new XmppSignalPacket(messageType);
    packet.setScreenShareGuid(itsMediaRelayDetails.getGuid());
    packet.setDataPumpHostname(itsMediaRelayDetails.getHost());
    packet.setDataPumpSecondaryPort(itsMediaRelayDetails.getSecondaryPort());
    packet.setDataPumpPort(itsMediaRelayDetails.getPort());
    packet.setDataPumpSupportedVersion(itsMediaRelayDetails.getSessionVersion());
    // The controller must be non-null and must implement IXmppAddressablePerson. Otherwise the
    // cast throws ClassCastException or the getJid call throws NullPointerException, and the
    // packet is never sent.
    packet.setScreenShareController(((IXmppAddressablePerson)itsController).getJid());
    packet.setScreenSharer(itsSharerJid);
    
    itsConversation.sendMessage(packet);
    // The history entry is added only after sendMessage returns normally, so an exception from
    // sending leaves no local record of the signal.
    addInfoMessageToChatHistory(itsConversation, packet);
  }
  
  private void sendNoMediaRelay(String messageType)
  {
    XmppSignalPacket packet = new XmppSignalPacket(messageType);
    packet.setScreenSharer(itsSharerJid);
    itsConversation.sendMessage(packet);
    addInfoMessageToChatHistory(itsConversation, packet);
  }
  
  private void addInfoMessageToChatHistory(IConversation conversation, XmppSignalPacket packet)
  {
    Message message = itsMessageBodyReformatter.createMessageFromUserSentSignal(packet, conversation);
    // A null result means no history entry is added; the packet has already been sent either way.
    if (message != null)
      conversation.addMessage(message);
  }
}

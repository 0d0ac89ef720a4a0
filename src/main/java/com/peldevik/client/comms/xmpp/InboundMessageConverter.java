/*
 * Turns an incoming Smack message stanza into a model Message. Every public convert method goes
 * through makeMessage, which copies the sender and body, sets the given type, stamps live messages
 * with the client clock and takes a sequence number from the packet id. The notification variants
 * then replace the body with localized text looked up by resource key. Chat or signal messages
 * keep the packet body and, if the stanza carries a signal, are adjusted by the body reformatter.
 * The resources and the reformatter are injected through setters and must be set before the
 * matching convert calls.
 */
package com.peldevik.client.comms.xmpp;

import com.peldevik.client.comms.xmpp.packet.conversation.XmppSignalPacket;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.Message;
import com.peldevik.client.model.Message.MessageType;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.common.model.MessageSequenceNumber;
import com.peldevik.common.time.ISystemTimeSource;
import com.peldevik.common.time.SystemTimeSource;

/**
 * Coverts the inbound XMPP stanza into a Message model object.
 */
public class InboundMessageConverter
{

  private IResources itsResources;
  /**
   * Defaults to the real system clock; setTimeSource swaps in another source, which supplies both
   * the timestamp of live messages and the fallback sequence number.
   */
  private ISystemTimeSource itsTimeSource = new SystemTimeSource();

  private SignalMessageBodyReformatter itsSignalMessageBodyReformatter;

  public void setResources(IResources resources)
  {
    this.itsResources = resources;
  }

  public void setSignalMessageBodyReformatter(SignalMessageBodyReformatter reformatter)
  {
    this.itsSignalMessageBodyReformatter = reformatter;
  }

  public void setTimeSource(ISystemTimeSource timeSource)
  {
    this.itsTimeSource = timeSource;
  }

  /**
   * Chat or signal path: the body stays as sent, and the reformatter adjusts the message, using
   * the conversation, only when XmppSignalPacket.get finds a signal in the packet; a plain chat
   * message comes back as makeMessage built it.
   */
  public Message convertChatOrSignal(org.jivesoftware.smack.packet.Message packet, IPerson sender, IConversation conversation, Message.MessageType expectedType)
  {
    Message message = makeMessage(packet, sender, expectedType);

    XmppSignalPacket signalType = XmppSignalPacket.get(packet);
    if (signalType != null)
    {
      itsSignalMessageBodyReformatter.updateMessageFromSignal(message, conversation, signalType);
    }
    return message;
  }

  public Message convertJoin(org.jivesoftware.smack.packet.Message packet, IPerson person)
  {
    return makeMessage(packet, person, MessageType.WebShareJoined, "toaster.websharejoined.text");
  }

  public Message convertLeave(org.jivesoftware.smack.packet.Message packet, IPerson person)
  {
    return makeMessage(packet, person, MessageType.WebShareLeft, "toaster.webshareleft.text");
  }

  public Message convertEnd(org.jivesoftware.smack.packet.Message packet, IPerson person)
  {
    return makeMessage(packet, person, MessageType.WebShareEnded, "web.share.closed");
  }

  public Message convertYuuvoxCallStarted(org.jivesoftware.smack.packet.Message packet, IPerson person)
  {
    return makeMessage(packet, person, Message.MessageType.YuuvoxCallStarted, "messages.info.yuuvox.call.started");
  }
  public Message convertYuuvoxCallEnded(org.jivesoftware.smack.packet.Message packet, IPerson person)
  {
    return makeMessage(packet, person, Message.MessageType.YuuvoxCallEnded, "messages.info.yuuvox.call.ended");
  }
  public Message convertYuuvoxCallJoined(org.jivesoftware.smack.packet.Message packet, IPerson person)
  {
    return makeMessage(packet, person, MessageType.YuuvoxCallJoined, "messages.info.yuuvox.call.joined");
  }

  public Message convertYuuvoxCallLeft(org.jivesoftware.smack.packet.Message packet, IPerson person)
  {
    return makeMessage(packet, person, MessageType.YuuvoxCallLeft, "messages.info.yuuvox.call.left");
  }

  public Message convertVideoCallStarted(org.jivesoftware.smack.packet.Message packet, IPerson person, String identifier)
  {
    // The resource key ends with the caller's identifier, so identifier "abc" looks up
    // "messages.info.video.call.started.abc"; the other video call converters build their keys the
    // same way.
    return makeMessage(packet, person, MessageType.VideoCallStarted, "messages.info.video.call.started." + identifier);
  }

  public Message convertVideoCallEnded(org.jivesoftware.smack.packet.Message packet, IPerson person, String identifier)
  {
    return makeMessage(packet, person, MessageType.VideoCallEnded, "messages.info.video.call.ended." + identifier);
  }

  public Message convertVideoCallJoined(org.jivesoftware.smack.packet.Message packet, IPerson person, String identifier)
  {
    return makeMessage(packet, person, MessageType.VideoCallJoined, "messages.info.video.call.joined." + identifier);
  }

  public Message convertVideoCallLeft(org.jivesoftware.smack.packet.Message packet, IPerson person, String identifier)
  {
    return makeMessage(packet, person, MessageType.VideoCallLeft, "messages.info.video.call.left." + identifier);
  }

  public Message convertVideoCallRejected(org.jivesoftware.smack.packet.Message packet, IPerson person, String identifier)
  {
    return makeMessage(packet, person, MessageType.VideoCallRejected, "messages.info.video.call.rejected." + identifier);
  }

  /**
   * Builds the base message and then overwrites the packet body with the localized text for resId,
   * so the notification shows that text whatever the stanza body held.
   */
  private Message makeMessage(org.jivesoftware.smack.packet.Message packet, IPerson person, MessageType type, String resId)
  {
    Message message = makeMessage(packet, person, type);
    message.setBody(itsResources.getString(resId));
    return message;
  }

  private Message makeMessage(org.jivesoftware.smack.packet.Message packet, IPerson person, MessageType expectedType)
  {
    Message message = new Message(person, packet.getBody());
    message.setType(expectedType);

    // Only messages that are not historical get the current client time; historical ones keep
    // whatever timestamp the Message already has.
    addClientSideTimestampForLiveMessages(message);
    setSequenceNumber(packet, message);

    return message;
  }

  private void addClientSideTimestampForLiveMessages(Message message)
  {
    if (!message.isHistorical())
    {
      message.setTimestamp(this.itsTimeSource.getSystemTime());
    }
  }

  /**
   * Uses the packet id as the sequence number; if reading it or building a MessageSequenceNumber
   * from it throws, the current time in milliseconds is used instead, so the message still gets a
   * sequence number.
   */
  private void setSequenceNumber(org.jivesoftware.smack.packet.Message packet, Message message)
  {
    try
    {
      String packetId = packet.getPacketID();
      message.setSequenceNumber(new MessageSequenceNumber(packetId));
    }
    catch (Exception e)
    {
      // fall back to the current time if the packet id is not usable
      long time = this.itsTimeSource.getSystemTimeInMilliseconds();
      message.setSequenceNumber(new MessageSequenceNumber(time));
    }
  }

}

package com.peldevik.client.comms.xmpp;

import com.peldevik.client.comms.xmpp.iq.IIqResultHandler;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

/**
 * Interface for communication from other blocks down to the XMPP layer.
 */
public interface IXmppCommsManager
{
  void sendPacket(Packet packet);

  /**
   * The result handler receives the reply to this IQ query.
   */
  void sendIq(IQ iqQuery, IIqResultHandler resultHandler);

  /**
   * @return the domain name of the server, used to instantiate Jids for other
   *         peldevik accounts
   */
  public String getServerDomain();
}

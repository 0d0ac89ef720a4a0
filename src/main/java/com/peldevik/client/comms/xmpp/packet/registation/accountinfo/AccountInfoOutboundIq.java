/*
 * Outbound IQ of type SET that sends the AccountInfo last given to setAccountInfo, using the sent
 * encoding, which leaves out the username, the email verified flag, voice conferencing and
 * features.
 */
package com.peldevik.client.comms.xmpp.packet.registation.accountinfo;

import com.peldevik.client.comms.xmpp.packet.registation.RegistrationPluginBaseRequestIQ;
import com.peldevik.common.model.accountinfo.AccountInfo;

import org.jivesoftware.smack.packet.IQ;

public class AccountInfoOutboundIq extends RegistrationPluginBaseRequestIQ
{
  private AccountInfo itsAccountInfo;

  public AccountInfoOutboundIq()
  {
    setType (IQ.Type.SET);
  }

  public void setAccountInfo (AccountInfo info)
  {
    itsAccountInfo = info;
  }

  @Override
  public String getChildElementXML()
  {
    return ClientAccountInfoXmlUtils.encode(itsAccountInfo, getNamespace());
  }
}

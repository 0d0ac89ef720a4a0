/*
 * Inbound IQ carrying account info. parse hands the pull parser to
 * ClientAccountInfoXmlUtils.decode and keeps the result, and getChildElementXML renders that
 * result with the logging encoding.
 */
package com.peldevik.client.comms.xmpp.packet.registation.accountinfo;

import com.peldevik.client.comms.xmpp.packet.registation.RegistrationPluginBaseRequestIQ;
import com.peldevik.common.model.accountinfo.AccountInfo;

import org.xmlpull.v1.XmlPullParser;

public class AccountInfoInboundIq extends RegistrationPluginBaseRequestIQ
{
  private AccountInfo itsAccountInfo;

  /**
   * Returns null until parse has run.
   */
  public AccountInfo getAccountInfo()
  {
    return itsAccountInfo;
  }

  @Override
  public String getChildElementXML()
  {
    return ClientAccountInfoXmlUtils.encodeForLogging(itsAccountInfo, getNamespace());
  }

  public void parse (XmlPullParser parser) throws Exception
  {
    itsAccountInfo = ClientAccountInfoXmlUtils.decode(parser);
  }
}

package com.peldevik.client.model.impl.screen;

import com.peldevik.client.comms.mediarelay.IScreenShareProtocolLevel;
import com.peldevik.client.model.IUserScreenSharingProfile;
import com.peldevik.common.properties.PropertiesReader;

public class ScreenShareProtocolLevel implements IScreenShareProtocolLevel
{
  /**
   * Means no relay limit has been reported yet.
   */
  private static final int kMaxSupportedProtocolUnknown = -1;
  private final IScreenShareConversationSource itsScreenShareConversationSource;
  private final IUserScreenSharingProfile itsUserScreenSharingProfile;

  private int itsMediaRelayMaxSupportedProtocol = kMaxSupportedProtocolUnknown;

  public ScreenShareProtocolLevel(IScreenShareConversationSource screenShareConversationSource, IUserScreenSharingProfile userScreenSharingProfile)
  {
    itsScreenShareConversationSource = screenShareConversationSource;
    itsUserScreenSharingProfile = userScreenSharingProfile;
  }

  public void setMediaRelayMaxSupportedProtocol(int mediaRelayMaxSupportedProtocol)
  {
    itsMediaRelayMaxSupportedProtocol = mediaRelayMaxSupportedProtocol;
  }

  @Override
  public boolean isFeedbackSupported()
  {
    // Feedback needs every member of the conversation on packet version 2 or higher;
    // isOnly24bitRgbPngSupported is exactly its negation.
    return (itsScreenShareConversationSource.getConversation().getLowestPeldevikXmppPacketVersion() > 1);
  }

  @Override
  public boolean isOnly24bitRgbPngSupported()
  {
    return (itsScreenShareConversationSource.getConversation().getLowestPeldevikXmppPacketVersion() <= 1);
  }

  /**
   * Checks that all aspects of the protocol level support protocol YG 3.
   */
  @Override
  public boolean isScreenShareProtocolYG3Supported()
  {
    // The debug property overrides every other check.
    if (isForceYG3Enabled())
      return true;

    // profile check
    if (!itsUserScreenSharingProfile.isScreenShareProtocolYG3Enabled())
      return false;

    // version check
    if (itsScreenShareConversationSource.getConversation().getLowestPeldevikXmppPacketVersion() < 4)
      return false;

    if (!isProtocolVersionSupportedByMediaRelay(3))
      return false;

    return true;
  }
  
  @Override
  public boolean isScreenShareProtocolYG3SupportedAsViewer()
  {
    // Like the sharer check, but without the profile requirement.
    if (isForceYG3Enabled())
      return true;

    // the profile check is skipped for viewers

    // version check
    if (itsScreenShareConversationSource.getConversation().getLowestPeldevikXmppPacketVersion() < 4)
      return false;

    if (!isProtocolVersionSupportedByMediaRelay(3))
      return false;

    return true;
  }

  private boolean isProtocolVersionSupportedByMediaRelay(int protocolVersion)
  {
    // if we don't know what the media relay can support, optimistically assume it does
    if (itsMediaRelayMaxSupportedProtocol == kMaxSupportedProtocolUnknown)
      return true;
    
    if (itsMediaRelayMaxSupportedProtocol >= protocolVersion)
      return true;
    return false;
  }

  @Override
  public int getDesiredMediaRelayProtocolVersion()
  {
    // rules for desired protocol are
    // - if the 'peldevik.debug.protocol.yg3' property is enabled, overrides everything - 
    //   force use of yg3
    // - if the user's profile doesn't have yg3 enabled, use legacy protocol, else
    // - if everyone on conversation supports protocol level, use yg3 protocol (or, if not, use 
    //     legacy protocol)

    if (isForceYG3Enabled())
      return 3;
    
    if (itsUserScreenSharingProfile.isScreenShareProtocolYG3Enabled())
    {
      if (itsScreenShareConversationSource.getConversation().getLowestPeldevikXmppPacketVersion() >= 4)
        return 3;
    }
    
    // The legacy protocol; the relay limit is not consulted here, unlike the Supported checks.
    return 2;
  }

  private boolean isForceYG3Enabled()
  {
    // debug property forcing yg3
    return PropertiesReader.getInstance().getProperty("peldevik.debug.protocol.yg3", false);
  }
}

package com.peldevik.client.model.remoteclientcontrol;

import com.peldevik.client.comms.xmpp.packet.registation.remoteclientcontrol.RemoteClientControlCommand;

/**
 * This is for listeners which need to be notified when a new RemoteClientControlCommand has arrived
 * 
 */
public interface IRemoteClientControlCommandListener {
  /**
   * Called when another client asks this one to carry out some action
   * 
   * @param command info about what the other client wants
   */
  public void remoteClientControlCommandReceived(RemoteClientControlCommand command);
}

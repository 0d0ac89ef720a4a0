package com.peldevik.client.comms.xmpp.packet.userprivatedata;

/**
 *  Simple callback interface for result of the loadFromServer method.
 *  This allows the client to react to loading the information. 
 * 
 */
public interface IUserPrivateDataCallback {
    /** Successfully received the data from the server. */
    void onUserPrivateDataReceived();

    /** Error receiving user data from the server. */
    void onUserPrivateDataError();
}

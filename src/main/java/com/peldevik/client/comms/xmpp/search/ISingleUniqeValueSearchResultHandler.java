/*
 * Callback that receives the single string value a search produced.
 */
package com.peldevik.client.comms.xmpp.search;

public interface ISingleUniqeValueSearchResultHandler {
    void result(String aValue);
}

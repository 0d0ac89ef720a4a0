/*
 * Comparable person with a nickname, Smack presence, validity and current-user flag.
 */
package com.peldevik.client.model;

import org.jivesoftware.smack.packet.Presence;

public interface IPerson extends Comparable{
    String getNickname();
    Presence getPresence();
    boolean isValid();
    boolean isMe();
}

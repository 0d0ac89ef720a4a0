package com.peldevik.common.xmpp;

/**
 * Element names shared by the packets that the client and the server exchange.
 */
public class XmppPacketConstants
{
    /**
     * The user nickname element (XEP-0172), "nick" in the http://jabber.org/protocol/nick
     * namespace.
     */
    public static final String kNickElement = "nick";
}

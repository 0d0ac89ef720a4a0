/*
 * Calling register() before stanzas arrive lets the muc#user x element reach Smack's parser. A
 * later call replaces whatever provider is already mapped to that element and namespace.
 */
package com.peldevik.client.comms.xmpp.provider;

import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.provider.MUCUserProvider;

/**
 * Registers Smack's MUCUserProvider for the muc#user extension.
 */
public class MucUserProvider {

    public static void register() {
        ProviderManager.addExtensionProvider("x", "http://jabber.org/protocol/muc#user", new MUCUserProvider());

    }
}

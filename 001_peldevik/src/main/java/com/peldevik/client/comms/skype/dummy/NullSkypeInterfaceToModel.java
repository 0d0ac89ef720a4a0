/*
 * Stands in for Skype when it is unavailable. Listener registrations and current-user change
 * events are accepted and dropped, while the GUI view is a new NullSkype that reports Skype as
 * neither installed nor supported.
 */
package com.peldevik.client.comms.skype.dummy;

import com.peldevik.client.comms.skype.ISkypeInterfaceToModel;
import com.peldevik.client.comms.xmpp.IXmppChatComms;
import com.peldevik.client.model.IConversationCallListener;
import com.peldevik.client.model.ICurrentUser;
import com.peldevik.client.model.IPersonChangeListener;
import com.peldevik.client.model.IRosterChangeListener;
import com.peldevik.client.model.impl.skype.SkypeConversationCall;
import com.peldevik.client.model.skype.ISkype;

public class NullSkypeInterfaceToModel implements ISkypeInterfaceToModel {

    public void addConversationCallListeners(IConversationCallListener aListener) {
        // Does nothing
    }

    public void addPersonChangeListener(IPersonChangeListener aListener) {
        // Does nothing
    }

    public void addRosterChangeListener(IRosterChangeListener aListener) {
        // Does nothing
    }

    /**
     * Callers receive null here and from getChatComms, so any code that creates calls or uses chat
     * comms through this interface must handle Skype being absent.
     */
    public SkypeConversationCall createCall() {
        return null;
    }

    public IXmppChatComms getChatComms() {
        return null;
    }

    public ISkype getSkypeInferfaceToGui() {
        // Each call returns a new instance, so callers that compare GUI interfaces by identity
        // never see the same object twice.
        return new NullSkype();
    }

    public void emailVerified(ICurrentUser aCurrentUser) {
        // Do nothing
    }

    public void featurePackageChanged() {
        // Do nothing
    }

    public void locationChanged(ICurrentUser aCurrentUser) {
        // Do nothing
    }

    public void nicknameChanged(ICurrentUser aCurrentUser) {
        // Do nothing
    }

    public void presenceChanged(ICurrentUser aCurrentUser) {
        // Do nothing
    }


}

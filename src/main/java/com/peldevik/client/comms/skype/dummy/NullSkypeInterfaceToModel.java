/*
 * Implements the Skype model interface with empty methods, so callers can register listeners and
 * report user changes without any effect. Callers must handle null from the call and chat
 * accessors.
 */
package com.peldevik.client.comms.skype.dummy;

import com.peldevik.client.comms.skype.ISkypeInterfaceToModel;
import com.peldevik.client.comms.xmpp.IXmppChatComms;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IConversationCallListener;
import com.peldevik.client.model.ICurrentUser;
import com.peldevik.client.model.IPersonChangeListener;
import com.peldevik.client.model.IRosterChangeListener;
import com.peldevik.client.model.impl.skype.SkypeConversationCall;
import com.peldevik.client.model.skype.ISkype;

import java.util.List;

public class NullSkypeInterfaceToModel implements ISkypeInterfaceToModel {

    public NullSkypeInterfaceToModel() {

    }

    /**
     * No call object exists here, so callers get null instead of a SkypeConversationCall.
     */
    public SkypeConversationCall createCall() {
        return null;
    }

    public void addConversationCallListeners(IConversationCallListener listener) {
    }

    public void addPersonChangeListener(IPersonChangeListener listener) {
    }

    public void addRosterChangeListener(IRosterChangeListener listener) {
    }

    public void updateContactsInRoster(List<Contact> aoContacts) {
    }

    public void emailVerified(ICurrentUser user) {
    }

    public void nicknameChanged(ICurrentUser user) {
    }

    public void presenceChanged(ICurrentUser user) {
    }

    public void featurePackageChanged() {
    }

    /**
     * Null rather than an empty chat comms object, so callers must check before use.
     */
    public IXmppChatComms getChatComms() {
        return null;
    }

    /**
     * Each call builds a fresh NullSkype, unlike the real implementation, which returns itself.
     */
    public ISkype getSkypeInferfaceToGui() {
        return new NullSkype();
    }
}

/*
 * Defines what the model needs from a Skype implementation: chat comms, call creation, listener
 * registration and the GUI-facing ISkype, plus the current-user change events inherited from
 * ICurrentUserChangeListener.
 */
package com.peldevik.client.comms.skype;

import com.peldevik.client.comms.xmpp.IXmppChatComms;
import com.peldevik.client.model.IConversationCallListener;
import com.peldevik.client.model.ICurrentUserChangeListener;
import com.peldevik.client.model.IPersonChangeListener;
import com.peldevik.client.model.IRosterChangeListener;
import com.peldevik.client.model.impl.skype.SkypeConversationCall;
import com.peldevik.client.model.skype.ISkype;

public interface ISkypeInterfaceToModel extends ICurrentUserChangeListener {

    public abstract IXmppChatComms getChatComms();

    public abstract void addConversationCallListeners(IConversationCallListener aListener);

    /**
     * This may return null, as the null implementation does when Skype is absent.
     */
    public abstract SkypeConversationCall createCall();

    public abstract void addPersonChangeListener(IPersonChangeListener aListener);

    public abstract void addRosterChangeListener(IRosterChangeListener aListener);
    
    public abstract ISkype getSkypeInferfaceToGui();
}

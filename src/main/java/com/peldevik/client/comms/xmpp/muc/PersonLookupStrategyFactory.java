/*
 * Chooses how the sender of an incoming message is resolved to a person, based on the kind of
 * conversation and a server-stored preference. The four lookup strategies are built once in the
 * constructor and shared by every call. The contact store and current user are pushed into them
 * through the setters, so both must be set before lookups run. get() picks one strategy per call
 * and wraps the external and archive strategies so that they receive a user id instead of the
 * sender address.
 */
package com.peldevik.client.comms.xmpp.muc;

import com.peldevik.client.comms.xmpp.IdUtils;
import com.peldevik.client.comms.xmpp.external.ExternalChatPersonLookupStrategy;
import com.peldevik.client.comms.xmpp.packet.archive.comms.MessageArchivePersonLookupStrategy;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.impl.ApplicationConfiguration;
import com.peldevik.client.model.impl.ContactStore;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.client.model.impl.currentuser.CurrentUser;

public class PersonLookupStrategyFactory {
    private final MucV1ProtocolPersonLookupStrategy itsMucV1Strategy;
    private final ExternalChatPersonLookupStrategy itsExternalStrategy;
    private final WebSessionPersonLookupStrategy itsWebSessionStrategy;
    private final MessageArchivePersonLookupStrategy itsArchiveStrategy;

    public PersonLookupStrategyFactory() {
        itsMucV1Strategy = new MucV1ProtocolPersonLookupStrategy();
        itsExternalStrategy = new ExternalChatPersonLookupStrategy();
        itsWebSessionStrategy = new WebSessionPersonLookupStrategy();
        itsArchiveStrategy = new MessageArchivePersonLookupStrategy();
    }

    public void setContactStore(final ContactStore aContactStore) {
        itsMucV1Strategy.setContactStore(aContactStore);
        itsExternalStrategy.setContactStore(aContactStore);
        itsArchiveStrategy.setContactStore(aContactStore);
    }

    public void setCurrentUser(final CurrentUser aCurrentUser) {
        itsWebSessionStrategy.setCurrentUser(aCurrentUser);
    }

    /**
     * Order matters. Web and external conversations are checked first, and a null conversation
     * skips both checks. The archive preference comes next, with the MUC v1 strategy as the
     * fallback.
     */
    public IPersonLookupStrategy get(IConversation aConversation) {

        if (aConversation != null) {
            if (aConversation.isWebConversation()) {
                return itsWebSessionStrategy;
            }
            if (aConversation.isExternalConversation()) {
                return byUserId(itsExternalStrategy);
            }
        }

        if (isUsingMessageArchiveChat()) {
            return byUserId(itsArchiveStrategy);
        }

        return itsMucV1Strategy;
    }

    /**
     * The external and archive strategies find people by user id, so the sender's JID is turned
     * into one first.
     */
    private static IPersonLookupStrategy byUserId(final com.peldevik.client.comms.xmpp.IPersonLookupStrategy aStrategy) {
        return new IPersonLookupStrategy() {
            // The conversation argument is ignored; only the user id derived from the sender
            // address is passed on. A new wrapper is created on each get() call.
            public IPerson lookup(String aFrom, IConversation aConversation) {
                return aStrategy.lookup(IdUtils.getUserIdFromJid(new Jid(aFrom)));
            }
        };
    }

    private boolean isUsingMessageArchiveChat() {
        return ApplicationConfiguration.getServerStoredPreferences().isXmppProtocolEsaV2();
    }

    /**
     * Returns the shared archive strategy instance rather than a new one, so it already holds the
     * contact store passed to setContactStore.
     */
    public MessageArchivePersonLookupStrategy createArchiveStrategy() {
        return itsArchiveStrategy;
    }
}

/*
 * Creates a members-only MUC room for a conversation and invites its recipients, as a chain of
 * asynchronous steps. create() sends a join presence for the room under the current user's
 * nickname, and the matching presence reply is checked for status 201. The room's configuration
 * form is then fetched with an owner GET, filled in and sent back with an owner SET; only after
 * that succeeds are invites sent and the callback run. Every failure along the way is only logged,
 * so the callback runs only when all steps succeed. All five setters must be called before
 * create().
 */
package com.peldevik.client.comms.xmpp.muc;

import com.peldevik.client.comms.xmpp.XmppCommsManager;
import com.peldevik.client.comms.xmpp.iq.IIqResultHandler;
import com.peldevik.client.comms.xmpp.packet.async.IPacketResponseHandler;
import com.peldevik.client.comms.xmpp.packet.conversation.XmppSignalPacket;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IConversationFoundOrCreatedCallback;
import com.peldevik.client.model.impl.Conversation;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.common.logging.PeldevikLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.FromMatchesFilter;
import org.jivesoftware.smack.filter.OrFilter;
import org.jivesoftware.smack.filter.PacketExtensionFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.FormField;
import org.jivesoftware.smackx.packet.MUCOwner;
import org.jivesoftware.smackx.packet.MUCUser;

public class MucV1ProtocolRoomCreator {
    private Conversation itsConversation;
    private XmppCommsManager itsCommsManager;
    private MucUtils itsMucUtils;
    private String itsCurrentUserNickname;
    private IConversationFoundOrCreatedCallback itsCallback;

    public void setConversation(Conversation aConversation) {
        itsConversation = aConversation;
    }

    public void setCurrentUserNickname(String aCurrentUserNickname) {
        itsCurrentUserNickname = aCurrentUserNickname;
    }

    public void setCommsManager(XmppCommsManager aCommsManager) {
        itsCommsManager = aCommsManager;
    }

    public void setCallback(IConversationFoundOrCreatedCallback aCallback) {
        itsCallback = aCallback;
    }

    public void setMucUtils(MucUtils aMucUtils) {
        itsMucUtils = aMucUtils;
    }

    /**
     * Starts the chain. The reply is matched by a filter rather than a packet id, so it must be a
     * presence from room/nick that carries either the MUC or the MUC-user extension.
     */
    public void create() {
        String roomAddressWithNick = itsMucUtils.createMucAddressWithNick(getRoomName(), itsCurrentUserNickname);
        // when we join with the user nickname, we get this from->
        FromMatchesFilter fromFilter = new FromMatchesFilter(roomAddressWithNick);

        // The Presence class is looked up by name on first use and cached in the static
        // presenceClass field, so later calls reuse it.
        PacketTypeFilter packetTypeFilter = new PacketTypeFilter(
                presenceClass == null ?
                        (presenceClass = classForName("org.jivesoftware.smack.packet.Presence"))
                        : presenceClass );
        PacketExtensionFilter mucExtensionFilter = new PacketExtensionFilter("x", "http://jabber.org/protocol/muc");
        PacketExtensionFilter mucUserExtensionFilter = new PacketExtensionFilter("x", "http://jabber.org/protocol/muc#user");

        // Both the sender and type conditions must hold, plus at least one of the two extensions,
        // so a presence from another occupant's nick never matches.
        AndFilter filter = new AndFilter(
                new AndFilter(fromFilter, packetTypeFilter),
                new OrFilter(mucUserExtensionFilter, mucExtensionFilter));

        IPacketResponseHandler responseHandler = new IPacketResponseHandler() {
            public PacketFilter getFilter() {
                return filter;
            }

            public void onResponse(Packet aPacket) {
                onRoomCreationResponseReceived(aPacket);
            }

            // A timeout only logs, so the callback given to setCallback is not run.
            public void onTimeout() {
                onTimeoutOrError("no response from creation request");
            }
        };
        Packet joinPacket = itsMucUtils.createJoinPacket(getRoomName(), itsCurrentUserNickname);


        itsCommsManager.sendPacket(joinPacket, responseHandler);
    }

    /**
     * Step two runs on the join reply and asks the room for its configuration form. A reply that
     * fails the status check stops the chain here after logging.
     */
    private void onRoomCreationResponseReceived(Packet aPacket) {
        if (!isRoomCreationSuccess(aPacket)) return;

        IIqResultHandler iqResultHandler = new IIqResultHandler() {
            public void onResult(IQ aIQ) {
                onCreationFormReceived(aIQ);
            }

            public void onError(IQ aIQ) {
                onTimeoutOrError("config form fetch " + aIQ.getError().getMessage());
            }

            public void onTimeout() {
                onTimeoutOrError("config form fetch timeout");
            }
        };

        MUCOwner mucOwner = new MUCOwner();
        // Owner requests go to the bare room address built from the same room name, not to
        // room/nick.
        mucOwner.setTo(itsMucUtils.createMucAddress(getRoomName()));
        mucOwner.setType(IQ.Type.GET);

        itsCommsManager.sendIq(mucOwner, iqResultHandler);
    }

    /**
     * Step three answers the form the server sent and submits it to the room. Success moves on to
     * the invites and the callback.
     */
    private void onCreationFormReceived(IQ aIQ) {
        IIqResultHandler iqResultHandler = new IIqResultHandler() {
            public void onResult(IQ aIQ) {
                onCreationFormSubmitted();
            }

            public void onError(IQ aIQ) {
                onTimeoutOrError("config form submit " + aIQ.getError().getMessage());
            }

            public void onTimeout() {
                onTimeoutOrError("config form submit timeout");
            }
        };

        Form form = Form.getFormFrom(aIQ);
        form = fillInForm(form);

        MUCOwner mucOwner = new MUCOwner();
        mucOwner.setTo(itsMucUtils.createMucAddress(getRoomName()));
        mucOwner.setType(IQ.Type.SET);
        mucOwner.addExtension(form.getDataFormToSend());

        itsCommsManager.sendIq(mucOwner, iqResultHandler);
    }

    private void onCreationFormSubmitted() {
        // Invites are passed to sendPacket before the callback, so the conversation is handed on
        // only after every invite packet has been sent.
        inviteParticipants();

        itsCallback.conversationFoundOrCreated(itsConversation);
    }

    /**
     * Logs at severe level with the room name and the recipients joined by commas. Nothing is
     * undone and the callback is not called.
     */
    private void onTimeoutOrError(String aLoggedMessage) {
        String participants = itsConversation.getRecipients().toString(",");
        String msg = "Room creation error. " + aLoggedMessage + " " + getRoomName() + " participants:" + participants;
        PeldevikLogger.getLogger().severe(msg);
    }

    /**
     * Checks the join reply in three stages. A missing MUC-user extension, a missing status, or a
     * status code other than 201 (the MUC code for a newly created room) each log their own reason
     * and return false. For example, a reply carrying a different status code stops the chain, and
     * no form is fetched.
     */
    private boolean isRoomCreationSuccess(Packet aPacket) {
        MUCUser mucUser = (MUCUser) aPacket.getExtension("x", "http://jabber.org/protocol/muc#user");
        if (mucUser == null) {
            onTimeoutOrError("room creation not allowed for this user (probably)");
            return false;
        }

        if (mucUser.getStatus() == null) {
            onTimeoutOrError("no status returned?!?");
            return false;
        }

        if (!"201".equals(mucUser.getStatus().getCode())) {
            onTimeoutOrError("status: " + mucUser.getStatus().toXML());
            return false;
        }
        return true;
    }

    /**
     * Starts from the server's form. Every field that has a variable and is not hidden gets its
     * default answer, and the fixed settings below then overwrite their fields. Hidden fields get
     * no default answer here.
     */
    private Form fillInForm(Form aForm) {
        Form answerForm = aForm.createAnswerForm();

        Iterator fields = aForm.getFields();
        for (; fields.hasNext();) {
            FormField formField = (FormField) fields.next();
            if (!"hidden".equals(formField.getType()) && formField.getVariable() != null) {
                answerForm.setDefaultAnswer(formField.getVariable());
            }
        }

        answerForm.setAnswer("muc#roomconfig_enablelogging", true);
        answerForm.setAnswer("muc#roomconfig_allowinvites", true);
        answerForm.setAnswer("muc#roomconfig_publicroom", false);
        answerForm.setAnswer("muc#roomconfig_persistentroom", true);

        answerForm.setAnswer("muc#roomconfig_membersonly", true);
        // The whois answer is given as a list of values, so its single choice is wrapped in one.
        List whoVisible = new ArrayList();
        whoVisible.add("anyone");
        answerForm.setAnswer("muc#roomconfig_whois", whoVisible);

        answerForm.setAnswer("muc#roomconfig_roomdesc", "Peldevik v1: Chat");
        return answerForm;
    }

    /**
     * Builds one addcontacts signal listing each recipient's JID plus the logged-in user's, and
     * attaches that same packet to every invite, so each invitee receives the full member list.
     * The logged-in user is in the list but gets no invite. An empty recipient set sends no
     * invites.
     */
    private void inviteParticipants() {
        Collection contacts = itsConversation.getRecipients().getParticipants();

        XmppSignalPacket signalPacket = new XmppSignalPacket("addcontacts");
        for (Iterator iterator = contacts.iterator(); iterator.hasNext();) {
            Contact contact = (Contact) iterator.next();
            signalPacket.addJid(contact.getJid());
        }
        signalPacket.addJid(itsCommsManager.getLoggedInUserJid());
        for (Iterator iterator = contacts.iterator(); iterator.hasNext();) {
            Contact contact = (Contact) iterator.next();
            Jid jid = contact.getJid();

            Message message = itsMucUtils.createInvite(itsConversation, jid);
            message.addExtension(signalPacket);
            itsCommsManager.sendPacket(message);
        }
    }

    private String getRoomName() {
        return itsMucUtils.getRoomNameFrom(itsConversation);
    }

    /**
     * Cached Presence class, filled on first use by create() and shared by all instances.
     */
    static Class presenceClass = null;

    /**
     * avoiding throws clause, just doing this.
     */
    static Class classForName(String className) {
        // A missing class surfaces as NoClassDefFoundError, with the original exception kept as
        // its cause.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

}

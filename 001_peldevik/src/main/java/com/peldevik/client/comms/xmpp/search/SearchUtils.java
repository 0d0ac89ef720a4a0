/*
 * Looks up account details for a user by sending an account-verification request IQ to the
 * server's registration service through the comms manager. The nickname lookup blocks the calling
 * thread until a reply arrives, and throws if the reply names no nickname. The email lookup
 * returns at once and later hands its answer to a callback. Both lookups need setCommsManager to
 * have been called first.
 */
package com.peldevik.client.comms.xmpp.search;

import com.peldevik.client.comms.xmpp.XmppCommsManager;
import com.peldevik.client.comms.xmpp.iq.IqResultHandlerAdapter;
import com.peldevik.client.comms.xmpp.packet.registation.accountverification.AccountVerificationInboundIQ;
import com.peldevik.client.comms.xmpp.packet.registation.accountverification.AccountVerificationRequestIQ;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.common.model.UserId;

import org.jivesoftware.smack.packet.IQ;

public class SearchUtils {
    public static final String kUserIdField = "Username";
    public static final String kNicknameField = "Name";
    public static final String kEmailField = "Email";

    /**
     * Supplies the server domain and both send paths; it stays null until setCommsManager runs, so
     * either lookup called before then throws a NullPointerException.
     */
    private XmppCommsManager itsCommsManager;

    public SearchUtils() {
    }

    public void setCommsManager(XmppCommsManager aCommsManager) {
        itsCommsManager = aCommsManager;
    }

    public String findNicknameByJidBlocking(Jid aJid) {
        AccountVerificationRequestIQ query = new AccountVerificationRequestIQ();
        query.setUsername(aJid.getUserName());
        query.addressToRegistrationService(itsCommsManager.getServerDomain());
        // The cast expects the reply to be decoded as an AccountVerificationInboundIQ; a null
        // nickname is read as meaning no such account exists.
        AccountVerificationInboundIQ response = (AccountVerificationInboundIQ)itsCommsManager.sendPacketAndBlockWaitingForResponse(query);
        if (response.getNickname() == null) {
            throw new SearchUserNotFoundException(aJid);
        }
        else {
            return response.getNickname();
        }
    }

    public void findEmailAddressByUserId(UserId aUserId, final ISingleUniqeValueSearchResultHandler aResultHandler)
    {
        AccountVerificationRequestIQ query = new AccountVerificationRequestIQ();
        query.setUsername(aUserId.toString());
        query.addressToRegistrationService(itsCommsManager.getServerDomain());
        // Each outcome ends in exactly one call to aResultHandler: a timeout or an error gives an
        // empty string, and a result gives the email, or an empty string when none is present.
        IqResultHandlerAdapter resultHandler = new IqResultHandlerAdapter(query)
                {
                    public void onTimeout()
                    {
                        super.onTimeout();
                        aResultHandler.result("");
                    }

                    public void onError(IQ anErrorIq)
                    {
                        super.onError(anErrorIq);
                        aResultHandler.result("");
                    }

                    public void onResult(IQ aResultIq)
                    {
                        AccountVerificationInboundIQ response = (AccountVerificationInboundIQ)aResultIq;
                        AccountVerificationInboundIQ.Email email = response.getEmail();
                        String value = "";
                        if (email != null)
                        {
                            value = email.getEmail();
                        }
                        aResultHandler.result(value);
                    }
                };
        itsCommsManager.sendIq(query, resultHandler);
    }
}

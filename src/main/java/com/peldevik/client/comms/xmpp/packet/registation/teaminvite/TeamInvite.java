/*
 * Holds one team invitation and lets the user answer it. decode fills the sender, team id, date
 * and message through the setters, and the IInviteToTeam methods expose them under the interface's
 * names. accept and decline both go through sendReply, which builds a TeamInviteAcceptOrDeclineIq
 * for the stored team id and sends it through the comms manager, so setCommsManager must be called
 * before either.
 */
package com.peldevik.client.comms.xmpp.packet.registation.teaminvite;

import com.peldevik.client.comms.xmpp.XmppCommsManager;
import com.peldevik.client.comms.xmpp.iq.IIqResultHandler;
import com.peldevik.client.model.teaminvite.IInviteToTeam;
import com.peldevik.common.logging.PeldevikLogger;

import java.util.Date;

import org.jivesoftware.smack.packet.IQ;

public class TeamInvite implements IInviteToTeam
{

    private String itsFromName;
    private String itsFromEmail;
    private String itsTeamId;
    private Date itsInviteDate;
    private String itsCustomInviteMessage;
    /**
     * Only read by sendReply; if it is left null, accept and decline fail with a
     * NullPointerException.
     */
    private XmppCommsManager itsCommsManager;

    public void setCommsManager(XmppCommsManager commsManager)
    {
        itsCommsManager = commsManager;
    }

    public String getFromName()
    {
        return itsFromName;
    }

    public void setFromName(String fromName)
    {
        itsFromName = fromName;
    }

    public String getFromEmail()
    {
        return itsFromEmail;
    }

    public void setFromEmail(String fromEmail)
    {
        itsFromEmail = fromEmail;
    }

    public String getTeamId()
    {
        return itsTeamId;
    }

    public void setTeamId(String teamId)
    {
        itsTeamId = teamId;
    }

    public Date getInviteDate()
    {
        return itsInviteDate;
    }

    public void setInviteDate(Date inviteDate)
    {
        itsInviteDate = inviteDate;
    }

    public String getCustomInviteMessage()
    {
        return itsCustomInviteMessage;
    }

    public void setCustomInviteMessage(String customInviteMessage)
    {
        itsCustomInviteMessage = customInviteMessage;
    }
    
    @Override
    public String getEmail()
    {

        return getFromEmail();
    }

    @Override
    public String getNickname()
    {
        return getFromName();
    }

    @Override
    public String getPersonalMessage()
    {
        return getCustomInviteMessage();
    }

    @Override
    public void accept()
    {
        sendReply(true);
    }

    @Override
    public void decline()
    {
        sendReply(false);
    }

    /**
     * The team id is the only field checked; name, email, date and message may all be null.
     */
    public boolean isValid()
    {
        return itsTeamId != null;
    }

    private void sendReply(boolean isAccept)
    {
        TeamInviteAcceptOrDeclineIq responseIq = new TeamInviteAcceptOrDeclineIq();
        // The registration service address comes from the comms manager's server domain, read at
        // the moment of replying.
        responseIq.addressToRegistrationService(itsCommsManager.getServerDomain());
        responseIq.setTeamId(itsTeamId);
        // The IQ writes true as state accepted and false as rejected.
        responseIq.setAccepted(isAccept);

        // Failures and timeouts are only logged and a successful result is ignored, so the caller
        // of accept or decline gets no feedback either way.
        IIqResultHandler resultHandler = new IIqResultHandler()
        {

            @Override
            public void onError(IQ iq)
            {

                PeldevikLogger.getLogger().info("Team invite reply failed with errors: " + iq.getError().getMessage());

            }

            @Override
            public void onResult(IQ iq)
            {
                // do nothing

            }

            @Override
            public void onTimeout()
            {
                PeldevikLogger.getLogger().info("Team invite reply timed out.");

            }

        };

        itsCommsManager.sendIq(responseIq, resultHandler);
    }
}

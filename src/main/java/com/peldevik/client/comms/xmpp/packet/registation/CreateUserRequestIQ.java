package com.peldevik.client.comms.xmpp.packet.registation;

import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;
import com.peldevik.common.model.UserId;

/**
 * Asks the registration service to create an account: either a sign-up (nickname, email, password
 * and signup source) or an invite of a new user on behalf of an existing one.
 */
public class CreateUserRequestIQ extends RegistrationPluginBaseRequestIQ
{
    private String itsNickname;
    private String itsEmail;
    private String itsPassword;
    private String itsSignupSource;
    private UserId itsInvitedBy;

    public CreateUserRequestIQ()
    {
        setType(Type.SET);
    }

    public void setNickname(String aNickname)
    {
        itsNickname = aNickname;
    }

    public void setEmail(String anEmail)
    {
        itsEmail = anEmail;
    }

    public void setPassword(String aPassword)
    {
        itsPassword = aPassword;
    }

    public void setSignupSource(String aSignupSource)
    {
        itsSignupSource = aSignupSource;
    }

    public void setInvitedBy(UserId anInviter)
    {
        itsInvitedBy = anInviter;
    }

    @Override
    public String getChildElementXML()
    {
        // Only the values that were set are written.
        StringBuffer xml = new StringBuffer();
        BasicXmlWriter.writeOpenElement(xml, "createuserrequest", getNamespace());
        writeIfSet(xml, "nickname", itsNickname);
        writeIfSet(xml, "emailaddress", itsEmail);
        writeIfSet(xml, "password", itsPassword);
        writeIfSet(xml, "signupsource", itsSignupSource);
        writeIfSet(xml, "invitedby", itsInvitedBy == null ? null : itsInvitedBy.toString());
        BasicXmlWriter.writeCloseElement(xml, "createuserrequest");
        return xml.toString();
    }

    static void writeIfSet(StringBuffer aXml, String anElement, String aValue)
    {
        if (aValue != null)
        {
            BasicXmlWriter.writeElementWithContent(aXml, anElement, aValue);
        }
    }
}

package com.peldevik.client.comms.xmpp.packet.registation;

import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;

/**
 * Asks the registration service to change the current user's password.
 */
public class ChangePasswordRequestIQ extends RegistrationPluginBaseRequestIQ
{
    private String itsNewPassword = "";

    public ChangePasswordRequestIQ()
    {
        setType(Type.SET);
    }

    public void setNewPassword(String aNewPassword)
    {
        itsNewPassword = aNewPassword;
    }

    @Override
    public String getChildElementXML()
    {
        StringBuffer xml = new StringBuffer();
        BasicXmlWriter.writeOpenElement(xml, "changepasswordrequest", getNamespace());
        BasicXmlWriter.writeElementWithContent(xml, "newpassword", itsNewPassword);
        BasicXmlWriter.writeCloseElement(xml, "changepasswordrequest");
        return xml.toString();
    }
}

package com.peldevik.client.comms.xmpp.packet.registation;

import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;

/**
 * Asks the registration service to change the current user's nickname.
 */
public class ChangeNicknameRequestIQ extends RegistrationPluginBaseRequestIQ
{
    private String itsNickname = "";

    public ChangeNicknameRequestIQ()
    {
        setType(Type.SET);
    }

    public void setNickname(String aNickname)
    {
        itsNickname = aNickname;
    }

    @Override
    public String getChildElementXML()
    {
        StringBuffer xml = new StringBuffer();
        BasicXmlWriter.writeOpenElement(xml, "changenicknamerequest", getNamespace());
        BasicXmlWriter.writeElementWithContent(xml, "nickname", itsNickname);
        BasicXmlWriter.writeCloseElement(xml, "changenicknamerequest");
        return xml.toString();
    }
}

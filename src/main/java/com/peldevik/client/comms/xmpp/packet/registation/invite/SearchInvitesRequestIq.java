/*
 * Builds a GET query in the usersearch namespace, with one item element per added email. Addresses
 * are lower-cased as they are added and written in the order they were added.
 */
package com.peldevik.client.comms.xmpp.packet.registation.invite;

import com.peldevik.client.comms.xmpp.packet.registation.RegistrationPluginBaseRequestIQ;
import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;

import java.util.ArrayList;
import java.util.List;

/**
 * An IQ to search for existing users based on their email
 */
public class SearchInvitesRequestIq extends RegistrationPluginBaseRequestIQ
{
    private final List<String> itsEmailsToSearchFor = new ArrayList<String>();

    public SearchInvitesRequestIq()
    {
        setType(Type.GET);
    }

    public void addEmail(String anEmailString)
    {
        final String emailLowerCase = anEmailString.toLowerCase();
        itsEmailsToSearchFor.add(emailLowerCase);
    }

    /**
     * Each address goes through addEmail, so every address in the list is lower-cased the same
     * way.
     */
    public void addEmails(final List<String> someEmailAddresses)
    {
        for (String emailString : someEmailAddresses)
        {
            addEmail(emailString);
        }
    }

    public String getChildElementXML()
    {
        StringBuffer sb = new StringBuffer();
        BasicXmlWriter.writeOpenElement(sb, "query", "http://peldevik.com/xmpp/extension/usersearch");
        addSearchItemsXml(sb);
        BasicXmlWriter.writeCloseElement(sb, "query");
        return sb.toString();
    }

    private void addSearchItemsXml(StringBuffer sb)
    {
        // An empty list still produces the query element, just with no item children.
        for (String email : itsEmailsToSearchFor)
        {
            addEmailItemXml(sb, email);
        }
    }

    private void addEmailItemXml(StringBuffer sb, final String email)
    {
        BasicXmlWriter.writeElement(sb,
            "item",
            new BasicXmlWriter.XmlAttributePair("email", email));
    }
}

/*
 * Builds a GET search request. Callers add emails, which are lowercased and kept in insertion
 * order. getChildElementXML then writes one item element with an email attribute per stored
 * address, inside a query element in the user search namespace.
 */
package com.peldevik.client.comms.xmpp.packet.registation.invite;

import com.peldevik.client.comms.xmpp.packet.registation.RegistrationPluginBaseRequestIQ;
import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public class SearchInvitesRequestIq extends RegistrationPluginBaseRequestIQ {
    private final ArrayList itsEmailsToSearchFor = new ArrayList();

    public SearchInvitesRequestIq() {
        setType(IQ.Type.GET);
    }

    public void addEmail(String email) {
        // Lowercasing means mixed-case input such as "AbC" is sent as "abc"; a null email throws
        // NullPointerException here.
        final String lcEmail = email.toLowerCase();
        itsEmailsToSearchFor.add(lcEmail);
    }

    public void addEmails(List emails) {
        // Elements must be Strings; any other type fails the cast with ClassCastException.
        for (Iterator i = emails.iterator(); i.hasNext();) {
            String email = (String) i.next();
            addEmail(email);
        }
    }

    
    public String getChildElementXML() {
        final StringBuffer xml = new StringBuffer();
        BasicXmlWriter.writeOpenElement(xml, "query", "http://peldevik.com/xmpp/extension/usersearch");
        addSearchItemsXml(xml);
        BasicXmlWriter.writeCloseElement(xml, "query");
        return xml.toString();
    }

    private void addSearchItemsXml(StringBuffer xml) {
        for (Iterator i = itsEmailsToSearchFor.iterator(); i.hasNext();) {
            String email = (String) i.next();
            addEmailItemXml(xml, email);
        }
    }

    private void addEmailItemXml(StringBuffer xml, String email) {
        BasicXmlWriter.writeElement(xml, "item",
                new String[]{
                        "email", email,
        });
    }
}

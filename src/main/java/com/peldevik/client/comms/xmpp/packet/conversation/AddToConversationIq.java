/*
 * Request to add contacts to a conversation, written as a users element with one user child per
 * contact.
 */
package com.peldevik.client.comms.xmpp.packet.conversation;

import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;
import com.peldevik.client.model.impl.Jid;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;

public class AddToConversationIq extends ConversationPluginBaseIq {
    
    public AddToConversationIq(Collection contacts) {
        itsNewParticpants.addAll(contacts);
    }


    protected String getChildElementName() {
        return "addtoconversation";
    }
    
    protected void writeRequestSpecificContent(StringBuffer xmlBuffer) {
        BasicXmlWriter.writeOpenElement(xmlBuffer, "users");
        for (Iterator i = itsNewParticpants.iterator(); i.hasNext();) {
            BasicXmlWriter.writeElement(xmlBuffer, "user", ((Jid) i.next()).toString());
        }
        BasicXmlWriter.writeCloseElement(xmlBuffer, "users");
    }
    

    /**
     * A LinkedHashSet drops duplicate contacts while keeping their first-seen order; each element
     * must be a Jid, since writeRequestSpecificContent casts it when writing.
     */
    private Collection itsNewParticpants = new LinkedHashSet();
}

/*
 * Reads and writes the XML body shared by the add-participant and remove-participant conversation
 * extensions. The body is an outer element in the conversation namespace that wraps an addresses
 * element, with one address element per user id. Subclasses supply the outer element name. toXML
 * writes this tree from the stored collection. The static parse walks parser events, collects
 * every address username into a new collection, and hands it to the given instance through
 * addUsers.
 */
package com.peldevik.client.comms.xmpp.packet.conversation.protocol2;

import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;
import com.peldevik.client.comms.xmpp.packet.utils.EndTagConsumingParser;
import com.peldevik.client.model.UserIdCollection;
import com.peldevik.common.model.UserId;

import java.util.Iterator;

import org.jivesoftware.smack.packet.PacketExtension;
import org.xmlpull.v1.XmlPullParser;

public abstract class AddRemoveParticipantPacketExtensionBase implements PacketExtension
{
    /**
     * Starts empty, so toXML on a fresh instance still writes an addresses element, with no
     * address entries inside it.
     */
    private UserIdCollection itsUserIds = new UserIdCollection();

    
    public String getNamespace()
    {
        return "http://peldevik.com/xmpp/extension/conversation";
    }

    public void addUsers(UserIdCollection userIdCollection)
    {
        // Replaces rather than merges, so a second call discards the first collection. The
        // caller's collection object itself is kept, so later changes to it show up in toXML.
        itsUserIds = userIdCollection;
    }
    
    public String toXML()
    {     
        StringBuffer buffer = new StringBuffer();
        writeAddToConversationElement(buffer);
        return buffer.toString();
    }
    
    private void writeAddToConversationElement(StringBuffer buffer)
    {
        // Closes happen in reverse order of opens, which keeps the addresses element nested inside
        // the outer element.
        BasicXmlWriter.writeOpenElement(buffer, getElementName(), getNamespace());        
        BasicXmlWriter.writeOpenElement(buffer, "addresses");
        writeUsernameElements(buffer);
        BasicXmlWriter.writeCloseElement(buffer, "addresses");
        BasicXmlWriter.writeCloseElement(buffer, getElementName());     
    }
    
    private void writeUsernameElements(StringBuffer buffer)
    {
        Iterator iterator = itsUserIds.iterator();
        
        while(iterator.hasNext())
        {
            // Each entry's string form becomes the username attribute; an id printing as a@b
            // yields one address element with username a@b.
            UserId userId = (UserId) iterator.next();            
            String username = userId.toString();
            BasicXmlWriter.writeElement(buffer, "address",
                    new BasicXmlWriter.XmlAttributePair[] { new BasicXmlWriter.XmlAttributePair("username", username) });
        }        
    }
    
    @Override
    public String toString()
    {
        // Calls toXML every time, so the text always reflects the users currently stored.
        return "<" + getElementName() + " " + getNamespace() + "> Body XML:" + toXML(); 
    }
    
    public UserIdCollection getUserIdCollection()
    {
        return itsUserIds;
    }

    
    
    /**
     * Generic over the subclass so each caller gets its own concrete type back. The do-while
     * checks the current event before the first advance, and stops when the wrapper's next()
     * returns false. Only address start tags are read; other elements are skipped. An address
     * without a username attribute throws IllegalArgumentException and aborts the whole parse. No
     * address elements gives an empty collection.
     */
    protected static <T extends AddRemoveParticipantPacketExtensionBase> T parse(XmlPullParser xmlPullParser, T item) throws Exception
    {
        EndTagConsumingParser parser = new EndTagConsumingParser(xmlPullParser);
        
        UserIdCollection usernames = new UserIdCollection();
        do
        {            
            if (parser.getEventType() == XmlPullParser.START_TAG && parser.isAtElement("address"))
            {
                String username = parser.getAttributeValue("username");
                                
                if (username == null)
                    throw new IllegalArgumentException("AddToConversationPacketExtension.parse() cannot have null username in address");
                else
                    usernames.add(new UserId(username));
            }
        } while (parser.next());
        
        // Attached only after the loop finishes, so an exception mid-parse never hands a partial
        // list to item.
        item.addUsers(usernames);
        
        return item;
    }   
}

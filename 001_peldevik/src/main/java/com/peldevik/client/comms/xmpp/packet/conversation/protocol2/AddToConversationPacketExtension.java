/*
 * Adds a list of user ids to a conversation as the addtoconversation extension in the conversation
 * namespace. toXML writes one address element per id inside an addresses wrapper, the id carried
 * in a username attribute. parse reads every address start tag back into a UserIdCollection and
 * builds a new extension from it. The static get and isPresent look the extension up on a received
 * Smack packet.
 */
package com.peldevik.client.comms.xmpp.packet.conversation.protocol2;

import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;
import com.peldevik.client.comms.xmpp.packet.utils.EndTagConsumingParser;
import com.peldevik.client.model.UserIdCollection;
import com.peldevik.client.model.UserIdIterator;
import com.peldevik.common.model.UserId;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.xmlpull.v1.XmlPullParser;

public class AddToConversationPacketExtension implements PacketExtension
{

    /**
     * Starts empty, so toXML on a fresh instance writes an empty addresses element.
     */
    private UserIdCollection itsAddedUserIds = new UserIdCollection();

    public String getElementName()
    {
        return "addtoconversation";
    }

    public String getNamespace()
    {
        return "http://peldevik.com/xmpp/extension/conversation";
    }

    /**
     * Replaces the whole collection instead of appending and keeps the caller's object, so later
     * changes to it show up in toXML.
     */
    public void addAddedUsers(UserIdCollection addedUserIds)
    {
        itsAddedUserIds = addedUserIds;
    }

    public String toXML()
    {
        StringBuffer sb = new StringBuffer();

        writeAddToConversationElement(sb);

        return sb.toString();
    }

    private void writeAddToConversationElement(StringBuffer sb)
    {
        BasicXmlWriter.writeOpenElement(sb, "addtoconversation", "http://peldevik.com/xmpp/extension/conversation");
        {
            BasicXmlWriter.writeOpenElement(sb, "addresses");

            writeUsernameElements(sb);

            BasicXmlWriter.writeCloseElement(sb, "addresses");
        }
        BasicXmlWriter.writeCloseElement(sb, "addtoconversation");
    }

    private void writeUsernameElements(StringBuffer sb)
    {
        for (UserIdIterator iter = itsAddedUserIds.getIterator(); iter.hasNext();)
        {
            String userId = iter.next().toString();
            // The pair is read as attribute name then value, giving an address element with a
            // username attribute and no text.
            BasicXmlWriter.writeElement(sb, "address", new String[] {"username", userId});
        }
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        // Prefixes the XML with a readable header for logging; the result is not valid XML.
        sb.append("<").append(getElementName()).append(" ").append(getNamespace()).append("> Body XML:").append(toXML());
        return sb.toString();
    }

    public static AddToConversationPacketExtension parse(XmlPullParser parser) throws Exception
    {
        EndTagConsumingParser pin = new EndTagConsumingParser(parser);

        UserIdCollection addedUsers = new UserIdCollection();

        do
        {
            // Only start tags are inspected; the addresses wrapper and text nodes are passed over,
            // and an address found at any depth counts.
            if (pin.getEventType() == XmlPullParser.START_TAG)
            {
                if (pin.isAtElement("address"))
                {
                    String username = pin.getAttributeValue("username");
                    if (username == null)
                    {
                        // One address without a username aborts the whole parse, so no partial
                        // extension is returned.
                        throw new IllegalArgumentException("AddToConversationPacketExtension.parse() " +
                                "cannot have null username in address");
                    }

                    addedUsers.add(
                            new UserId(username)
                    );
                }
            }
        }
        while (pin.next());

        AddToConversationPacketExtension e = new AddToConversationPacketExtension();

        e.addAddedUsers(addedUsers);

        return e;
    }

    public UserIdCollection getUserIdCollection()
    {
        return itsAddedUserIds;
    }

    public static boolean isPresent(Packet p)
    {
        return get(p) != null;
    }

    public static AddToConversationPacketExtension get(Packet p)
    {
        // Returns null when the packet has no such extension; the cast fails if another type is
        // registered for this name and namespace.
        return (AddToConversationPacketExtension) p.getExtension("addtoconversation",
                "http://peldevik.com/xmpp/extension/conversation");
    }
}

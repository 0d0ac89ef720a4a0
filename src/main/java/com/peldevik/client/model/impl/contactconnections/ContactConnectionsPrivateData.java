/*
 * Maps contact connections to and from the user's private data XML, keeping them in an owned
 * ContactConnectionsStore. Writing emits one contact-connection element per stored group with a
 * contact child per user id; parsing collects contact elements into one new group and hands it to
 * the store.
 */
package com.peldevik.client.model.impl.contactconnections;

import com.peldevik.client.comms.xmpp.packet.userprivatedata.AbstractUserPrivateDataObject;
import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;
import com.peldevik.client.comms.xmpp.packet.utils.EndTagConsumingParser;
import com.peldevik.common.model.UserId;

import java.util.Collection;
import java.util.Set;

public class ContactConnectionsPrivateData extends AbstractUserPrivateDataObject {
    public static final String kName = "contact-connections";
    private final IContactConnectionsStore itsContactConnections = new ContactConnectionsStore();

    public IContactConnectionsStore getContactConnectionsStore() {
        return itsContactConnections;
    }

    public String getElementName() {
        return kName;
    }

    /**
     * Every contact start tag seen until parser.next() returns false goes into the same group,
     * wherever it is nested. The group has no contact id, so the store assigns the next one; with
     * fewer than two distinct user ids nothing is stored.
     */
    protected void parseUserDataXml(EndTagConsumingParser parser) throws Exception {
        ConnectedContactGroup group = new ConnectedContactGroup();
        while (true) {
            if (parser.isAtStartTag()) {
                if (parser.isAtElement("contact")) {
                    String userIdString = parser.getAttributeValue("userid");
                    UserId userId = new UserId(userIdString);
                    group.addUserId(userId);
                }
            }
            if (!parser.next())
                break;
        }

        itsContactConnections.addOrUpdate(group);
    }

    protected void writeUserDataXml(StringBuffer buffer) {
        // Groups are rebuilt from the store on each write and contact ids are not written, so they
        // are reassigned when parsed back.
        Collection<ConnectedContactGroup> connections = itsContactConnections.getConnectedContactGroups();
        for (ConnectedContactGroup connectedContactGroup : connections) {
            writeConnectedContactGroupXml(buffer, connectedContactGroup);
        }
    }

    private void writeConnectedContactGroupXml(StringBuffer aBuffer,
                                               ConnectedContactGroup aConnectedContactGroup) {
        BasicXmlWriter.writeOpenElement(aBuffer, "contact-connection");
        Set<UserId> userIds = aConnectedContactGroup.getUserIds();
        for (UserId userId : userIds) {
            BasicXmlWriter.writeElement(aBuffer, "contact",
                    new BasicXmlWriter.XmlAttributePair[]{new BasicXmlWriter.XmlAttributePair("userid", userId.toString())});
        }
        BasicXmlWriter.writeCloseElement(aBuffer, "contact-connection");
    }

    public void clear() {
        itsContactConnections.clear();
    }
}

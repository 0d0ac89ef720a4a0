/*
 * Converts the contact-connections store to and from user private data XML. Parsing collects the
 * userid attribute of each contact start tag into a single new ConnectedContactGroup and hands
 * that group to the store. Writing walks the store's groups and emits one contact-connection
 * element per group, with one contact element per user inside it. The store belongs to this object
 * for its whole lifetime, and clear empties the store and resets its id counter.
 */
package com.peldevik.client.model.impl.contactconnections;

import com.peldevik.client.comms.xmpp.packet.userprivatedata.AbstractUserPrivateDataObject;
import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;
import com.peldevik.client.comms.xmpp.packet.utils.EndTagConsumingParser;
import com.peldevik.common.model.UserId;

import java.util.Collection;
import java.util.Iterator;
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

  protected void parseUserDataXml(EndTagConsumingParser parser) throws Exception {
    final ConnectedContactGroup contactConnections = new ConnectedContactGroup();
    // The do-while checks the parser's current position before advancing, so a contact tag the
    // parser is already on is counted.
    do {
      if (parser.isAtStartTag() && parser.isAtElement("contact")) {
        final String userId = parser.getAttributeValue("userid");
        contactConnections.addUserId(new UserId(userId));
      }
    } while (parser.next());
    // The group has no contact id, so the store assigns it a fresh one; if the group has fewer
    // than two users, nothing is stored.
    itsContactConnections.addOrUpdate(contactConnections);
  }

  protected void writeUserDataXml(StringBuffer buffer) {
    final Collection allContactConnections = itsContactConnections.getConnectedContactGroups();
    for (Iterator iter = allContactConnections.iterator(); iter.hasNext();) {
      final ConnectedContactGroup contactConnection = (ConnectedContactGroup) iter.next();
      writeConnectedContactGroupXml(buffer, contactConnection);
    }
  }

  private void writeConnectedContactGroupXml(StringBuffer buffer, ConnectedContactGroup contactConnection) {
    BasicXmlWriter.writeOpenElement(buffer, "contact-connection");
    final Set userIds = contactConnection.getUserIds();
    for (Iterator iter = userIds.iterator(); iter.hasNext();) {
      final UserId userId = (UserId) iter.next();
      BasicXmlWriter.writeElement(buffer, "contact", new String[] {
        "userid",
        userId.toString()
      });
    }
    BasicXmlWriter.writeCloseElement(buffer, "contact-connection");
  }

  public void clear() {
    itsContactConnections.clear();
  }
}

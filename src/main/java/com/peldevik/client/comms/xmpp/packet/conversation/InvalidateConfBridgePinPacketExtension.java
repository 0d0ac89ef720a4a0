/*
 * Carries a conference-bridge PIN invalidation signal as a single empty element with three string
 * attributes: the participant list, the changed participants and the change type. parse builds an
 * instance from the attributes of the current start tag, and toXML writes them back.
 * getOldAndNewParticipants splits the two comma-separated attribute values into UserId lists and
 * derives the participant lists before and after the change.
 */
package com.peldevik.client.comms.xmpp.packet.conversation;

import com.peldevik.common.model.UserId;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.packet.PacketExtension;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class InvalidateConfBridgePinPacketExtension implements PacketExtension {
	public String getElementName() { return kElementName; }

	public String getNamespace() { return kNamespace; }

	/**
	 * Values are written between single quotes as they are held, so an unset field appears as an
	 * empty attribute.
	 */
	public String toXML() {
		StringBuffer xmlBuffer = new StringBuffer();
		xmlBuffer.append("<");
		xmlBuffer.append(kElementName);
		xmlBuffer.append(" ");
		xmlBuffer.append("xmlns");
		xmlBuffer.append("='");
		xmlBuffer.append(kNamespace);
		xmlBuffer.append("' ");
		xmlBuffer.append(kAttributeParticipants);
		xmlBuffer.append("='");
		xmlBuffer.append(itsParticipants);
		xmlBuffer.append("' ");
		xmlBuffer.append(kAttributeChangedParticipants);
		xmlBuffer.append("='");
		xmlBuffer.append(itsChangedParticipants);
		xmlBuffer.append("' ");
		xmlBuffer.append(kAttributeChangeType);
		xmlBuffer.append("='");
		xmlBuffer.append(itsChangeType);
		xmlBuffer.append("'/>");

		return xmlBuffer.toString();
	}
	
	/**
	 * Only attributes are read, matched by name: unknown ones are ignored and missing ones keep
	 * their empty default. The parser is left where it was.
	 */
	public static PacketExtension parse(final XmlPullParser parser) throws XmlPullParserException, IOException {
		InvalidateConfBridgePinPacketExtension newExtension = new InvalidateConfBridgePinPacketExtension();
		for (int i = 0; i < parser.getAttributeCount(); i++) {
			final String attrName = parser.getAttributeName(i);
			final String value = parser.getAttributeValue(i);
			
			if (attrName.equals(kAttributeParticipants)) {
				newExtension.itsParticipants = value;
			} else if (attrName.equals(kAttributeChangedParticipants)) {
				newExtension.itsChangedParticipants = value;
			} else if (attrName.equals(kAttributeChangeType)) {
				newExtension.itsChangeType = value;
			}
		}

		return newExtension;
	}

	public String getChangedParticipants() {
		return itsChangedParticipants;
	}

	public String getChangeType() {
		return itsChangeType;
	}

	public String getParticipants() {
		return itsParticipants;
	}

	public void setChangedParticipants(String changedParticipants) {
		itsChangedParticipants = changedParticipants;
	}

	public void setChangeType(String changeType) {
		itsChangeType = changeType;
	}

	public void setParticipants(String participants) {
		itsParticipants = participants;
	}
	
	/**
	 * String.split drops trailing empty strings, so "a,b," gives two ids, while input with no
	 * comma gives exactly one entry holding the whole string.
	 */
	private List getUserIdsArrayFromCsvString(String userIdsCsvString)
	{
		String [] userIds = userIdsCsvString.split(",");
		List userIdsArray = new ArrayList();
	
		for (int i = 0; i < userIds.length; i++)
		{
			UserId userId = new UserId(userIds[i]);
			userIdsArray.add(userId);
		}
		
		return userIdsArray;
	}

	/**
	 * participants is read as the current list. For added, old = participants minus changed:
	 * participants "a,b,c", changed "c" gives old a,b and new a,b,c. For removed, old =
	 * participants plus changed and new = participants: participants "a", changed "b" gives old a,b
	 * and new a. Any other change type leaves both lists null.
	 */
	public OldAndNewParticipantsUserIds getOldAndNewParticipants()
	{
		// changedParticipants holds the parsed participants attribute, the current list, and
		// changeParticipants holds the parsed changed-participants attribute.
		List changedParticipants = getUserIdsArrayFromCsvString(itsParticipants);
		List changeParticipants = getUserIdsArrayFromCsvString(itsChangedParticipants);
		// oldParticipants starts as a copy, so edits to it leave the current list untouched.
		List oldParticipants = new ArrayList();
		oldParticipants.addAll(changedParticipants);
		OldAndNewParticipantsUserIds oldAndNewParticipants = new OldAndNewParticipantsUserIds();
		
		if ("added".equals(itsChangeType))
		{
			Iterator oldParticipantsIterator = changeParticipants.iterator();
			while(oldParticipantsIterator.hasNext())
			{
				UserId userId = (UserId)oldParticipantsIterator.next();
				// List.remove drops only the first element equal to userId, so matching relies on
				// UserId's equals, and an id absent from the list is skipped.
				oldParticipants.remove(userId);
			}
			
			oldAndNewParticipants.setOldParticipantsUserIds(oldParticipants);
			oldAndNewParticipants.setNewParticipantsUserIds(changedParticipants);
			
		} else
		if ("removed".equals(itsChangeType))
		{
			// Changed ids are appended after the current ones, with no duplicate check.
			oldParticipants.addAll(changeParticipants);
			oldAndNewParticipants.setOldParticipantsUserIds(oldParticipants);
			// In both cases the new list is the current list itself, not a copy.
			oldAndNewParticipants.setNewParticipantsUserIds(changedParticipants);
		}
		
		return oldAndNewParticipants;
	}
	
	public static final String kElementName = "invalidate-conf-bridge-pin";
	public static final String kNamespace = "http://peldevik.com/xmpp/extension/conversation";
	private static final String kAttributeParticipants = "participants";
	private static final String kAttributeChangedParticipants = "changed-participants";
	private static final String kAttributeChangeType = "change-type";

	private String itsParticipants = "";

	private String itsChangedParticipants = "";

	private String itsChangeType = ""; // added/removed
}

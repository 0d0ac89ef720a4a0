/*
 * Media-relay resource request and response used for screen sharing. On output,
 * writeResourceSpecificContent emits a payload-type block with session-type and session-version
 * parameters. For external shares it also writes the initiator display name and the sharee
 * parameters, then a usernotification start or end event. On input, parseResponse reads the relay
 * address, ports, external URL, maximum session version and session token from the candidate
 * element, plus an optional user notification. Whether the packet is a release is fixed at
 * construction from the action.
 */
package com.peldevik.client.comms.xmpp.packet.jingle;

import com.peldevik.client.comms.xmpp.packet.registation.usernotification.UserNotificationXmlUtils;
import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;
import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter.XmlAttributePair;
import com.peldevik.client.comms.xmpp.packet.utils.EndTagConsumingParser;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.common.model.UserId;
import com.peldevik.common.model.usernotification.UserNotification;
import com.peldevik.common.model.usernotification.UserNotificationEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class JingleMediaRelayResourceIq extends JingleResourceRequest
{
	private String itsAddress;
	private int itsPort;
	private int itsSecondaryPort;
	private String itsExternalUrl;
	private boolean itsIsWebSession;
	private boolean itsIsExternalShare;
	/**
	 * Written as session-version; a response's max-session-version replaces it when that attribute
	 * is present.
	 */
	private int itsSessionVersion = 2;
	private String itsInitiatorDisplayName = "";
	private final List<UserId> itsExternalSharees = new ArrayList<UserId>();
	private Jid itsExternalSharee;
	private UserNotification itsUserNotification;
	/**
	 * True only for a resource-release action. It selects the end rather than the start
	 * notification event.
	 */
	private boolean itsIsRelease;
	private String itsSessionToken = null;
	
	public JingleMediaRelayResourceIq(String action)
	{
		super(action);

		itsResourceType = "media-relay";
		// Compared case-insensitively. For any other action the IQ type is left at IQ's default.
		if (action.equalsIgnoreCase("resource-release"))
		{
			this.setType(Type.SET);
			itsIsRelease = true;
		}
	}

	public String getAddress() {
		return itsAddress;
	}

	public int getPort() {
		return itsPort;
	}

	public int getSecondaryPort() {
		return itsSecondaryPort;
	}

	public String getExternalUrl() {
		return itsExternalUrl;
	}

	public String getInitiatorDisplayName() {
		return itsInitiatorDisplayName;
	}

	public UserNotification getUserNotification() {
		return itsUserNotification;
	}

	public String getSessionToken() {
		return itsSessionToken;
	}

	public void setWebSession(boolean isWebSession) {
		itsIsWebSession = isWebSession;
	}

	public void addExternalSharee(UserId userId) {
	    itsExternalSharees.add(userId);
	}

	public void setExternalShareeJidForBackwardCompatibility(Jid sharee) {
	    itsExternalSharee = sharee;
	}

	public void setExternalShare(boolean isExternalShare) {
		itsIsExternalShare = isExternalShare;
	}

	public int getSessionVersion() {
		return itsSessionVersion;
	}

	public void setSessionVersion(int version) {
		itsSessionVersion = version;
	}

	public void setInitiatorDisplayName(String displayName) {
		itsInitiatorDisplayName = displayName;
	}

	@Override
	protected void writeResourceSpecificContent(StringBuffer xml)
	{
		String sessionType = "peldevik_v1";
		// A web session takes precedence over an external share; with neither set, the type stays
		// peldevik_v1.
		if (itsIsWebSession)
			sessionType = "websession_v2";
		else if (itsIsExternalShare)
			sessionType = "external_v1";

        BasicXmlWriter.writeOpenElement(xml, "payload-type",
		                new XmlAttributePair("id", "121"),
		                new XmlAttributePair("name", "screen-share-data"));

		BasicXmlWriter.writeElement(xml, "parameter", new XmlAttributePair("name", "session-type"),
				new XmlAttributePair("value", sessionType));
		BasicXmlWriter.writeElement(xml, "parameter", new XmlAttributePair("name", "session-version"),
				new XmlAttributePair("value", Integer.toString(itsSessionVersion)));
		// The display name and sharee parameters go inside payload-type only for external shares.
		if (itsIsExternalShare) {
			BasicXmlWriter.writeElement(xml, "parameter", new XmlAttributePair("name", "initiator-display-name"),
					new XmlAttributePair("value", itsInitiatorDisplayName));
			logSharees(xml);
		}

		BasicXmlWriter.writeCloseElement(xml, "payload-type");

		UserNotificationEvent event = UserNotificationEvent.kScreenShareStart;
		if (itsIsRelease)
			event = UserNotificationEvent.kScreenShareEnd;

		BasicXmlWriter.writeElement(xml, "usernotification", new XmlAttributePair("event", event.getXmppValue()));
	}

	/**
	 * Writes one sharee-userid parameter per added id, in the order they were added, then a single
	 * sharee-jid when one is set.
	 */
	private void logSharees(StringBuffer xml) {
	    for (UserId sharee : itsExternalSharees)
	        BasicXmlWriter.writeElement(xml, "parameter", new XmlAttributePair("name", "sharee-userid"),
	                new XmlAttributePair("value", sharee.toString()));
	    if (itsExternalSharee != null) // for back compat
	        BasicXmlWriter.writeElement(xml, "parameter", new XmlAttributePair("name", "sharee-jid"),
	                new XmlAttributePair("value", itsExternalSharee.toString()));
	}

	public static Jingle parseResponse(XmlPullParser parser, boolean isRequest)
		throws XmlPullParserException, IOException
	{
		// isRequest false maps to resource-release, which makes the constructor mark the packet as
		// a release of type SET.
		JingleMediaRelayResourceIq iq = new JingleMediaRelayResourceIq(isRequest ? "resource-request" : "resource-release");

		EndTagConsumingParser resourceParser = new EndTagConsumingParser(parser);

		do
		{
			if (resourceParser.getEventType() == XmlPullParser.START_TAG)
			{
				if (resourceParser.isAtElement("candidate"))
				{
					iq.itsAddress = resourceParser.getAttributeValue("ip");
					// The port attribute is required: Integer.parseInt throws
					// NumberFormatException when it is missing or not numeric.
					iq.itsPort =
						Integer.parseInt(resourceParser.getAttributeValue("port"));

					String secondPort = resourceParser.getAttributeValue("secondary-port");
					// A missing or empty secondary-port leaves the secondary port at 0.
					if (secondPort != null && !"".equals(secondPort))
					    iq.itsSecondaryPort = Integer.parseInt(secondPort);

					iq.itsExternalUrl = resourceParser.getAttributeValue("url");

					String version = resourceParser.getAttributeValue("max-session-version");
					// Without max-session-version the default of 2 stays.
					if (version != null && !"".equals(version))
						iq.itsSessionVersion = Integer.parseInt(version);
					
					String sessionToken = resourceParser.getAttributeValue("session-token");
					if (sessionToken != null && !"".equals(sessionToken))
						iq.itsSessionToken = sessionToken;
				}
				else if (resourceParser.isAtElement("usernotification"))
				    iq.itsUserNotification =
					UserNotificationXmlUtils.parseUserNotificationInPacket(resourceParser);
			}
		}
		while (resourceParser.next());

		return iq;
	}
}

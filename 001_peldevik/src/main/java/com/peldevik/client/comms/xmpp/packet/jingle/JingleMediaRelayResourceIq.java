/*
 * Media-relay resource request: an instance built by the caller serialises a screen-share-data
 * payload-type whose parameters give the session type and, for external shares, the initiator's
 * display name and sharees. The static parseResponse builds a separate instance from the reply,
 * filling the candidate address, ports and URL and any feature-limit status and message for the
 * getters; Jingle.parse then adds initiator and session id.
 */
package com.peldevik.client.comms.xmpp.packet.jingle;

import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;
import com.peldevik.client.comms.xmpp.packet.utils.EndTagConsumingParser;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.common.model.UserId;
import com.peldevik.common.xmpp.packet.jingle.JingleConstants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class JingleMediaRelayResourceIq extends JingleResourceRequest {

	/**
	 * Filled only by parseResponse; both ports stay 0 until a reply sets them.
	 */
	private String itsAddress;
	private int itsPort;
	private int itsSecondaryPort;
	private String itsExternalUrl;

	private boolean itsIsWebSession = false;
	private boolean itsIsExternalShare = false;
	/**
	 * Empty by default so the initiator-display-name parameter never carries null.
	 */
	private String itsInitiatorDisplayName = "";
	/**
	 * Only addExternalSharee adds to it, so every entry is a UserId, which logSharees relies on
	 * when casting.
	 */
	private final List itsExternalSharees = new ArrayList();
	private Jid itsExternalSharee;
	private String itsFeatureLimitStatus;
	private String itsFeatureLimitMessage;

	public JingleMediaRelayResourceIq(String action){
		super(action);
		itsResourceType = "media-relay";
		// A release goes out as SET; every other action keeps the IQ's default type.
		if(action.equalsIgnoreCase("resource-release")){
			setType(IQ.Type.SET);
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

	public String getInitiatorDisplayName() {return itsInitiatorDisplayName;}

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

	public void setInitiatorDisplayName(String initiatorDisplayName) {
		itsInitiatorDisplayName = initiatorDisplayName;
	}

	@Override
	protected void writeResourceSpecificContent(StringBuffer stringBuffer) {
		String sessionType = "peldevik_v1";
		// A web session wins over an external share: with both flags set the type is
		// websession_v2, yet the display-name and sharee parameters are still written because they
		// test the external flag alone.
		if (itsIsWebSession){
			sessionType = "websession_v2";
		} else if (itsIsExternalShare) {
			sessionType = "external_v1";
		}

		BasicXmlWriter.writeOpenElement(stringBuffer, "payload-type", new String[]{"id", "121", "name",
			"screen-share-data"});
		BasicXmlWriter.writeElement(
			stringBuffer,
			"parameter",
			new String[]{"name", "session-type", "value",
				sessionType});

		if (itsIsExternalShare) {
			BasicXmlWriter.writeElement(stringBuffer, "parameter",
					new String[]{"name", "initiator-display-name", "value",
							itsInitiatorDisplayName });
			logSharees(stringBuffer);
		}

		BasicXmlWriter.writeCloseElement(stringBuffer, "payload-type");
	}

	/**
	 * Appends one sharee-userid parameter per added UserId in insertion order, then sharee-jid
	 * only when one was set.
	 */
	private void logSharees(StringBuffer stringBuffer) {
		for(Iterator iterator = itsExternalSharees.iterator(); iterator.hasNext();){
				BasicXmlWriter.writeElement(
						stringBuffer, "parameter",
						new String[]{ "name", "sharee-userid", "value",
							((UserId)iterator.next()).toString()});
		}

		if (itsExternalSharee != null) {
			BasicXmlWriter.writeElement(
					stringBuffer,
					"parameter",
					new String[]{"name", "sharee-jid", "value",
						itsExternalSharee.toString()});
		}
	}

	public static Jingle parseResponse(XmlPullParser parser) throws XmlPullParserException, IOException {
		// Uses the resource-request action whatever the incoming element said.
		JingleMediaRelayResourceIq response = new JingleMediaRelayResourceIq("resource-request");
	  EndTagConsumingParser endTagParser = new EndTagConsumingParser(parser);
		do{
				if(endTagParser.getEventType() == XmlPullParser.START_TAG){
					// Each candidate overwrites the fields, so with several candidates the last
					// one's values are kept.
					if(endTagParser.isAtElement("candidate")){
						response.itsAddress = endTagParser.getAttributeValue("ip");
						// The port attribute is required: missing or non-numeric, it throws
						// NumberFormatException out of the parse.
						response.itsPort = Integer.parseInt(endTagParser.getAttributeValue("port"));
						String secondaryPort = endTagParser.getAttributeValue("secondary-port");
						// Absent or empty leaves the secondary port at 0.
						if(secondaryPort != null && !"".equals(secondaryPort)){
							response.itsSecondaryPort = Integer.parseInt(secondaryPort);
						}
						response.itsExternalUrl = endTagParser.getAttributeValue("url");
					} else if (endTagParser.isAtElement("limit")) {
						response.itsFeatureLimitStatus = endTagParser.getAttributeValue(JingleConstants.kAttributeNameStatus);
						// Steps into the limit element so its text becomes the message.
						endTagParser.next();
						response.itsFeatureLimitMessage = endTagParser.getText();
					}
			}
		}while(endTagParser.next());

		return response;
	}

	public String getFeatureLimitStatus() {
		return itsFeatureLimitStatus;
	}

	public String getFeatureLimitMessage() {
		return itsFeatureLimitMessage;
	}

}

package com.peldevik.client.comms.xmpp.packet.websession.response;

import com.peldevik.client.comms.xmpp.packet.registation.usernotification.UserNotificationXmlUtils;
import com.peldevik.client.comms.xmpp.packet.utils.EndTagConsumingParser;
import com.peldevik.common.model.usernotification.UserNotification;
import com.peldevik.common.xmpp.XmppPacketConstants;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

/**
 * Parsed reply or request in the websession namespace; fields not present in the packet keep their
 * defaults (empty strings, empty list, null notification).
 */
public class WebSessionInboundIQ extends IQ {

	private String itsUrl = "";
	private String itsNickname = "";
	private final List<String> itsSessions = new ArrayList<String>();
	private UserNotification itsUserNotification;
	private String itsWebShareUsagePolicyMessage = "";
	private String itsWebShareUsagePolicyStatus = "";
	
    public WebSessionInboundIQ()
    {
	}

    public String getUrl() {
    	return itsUrl;
    }
    
    public List<String> getSessions() {
    	return itsSessions;
    }
    
    /**
     * Returns the first session thread, or null when none was received.
     */
    public String getSession() {
		if (itsSessions.isEmpty()) {
			return null;
		}

		return itsSessions.get(0);
    }
    
    public String getNickname() {
    	return itsNickname;
    }
    
    public UserNotification getUserNotification() {
    	return itsUserNotification;
    }

    public String getWebShareUsagePolicyMessage() {
    	return itsWebShareUsagePolicyMessage;
    }

    public String getWebShareUsagePolicyStatus() {
    	return itsWebShareUsagePolicyStatus;
    }

		
    /**
     * Walks every event to the end of the input, picking up url, session, nick, usernotification
     * and webShareUsagePolicy wherever they appear, including sessions nested inside a sessions element.
     */
    public void parse(XmlPullParser aParser) throws Exception {
    	
    	EndTagConsumingParser originalParser = new EndTagConsumingParser(aParser);
    	
		while(true) {
			
			if(originalParser.getEventType() == XmlPullParser.START_TAG) {
				if(originalParser.isAtElement("url")) {
					// Steps onto the text event; an empty url element would leave a non-text event
					// here.
					originalParser.next();
					itsUrl = originalParser.getText();
				}
				else if(originalParser.isAtElement("session")) {
					String thread = originalParser.getAttributeValue("thread");
					// Sessions held in MUC rooms are named by their room instead.
					if (thread == null) {
						thread = originalParser.getAttributeValue("room");
					}
					// Sessions with neither attribute are skipped, so the list holds no nulls.
					if (thread != null) {
						itsSessions.add(thread);
					}
				} else if (originalParser.isAtElement(XmppPacketConstants.kNickElement)) {
					originalParser.next();
					itsNickname = originalParser.getText();
				}
				else if (originalParser.isAtElement("usernotification")) {
        			itsUserNotification = UserNotificationXmlUtils.parseUserNotificationInPacket(originalParser);
				}
				else if (originalParser.isAtElement("webShareUsagePolicy")) {
					// The status attribute is read before next, which leaves the start tag.
					itsWebShareUsagePolicyStatus = originalParser.getAttributeValue("status");
					originalParser.next();
					itsWebShareUsagePolicyMessage = originalParser.getText();
				}
			}
			
			// The loop stops only when the wrapping parser reports no further event.
			if (!originalParser.next()) break;
		}
    }
    
	/**
	 * Nothing is written back; this IQ is only parsed.
	 */
	public String getChildElementXML() {
		return null;
	}
}

/*
 * Base for Jingle IQ packets: getChildElementXML writes a jingle element with action, initiator
 * and sid attributes in the namespace from getNamespace, and subclasses fill its body through
 * writeRequestSpecificContent. The static parse reads those attributes from an incoming jingle
 * element, hands a resource-request body to JingleResourceRequest for dispatch by resource type,
 * and stamps the initiator and session id onto the response that comes back. Subclasses share
 * writeParameter and parseConferenceBridgeDetails for name/value parameter elements.
 */
package com.peldevik.client.comms.xmpp.packet.jingle;

import com.peldevik.application.interfacetogui.call.ConferenceBridgeDetails;
import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;
import com.peldevik.client.comms.xmpp.packet.utils.EndTagConsumingParser;
import com.peldevik.client.model.impl.ApplicationConfiguration;
import com.peldevik.client.model.impl.Jid;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Currency;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class Jingle extends IQ{

	private final String itsAction;
	private String itsSessionId;
	protected Jid itsInitiator;

	public Jingle(String action){
		itsAction = action;
  }

	public String getNamespace(){
	  return "http://jabber.org/protocol/jingle";
  }

	public void setInitiator(Jid initiator){
		itsInitiator = initiator;
	}

	public void setSessionId(String sessionId){
		itsSessionId = sessionId;
	}

	public String getAction(){
		return itsAction;
	}

	public boolean isAction(String action){
		return itsAction.equals(action);
	}

	@Override
	public String getChildElementXML() {
		StringBuffer xmlStringBuffer = new StringBuffer();
		// setInitiator must have been called first, since the initiator's toString is taken here.
		String[] attributes = new String[]{"action", itsAction, "initiator", itsInitiator.toString(), "sid", itsSessionId};
  	BasicXmlWriter.writeOpenElement(xmlStringBuffer, "jingle", getNamespace(), attributes);
		writeRequestSpecificContent(xmlStringBuffer);
		BasicXmlWriter.writeCloseElement(xmlStringBuffer, "jingle");
		return xmlStringBuffer.toString();
	}

	/**
	 * Empty by default, so a plain Jingle serialises as an empty jingle element.
	 */
	protected void writeRequestSpecificContent(StringBuffer stringBuffer) {
	}

	public static IQ parse(XmlPullParser parser) throws XmlPullParserException,IOException {
	  EndTagConsumingParser endTagParser = new EndTagConsumingParser(parser);
		Jingle response = null;
		String action  = parser.getAttributeValue("", "action");
		String initiator  = parser.getAttributeValue("","initiator");
		String sessionId = parser.getAttributeValue("", "sid");

		do{
			// The first pass sees the jingle start tag whose attributes were read above; stepping
			// once lands on its child, which is parsed only for a resource-request action, so any
			// other action returns null.
			if(endTagParser.getEventType() == XmlPullParser.START_TAG){
				endTagParser.next();
				if(action.equals("resource-request")){
					response = JingleResourceRequest.parseResourceResponse(parser);
				}
			}
		}while(endTagParser.next());

		// The parsed action is not copied: the response keeps the action its own constructor set.
		if(response!= null){
			response.setInitiator(new Jid(initiator));
			response.setSessionId(sessionId);
		}
		return response;
	}

	protected void writeParameter(StringBuffer stringBuffer, String parameterName, String parameterValue) {
  	BasicXmlWriter.writeElement(stringBuffer, "parameter", new String[]{"name", parameterName, "value",  parameterValue});
	}

	/**
	 * Sets the one ConferenceBridgeDetails field named by the parameter's name attribute; a
	 * missing name or value changes nothing and unknown names are ignored. Cost and currency
	 * parsing failures are not caught here and reach the caller.
	 */
	protected static void parseConferenceBridgeDetails(ConferenceBridgeDetails conferenceBridgeDetails, EndTagConsumingParser parser) {
		String attr = parser.getAttributeValue("name");
		String value = parser.getAttributeValue("value");

		if(value == null || attr == null){
			return;
		}

		if("bridge-provider-id".equals(attr)){
			conferenceBridgeDetails.setProviderId(value);
		} else if("bridge-type".equals(attr)){
			conferenceBridgeDetails.setType(value);
		} else if("bridge-number".equals(attr)){
			conferenceBridgeDetails.setNumber(value);
		} else if("bridge-pin-yours".equals(attr)){
			conferenceBridgeDetails.setYourPin(value);
		} else if("bridge-pin-participant".equals(attr)){
			conferenceBridgeDetails.setParticipantPin(value);
		} else if("bridge-pin-moderator".equals(attr)){
			conferenceBridgeDetails.setModeratorPin(value);
		} else if("bridge-country".equals(attr)){
			conferenceBridgeDetails.setCountry(value);
		} else if("bridge-prompt-lang".equals(attr)){
			conferenceBridgeDetails.setPromptLanguage(value);
		} else if("bridge-cost-landline".equals(attr)){
			conferenceBridgeDetails.setLandLineCost(new BigDecimal(value));
		} else if("bridge-cost-mobile".equals(attr)){
			conferenceBridgeDetails.setMobileCost(new BigDecimal(value));
		} else if("bridge-cost-currency".equals(attr)){
			// Upper-cased first, so "eur" is looked up as "EUR".
			conferenceBridgeDetails.setCostCurrency(Currency.getInstance(value.toUpperCase()));
		} else if("bridge-mobile-allowed".equals(attr)){
			conferenceBridgeDetails.setCanBeAccessedFromMobile(Boolean.valueOf(value));
		} else if("bridge-web-share-url".equals(attr)){
			// A non-empty configured override replaces the URL the server sent.
			String overriddenWebShareUrl = ApplicationConfiguration.getOverriddenWebShareUrl();
			if(overriddenWebShareUrl != null && overriddenWebShareUrl.length() > 0){
				value = overriddenWebShareUrl;
			}
				conferenceBridgeDetails.setWebShareUrl(value);
		}
	}
}

/*
 * Conference-bridge resource request: the outgoing request names the wanted countries and either a
 * web-session room or the participants, and the reply carries resource elements whose name/value
 * parameters each describe one bridge. parseResponse builds a fresh instance, opening a new
 * ConferenceBridgeDetails at each resource start tag, filling it from parameter elements and
 * appending it at the matching end tag. Callers read the first bridge or the whole list.
 */
package com.peldevik.client.comms.xmpp.packet.jingle;

import com.peldevik.application.interfacetogui.call.ConferenceBridgeDetails;
import com.peldevik.client.comms.xmpp.packet.utils.EndTagConsumingParser;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.common.StringUtils;
import com.peldevik.common.xmpp.packet.jingle.JingleConstants;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class JingleConfBridgeResourceRequest extends JingleResourceRequest {

	/**
	 * All countries go out together in one comma-joined bridge-country parameter.
	 */
	private List itsCountries = new ArrayList();
	private List itsConferenceBridgeDetails = new ArrayList();
	private String itsParticipants = "";
	private Jid itsWebSessionRoom;

	public JingleConfBridgeResourceRequest() {
		itsResourceType = "conf-bridge-details";
	}

	public void addCountry(String country){
		itsCountries.add(country);
	}

	public void setParticipants(String participants){
		itsParticipants = participants;
	}

	public void setWebSessionRoom(Jid webSessionRoom){
		itsWebSessionRoom = webSessionRoom;
	}

	/**
	 * With no parsed bridges this returns a new empty ConferenceBridgeDetails rather than null.
	 */
	public ConferenceBridgeDetails getConferenceBridgeDetails(){
		if(itsConferenceBridgeDetails.size() == 0){
			return new ConferenceBridgeDetails();
		}
		return (ConferenceBridgeDetails) itsConferenceBridgeDetails.get(0);
	}

	/**
	 * Returns the list itself, not a copy, so a caller's changes reach this instance.
	 */
	public List getAllConferenceBridgeDetails(){
		return itsConferenceBridgeDetails;
	}

	@Override
	protected void writeResourceSpecificContent(StringBuffer stringBuffer) {
		writeParameter(stringBuffer, "bridge-country", StringUtils.join(itsCountries, ","));
		// A set room takes precedence and the participants string is then not sent.
		if(itsWebSessionRoom != null){
			writeParameter(stringBuffer, "room", String.valueOf(itsWebSessionRoom));
		} else {
			writeParameter(stringBuffer, "conference-participants", itsParticipants);
		}
	}

	public static Jingle parseResponse(XmlPullParser parser) throws XmlPullParserException, IOException {
		// Parameters met before any resource start tag go into this initial object, which is kept
		// only if a resource end tag arrives before any resource start tag.
		ConferenceBridgeDetails conferenceBridgeDetails = new ConferenceBridgeDetails();
	  JingleConfBridgeResourceRequest response = new JingleConfBridgeResourceRequest();
	  EndTagConsumingParser endTagParser = new EndTagConsumingParser(parser);
		do{
			switch(endTagParser.getEventType()){
			case XmlPullParser.START_TAG:
					if(endTagParser.isAtElement("resource")){
						conferenceBridgeDetails = new ConferenceBridgeDetails();
					}
					if(endTagParser.isAtElement("parameter")){
						// Resolves to this class's private parseConferenceBridgeDetails, which
						// hides Jingle's: it does not upper-case currency codes or apply the
						// configured web-share URL override.
						parseConferenceBridgeDetails(conferenceBridgeDetails, endTagParser);
					}
					break;
			case XmlPullParser.END_TAG:
					if(endTagParser.isAtElement("resource")){
						// A reply with two resource elements thus yields two entries, and
						// getConferenceBridgeDetails returns the first.
						response.itsConferenceBridgeDetails.add(conferenceBridgeDetails);
					}
					break;
			}
			// Steps the raw parser directly and stops at the first event whose element name is
			// jingle, normally the enclosing jingle end tag.
			parser.next();
		}while(!"jingle".equals(parser.getName()));

		return response;
	}

	/**
	 * Sets the detail that one name/value parameter element carries; parameters of other names are
	 * ignored, and a cost or currency that does not parse leaves the detail unset.
	 */
	private static void parseConferenceBridgeDetails(ConferenceBridgeDetails details, EndTagConsumingParser parser) {
		String name = parser.getAttributeValue(JingleConstants.kParameterAttributeName);
		String value = parser.getAttributeValue(JingleConstants.kParameterAttributeValue);
		if (name == null || value == null) {
			return;
		}
		try {
			if (name.equals(JingleConstants.kParameterBridgeProviderId)) {
				details.setProviderId(value);
			} else if (name.equals(JingleConstants.kParameterBridgeType)) {
				details.setType(value);
			} else if (name.equals(JingleConstants.kParameterBridgeNumber)) {
				details.setNumber(value);
			} else if (name.equals(JingleConstants.kParameterBridgePinYours)) {
				details.setYourPin(value);
			} else if (name.equals(JingleConstants.kParameterBridgePinModerator)) {
				details.setModeratorPin(value);
			} else if (name.equals(JingleConstants.kParameterBridgePinParticipant)) {
				details.setParticipantPin(value);
			} else if (name.equals(JingleConstants.kParameterBridgeCountry)) {
				details.setCountry(value);
			} else if (name.equals(JingleConstants.kParameterBridgePromptLang)) {
				details.setPromptLanguage(value);
			} else if (name.equals(JingleConstants.kParameterBridgeCostLandline)) {
				details.setLandLineCost(new BigDecimal(value));
			} else if (name.equals(JingleConstants.kParameterBridgeCostMobile)) {
				details.setMobileCost(new BigDecimal(value));
			} else if (name.equals(JingleConstants.kParameterBridgeCostCurrency)) {
				// Looked up exactly as received, so a lowercase code such as "eur" throws and the
				// currency stays unset.
				details.setCostCurrency(Currency.getInstance(value));
			} else if (name.equals(JingleConstants.kParameterBridgeMobileAllowed)) {
				details.setCanBeAccessedFromMobile(Boolean.valueOf(value).booleanValue());
			} else if (name.equals(JingleConstants.kParameterBridgeWebShareUrl)) {
				details.setWebShareUrl(value);
			}
		} catch (IllegalArgumentException e) {
			// a malformed cost or currency is left unset
		}
	}

}

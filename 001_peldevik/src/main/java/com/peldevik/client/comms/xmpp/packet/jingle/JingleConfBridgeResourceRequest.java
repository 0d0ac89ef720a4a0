package com.peldevik.client.comms.xmpp.packet.jingle;

import com.peldevik.application.interfacetogui.call.ConferenceBridgeDetails;
import com.peldevik.client.comms.xmpp.packet.utils.EndTagConsumingParser;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.common.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class JingleConfBridgeResourceRequest extends JingleResourceRequest {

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
	 * Returns the first parsed bridge, or an empty details object when the response held none, so
	 * it never returns null.
	 */
	public ConferenceBridgeDetails getConferenceBridgeDetails(){
		if(itsConferenceBridgeDetails.size() == 0){
			return new ConferenceBridgeDetails();
		}
		return (ConferenceBridgeDetails) itsConferenceBridgeDetails.get(0);
	}

	public List getAllConferenceBridgeDetails(){
		return itsConferenceBridgeDetails;
	}

	@Override
	protected void writeResourceSpecificContent(StringBuffer stringBuffer) {
		// Countries are sent comma-joined in one parameter, e.g. "GB,US".
		writeParameter(stringBuffer, "bridge-country", StringUtils.join(itsCountries, ","));
		// A room, when set, replaces the participant list, so the two are never sent together.
		if(itsWebSessionRoom != null){
			writeParameter(stringBuffer, "room", String.valueOf(itsWebSessionRoom));
		} else {
			writeParameter(stringBuffer, "conference-participants", itsParticipants);
		}
	}

	public static Jingle parseResponse(XmlPullParser parser) throws XmlPullParserException, IOException {
		ConferenceBridgeDetails conferenceBridgeDetails = new ConferenceBridgeDetails();
	  JingleConfBridgeResourceRequest response = new JingleConfBridgeResourceRequest();
	  EndTagConsumingParser endTagParser = new EndTagConsumingParser(parser);
		// Each resource element starts a fresh details object, which is added to the list only at
		// its end tag, so parameters outside a resource are dropped. The loop stops at the next
		// event named jingle and advances the raw parser itself.
		do{
			switch(endTagParser.getEventType()){
			case XmlPullParser.START_TAG:
					if(endTagParser.isAtElement("resource")){
						conferenceBridgeDetails = new ConferenceBridgeDetails();
					}
					if(endTagParser.isAtElement("parameter")){
						parseConferenceBridgeDetails(conferenceBridgeDetails, endTagParser);
					}
					break;
			case XmlPullParser.END_TAG:
					if(endTagParser.isAtElement("resource")){
						response.itsConferenceBridgeDetails.add(conferenceBridgeDetails);
					}
					break;
			}
			parser.next();
		}while(!parser.getName().equals("jingle"));

		return response;
	}

}

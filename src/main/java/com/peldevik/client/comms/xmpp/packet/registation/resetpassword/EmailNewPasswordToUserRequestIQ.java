/*
 * Builds the request asking the registration service to email a new password to an address, and
 * reads a reset-password link back from the reply. getChildElementXML wraps the address from
 * setEmailAddressOfUser in an emailaddress child of emailnewpasswordtouserrequest; parse looks for
 * that same element name and keeps its myresetpasswordurllink attribute as a URL.
 */
package com.peldevik.client.comms.xmpp.packet.registation.resetpassword;

import com.peldevik.client.comms.xmpp.packet.registation.RegistrationPluginBaseRequestIQ;
import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;
import com.peldevik.client.comms.xmpp.packet.utils.EndTagConsumingParser;

import java.io.IOException;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Sent by the client to the Registration Plugin to ask for a new password to
 * be emailed to the user.
 * 
 */
public class EmailNewPasswordToUserRequestIQ extends
		RegistrationPluginBaseRequestIQ {
	/**
	 * Starts empty so the request can be built before setEmailAddressOfUser is called.
	 */
	private String itsEmailAddress = "";

	private URL itsMyResetPasswordUrlLink;

	public EmailNewPasswordToUserRequestIQ() {
		super();
	}

	@Override
	public String getChildElementXML() {
		StringBuffer xml = new StringBuffer();

		BasicXmlWriter.writeOpenElement(xml, "emailnewpasswordtouserrequest",
				getNamespace());
		BasicXmlWriter.writeElementWithContent(xml, "emailaddress",
				itsEmailAddress);
		BasicXmlWriter
				.writeCloseElement(xml, "emailnewpasswordtouserrequest");

		return xml.toString();
	}

	public URL getMyResetPasswordUrlLink() {
		return itsMyResetPasswordUrlLink;
	}

	public void setEmailAddressOfUser(String emailAddressOfUser) {
		itsEmailAddress = emailAddressOfUser;
	}

	public void parse(XmlPullParser xpp) throws XmlPullParserException,
			IOException {
		// Reset so a reused instance does not keep an old link; a missing or malformed attribute
		// makes the URL constructor throw, leaving it null.
		itsMyResetPasswordUrlLink = null;

		EndTagConsumingParser nav = new EndTagConsumingParser(xpp);
		do {
			if (nav.getEventType() == XmlPullParser.START_TAG
					&& nav.isAtElement("emailnewpasswordtouserrequest")) {
				String linkString = nav
						.getAttributeValue("myresetpasswordurllink");
				try {
					itsMyResetPasswordUrlLink = new URL(linkString);
				} catch (Exception e) {
					// do nothing.
				}
			}
		} while (nav.next());
	}
}

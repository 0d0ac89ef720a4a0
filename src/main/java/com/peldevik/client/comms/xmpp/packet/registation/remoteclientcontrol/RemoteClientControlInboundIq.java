/*
 * Inbound IQ carrying a remote client control command: parse hands the parser to
 * RemoteClientControlXmlUtils.decode and keeps the result, which getRemoteClientControlCommand
 * returns and getChildElementXML passes to the logging encoder with this IQ's namespace. Before
 * parse runs the command is null.
 */
package com.peldevik.client.comms.xmpp.packet.registation.remoteclientcontrol;

import com.peldevik.client.comms.xmpp.packet.registation.RegistrationPluginBaseRequestIQ;

import org.xmlpull.v1.XmlPullParser;

public class RemoteClientControlInboundIq extends
		RegistrationPluginBaseRequestIQ {
	private RemoteClientControlCommand itsRemoteClientControlCommand;

	public RemoteClientControlCommand getRemoteClientControlCommand() {
		return itsRemoteClientControlCommand;
	}

	public String getChildElementXML() {
		return RemoteClientControlXmlUtils.encodeForLogging(
				itsRemoteClientControlCommand, getNamespace());
	}

	public void parse(XmlPullParser xpp) throws Exception {
		itsRemoteClientControlCommand = RemoteClientControlXmlUtils.decode(xpp);
	}
}

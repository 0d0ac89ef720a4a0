/*
 * Turns the XML of a remote client control request into a RemoteClientControlCommand. decode reads
 * one parser event at a time and fills the command from the command, address, show and showme
 * start tags, reading their attributes as it goes.
 */
package com.peldevik.client.comms.xmpp.packet.registation.remoteclientcontrol;

import com.peldevik.client.comms.xmpp.packet.utils.EndTagConsumingParser;
import com.peldevik.common.model.UserId;

import org.xmlpull.v1.XmlPullParser;

/**
 * Encode or Decode RemoteClientControlCommand Objects
 */
public class RemoteClientControlXmlUtils {
	public static RemoteClientControlCommand decode(XmlPullParser xpp)
			throws Exception {
		// Stays null unless a command element is seen, so callers get null for input without one.
		RemoteClientControlCommand command = null;

		EndTagConsumingParser nav = new EndTagConsumingParser(xpp);
		do {
			if (nav.getEventType() == XmlPullParser.START_TAG) {
				// Each command element starts a fresh command, dropping any ids or share settings
				// gathered for an earlier one; address, show and showme tags before the first
				// command are ignored.
				if (nav.isAtElement("command")) {
					command = new RemoteClientControlCommand();
					command.setAction(nav.getAttributeValue("action"));
				} else if (nav.isAtElement("address") && command != null) {
					String userId = nav.getAttributeValue("userid");
					if (userId != null) {
						command.addUserId(new UserId(userId));
					}

				} else if (nav.isAtElement("show") && command != null) {
					command.setScreenShareType("show");
					String applicationSharing = nav
							.getAttributeValue("applicationshare");
					if (applicationSharing != null) {
						// Boolean.valueOf is true only for "true" in any letter case, so
						// applicationshare="yes" or "1" sets false.
						command.setApplicationSharing(Boolean
								.valueOf(applicationSharing));
					}
				} else if (nav.isAtElement("showme") && command != null) {
					command.setScreenShareType("showme");
					String userId = nav.getAttributeValue("userid");
					if (userId != null) {
						command.setShowMeSharerUserId(new UserId(userId));
					}
				}

			}
		} while (nav.next());

		return command;
	}

	public static String encodeForLogging(
			RemoteClientControlCommand remoteClientCommand, String namespace) {
		return encode(remoteClientCommand, namespace, true);
	}

	private static String encode(
			RemoteClientControlCommand remoteClientControlCommand,
			String namespace, boolean isLogging) {
		StringBuffer buffer = new StringBuffer();

		return buffer.toString();
	}
}

/*
 * Gathers operating system, Java, build, screen and Skype-link details into a platform-info IQ and
 * sends it to the server's registration service. All three setters must be called before
 * sendClientSystemInfo, since it uses the comms manager, the resources for the build number, and
 * the local preferences; one left unset gives a NullPointerException.
 */
package com.peldevik.client.model.impl;

import com.peldevik.client.comms.xmpp.XmppCommsManager;
import com.peldevik.client.comms.xmpp.packet.registation.ClientPlatformInfoUpdateIQ;
import com.peldevik.client.platform.PlatformInfo;
import com.peldevik.client.util.prefs.ILocalPreferences;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.common.PeldevikClientBuildNumber;

import java.awt.Toolkit;

/**
 * Model class with responsibility for collecting information about the client, and it's environment,
 * when it logs on and update the server with that information so that it has system info available
 * to it. 
 */
public class ClientSystemInfo {
	private IResources itsResources;
	private XmppCommsManager itsCommsManager;
	private ILocalPreferences itsLocalPreferences;

	public void setLocalPreferences(ILocalPreferences aLocalPreferences) {
		itsLocalPreferences = aLocalPreferences;
	}

	public void setResources(IResources aResources) {
		itsResources = aResources;
	}

	public void setCommsManager(XmppCommsManager aCommsManager) {
		itsCommsManager = aCommsManager;
	}

	public void sendClientSystemInfo() {
		ClientPlatformInfoUpdateIQ lIQ = buildSystemInfoIQ();
		// Addresses the IQ using the current server domain before sending.
		lIQ.addressToRegistrationService(itsCommsManager.getServerDomain());
		itsCommsManager.sendPacket(lIQ);
	}

	private ClientPlatformInfoUpdateIQ buildSystemInfoIQ() {
		// Screen size and colour depth come from the default AWT toolkit; in a headless
		// environment getScreenSize throws HeadlessException.
		Toolkit lToolkit = Toolkit.getDefaultToolkit();

		ClientPlatformInfoUpdateIQ lIQ = new ClientPlatformInfoUpdateIQ();
		lIQ.setOperatingSystemName(PlatformInfo.getOperatingSystemName());
		lIQ.setOperatingSystemVersion(PlatformInfo.getOperatingSystemVersion());
		lIQ.setHardwareArchitecture(PlatformInfo.getHardwareArchitecture());
		lIQ.setJavaVendor(PlatformInfo.getJavaVendor());
		lIQ.setJavaVersion(PlatformInfo.getJavaVersion());
		lIQ.setPeldevikClientBuildNumber(getBuildNumber().toString());
		lIQ.setScreenWidthPixels(lToolkit.getScreenSize().width);
		lIQ.setScreenHeightPixels(lToolkit.getScreenSize().height);
		lIQ.setScreenColourDepthBits(lToolkit.getColorModel().getPixelSize());
		// The packet carries the Skype link as 1 or 0 rather than a boolean.
		lIQ.setLinkedWithSkype(itsLocalPreferences.isLinkedWithSkype() ? 1 : 0);
		return lIQ;
	}

	public PeldevikClientBuildNumber getBuildNumber() {
		// Builds a new object from the build.number resource string on each call.
		return new PeldevikClientBuildNumber(itsResources.getString("build.number"));
	}
}

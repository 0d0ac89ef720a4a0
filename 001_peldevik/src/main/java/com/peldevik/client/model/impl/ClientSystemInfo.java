/*
 * Collects details of the local platform, screen and client build into a
 * ClientPlatformInfoUpdateIQ and sends it through the XMPP comms manager to the registration
 * service on the server domain. All three setters must be called before sendClientSystemInfo,
 * because building and addressing the packet uses the resources, the preferences and the comms
 * manager.
 */
package com.peldevik.client.model.impl;

import com.peldevik.client.comms.xmpp.XmppCommsManager;
import com.peldevik.client.comms.xmpp.packet.registation.ClientPlatformInfoUpdateIQ;
import com.peldevik.client.platform.PlatformInfo;
import com.peldevik.client.util.prefs.ILocalPreferences;
import com.peldevik.client.util.resources.IResources;

import java.awt.Toolkit;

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

    /**
     * Each call builds a new packet from the current screen and preference values, so a later call
     * reports whatever has changed since. The packet is addressed before it is sent.
     */
    public void sendClientSystemInfo() {
        ClientPlatformInfoUpdateIQ iq = buildSystemInfoIQ();
        iq.addressToRegistrationService(itsCommsManager.getServerDomain());
        itsCommsManager.sendPacket(iq);
    }

    private ClientPlatformInfoUpdateIQ buildSystemInfoIQ() {
        final Toolkit toolkit = Toolkit.getDefaultToolkit();

        ClientPlatformInfoUpdateIQ iq = new ClientPlatformInfoUpdateIQ();
        iq.setOperatingSystemName(PlatformInfo.getOperatingSystemName());
        iq.setOperatingSystemVersion(PlatformInfo.getOperatingSystemVersion());
        iq.setHardwareArchitecture(PlatformInfo.getHardwareArchitecture());
        iq.setJavaVendor(PlatformInfo.getJavaVendor());
        iq.setJavaVersion(PlatformInfo.getJavaVersion());
        iq.setPeldevikClientBuildNumber(itsResources.getString("build.number"));
        // The toolkit is asked for the screen size once for each dimension. Colour depth is the
        // bits per pixel of the default colour model.
        iq.setScreenWidthPixels(toolkit.getScreenSize().width);
        iq.setScreenHeightPixels(toolkit.getScreenSize().height);
        iq.setScreenColourDepthBits(toolkit.getColorModel().getPixelSize());
        // The Skype link flag goes out as an integer: 1 when linked, 0 otherwise.
        iq.setLinkedWithSkype(itsLocalPreferences.isLinkedWithSkype() ? 1 : 0);

        return iq;
    }
}

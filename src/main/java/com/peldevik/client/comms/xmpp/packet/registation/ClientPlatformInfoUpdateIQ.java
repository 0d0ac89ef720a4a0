package com.peldevik.client.comms.xmpp.packet.registation;

import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;

/**
 * Tells the registration service which platform, Java and screen the client runs on, and whether
 * it is linked with Skype.
 */
public class ClientPlatformInfoUpdateIQ extends RegistrationPluginBaseRequestIQ
{
    private String itsOperatingSystemName;
    private String itsOperatingSystemVersion;
    private String itsHardwareArchitecture;
    private String itsJavaVendor;
    private String itsJavaVersion;
    private String itsPeldevikClientBuildNumber;
    private int itsScreenWidthPixels;
    private int itsScreenHeightPixels;
    private int itsScreenColourDepthBits;
    private int itsLinkedWithSkype;

    public ClientPlatformInfoUpdateIQ()
    {
        setType(Type.SET);
    }

    public void setOperatingSystemName(String aName)
    {
        itsOperatingSystemName = aName;
    }

    public void setOperatingSystemVersion(String aVersion)
    {
        itsOperatingSystemVersion = aVersion;
    }

    public void setHardwareArchitecture(String anArchitecture)
    {
        itsHardwareArchitecture = anArchitecture;
    }

    public void setJavaVendor(String aVendor)
    {
        itsJavaVendor = aVendor;
    }

    public void setJavaVersion(String aVersion)
    {
        itsJavaVersion = aVersion;
    }

    public void setPeldevikClientBuildNumber(String aBuildNumber)
    {
        itsPeldevikClientBuildNumber = aBuildNumber;
    }

    public void setScreenWidthPixels(int aWidth)
    {
        itsScreenWidthPixels = aWidth;
    }

    public void setScreenHeightPixels(int aHeight)
    {
        itsScreenHeightPixels = aHeight;
    }

    public void setScreenColourDepthBits(int aDepth)
    {
        itsScreenColourDepthBits = aDepth;
    }

    public void setLinkedWithSkype(int aLinked)
    {
        itsLinkedWithSkype = aLinked;
    }

    @Override
    public String getChildElementXML()
    {
        StringBuffer xml = new StringBuffer();
        BasicXmlWriter.writeOpenElement(xml, "clientplatforminfo", getNamespace());
        CreateUserRequestIQ.writeIfSet(xml, "osname", itsOperatingSystemName);
        CreateUserRequestIQ.writeIfSet(xml, "osversion", itsOperatingSystemVersion);
        CreateUserRequestIQ.writeIfSet(xml, "hardwarearchitecture", itsHardwareArchitecture);
        CreateUserRequestIQ.writeIfSet(xml, "javavendor", itsJavaVendor);
        CreateUserRequestIQ.writeIfSet(xml, "javaversion", itsJavaVersion);
        CreateUserRequestIQ.writeIfSet(xml, "clientbuildnumber", itsPeldevikClientBuildNumber);
        BasicXmlWriter.writeElement(xml, "screenwidth", itsScreenWidthPixels);
        BasicXmlWriter.writeElement(xml, "screenheight", itsScreenHeightPixels);
        BasicXmlWriter.writeElement(xml, "screencolourdepth", itsScreenColourDepthBits);
        BasicXmlWriter.writeElement(xml, "linkedwithskype", itsLinkedWithSkype);
        BasicXmlWriter.writeCloseElement(xml, "clientplatforminfo");
        return xml.toString();
    }
}

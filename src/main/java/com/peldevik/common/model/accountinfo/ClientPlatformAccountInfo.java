/*
 * Records client platform details as string entries under fixed keys: build number, operating
 * system name and version, and last login time.
 */
package com.peldevik.common.model.accountinfo;

import com.peldevik.common.PeldevikClientBuildNumber;

import java.util.Date;

public class ClientPlatformAccountInfo extends NoddyTypedMap
{
    public static final String kLastLoginTime = "login.time.last";
    public static final String kOsVersion = "os.version";
    public static final String kOsName = "os.name";
    public static final String kBuildNumber = "build.number";


    public void setBuildNumber(PeldevikClientBuildNumber buildNumber)
    {
        set(kBuildNumber, buildNumber.toString());
    }

    /**
     * Builds a new PeldevikClientBuildNumber from the stored string on each call, so the result is
     * not the object passed to setBuildNumber.
     */
    public PeldevikClientBuildNumber getBuildNumber()
    {
        return new PeldevikClientBuildNumber(get(kBuildNumber));
    }

    public void setOperatingSystemName(String osName)
    {
        set(kOsName, osName);
    }

    public void setOperatingSystemVersion(String osVersion)
    {
        set(kOsVersion, osVersion);
    }

    /**
     * Goes through the Date overload of set, so the time is stored as XEP-0082 text.
     */
    public void setLastLoginTime(Date loginTime)
    {
        set(kLastLoginTime, loginTime);
    }

}

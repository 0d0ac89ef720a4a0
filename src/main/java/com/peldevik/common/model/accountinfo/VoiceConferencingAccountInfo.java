/*
 * Holds an account's voice conferencing settings: two pins, a package name, three feature flags
 * and the set of allowed number types. All fields are set and read through accessors with no
 * checks or defaults. The flags therefore start false, and the strings and the set start null.
 */
package com.peldevik.common.model.accountinfo;

import java.util.Set;

public class VoiceConferencingAccountInfo
{
    private String itsParticipantPin;
    private String itsModeratorPin;
    private String itsPackageName;
    private boolean itsIsEnhancedPinSecurityEnabled;
    private boolean itsIsTollFreeEnabled;
    /**
     * Nothing in this class keeps this set consistent with the toll-free and local-dial-in flags;
     * each is set on its own.
     */
    private Set<NumberType> itsNumberTypes;
    private boolean itsIsLocalDialInEnabled;

    public String getPackageName()
    {
        return itsPackageName;
    }

    public void setPackageName(String packageName)
    {
        itsPackageName = packageName;
    }

    public boolean isEnhancedPinSecurityEnabled()
    {
        return itsIsEnhancedPinSecurityEnabled;
    }

    public void setEnhancedPinSecurityEnabled(boolean isEnhancedPinSecurityEnabled)
    {
        itsIsEnhancedPinSecurityEnabled = isEnhancedPinSecurityEnabled;
    }

    public boolean isTollFreeEnabled()
    {
        return itsIsTollFreeEnabled;
    }

    public void setTollFreeEnabled(boolean isTollFreeEnabled)
    {
        itsIsTollFreeEnabled = isTollFreeEnabled;
    }

    public boolean isLocalDialInEnabled()
    {
        return itsIsLocalDialInEnabled;
    }

    public void setLocalDialInEnabled(boolean isLocalDialInEnabled)
    {
        itsIsLocalDialInEnabled = isLocalDialInEnabled;
    }

    public String getParticipantPin()
    {
        return itsParticipantPin;
    }

    public void setParticipantPin(String participantPin)
    {
        itsParticipantPin = participantPin;
    }
    public String getModeratorPin()
    {
        return itsModeratorPin;
    }

    public void setModeratorPin(String moderatorPin)
    {
        itsModeratorPin = moderatorPin;
    }

    /**
     * Returns the set passed to setNumberTypes itself rather than a copy, so later changes to it
     * show here.
     */
    public Set<NumberType> getNumberTypes()
    {
        return itsNumberTypes;
    }

    public void setNumberTypes(Set<NumberType> types)
    {
        itsNumberTypes = types;
    }
}

/*
 * Mutable holder for one candidate contact in the add-contacts wizard. It keeps a display name, an
 * email address, whether the user has selected it, whether it is already on the service, and its
 * Jid and UserId. Fields start as false or null and change only through the setters; nothing here
 * checks or links their values.
 */
package com.peldevik.client.gui.view.addcontacts.wizard.pages;

import com.peldevik.client.model.impl.Jid;
import com.peldevik.common.model.UserId;

public class NewContact
{
    private boolean itsSelected;
    private String itsName;
    private String itsEmailAddress;
    private boolean itsIsAlreadyOnPeldevik;
    private Jid itsJid;
    private UserId itsUserId;

    public String getEmailAddress()
    {
        return itsEmailAddress;
    }

    public void setEmailAddress(String aEmailAddress)
    {
        itsEmailAddress = aEmailAddress;
    }

    public String getName()
    {
        return itsName;
    }

    public void setName(String itsName)
    {
        // The parameter shares the field's name and hides it, so this is needed to assign the
        // field.
        this.itsName = itsName;
    }

    public boolean isSelected()
    {
        return itsSelected;
    }

    public void setSelected(boolean isSelected)
    {
        itsSelected = isSelected;
    }

    public boolean isAlreadyOnPeldevik()
    {
        return itsIsAlreadyOnPeldevik;
    }

    public void setAlreadyOnPeldevik(boolean aIsAlreadyOnPeldevik)
    {
        itsIsAlreadyOnPeldevik = aIsAlreadyOnPeldevik;
    }

    public void setJid(Jid aJid)
    {
        itsJid = aJid;
    }

    public void setUserId(UserId aUserId)
    {
        itsUserId = aUserId;
    }

    public UserId getUserId()
    {
        return itsUserId;
    }

    public Jid getJid()
    {
        return itsJid;
    }
}

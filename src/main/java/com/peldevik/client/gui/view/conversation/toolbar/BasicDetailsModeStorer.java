/*
 * Keeps the toolbar's mode in memory only, starting in mini mode; nothing is persisted.
 */
package com.peldevik.client.gui.view.conversation.toolbar;

public class BasicDetailsModeStorer implements IDetailsModeStorer
{
    private boolean itsIsInDetailsMode = false;

    public boolean isInDetailsMode()
    {
        return itsIsInDetailsMode;
    }

    public void setIsInDetailsMode( boolean aIsInDetailsMode )
    {
        itsIsInDetailsMode = aIsInDetailsMode;
    }
}

package com.peldevik.client.gui.view.conversation.toolbar;

/**
 * Interface to indicate a component stores the details mode state.
 */
public interface IDetailsModeStorer
{
    /**
     * True when the component is in details mode.
     */
    boolean isInDetailsMode();

    void setIsInDetailsMode(boolean aInDetailsMode);
}

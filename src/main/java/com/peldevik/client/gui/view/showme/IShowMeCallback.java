package com.peldevik.client.gui.view.showme;

import com.peldevik.client.model.impl.IXmppAddressablePerson;

/**
 * Callback for Show Me functionality
 */
public interface IShowMeCallback
{
    /**
     * Ask for show me
     * @param personToShowMe
     */
    public void requestShowMe(IXmppAddressablePerson personToShowMe);
}

/*
 * Adds conference bridge details to the expandable toolbar. Resources go both to the toolbar and
 * to a shared formatter. getConfCallDetails asks the conversation's voice call for the bridge
 * details and passes them to the formatter through a callback, then calls updateConfCallInfo so
 * the subclass can redraw from the formatter.
 */
package com.peldevik.client.gui.view.conversation.toolbar;

import com.peldevik.application.interfacetogui.call.ConferenceBridgeDetails;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.call.IConferenceBridgeDetailsReceivedCallback;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.common.logging.PeldevikLogger;

public abstract class ConfCallDisplayingExpandableToolbar extends BaseExpandableToolbar
{
    protected ConfCallDetailsFormatter itsFormatter = new ConfCallDetailsFormatter();

    /**
     * Overridden so the formatter also gets the resources its getters need.
     */
    public void setResources( IResources aResources )
    {
        super.setResources( aResources );
        itsFormatter.setResources( aResources );
    }

    protected void getConfCallDetails()
    {
        IConferenceBridgeDetailsReceivedCallback callback = new IConferenceBridgeDetailsReceivedCallback()
        {

            @Override
            public void conferenceBridgeDetailsReceived(
                    IConversation aConversation,
                    ConferenceBridgeDetails aDetails )
            {
                itsFormatter.setConferenceBridgeDetails( aDetails );
                updateConfCallInfo();
            }
        };
        // For an invalid conversation the request is not made and a severe message is logged, so
        // updateConfCallInfo does not run.
        if ( itsConversation.isValid() )
        {
            itsConversation.getVoiceCall().getConferenceBridgeDetails( callback );
        }
        else
        {
            PeldevikLogger.getLogger().severe( "Invalid conversation" );
        }
    }

    /**
     * Called from the callback after the formatter holds the new details.
     */
    protected abstract void updateConfCallInfo();
}

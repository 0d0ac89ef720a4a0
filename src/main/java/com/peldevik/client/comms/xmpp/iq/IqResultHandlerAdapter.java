/*
 * Base for IQ reply handlers that supplies default failure handling. An error reply or a timeout
 * is logged as two warnings: first the failure reason, then the XML of the IQ that was sent, which
 * the constructor keeps for that purpose.
 */
package com.peldevik.client.comms.xmpp.iq;

import com.peldevik.common.logging.PeldevikLogger;

import java.util.logging.Logger;

import org.jivesoftware.smack.packet.IQ;

public abstract class IqResultHandlerAdapter implements IIqResultHandler {

    /**
     * The request whose reply this handler awaits; it is held so that each failure log can show
     * which IQ failed.
     */
    private final IQ itsSent;

//***************************************************************************************************************

    public IqResultHandlerAdapter(final IQ aSent) {
        itsSent = aSent;
    }

//***************************************************************************************************************

    @Override
    public void onError(final IQ aReply) {
        log(aReply.getError().toString());
    }

    @Override
    public void onTimeout() {
        log("timeout");
    }

//***************************************************************************************************************

    protected void log(final String aMessage) {
        Logger logger = PeldevikLogger.getLogger();

        logger.warning("IQ response failure: " + aMessage);
        logger.warning("IQ that failed:      " + itsSent.toXML());
    }

}

package com.peldevik.client.gui.components.async;

import com.peldevik.client.model.async.IqErrorException;

/**
 * A server refusal shows its XMPP error code; any other failure shows its message, or its type
 * when it has none.
 */
public class DefaultExceptionToErrorStringMapper implements IExceptionToErrorStringMapper {

    public String map(Exception e) {
        if (e instanceof IqErrorException) {
            return "(" + ((IqErrorException) e).getXmppIqErrorCode() + ")";
        }
        if (e.getMessage() != null) {
            return e.getMessage();
        }
        return e.getClass().getSimpleName();
    }

}

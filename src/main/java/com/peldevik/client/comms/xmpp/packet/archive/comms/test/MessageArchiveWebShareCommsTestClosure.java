/*
 * Mockito Answer that makes a stubbed IQ send succeed at once: it ignores the request and passes
 * the prepared web-session response to the result handler taken from the call's second argument,
 * so code under test sees a result without a server.
 */
package com.peldevik.client.comms.xmpp.packet.archive.comms.test;

import com.peldevik.client.comms.xmpp.iq.IIqResultHandler;
import com.peldevik.client.comms.xmpp.packet.websession.response.WebSessionInboundIQ;

import org.mockito.invocation.InvocationOnMock;
import org.mockito.stubbing.Answer;

class MessageArchiveWebShareCommsTestClosure implements Answer<Void> {
    final MessageArchiveWebShareCommsTest outer;

    final WebSessionInboundIQ createResponseIq;

    MessageArchiveWebShareCommsTestClosure(
            final MessageArchiveWebShareCommsTest outer_,
            final WebSessionInboundIQ createResponseIq_)

    {
        outer = outer_;
        createResponseIq = createResponseIq_;
    }

    @Override
    public Void answer(InvocationOnMock invocation) {
        // Callback that the resulting IQ succeeded.
        ((IIqResultHandler) invocation.getArguments()[1]).onResult(

                createResponseIq
        );

        return null;
    }
}

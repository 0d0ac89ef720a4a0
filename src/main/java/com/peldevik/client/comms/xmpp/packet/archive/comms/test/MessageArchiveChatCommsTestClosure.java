/*
 * Mockito Answer for a test that stubs a conversation find-or-create call. It checks that the
 * collection passed as the first argument holds the first three entries of the expected
 * participant list, then completes the call at once by handing the prepared conversation to the
 * callback passed as the second argument. The stubbed method's argument order must match these
 * indexes, or the casts fail.
 */
package com.peldevik.client.comms.xmpp.packet.archive.comms.test;

import com.peldevik.client.model.IConversationFoundOrCreatedCallback;
import com.peldevik.client.model.impl.Conversation;

import java.util.Collection;
import java.util.List;

import junit.framework.Assert;

import org.mockito.invocation.InvocationOnMock;
import org.mockito.stubbing.Answer;

class MessageArchiveChatCommsTestClosure implements Answer<Void>
{
    /**
     * Must hold at least three entries, because only indexes 0 to 2 are checked; extra entries in
     * the passed collection are not rejected.
     */
    final List all;
    final Conversation newOne;
    final MessageArchiveChatCommsTest outer;

    MessageArchiveChatCommsTestClosure( final MessageArchiveChatCommsTest outer_,
                                        final List all_,
                                        final Conversation newOne_ )
    {
        this.outer = outer_;
        this.all = all_;
        this.newOne = newOne_;
    }

    @Override
    public Void answer( InvocationOnMock invocation )
    {
        // Verify that all of the expected participants are in the passed in Collection.
        final Object[] arguments = invocation.getArguments();
        final Collection passedInUserIds = (Collection) arguments[ 0 ];

        Assert.assertTrue( passedInUserIds.contains( all.get( 0 ) ) );
        Assert.assertTrue( passedInUserIds.contains( all.get( 1 ) ) );
        Assert.assertTrue( passedInUserIds.contains( all.get( 2 ) ) );

        // Fire the successful findOrCreate.
        final IConversationFoundOrCreatedCallback iConversationFoundOrCreatedCallback =
                ( (IConversationFoundOrCreatedCallback) arguments[ 1 ] );

        iConversationFoundOrCreatedCallback.conversationFoundOrCreated(
                newOne
        );

        return null;
    }
}

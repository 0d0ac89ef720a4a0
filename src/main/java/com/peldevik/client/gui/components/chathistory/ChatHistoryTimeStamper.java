/*
 * Decides where timestamps go in a chat history and signals when the conversation has gone quiet.
 * generateMessageTimestamps is called for each message in order and compares its time with the
 * previous message's time. When they are more than ten minutes apart it reports the start of a new
 * block, and for history messages the end of the old block as well. It then stores the time and,
 * if that time is still recent, restarts a one-shot Swing timer that passes it to the idle
 * listener ten minutes later. getHistoryEndTimestamp returns that same stored time once it is more
 * than ten minutes old.
 */
package com.peldevik.client.gui.components.chathistory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.Timer;

public class ChatHistoryTimeStamper
{
    /**
     * 600 × 1000 = 600000 ms. This is both the gap that starts a new block and the idle timer
     * delay.
     */
    private final static int kTimestampInterval = 600 * 1000;       // 10 minutes
    
    
    // Instance variables
    // *********************************************************************
    private Date itsPreviousTimestamp;
    
    private Timer itsIdleTimer;
    private IConversationIdleListener itsConversationIdleListener;
    
    // Constructor
    // *********************************************************************
    public ChatHistoryTimeStamper( IConversationIdleListener conversationIdleListener )
    {
        super();
        itsConversationIdleListener = conversationIdleListener;
        
        // On firing, the timer reports the last message time, not the time it fired, as the idle
        // timestamp.
        itsIdleTimer = new Timer( kTimestampInterval, new ActionListener(){

            public void actionPerformed(ActionEvent e) 
            {
                itsConversationIdleListener.conversationIdle( itsPreviousTimestamp );
            }
        } );
        // One-shot: after a single idle notification, the timer only runs again when a later
        // message restarts it.
        itsIdleTimer.setRepeats( false );
    }
    
    
    // Public interface methods
    // *********************************************************************
    public TimestampDetails generateMessageTimestamps( Date timestamp, boolean isMessageLive )
    {
        TimestampDetails details = new TimestampDetails();
        
        // Any pending idle notification is cancelled, because a new message means the conversation
        // is not idle.
        itsIdleTimer.stop();

        // Does the gap to the last timestamp justify a timestamping?
        if( isTimestampableGap( timestamp ) )
        {
            // If not live should print end of last block too
            if( isMessageLive == false && itsPreviousTimestamp != null )
            {
                // Example: previous message at minute 0 and this history message at minute 15
                // gives start=15 and end=0. A live message at minute 15 gives start=15 only.
                details = new TimestampDetails( timestamp, itsPreviousTimestamp );
            }
            else
            {
                details = new TimestampDetails( timestamp, null );
            }
        }
        
        itsPreviousTimestamp = timestamp;
        
        // The timer is started only if the message is at most ten minutes old. Older history
        // messages never start it, since the idle period has already passed.
        if( !isTimestampableGap( new Date() ) )
        {
            itsIdleTimer.start();
        }
        
        return details;
    }

    public Date getHistoryEndTimestamp()
    {
        Date lastTimestamp = null;
        
        // With no stored time the gap test passes, but the stored time is null, so null is
        // returned.
        if( isTimestampableGap( new Date() ) )
        {
            lastTimestamp = itsPreviousTimestamp;
        }
        
        return lastTimestamp;
    }
    
    
    // Private utility methods
    // *********************************************************************    
    private boolean isTimestampableGap( Date timestamp )
    {
        if( itsPreviousTimestamp == null )
        {
            return true;
        }

        // A strict comparison: a gap of exactly ten minutes does not count as timestampable.
        return( timestamp.getTime() - kTimestampInterval > itsPreviousTimestamp.getTime() );
    }
    
    
    // TimestampDetails inner class
    // *********************************************************************
    public class TimestampDetails
    {
        private Date itsStartNewBlockDate;
        private Date itsEndOldBlockDate;
        
        /**
         * Both dates null, meaning no timestamp is due.
         */
        private TimestampDetails()
        {
            super();
        }
        
        /**
         * Only the enclosing timestamper can create these, since both constructors are private.
         */
        private TimestampDetails( Date startNewBlock, Date endOldBlock )
        {
            super();
            itsStartNewBlockDate = startNewBlock;
            itsEndOldBlockDate = endOldBlock;
        }

        public Date getStartNewBlockDate()
        {
            return itsStartNewBlockDate;
        }

        public Date getEndOldBlockDate()
        {
            return itsEndOldBlockDate;
        }
    }
}

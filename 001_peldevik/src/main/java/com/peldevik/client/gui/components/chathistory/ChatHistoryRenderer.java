package com.peldevik.client.gui.components.chathistory;

import com.peldevik.client.model.Message;
import com.peldevik.client.util.emoticons.IEmoticonManager;
import com.peldevik.client.util.emoticons.IEmoticonTheme;
import com.peldevik.client.util.prefs.ILocalPreferences;
import com.peldevik.client.util.resources.IResources;

import java.util.Date;

import javax.swing.text.AttributeSet;
import javax.swing.text.StyledDocument;

/**
 * Base class for chat display styles. Setters inject shared services, which subclasses read
 * through the protected fields.
 */
public abstract class ChatHistoryRenderer
{
    /**
     * @return A key to use to retrieve the renderer name
     */
    public abstract String getNameKey();
    
    /**
     * Renders the message using the styled document. 
     */
    public abstract void renderMessage( StyledDocument styledDocument, Message message, boolean isFirstInBlock, boolean sameSenderAsLast );

    /**
     * @return True if the renderer wants to use periodic timestamps
     */
    public abstract boolean usesPeriodicTimestamp();

    /**
     * Renders a timestamp
     */
    public abstract void renderTimestamp( StyledDocument styledDocument, Date endOldBlock, boolean appendOnly );
    
    /**
     * Handles notification messages
     */
    public abstract void renderNotificationMessage( StyledDocument styledDocument, Message message );

    /**
     * Renders a hint about how to start a chat.
     */
    public abstract void renderEmptyChatHint( StyledDocument styledDocument );
    
    /**
     * Styles used by ChatHistoryDocumentUtils. Link styles may carry a "visitedStyle" attribute
     * and are copied before a "hyperlink" URL is added.
     */
    public abstract AttributeSet getDefaultBodyStyle();
    public abstract AttributeSet getUnvisitedLinkStyle();
    public abstract AttributeSet getVisitedLinkStyle();
    public abstract AttributeSet getDefaultParagraphStyle();
    
    
    // Property injectors
    // *********************************************************************
    protected IResources itsResources;
    protected ILocalPreferences itsLocalPreferences;
    protected IEmoticonManager itsEmoticonManager;
    
    public void setResources( IResources resources )
    {
        itsResources = resources;
    }
    
    public void setLocalPreferences( ILocalPreferences localPreferences )
    {
        itsLocalPreferences = localPreferences;
    }
    
    public void setEmoticonManager( IEmoticonManager emoticonManager )
    {
        itsEmoticonManager = emoticonManager;
    }

    // Utility / housekeeping methods
    // *********************************************************************
    public String toString()
    {
        return getNameKey();
    }

    /**
     * Requires setEmoticonManager to have been called first; otherwise the null manager throws
     * here.
     */
    protected IEmoticonTheme getEmoticonThemeToUse()
    {
        return itsEmoticonManager.getDefaultEmoticonTheme();
    }
}

package com.peldevik.client.gui.components.expandolist;

import java.util.List;

/**
 * Told what the user asks of the contacts selected in the contacts list; each call carries the
 * selected contacts.
 */
@SuppressWarnings( "rawtypes" )
public interface IContactsListListener
{
    void onStartChat( List contacts );

    void onChatInput( List contacts, String aChatMessage );

    void onQuickChatInput( List contacts, String aChatMessage );

    void onEditContactGroup( List contacts );

    void onShowScreenToContactGroup( List contacts );

    void onStartSkypeCall( List contacts );
}

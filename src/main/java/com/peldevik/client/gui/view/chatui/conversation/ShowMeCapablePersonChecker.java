/*
 * Reports whether a person can take part in show-me: every PeldevikContact qualifies, a
 * NonContactConversationParticipant qualifies only when its JID user name contains a dot, and
 * anyone else, including null, gets false.
 */
package com.peldevik.client.gui.view.chatui.conversation;

import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.PeldevikContact;
import com.peldevik.client.model.impl.NonContactConversationParticipant;

public class ShowMeCapablePersonChecker {

    public boolean isPersonCapableOfShowMe(IPerson person)
    {
        boolean isCapable = false;

        // Peldevik contact
        if (person instanceof PeldevikContact)
        {
            isCapable = true;
        }
        
        else if (person instanceof NonContactConversationParticipant && ((NonContactConversationParticipant)person).getJid().getUserName().contains("."))
        {
            //Non-contacts qualify when their user name contains a dot.
            isCapable = true;
        }

        return isCapable;
    }
}

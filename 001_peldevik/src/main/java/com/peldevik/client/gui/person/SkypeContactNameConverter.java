/*
 * Builds a conversation tab title for a Skype contact from its first name and the fixed network
 * label "Skype", using the same format key as the external-contact converter.
 */
package com.peldevik.client.gui.person;

import com.peldevik.client.model.IPerson;
import com.peldevik.client.util.resources.IResources;

public class SkypeContactNameConverter extends PersonToFirstNameConverter
{
    private final IResources itsResources;

    public SkypeContactNameConverter(IResources resources)
    {
        itsResources = resources;
    }

    public String convert(IPerson person)
    {
        String nickname = super.convert(person);
        String network = "Skype";
        return itsResources.formatString("federation.conversation.tab.name", new String[] { nickname, network });
    }
}

/*
 * Builds a conversation tab title for an external contact by formatting its first name with its
 * network's display name, which is looked up from resources by the contact's type name.
 */
package com.peldevik.client.gui.person;

import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.impl.externalaccounts.ExternalContact;
import com.peldevik.client.util.resources.IResources;

public class ExternalContactNameConverter extends PersonToFirstNameConverter
{
    private IResources itsResources;

    public ExternalContactNameConverter(IResources resources)
    {
        itsResources = resources;
    }

    public String convert(IPerson person)
    {
        // The cast means only ExternalContact instances may be passed; any other person throws
        // ClassCastException.
        ExternalContact externalContact = (ExternalContact) person;
        
        String nickname = super.convert(person);
        String network = itsResources.getString("federation.protocols." + externalContact.getType().getName());
        return itsResources.formatString("federation.conversation.tab.name", new String[] { nickname, network });
    }
}

/*
 * Builds one NewContactComponents row per contact, filled from that contact, and appends it to the
 * list that loadModel then sorts; an empty collection gives an empty list.
 */
package com.peldevik.client.gui.view.addcontacts.wizard.pages.selectcontacts;

import com.peldevik.client.gui.view.addcontacts.wizard.pages.NewContact;

import java.util.Collection;

public class NewContactsComponents extends ContactsComponents {

    @Override
    void buildList(Collection<NewContact> theCollection) {
        for (NewContact cur : theCollection) {
            NewContactComponents newContactComponents = new NewContactComponents(itsTextComponentFactory, itsResources);
            newContactComponents.fillFrom(cur);
            itsList.add(newContactComponents);
        }
    }
}

/*
 * Base for lists of row components built from NewContact models. loadModel makes a fresh list,
 * lets the subclass fill it through buildList, then sorts it. setTextComponentFactory and
 * setResources must be called before loadModel, since subclasses pass them to each row.
 * getContactsComponents returns null until loadModel has run.
 */
package com.peldevik.client.gui.view.addcontacts.wizard.pages.selectcontacts;

import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.view.addcontacts.wizard.pages.NewContact;
import com.peldevik.client.util.resources.IResources;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class ContactsComponents {
    protected TextComponentFactory itsTextComponentFactory;
    protected ArrayList<ContactComponents> itsList;
    protected IResources itsResources;

    public void setTextComponentFactory(TextComponentFactory theTextComponentFactory) {
        this.itsTextComponentFactory = theTextComponentFactory;
    }

    public void setResources(IResources theResources) {
        this.itsResources = theResources;
    }


    public void loadModel(Collection<NewContact> theCollection) {
        // A new list on each call, so reloading drops the rows of earlier loads instead of
        // appending to them.
        itsList = new ArrayList<ContactComponents>();
        buildList(theCollection);

        // Existing Peldevik users first, then by name ignoring case
        Collections.sort(itsList, new Comparator<ContactComponents>() {
            public int compare(ContactComponents c1, ContactComponents c2) {
                if (c1 instanceof ContactComponents && c2 instanceof ContactComponents) {
                    // Yields -1 when only c1 is a Peldevik user and 1 when only c2 is, so existing
                    // users sort ahead.
                    int peldevikCompare = (c2.isAlreadyPeldevikUser() ? 1 : 0) - (c1.isAlreadyPeldevikUser() ? 1 : 0);
                    if (peldevikCompare != 0) return peldevikCompare;
                    // Example: Zoe (existing user), adam and Bob (both new) sort as Zoe, adam,
                    // Bob; the Peldevik check puts Zoe first, then compareToIgnoreCase puts adam
                    // before Bob.
                    return c1.getNameAsString().compareToIgnoreCase(c2.getNameAsString());
                }
                return 0;
            }
        });
    }

    /**
     * Subclasses must append to itsList, which loadModel has just created.
     */
    abstract void buildList(Collection<NewContact> theCollection);


    public List<ContactComponents> getContactsComponents() {
        return itsList;
    }
}

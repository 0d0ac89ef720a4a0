/*
 * Fills the inherited list for SelectedContactsTable with one read-only SelectedContactComponents
 * row per NewContact. Each element must be a NewContact, or the cast throws ClassCastException.
 */
package com.peldevik.client.gui.view.addcontacts.wizard.pages.selectcontacts;

import com.peldevik.client.gui.view.addcontacts.wizard.pages.NewContact;

import java.util.Collection;
import java.util.Iterator;

public class SelectedContactsComponents extends ContactsComponents
{
	void buildList( Collection theCollection )
	{
		Iterator aIterator = theCollection.iterator();
		while( aIterator.hasNext() )
		{
			NewContact aNC = ( NewContact )( aIterator.next() );

			SelectedContactComponents aContactComponents = new SelectedContactComponents( itsTextComponentFactory, itsResources );
			aContactComponents.fillFrom( aNC );

			itsList.add( aContactComponents );
		}
	}

}

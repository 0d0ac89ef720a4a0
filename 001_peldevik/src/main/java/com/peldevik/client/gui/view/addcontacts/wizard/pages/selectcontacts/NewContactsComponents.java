/*
 * Fills the inherited list for NewContactsTable with one editable NewContactComponents row per
 * NewContact, each filled from its contact.
 */
package com.peldevik.client.gui.view.addcontacts.wizard.pages.selectcontacts;

import com.peldevik.client.gui.view.addcontacts.wizard.pages.NewContact;

import java.util.Collection;
import java.util.Iterator;

public class NewContactsComponents extends ContactsComponents
{
	void buildList( Collection theCollection )
	{
		Iterator aIterator = theCollection.iterator();
		while( aIterator.hasNext() )
		{
			// Every element must be a NewContact; any other type throws ClassCastException.
			NewContact aNC = ( NewContact )( aIterator.next() );

			NewContactComponents aContactComponents = new NewContactComponents( itsTextComponentFactory, itsResources );
			aContactComponents.fillFrom( aNC );
			itsList.add( aContactComponents );
		}
	}
	
}

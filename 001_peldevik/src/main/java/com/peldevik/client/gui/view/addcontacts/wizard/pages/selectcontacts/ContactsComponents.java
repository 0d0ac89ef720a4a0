/*
 * Builds and keeps the sorted list of row components for a contacts table. Callers set the text
 * component factory and resources, then call loadModel. loadModel empties the list, lets the
 * subclass's buildList fill it from the model collection, and sorts it. Contacts already flagged
 * as users come first, and each group is ordered by name, ignoring case.
 */
package com.peldevik.client.gui.view.addcontacts.wizard.pages.selectcontacts;

import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.util.resources.IResources;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

public abstract class ContactsComponents
{
	protected TextComponentFactory		itsTextComponentFactory;
	/**
	 * Raw list of ContactComponents. It is null until loadModel runs, and each call replaces it
	 * rather than adding to it.
	 */
	protected ArrayList						itsList;
	protected IResources						itsResources;

	public void setTextComponentFactory( TextComponentFactory theTextComponentFactory )
	{
		itsTextComponentFactory = theTextComponentFactory;
	}

	public void setResources( IResources resources )
	{
		itsResources = resources;
	}

	public void loadModel( Collection theCollection )
	{
		itsList = new ArrayList();
		buildList( theCollection );
		// Collections.sort is stable, so entries the comparator treats as equal keep the order
		// buildList added them. That includes items that are not ContactComponents, which compare
		// returns 0 for.
		Collections.sort( itsList, new Comparator()
		{
			public int compare( Object theO1, Object theO2 )
			{
				if( theO1 instanceof ContactComponents )
				{
					ContactComponents aFirstContactComponent = ( ContactComponents )theO1;
					if( theO2 instanceof ContactComponents )
					{
						ContactComponents aSecondContactComponent = ( ContactComponents )theO2;
						
						// Booleans become 1 or 0 so that second minus first is -1 when only the
						// first is a Peldevik user, putting that one earlier.
						int aFirstPeldevikUserInt = aFirstContactComponent.isAlreadyPeldevikUser() ? 1 : 0; 
						int aSecondPeldevikUserInt = aSecondContactComponent.isAlreadyPeldevikUser() ? 1 : 0;
						
						// Existing Peldevik users first, then by name
						int aSort = aSecondPeldevikUserInt - aFirstPeldevikUserInt;
						if( aSort != 0 )
						{
							return aSort;
						}
						return aFirstContactComponent.getNameAsString().compareToIgnoreCase( aSecondContactComponent.getNameAsString() );
					}
				}
				
				return 0;
			}
		} );
	}

	/**
	 * Subclasses add one row per model element to itsList, which loadModel has just emptied. The
	 * factory and resources must already be set, because buildList hands them to each new row.
	 */
	abstract void buildList( Collection theCollection );

	public ArrayList getContactsComponents()
	{
		return itsList;
	}

}

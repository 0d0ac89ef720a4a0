/*
 * Builds the contact selection panel: a header with a select-all checkbox, a scrolling list of one
 * editable row per contact, and the icon key underneath. createPanel turns the collection given to
 * setModel into sorted NewContactComponents through NewContactsComponents and lays out each one as
 * its own row panel. It keeps those components so callers can read them back through
 * getContactComponents. The model, factory and resources must be set before createPanel, and
 * getContactComponents works only after it.
 */
package com.peldevik.client.gui.view.addcontacts.wizard.pages.selectcontacts;

import com.peldevik.client.gui.lookandfeel.FontFactory;
import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.gui.view.addcontacts.wizard.pages.NewContact;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import net.miginfocom.swing.MigLayout;

public class NewContactsTable extends ContactsTable
{
	/**
	 * Column constraints shared by every row and by the header, so their columns line up across
	 * separate panels. The columns are: the checkbox, a name column that takes spare width, an
	 * e-mail column fixed at 350 pixels, and a 16-pixel icon column.
	 */
	private final static String kMigHorizontalLayout = "[][grow, fill]5[grow, 350!]5[16!]";

	protected ContactsComponents itsContactsComponents;

	public List getContactComponents()
	{
		return itsContactsComponents.getContactsComponents();
	}

	public JPanel createPanel()
	{
		JPanel aPanel = new JPanel();

		// One column filling the width. The rows are the header, the scroll pane taking any extra
		// height, and the key.
		aPanel.setLayout( new MigLayout( LayoutConstants.kDefaultLayoutInternalPanel, "[grow, fill]", "[][grow, fill][]" ) );
		aPanel.setBackground( StyleGuide.kWhite );

		ScrollablePanel aScrollablePanel = new ScrollablePanel();
		aScrollablePanel.setLayout( new MigLayout( LayoutConstants.kDefaultLayoutInternalPanel, "[grow, fill]", "[]" ) );
		aScrollablePanel.setBackground( StyleGuide.kWhite );

		itsContactsComponents = new NewContactsComponents();
		itsContactsComponents.setTextComponentFactory( itsTextComponentFactory );
		itsContactsComponents.setResources( itsResources );
		itsContactsComponents.loadModel( itsCollection );

		// Row index in sorted order, used to choose each row's background.
		int aCount = 0;
		for( Iterator aIterator = itsContactsComponents.getContactsComponents().iterator(); aIterator.hasNext(); )
		{
			NewContactComponents aContactComponents = ( NewContactComponents )aIterator.next();

			aScrollablePanel.add( createNewContactsPanel( aContactComponents, aCount++ ) );
		}

		JScrollPane aScrollPane = new JScrollPane();
		aScrollPane.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED );
		// With no horizontal scrolling, the fixed-width columns must fit inside the viewport.
		aScrollPane.setHorizontalScrollBarPolicy( ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER );
		aScrollPane.setBorder( StyleGuide.getDefaultBorder() );
		aScrollPane.setViewportBorder( BorderFactory.createEmptyBorder() );
		aScrollPane.setBackground( StyleGuide.kWhite );
		aScrollPane.setViewportView( aScrollablePanel );
		aScrollPane.getViewport().setBackground( StyleGuide.kWhite );


		aPanel.add( createHeaderPanel( itsContactsComponents ) );
		aPanel.add( aScrollPane );
		aPanel.add( createKeyPanel(), "gapy 8" );

		return aPanel;
	}


	private Component createNewContactsPanel( NewContactComponents theContactComponents, int theCount )
	{
		JPanel aPanel = new JPanel();

		aPanel.setLayout( new MigLayout( "insets 3, gap 3", kMigHorizontalLayout, "" ) );
		aPanel.setBackground( StyleGuide.getListBackgroundColour( theCount ) );

		aPanel.add( theContactComponents.getSelected(), "newline, center" );
		aPanel.add( theContactComponents.getNameTextField() );
		JLabel anEmailLabel = theContactComponents.getEmailAddress();
		// Caps the label below its 350-pixel column, and the tooltip keeps the full address
		// readable when the text is cut off.
		anEmailLabel.setMaximumSize( new Dimension( 340, 32 ) );
		anEmailLabel.setToolTipText( theContactComponents.getEmailAddress().getText() );
		aPanel.add( anEmailLabel );
		aPanel.add( theContactComponents.getIcon() );
		return aPanel;
	}

	private Component createHeaderPanel( final ContactsComponents aContactsComponents )
	{
		JPanel aPanel = new JPanel();

		aPanel.setLayout( new MigLayout( "insets 3, gap 3", kMigHorizontalLayout, "" ) );
		aPanel.setBackground( StyleGuide.kWhite );

		final JCheckBox aCheckBox = new JCheckBox();

		// Checked only when the collection is non-empty and every contact is selected
		boolean aAllSelected = false;
		if( itsCollection.size() > 0 )
		{
			aAllSelected = true;

			Iterator aIterator = itsCollection.iterator();
			// Stops at the first unselected contact. The state comes from the NewContact model and
			// is read once, when the header is built, so later changes to the rows do not update
			// it.
			while( aIterator.hasNext() && aAllSelected == true )
			{
				NewContact aNC = ( NewContact )aIterator.next();
				if( aNC.isSelected() == false )
				{
					aAllSelected = false;
				}
			}
		}

		aCheckBox.setSelected( aAllSelected );
		aCheckBox.setBackground( StyleGuide.kWhite );
		aCheckBox.addItemListener( new ItemListener()
		{
			// Runs on both check and uncheck and pushes the header's state to every row. Each
			// row's own listener then updates that row's icon.
			public void itemStateChanged( ItemEvent theE )
			{
				boolean aSelect = aCheckBox.isSelected();
				for( Iterator aIterator = aContactsComponents.getContactsComponents().iterator(); aIterator.hasNext(); )
				{
					( ( NewContactComponents )aIterator.next() ).setSelected( aSelect );
				}
			}
		} );

		aPanel.add( aCheckBox );
		aPanel.add( FontFactory.createDefaultLabel( "Select All" ) );
		return aPanel;
	}
}

/*
 * Builds the panel that lists the chosen contacts read-only: a scrolling column of rows with the
 * icon key beneath, and no header or select-all. createPanel wraps the collection from setModel in
 * SelectedContactsComponents, which sorts it, and then lays out one row per entry.
 * getContactComponents returns that sorted list and works only after createPanel.
 */
package com.peldevik.client.gui.view.addcontacts.wizard.pages.selectcontacts;

import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.lookandfeel.StyleGuide;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import net.miginfocom.swing.MigLayout;

public class SelectedContactsTable extends BaseContactsTable
{
	protected Collection itsCollection;

	/**
	 * The name column is fixed at 150 pixels, the e-mail column at 370, and the icon takes its
	 * natural size. Every row panel uses these constraints, so the columns line up.
	 */
	private final static String kMigHorizontalLayout = "[grow, 150!]5[grow, 370!]5[]";

	protected ContactsComponents itsContactsComponents;

	public void setModel( Collection theCollection )
	{
		itsCollection = theCollection;
	}

	public List getContactComponents()
	{
		return itsContactsComponents.getContactsComponents();
	}

	public JPanel createPanel()
	{
		JPanel aPanel = new JPanel();

		// The scroll pane takes any extra height, and the key sits below it.
		aPanel.setLayout( new MigLayout( LayoutConstants.kDefaultLayoutInternalPanel, "[grow, fill]", "[grow, fill][]" ) );
		aPanel.setBackground( StyleGuide.kWhite );

		ScrollablePanel aScrollablePanel = new ScrollablePanel();
		aScrollablePanel.setLayout( new MigLayout( LayoutConstants.kDefaultLayoutInternalPanel, "[grow, fill]", "[]" ) );
		aScrollablePanel.setBackground( StyleGuide.kWhite );

		itsContactsComponents = new SelectedContactsComponents();
		itsContactsComponents.setTextComponentFactory( itsTextComponentFactory );
		itsContactsComponents.setResources( itsResources );
		// Factory and resources are handed on before loadModel, because buildList passes them to
		// each row.
		itsContactsComponents.loadModel( itsCollection );

		// Row index in sorted order, used to choose each row's background.
		int aCount = 0;
		for( Iterator aIterator = itsContactsComponents.getContactsComponents().iterator(); aIterator.hasNext(); )
		{
			SelectedContactComponents aContactComponents = ( SelectedContactComponents )aIterator.next();

			aScrollablePanel.add( createNewContactsPanel( aContactComponents, aCount++ ) );
		}

		JScrollPane aScrollPane = new JScrollPane();
		aScrollPane.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED );
		// With horizontal scrolling off, the fixed column widths must fit inside the viewport.
		aScrollPane.setHorizontalScrollBarPolicy( ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER );
		aScrollPane.setBorder( StyleGuide.getDefaultBorder() );
		aScrollPane.setViewportBorder( BorderFactory.createEmptyBorder() );
		aScrollPane.setBackground( StyleGuide.kWhite );
		aScrollPane.setViewportView( aScrollablePanel );
		aScrollPane.getViewport().setBackground( StyleGuide.kWhite );

		aPanel.add( aScrollPane );
		aPanel.add( createKeyPanel(), "gapy 8" );

		return aPanel;
	}


	private Component createNewContactsPanel( SelectedContactComponents theContactComponents, int theCount )
	{
		JPanel aPanel = new JPanel();

		aPanel.setLayout( new MigLayout( "insets 3, gap 3", kMigHorizontalLayout, "" ) );
		aPanel.setBackground( StyleGuide.getListBackgroundColour( theCount ) );

		JLabel aNameLabel = theContactComponents.getNameLabel();
		// Caps the name 10 pixels under its 150-pixel column, and the tooltip shows the full name
		// when it is cut off. The e-mail label below gets the same treatment against its 370-pixel
		// column.
		aNameLabel.setMaximumSize( new Dimension( 140, 32 ) );
		aNameLabel.setToolTipText( theContactComponents.getNameAsString() );
		aPanel.add( aNameLabel );

		JLabel anEmailLabel = theContactComponents.getEmailAddress();
		anEmailLabel.setMaximumSize( new Dimension( 360, 32 ) );
		anEmailLabel.setToolTipText( theContactComponents.getEmailAddress().getText() );
		aPanel.add( anEmailLabel );

		aPanel.add( theContactComponents.getIcon() );
		return aPanel;
	}


}

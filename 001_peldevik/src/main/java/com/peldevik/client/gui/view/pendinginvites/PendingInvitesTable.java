/*
 * Turns the application's pending invites into a vertically scrolling list with one fixed-height
 * row per invite. createPanel reads the invites once from the application's pending invite store.
 * createRow builds each row from a PendingInvitesComponents that receives this table's
 * collaborators, so every setter must be called before createPanel. An empty store gives an empty
 * white scroll area.
 */
package com.peldevik.client.gui.view.pendinginvites;

import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.components.popups.PopupMessageDisplayer;
import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.gui.view.addcontacts.wizard.pages.selectcontacts.ScrollablePanel;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.invite.InviteItem;
import com.peldevik.client.util.resources.IResources;

import java.awt.Component;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import net.miginfocom.swing.MigLayout;

public class PendingInvitesTable 
{
	private JFrame itsMainFrame;
	private PopupMessageDisplayer itsPopup;
	private IApplication itsApplication;
	private IResources itsResources;
	private ButtonFactory itsButtonFactory;
	private TextComponentFactory itsTextComponentFactory;

	public PendingInvitesTable()
	{
		
	}

	public void setMainFrame(JFrame theMainFrame) {
		itsMainFrame = theMainFrame;
	}

	public void setPopup(PopupMessageDisplayer thePopup) {
		itsPopup = thePopup;
	}

	public void setButtonFactory(ButtonFactory theButtonFactory) {
		itsButtonFactory = theButtonFactory;
	}

	public void setApplication(IApplication theApplication) {
		itsApplication = theApplication;
	}

	public void setResources(IResources theResources) {
		itsResources = theResources;
	}
	
	public void setTextComponentFactory(TextComponentFactory theFactory)
	{
		itsTextComponentFactory = theFactory;
	}

	public JPanel createPanel() 
	{
		JPanel page = new JPanel();
		page.setLayout(new MigLayout(
			LayoutConstants.kDefaultLayoutInternalPanel,
			"[grow, fill]",
			"[grow, fill][]"));
		page.setBackground(StyleGuide.kWhite);
		
		ScrollablePanel panel = new ScrollablePanel();
		panel.setLayout(new MigLayout(
			"wrap, inset 0, gap 0",
			"[grow, fill]",
			"[]"));
		panel.setBackground(StyleGuide.kWhite);
		
		// The counter gives each row its zero-based position, which createRow uses to pick the row
		// background.
		List<InviteItem> pendingInvites = (List<InviteItem>) itsApplication.getPendingInviteStore().getPendingInvites();
		int i = 0;
		for(InviteItem invite : pendingInvites)
		{
			// Post-increment means the first row gets 0, the second 1, and so on.
			panel.add(createRow(invite, i++));
		}
		
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		// Horizontal scrolling is never offered, so rows must fit the viewport width; the vertical
		// bar appears only when the rows exceed the visible height.
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setBorder(StyleGuide.getDefaultBorder());
		scrollPane.setViewportBorder(BorderFactory.createEmptyBorder());
		scrollPane.setBackground(StyleGuide.kWhite);
		
		scrollPane.setViewportView(panel);
		scrollPane.getViewport().setBackground(StyleGuide.kWhite);
		
		page.add(scrollPane);
			
		return page;
	}

	private Component createRow(InviteItem invite, int theRow) 
	{
		JPanel row = new JPanel();
		// Columns follow the add order below: name fixed at 130, email fixed at 150, the reinvite
		// button, the remove button after a 10 gap, and the date pushed right in the growing last
		// column. Each row is fixed at 28 high. With hidemode 1 a hidden component gets zero size
		// but keeps its gaps.
		row.setLayout(new MigLayout(
				"insets 2, gap 0,hidemode 1",//Layout
				"3[fill,130!]3[fill,150!]3[]10[][grow,right]6", //Column Constraints
				"[28!,center]")); //Row constraints
		// The background is chosen by row index, so rows 0 and 1 can differ.
		row.setBackground(StyleGuide.getListBackgroundColour(theRow));
		
		PendingInvitesComponents rowComponents = new PendingInvitesComponents();
		
		rowComponents.setResources(itsResources);
		rowComponents.setTextComponentFactory(itsTextComponentFactory);
		rowComponents.setButtonFactory(itsButtonFactory);
		rowComponents.setApplication(itsApplication);
		rowComponents.setPopup(itsPopup);
		rowComponents.setMainFrame(itsMainFrame);
		
		// Collaborators are set before fillFrom, and the getters below are read only after it.
		rowComponents.fillFrom(invite);
		
		row.add(rowComponents.getNameTextField());
		row.add(rowComponents.getEmailAddressTextField());
		row.add(rowComponents.getReinviteButton());
		row.add(rowComponents.getRemoveButton());
		row.add(rowComponents.getDateLabel());
		
		return row;
	}
}

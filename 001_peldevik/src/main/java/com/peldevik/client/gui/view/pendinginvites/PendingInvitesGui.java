/*
 * Builds the pending-invites view, which stacks a bold header, a grey details strip and a
 * scrolling list of invite rows above a single close button. Every collaborator comes in through a
 * setter. build() reads the button factory and resources immediately and passes the rest to a new
 * PendingInvitesTable, so all setters must be called before build(). The close button forwards to
 * the PendingInvitesDialog given through its setter.
 */
package com.peldevik.client.gui.view.pendinginvites;

import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.components.popups.PopupMessageDisplayer;
import com.peldevik.client.gui.lookandfeel.FontFactory;
import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.util.resources.IResources;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class PendingInvitesGui 
{
	private JFrame itsMainFrame;
	private PopupMessageDisplayer itsPopup;
	private IApplication itsApplication;
	private IResources itsResources;
	/**
	 * Dialog that owns this view; it is used only when the close button fires.
	 */
	private PendingInvitesDialog itsPendingInvitesDialog;
	private ButtonFactory itsButtonFactory;
	private TextComponentFactory itsTextComponentFactory;
	private JPanel itsBackPanel;
	
	public PendingInvitesGui()
	{
		super();
	}

	public void setMainFrame(JFrame theMainFrame) {
		itsMainFrame = theMainFrame;
	}

	public void setPopup(PopupMessageDisplayer thePopup) {
		itsPopup = thePopup;
	}

	public void setApplication(IApplication theApplication) {
		itsApplication = theApplication;
	}

	public void setPendingInvitesDialog(PendingInvitesDialog thePendingInvitesDialog) {
		itsPendingInvitesDialog = thePendingInvitesDialog;
	}

	public void setResources(IResources theResources) {
		itsResources = theResources;
	}
	
	public void setButtonFactory(ButtonFactory theButtonFactory)
	{
		itsButtonFactory = theButtonFactory;
	}
	
	public void setTextComponentFactory(TextComponentFactory theTextComponentFactory)
	{
		itsTextComponentFactory = theTextComponentFactory;
	}

	/**
	 * Nests three panels. Content (header, details, list) sits in foreground with the close
	 * button, and foreground sits in the opaque white back panel. Each call creates new components
	 * and a new list, so the rows show the invite store as it is at the time of the call.
	 */
	public JPanel build()
	{
		Action closeAction = new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent e) {
				
				closeNewSessionDialog();
			}
		};
		
		JButton closeButton = itsButtonFactory.createFormButton("pendinginvites.close", closeAction);
		
		JPanel content = new JPanel();
		// Only the third row grows, so the invite list takes the spare height while the header and
		// details keep their preferred size.
		content.setLayout( new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel,
				"[fill,grow]", //Columns
				"[][][fill,grow]")); //Rows
		// Because content is transparent, the colour set next is not painted and foreground's
		// white shows through.
		content.setOpaque(false);
		content.setBackground(StyleGuide.kWhite);
		
		content.add(FontFactory.createDefaultBoldLabel(itsResources.getString("view.pendinginvites.header")));
		content.add(createDetailsPanel(), "gapy 8");
		content.add(createListPanel(), "gapy 8");
		
		
		JPanel foreground = new JPanel();
		foreground.setLayout(new MigLayout(LayoutConstants.kDefaultLayout, 
				"[grow,fill]",//Columns 
				"[grow, fill][]")); //Rows
		foreground.setBackground(StyleGuide.kWhite);
	
		foreground.add(content);
		// "tag cancel" lets MigLayout place the button where the platform puts a cancel button.
		foreground.add(closeButton, "gap 5 0 5 0, tag cancel");
		
		itsBackPanel = new JPanel();
		itsBackPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutBrandingPanel,
				"[grow, fill]",//Columns 
				"[grow, fill]")); //Rows
		itsBackPanel.setOpaque(true);
		itsBackPanel.setBackground(StyleGuide.kWhite);
		
		itsBackPanel.add(foreground);
		
		return itsBackPanel;
	}

	/**
	 * Gives every collaborator of this view to a fresh table before asking for its panel.
	 */
	private Component createListPanel() 
	{
		PendingInvitesTable table = new PendingInvitesTable();
		
		table.setResources(itsResources);
		table.setButtonFactory(itsButtonFactory);
		table.setPopup(itsPopup);
		table.setMainFrame(itsMainFrame);
		table.setTextComponentFactory(itsTextComponentFactory);
		table.setApplication(itsApplication);
		
		return table.createPanel();
	}

	private Component createDetailsPanel() 
	{
		JPanel detailsPanel = new JPanel();
		detailsPanel.setLayout(new MigLayout(
				LayoutConstants.kDefaultLayout,
				"",
				"")); // Row constraints
		detailsPanel.setOpaque(true);
		detailsPanel.setBackground(StyleGuide.kWebsiteGrey);
		
		detailsPanel.add(FontFactory.createDefaultLabel(itsResources.getString("view.pendinginvites.details")));
		
		return detailsPanel;
	}
	
	private void closeNewSessionDialog()
	{
		itsPendingInvitesDialog.close();
	}
}

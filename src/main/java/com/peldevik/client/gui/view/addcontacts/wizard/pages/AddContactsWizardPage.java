/*
 * Base for one page of the add-contacts wizard: a subclass supplies the centre content and the
 * next and cancel behaviour, while this class places that content above a footer of dialog buttons
 * and sends back requests to the wizard. Collaborators arrive through setters after construction,
 * and the button factory, the first/last flags and, on a last page, the resources must be set
 * before buildPanel runs, because the footer reads them once while being built. setWizardEnabled
 * acts on the panel that buildPanel creates, so it needs buildPanel to have run first.
 */
package com.peldevik.client.gui.view.addcontacts.wizard.pages;

import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.components.popups.IPopupMessageDisplayer;
import com.peldevik.client.gui.lnf.components.panels.BottomGradientButtonPanel;
import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.gui.view.addcontacts.wizard.AddContactsDataModel;
import com.peldevik.client.gui.view.addcontacts.wizard.AddContactsWizard;
import com.peldevik.client.util.resources.IResources;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public abstract class AddContactsWizardPage {
	/**
	 * Actual pages panel
	 */
	private JPanel itsPanel;

	protected AddContactsWizard itsAddContactsWizard;

	protected AddContactsDataModel itsAddContactsDataModel;

	protected ButtonFactory itsButtonFactory;

	protected IResources itsResources;

	private JButton itsNextButton;

	private JButton itsBackButton;

	private JButton itsCancelButton;

	protected NewLabelFactory itsLabelFactory;

	/**
	 * Read only while the footer is built, so changing this or the first-page flag after
	 * buildPanel leaves the existing buttons as they are.
	 */
	private boolean itsIsLastPage;

	private boolean itsIsFirstPage;

	protected IPopupMessageDisplayer itsPopupMessageDisplayer;

	protected TextComponentFactory itsTextComponentFactory;

	public AddContactsWizardPage(
			AddContactsWizard inAddContactsWizard,
			AddContactsDataModel inAddContactsDataModel) {
		itsAddContactsDataModel = inAddContactsDataModel;
		itsAddContactsWizard = inAddContactsWizard;
	}

	/**
	 * @param inButtonFactory the itsButtonFactory to set
	 */
	public void setButtonFactory(ButtonFactory inButtonFactory) {
		itsButtonFactory = inButtonFactory;
	}

	public void setLabelFactory(NewLabelFactory inLabelFactory) {
		itsLabelFactory = inLabelFactory;
	}

	public void setPopup(IPopupMessageDisplayer inPopup) {
		itsPopupMessageDisplayer = inPopup;
	}

	public void setResources(IResources inResources) {
		itsResources = inResources;
	}

	public void setTextComponentFactory(TextComponentFactory inTextCompFactory) {
		itsTextComponentFactory = inTextCompFactory;
	}

	/**
	 * @param inIsFirst the itsIsFirstPage to set
	 */
	public void setIsFirstPage(boolean inIsFirst) {
		this.itsIsFirstPage = inIsFirst;
	}

	/**
	 * @param inIsLast the itsIsLastPage to set
	 */
	public void setIsLastPage(boolean inIsLast) {
		this.itsIsLastPage = inIsLast;
	}

	/**
	 * Determines the layout for the wizard page
	 * @return JComponent
	 */
	public JComponent buildPanel() {

		itsPanel = new JPanel();
		// One column that grows and fills; the first row (centre content) takes all spare height
		// and the second row (footer) keeps its preferred size.
		itsPanel.setLayout(new MigLayout(
				LayoutConstants.kDefaultLayoutNoOffsets,
				"[grow,fill]",
				"[grow,fill][]"));

		//Build the centre panel
		Component centrePanel = createMainPanel();

		itsPanel.add(centrePanel);
		itsPanel.add(createFooterPanel());

		return itsPanel;
	}

	/**
	 * Creates the footer panel
	 * @return BottomGradientButtonPanel
	 */
	private BottomGradientButtonPanel createFooterPanel() {

		BottomGradientButtonPanel footerPnl = new BottomGradientButtonPanel();

		Action nextActn = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				nextAction();
			}
		};
		// On the last page only the label changes to the finish text; the button still calls
		// nextAction, so the subclass's nextAction must also handle finishing.
		itsNextButton =
			itsButtonFactory.createDialogButton("view.add.contacts.next", nextActn);

		if (itsIsLastPage){
			itsNextButton.setText(itsResources.getString("view.add.contacts.finish"));
		}
		footerPnl.addNext(itsNextButton);

		/* Show back button if the page isn't the first */
		if (!itsIsFirstPage) {
			Action backActn = new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					backAction();
				}
			};
			itsBackButton =
				itsButtonFactory.createDialogButton("view.add.contacts.back", backActn);
			footerPnl.addBack(itsBackButton);
		}

		Action cancelActn = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				cancelAction();
			}
		};
		itsCancelButton =
			itsButtonFactory.createDialogButton("view.add.contacts.cancel", cancelActn);
		footerPnl.addCancel(itsCancelButton);

		return footerPnl;
	}

	/**
	 * Next Action
	 */
	abstract void nextAction();

	/**
	 * Cancel Action
	 */
	abstract void cancelAction();

	/**
	 * Tells the wizard to go back to the previous page
	 */
	private void backAction() {
		itsAddContactsWizard.goBack();
	}

	/**
	 * Create the Main panel
	 */
	abstract Component createMainPanel();

	/**
	 * @param inEnabled enables the next and back buttons and shows the
	 * default cursor, or disables them and shows the wait cursor
	 */
	protected void setWizardEnabled(boolean inEnabled) {
		// The wait cursor is set on the whole page panel, so it shows over both the centre content
		// and the footer.
		if (inEnabled) {
			itsPanel.setCursor(Cursor.getDefaultCursor());
		} else {
			itsPanel.setCursor(
					Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
		
		// Cancel is never disabled here, so the user can still cancel while the page is busy.
		if (itsNextButton != null) {
			itsNextButton.setEnabled(inEnabled);
		}

		if (itsBackButton != null) {
			itsBackButton.setEnabled(inEnabled);
		} 
	}

	/**
	 * @param inIsVisible whether the back button is shown
	 */
	public void setBackButtonVisible(boolean inIsVisible) {
		// Does nothing on a first page, where no back button exists.
		if (itsBackButton != null) {
			itsBackButton.setVisible(inIsVisible);
		}
	}
}

/*
 * Drives the first Add Contacts step: three grouped radio buttons choose between typing email
 * addresses, importing from an address book, or linking an external account, and nextAction routes
 * on whichever is selected. For typed input, the text is stored in the data model and
 * collectBulkDetails runs with this page as its callback. The wizard controls stay disabled until
 * onBackgroundProcessCompleted re-enables them and either advances or shows an error; timeout and
 * error also lead there. A hint text and the itsIsDisplayingHint flag share the text area with the
 * user's own input.
 */
package com.peldevik.client.gui.view.addcontacts.wizard.pages;

import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.lookandfeel.NewStyleConstants;
import com.peldevik.client.gui.view.addcontacts.wizard.AddContactsDataModel;
import com.peldevik.client.gui.view.addcontacts.wizard.AddContactsWizard;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IUserProfile;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.miginfocom.swing.MigLayout;

/**
 * This is the first screen in the Add Contacts Wizard. In it, the user can choose to enter email addresses manually,
 * import contacts from an email address book, or link an external account.
 */
public class AddContactsInitialPage extends AddContactsWizardPage implements IBackgroundProcessCompletedCallback
{
	/**
	 * Shared by the manual-entry panel, the hint logic and nextAction; it stays null until
	 * createEmailAddressPanel runs.
	 */
	private JTextArea itsEmailInputTextArea;

	/**
	 * Holds all three radio buttons so only one is selected at a time, and lets setWizardEnabled
	 * enable or disable them together.
	 */
	private ButtonGroup itsButtonGroup;
	private JRadioButton itsManualRadioButton;
	private JRadioButton itsEmailImportRadioButton;
	private JRadioButton itsLinkAccountRadioButton;
	/**
	 * True while the text area shows the hint rather than user input; displayHint sets it and
	 * clearHint resets it, so the hint is wiped only once.
	 */
	private boolean itsIsDisplayingHint;
	/**
	 * Must be set through setApplication before createMainPanel runs, since that method reads the
	 * current user's profile from it.
	 */
	private IApplication itsApplication;

	public AddContactsInitialPage(AddContactsWizard aAddContactsWizard, AddContactsDataModel aAddContactsDataModel)
	{
		super(aAddContactsWizard, aAddContactsDataModel);
		setIsFirstPage(false);
		setIsLastPage(false);
	}

	/**
	 * Sets the application used to look up the current user's profile when the page is built.
	 */
	public void setApplication(IApplication application){
		this.itsApplication = application;
	}

	@Override
    protected void nextAction()
	{
		// For manual entry, clearHint runs first so the hint text is never read as addresses. With
		// the hint showing, getText then returns an empty string, so the hint is put back and an
		// error popup is shown instead of advancing.
		if (itsManualRadioButton.isSelected())
		{
			clearHint();
			String lEmailInputString = itsEmailInputTextArea.getText();
			if (lEmailInputString == null || lEmailInputString.length() == 0)
			{
				displayHint();
				itsPopupMessageDisplayer.showErrorPopup(itsEmailInputTextArea, itsResources.getString("view.add.contacts.import.manual.input"));
				return;
			}
			itsAddContactsDataModel.setManualEmailInput(lEmailInputString);
			// Controls are disabled before the background collection starts so the choice and text
			// cannot change while it runs; onBackgroundProcessCompleted turns them back on.
			setWizardEnabled(false);
			itsAddContactsDataModel.collectBulkDetails(this);
		}
		else if (itsEmailImportRadioButton.isSelected())
		{
			itsAddContactsWizard.goFowardToEmailImportPage();
		}
		else if (itsLinkAccountRadioButton.isSelected())
		{
			itsAddContactsWizard.goForwardToLinkExternalAccountPage();
		}
	}

	@Override
    void cancelAction()
	{
		itsAddContactsWizard.close();
	}

	@Override
    protected void setWizardEnabled(boolean aIsEnabled)
	{
		super.setWizardEnabled(aIsEnabled);
		// Enables or disables each radio button in the group, together with the text area and the
		// base wizard controls.
		for (Enumeration lButtons = itsButtonGroup.getElements(); lButtons.hasMoreElements();)
		{
			((AbstractButton) lButtons.nextElement()).setEnabled(aIsEnabled);
		}
		enableEmailInputTextArea(aIsEnabled);
	}

	@Override
    public void onBackgroundProcessCompleted()
	{
		// Re-enables the page whatever the outcome, then advances to contact selection only when
		// the model reports valid input; otherwise the same error popup as for an empty entry is
		// shown and the user stays on this page.
		setWizardEnabled(true);
		if (!itsAddContactsDataModel.hasValidInput())
		{
			itsPopupMessageDisplayer.showErrorPopup(itsEmailInputTextArea, itsResources.getString("view.add.contacts.import.manual.input"));
			return;
		}
		itsAddContactsWizard.goForwardToSelectContactsPage();
	}

	@Override
    protected Component createMainPanel()
	{
        // Throws if setApplication was not called first; the profile decides below whether the
        // link-account option is placed on the page.
        IUserProfile itsUserProfile = this.itsApplication.getCurrentUser().getProfile();
		// Create radio buttons
		itsButtonGroup = new ButtonGroup();
		JPanel lManualRadioButtonPanel = createManualRadioButton();
		JPanel lEmailImportRadioButtonPanel = createEmailImportRadioButton();
		// The link-account button is always created and grouped, even when its panel is not placed
		// on the page.
		JPanel lLinkAccountRadioButtonPanel = createLinkAccountRadioButton();
		
		
		JPanel lPanel = new JPanel();
		// Columns keep 100px margins on either side of one growing column; rows start 40px down,
		// with a 15px gap before the third row.
		lPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayout, "100px[grow,fill]100px", "40px[][]15px[]"));
		// Absolute position 640,15 places the help link outside the flowing rows.
		lPanel.add(itsButtonFactory.createHyperLinkButton("view.add.contacts.general.help.text", "view.add.contacts.general.help.url"), "pos 640 15");
		lPanel.add(lManualRadioButtonPanel);
		// Indented 30px under the manual option and held at a fixed 50px height; the text area
		// scrolls beyond that.
		lPanel.add(createEmailAddressPanel(), "gapx 30, height 50px!");
		lPanel.add(lEmailImportRadioButtonPanel, "gapy 8");


		// Add link account radio button only if the user can use federation
        if(itsUserProfile.isIMFederationEnabled()){
            lPanel.add(lLinkAccountRadioButtonPanel, "gapy 8");
        }

		return lPanel;
	}

	private JPanel createManualRadioButton()
	{
		JPanel lPanel = new JPanel();
		lPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel, "[][30px!, center][grow,fill]", "[][]"));
		JLabel lIconLabel = new JLabel();
		lIconLabel.setIcon(itsResources.getIcon("envelope_magnifier"));
		itsManualRadioButton = new JRadioButton();
		// Manual entry is the default choice. It is selected before the item listener below is
		// attached, so that listener does not fire for it.
		itsManualRadioButton.setSelected(true);
		itsButtonGroup.add(itsManualRadioButton);

		// Clicking anywhere in the panel selects the option, but not while setWizardEnabled(false)
		// has disabled the button.
		lPanel.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent aMouseEvent)
			{
				if (itsManualRadioButton.isEnabled()) itsManualRadioButton.setSelected(true);
			}
		});
		// Fires on both selection and deselection, so the text area is enabled only while manual
		// entry is the chosen option.
		itsManualRadioButton.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent aEvent)
			{
				boolean lIsEnabled = itsManualRadioButton.isSelected();
				enableEmailInputTextArea(lIsEnabled);
			}
		});
		lPanel.add(itsManualRadioButton);
		lPanel.add(lIconLabel);
		lPanel.add(itsLabelFactory.createLargeHeaderTwoLabel("view.add.contacts.import.manual"));
		return lPanel;
	}

	private JPanel createEmailImportRadioButton()
	{
		JPanel lPanel = new JPanel();
		lPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel, "[][30px!, center][grow,fill]", "[][]"));
		itsEmailImportRadioButton = new JRadioButton();
		itsEmailImportRadioButton.setOpaque(false);
		itsButtonGroup.add(itsEmailImportRadioButton);

		JLabel lIconLabel = new JLabel();
		lIconLabel.setIcon(itsResources.getIcon("mac-addressbookicon"));
		JTextArea lInfoLabel = itsLabelFactory.createDefaultMultilineLabel("view.add.contacts.import.email.import.description");

		// Shared by the panel and the description text, so a click on either selects email import
		// unless the button is disabled.
		MouseAdapter lClickToSelectEmailImportAction = new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent aMouseEvent)
			{
				if (itsEmailImportRadioButton.isEnabled()) itsEmailImportRadioButton.setSelected(true);
			}
		};
		// Make the whole panel clickable
		lPanel.addMouseListener(lClickToSelectEmailImportAction);
		lInfoLabel.addMouseListener(lClickToSelectEmailImportAction);

		lPanel.add(itsEmailImportRadioButton);
		lPanel.add(lIconLabel);
		lPanel.add(itsLabelFactory.createLargeHeaderTwoLabel("view.add.contacts.import.email.import"));
		// skip 2 moves the description to the next row, past the button and icon cells, so it sits
		// under the heading.
		lPanel.add(lInfoLabel, "skip 2");
		return lPanel;
	}

	private JPanel createLinkAccountRadioButton() {
		JPanel lPanel = new JPanel();
		lPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel, "[][30px!, center][grow,fill]", "[][]"));
		itsLinkAccountRadioButton = new JRadioButton();
		itsLinkAccountRadioButton.setOpaque(false);
		itsButtonGroup.add(itsLinkAccountRadioButton);

		JLabel lIconLabel = new JLabel();
		lIconLabel.setIcon(itsResources.getIcon("federation.png"));
		JTextArea lInfoLabel = itsLabelFactory.createDefaultMultilineLabel("view.add.contacts.import.link.account.description");

		// Shared by the panel and the description text, so a click on either selects the
		// link-account option unless the button is disabled.
		MouseAdapter lClickToSelectEmailImportAction = new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent aMouseEvent)
			{
				if (itsLinkAccountRadioButton.isEnabled()) itsLinkAccountRadioButton.setSelected(true);
			}
		};
		// Make the whole panel clickable
		lPanel.addMouseListener(lClickToSelectEmailImportAction);
		lInfoLabel.addMouseListener(lClickToSelectEmailImportAction);

		lPanel.add(itsLinkAccountRadioButton);
		lPanel.add(lIconLabel);
		lPanel.add(itsLabelFactory.createLargeHeaderTwoLabel("view.add.contacts.import.link.account"));
		lPanel.add(lInfoLabel, "skip 2");
		return lPanel;
	}

	private JPanel createEmailAddressPanel()
	{
		JPanel lPanel = new JPanel();
		lPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutInsetPanel, "[grow,fill]", "[50!, grow, fill]"));
		itsEmailInputTextArea = itsTextComponentFactory.createTextArea();
		itsEmailInputTextArea.setLineWrap(true);
		itsEmailInputTextArea.setWrapStyleWord(true);
		itsEmailInputTextArea.setFocusable(true);
		// The key-press and mouse-press listeners clear the hint on the user's first interaction
		// with the text area.
		itsEmailInputTextArea.addKeyListener(new KeyInputListener());
		itsEmailInputTextArea.addMouseListener(new MouseInputListener());
		itsEmailInputTextArea.setBorder(BorderFactory.createEmptyBorder(5, 5, 2, 2));
		// A click in the text area also switches to manual entry, focuses it and clears the hint;
		// it does nothing while the manual button is disabled.
		itsEmailInputTextArea.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent aMouseEvent)
			{
				if (itsManualRadioButton.isEnabled())
				{
					itsManualRadioButton.setSelected(true);
					itsEmailInputTextArea.grabFocus();
					clearHint();
				}
			}
		});
		// Restores input kept in the data model, so earlier input reappears when the panel is
		// built again.
		String lManualEmailInput = itsAddContactsDataModel.getManualEmailInput();
		if (lManualEmailInput != null && !lManualEmailInput.equals("")) {
			itsEmailInputTextArea.setText(lManualEmailInput);
		}

		JScrollPane lScrollPane = new JScrollPane();
		lScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		lScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		lScrollPane.setViewportBorder(BorderFactory.createEmptyBorder());
		lScrollPane.setViewportView(itsEmailInputTextArea);

		String lManualInputString = itsAddContactsDataModel.getManualEmailInput();
		// With no stored input the hint is shown instead, which also sets itsIsDisplayingHint for
		// clearHint and nextAction.
		if (lManualInputString == null || lManualInputString.length() == 0)
		{
			displayHint();
		}
		else
		{
			itsEmailInputTextArea.setText(lManualInputString);
		}
		lPanel.add(lScrollPane);
		return lPanel;
	}

	/**
	 * Enable/disable email input text area.
	 */
	private void enableEmailInputTextArea(boolean aIsEnabled)
	{
		// Returns early when called before createEmailAddressPanel has built the text area.
		if (itsEmailInputTextArea == null) return;
		// A white background marks the area as editable, and grey marks it as disabled.
		Color lBackgroundColor = aIsEnabled ? NewStyleConstants.kWhite : NewStyleConstants.kNormalBackgroundGrey;
		itsEmailInputTextArea.setEnabled(aIsEnabled);
		itsEmailInputTextArea.setBackground(lBackgroundColor);
	}

	/**
	 * Display the hint about how to input email addresses.
	 */
	private void displayHint()
	{
		// Lighter grey text sets the hint apart from real input; clearHint switches the text to
		// dark grey.
		itsEmailInputTextArea.setForeground(NewStyleConstants.kLighterGreyText);
		itsEmailInputTextArea.setText(itsResources.getString("view.add.contacts.import.manual.hint"));
		itsIsDisplayingHint = true;
	}

	/**
	 * Clear the hint in the text area. In addition, change the text colour to a darker grey and positions the
	 * caret in the text area. This is called when the user clicks or types a character on the keyboard.
	 */
	private void clearHint()
	{
		// Clear hint, but only while it is displayed and the email input text area is enabled.
		if (itsIsDisplayingHint && itsEmailInputTextArea.isEnabled())
		{
			itsEmailInputTextArea.setText("");
			itsEmailInputTextArea.setCaretPosition(0); // This positions the caret at the top, where any future typing will happen.
			itsEmailInputTextArea.setForeground(NewStyleConstants.kDarkGreyText);
			// Resetting the flag means later key presses and clicks leave the user's text
			// untouched.
			itsIsDisplayingHint = false;
		}
	}

	public class KeyInputListener extends KeyAdapter
	{
		@Override
		public void keyPressed(KeyEvent aKeyEvent)
		{
			// Called on every key press; clearHint ignores it once the hint is gone.
			clearHint();
		}
	}

	private class MouseInputListener extends MouseAdapter
	{
		@Override
		public void mousePressed(MouseEvent aMouseEvent)
		{
			clearHint();
		}
	}

	/**
	 * A timeout takes the same path as completion, so the page is re-enabled and the model's input
	 * is checked.
	 */
	public void onBackgroundProcessOnTimeout() {
		onBackgroundProcessCompleted();
	}
	
	/**
	 * Errors are handled like completion too; the exception itself is not used.
	 */
	public void onBackgroundProcessOnError(Exception e) {
		onBackgroundProcessCompleted();
	}
}

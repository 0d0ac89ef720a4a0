/*
 * First page of the add-contacts wizard. It offers four choices in one radio-button group: typing
 * addresses into a text area, importing from email, linking Skype, or linking another account. On
 * Next, the selected choice decides what happens. The three non-manual choices go straight to
 * their wizard pages. Manual text is stored in the data model, the page is disabled, and a
 * background collection starts with this page as its callback; when it finishes, the page
 * re-enables itself and either shows an error or moves on to contact selection. createCentrePanel
 * must run before nextAction or setWizardEnabled, because it builds the buttons, the group and the
 * text area those methods use.
 */
package com.peldevik.client.gui.view.addcontacts.wizard.pages;

import com.peldevik.client.gui.lookandfeel.FontFactory;
import com.peldevik.client.gui.lookandfeel.HyperLinkMouseAdapter;
import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.gui.view.addcontacts.wizard.AddContactsDataModel;
import com.peldevik.client.gui.view.addcontacts.wizard.AddContactsWizard;
import com.peldevik.client.platform.IBrowserLauncher;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.miginfocom.swing.MigLayout;

public class AddContactsInitialPage extends AddContactsWizardPage implements IBackgroundProcessCompletedCallback
{
	
	/**
	 * True while the text area shows the hint rather than user input. clearHint blanks the area
	 * only while this is set, so typed text is never wiped.
	 */
	private boolean itsIsDisplayingHint;
	private JTextArea itsEmailInputTextArea;
	/**
	 * Holds all four radio buttons, so exactly one choice is selected at a time; setWizardEnabled
	 * walks it to disable or enable every button.
	 */
	private ButtonGroup itsButtonGroup;
	private JRadioButton itsManualRadioButton;
	private JRadioButton itsEmailImportRadioButton;
	private JRadioButton itsLinkSkypeRadioButton;
	private JRadioButton itsLinkAccountRadioButton;
	/**
	 * Only used when the help link is clicked, so it must be set before the user can click that
	 * link.
	 */
	private IBrowserLauncher itsBrowserLauncher;


	public AddContactsInitialPage(AddContactsWizard aAddContactsWizard, AddContactsDataModel aAddContactsDataModel) {
		super(aAddContactsWizard, aAddContactsDataModel);
		
		setIsFirstPage(true);
		setIsLastPage(false);
   }

    public void setBrowserLauncher(final IBrowserLauncher aBrowserLauncher) {
        itsBrowserLauncher = aBrowserLauncher;
    }

    /**
     * The branches are tested in button order, and the group guarantees only one of them is
     * selected. Only the manual branch validates anything; the other three just navigate.
     */
    protected void nextAction()
	{
		if (itsManualRadioButton.isSelected()) {
			// Clearing first makes an untouched area read as empty, so the hint text itself is
			// never submitted as addresses; the empty branch then puts the hint back.
			clearHint();
			String allEmailAddresses = itsEmailInputTextArea.getText();
			if (allEmailAddresses == null || allEmailAddresses.length() == 0) {
				displayHint();
				itsPopupMessageDisplayer.showErrorPopup(itsEmailInputTextArea, itsResources.getString("view.add.contacts.import.manual.input"));
			} else {
				itsAddContactsDataModel.setManualEmailInput(allEmailAddresses);
				// Disabling before the collection starts blocks a second Next or a change of
				// choice while work is running. onBackgroundProcessCompleted re-enables the page.
				setWizardEnabled(false);
				itsAddContactsDataModel.collectBulkDetails(this);
			}
		} else if (itsEmailImportRadioButton.isSelected()) {
			itsAddContactsWizard.goToEmailImportPage();
		} else if (itsLinkSkypeRadioButton.isSelected()) {
			itsAddContactsWizard.goToSkypePage();
		} else if (itsLinkAccountRadioButton.isSelected()) {
			itsAddContactsWizard.goToLinkExternalAccountPage();
		}
	}

	void cancelAction()
	{
		itsAddContactsWizard.close();
	}
	
	/**
	 * Enabling also re-enables the text area whatever button is selected. This path runs after a
	 * manual submission, when the manual button is still the selected one.
	 */
	protected void setWizardEnabled(boolean aEnabled) {
		super.setWizardEnabled(aEnabled);
		
		Enumeration theRadioButtons = itsButtonGroup.getElements();
		while (theRadioButtons.hasMoreElements())
		{
			JRadioButton theRadioButton = (JRadioButton)theRadioButtons.nextElement();
			theRadioButton.setEnabled(aEnabled);
		}
		
		enableEmailInputTextArea(aEnabled);
	}

	/**
	 * The error and timeout callbacks both delegate here, so all three outcomes end the same way:
	 * the page is re-enabled, then hasValidInput picks the error popup or the select-contacts
	 * page.
	 */
	public void onBackgroundProcessCompleted()
	{
		setWizardEnabled(true);
		if (!itsAddContactsDataModel.hasValidInput()) {
			itsPopupMessageDisplayer.showErrorPopup(itsEmailInputTextArea, itsResources.getString("view.add.contacts.import.manual.input"));
		} else {
			itsAddContactsWizard.goToSelectContactsPage();
		}
	}

	/**
	 * The button group must exist before the four radio-button helpers add to it. The row
	 * constraints define eight rows: the 0px gap keeps the text area tight under the manual
	 * button's row, and the fourth and eighth rows grow.
	 */
	protected Component createCentrePanel()
	{
		itsButtonGroup = new ButtonGroup();
		JPanel theCentrePanel = new JPanel();
		String theKeyPrefix = ""; 
		
		theCentrePanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel,
				"[grow,fill]",
				"[][][]0px[grow, fill][][][][grow, fill]"));
		
		String theKey = theKeyPrefix + "view.add.contacts.import.contacts.intro";

		theCentrePanel.setBackground(StyleGuide.kWhite);
		JLabel theHeading = FontFactory.createDefaultBoldLabel(itsResources.getString("view.add.contacts.import.contacts.heading"));
		JTextArea theBlurb = FontFactory.createBlurbText(itsResources.getString(theKey));
		JTextArea theFooterBlurb = FontFactory.createDefaultLabelMultiline(itsResources.getString("view.add.contacts.import.contacts.footer"));
		JPanel theManualImportComponent = createManualRadioButton();
		JPanel theEmailImportComponent = createEmailImportRadioButton();
		JPanel theLinkSkypeComponent = createLinkSkypeRadioButton();
		JPanel theLinkAccountComponent = createLinkAccountRadioButton();
		JPanel theHelpPanel = createHelpLinkPanel();


		
		theCentrePanel.add(theHeading);
		theCentrePanel.add(theBlurb);
		theCentrePanel.add(theManualImportComponent, "gapy 30");
		theCentrePanel.add(createEmailAddressPanel());
		theCentrePanel.add(theEmailImportComponent, "gapy 8");
		theCentrePanel.add(theLinkSkypeComponent, "gapy 8");
		theCentrePanel.add(theLinkAccountComponent, "gapy 8");
		theCentrePanel.add(theHelpPanel, "gapy 8");
		// Docked to the south edge, outside the eight rows, with no gap above and 10 below.
		theCentrePanel.add(theFooterBlurb, "south, gapy 0 10");
		return theCentrePanel;
	}

	/**
	 * Wraps the single help link in a panel with no gaps or insets.
	 */
	private JPanel createHelpLinkPanel()
	{
		JPanel theHelpPanel = new JPanel();
		theHelpPanel.setLayout(new MigLayout("gap 0, insets 0", "", ""));
		theHelpPanel.setBackground(StyleGuide.kWhite);

		final String theGeneralHelpKey = "view.add.contacts.general.help";
		final JLabel theLink = createLink(theGeneralHelpKey);

		theHelpPanel.add(theLink);

		return theHelpPanel;
	}

	/**
	 * Clicks anywhere on the panel select the manual button, but only while it is enabled, so
	 * clicks during background work do nothing.
	 */
	private JPanel createManualRadioButton() {
		// Create the ButtonPanel
		JPanel theButtonPanel = new JPanel();
		theButtonPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel,
				"[][]", "[][]")
				);
		theButtonPanel.setBackground(StyleGuide.kWhite);
		
		//Create Radio button
		itsManualRadioButton = new JRadioButton();
		// Selected before the item listener is attached, so no item event fires here. Manual input
		// is therefore the default path through nextAction.
		itsManualRadioButton.setSelected(true);	
		itsManualRadioButton.setOpaque(false);
		itsButtonGroup.add(itsManualRadioButton);
		
		theButtonPanel.addMouseListener(
				new MouseAdapter() {
					public void mouseClicked(MouseEvent aEvent) {
						if (itsManualRadioButton.isEnabled()) {
							itsManualRadioButton.setSelected(true);
						}
					}
				});
		
		//Enable the email input area only while manual input is selected
		itsManualRadioButton.addItemListener(new ItemListener() {
			// Fires on both selection and deselection; the group deselects this button whenever
			// another choice is picked, which greys out and disables the text area.
			public void itemStateChanged(ItemEvent aEvent) {
				boolean theIsEnabled = itsManualRadioButton.isSelected();
				enableEmailInputTextArea(theIsEnabled);
			}});
		
		//Heading
		JLabel theTitleLabel = new JLabel(itsResources.getString("view.add.contacts.import.manual"));
		theTitleLabel.setFont(FontFactory.createDefaultBoldFont());
		theTitleLabel.setForeground(StyleGuide.kDefaultFontColour);

		
		//Arrange
		theButtonPanel.add(itsManualRadioButton);
		theButtonPanel.add(theTitleLabel);
		
		return theButtonPanel;
	}
	
	/**
	 * Columns hold the radio button, a fixed 30px centred icon, and a growing title. "skip 2"
	 * places the description on the second row under the title.
	 */
	private JPanel createEmailImportRadioButton() {
		// Create the ButtonPanel
		JPanel theButtonPanel = new JPanel();
		theButtonPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel,
				"[][30px!, center][grow,fill]", "[][]")
				);
		theButtonPanel.setBackground(StyleGuide.kWhite);
		
		//Create Radio button
		itsEmailImportRadioButton = new JRadioButton();
		itsEmailImportRadioButton.setOpaque(false);
		itsButtonGroup.add(itsEmailImportRadioButton);
		
		//Icon
		JLabel theIcon = new JLabel();
		theIcon.setIcon(itsResources.getIcon("envolope_magnifier"));
		
		//Heading
		JLabel theTitleLabel = new JLabel(itsResources.getString("view.add.contacts.import.email.import"));
		theTitleLabel.setFont(FontFactory.createDefaultBoldFont());
		theTitleLabel.setForeground(StyleGuide.kDefaultFontColour);

		//Description
		JTextArea theDescriptionLabel = FontFactory.createDefaultLabelMultiline(itsResources.getString("view.add.contacts.import.email.import.description"));
		
		//Make whole panel selectable
		MouseAdapter theMouseListener = new MouseAdapter() {
			public void mouseClicked(MouseEvent aEvent) {
				if (itsEmailImportRadioButton.isEnabled()) {
					itsEmailImportRadioButton.setSelected(true);
				}
			}};
		// The description text area receives its own mouse clicks instead of the panel, so the
		// same listener is attached to both to keep the whole panel clickable.
		theButtonPanel.addMouseListener(theMouseListener);
		theDescriptionLabel.addMouseListener(theMouseListener);


		//Arrange
		theButtonPanel.add(itsEmailImportRadioButton);
		theButtonPanel.add(theIcon);
		theButtonPanel.add(theTitleLabel);
		theButtonPanel.add(theDescriptionLabel, "skip 2");
		
		return theButtonPanel;
	}
	
	/**
	 * Same layout and click handling as the email-import panel, but for the Skype choice.
	 */
	private JPanel createLinkSkypeRadioButton() {
		// Create the ButtonPanel
		JPanel theButtonPanel = new JPanel();
		theButtonPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel,
				"[][30px!, center][grow,fill]", "[][]")
				);
		theButtonPanel.setBackground(StyleGuide.kWhite);
		
		//Create Radio button
		itsLinkSkypeRadioButton = new JRadioButton();
		itsLinkSkypeRadioButton.setOpaque(false);
		itsButtonGroup.add(itsLinkSkypeRadioButton);
		
		//Icon
		JLabel theIcon = new JLabel();
		theIcon.setIcon(itsResources.getIcon("skype.png"));
		
		//Heading
		JLabel theTitleLabel = new JLabel(itsResources.getString("view.add.contacts.import.link.skype"));
		theTitleLabel.setFont(FontFactory.createDefaultBoldFont());
		theTitleLabel.setForeground(StyleGuide.kDefaultFontColour);

		//Description
		JTextArea theDescriptionLabel = FontFactory.createDefaultLabelMultiline(itsResources.getString("view.add.contacts.import.link.skype.description"));
		
		//Make whole panel selectable
		MouseAdapter theMouseListener = new MouseAdapter() {
			public void mouseClicked(MouseEvent aEvent) {
				if (itsLinkSkypeRadioButton.isEnabled()) {
					itsLinkSkypeRadioButton.setSelected(true);
				}
			}};
		theButtonPanel.addMouseListener(theMouseListener);
		theDescriptionLabel.addMouseListener(theMouseListener);
		
		//Arrange
		theButtonPanel.add(itsLinkSkypeRadioButton);
		theButtonPanel.add(theIcon);
		theButtonPanel.add(theTitleLabel);
		theButtonPanel.add(theDescriptionLabel, "skip 2");
		
		return theButtonPanel;
	}
	
	/**
	 * Same layout and click handling as the email-import panel, but for the account-link choice.
	 */
	private JPanel createLinkAccountRadioButton() {
		JPanel theButtonPanel = new JPanel();
		theButtonPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel,
				"[][30px!, center][grow,fill]", "[][]")
				);
		theButtonPanel.setBackground(StyleGuide.kWhite);
		
		//Create Radio button
		itsLinkAccountRadioButton = new JRadioButton();
		itsLinkAccountRadioButton.setOpaque(false);
		itsButtonGroup.add(itsLinkAccountRadioButton);
		
		//Icon
		JLabel theIcon = new JLabel();
		theIcon.setIcon(itsResources.getIcon("federation.png"));
		
		//Heading
		JLabel theTitleLabel = new JLabel(itsResources.getString("view.add.contacts.import.link.account"));
		theTitleLabel.setFont(FontFactory.createDefaultBoldFont());
		theTitleLabel.setForeground(StyleGuide.kDefaultFontColour);

		//Description
		JTextArea theDescriptionLabel = FontFactory.createDefaultLabelMultiline(itsResources.getString("view.add.contacts.import.link.account.description"));
		
		//Make whole panel selectable
		MouseAdapter theMouseListener = new MouseAdapter() {
			public void mouseClicked(MouseEvent aEvent) {
				if (itsLinkAccountRadioButton.isEnabled()) {
					itsLinkAccountRadioButton.setSelected(true);
				}
			}};
		theButtonPanel.addMouseListener(theMouseListener);
		theDescriptionLabel.addMouseListener(theMouseListener);
		
		//Arrange
		theButtonPanel.add(itsLinkAccountRadioButton);
		theButtonPanel.add(theIcon);
		theButtonPanel.add(theTitleLabel);
		theButtonPanel.add(theDescriptionLabel, "skip 2");
		
		return theButtonPanel;
	}

	private JPanel createEmailAddressPanel()
	{
		// Create a panel to hold a JScrollPane with a JTextArea inside of it
		JPanel theTextAreaHolder = new JPanel();
		theTextAreaHolder.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutInsetPanel,
				"[grow,fill]", "[grow, fill]")
				);
		theTextAreaHolder.setBackground(StyleGuide.kWhite);

		itsEmailInputTextArea = itsTextComponentFactory.createTextArea();
		itsEmailInputTextArea.setFont(FontFactory.createChatTextInputFont());
		itsEmailInputTextArea.setForeground(StyleGuide.kDefaultFontColour);
		itsEmailInputTextArea.setLineWrap(true);
		itsEmailInputTextArea.setWrapStyleWord(true);
		itsEmailInputTextArea.setFocusable(true);
		// Both listeners clear the hint: the key listener on any key press, the mouse listener on
		// any mouse press.
		itsEmailInputTextArea.addKeyListener(new KeyInputListener());
		itsEmailInputTextArea.addMouseListener(new MouseInputListener());
		itsEmailInputTextArea.setBorder(BorderFactory.createEmptyBorder(5, 5, 2, 2));

		// Selecting the manual button first fires its item listener, which enables the area, so
		// clearHint's enabled check can pass in the same click.
		itsEmailInputTextArea.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent aEvent) {
				if (itsManualRadioButton.isEnabled()) {
					itsManualRadioButton.setSelected(true);
					itsEmailInputTextArea.grabFocus();
					clearHint();
				}
			}
		});

		// Restores addresses already stored in the model when the page is built again.
		String theEmailInput = itsAddContactsDataModel.getManualEmailInput();
		if (theEmailInput != null && !theEmailInput.equals("")) {
			itsEmailInputTextArea.setText(theEmailInput);
		}

		JScrollPane theScrollPane = new JScrollPane();
		theScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		theScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		theScrollPane.setBorder(StyleGuide.getDefaultBorder());
		theScrollPane.setViewportBorder(BorderFactory.createEmptyBorder());
		theScrollPane.setViewportView(itsEmailInputTextArea);


		// A null or empty stored value shows the hint instead, which sets the hint flag for a
		// fresh page.
		String theOldEmails = itsAddContactsDataModel.getManualEmailInput();
		if (theOldEmails == null || theOldEmails.length() == 0)
		{
			displayHint();
		}
		else
		{
			itsEmailInputTextArea.setText(theOldEmails);
		}

		theTextAreaHolder.add(theScrollPane);

		return theTextAreaHolder;
	}

	/**
	 * Returns if the area is not built yet. The manual button and its item listener are created in
	 * createCentrePanel before createEmailAddressPanel runs.
	 */
	private void enableEmailInputTextArea(boolean aEnabled) {
		if(itsEmailInputTextArea == null){
			return;
		}
		Color theBackgroundColour = (aEnabled) ? StyleGuide.kWhite : StyleGuide.kWebsiteGrey;
        itsEmailInputTextArea.setEnabled(aEnabled);
        itsEmailInputTextArea.setBackground(theBackgroundColour);

	}

	/**
	 * Writes the hint as the area's text in the info colour; nextAction therefore clears it before
	 * reading input.
	 */
	private void displayHint() {
		itsEmailInputTextArea.setForeground(StyleGuide.kChatInfoColour);
		itsEmailInputTextArea.setText(itsResources.getString("view.add.contacts.import.manual.hint"));
		itsIsDisplayingHint = true;
	}

	private void clearHint() {
		if (itsIsDisplayingHint)
		{
			// A disabled area keeps both the hint and the flag, so the hint is cleared later, once
			// manual input is selected again.
			if (itsEmailInputTextArea.isEnabled())
			{
				itsEmailInputTextArea.setText("");
				itsEmailInputTextArea.setCaretPosition(0);
				itsEmailInputTextArea.setForeground(StyleGuide.kDefaultFontColour);
				itsIsDisplayingHint = false;
			}
		}
	}

	/**
	 * Errors are handled as completions, and hasValidInput then decides whether an error popup
	 * appears.
	 */
	public void onBackgroundProcessOnError(Exception aException)
	{
		onBackgroundProcessCompleted();
	}

	public void onBackgroundProcessOnTimeout()
	{
		onBackgroundProcessCompleted();
	}

	
	/**
	 * keyPressed fires before the character is inserted, so the first typed character lands in an
	 * empty area.
	 */
	public class KeyInputListener extends KeyAdapter
	{
		public void keyPressed(KeyEvent aEvent) {
			clearHint();
		}
	}
	
	/**
	 * mousePressed fires before mouseClicked, so the hint clears even for presses that never
	 * complete a click.
	 */
	private class MouseInputListener extends MouseAdapter
	{
		public void mousePressed(MouseEvent aEvent)
		{
			clearHint();
		}
	}

	/**
	 * Builds an underlined HTML label from three resources sharing aKey. For example,
	 * "view.add.contacts.general.help" reads ".text", ".tooltip" and ".url" variants; the URL is
	 * read at click time and passed to itsBrowserLauncher.
	 */
	private JLabel createLink(final String aKey)
	{
		final String theText = itsResources.getString(aKey + ".text");
		final JLabel theLabel = FontFactory.createDefaultLabel("<html><u>" + theText + "</u></html>");
		theLabel.setToolTipText(itsResources.getString(aKey + ".tooltip"));
		theLabel.addMouseListener(new HyperLinkMouseAdapter()
		{
			public void mouseClicked(MouseEvent aEvent)
			{
				itsBrowserLauncher.openUrl(itsResources.getString(aKey + ".url"));
			}
		});

		return theLabel;
	}
}

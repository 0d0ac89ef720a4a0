package com.peldevik.client.gui.view.addcontacts.wizard.pages;

import com.peldevik.client.gui.components.buttons.PeldevikButton;
import com.peldevik.client.gui.components.buttons.PeldevikButtonUI;
import com.peldevik.client.gui.components.popups.IPopupMessageDisplayer;
import com.peldevik.client.gui.lookandfeel.FontFactory;
import com.peldevik.client.gui.lookandfeel.KeyLineSeparator;
import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.gui.view.addcontacts.wizard.AddContactsDataModel;
import com.peldevik.client.gui.view.addcontacts.wizard.AddContactsWizard;
import com.peldevik.client.platform.IOutlookConnector;
import com.peldevik.client.platform.IPlatform;
import com.peldevik.client.platform.PeldevikComponentObjectModelException;
import com.peldevik.client.platform.PeldevikLibraryNotFoundException;
import com.peldevik.client.platform.filechooser.FileDialogResult;
import com.peldevik.client.util.harvesting.HarvestAddresses;
import com.peldevik.common.logging.PeldevikLogger;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

/**
 * Wizard page that lets the user choose where to import email contacts from.
 * The create method builds a list of radio button 'cards' one for each type of email client
 * that it supports. Each card has an import panel containing text fields or a file chooser,
 * depending on the client type, built using one of the three 'class type' builders:
 * Outlook, webmail and other client.
 * Each radio button card panel builds an ImportMethodBean object that contains the 'client panel'
 * and any GUI objects that need to be referenced, such as browse buttons or text boxes. ImportMethodBean
 * objects are stored in a map with the key being the name of the card.
 */
public class AddEmailContactsPage extends AddContactsWizardPage implements IBackgroundProcessCompletedCallback {

    private static final String kClientRadioKeyPrefix  = "view.add.contacts.client.";
    private static final String kClientTitleKeySuffix  = ".title";
    private static final String kClientInstructionsKeySuffix  = ".instructions.";
    private static final String kClientRadioIconSuffix = "icon";

    private static final String kWebmailRadioKeyPrefix  = "view.add.contacts.webmail.";
    private static final String kWebmailTitleKeySuffix  = ".title";
    private static final String kWebmailRadioIconSuffix = "import";

    private IPlatform      itsPlatform;
    private JFrame         itsParentFrame;
    private Map            itsImportPanels; //the import panels created for each import class type
    private JPanel         itsCentrePanel; //the root panel for this view
    private JPanel         itsImportPanel; //the 'card' holder
    private ImportMethodBean itsCurrentlySelected; //the currently visible panel
    private JLabel         itsLoadingLabel; //the processing label on the page
    private ButtonGroup    itsModeGroup; //the button group used to control radio button selection
    private IPopupMessageDisplayer itsPopupMessageDisplayer;
    //The outlook connector to call out to Outlook
    private IOutlookConnector itsOutlookConnector;

    /**
     * Creates a new instance of AddEmailContactsPage
     * @param addContactsWizard
     * @param addContactsDataModel
     */
    public AddEmailContactsPage( AddContactsWizard addContactsWizard, AddContactsDataModel addContactsDataModel )
    {
        super( addContactsWizard, addContactsDataModel );
        this.setIsFirstPage( false );
        this.setIsLastPage( false );
    }

    public void setPlatform( IPlatform aPlatform )
    {
        this.itsPlatform = aPlatform;
    }

    public void setPopup( IPopupMessageDisplayer popup )
    {
        itsPopupMessageDisplayer = popup;
    }

    /**
     * Sets the value of <code>parentFrame.</code>
     * @param theParentFrame The value to assign <code>parentFrame.</code>
     */
    public void setParentFrame( JFrame theParentFrame )
    {
        this.itsParentFrame = theParentFrame;
    }

    /**
     * Closes the wizard window.
     */
    void cancelAction()
    {
        itsAddContactsWizard.close();
    }

    /**
     * Builds the component for the view.
     */
    Component createCentrePanel()
    {
        // Reset so that rebuilding the panel never leaves a bean from the previous build selected;
        // Next then asks for a choice again.
        itsCurrentlySelected = null;
        itsCentrePanel = new JPanel();
        itsCentrePanel.setBackground( StyleGuide.kWhite );
        // Five rows: heading, mode list, separator, the import card holder, and the processing
        // label after a 20px gap.
        itsCentrePanel.setLayout( new MigLayout( LayoutConstants.kDefaultLayoutInternalPanel, "[grow,fill]", "[][][][]20px[]" ) );
        itsImportPanel = new JPanel();
        itsImportPanel.setLayout( new MigLayout( LayoutConstants.kDefaultLayoutInternalPanel, "[grow, fill]", "[][]" ) );
        itsImportPanel.setBackground( StyleGuide.kWhite );

        //Add the heading label
        JLabel selectContactsLabel = FontFactory.createDefaultBoldLabel( itsResources.getString( "view.add.contacts.client.heading" ) );

        //Add the processing label
        itsLoadingLabel = FontFactory.createDefaultBoldLabel( itsResources.getString( "view.add.contacts.processing" ) );
        // Hidden until setPageProcessing(true) shows it while harvesting runs.
        itsLoadingLabel.setVisible( false );

        //Add all the components
        itsCentrePanel.add( selectContactsLabel );
        // buildModePanel must run before anything reads itsImportPanels or itsModeGroup, since it
        // creates both; setPageProcessing iterates them.
        itsCentrePanel.add( buildModePanel() );
        itsCentrePanel.add( new KeyLineSeparator(), "gapy 8" );
        itsCentrePanel.add( itsImportPanel );
        itsCentrePanel.add( itsLoadingLabel, "align center" );

        /**
         * Return the root panel
         */
        return itsCentrePanel;
    }

    /**
     * Implements the action that occurs when the 'Next' button is pressed on the page.
     * If they have pressed the Next button without selecting a mode, pop an error.
     * Otherwise, harvest the email addresses for the selected option on a background thread.
     */
    void nextAction()
    {
        /**
         * If they haven't selected a mode, inform them, otherwise harvest
         * the addresses from the selected mode.
         */
        if( itsCurrentlySelected == null )
        {
            itsPopupMessageDisplayer.showErrorPopup( itsCentrePanel, "popup.import.contacts.nothing.selected" );
            return;
        }

        // Disables the wizard, every import card's controls and every radio button before the
        // background thread starts, so the selection and the entered values cannot change while
        // harvesting reads them; onHarvestingComplete, onBackgroundProcessOnError or
        // onBackgroundProcessOnTimeout turn them back on.
        setPageProcessing( true );

        //Use the appropriate harvesting method depending on which mode was selected.
        if( itsCurrentlySelected instanceof OutlookImportBean )
        {
            //Harvest the emails from Outlook
            class HarvestingThread implements Runnable
            {
                public void run()
                {
                    // This runs on the harvesting thread, so the harvest call blocks only this
                    // thread; the result is handed back to the AWT thread through invokeLater
                    // because onHarvestingComplete touches Swing state.
                    final boolean isOk = harvestOutlookEmailAddresses();
                    SwingUtilities.invokeLater( new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            onHarvestingComplete( isOk );
                        }
                    } );
                }
            }
            new Thread( new HarvestingThread(), "Email harvesting thread" ).start();
        }
        else if( itsCurrentlySelected instanceof ClientImportBean )
        {
            /**
             * Harvest the emails from the selected client import file
             */
            final ClientImportBean clientBean = (ClientImportBean) itsCurrentlySelected;
            class HarvestingThread implements Runnable
            {
                public void run()
                {
                    // The file name is read from the text field on the harvesting thread, after
                    // the controls were disabled, so it is the value shown when Next was pressed.
                    final boolean isOk = harvestClientEmailAddresses( clientBean.getFilenameField() );
                    SwingUtilities.invokeLater( new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            onHarvestingComplete( isOk );
                        }
                    } );
                }
            }
            new Thread( new HarvestingThread(), "Email harvesting thread" ).start();
        }
        else
        {
            /**
             *This is a webmail mode so harvest from Gmail or Yahoo, depending
             * on which one was selected
             */
            final WebmailImportBean webmailBean = (WebmailImportBean) itsCurrentlySelected;
            class HarvestingThread implements Runnable
            {
                public void run()
                {
                    // The password field is passed as a component and read inside the harvest
                    // method, so the characters are only pulled out on the harvesting thread.
                    final boolean isOk = harvestWebmailEmailAddresses( webmailBean.getUsernameField(), webmailBean.getPasswordField() );
                    SwingUtilities.invokeLater( new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            onHarvestingComplete( isOk );
                        }
                    } );
                }
            }
            new Thread( new HarvestingThread(), "Email harvesting thread" ).start();
        }
    }

    /**
     * This method is called when the background process that extracts details from email
     * addresses has completed
     */
    public void onBackgroundProcessCompleted()
    {
        // Re-enables the wizard only; the page's own controls stay disabled because the wizard
        // moves on to the select contacts page.
        setWizardEnabled( true );
        itsAddContactsWizard.goToSelectContactsPage();
    }

    /**
     * Sets the state of the controls on this page.
     * @param isProcessing
     */
    private void setPageProcessing( boolean isProcessing )
    {
        setWizardEnabled( !isProcessing );
        itsLoadingLabel.setVisible( isProcessing );

        //Set the enabled state of each imprt mode bean
        for( Iterator i = itsImportPanels.values().iterator(); i.hasNext(); )
        {
            ( (ImportMethodBean) i.next() ).setControlsEnabled( !isProcessing );
        }

        for( Enumeration e = itsModeGroup.getElements(); e.hasMoreElements(); )
        {
            ( (JRadioButton) e.nextElement() ).setEnabled( !isProcessing );
        }
    }

    /**
     * This method builds the mode selection panel that lists all the import
     * options.
     * @return JPanel
     */
    private JPanel buildModePanel()
    {
        JPanel modePanel = new JPanel();
        modePanel.setLayout( new MigLayout( LayoutConstants.kDefaultLayoutInternalPanel ) );
        modePanel.setBackground( StyleGuide.kWhite );

        // Created here rather than in the constructor so each build of the page starts with an
        // empty key to bean map; keys are card names such as "outlook", each client name, "gmail"
        // and "yahoo". A duplicate key replaces the earlier bean in the map while both radio
        // buttons still exist.
        itsImportPanels = new HashMap();

        // No radio button is initially selected.
        itsModeGroup = new ButtonGroup();

        // Build the Outlook panel only if the platform provides an Outlook connector.
        itsOutlookConnector = itsPlatform.getOutlookConnector();
        if( itsOutlookConnector != null )
        {
            buildOutlookPanel( modePanel );
        }

        // Cards are added in this order, Outlook first, then the platform's client names, then
        // webmail, and that is the order shown on screen.
        buildClientPanels( modePanel );
        buildWebmailPanels( modePanel );
        return modePanel;
    }

    /**
     * Builds the panel in the client import selection panel relating to
     * Outlook and stores a map between the name of the panel and the
     * import bean created for that panel
     * @param modePanel The root panel for the mode selection page
     */
    private void buildOutlookPanel( JPanel modePanel )
    {
        String key = "outlook";
        // Passing false makes the resource keys use the client prefix, so the title key is
        // "view.add.contacts.client.outlook" and the icon key "outlookicon".
        JPanel radioPanel = buildRadioPanel( key, false );
        modePanel.add( radioPanel );

        //Set all the previous objects in the outlook import bean.
        ImportMethodBean outlookImportBean = buildOutlookPanelBean( key );

        itsImportPanels.put( key, outlookImportBean );
    }

    /**
     * Builds the panels in the client import selection panel relating to email client import
     * and stores a map between the name of the panel and the import bean created
     * for that panel
     * @param modePanel The root panel for the mode selection page
     */
    private void buildClientPanels( JPanel modePanel )
    {
        // The list of client names comes from the platform, so the cards shown differ by platform;
        // an empty list simply adds no client cards.
        List items = itsPlatform.getEmailClientNames();
        for( int i = 0; i < items.size(); i++ )
        {
            String key = (String) items.get( i );

            JPanel clientPanel = buildRadioPanel( key, false );
            modePanel.add( clientPanel );

            //add the import client panel
            ImportMethodBean importBean = buildEmailClientPanel( key );
            itsImportPanels.put( key, importBean );
        }
    }

    /**
     * Builds the Outlook import panel with its title and instructions.
     * @param key
     * @return ImportMethodBean
     */
    private ImportMethodBean buildOutlookPanelBean( String key )
    {
        //Create the main title of this panel.
        JLabel titleLabel = new JLabel( itsResources.getString( kClientRadioKeyPrefix + key + kClientTitleKeySuffix ) );
        titleLabel.setFont( FontFactory.createDefaultBoldFont() );
        titleLabel.setForeground( StyleGuide.kDefaultFontColour );

        //Create the set of instructions for this panel.
        StringBuffer instructions = new StringBuffer();
        // The instructions are wrapped in HTML so the JLabel renders them as a numbered list
        // across several lines.
        instructions.append( "<html>" );
        instructions.append( "<ol>" );
        // The resource value must be a decimal integer or parseInt throws NumberFormatException
        // while the page is built. With a count of 3 the keys read are
        // "view.add.contacts.client.outlook.instructions.0" to ".instructions.2", each becoming
        // one list item.
        int count = Integer.parseInt( itsResources.getString( kClientRadioKeyPrefix + key + kClientInstructionsKeySuffix + "count" ) );
        for( int i = 0; i < count; i++ )
        {
            instructions.append( "<li>" );
            instructions.append( itsResources.getString( kClientRadioKeyPrefix + key + kClientInstructionsKeySuffix + i ) );
            instructions.append( "</li>" );
        }
        instructions.append( "</ol>" );
        instructions.append( "</html>" );
        JLabel descriptionLabel = FontFactory.createDefaultLabel( instructions.toString() );

        /**
         * Add the two labels to a JPanels that will have a vertical gap of 8 from other titles
         */
        JPanel topPanel = new JPanel();
        topPanel.setLayout( new MigLayout( LayoutConstants.kDefaultLayoutInternalPanel, "[]", "[][][]" ) );
        topPanel.setBackground( StyleGuide.kWhite );
        topPanel.add( titleLabel );
        topPanel.add( descriptionLabel );

        JPanel importClientPanel = new JPanel();
        importClientPanel.setLayout( new MigLayout( LayoutConstants.kDefaultLayoutInternalPanel, "[]", "[][][]10px[]" ) );
        importClientPanel.setBackground( StyleGuide.kWhite );
        importClientPanel.add( topPanel, "gapy 8" );

        return new OutlookImportBean( key, importClientPanel );
    }

    /**
     * Builds the panels in the webmail selection panel relating to webmail import and
     * stores a map between the name of the panel and the import bean relating to
     * that panel
     * @param modePanel The root panel for the mode selection page
     */
    private void buildWebmailPanels( JPanel modePanel )
    {
        List items = getWebmailList();
        for( int i = 0; i < items.size(); i++ )
        {
            String key = (String) items.get( i );
            JPanel webmailMethodPanel = buildRadioPanel( key, true );
            modePanel.add( webmailMethodPanel );

            //Add the import method panel
            ImportMethodBean importMethodBean = buildWebmailPanel( key );
            itsImportPanels.put( key, importMethodBean );
        }
    }

    /**
     * Builds the import panel for an email client, with instructions and a file chooser.
     * @param key
     * @return ImportMethodBean
     */
    private ImportMethodBean buildEmailClientPanel( String key )
    {
        /**
         * Create the main title of this object.
         */
        JLabel titleLabel = new JLabel( itsResources.getString( kClientRadioKeyPrefix + key + kClientTitleKeySuffix ) );
        titleLabel.setFont( FontFactory.createDefaultBoldFont() );
        titleLabel.setForeground( StyleGuide.kDefaultFontColour );

        /**
         * Create the set of instructions for this panel.
         */
        StringBuffer instructions = new StringBuffer();
        instructions.append( "<html>" );
        instructions.append( "<ol>" );
        // Same rule as for Outlook: the count key must parse as an integer, and keys 0 to count
        // minus 1 must all exist.
        int count = Integer.parseInt( itsResources.getString( kClientRadioKeyPrefix + key + kClientInstructionsKeySuffix + "count" ) );
        for( int i = 0; i < count; i++ )
        {
            instructions.append( "<li>" );
            instructions.append( itsResources.getString( kClientRadioKeyPrefix + key + kClientInstructionsKeySuffix + i ) );
            instructions.append( "</li>" );
        }
        instructions.append( "</ol>" );
        instructions.append( "</html>" );
        JLabel descriptionLabel = FontFactory.createDefaultLabel( instructions.toString() );

        //Create the import title
        JLabel importTitleLabel = new JLabel( itsResources.getString( kClientRadioKeyPrefix + "import" ) );
        importTitleLabel.setFont( FontFactory.createDefaultBoldFont() );
        importTitleLabel.setForeground( StyleGuide.kDefaultFontColour );

        /**
         * Create the import selection panel
         */
        final JLabel importFileLabel = FontFactory.createDefaultLabel( itsResources.getString( kClientRadioKeyPrefix + "file" ) );
        // The field is final so both the browse action and the returned bean refer to this same
        // component.
        final JTextField importFileField = itsTextComponentFactory.createTextField();
        importFileField.setColumns( 34 );
        final PeldevikButton browseButton = new PeldevikButton( new AbstractAction() {
            public void actionPerformed( ActionEvent evt )
            {
                //Get the user to select a file for import.
                FileDialogResult fileDialogResult = itsPlatform.getFileChooser().showOpenDialog( itsParentFrame, itsResources.getString( "view.add.contacts.select.contacts.file" ) );
                // result code 1 means a file was chosen
                if( fileDialogResult.getResultCode() == 1 )
                {
                    importFileField.setText( fileDialogResult.getSelectedFile().getAbsolutePath() );
                    // Moving the caret to 0 keeps the start of a long path visible in the field.
                    importFileField.setCaretPosition( 0 );
                }
            }
        }, PeldevikButtonUI.kNormalButton );
        browseButton.setText( itsResources.getString( kClientRadioKeyPrefix + "file.browse" ) );
        browseButton.setForeground( StyleGuide.kBlue );

        /**
         * create the title panel
         */
        JPanel topPanel = new JPanel();
        topPanel.setLayout( new MigLayout( LayoutConstants.kDefaultLayoutInternalPanel, "[]", "[][][]" ) );
        topPanel.setBackground( StyleGuide.kWhite );
        topPanel.add( titleLabel );
        topPanel.add( descriptionLabel );
        topPanel.add( importTitleLabel );

        /**
         * Create the import panel
         */
        JPanel importFilePanel = new JPanel();
        importFilePanel.setLayout( new MigLayout( LayoutConstants.kDefaultLayoutInternalPanel, "[][fill, grow][]", "[]" ) );
        importFilePanel.setBackground( StyleGuide.kWhite );
        importFilePanel.add( importFileLabel );
        importFilePanel.add( importFileField, "gapx 8" );
        importFilePanel.add( browseButton, "gapx 8" );

        /**
         * Build the import panel with the title panel on top and the file selection panel below
         */
        JPanel importClientPanel = new JPanel();
        importClientPanel.setLayout( new MigLayout( LayoutConstants.kDefaultLayoutInternalPanel, "[]", "[][][]10px[]" ) );
        importClientPanel.setBackground( StyleGuide.kWhite );
        importClientPanel.add( topPanel, "gapy 8" );
        importClientPanel.add( importFilePanel );

        return new ClientImportBean( key, importClientPanel, importFileField, browseButton );
    }

    /**
     * Builds the import panel for a webmail service, with username and password fields.
     * @param key
     * @return ImportMethodBean
     */
    private ImportMethodBean buildWebmailPanel( String key )
    {
        /**
         * Create the main panel that will hold all the components in the webmail panel
         */
        JPanel webmailPanel = new JPanel();
        // The service's display name fills the username and password label templates, for example
        // the text under "view.add.contacts.webmail.gmail".
        String methodName = itsResources.getString( kWebmailRadioKeyPrefix + key );

        /**
         * Create the holding panel and add the components to it
         */
        webmailPanel.setLayout( new MigLayout( LayoutConstants.kDefaultLayoutInternalPanel, "[fill, grow]", "[][][]" ) );
        webmailPanel.setBackground( StyleGuide.kWhite );

        /**
         * Create the panel of password fields
         */
        JPanel passwordPanel = new JPanel();
        // The label column is held to its minimum width and the field column takes the remaining
        // space.
        passwordPanel.setLayout( new MigLayout( LayoutConstants.kDefaultLayoutInternalPanel, "[min!][fill, grow]", "[][]" ) );
        passwordPanel.setBackground( StyleGuide.kWhite );

        JLabel titleLabel = new JLabel( itsResources.getString( kWebmailRadioKeyPrefix + key + kWebmailTitleKeySuffix ) );
        titleLabel.setFont( FontFactory.createDefaultBoldFont() );
        titleLabel.setForeground( StyleGuide.kDefaultFontColour );

        /**
         * Create the username section
         */
        final JLabel usernameLabel = FontFactory.createDefaultLabel( itsResources.formatString( "view.add.contacts.webmail.username", methodName ) );
        final JTextField usernameField = itsTextComponentFactory.createTextField();

        /**
         * Create the password section
         */
        final JLabel passwordLabel = FontFactory.createDefaultLabel( itsResources.formatString( "view.add.contacts.webmail.password", methodName ) );
        final JPasswordField passwordField = itsTextComponentFactory.createPasswordField();

        /**
         * Create the footer label
         */
        JLabel footerLabel = FontFactory.createDefaultLabel( itsResources.getString( "view.add.contacts.webmail.footer" ) );

        /**
         * Put all the elements together in the panels and groups
         */
        passwordPanel.add( usernameLabel );
        passwordPanel.add( usernameField );
        passwordPanel.add( passwordLabel );
        passwordPanel.add( passwordField );

        webmailPanel.add( titleLabel, "gapy 8" );
        webmailPanel.add( passwordPanel, "gapy 8" );
        webmailPanel.add( footerLabel, "gapy 8" );

        return new WebmailImportBean( key, webmailPanel, usernameField, passwordField );
    }

    /**
     * Generates the buttons and title panel for each of the import modes.
     * @param key  The key to identifiy this mode
     * @param usesWebmail  true if the mode uses webmail, false otherwise
     * @return JPanel
     */
    private JPanel buildRadioPanel( final String key, boolean usesWebmail )
    {
        JPanel radioPanel = new JPanel();
        // Final so the item listener and mouse listener below can refer to the button.
        final JRadioButton clientRadio;

        String titleKey = null;
        String radioKey = null;
        if( usesWebmail )
        {
            // Webmail titles use the bare service key, "view.add.contacts.webmail.gmail", while
            // the icon key is the service key plus "import", for example "gmailimport".
            titleKey = kWebmailRadioKeyPrefix + key;
            radioKey = key + kWebmailRadioIconSuffix;
        }
        else
        {
            // Client titles use "view.add.contacts.client." plus the key, and the icon key is the
            // key plus "icon", for example "outlookicon".
            titleKey = kClientRadioKeyPrefix + key;
            radioKey = key + kClientRadioIconSuffix;
        }

        //Set the main layout
        radioPanel.setLayout( new MigLayout( LayoutConstants.kDefaultLayoutInternalPanel, "[][30px!,center][]", "[]" ) );
        radioPanel.setBackground( StyleGuide.kWhite );

        //Create the radio button
        clientRadio = new JRadioButton();
        clientRadio.setOpaque( false );

        /**
         * Add the client radio button to the button group
         */
        itsModeGroup.add( clientRadio );
        clientRadio.addItemListener( new ItemListener() {

            public void itemStateChanged( ItemEvent evt )
            {
                // ItemEvents fire for deselection too, so the card is switched only for the button
                // that became selected.
                if( clientRadio.isSelected() )
                {
                    displayImportPanel( key );
                }
            }
        } );

        /**
         * Create the title and description label
         */
        final JLabel titleLabel = new JLabel( itsResources.getString( titleKey ) );
        titleLabel.setFont( FontFactory.createDefaultBoldFont() );
        titleLabel.setForeground( StyleGuide.kDefaultFontColour );

        // Clicking anywhere on the row selects its radio button, but only while it is enabled so
        // clicks during processing are ignored.
        radioPanel.addMouseListener( new MouseAdapter() {

            public void mouseClicked( MouseEvent e )
            {
                if( clientRadio.isEnabled() )
                    clientRadio.setSelected( true );
            }
        } );

        //Create the logo label
        final JLabel logoLabel = new JLabel();
        logoLabel.setIcon( itsResources.getIcon( radioKey ) );

        radioPanel.add( clientRadio );
        radioPanel.add( logoLabel );
        radioPanel.add( titleLabel );

        return radioPanel;
    }

    /**
     * Replaces the currently visible panel with the panel that needs to be displayed
     */
    private void displayImportPanel( String key )
    {
        //Demolish the old panel and display the new one.
        itsImportPanel.removeAll();
        // The key must be one put into itsImportPanels when the cards were built, otherwise get
        // returns null and the next line throws NullPointerException.
        itsCurrentlySelected = (ImportMethodBean) itsImportPanels.get( key );
        itsImportPanel.add( itsCurrentlySelected.getImportPanel() );

        // revalidate and repaint are needed after changing children of a visible container, or the
        // new card is not laid out or drawn.
        itsCentrePanel.revalidate();
        itsCentrePanel.repaint();
    }

    /**
     * Returns an list of all the webmail components that we support
     * @return List
     */
    private List getWebmailList()
    {
        // The strings here are the card keys and also the values matched in
        // harvestWebmailEmailAddresses to pick the service.
        List items = new ArrayList();
        items.add( "gmail" );
        items.add( "yahoo" );
        return items;
    }

    /**
     * Fetches the email addresses from outlook using COM api
     * @return true if addresses were found, false otherwise (errors return false)
     */
    private boolean harvestOutlookEmailAddresses()
    {
        try
        {
            List addresses = itsOutlookConnector.getOutlookContacts();
            // A null list and an empty list are reported with different messages; both mean the
            // page stays put.
            if( addresses == null )
            {
                itsPopupMessageDisplayer.showErrorPopup( itsResources.getString( "view.add.contacts.outlook.error.generic" ) );
                return false;
            }
            else if( addresses.size() == 0 )
            {
                itsPopupMessageDisplayer.showErrorPopup( itsResources.getString( "view.add.contacts.outlook.error.none.found" ) );
                return false;
            }
            else
            {
                itsAddContactsDataModel.setHarvestedEmailAddresses( addresses );
                return true;
            }
        }
        catch( PeldevikComponentObjectModelException e )
        {
            itsPopupMessageDisplayer.showErrorPopup( itsResources.getString( "view.add.contacts.outlook.error.outlook.running" ) );
        }
        catch( PeldevikLibraryNotFoundException e )
        {
            itsPopupMessageDisplayer.showErrorPopup( itsResources.getString( "view.add.contacts.outlook.error.generic" ) );
            PeldevikLogger.getLogger().log( Level.WARNING, "Outlook Countacts: ", e );
        }
        // Reached only through one of the catch blocks, so every failure returns false and the
        // page is re-enabled.
        return false;
    }

    /**
     * Fetches the email addresses from the file the user specified
     * @param aTextField
     * @return true if no errors were found, false otherwise.
     */
    private boolean harvestClientEmailAddresses( JTextField aTextField )
    {
        // The name is trimmed so a value of only spaces counts as empty and gets the no-file
        // message.
        String contactFilename = aTextField.getText().trim();
        if( contactFilename == null || contactFilename.length() == 0 )
        {
            //I need to show an error.
            itsPopupMessageDisplayer.showErrorPopup( aTextField, itsResources.getString( "view.add.contacts.client.error.no.file" ) );
            return false;
        }
        // The entered name is stored in the data model before the existence check, so it is kept
        // even when the file is missing or fails to parse.
        itsAddContactsDataModel.setEnteredImportFileName( contactFilename );

        final File f = new File( contactFilename );
        if( !f.exists() )
        {
            itsPopupMessageDisplayer.showErrorPopup( aTextField, itsResources.getString( "view.add.contacts.client.error.does.not.exist" ) );
            return false;
        }

        List importFileEmails = null;
        try
        {
            importFileEmails = HarvestAddresses.parseContactsFile( contactFilename );
        }
        catch( Exception ex )
        {
            itsPopupMessageDisplayer.showErrorPopup( aTextField, itsResources.getString( "view.add.contacts.client.error.import.failed" ) );
            return false;
        }

        if( importFileEmails == null )
        {
            //If someone managed to tell me that no contacts were found although an exception was not raised.
            itsPopupMessageDisplayer.showErrorPopup( aTextField, itsResources.getString( "view.add.contacts.client.error.import.failed" ) );
            return false;
        }
        else if( importFileEmails.size() == 0 )
        {
            itsPopupMessageDisplayer.showErrorPopup( aTextField, itsResources.getString( "view.add.contacts.client.error.none.found" ) );
            return false;
        }
        itsAddContactsDataModel.setHarvestedEmailAddresses( importFileEmails );
        return true;
    }

    /**
     * Fetches the email addresses from the webmail server that the user specifies
     * @param usernameField
     * @param passwordField
     */
    private boolean harvestWebmailEmailAddresses( JTextField usernameField, JPasswordField passwordField )
    {
        List webmailEmails = null;
        // The username is trimmed; the password is kept exactly as typed, so spaces count as a
        // value.
        String username = usernameField.getText().trim();
        String password = new String( passwordField.getPassword() );

        /**
         * If either the email address or password has no value warn them
         */
        if( username == null || username.length() == 0 )
        {
            itsPopupMessageDisplayer.showErrorPopup( usernameField, itsResources.getString( "view.add.contacts.webmail.error.no.emailaddress" ) );
            return false;
        }

        // Both values must be non-empty before anything is stored or any service is contacted.
        if( password == null || password.length() == 0 )
        {
            itsPopupMessageDisplayer.showErrorPopup( usernameField, itsResources.getString( "view.add.contacts.webmail.error.no.password" ) );
            return false;
        }
        // Stored in the data model before the login attempt, so the values remain even if
        // harvesting then fails.
        itsAddContactsDataModel.setEnteredEmailAndPassword( username, password );

        try
        {
            // The service is chosen by the selected card's key; only "gmail" and "yahoo" are
            // built, so the final branch is reached only by a key added elsewhere.
            if( itsCurrentlySelected.getNameKey().equals( "gmail" ) )
            {
                webmailEmails = HarvestAddresses.getGMailContacts( username, password );
            }
            else if( itsCurrentlySelected.getNameKey().equals( "yahoo" ) )
            {
                webmailEmails = HarvestAddresses.getYahooContacts( username, password );
            }
            else
            {
                webmailEmails = HarvestAddresses.getContacts( username, password );
            }
        }
        catch( Exception ex )
        {
            itsPopupMessageDisplayer.showErrorPopup( usernameField, itsResources.getString( "view.add.contacts.webmail.error.failed" ) );
            return false;
        }

        if( webmailEmails == null )
        {
            //If someone managed to tell me that no contacts were found although an exception was not raised.
            itsPopupMessageDisplayer.showErrorPopup( usernameField, itsResources.getString( "view.add.contacts.webmail.error.failed" ) );
            return false;
        }
        else if( webmailEmails.size() == 0 )
        {
            itsPopupMessageDisplayer.showErrorPopup( usernameField, itsResources.getString( "view.add.contacts.webmail.error.none.found" ) );
            return false;
        }
        else
        {
            itsAddContactsDataModel.setHarvestedEmailAddresses( webmailEmails );
            return true;
        }
    }

    /**
     * Called after harvesting, starts collecting details for the harvested email addresses,
     * or re-enables the page if harvesting failed. Must be called from the AWT thread.
     *
     * @param harvestedAddresses true if we need to now collect details, false if any errors happened
     */
    private void onHarvestingComplete( boolean harvestedAddresses )
    {
        // True only when a non-empty address list was put in the data model; in that case the
        // controls stay disabled until one of the background callbacks runs.
        if( harvestedAddresses )
        {
            // Start collecting the details inside the Data Model. This only starts
            // the collection, as it takes time to complete.
            // When it is done, the callback methods of this page are called.
            itsAddContactsDataModel.collectBulkDetails( this );
        }
        else
        {
            // since calling code will not go next, we need to re-enable the wizard
            setPageProcessing( false );
        }
    }

    /*
     * (non-Javadoc)
     * @see com.peldevik.client.gui.view.addcontacts.wizard.pages.IBackgroundProcessCompletedCallback#onBackgroundProcessOnError(java.lang.Exception)
     */
    public void onBackgroundProcessOnError( Exception e )
    {
        itsPopupMessageDisplayer.showErrorPopup( itsCentrePanel, "popup.import.contacts.background.process.error" );
        // Turns the page controls and radio buttons back on so the user can pick another source or
        // try again.
        setPageProcessing( false );
        setWizardEnabled( true );
    }

    /*
     * (non-Javadoc)
     * @see com.peldevik.client.gui.view.addcontacts.wizard.pages.IBackgroundProcessCompletedCallback#onBackgroundProcessOnTimeout()
     */
    public void onBackgroundProcessOnTimeout()
    {
        // Same recovery as the error case, with a timeout message instead.
        itsPopupMessageDisplayer.showErrorPopup( itsCentrePanel, "popup.import.contacts.background.process.timeout" );
        setPageProcessing( false );
        setWizardEnabled( true );
    }

    /**
     * Base class of all object that encapsulate one import panel 'card'.
     * The class is constructed with a key - the name of the card - and a panel
     * This class provides methdos to get these back, as well as a method that controls
     * the status of the import component in the panel.
     */
    private abstract class ImportMethodBean {
        /**
         * The key is the same string used in itsImportPanels and in the resource keys, and it
         * selects the webmail service.
         */
        private final String itsNameKey;
        private final JPanel itsImportPanel;

        public ImportMethodBean( final String nameKey, final JPanel importPanel )
        {
            this.itsNameKey = nameKey;
            this.itsImportPanel = importPanel;
        }

        public String getNameKey()
        {
            return itsNameKey;
        }

        public JPanel getImportPanel()
        {
            return itsImportPanel;
        }

        // Subclasses to override this to enable/disable the GUI component the need to.
        public abstract void setControlsEnabled( boolean enabled );
    }

    /**
     * Specialised Import Method Bean which deals with clients that return a file name.
     * This class maintains the file text field and the associated
     * browse button.
     */
    private class ClientImportBean extends ImportMethodBean {

        private final JTextField itsFilenameField;
        private final JButton    itsBrowseButton;

        public ClientImportBean( final String nameKey, final JPanel importPanel, final JTextField filenameField, final JButton browseButton )
        {
            super( nameKey, importPanel );
            this.itsFilenameField = filenameField;
            this.itsBrowseButton = browseButton;
        }

        public JTextField getFilenameField()
        {
            return itsFilenameField;
        }

        public void setControlsEnabled( boolean enabled )
        {
            itsFilenameField.setEnabled( enabled );
            itsBrowseButton.setEnabled( enabled );
            // The browse button's text colour is set by hand along with its enabled state, so the
            // two stay in step.
            if( enabled )
                itsBrowseButton.setForeground( StyleGuide.kButtonColour );
            else
                itsBrowseButton.setForeground( StyleGuide.kButtonDisabledColour );
        }
    }

    /**
     * Specialised Import Method Bean which deals with webmail services.
     * This class maintains the username and password fields.
     */
    private class WebmailImportBean extends ImportMethodBean {

        private final JTextField     itsUsernameField;
        private final JPasswordField itsPasswordField;

        public WebmailImportBean( final String nameKey, final JPanel importPanel, final JTextField usernameField, final JPasswordField passwordField )
        {
            super( nameKey, importPanel );
            this.itsUsernameField = usernameField;
            this.itsPasswordField = passwordField;
        }

        public JTextField getUsernameField()
        {
            return itsUsernameField;
        }

        public JPasswordField getPasswordField()
        {
            return itsPasswordField;
        }

        public void setControlsEnabled( boolean enabled )
        {
            itsUsernameField.setEnabled( enabled );
            itsPasswordField.setEnabled( enabled );
        }
    }

    /**
     * Specialised Import Importer Bean that has no specific controls to manage.
     */
    private class OutlookImportBean extends ImportMethodBean {

        public OutlookImportBean( final String nameKey, final JPanel importPanel )
        {
            super( nameKey, importPanel );
        }

        /**
         * The Outlook card has only labels, so there is nothing to enable or disable.
         */
        public void setControlsEnabled( boolean enabled )
        {
            // nothing to do.
        }
    }
}

/*
 * Shows the wizard page where the user picks a source of email contacts (an Outlook connection, a
 * mail client's export file or a webmail account) and then collects addresses from it into the
 * shared data model. createMainPanel builds one radio row per source, each paired with an
 * ImportMethodBean that holds that source's instructions and input panel. Selecting a radio swaps
 * that bean's panel into the right-hand area and records it as the current choice. nextAction
 * disables the page, runs the matching harvest method on a new thread and passes the boolean
 * result back to the Swing event thread. On success, bulk-detail collection starts with this page
 * as its callback, and the callback methods either advance the wizard or re-enable the page.
 */
package com.peldevik.client.gui.view.addcontacts.wizard.pages;

import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.components.popups.IPopupMessageDisplayer;
import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.gui.view.addcontacts.wizard.AddContactsDataModel;
import com.peldevik.client.gui.view.addcontacts.wizard.AddContactsWizard;
import com.peldevik.client.platform.IOutlookConnector;
import com.peldevik.client.platform.IPlatform;
import com.peldevik.client.platform.PeldevikComponentObjectModelException;
import com.peldevik.client.platform.PeldevikLibraryNotFoundException;
import com.peldevik.client.platform.filechooser.FileDialogResult;
import com.peldevik.client.util.harvesting.HarvestAddresses;
import com.peldevik.client.util.harvesting.HarvestedEMailAddress;
import com.peldevik.common.logging.PeldevikLogger;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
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

public class AddEmailContactsPage extends AddContactsWizardPage implements IBackgroundProcessCompletedCallback {
    
    /**
     * Resource keys for mail-client sources are built as prefix + type name + suffix. For example,
     * "outlook" gives the title key "view.add.contacts.client.outlook.title" and the instruction
     * keys "view.add.contacts.client.outlook.instructions.count", ".instructions.0",
     * ".instructions.1" and so on.
     */
    private static final String kClientRadioKeyPrefix = "view.add.contacts.client.";
    private static final String kClientTitleKeySuffix = ".title";
    private static final String kClientInstructionsKeySuffix = ".instructions.";
    /**
     * Icon keys are the type name followed by this suffix, so the mode "outlook" looks up the icon
     * "outlookicon".
     */
    private static final String kClientRadioIconSuffix = "icon";
    
    /**
     * Webmail sources use their own prefix. The bare prefix + type name, such as
     * "view.add.contacts.webmail.gmail", is both the radio label key and the display name inserted
     * into the username and password labels.
     */
    private static final String kWebmailRadioKeyPrefix = "view.add.contacts.webmail.";
    private static final String kWebmailTitleKeySuffix = ".title";
    /**
     * Webmail icon keys end with this suffix instead, so "gmail" looks up "gmailimport".
     */
    private static final String kWebmailRadioIconSuffix = "import";
    
    /**
     * Read by buildModePanel for the Outlook connector and client names, and by the browse action
     * for the file chooser, so it must be set before createMainPanel runs.
     */
    private IPlatform itsPlatform;
    private JFrame itsParentFrame;
    /**
     * Keyed by the same type name that is captured by each radio's listener, so every radio can
     * find its bean. The map is rebuilt on each createMainPanel call.
     */
    private Map<String, ImportMethodBean> itsImportPanels;
    /**
     * Two-column container: radio rows on the left, the selected source's panel on the right, and
     * the hidden loading label below them.
     */
    private JPanel itsCentrePanel;
    /**
     * Holds at most one bean panel at a time, which displayImportPanel replaces.
     */
    private JPanel itsImportPanel;
    /**
     * Stays null until the user clicks a radio. nextAction refuses to continue while it is null,
     * and harvestWebmailEmailAddresses reads its name key to choose a provider.
     */
    private ImportMethodBean itsCurrentlySelected;
    /**
     * Shown only while harvesting or background processing is under way.
     */
    private JLabel itsLoadingLabel;
    
    /**
     * Contains only the JRadioButtons created in buildRadioPanel, which is why setPageProcessing
     * can cast each element to JRadioButton.
     */
    private ButtonGroup itsModeGroup;
    
    private IPopupMessageDisplayer itsPopupMessageDisplayer;
    /**
     * Stays null when the platform offers no Outlook connector. In that case no Outlook radio is
     * built, so harvestOutlookEmailAddresses is never reached.
     */
    private IOutlookConnector itsOutlookConnector;
    
    

    public AddEmailContactsPage(AddContactsWizard theWizard, AddContactsDataModel theModel) {
        super(theWizard, theModel);
        
        // This page sits in the middle of the wizard, so it is flagged as neither the first nor
        // the last page.
        setIsFirstPage(false);
        setIsLastPage(false);
    }

    public void setPlatform(IPlatform thePlatform) {
        itsPlatform = thePlatform;
    }
    
    public void setPopup(IPopupMessageDisplayer theDisplayer) {
        itsPopupMessageDisplayer = theDisplayer;
    }
    
    public void setParentFrame(JFrame theFrame) {
        itsParentFrame = theFrame;
    }
    
    void cancelAction() {
        itsAddContactsWizard.close();
    }

    /**
     * Clearing the selection here means a rebuilt page starts with no source chosen. The
     * right-hand import panel stays empty until a radio is clicked.
     */
    Component createMainPanel() {
        itsCurrentlySelected = null;
        
        itsImportPanel = new JPanel();
        itsImportPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayout,
                "[grow, fill]",
                "[][]"));
        
        JLabel headerLabel = itsLabelFactory.createHeaderLabel("view.add.contacts.client.heading");
        itsLoadingLabel = itsLabelFactory.createDefaultLabel("view.add.contacts.processing");
        itsLoadingLabel.setVisible(false);
        itsCentrePanel = new JPanel();
        // The row constraints put a 20px gap before the third row, which holds the loading label.
        itsCentrePanel.setLayout(new MigLayout("inset 15, gap 5",
                "[grow,fill][grow,fill]",
                "[][]20px[]"));
        
        itsCentrePanel.add(headerLabel);
        // "newline" starts the second row. The mode panel fills its first column, and the import
        // panel added next shares that row in the second column.
        itsCentrePanel.add(buildModePanel(), "newline, top");
        itsCentrePanel.add(itsImportPanel, "top");
        itsCentrePanel.add(itsLoadingLabel, "newline, align center");
        
        return itsCentrePanel;
    }

    /**
     * Validates that a source is chosen, locks the page, and starts exactly one background harvest
     * for the selected bean type. The page stays locked until onHarvestingComplete, or a later
     * background callback, unlocks it.
     */
    void nextAction() {
        if (itsCurrentlySelected == null) {
            itsPopupMessageDisplayer.showErrorPopup(itsCentrePanel, "popup.import.contacts.nothing.selected");
            return;
        }
        
        // Controls are disabled before the thread starts, so the selection and field contents
        // cannot change while the harvest reads them.
        setPageProcessing(true);
        
        if (itsCurrentlySelected instanceof OutlookImportBean) {
            class HarvestingThread implements Runnable {
                public void run() {
                    // Outlook needs no user input, so this branch only calls the connector.
                    final boolean isOk = harvestOutlookEmailAddresses();
                    
                    // The result goes back to the event thread because onHarvestingComplete
                    // touches Swing components and the data model's follow-up work.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            onHarvestingComplete(isOk);
                        }
                    });
                }
            }
            
            new Thread(new HarvestingThread(), "Email harvesting thread").start();
            
        } else if (itsCurrentlySelected instanceof ClientImportBean) {
            // The bean is copied to a final local so the local thread class can capture it; the
            // worker reads the file name field through it.
            final ClientImportBean clientBean = (ClientImportBean)itsCurrentlySelected;
            
            class HarvestingThread implements Runnable {
                public void run() {
                    final boolean isOk = harvestClientEmailAddresses(clientBean.getFilenameField());
                    
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            onHarvestingComplete(isOk);
                        }
                    });
                }
            }
            
            new Thread(new HarvestingThread(), "Email harvesting thread").start();
        } else {
            // Any bean that is neither Outlook nor client is treated as webmail. The only other
            // subclass here is WebmailImportBean, so the cast holds.
            final WebmailImportBean webmailBean = (WebmailImportBean)itsCurrentlySelected;
            
            class HarvestingThread implements Runnable {
                public void run() {
                    // The username field is passed as the email address, and the password field is
                    // read inside the harvest method.
                    final boolean isOk = harvestWebmailEmailAddresses(webmailBean.getUsernameField(), webmailBean.getPasswordField());
                    
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            onHarvestingComplete(isOk);
                        }
                    });
                }
            }
            
            new Thread(new HarvestingThread(), "Email harvesting thread").start();
        }
    }
    
    /**
     * Called once background processing succeeds. The wizard is re-enabled before it moves forward
     * to the contact selection page.
     */
    public void onBackgroundProcessCompleted() {
        setWizardEnabled(true);
        itsAddContactsWizard.goForwardToSelectContactsPage();
    }
    
    /**
     * One switch for the whole page: true disables the wizard buttons, every bean's input controls
     * and every radio, and shows the loading label; false reverses all of these.
     */
    private void setPageProcessing(boolean isProcessing) {
        setWizardEnabled(!isProcessing);
        
        itsLoadingLabel.setVisible(isProcessing);
        
        // Every bean is toggled, not just the selected one, so controls on panels that are not
        // showing stay consistent too.
        for (ImportMethodBean importBean : itsImportPanels.values()) {
            importBean.setControlsEnabled(!isProcessing);
        }
        
        Enumeration<AbstractButton> e = itsModeGroup.getElements();
        while(e.hasMoreElements()) {
            // Disabling the radios also blocks the row-click handler in buildRadioPanel, which
            // only selects an enabled radio.
            JRadioButton button = (JRadioButton)e.nextElement();
            button.setEnabled(!isProcessing);
        }
    }

    /**
     * Rows are added in a fixed order: Outlook (when available), then each platform mail client,
     * then each webmail service. "wrap" places each radio row on its own line. A repeated type
     * name would add a second radio but replace the first bean in the map.
     */
    private JPanel buildModePanel() {
        JPanel modePanel = new JPanel();
        modePanel.setLayout(new MigLayout("wrap, inset 15, gap 8"));
        
        // The map and group are created here, before any build call, because buildRadioPanel and
        // the build methods add to them.
        itsImportPanels = new HashMap<String, ImportMethodBean>();
        itsModeGroup = new ButtonGroup();
        
        itsOutlookConnector = itsPlatform.getOutlookConnector();
        if (itsOutlookConnector != null) {
            buildOutlookPanel(modePanel);
        }
        
        buildClientPanels(modePanel);
        buildWebmailPanels(modePanel);
        
        return modePanel;
    }
    
    private void buildOutlookPanel(JPanel panelToBuildIn) {
        // The fixed key "outlook" is used as the map key, the bean's name key and the base for the
        // resource keys.
        String typeName = "outlook";
                
        panelToBuildIn.add(buildRadioPanel(typeName, false));
        
        ImportMethodBean bean = buildOutlookPanelBean(typeName);
        itsImportPanels.put(typeName, bean);
    }
    
    private void buildClientPanels(JPanel panelToBuildIn) {
        // Each name returned by the platform becomes both a radio and a file-import panel. An
        // empty list adds no client rows.
        List<String> emailClientList = itsPlatform.getEmailClientNames();
        
        for (int i = 0; i < emailClientList.size(); i++) {
            String typeName = emailClientList.get(i);
            
            panelToBuildIn.add(buildRadioPanel(typeName, false));
            
            ImportMethodBean bean = buildEmailClientPanel(typeName);
            itsImportPanels.put(typeName, bean);
        }
    }
    
    /**
     * Builds a read-only panel: a title and an HTML ordered list of instructions. The number of
     * list items comes from the ".instructions.count" resource.
     */
    private ImportMethodBean buildOutlookPanelBean(String clientType) {
        JLabel titleLabel = NewLabelFactory.createHeaderTwoLabel();
        titleLabel.setText(itsResources.getString(kClientRadioKeyPrefix +
                clientType + kClientTitleKeySuffix));
        
        StringBuffer instructions = new StringBuffer();
        
        // The text is wrapped in <html> so the JLabel renders the <ol>/<li> markup as a numbered
        // list.
        instructions.append("<html>");
        instructions.append("<ol>");
        // The count resource must parse as an integer, or Integer.parseInt throws while the page
        // is being built. A count of 3 reads instructions 0, 1 and 2; a count of 0 yields an empty
        // list.
        int instructionsCount = Integer.parseInt(
                itsResources.getString(kClientRadioKeyPrefix +
                        clientType + kClientInstructionsKeySuffix +
                        "count"));
        for (int i = 0; i < instructionsCount; i++) {
            instructions.append("<li>");
            instructions.append(itsResources.getString(kClientRadioKeyPrefix +
                    clientType + kClientInstructionsKeySuffix + i));
            instructions.append("</li>");
        }
        instructions.append("</ol>");
        instructions.append("</html>");
        
        JLabel instructionsLabel = NewLabelFactory.createDefaultLabel();
        instructionsLabel.setText(instructions.toString());
        
        JPanel panel = new JPanel();
        panel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel, "[]", "[][][]"));
        
        panel.add(titleLabel);
        panel.add(instructionsLabel);
        
        JPanel borderPanel = new JPanel();
        borderPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel, "[]", "[][][]10px[]"));
        borderPanel.add(panel, "gapy 8");
        
        return new OutlookImportBean(clientType, borderPanel);
    }
    
    /**
     * The webmail names come from the fixed getWebmailList, not from the platform.
     */
    private void buildWebmailPanels(JPanel panelToBuildIn) {
        List<String> webmailList = getWebmailList();
        
        for (int i = 0; i < webmailList.size(); i++) {
            String typeName = webmailList.get(i);
            
            panelToBuildIn.add(buildRadioPanel(typeName, true));
            
            ImportMethodBean bean = buildWebmailPanel(typeName);
            itsImportPanels.put(typeName, bean);
        }
    }
    
    /**
     * Same title and instructions layout as the Outlook panel, plus a file-name field and a browse
     * button. The field is the one the client harvest later reads.
     */
    private ImportMethodBean buildEmailClientPanel(String clientType) {
        JLabel titleLabel = NewLabelFactory.createHeaderTwoLabel();
        titleLabel.setText(itsResources.getString(kClientRadioKeyPrefix +
                clientType + kClientTitleKeySuffix));
        
        StringBuffer instructions = new StringBuffer();
        
        instructions.append("<html>");
        instructions.append("<ol>");
        int instructionsCount = Integer.parseInt(
                itsResources.getString(kClientRadioKeyPrefix +
                        clientType + kClientInstructionsKeySuffix +
                        "count"));
        for (int i = 0; i < instructionsCount; i++) {
            instructions.append("<li>");
            instructions.append(itsResources.getString(kClientRadioKeyPrefix +
                    clientType + kClientInstructionsKeySuffix + i));
            instructions.append("</li>");
        }
        instructions.append("</ol>");
        instructions.append("</html>");
        
        JLabel instructionsLabel = NewLabelFactory.createDefaultLabel();
        instructionsLabel.setText(instructions.toString());
        
        // Panel controls
        final JTextField filenameField = itsTextComponentFactory.createTextField();
        // 34 columns sets the field's preferred width; the "fill, grow" column of the file-name
        // panel can still widen it.
        filenameField.setColumns(34);
        
        AbstractAction browseAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e) {
                FileDialogResult result = itsPlatform.getFileChooser().showOpenDialog(itsParentFrame, itsResources.getString("view.add.contacts.select.contacts.file"));
                
                // The chosen path is copied into the field only when the dialog returns result
                // code 1. Any other code leaves the field unchanged.
                if (result.getResultCode() == 1)
                {
                    filenameField.setText(result.getSelectedFile().getAbsolutePath());
                    // Moving the caret to 0 scrolls the field back to the start, so the beginning
                    // of a long path stays visible.
                    filenameField.setCaretPosition(0);
                }
            }
        };
        
        JButton browseButton = itsButtonFactory.createButton("view.add.contacts.client.file.browse", browseAction);
        
        JPanel panel = new JPanel();
        panel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel, "[]", "[][][]"));
        
        panel.add(titleLabel);
        panel.add(instructionsLabel);
        
        // Now these items for client file load
        panel.add(itsLabelFactory.createHeaderTwoLabel("view.add.contacts.client.import"));
        
        JPanel filenamePanel = new JPanel();
        // Three columns: the label, a growing field, and the browse button at its natural size.
        filenamePanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel, "[][fill, grow][]", "[]"));
        filenamePanel.add(itsLabelFactory.createDefaultLabel("view.add.contacts.client.file"));
        filenamePanel.add(filenameField, "gapx 8");
        filenamePanel.add(browseButton, "gapx 8");
        
        JPanel borderPanel = new JPanel();
        borderPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel, "[]", "[][][]10px[]"));
        borderPanel.add(panel, "gapy 8");
        borderPanel.add(filenamePanel);
        
        // The bean keeps references to the field and button so setPageProcessing can disable them
        // and nextAction can read the file name.
        return new ClientImportBean(clientType, borderPanel, filenameField, browseButton);
    }
    
    private ImportMethodBean buildWebmailPanel(String webmailType) {
        JPanel panel = new JPanel();
        // Display name of the service, such as the value of "view.add.contacts.webmail.gmail". It
        // is inserted into both credential labels through formatString.
        String webmailClientName = itsResources.getString(kWebmailRadioKeyPrefix + webmailType);
        
        panel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel, "[fill, grow]", "[][][]"));
        
        JPanel credentialsPanel = new JPanel();
        // "[min!]" fixes the label column at its minimum width, so the growing second column takes
        // all the extra space for the inputs.
        credentialsPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel, "[min!][fill, grow]", "[][]"));
        
        JLabel headerLabel = NewLabelFactory.createHeaderTwoLabel();
        headerLabel.setText(itsResources.getString(kWebmailRadioKeyPrefix + webmailType + kWebmailTitleKeySuffix));
        
        JLabel usernameLabel = NewLabelFactory.createDefaultLabel();
        usernameLabel.setText(itsResources.formatString("view.add.contacts.webmail.username", webmailClientName));
        
        JTextField usernameFieldRef = itsTextComponentFactory.createTextField();
        
        JLabel passwordLabel = NewLabelFactory.createDefaultLabel();
        passwordLabel.setText(itsResources.formatString("view.add.contacts.webmail.password", webmailClientName));
        
        final JPasswordField passwordFieldRef = itsTextComponentFactory.createPasswordField();
        
        credentialsPanel.add(usernameLabel);
        credentialsPanel.add(usernameFieldRef);
        credentialsPanel.add(passwordLabel);
        credentialsPanel.add(passwordFieldRef);
        
        panel.add(headerLabel, "gapy 8");
        panel.add(credentialsPanel, "gapy 8");
        panel.add(itsLabelFactory.createDefaultLabel("view.add.contacts.webmail.footer"), "gapy 8");
        
        // The bean exposes both credential fields. nextAction passes the username field to the
        // harvest as the email address.
        return new WebmailImportBean(webmailType, panel, usernameFieldRef, passwordFieldRef);
    }
    
    /**
     * Builds one selectable row: a radio, a 30px-wide centred icon and a header label. Resource
     * keys are chosen by webmail versus client. For example ("yahoo", true) uses label key
     * "view.add.contacts.webmail.yahoo" and icon key "yahooimport".
     */
    private JPanel buildRadioPanel(final String modeName, final boolean isWebmail) {
        String labelKey = null;
        String iconKey = null;
        
        if (isWebmail) {
            labelKey = kWebmailRadioKeyPrefix + modeName;
            iconKey = modeName + kWebmailRadioIconSuffix;
        } else {
            labelKey = kClientRadioKeyPrefix + modeName;
            iconKey = modeName + kClientRadioIconSuffix;
        }
        
        JPanel panel = new JPanel();
        panel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel, "[][30px!,center][]", "[]"));
        
        final JRadioButton clientRadio = new JRadioButton();
        clientRadio.setOpaque(false);
        // Adding to the shared group makes the radios mutually exclusive, so selecting one
        // deselects the one chosen before.
        itsModeGroup.add(clientRadio);
        
        clientRadio.addItemListener(new ItemListener()
        {
            // itemStateChanged fires on deselection as well, so the isSelected check keeps the
            // panel swap to the newly selected radio.
            public void itemStateChanged(ItemEvent e) {
                if (clientRadio.isSelected())
                {
                    displayImportPanel(modeName);
                }
            }
        });
        
        // Clicking anywhere on the row selects its radio. The isEnabled check stops this while
        // setPageProcessing has the radios disabled.
        panel.addMouseListener(new MouseAdapter(){
            @Override
            public void mouseClicked(MouseEvent arg0) {
                if (clientRadio.isEnabled()) clientRadio.setSelected(true);
            }
        });
        
        JLabel logoLabel = new JLabel();
        logoLabel.setIcon(itsResources.getIcon(iconKey));
        
        panel.add(clientRadio);
        panel.add(logoLabel);
        panel.add(itsLabelFactory.createHeaderTwoLabel(labelKey));
        
        return panel;
    }
    
    /**
     * Swaps the right-hand content to the named bean's panel and makes that bean the current
     * selection. The name always comes from a radio whose bean was put in the map under the same
     * key.
     */
    private void displayImportPanel(String typeName) {
        itsImportPanel.removeAll();
        
        itsCurrentlySelected = itsImportPanels.get(typeName);
        itsImportPanel.add(itsCurrentlySelected.getImportPanel());
        
        // Revalidate then repaint, because the component tree changed after layout and the old
        // panel would otherwise stay on screen.
        itsCentrePanel.revalidate();
        itsCentrePanel.repaint();
    }
    
    private List<String> getWebmailList() {
        return Arrays.asList("gmail", "yahoo");
    }
    
    /**
     * Runs on the harvesting thread. It returns true only when the connector gives a non-empty
     * list, which is then stored in the data model. A null list, an empty list or either exception
     * shows an error popup and returns false.
     */
    private boolean harvestOutlookEmailAddresses() {
        try {
            List<HarvestedEMailAddress> emailAddresses = itsOutlookConnector.getOutlookContacts();
            
            if (emailAddresses == null) {
                itsPopupMessageDisplayer.showErrorPopup(itsResources.getString("view.add.contacts.outlook.error.generic"));
                return false;
            } else if (emailAddresses.size() == 0) {
                itsPopupMessageDisplayer.showErrorPopup(itsResources.getString("view.add.contacts.outlook.error.none.found"));
                return false;
            }
            itsAddContactsDataModel.setHarvestedEmailAddresses(emailAddresses);
            return true;
        } catch (PeldevikComponentObjectModelException e) {
            // A component object model failure is reported with the message about Outlook running.
            // A missing library is also logged as a warning.
            itsPopupMessageDisplayer.showErrorPopup(itsResources.getString("view.add.contacts.outlook.error.outlook.running"));
        } catch (PeldevikLibraryNotFoundException e) {
            itsPopupMessageDisplayer.showErrorPopup(itsResources.getString("view.add.contacts.outlook.error.generic"));
            PeldevikLogger.getLogger().log(Level.WARNING, "Outlook Countacts: ", e);
        }
        return false;
    }
    
    /**
     * Runs on the harvesting thread. It checks, in order, for a blank name, a missing file, a
     * parse exception, a null result and an empty result; each stops with a popup next to the
     * field and returns false.
     */
    private boolean harvestClientEmailAddresses(JTextField theFilenameField) {
        String filename = theFilenameField.getText().trim();
        
        if (filename == null || filename.length() == 0) {
            itsPopupMessageDisplayer.showErrorPopup(theFilenameField, itsResources.getString("view.add.contacts.client.error.no.file"));
            return false;
        }
        
        // The trimmed name is stored before the existence check, so the data model keeps whatever
        // was typed even if the import fails.
        itsAddContactsDataModel.setEnteredImportFileName(filename);
        File file = new File(filename);
        
        if (!file.exists()) {
            itsPopupMessageDisplayer.showErrorPopup(theFilenameField, itsResources.getString("view.add.contacts.client.error.does.not.exist"));
            return false;
        }
        List<HarvestedEMailAddress> contacts = null;
        
        try {
            // Any exception from parsing is caught and reported as a failed import rather than
            // escaping the worker thread.
            contacts = HarvestAddresses.parseContactsFile(filename);
        } catch (Exception e) {
            itsPopupMessageDisplayer.showErrorPopup(theFilenameField, itsResources.getString("view.add.contacts.client.error.import.failed"));
            return false;
        }
        
        if (contacts == null) {
            itsPopupMessageDisplayer.showErrorPopup(theFilenameField, itsResources.getString("view.add.contacts.client.error.import.failed"));
            return false;
        } else if (contacts.size() == 0) {
            itsPopupMessageDisplayer.showErrorPopup(theFilenameField, itsResources.getString("view.add.contacts.client.error.none.found"));
            return false;
        }
        
        itsAddContactsDataModel.setHarvestedEmailAddresses(contacts);        
        return true;
    }
    
    /**
     * Runs on the harvesting thread. It requires a non-blank, trimmed email address and a
     * non-empty password, then stores both in the data model before contacting the service.
     */
    private boolean harvestWebmailEmailAddresses(JTextField theEmailAddressField, JPasswordField thePasswordField) {
        String emailAddress = theEmailAddressField.getText().trim();
        String password = TextComponentFactory.getPasswordAsString(thePasswordField);
        
        if (emailAddress == null || emailAddress.length() == 0) {
            itsPopupMessageDisplayer.showErrorPopup(theEmailAddressField, itsResources.getString("view.add.contacts.webmail.error.no.emailaddress"));
            return false;
        }
        if (password == null || password.length() == 0) {
            itsPopupMessageDisplayer.showErrorPopup(theEmailAddressField, itsResources.getString("view.add.contacts.webmail.error.no.password"));
            return false;
        }
        
        itsAddContactsDataModel.setEnteredEmailAndPassword(emailAddress, password);
        
        List<HarvestedEMailAddress> contacts = null;
        
        try {
            // The provider is chosen from the selected bean's name key: "gmail" and "yahoo" have
            // dedicated calls, and any other key uses the generic getContacts.
            if (itsCurrentlySelected.getNameKey().equals("gmail")) {
                contacts = HarvestAddresses.getGMailContacts(emailAddress, password);
            } else if (itsCurrentlySelected.getNameKey().equals("yahoo")) {
                contacts = HarvestAddresses.getYahooContacts(emailAddress, password);
            } else {
                contacts = HarvestAddresses.getContacts(emailAddress, password);
            }
        } catch (Exception e) {
            // Exceptions and a null result share the same "failed" message; only an empty list
            // gets the "none found" message.
            itsPopupMessageDisplayer.showErrorPopup(theEmailAddressField, itsResources.getString("view.add.contacts.webmail.error.failed"));
            return false;
        }
        
        if (contacts == null) {
            itsPopupMessageDisplayer.showErrorPopup(theEmailAddressField, itsResources.getString("view.add.contacts.webmail.error.failed"));
            return false;
        } else if (contacts.size() == 0) {
            itsPopupMessageDisplayer.showErrorPopup(theEmailAddressField, itsResources.getString("view.add.contacts.webmail.error.none.found"));
            return false;
        }
        
        itsAddContactsDataModel.setHarvestedEmailAddresses(contacts);
        
        return true;
    }
    
    /**
     * Runs on the event thread. On success the page stays locked while collectBulkDetails works,
     * and the callback methods later advance the wizard or unlock the page. On failure the page is
     * unlocked at once so the user can correct the input.
     */
    private void onHarvestingComplete(boolean isSuccessful) {
        if (isSuccessful) {
            // Kick off the next phase
            itsAddContactsDataModel.collectBulkDetails(this);
        } else {
            setPageProcessing(false);
        }
    }

    /**
     * Error and timeout callbacks report the problem next to the centre panel and restore every
     * control, leaving the user on this page to retry.
     */
    public void onBackgroundProcessOnError(Exception e) {
        itsPopupMessageDisplayer.showErrorPopup(itsCentrePanel, "popup.import.contacts.background.process.error");
        setPageProcessing(false);
        setWizardEnabled(true);
    }

    public void onBackgroundProcessOnTimeout() {
        itsPopupMessageDisplayer.showErrorPopup(itsCentrePanel, "popup.import.contacts.background.process.timeout");
        setPageProcessing(false);
        setWizardEnabled(true);
    }
    
    /**
     * Pairs a source's type name with the panel shown when it is selected. Subclasses decide which
     * input controls take part in setPageProcessing.
     */
    private abstract class ImportMethodBean {
        /**
         * The type name, such as "outlook", "gmail" or a platform client name, is the same key
         * used in the panel map.
         */
        private final String itsNameKey;
        private final JPanel itsImportPanel;
        
        public ImportMethodBean(String nameKey, JPanel importPanel) {
            itsNameKey = nameKey;
            itsImportPanel = importPanel;
        }
        
        public String getNameKey() {
            return itsNameKey;
        }
        
        public JPanel getImportPanel() {
            return itsImportPanel;
        }
        
        public abstract void setControlsEnabled(boolean isEnabled);
    }
    
    /**
     * The Outlook source takes no user input, so there is nothing to toggle.
     */
    private class OutlookImportBean extends ImportMethodBean {

        public OutlookImportBean(String nameKey, JPanel importPanel) {
            super(nameKey, importPanel);
        }

        @Override
        public void setControlsEnabled(boolean isEnabled) {
            // no controls to enable and disable in this method's mode
        }
        
    }
    
    /**
     * Holds the credential fields read by harvestWebmailEmailAddresses and disabled while
     * harvesting.
     */
    private class WebmailImportBean extends ImportMethodBean {
        private final JTextField itsUsernameField;
        private final JPasswordField itsPasswordField;
        
        public WebmailImportBean(String nameKey, JPanel importPanel,
                JTextField usernameField, JPasswordField passwordField) {
            super(nameKey, importPanel);
            
            itsUsernameField = usernameField;
            itsPasswordField = passwordField;
        }
        
        public JTextField getUsernameField() {
            return itsUsernameField;
        }
        
        public JPasswordField getPasswordField() {
            return itsPasswordField;
        }

        @Override
        public void setControlsEnabled(boolean isEnabled) {
            itsUsernameField.setEnabled(isEnabled);
            itsPasswordField.setEnabled(isEnabled);
        }
    }
    
    /**
     * Holds the file-name field read by harvestClientEmailAddresses, plus the browse button. Both
     * are disabled while harvesting so the path cannot change mid-import.
     */
    private class ClientImportBean extends ImportMethodBean {
        private final JTextField itsFilenameField;
        private final JButton itsBrowseButton;
        
        public ClientImportBean(String clientType, JPanel importPanel,
                JTextField filenameField, JButton browseButton) {
            super(clientType, importPanel);
            
            itsFilenameField = filenameField;
            itsBrowseButton = browseButton;
        }
        
        public JTextField getFilenameField() {
            return itsFilenameField;
        }

        @Override
        public void setControlsEnabled(boolean isEnabled) {
            itsFilenameField.setEnabled(isEnabled);
            itsBrowseButton.setEnabled(isEnabled);
            itsBrowseButton.setEnabled(isEnabled);
        }
        
    }
}

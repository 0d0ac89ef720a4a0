/*
 * Builds a panel that offers a link checkbox, a dependent hide-app checkbox, help links and a
 * screenshot when Skype is supported, and a single not-supported label otherwise. Building the
 * panel also marks the Skype advert as seen, refreshes contacts and takes a snapshot of the two
 * stored Skype preferences. On next, the checkboxes are compared with that snapshot: changed
 * values are written back, and depending on the old and new link state and synchronisation, the
 * connection dialog is shown or Skype is disconnected. Next and cancel both finish by closing the
 * wizard.
 */
package com.peldevik.client.gui.view.addcontacts.wizard.pages;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.gui.lookandfeel.FontFactory;
import com.peldevik.client.gui.lookandfeel.HyperLinkMouseAdapter;
import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.gui.view.addcontacts.wizard.AddContactsDataModel;
import com.peldevik.client.gui.view.addcontacts.wizard.AddContactsWizard;
import com.peldevik.client.model.skype.ISkype;
import com.peldevik.client.platform.IBrowserLauncher;
import com.peldevik.client.platform.IPlatform;
import com.peldevik.client.util.prefs.ILocalPreferences;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Last page of the add-contacts wizard, which lets the user link the client with Skype and choose
 * whether the Skype application is hidden. All setters must be called before createMainPanel,
 * which dereferences the preferences, GUI, platform and Skype collaborators.
 */
public class LinkSkypePage extends AddContactsWizardPage
{
    private ILocalPreferences itsLocalPreferences;
    private JCheckBox itsSkypeEnabledCheckbox;
    private JCheckBox itsSkypeAppHiddenCheckbox;
    private JPanel itsCentrePanel;
    private IPlatform itsPlatform;
    /**
     * Preference values read when the panel is built; savePreferencesIfChanged and nextAction
     * compare the checkboxes against these so that only real changes are written and acted on.
     */
    private boolean itsOriginalIsLinkedWithSkype;
    private boolean itsOriginalIsHideSkype;
    private IBrowserLauncher itsBrowserLauncher;
    private ISkype itsSkype;
    private Gui itsGui;

    public LinkSkypePage(AddContactsWizard aAddContactsWizard, AddContactsDataModel aAddContactsDataModel)
    {
        super(aAddContactsWizard, aAddContactsDataModel);

        setIsFirstPage(false);
        setIsLastPage(true);
    }

    public void setBrowserLauncher(IBrowserLauncher aBrowserLauncher)
    {
        itsBrowserLauncher = aBrowserLauncher;
    }

    public void setPlatform(IPlatform aPlatform)
    {
        itsPlatform = aPlatform;
    }

    public void setSkype(ISkype aSkype)
    {
        itsSkype = aSkype;
    }

    public void setLocalPreferences(ILocalPreferences aLocalPreferences)
    {
        itsLocalPreferences = aLocalPreferences;
    }

    public void setGui(Gui aGui)
    {
        itsGui = aGui;
    }

    Component createMainPanel()
    {
        // These preference and contact updates run every time createMainPanel is called, whether
        // or not Skype is supported and whether or not the user goes on to press next.
        itsLocalPreferences.setHasSeenSkypeIntegrationAdvert(true);

        itsGui.updateContacts();

        itsOriginalIsLinkedWithSkype = itsLocalPreferences.isLinkedWithSkype();
        itsOriginalIsHideSkype = itsLocalPreferences.isSkypeAppHidden();

        itsCentrePanel = new JPanel();
        itsCentrePanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel, "[grow, fill]", ""));
        itsCentrePanel.setBackground(StyleGuide.kWhite);

        itsCentrePanel.add(FontFactory.createDefaultBoldLabel(itsResources.getString("view.add.contacts.link.skype.header")));
        itsCentrePanel.add(FontFactory.createBlurbText(itsResources.getString("view.add.contacts.link.skype.introduction")));

        // In this branch no checkboxes are created and their fields stay null; nextAction tests
        // the same condition before reading them.
        if (!isSkypeConnectionPossible())
        {
            String notSupportedText = itsResources.getString("view.add.contacts.link.skype.not.supported");
            itsCentrePanel.add(FontFactory.createDefaultLabel(notSupportedText), "gap 20 0 20 0");
        }
        else
        {
            // Order matters: createHideAppCheckBoxPanel reads itsSkypeEnabledCheckbox to set its
            // enabled state, so the link panel must be built first or that read would meet null.
            JPanel linkPanel = createLinkToSkypeCheckBoxPanel();
            JPanel hideAppPanel = createHideAppCheckBoxPanel();
            JPanel allowAccessPanel = createAllowAccessHelperPanel();

            itsCentrePanel.add(linkPanel, "gap 20 0 5 0");
            // The hide-app row is indented 15 more than the link row, which sets it under the
            // option it depends on.
            itsCentrePanel.add(hideAppPanel, "gap 35 0 0 0");
            itsCentrePanel.add(allowAccessPanel);
        }

        return itsCentrePanel;
    }

    private JPanel createAllowAccessHelperPanel()
    {
        JPanel panel = new JPanel();
        panel.setLayout(new MigLayout("insets 0, gap 0", "[push]", ""));
        panel.setBackground(StyleGuide.kWhite);

        JLabel header = FontFactory.createDefaultBoldLabel(itsResources.getString("view.add.contacts.link.skype.allow.acess"));
        JLabel screenShot = FontFactory.createDefaultLabel("");
        // The screenshot resource name comes from the platform, so each platform can supply its
        // own image.
        screenShot.setIcon(itsResources.getIcon(itsPlatform.getSkypeAllowAccessScreenShotName()));
        screenShot.setBackground(StyleGuide.kWhite);

        JLabel learnMoreLink = createLink("view.add.contacts.link.skype.allow.access.learn.more");

        JPanel learnMorePanel = new JPanel();
        learnMorePanel.setLayout(new MigLayout("insets 0, gap 0", "[]", ""));
        learnMorePanel.setBackground(StyleGuide.kWhite);

        learnMorePanel.add(header);
        learnMorePanel.add(learnMoreLink, "gapx 3");

        panel.add(learnMorePanel, "gap 20 0 20 0");

        // newline puts the screenshot on its own row below the header and link, and alignx 50%
        // centres it there.
        panel.add(screenShot, "gapy 20, alignx 50%, newline");

        return panel;
    }

    private JPanel createHideAppCheckBoxPanel()
    {
        JPanel panel = new JPanel();
        panel.setLayout(new MigLayout("insets 0, gap 0", "", ""));
        panel.setBackground(StyleGuide.kWhite);

        // The initial state comes from the same preference as itsOriginalIsHideSkype, so an
        // untouched box compares equal and is not saved; it starts disabled while the link box is
        // unticked.
        itsSkypeAppHiddenCheckbox = new JCheckBox(itsResources.getString("view.add.contacts.link.skype.hidden"), itsLocalPreferences.isSkypeAppHidden());
        itsSkypeAppHiddenCheckbox.setBackground(StyleGuide.kWhite);
        itsSkypeAppHiddenCheckbox.setFont(FontFactory.createDefaultFont());
        itsSkypeAppHiddenCheckbox.setForeground(StyleGuide.kDefaultFontColour);
        itsSkypeAppHiddenCheckbox.setEnabled(itsSkypeEnabledCheckbox.isSelected());

        JLabel learnMoreLink = createLink("view.add.contacts.link.skype.hide.app.learn.more");

        panel.add(itsSkypeAppHiddenCheckbox);
        panel.add(learnMoreLink);

        return panel;
    }

    private JPanel createLinkToSkypeCheckBoxPanel()
    {
        JPanel panel = new JPanel();
        panel.setLayout(new MigLayout("insets 0, gap 0", "", ""));
        panel.setBackground(StyleGuide.kWhite);

        JLabel label = new JLabel();
        label.setIcon(itsResources.getIcon("skype_logo"));
        label.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent aE)
            {
                // doClick toggles the box and fires its action listeners, so clicking the logo
                // updates the hide-app enablement exactly as clicking the box does.
                itsSkypeEnabledCheckbox.doClick();
            }
        });

        itsSkypeEnabledCheckbox = new JCheckBox(itsResources.getString("view.add.contacts.link.skype.connect"), itsOriginalIsLinkedWithSkype);
        itsSkypeEnabledCheckbox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent aE)
            {
                // While disabled, the hide option keeps its selection, and
                // savePreferencesIfChanged still compares and saves it.
                itsSkypeAppHiddenCheckbox.setEnabled(itsSkypeEnabledCheckbox.isSelected());
            }
        });
        itsSkypeEnabledCheckbox.setBackground(StyleGuide.kWhite);
        itsSkypeEnabledCheckbox.setFont(FontFactory.createDefaultBoldFont());
        itsSkypeEnabledCheckbox.setForeground(StyleGuide.kDefaultFontColour);

        JLabel learnMoreLink = createLink("view.add.contacts.link.skype.link.to.learn.more");

        panel.add(itsSkypeEnabledCheckbox);
        panel.add(label);
        panel.add(learnMoreLink, "gapx 3");

        return panel;
    }

    /**
     * One key prefix yields three resources: prefix + ".text" for the underlined HTML label,
     * prefix + ".tooltip", and prefix + ".url", which is looked up only when the label is clicked.
     * For "view.add.contacts.link.skype.hide.app.learn.more" the browser opens the value of
     * "view.add.contacts.link.skype.hide.app.learn.more.url".
     */
    private JLabel createLink(final String aKey)
    {
        String text = itsResources.getString(aKey + ".text");

        JLabel label = FontFactory.createDefaultLabel("<html><u>" + text + "</u></html>");
        label.setToolTipText(itsResources.getString(aKey + ".tooltip"));

        label.addMouseListener(new HyperLinkMouseAdapter()
        {
            public void mouseClicked(MouseEvent aE)
            {
                itsBrowserLauncher.openUrl(itsResources.getString(aKey + ".url"));
            }
        });

        return label;
    }

    /**
     * Examples: originally unlinked, box ticked, not synchronised gives link saved as true and the
     * connection dialog shown. Originally linked, box unticked gives link saved as false, the last
     * dialog invalidated and Skype disconnected. Originally unlinked, box unticked but already
     * synchronised also disconnects. When Skype is unsupported, nothing is saved and the wizard
     * just closes.
     */
    void nextAction()
    {
        if (isSkypeConnectionPossible())
        {
            savePreferencesIfChanged();

            boolean wasLinkedWithSkype = itsOriginalIsLinkedWithSkype;
            boolean isLinkedWithSkype = isSkypeConnectionPossible() && itsSkypeEnabledCheckbox.isSelected();
            boolean isSynchronisedWithSkype = itsSkype.isSynchronised();

            if (!wasLinkedWithSkype && isLinkedWithSkype && !isSynchronisedWithSkype)
            {
                itsGui.showSkypeConnectionDialog();
            }

            if ((wasLinkedWithSkype || isSynchronisedWithSkype) && !isLinkedWithSkype)
            {
                itsGui.invalidateLastSkypeConnectionDialog();
                itsSkype.disconnect();
            }
        }

        itsAddContactsWizard.close();
    }

    /**
     * Each preference is written only when its checkbox differs from the snapshot, so options the
     * user left alone cause no writes.
     */
    private void savePreferencesIfChanged()
    {
        if (itsOriginalIsHideSkype != itsSkypeAppHiddenCheckbox.isSelected())
        {
            itsLocalPreferences.setSkypeAppHidden(itsSkypeAppHiddenCheckbox.isSelected());
        }

        if (itsOriginalIsLinkedWithSkype != itsSkypeEnabledCheckbox.isSelected())
        {
            itsLocalPreferences.setLinkedWithSkype(itsSkypeEnabledCheckbox.isSelected());
        }
    }

    void cancelAction()
    {
        itsAddContactsWizard.close();
    }

    /**
     * The panel layout and nextAction both branch on this answer from the Skype model.
     */
    private boolean isSkypeConnectionPossible()
    {
        return itsSkype.isSupported();
    }
}

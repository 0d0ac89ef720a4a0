/*
 * Drives the content of the Skype linking dialog. build creates a header, an introduction, an HTML
 * status pane, a helper area whose single child is swapped, and Retry and Close buttons. doConnect
 * checks support and installation before asking Skype to connect, and the Retry button goes
 * through the same checks. Connection events arrive through an inner listener that setUp registers
 * and tearDown removes, so they update this view only between those two calls. build must run
 * before doConnect or any event, because the status pane, helper panel and Retry button are
 * created there and are null until then.
 */
package com.peldevik.client.gui.view.skypeconnection;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.gui.components.buttons.PeldevikButton;
import com.peldevik.client.gui.components.buttons.PeldevikButtonUI;
import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.lookandfeel.FontFactory;
import com.peldevik.client.gui.lookandfeel.HyperLinkMouseAdapter;
import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.gui.view.PeldevikBaseGui;
import com.peldevik.client.model.skype.ISkype;
import com.peldevik.client.model.skype.ISkypeConnectionListener;
import com.peldevik.client.platform.IBrowserLauncher;
import com.peldevik.client.platform.IPlatform;
import com.peldevik.client.platform.PlatformInfo;
import com.peldevik.client.util.prefs.ILocalPreferences;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * The Gui has an introduction text, and a status area.  The status area displays the progression of the Skype
 * linking process, and advanced help is shown if the linking fails.
 */
public class SkypeConnectionGui extends PeldevikBaseGui
{
    // Injected.
    private SkypeConnectionDialog itsDialog;
    private IBrowserLauncher itsBrowserLauncher;
    private ISkype itsSkype;
    private JEditorPane itsStatusText;
    private IPlatform itsPlatform;
    /**
     * Its only child is replaced by clearHelperPanel and the three show methods: a blank label,
     * the pacifier, the failure help or the connected picture.
     */
    private JPanel itsHelperPanel;
    private Gui itsGui;
    /**
     * A single instance is kept so that tearDown removes exactly the listener that setUp added.
     */
    private final SkypeConnectionListener itsConnectionListener = new SkypeConnectionListener();
    private ILocalPreferences itsLocalPreferences;
    /**
     * Visible only while the failure help is shown; clearHelperPanel and the pacifier and
     * connected states all hide it.
     */
    private PeldevikButton itsRetryButton;
    private TextComponentFactory itsTextComponentFactory;


    ///CLOVER:OFF
    public void setTextComponentFactory(TextComponentFactory aTextComponentFactory)
    {
        itsTextComponentFactory = aTextComponentFactory;
    }
    ///CLOVER:ON


    ///CLOVER:OFF
    public void setLocalPreferences(ILocalPreferences aLocalPreferences)
    {
        itsLocalPreferences = aLocalPreferences;
    }
    ///CLOVER:ON


    ///CLOVER:OFF
    public void setGui(Gui aGui)
    {
        itsGui = aGui;
    }
    ///CLOVER:ON


    ///CLOVER:OFF
    public void setPlatform(IPlatform aPlatform)
    {
        itsPlatform = aPlatform;
    }
    ///CLOVER:ON


    ///CLOVER:OFF
    public void setSkype(ISkype aSkype)
    {
        itsSkype = aSkype;
    }
    ///CLOVER:ON


    ///CLOVER:OFF
    public void setDialog(SkypeConnectionDialog aDialog)
    {
        itsDialog = aDialog;
    }
    ///CLOVER:ON


    ///CLOVER:OFF
    public void setBrowserLauncher(IBrowserLauncher aBrowserLauncher)
    {
        itsBrowserLauncher = aBrowserLauncher;
    }
    ///CLOVER:ON


    public void setUp()
    {
        // From here until tearDown, connection events rewrite the status text and helper area.
        itsSkype.addConnectionListener(itsConnectionListener);

        // Opening the dialog marks the integration advert as seen, and the main Gui is then asked
        // to update its contacts.
        itsLocalPreferences.setHasSeenSkypeIntegrationAdvert(true);
        itsGui.updateContacts();
    }


    public void tearDown()
    {
        itsSkype.removeConnectionListener(itsConnectionListener);

        // Runs after the listener is removed, so no further events reach this view once the Gui
        // invalidates its last connection dialog.
        itsGui.invalidateLastSkypeConnectionDialog();
    }


    public void doConnect()
    {
        // The checks run in order, so an unsupported setup reports that even if Skype is
        // installed, and only a supported, installed Skype reaches tryConnecting. Neither error
        // case offers Retry, because clearing the helpers hides it.
        if (! itsSkype.isSupported())
        {
            updateAppStatusTextAndClearHelpers("skype.connection.dialog.error.notsupported");
        }
        else if (! itsSkype.isInstalled())
        {
            updateAppStatusTextAndClearHelpers("skype.connection.dialog.error.notinstalled");
        }
        else
        {
            tryConnecting();
        }
    }


    private void updateAppStatusTextAndClearHelpers(String aKey)
    {
        // aKey is a resource key such as skype.connection.dialog.error.notinstalled, and the text
        // it looks up is wrapped as bold coloured HTML for the editor pane.
        String textString = itsResources.getString(aKey);
        itsStatusText.setText(FontFactory.createDefaultBoldColourHtmlString(textString, 13));

        clearHelperPanel();
    }


    private void tryConnecting()
    {
        // The connecting text and the pacifier are set before connect is called, so any event that
        // connect fires overwrites them rather than being overwritten.
        clearHelperPanel();
        updateConnectionStatusText("skype.connection.dialog.connecting");

        showPacifierPanel();

        // Read again on each attempt, so a changed preference applies at the next Retry.
        boolean hidden = itsLocalPreferences.isSkypeAppHidden();
        itsSkype.connect(hidden, true);
    }


    public JPanel build()
    {
        itsPanel = new JPanel();
        // There are five row specs for the five components added in order below, and the fourth,
        // the helper panel, is the only row that grows and fills the spare height.
        itsPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayout,
                                         "[grow,fill]",
                                         "[][][][grow,fill][]"));
        itsPanel.setBackground(StyleGuide.kWhite);

        itsPanel.add(FontFactory.createDefaultBoldLabel(itsResources.getString("skype.connection.dialog.header")));
        itsPanel.add(FontFactory.createBlurbText(itsResources.getString("skype.connection.dialog.introduction")));

        // Hyperlinks in the status pane are routed to the browser launcher, so any link inside a
        // status text opens in the browser.
        itsStatusText = itsTextComponentFactory.createHtmlEditorPane();
        itsTextComponentFactory.addHyperlinkBrowserLauncher(itsStatusText, itsBrowserLauncher);

        itsHelperPanel = createHelperPanel();

        // Close hands control to the dialog, which tears down and closes; this view never closes
        // itself.
        JButton closeButton = new PeldevikButton(new AbstractAction()
        {
            public void actionPerformed(ActionEvent anEvent)
            {
                itsDialog.tearDownAndClose();
            }
        });
        closeButton.setText("Close");
        closeButton.setForeground(StyleGuide.kBlue);
        closeButton.setFont(FontFactory.createDefaultFont());
        closeButton.setOpaque(false);


        // Retry reruns the full doConnect checks, not just tryConnecting, so a Skype uninstalled
        // since the last attempt is reported instead of connected.
        itsRetryButton = new PeldevikButton(new AbstractAction()
        {
            public void actionPerformed(ActionEvent anEvent)
            {
                doConnect();
            }
        }, PeldevikButtonUI.kNormalButton);
        itsRetryButton.setForeground(StyleGuide.kBlue);
        itsRetryButton.setFont(FontFactory.createDefaultFont());
        itsRetryButton.setOpaque(false);
        itsRetryButton.setText("Retry");
        itsRetryButton.setVisible(false);

        itsPanel.add(itsStatusText, "gapx 7, gapy 10");
        itsPanel.add(itsHelperPanel);

        JPanel buttonPanel = new JPanel();
        // The empty label in the first, growing column takes the spare width and pushes both
        // buttons to the right; split places Retry and Close in one cell.
        buttonPanel.setLayout(new MigLayout("insets 0, gap 0",
                                            "[grow,fill][][]",
                                            ""));
        buttonPanel.setBackground(StyleGuide.kWhite);
        buttonPanel.add(new JLabel());
        
        buttonPanel.add(itsRetryButton, "split");
        buttonPanel.add(closeButton);

        itsPanel.add(buttonPanel);
        
        return itsPanel;
    }


    private JPanel createHelperPanel()
    {
        JPanel panel = new JPanel();
        panel.setLayout(new MigLayout("insets 0, gap 0, wrap",
                                      "[fill,grow]",
                                      "[fill,grow]"));
        panel.setBackground(StyleGuide.kWhite);

        return panel;
    }


    private void clearHelperPanel()
    {
        itsRetryButton.setVisible(false);
        
        // The single-space label keeps a line of text in the area instead of leaving it with no
        // child.
        JLabel label = new JLabel(" ");

        itsHelperPanel.removeAll();
        itsHelperPanel.add(label);
        // After removeAll and add, revalidate makes the layout recompute; the show methods below
        // repeat this for the same reason.
        itsHelperPanel.revalidate();
    }


    /**
     * Remove the pacifier and show the helper panel for failures.
     */
    private void showHelperPanel()
    {
        itsRetryButton.setVisible(true);
        
        // Failure help holds the allow-access request, a learn-more link and a platform-specific
        // screenshot, shown with Retry.
        JPanel helperPanel = createHelperAllowAccessPanel();

        itsHelperPanel.removeAll();
        itsHelperPanel.add(helperPanel);
        itsHelperPanel.revalidate();
    }


    private void showPacifierPanel()
    {
        itsRetryButton.setVisible(false);
        
        JPanel pacifierPanel = createPacifierPanel();
        itsHelperPanel.removeAll();
        itsHelperPanel.add(pacifierPanel);
        itsHelperPanel.revalidate();
    }


    private void showConnectedPanel()
    {
        itsRetryButton.setVisible(false);
        
        JPanel connectedPanel = createConnectedPanel();
        itsHelperPanel.removeAll();
        itsHelperPanel.add(connectedPanel);
        itsHelperPanel.revalidate();
    }


    private JPanel createPacifierPanel()
    {
        JPanel panel = new JPanel();
        panel.setLayout(new MigLayout("insets 0, gap 0, wrap",
                                      "[push]",
                                      "[push]"));
        panel.setBackground(StyleGuide.kWhite);

        JLabel pacifierLabel = new JLabel();
        pacifierLabel.setIcon(itsResources.getIcon("peldevik-connecting.gif"));
        panel.add(pacifierLabel, "align 50%");

        return panel;
    }


    /**
     * Shows a picture of a connected Skype client; on Windows a silent mode suggestion with a learn more link is
     * placed above it.
     */
    private JPanel createConnectedPanel()
    {
        JPanel panel = new JPanel();

        JLabel connectedLabel = new JLabel();
        connectedLabel.setIcon(itsResources.getIcon("skype-connected.jpg"));

        // On Windows the layout has two rows, the silent mode blurb above and the picture below;
        // elsewhere it has only the picture row.
        if (PlatformInfo.isWindows())
        {
            panel.setLayout(new MigLayout("insets 0, gap 0, wrap",
                                          "[push]",
                                          "[][push]"));
            panel.setBackground(StyleGuide.kWhite);

            JPanel blurbPanel = new JPanel();
            blurbPanel.setLayout(new MigLayout("insets 10, gap 5",
                                               "",
                                               ""));
            blurbPanel.setBackground(StyleGuide.kWhite);
            JLabel suggestionLabel = FontFactory.createDefaultLabel(itsResources.getString("skype.connection.confirm.silent.mode.text"));
            JLabel learnMoreLabel = createLink("skype.connection.confirm.silent.mode.learn.more");

            blurbPanel.add(suggestionLabel);
            blurbPanel.add(learnMoreLabel);

            panel.add(blurbPanel);
        }
        else
        {
            panel.setLayout(new MigLayout("insets 0, gap 0, wrap",
                                          "[push]",
                                          "[push]"));
            panel.setBackground(StyleGuide.kWhite);
        }


        panel.add(connectedLabel, "align 50%");
        return panel;
    }


    private JPanel createHelperAllowAccessPanel()
    {
        JPanel panel = new JPanel();
        panel.setLayout(new MigLayout("insets 0, gap 0, wrap",
                                      "[push]",
                                      ""));
        panel.setBackground(StyleGuide.kWhite);

        JLabel requestLabel = FontFactory.createDefaultLabel(itsResources.getString("skype.connection.allow.access.helper"));

        JLabel screenshotLabel = FontFactory.createDefaultLabel("");

        // The platform supplies the screenshot's resource name, so each platform can show its own
        // allow-access picture.
        Icon screenshot = itsResources.getIcon(itsPlatform.getSkypeAllowAccessScreenShotName());
        screenshotLabel.setIcon(screenshot);
        screenshotLabel.setBackground(StyleGuide.kWhite);

        JLabel learnMoreLabel = createLink("skype.connection.allow.access.learn.more");

        JPanel blurbPanel = new JPanel();
        blurbPanel.setLayout(new MigLayout("insets 10, gap 5",
                                           "",
                                           ""));
        blurbPanel.setBackground(StyleGuide.kWhite);
        blurbPanel.add(requestLabel);
        blurbPanel.add(learnMoreLabel);

        panel.add(blurbPanel);
        panel.add(screenshotLabel, "alignx 50%");

        return panel;
    }


    /**
     * Creates an underlined label whose text, tooltip and target url are looked up under the given key.
     */
    private JLabel createLink(final String aKey)
    {
        // Three keys are derived from aKey. For skype.connection.allow.access.learn.more they are
        // skype.connection.allow.access.learn.more.text, .tooltip and .url. The url is looked up
        // when the label is clicked, not when it is built.
        String string = itsResources.getString(aKey + ".text");
        JLabel label = FontFactory.createDefaultLabel("<html><u>" + string + "</u></html>");
        label.setToolTipText(itsResources.getString(aKey + ".tooltip"));
        label.addMouseListener(new HyperLinkMouseAdapter()
            {
            public void mouseClicked(MouseEvent anEvent)
                {
                itsBrowserLauncher.openUrl(itsResources.getString(aKey + ".url"));
                }
        });
        return label;
    }


    private void updateConnectionStatusText(String aKey)
    {
        String text = itsResources.getString(aKey);
        itsStatusText.setText(FontFactory.createDefaultBoldColourHtmlString(text, 13));
    }


    private class SkypeConnectionListener implements ISkypeConnectionListener
    {
        /**
         * Connecting, starting and synchronising each show the pacifier with their own status
         * text, so Retry stays hidden while work is in progress.
         */
        public void skypeConnecting()
        {
            updateConnectionStatusText("skype.connection.dialog.connecting");
            showPacifierPanel();
        }


        public void skypeConnectionFailed()
        {
            // isRunning is queried when the failure arrives, to choose between the not-running and
            // the generic message; both cases then show the failure help with Retry.
            if (!itsSkype.isRunning())
            {
                updateConnectionStatusText("skype.connection.dialog.fail.notrunning");
            }
            else
            {
                updateConnectionStatusText("skype.connection.dialog.fail.generic");
            }

            showHelperPanel();
        }


        /**
         * Blocked and pending-authorisation failures have their own messages but show the same
         * allow-access help as a generic failure.
         */
        public void skypeConnectionFailedBlocked()
        {
            updateConnectionStatusText("skype.connection.dialog.fail.blocked");
            showHelperPanel();
        }


        public void skypeConnectionFailedPendingAuthorisation()
        {
            updateConnectionStatusText("skype.connection.dialog.fail.pending");
            showHelperPanel();
        }


        public void skypeDisconnected()
        {
            // Disconnection shows a fail message but clears the helpers, so neither help nor Retry
            // is offered.
            updateConnectionStatusText("skype.connection.dialog.fail.disconnected");

            clearHelperPanel();
        }


        public void skypeStarting()
        {
            updateConnectionStatusText("skype.connection.dialog.launching");
            showPacifierPanel();
        }


        /**
         * This is the only event that shows the connected picture, with the silent mode hint on
         * Windows.
         */
        public void skypeSynchronised()
        {
            updateConnectionStatusText("skype.connection.dialog.progress.success");
            showConnectedPanel();
        }


        public void skypeSynchronising()
        {
            updateConnectionStatusText("skype.connection.dialog.synchronising");
            showPacifierPanel();
        }
    }
}

package com.peldevik.client.gui.view.skypeconnection;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.consts.GuiDimensionConstants;
import com.peldevik.client.gui.lnf.components.buttons.link.LinkButton;
import com.peldevik.client.gui.lnf.components.panels.BottomGradientButtonPanel;
import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.gui.view.PeldevikBaseDialog;
import com.peldevik.client.model.skype.ISkype;
import com.peldevik.client.model.skype.ISkypeConnectionListener;
import com.peldevik.client.platform.IBrowserLauncher;
import com.peldevik.client.platform.IPlatform;
import com.peldevik.client.platform.PlatformInfo;
import com.peldevik.client.util.prefs.ILocalPreferences;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Manage the gui work with connecting to Skype
 */
public class SkypeConnectionGui extends PeldevikBaseDialog
{
    /**
     * Shows the current connection stage; its text is replaced by each listener callback.
     */
    private JEditorPane itsStatusText;
    private JButton itsRetryButton;
    /**
     * Holds exactly one child at a time: a blank label, the pacifier, the allow-access help or the
     * connected view.
     */
    private JPanel itsHelperPanel;
    
    private TextComponentFactory itsTextComponentFactory;
    
    // external classes
    private Gui itsGui;
    private IPlatform itsPlatform;
    private ISkype itsSkype;
    private ILocalPreferences itsLocalPreferences;
    private IBrowserLauncher itsBrowserLauncher;
    
    /**
     * One listener instance is kept so the same object can be removed on cancel after being added
     * in showAndStartConnecting.
     */
    private final SkypeConnectionListener itsConnectionListener = new SkypeConnectionListener();
    
    /**
     * Construct this class
     */
    public SkypeConnectionGui()
    {
        // No standard buttons are shown; the footer supplies Retry and Close instead.
        super("skype.connection.dialog.title", kNoButton, kNoButton);
        itsSize = GuiDimensionConstants.kSkypeConnectionsHelperSize;
    }
    
    //---------------------------- Injection methods
    public void setTextComponentFactory(TextComponentFactory textComponentFactory)
    {
        itsTextComponentFactory = textComponentFactory;
    }
    
    public void setLocalPreferences(ILocalPreferences localPreferences)
    {
        itsLocalPreferences = localPreferences;
    }
    
    public void setBrowserLauncher(IBrowserLauncher launcher)
    {
        itsBrowserLauncher = launcher;
    }
    
    public void setGui(Gui gui)
    {
        itsGui = gui;
    }

    public void setPlatform(IPlatform platform)
    {
        itsPlatform = platform;
    }

    public void setSkype(ISkype skype)
    {
        itsSkype = skype;
    }
    
    public void showAndStartConnecting()
    {
        // The listener is registered before connect is called so that no status event fired during
        // the attempt is missed.
        itsSkype.addConnectionListener(itsConnectionListener);
        doConnect();
        // Connecting starts before the dialog is shown, so the panel must already exist here,
        // since doConnect writes to the status text and retry button.
        show();
    }

    
    //---------------------------- PeldevikBaseDialog methods
    /**
     * Clean up our listeners.
     */
    protected void onCancel()
    {
        itsSkype.removeConnectionListener(itsConnectionListener);
        itsGui.invalidateLastSkypeConnectionDialog();
        // Close goes through onOk, not here, so only a cancel removes the listener and invalidates
        // the dialog in Gui.
        super.onCancel();
    }
    
    //---------------------------- Internal methods
    /**
     * Make sure that the various aspects of Skype are available before attempting to connect
     */
    void doConnect()
    {
        // The checks run in order and stop at the first failure, so a system that lacks support
        // always shows the not-supported message even if Skype is not installed.
        if (!itsSkype.isSupported()) 
        {
            updateAppStatusTextAndClearHelpers("skype.connection.dialog.error.notsupported");
            return;
        }
        
        if (!itsSkype.isInstalled()) 
        {
            updateAppStatusTextAndClearHelpers("skype.connection.dialog.error.notinstalled");
            return;
        }

        tryConnecting();
    }
    
    /**
     * Update the status text with a supplied message key and clear out the helper panel
     * @param messageKey
     */
    private void updateAppStatusTextAndClearHelpers(String messageKey)
    {
        itsStatusText.setText(itsResources.getString(messageKey));
        clearHelperPanel();
    }
    
    /**
     * Attempt to connect could fail for various reasons
     */
    private void tryConnecting()
    {
        // since we are going to show a pacifier, remove the other help
        clearHelperPanel();
        updateConnectionStatusText("skype.connection.dialog.connecting");
        showPacifierPanel();
        
        // allow the user to turn off the Skype app popping up with focus
        boolean hideAPP = itsLocalPreferences.isSkypeAppHidden();
        // The stored hide preference decides whether Skype may come to the front during the
        // connect.
        itsSkype.connect(hideAPP, true);
    }

    /**
     * Create the dialog content panel
     */
    protected JPanel createDialogSpecificPanel()
    {
        JPanel panel = new JPanel();
        panel.setLayout(new MigLayout(LayoutConstants.kDefaultLayout + "", 
        		"[grow]", "[][][][][]"));
        
        panel.add(itsLabelFactory.createHeaderLabel("skype.connection.dialog.header"));
        panel.add(itsLabelFactory.createMultilineLabelUsingHtml("skype.connection.dialog.introduction"));
        
        // this status text is modified as the window progresses e.g. 'connecting' and 'connected'
        itsStatusText = itsTextComponentFactory.createHtmlEditorPane();
        
        // if links appear in here then use HTML aware components
        itsTextComponentFactory.addHyperlinkBrowserLauncher(itsStatusText, itsBrowserLauncher);
        
        itsHelperPanel = createHelperPanel();
        panel.add(itsStatusText, "gapy 10, center");
        panel.add(itsHelperPanel, "pushy, center");
        
        return panel;
    }
    
    protected BottomGradientButtonPanel createFooterPanel()
    {
        BottomGradientButtonPanel buttonPanel = new BottomGradientButtonPanel();
        
        // close button is generic
        AbstractAction closeAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                onOk();
            }
        };
        JButton closeButton = itsButtonFactory.createDialogButton("skype.connection.dialog.close", closeAction);
        
        // this is used to retry a failed connection attempt (a handy proxy for the whole connection process)
        AbstractAction retryAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The old connection is dropped before the checks rerun, so a retry starts from a
                // clean state.
                itsSkype.disconnect();
                doConnect();
            }
        };
        // The retry button is visible only while the help panel is showing, which happens only
        // after a failed or blocked connection.
        itsRetryButton = itsButtonFactory.createDialogButton("skype.connection.dialog.retry", retryAction);

        buttonPanel.add(itsRetryButton);
        buttonPanel.add(closeButton);
        return buttonPanel;
    }
    
    //---------------------------- Panel management methods
    /**
     * Create the panel that will act as a helper panel to explain and investigate any issues which
     * prevent Skype from connecting
     */
    private JPanel createHelperPanel()
    {
        JPanel panel = new JPanel();
        panel.setLayout(new MigLayout("insets 0, gap 0, wrap", "[fill,grow]", "[fill,grow]"));
        return panel;
    }
    
    /**
     * Clear out the helper panel because the main panel is using it to update the user with status
     */
    private void clearHelperPanel()
    {
        itsRetryButton.setVisible(false);
        
        // A blank label rather than an empty panel keeps a line of height, so the dialog layout
        // does not collapse.
        JLabel blankLabel = new JLabel(" ");
        itsHelperPanel.removeAll();
        itsHelperPanel.add(blankLabel);
        // revalidate is needed because children are swapped after the panel has been laid out.
        itsHelperPanel.revalidate();
    }
    
    /**
     * Show the main helper panel
     */
    private void showHelperPanel()
    {
        itsRetryButton.setVisible(true);
        
        JPanel helpPanel = createHelperAllowAccessPanel();
        itsHelperPanel.removeAll();
        itsHelperPanel.add(helpPanel);
        itsHelperPanel.revalidate();
    }

    /**
     * Show the 'connecting' panel that might appear if Skype has to start and connect etc
     */
    private void showPacifierPanel()
    {
        itsRetryButton.setVisible(false);
        
        JPanel pacifierPanel = createPacifierPanel();
        itsHelperPanel.removeAll();
        itsHelperPanel.add(pacifierPanel);
        itsHelperPanel.revalidate();
    }
    
    /**
     * This is the fully connected icon that is displayed
     */
    private void showConnectedPanel()
    {
        itsRetryButton.setVisible(false);
        JPanel connectedPanel = createConnectedPanel();
        itsHelperPanel.removeAll();
        itsHelperPanel.add(connectedPanel);
        itsHelperPanel.revalidate();
    }
    
    /**
     * Build the pacifier panel
     */
    private JPanel createPacifierPanel()
    {
        JPanel pacifierPanel = new JPanel();
        pacifierPanel.setLayout(new MigLayout("insets 0, gap 0, wrap", "[push]", "[push]"));
        
        JLabel pacifierLabel = new JLabel();
        pacifierLabel.setIcon(itsResources.getIcon("external-connecting.gif"));
        pacifierPanel.add(pacifierLabel, "align 50%");
        
        return pacifierPanel;
    }
    
    /**
     * This is the fully connected icon that is displayed
     */
    private JPanel createConnectedPanel()
    {
    	JPanel connectedPanel = null;
        JLabel connectedLabel = new JLabel();
        connectedLabel.setIcon(itsResources.getIcon("skype-connected.jpg"));
        
        // Only Windows shows the silent-mode hint with its learn-more link above the connected
        // icon, so the row constraints add a row for it.
        if (PlatformInfo.isWindows()) 
        {
        	connectedPanel = new JPanel();
        	connectedPanel.setLayout(new MigLayout("insets 0, gap 0, wrap", "[push]", "[][push]"));
        	
        	JPanel hintPanel = new JPanel();
        	hintPanel.setLayout(new MigLayout("insets 10, gap 5", "", ""));
        	JLabel hintLabel = itsLabelFactory.createDefaultLabel(
        			"skype.connection.confirm.silent.mode.text"); 
        	LinkButton learnMoreButton = itsButtonFactory.createHyperLinkButton(
        			"skype.connection.confirm.silent.mode.learn.more",
					"skype.connection.confirm.silent.mode.learn.more.url");
        	hintPanel.add(hintLabel);
        	hintPanel.add(learnMoreButton);
        	connectedPanel.add(hintPanel);
        } 
        else 
        {
        	connectedPanel = new JPanel();
            connectedPanel.setLayout(new MigLayout("insets 0, gap 0, wrap", "[push]", "[push]"));
        }
        
        connectedPanel.add(connectedLabel, "align 50%");
        return connectedPanel;    	
    }
    
    /**
     * Create the panel which offers suggestions on allowing Peldevik to access Skype
     * @return JPanel
     */
    private JPanel createHelperAllowAccessPanel()
    {
        JPanel helpPanel = new JPanel();
        helpPanel.setLayout(new MigLayout("insets 0, gap 0, wrap", "[push]", ""));
        
        JLabel helpLabel = itsLabelFactory.createDefaultLabel(
                "skype.connection.allow.access.helper");
        
        // screenshot to act as a guide of what to do
        JLabel allowAccessScreenShot = NewLabelFactory.createDefaultLabel();
        // The screenshot name comes from the platform, so each platform supplies its own
        // allow-access image.
        allowAccessScreenShot.setIcon(itsResources.getIcon(itsPlatform.getSkypeAllowAccessScreenShotName()));
        
        LinkButton learnMoreButton = itsButtonFactory.createHyperLinkButton(
                "skype.connection.allow.access.learn.more",
                "skype.connection.allow.access.learn.more.url");
        
        JPanel learnMorePanel = new JPanel();
        learnMorePanel.setLayout(new MigLayout("insets 10, gap 5", "", ""));
        learnMorePanel.add(helpLabel);
        learnMorePanel.add(learnMoreButton);
        
        helpPanel.add(learnMorePanel);
        helpPanel.add(allowAccessScreenShot, "alignx 50%");
        
        return helpPanel; 
    }
    
    /**
     * Update the status message
     * @param key
     */
    private void updateConnectionStatusText(final String key)
    {
        itsStatusText.setText(itsResources.getString(key));
    }
    
    //---------------------------- Inner classes
    /**
     * The listener responds to changes in the Skype connection availability
     */
    private class SkypeConnectionListener implements ISkypeConnectionListener
    {
        /**
         * Display something to the user
         */
        public void skypeConnecting()
        {
            updateConnectionStatusText("skype.connection.dialog.connecting");
            showPacifierPanel();
        }

        /**
         * Skype has failed to connect (or is otherwise unavailable) 
         */
        public void skypeConnectionFailed()
        {
            // A generic failure is reported as not running when Skype is not running, otherwise
            // with the generic message. Both show the help panel and the retry button.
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
         * Skype is running but we are blocked in some way 
         */
        public void skypeConnectionFailedBlocked()
        {
            updateConnectionStatusText("skype.connection.dialog.fail.blocked");
            showHelperPanel();
        }  

        /**
         * Skype is running but we have not been authorised to use it
         */
        public void skypeConnectionFailedPendingAuthorisation()
        {
            updateConnectionStatusText("skype.connection.dialog.fail.pending");
            showHelperPanel();
        }  
        
        /**
         * Skype was running but has terminated
         */
        public void skypeDisconnected()
        {
            updateConnectionStatusText("skype.connection.dialog.fail.disconnected");
            // A disconnect clears the help and hides retry rather than offering the access help.
            clearHelperPanel();
        }

        /**
         * Skype is being launched
         */
        public void skypeStarting()
        {
            updateConnectionStatusText("skype.connection.dialog.launching");
            showPacifierPanel();
        }

        /**
         * Connected to Skype :-)
         */
         public void skypeSynchronised()
        {
            updateConnectionStatusText("skype.connection.dialog.progress.success");
            showConnectedPanel();
        }

         /**
          * Waiting for Skype to synchronise
          */
        public void skypeSynchronising()
        {
            updateConnectionStatusText("skype.connection.dialog.synchronising");
            showPacifierPanel();
        }

    }

}

/*
 * Maintains a problem bar inside an injected parent panel, driven by Skype connection events. Each
 * of the three failure events builds a fresh bar and makes it the parent's only child, while
 * disconnected, synchronising and synchronised empty the parent. A bar is only put up when local
 * preferences allow it. Its label opens the Skype connection dialog through the main Gui, and its
 * close button empties the parent. setSkype registers the listener, so the parent panel,
 * preferences, resources and Gui should be set before any event can arrive.
 */
package com.peldevik.client.gui.view.skypeconnection;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.gui.components.buttons.ToolbarButton;
import com.peldevik.client.gui.lookandfeel.FontFactory;
import com.peldevik.client.gui.lookandfeel.HyperLinkMouseAdapter;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.model.skype.ISkype;
import com.peldevik.client.model.skype.ISkypeConnectionListener;
import com.peldevik.client.util.prefs.ILocalPreferences;
import com.peldevik.client.util.resources.IResources;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

/**
 * Shows a problem bar in the parent panel when the Skype connection fails, and hides it again once Skype is
 * synchronising, synchronised or disconnected.  The link will launch the dialog for the user to help them sort out
 * these problems.
 */
public class SkypeConnectionStatusPanel
{
    // Injected.
    private IResources itsResources;
    private Gui itsGui;
    private ILocalPreferences itsLocalPreferences;
    /**
     * Both show and hide call removeAll on this panel, so any other component placed in it is
     * dropped too.
     */
    private JPanel itsParentPanel;


    ///CLOVER:OFF
    public void setParentPanel(JPanel aParentPanel)
    {
        itsParentPanel = aParentPanel;
    }
    ///CLOVER:ON


    ///CLOVER:OFF - This simply sets the dependency.
    public void setGui(Gui aGui)
    {
        itsGui = aGui;
    }
    ///CLOVER:ON


    ///CLOVER:OFF
    public void setLocalPreferences(ILocalPreferences aLocalPreferences)
    {
        itsLocalPreferences = aLocalPreferences;
    }
    ///CLOVER:ON


    ///CLOVER:OFF
    public void setResources(IResources aResources)
    {
        itsResources = aResources;
    }
    ///CLOVER:ON


    public void setSkype(ISkype aSkype)
    {
        // Each call adds a new listener, and no reference to it or to the Skype object is kept.
        aSkype.addConnectionListener(new SkypeConnectionListener());
    }
    
    
    private Component createErrorAtBottomPanel()
    {
        JPanel bottomPanel = new JPanel();
        // The label column pushes and fills, so the label takes the spare width and the close
        // button sits at the right edge.
        bottomPanel.setLayout(new MigLayout("insets 0, gap 0",
                                            "[push,fill][]",
                                            ""));
        bottomPanel.setBackground(StyleGuide.kLimitYellow);
        bottomPanel.setOpaque(true);

        String hasProblemTextString = itsResources.getString("skype.connection.status.problem");
        JLabel hasProblemLabel = FontFactory.createDefaultLabel(hasProblemTextString);
        hasProblemLabel.addMouseListener(new HyperLinkMouseAdapter()
            {
                public void mouseClicked(MouseEvent anEvent)
                {
                    // The label only asks the Gui to show the dialog; connecting again is left to
                    // that dialog.
                    itsGui.showSkypeConnectionDialog();
                }
            });

        AbstractAction hideAction = new AbstractAction()
            {
            public void actionPerformed(ActionEvent anEvent)
            	{
            	// Hiding only empties the parent, and the next failure event puts the bar back if
            	// preferences still allow it.
            	hideSkypeConnectionFailedPanel();
            	}
            };
        ToolbarButton hideButton = new ToolbarButton(hideAction, itsResources.getIcon("close"));
        hideButton.setHorizontalAlignment(SwingConstants.RIGHT);

        bottomPanel.add(hasProblemLabel, "gap 3 3 3 3");
        bottomPanel.add(hideButton);

        return bottomPanel;
    }


    private void hideSkypeConnectionFailedPanel()
        {
        itsParentPanel.removeAll();
        itsParentPanel.revalidate();
        }


    private void showSkypeConnectionFailedPanel()
    {
        // Read on every failure, so a change takes effect at the next event. When it is false, a
        // bar that is already shown is left in place.
        boolean bottomErrorPanelShouldBeShown = itsLocalPreferences.isSkypeConnectionFailedPanelToBeShownInContactsView();
        if (bottomErrorPanelShouldBeShown)
        {
            Component errorPanel = createErrorAtBottomPanel();
            itsParentPanel.removeAll();
            itsParentPanel.add(errorPanel);
            itsParentPanel.revalidate();
        }
    }


    private class SkypeConnectionListener implements ISkypeConnectionListener
    {
        /**
         * Connecting and starting leave the bar unchanged, so a failure bar stays up during a new
         * attempt until Skype is synchronising, synchronised or disconnected.
         */
        public void skypeConnecting()
        {
        }


        public void skypeConnectionFailed()
        {
            showSkypeConnectionFailedPanel();
        }


        public void skypeConnectionFailedBlocked()
        {
            showSkypeConnectionFailedPanel();
        }


        public void skypeConnectionFailedPendingAuthorisation()
        {
            showSkypeConnectionFailedPanel();
        }


        public void skypeDisconnected()
        {
        	hideSkypeConnectionFailedPanel();
        }


        public void skypeStarting()
        {
        }


        public void skypeSynchronised()
        {
        	hideSkypeConnectionFailedPanel();
        }


        public void skypeSynchronising()
        {
        	hideSkypeConnectionFailedPanel();
        }
    }
}

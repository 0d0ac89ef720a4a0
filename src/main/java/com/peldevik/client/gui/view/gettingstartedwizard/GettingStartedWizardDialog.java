/*
 * Hosts the getting-started wizard in a non-resizable dialog whose title depends on whether this
 * is the first run. create builds the dialog around the panel from GettingStartedWizardGui and
 * then fixes its size, so the Gui, the preferences and the inherited resources must be set first.
 * calculateDialogLocation then places the dialog beside the main frame and shows it. A window
 * listener records when the user closes the dialog through the window control, and
 * getHasBeenClosed exposes that flag.
 */
package com.peldevik.client.gui.view.gettingstartedwizard;

import com.peldevik.client.gui.consts.GuiDimensionConstants;
import com.peldevik.client.gui.view.PeldevikBaseDialog;
import com.peldevik.client.util.prefs.ILocalPreferences;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class GettingStartedWizardDialog extends PeldevikBaseDialog
{
    private GettingStartedWizardGui itsGui;
    private JFrame itsMainFrame;
    private ILocalPreferences itsPreferences;

    public void setGettingStartedDialog(GettingStartedWizardGui gui)
    {
        itsGui = gui;
    }

    public void create()
    {
        String theTitle = itsResources.getString("getting.started.wizard.title.existing");
        if (itsPreferences.isFirstRun())
        {
            theTitle = itsResources.getString("getting.started.wizard.title");
        }
        itsDialog = new JDialog();
        itsDialog.setTitle(theTitle);
        itsDialog.setResizable(false);

        JPanel thePanel = createDialogSpecificPanel();
        itsDialog.setContentPane(thePanel);
        // pack lays out the content, but the explicit size set below replaces the packed size.
        itsDialog.pack();
        // Must follow dialog creation, because it installs a listener on itsDialog.
        configureCloseOperation();

        // As wide as the conversations window and as high as the application window.
        itsSize = new Dimension(GuiDimensionConstants.getConversationsFrameWidth(),
                GuiDimensionConstants.getDefaultApplicationSize().height);
        itsDialog.setSize(itsSize);
    }

    /**
     * The content is the wizard Gui's panel, built anew on each call.
     */
    @Override
    protected JPanel createDialogSpecificPanel()
    {
        return itsGui.build();
    }

    /**
     * Also shows and focuses the dialog, so this is the step that makes it visible; create and
     * setMainFrame must run first. Example with a screen at x 0, 1920 wide, and a 400 px dialog: a
     * frame at x 500 gives x 100, to its left. A frame at x 200 and 600 wide fails the left test
     * (-200), but 200+600+400=1200 fits, so x is 800. Otherwise the dialog goes to 0,0.
     */
    public void calculateDialogLocation()
    {
        Rectangle screenBounds = itsMainFrame.getGraphicsConfiguration().getBounds();
        int aMinX = screenBounds.x;

        int aWidth = screenBounds.width;
        int aParticipantWidth = itsDialog.getSize().width;

        Point aChatWindowLocation = itsMainFrame.getLocation();
        int aChatWindowX = aChatWindowLocation.x;
        int aChatWindowY = aChatWindowLocation.y;
        int aChatWindowWidth = itsMainFrame.getWidth();

        // Prefer the left of the main frame, then its right, else the screen origin
        int x = 0;
        int y = 0;
        if (aChatWindowX - aParticipantWidth > aMinX)
        {
            x =  aChatWindowX - aParticipantWidth;
            y =  aChatWindowY;
        }
        else if (aChatWindowX + aChatWindowWidth + aParticipantWidth <= aWidth)
        {
            x =  aChatWindowX + aChatWindowWidth;
            y =  aChatWindowY;
        }

        itsDialog.setLocation(x, y);
        itsDialog.setVisible(true);
        itsDialog.requestFocus();
    }

    public void setMainFrame(JFrame mainFrame)
    {
        itsMainFrame = mainFrame;
    }

    public void setPreferences(ILocalPreferences thePreferences)
    {
        itsPreferences = thePreferences;
    }

    /**
     * Set only by the window-close event; hiding the dialog through other calls leaves it false,
     * and nothing here resets it.
     */
    private boolean itsHasBeenClosed = false;

    public boolean getHasBeenClosed()
    {
        return itsHasBeenClosed;
    }

    @Override
    protected void configureCloseOperation()
    {
        // The listener below handles closing instead of Swing's default, so the flag is set before
        // close runs.
        itsDialog.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        itsDialog.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent windowEvent)
            {
                itsHasBeenClosed = true;
                close();
            }
        });
    }
}

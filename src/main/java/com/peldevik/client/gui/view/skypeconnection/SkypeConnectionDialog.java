package com.peldevik.client.gui.view.skypeconnection;

import com.peldevik.client.gui.consts.GuiDimensionConstants;
import com.peldevik.client.gui.view.PeldevikBaseDialog;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * Dialog that hosts the Skype connection Gui and places itself beside the main frame.
 */
public class SkypeConnectionDialog extends PeldevikBaseDialog
{
    // Injected.
    private SkypeConnectionGui itsSkypeConnectionGui;
    private JFrame itsMainFrame;


    ///CLOVER:OFF
    public void setSkypeConnectionGui(SkypeConnectionGui aSkypeConnectionGui)
    {
        itsSkypeConnectionGui = aSkypeConnectionGui;
    }
    ///CLOVER:ON


    public void create()
    {
        String title = itsResources.getString("skype.connection.dialog.title");

        // A new dialog is made on each call, so calling create twice leaves the first dialog
        // unreferenced but still alive.
        itsDialog = new JDialog();
        itsDialog.setTitle(title);
        itsDialog.setResizable(false);

        // The Gui must already have its resources, text factory and browser launcher injected,
        // since build uses them all.
        JPanel panel = createDialogSpecificPanel();
        itsDialog.setContentPane(panel);
        // The packed size is overridden by the fixed size set just below; packing here only lays
        // out the content first.
        itsDialog.pack();

        // Must run after itsDialog exists, because it attaches the close listener to that
        // instance.
        configureCloseOperation();

        itsSize = GuiDimensionConstants.kSkypeConnectionsHelperSize;
        itsDialog.setSize(itsSize);
    }


    /**
     * The Gui builds the content; the panel holds its texts, helpers and buttons.
     */
    protected JPanel createDialogSpecificPanel()
    {
        return itsSkypeConnectionGui.createDialogSpecificPanel();
    }


    /**
     * Requires create to have run and the main frame to be set and displayable, since the screen
     * bounds come from its graphics configuration.
     */
    public void calculateDialogLocation()
    {
        Rectangle screenBounds = itsMainFrame.getGraphicsConfiguration().getBounds();
        int width = itsDialog.getSize().width;
        int screenWidth = screenBounds.width;
        Point frameLocation = itsMainFrame.getLocation();
        int dialogY = frameLocation.y;

        // Prefer placing the dialog to the left of the main frame.
        int xLeftOfMainFrame = frameLocation.x - width;
        // Strictly greater, so a dialog that would sit exactly on the screen's left edge falls
        // through to the right-hand check.
        if (xLeftOfMainFrame > screenBounds.x)
        {
            itsDialog.setLocation(xLeftOfMainFrame, dialogY);
        }
        // Failing this, calculate if we could fit to the right of the main frame.
        else
        {
            // Calculate the X point for the right of the frame.
            int xRightOfMainFrame = frameLocation.x + itsMainFrame.getWidth();

            // If the dialog would fit to the screen on the right of the main frame.
            if (xRightOfMainFrame + width <= screenWidth)
            {
                // Compares against the screen width alone, not screenBounds.x plus width, so on a
                // screen not starting at x 0 this test is offset.
                itsDialog.setLocation(xRightOfMainFrame, dialogY);
            }
            // Otherwise put it at the top left of the screen and allow the main frame to cover it.
            else
            {
                // Example: frame at x 100 on a 1280-wide screen, frame 300 wide, dialog 400 wide:
                // left gives -300, right gives 400+400=800 which fits, so x is 400.
                itsDialog.setLocation(0, 0);
            }
        }

    }


    public void reshow()
    {
        itsDialog.setVisible(true);
        itsDialog.requestFocus();
    }


    /**
     * The dialog is shown before connecting so that listener updates during the connect have a
     * visible status area.
     */
    public void showAndStartConnecting()
    {
        reshow();
        itsSkypeConnectionGui.doConnect();
    }


    ///CLOVER:OFF
    public void setMainFrame(JFrame aMainFrame)
    {
        itsMainFrame = aMainFrame;
    }
    ///CLOVER:ON


    protected void configureCloseOperation()
    {
        // Closing by the window button is routed through tearDownAndClose so the Skype listener is
        // always removed, the same as the Close button.
        itsDialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        itsDialog.addWindowListener(new WindowAdapter()
            {
            public void windowClosing(WindowEvent event)
            {
                tearDownAndClose();
            };
        });
    }


    public void tearDownAndClose()
    {
        // Tear down first so no connection events reach the Gui after the dialog has closed.
        itsSkypeConnectionGui.onCancel();
        close();
    }
}

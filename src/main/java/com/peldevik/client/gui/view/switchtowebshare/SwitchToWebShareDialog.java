/*
 * Shows the switch-to-web-share content in a modal, fixed-size dialog centred on the main frame.
 * All three setters must be called before show, which takes the title key from SwitchToWebShareGui
 * and builds its panel; close disposes the dialog made by the latest show, so calling it before
 * show fails.
 */
package com.peldevik.client.gui.view.switchtowebshare;

import com.peldevik.client.gui.consts.GuiDimensionConstants;
import com.peldevik.client.util.resources.IResources;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class SwitchToWebShareDialog {

    private IResources itsResources;

    private JFrame itsMainFrame;

    private SwitchToWebShareGui itsSwitchToWebShareGui;

    private JDialog itsDialog;


    public void setResources(IResources theResources) {
        itsResources = theResources;
    }

    public void setMainFrame(JFrame theMainFrame) {
        itsMainFrame = theMainFrame;
    }

    public void setSwitchToWebShareGui(SwitchToWebShareGui theSwitchToWebShareGui) {
        itsSwitchToWebShareGui = theSwitchToWebShareGui;
    }


    public void show() {
        final String title = itsResources.getString(itsSwitchToWebShareGui.getTitle());
        // Modal, so setVisible below blocks until the dialog goes away; the panel's OK action
        // calls close to end it.
        itsDialog = new JDialog(itsMainFrame, title, true);
        itsDialog.setResizable(false);
        itsDialog.setSize(GuiDimensionConstants.kSwitchToWebShareDialogSize);
        itsDialog.setLocationRelativeTo(itsMainFrame);
        JPanel panel = itsSwitchToWebShareGui.build();
        itsDialog.setContentPane(panel);
        itsDialog.setVisible(true);
    }

    public void close() {
        itsDialog.dispose();
    }
}

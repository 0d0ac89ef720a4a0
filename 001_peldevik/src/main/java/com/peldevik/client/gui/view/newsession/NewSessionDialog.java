package com.peldevik.client.gui.view.newsession;

import com.peldevik.client.gui.consts.GuiDimensionConstants;
import com.peldevik.client.util.resources.IResources;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Modal dialog hosting the new session GUI.
 */
public class NewSessionDialog {

    private IResources itsResources;
    private JFrame itsMainFrame;
    private NewSessionGui itsNewSessionGui;
    private JDialog itsDialog;

    public NewSessionDialog() {
    }

    public void setResources(IResources resources) {
        itsResources = resources;
    }

    public void setMainFrame(JFrame mainframe) {
        itsMainFrame = mainframe;
    }

    public void setNewSessionGui(NewSessionGui newSessionGui) {
        itsNewSessionGui = newSessionGui;
    }

    /**
     * Resources, main frame and GUI must all be set before calling this. The title key follows the
     * pattern view.newsession.<sessionType>.title.
     */
    public void show(String sessionType) {
        String title = itsResources.getString("view.newsession." + sessionType +".title");
        // The dialog is modal, so setVisible blocks until it is closed; each call builds a fresh
        // dialog.
        itsDialog = new JDialog(itsMainFrame, title, true);
        itsDialog.setResizable(false);
        itsDialog.setSize(GuiDimensionConstants.getWizardDialogSize());

        // Positioning is done after sizing, so the dialog is centred on the frame at its final
        // size.
        itsDialog.setLocationRelativeTo(itsMainFrame);
        itsDialog.setContentPane(itsNewSessionGui.build(sessionType));
        itsDialog.setVisible(true);
    }

    /**
     * Throws NullPointerException if show has never been called.
     */
    public void close()
    {
        itsDialog.dispose();
    }

    public JFrame getParentFrame() {
        return itsMainFrame;
    }

    public JDialog getDialog() {
        return itsDialog;
    }
}

package com.peldevik.client.gui.view.newsession;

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
     * Resources, main frame and GUI must all be set before calling this. The GUI is itself the
     * dialog now: it was made for its session type, whose title key follows the pattern
     * view.newsession.<sessionType>.title, and it builds a fresh modal dialog over the main frame
     * on each call, centred on the frame.
     */
    public void show(String sessionType) {
        itsNewSessionGui.setResources(itsResources);
        itsNewSessionGui.setParent(itsMainFrame);
        itsNewSessionGui.build();
        itsDialog = itsNewSessionGui.getDialog();
        itsNewSessionGui.show();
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

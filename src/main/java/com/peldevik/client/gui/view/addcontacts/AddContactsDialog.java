/*
 * Shows the add-contacts view in a modal, fixed-size dialog centred on the main frame.
 * setResources, setMainFrame and setAddContactsView must be called before show, and show must run
 * before close or getDialog return anything useful.
 */
package com.peldevik.client.gui.view.addcontacts;

import com.peldevik.client.util.resources.IResources;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class AddContactsDialog {

    /**
     * Width and height are both 580 pixels, and show makes the dialog non-resizable.
     */
    private static final int kWidth = 580;

    private static final int kHeight = 580;

    private JDialog itsDialog;

    private IResources itsResources;

    private JFrame itsMainFrame;

    private AddContactsView itsAddContactsView;

    public void setResources(IResources pResources) {
        itsResources = pResources;
    }

    public void setMainFrame(JFrame pFrame) {
        itsMainFrame = pFrame;
    }

    public void setAddContactsView(AddContactsView pViewRef) {
        itsAddContactsView = pViewRef;
    }

    /**
     * Each call builds a new dialog and a new view panel. Because the dialog is modal,
     * setVisible(true) does not return until the dialog is closed.
     */
    public void show() {
        String zTitle = itsResources.getString("dialog.add.contacts.title");
        itsDialog = new JDialog(itsMainFrame, zTitle, true);
        itsDialog.setResizable(false);

        Dimension zDim = new Dimension(kWidth, kHeight);
        itsDialog.setSize(zDim);
        itsDialog.setLocationRelativeTo(itsMainFrame);

        Container zDialogContainer = itsAddContactsView.build();
        itsDialog.setContentPane(zDialogContainer);
        itsDialog.setVisible(true);
    }

    /**
     * The wizard's close reaches this method, which disposes the dialog built by the last show.
     */
    public void close() {
        itsDialog.dispose();
    }

    public JFrame getParentFrame() {
        return itsMainFrame;
    }

    public JDialog getDialog() {
        return itsDialog;
    }

}

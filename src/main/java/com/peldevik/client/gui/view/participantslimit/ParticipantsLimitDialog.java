/*
 * Shows a modal dialog saying that a participant limit was reached, with content built by
 * ParticipantsLimitGui. setParticipantsLimitDialog must be called before create(), because
 * create() builds the content through that object.
 */
package com.peldevik.client.gui.view.participantslimit;

import com.peldevik.client.gui.view.PeldevikBaseDialog;

import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JPanel;

public class ParticipantsLimitDialog extends PeldevikBaseDialog
{
    private ParticipantsLimitGui itsGui;
    private int itsParticipantLimit;
    private String itsDialogType;

    public void setParticipantsLimitDialog(ParticipantsLimitGui gui)
    {
        itsGui = gui;
    }

    public void create(int participantLimit,String dialogType,Component component)
    {
        String title = itsResources.getString("dialog.websharelimits.title");
        itsDialog = new JDialog();
        itsDialog.setTitle(title);
        itsDialog.setResizable(false);
        itsDialog.setModal(true);
        itsDialog.setLocationRelativeTo(component);
        // Stored before createDialogSpecificPanel(), which passes both values to the Gui's
        // build().
        itsParticipantLimit = participantLimit;
        itsDialogType = dialogType;
        JPanel contentPane = createDialogSpecificPanel();
        itsDialog.setContentPane(contentPane);
        itsDialog.pack();
        configureCloseOperation();
        // For the "error" type, in any letter case, the stored size loses 40 pixels of height
        // before it is applied; the base class's itsSize field is changed directly.
        if(dialogType.equalsIgnoreCase("error"))
            itsSize.height-=40;
        itsDialog.setSize(itsSize);
    }

    protected JPanel createDialogSpecificPanel()
    {
        return itsGui.build(itsParticipantLimit, itsDialogType);
    }

}

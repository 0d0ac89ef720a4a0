package com.peldevik.client.gui.view.schedule.meeting.wizard.pages;

import com.peldevik.client.gui.components.popups.IPopupMessageDisplayer;
import com.peldevik.client.gui.consts.GuiDimensionConstants;
import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.platform.IPlatform;
import com.peldevik.client.util.calendar.Appointment;
import com.peldevik.client.util.calendar.ICalendarAddCallback;
import com.peldevik.client.util.calendar.ICalendarIntegration;
import com.peldevik.client.util.resources.IResources;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

/**
 * Dialog that displays when adding an appointment to an external calendar.<br/>
 * <br/>
 * This is used to block UI interaction so the wizard system can send the provided {@link Appointment} information to the ICalendarIntegration
 * instance and wait for it to be sent to the calendar.
 */
public class CalendarPacifierDialog implements ICalendarAddCallback {
    /** Resources. */
    private IResources itsResources;

    /** Our label factory. */
    private NewLabelFactory itsLabelFactory;

    /** The dialog which is displayed. */
    private JDialog itsDialog;

    /** The appointment. */
    private Appointment itsAppointment;

    /** The popup message displayer. */
    private IPopupMessageDisplayer itsPopupMessageDisplayer;

    /** The platform. */
    private IPlatform itsPlatform;

    /**
     * Set Resources.
     * 
     * @param aResources
     *            the resources.
     */
    public void setResources(IResources aResources) {
        itsResources = aResources;
    }

    /**
     * Sets the LabelFactory.
     * 
     * @param aLabelFactory
     *            the label factory.
     */
    public void setLabelFactory(NewLabelFactory aLabelFactory) {
        itsLabelFactory = aLabelFactory;
    }

    /**
     * Sets the PopupMessageDisplayer.
     * 
     * @param aPopupMessageDisplayer
     *            the popup message displayer.
     */
    public void setPopupMessageDisplayer(IPopupMessageDisplayer aPopupMessageDisplayer) {
        itsPopupMessageDisplayer = aPopupMessageDisplayer;
    }

    /**
     * Sets the Platform.
     * 
     * @param aPlatform
     *            the platform.
     */
    public void setPlatform(IPlatform aPlatform) {
        itsPlatform = aPlatform;
    }

    /**
     * Shows a popup pacifier explaining to the user that processing is occurring.
     * 
     * @param aIntegration
     *            the integration object we'll ask to add the appointment to their calendar.
     * @param aAppointment
     *            the appointment details.
     * @param aParentComponent
     *            component to use for positioning this dialog relative to the creation wizard.
     */
    public void showPacifier(ICalendarIntegration aIntegration, Appointment aAppointment, JComponent aParentComponent) {
        itsAppointment = aAppointment;
        // Create the dialog
        itsDialog = new JDialog();
        // The dialog reuses the about dialog size instead of its own constant.
        itsDialog.setSize(GuiDimensionConstants.kAboutDialogSize);

        // Modal means setVisible below blocks this thread until one of the callbacks disposes the
        // dialog.
        itsDialog.setModal(true);
        itsDialog.setResizable(false);
        itsDialog.setTitle(itsResources.getString("view.schedule.a.meeting.summary.calendar.pacifier.title"));
        // Positioning uses the parent component, which may be null; Swing then centres the dialog
        // on screen.
        itsDialog.setLocationRelativeTo(aParentComponent);

        // Set the icon
        itsPlatform.getWindowIconChanger().setWindowIcon(itsDialog, "icon");

        // Populate it
        JPanel panel = buildPanel(aIntegration.getId());
        // The content must be in place before the request starts, since a callback may fire as
        // soon as addAppointment is called.
        itsDialog.setContentPane(panel);

        // Make the appointment request
        aIntegration.addAppointment(itsAppointment, this);

        // This must stay last: the modal dialog blocks here, so anything after it would run only
        // after the dialog closes.
        itsDialog.setVisible(true);
    }

    /*
     * @see com.peldevik.client.util.calendar.ICalendarAddCallback#calendarAddFailure()
     */
    public void calendarAddFailure() {
        // The error text names the appointment by its description, so itsAppointment must be set
        // before the request is made.
        String errorMsg = itsResources.formatString("view.schedule.a.meeting.summary.calendar.pacifier.error", itsAppointment.getDescription());
        // The popup is parented on the dialog so it shows above it; the dialog is disposed only
        // after the popup call returns.
        itsPopupMessageDisplayer.showErrorPopup(itsDialog, errorMsg);
        itsDialog.dispose();
    }

    /*
     * @see com.peldevik.client.util.calendar.ICalendarAddCallback#calendarAddSuccess()
     */
    public void calendarAddSuccess() {
        // Disposing the modal dialog lets the blocked setVisible call in showPacifier return.
        itsDialog.dispose();
    }

    /**
     * Builds the panel containing the layout for the dialog.
     * 
     * @param aIntegrationId
     *            the integration id of the calendar.
     * @return the popup panel.
     */
    private JPanel buildPanel(String aIntegrationId) {
        JPanel panel = new JPanel();
        panel.setLayout(new MigLayout(LayoutConstants.kDefaultLayout, "[fill,grow]", "")); // $NON-NLS-1$

        // Integration specific labels
        JLabel label = itsLabelFactory.createHeaderTwoLabel("view.schedule.a.meeting.summary.calendar.pacifier.blurb");
        label.setHorizontalAlignment(SwingConstants.CENTER);
        panel.add(label);

        // The second label key ends with the integration id, so each calendar integration needs
        // its own resource entry.
        label = itsLabelFactory.createHeaderTwoLabel("view.schedule.a.meeting.summary.calendar.pacifier." + aIntegrationId);
        label.setHorizontalAlignment(SwingConstants.CENTER);
        panel.add(label);

        // Add pacifier
        label = new JLabel(itsResources.getIcon("loading.gif"), SwingConstants.CENTER);
        // The loading icon and wait text are spaced 8 pixels vertically from the labels above
        // them.
        panel.add(label, "gapy 8"); // $NON-NLS-1$

        label = itsLabelFactory.createHeaderTwoLabel("view.schedule.a.meeting.summary.calendar.pacifier.wait");
        label.setHorizontalAlignment(SwingConstants.CENTER);
        panel.add(label, "gapy 8"); // $NON-NLS-1$

        return panel;
    }
}

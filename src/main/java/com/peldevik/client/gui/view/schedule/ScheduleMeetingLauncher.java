/*
 * Builds the panel for scheduling a meeting, choosing between a lite scheduler panel and a full
 * scheduler driven by a wizard. Collaborators arrive through setters and must all be set before
 * createScheduleMeetingPanel runs, because the chosen path passes them on to a new lite factory or
 * wizard. The full path wires up a dialog, view and wizard and asks the meeting info manager to
 * allocate voice and web conferencing resources. When that succeeds, it asks the manager for the
 * list of dial-in numbers. The two result callbacks share the allocated objects through fields, so
 * the second can bundle them with the numbers into the data model it gives the wizard.
 */
package com.peldevik.client.gui.view.schedule;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.components.popups.IPopupMessageDisplayer;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.gui.view.initialhelper.ConferenceDetailsLauncher;
import com.peldevik.client.gui.view.schedule.lite.ScheduleMeetingLitePanelFactory;
import com.peldevik.client.gui.view.schedule.meeting.ScheduleAMeetingDialog;
import com.peldevik.client.gui.view.schedule.meeting.ScheduleAMeetingView;
import com.peldevik.client.gui.view.schedule.meeting.wizard.ScheduleAMeetingDataModel;
import com.peldevik.client.gui.view.schedule.meeting.wizard.ScheduleAMeetingWizard;
import com.peldevik.client.gui.view.unified.conversation.IConversationsViewListener;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IUserProfile;
import com.peldevik.client.model.impl.meeting.IAllocateVoiceAndWebConfResourcesCallback;
import com.peldevik.client.model.impl.meeting.IListAllVoiceConferencingNumbersCallback;
import com.peldevik.client.model.impl.meeting.MeetingVoiceConferencing;
import com.peldevik.client.model.impl.meeting.MeetingWebConferencing;
import com.peldevik.client.model.impl.meeting.VoiceConferencingNumber;
import com.peldevik.client.platform.IBrowserLauncher;
import com.peldevik.client.platform.IPlatform;
import com.peldevik.client.util.calendar.CalendarIntegrationManager;
import com.peldevik.client.util.prefs.ILocalPreferences;
import com.peldevik.client.util.resources.IResources;

import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class ScheduleMeetingLauncher
{
    private IApplication itsApplication;
    private JFrame itsMainFrame;
    private IResources itsResources;
    private IPopupMessageDisplayer itsPopupMessageDisplayer;
    private TextComponentFactory itsTextComponentFactory;
    private Gui itsGui;
    private IBrowserLauncher itsBrowserLauncher;
    private ILocalPreferences itsLocalPreferences;
    private IConversationsViewListener itsConversationsViewListener;
    private CalendarIntegrationManager itsCalendarIntegrationManager;
    private IPlatform itsPlatform;
    private ButtonFactory itsButtonFactory;
    private NewLabelFactory itsLabelFactory;
    
    /**
     * Set by the allocation callback and read by the numbers callback, which is only requested
     * after allocation has succeeded.
     */
    private MeetingVoiceConferencing itsMeetingVoiceConferencing;
    private MeetingWebConferencing itsMeetingWebConferencing;
    
    private ScheduleAMeetingWizard itsFullSchedulerWizard;
    private ScheduleAMeetingDialog itsFullSchedulerDialog;
    /**
     * Holds the lite panel factory made by the latest createLiteSchedulerPanel call and stays null
     * until then, so the methods that use it require a lite panel to have been built.
     */
    private ConferenceDetailsLauncher itsScheduleMeetingLitePanelFactory;
    
    public void setMainFrame(JFrame theMainFrame)
    {
        itsMainFrame = theMainFrame;
    }
    
    public void setButtonFactory(ButtonFactory theButtonFactory)
    {
        itsButtonFactory = theButtonFactory;
    }
    
    public void setLabelFactory(NewLabelFactory theLabelFactory)
    {
        itsLabelFactory = theLabelFactory;
    }

    public void setLocalPreferences(ILocalPreferences theLocalPreferences)
    {
        itsLocalPreferences = theLocalPreferences;
    }

    public void setResources(IResources theResources)
    {
        itsResources = theResources;
    }

    public void setBrowserLauncher(IBrowserLauncher theBrowserLauncher)
    {
        itsBrowserLauncher = theBrowserLauncher;
    }

    public void setPopupMessageDisplayer(IPopupMessageDisplayer thePopupMessageDisplayer)
    {
        itsPopupMessageDisplayer = thePopupMessageDisplayer;
    }

    public void setTextComponentFactory(TextComponentFactory theTextComponentFactory)
    {
        itsTextComponentFactory = theTextComponentFactory;
    }

    public void setApplication(IApplication theApplication)
    {
        itsApplication = theApplication;
    }

    public void setGui(Gui theGui)
    {
        itsGui = theGui;
    }
    
    public void setConversationsViewListener(IConversationsViewListener theConversationsViewListener)
    {
        itsConversationsViewListener = theConversationsViewListener; 
    }

    public void setCalendarIntegrationManager(CalendarIntegrationManager theCalendarIntegrationManager)
    {
        itsCalendarIntegrationManager = theCalendarIntegrationManager;
    }
    
    public void setPlatform(IPlatform thePlatform)
    {
        itsPlatform = thePlatform;
    }
    
    public void setBackButtonOnFirstPageVisible(boolean isVisible)
    {
        // Throws a null-reference error if no lite panel has been created yet.
        itsScheduleMeetingLitePanelFactory.setBackButtonVisible(isVisible);
    }
    
    public JPanel createScheduleMeetingPanel()
    {
        IUserProfile itsUserProfile = itsApplication.getCurrentUser().getProfile();
        // Conferencing counts as allowed when either dial-in type, local or toll-free, is enabled
        // on the current user's profile.
        boolean allowConferencing = itsUserProfile.isVoiceConferencingTypeLocalDialInEnabled() ||
            itsUserProfile.isVoiceConferencingTypeTollFreeEnabled();
        
        // the full scheduler is switched off
        boolean allowRichScheduler = false;
        
        JPanel chosenPanel;
        // The lite panel is built when conferencing is off or the rich scheduler is not allowed;
        // with allowRichScheduler fixed at false, every call takes one of these two branches.
        if (!allowConferencing)
            chosenPanel = createLiteSchedulerPanel();
        else if (!allowRichScheduler)
            chosenPanel = createLiteSchedulerPanel();
        else
        {
            launchFullScheduler(itsUserProfile);
            // The full scheduler shows its own dialog, so an empty panel is returned in place of a
            // scheduler panel.
            chosenPanel = new JPanel();
        }
        
        return chosenPanel;
    }

    private void launchFullScheduler(IUserProfile theUserProfile)
    {
        // create item
        initFullScheduler();
        
        // Fresh voice and web conferencing objects are made for each launch; the voice object gets
        // the profile's package and a dial-in type.
        MeetingWebConferencing meetingWebConferencing = new MeetingWebConferencing();
        MeetingVoiceConferencing meetingVoiceConferencing = new MeetingVoiceConferencing();
        meetingVoiceConferencing.setPackage(theUserProfile.getVoiceConferencingPackage());
        
        // Toll-free wins when both types are enabled; at least one of them is enabled here, since
        // this path is only reached when conferencing is allowed.
        if (theUserProfile.isVoiceConferencingTypeTollFreeEnabled())
            meetingVoiceConferencing.setType("toll-free");
        else if (theUserProfile.isVoiceConferencingTypeLocalDialInEnabled())
            meetingVoiceConferencing.setType("local-dial-in");
        
        // Results arrive through the callback chain rather than as a return value; the allocation
        // callback stores the objects and then requests the numbers.
        itsApplication.getMeetingInfoManager().allocateVoiceAndWebConfResources(meetingVoiceConferencing, meetingWebConferencing, new FullSchedulerAllocateResourcesCallback());
        // The dialog is shown as soon as the request has been made, whether or not the callbacks
        // have run yet, so the wizard can receive its data model after the dialog appears.
        itsFullSchedulerDialog.show();
    }
    
    private void initFullScheduler()
    {
        // Each call creates a new dialog, view and wizard and links them in a ring: the dialog
        // holds the view, the view holds the wizard, and the wizard holds the dialog.
        itsFullSchedulerDialog = new ScheduleAMeetingDialog();
        ScheduleAMeetingView theScheduleAMeetingView = new ScheduleAMeetingView();
        itsFullSchedulerWizard = new ScheduleAMeetingWizard();
        
        itsFullSchedulerDialog.setScheduleAMeetingView(theScheduleAMeetingView);
        itsFullSchedulerDialog.setMainFrame(itsMainFrame);
        itsFullSchedulerDialog.setResources(itsResources);
        
        theScheduleAMeetingView.setScheduleAMeetingWizard(itsFullSchedulerWizard);
        
        itsFullSchedulerWizard.setScheduleAMeetingDialog(itsFullSchedulerDialog);
        itsFullSchedulerWizard.setPopup(itsPopupMessageDisplayer);
        itsFullSchedulerWizard.setResources(itsResources);
        itsFullSchedulerWizard.setTextComponentFactory(itsTextComponentFactory);
        itsFullSchedulerWizard.setApplication(itsApplication);
        itsFullSchedulerWizard.setGui(itsGui);
        itsFullSchedulerWizard.setBrowserLauncher(itsBrowserLauncher);
        itsFullSchedulerWizard.setLocalPreferences(itsLocalPreferences);
        itsFullSchedulerWizard.setButtonFactory(itsButtonFactory);
        itsFullSchedulerWizard.setLabelFactory(itsLabelFactory);
        itsFullSchedulerWizard.setConversationsViewListener(itsConversationsViewListener);
        itsFullSchedulerWizard.setCalendarIntegrationManager(itsCalendarIntegrationManager);
        itsFullSchedulerWizard.setPlatform(itsPlatform);
        
        // init is called only after every setter, so it runs with all the wizard's collaborators
        // in place.
        itsFullSchedulerWizard.init();
    }
        
    private JPanel createLiteSchedulerPanel()
    {
        // A new factory replaces any earlier one, so later back-button and meeting-detail calls
        // reach only the newest lite panel's factory.
        itsScheduleMeetingLitePanelFactory = new ScheduleMeetingLitePanelFactory();
        itsScheduleMeetingLitePanelFactory.setApplication(itsApplication);
        itsScheduleMeetingLitePanelFactory.setResources(itsResources);
        itsScheduleMeetingLitePanelFactory.setLabelFactory(itsLabelFactory);
        itsScheduleMeetingLitePanelFactory.setButtonFactory(itsButtonFactory);
        itsScheduleMeetingLitePanelFactory.setGui(itsGui);
        itsScheduleMeetingLitePanelFactory.setCalendarIntegrationManager(itsCalendarIntegrationManager);
        itsScheduleMeetingLitePanelFactory.setPlatform(itsPlatform);
        itsScheduleMeetingLitePanelFactory.setPopupMessageDisplayer(itsPopupMessageDisplayer);
        return itsScheduleMeetingLitePanelFactory.createPanel();
    }

    public void requestMeetingDetails()
    {
        // Like setBackButtonOnFirstPageVisible, this needs a lite panel to have been built first,
        // or the field is null.
        itsScheduleMeetingLitePanelFactory.requestMeetingDetails();
    }

    private class FullSchedulerAllocateResourcesCallback implements IAllocateVoiceAndWebConfResourcesCallback
    {
        public void allocationFailed()
        {
            // On failure the chain stops here: no numbers are requested and the wizard gets no
            // data model.
            itsPopupMessageDisplayer.showErrorPopup("error.schedule.a.meeting.pin.failed");
        }

        public void voiceAndWebConfResourcesAllocated(MeetingVoiceConferencing theVoiceConfAllocated, MeetingWebConferencing theWebConferencingAllocated)
        {
            // Stored before the numbers are requested, so the numbers callback finds both fields
            // set.
            itsMeetingVoiceConferencing = theVoiceConfAllocated;
            itsMeetingWebConferencing = theWebConferencingAllocated;
            
            itsApplication.getMeetingInfoManager().listAllVoiceConferencingNumbers(new FullSchedulerListNumbersCallback());
        }
    }

    private class FullSchedulerListNumbersCallback implements IListAllVoiceConferencingNumbersCallback
    {
        public void listAllVoiceConferencingNumbersFailed()
        {
            itsPopupMessageDisplayer.showErrorPopup("error.schedule.a.meeting.pin.numbers");
        }

        /**
         * Builds a new data model from the returned numbers and the two stored allocations, then
         * hands it to the wizard created by the latest initFullScheduler call.
         */
        public void listAllVoiceConferencingNumbersResult(List<VoiceConferencingNumber> theNumbers)
        {
            // A failure in the numbers request instead shows its own error popup above and leaves
            // the wizard without a data model.
            ScheduleAMeetingDataModel theScheduleAMeetingDataModel = new ScheduleAMeetingDataModel();
            theScheduleAMeetingDataModel.setListOfVoiceConferencingNumbers(theNumbers);
            theScheduleAMeetingDataModel.setMeetingVoiceConferencing(itsMeetingVoiceConferencing);
            theScheduleAMeetingDataModel.setMeetingWebConferencing(itsMeetingWebConferencing);
            
            itsFullSchedulerWizard.setScheduleAMeetingDataModel(theScheduleAMeetingDataModel);
        }
    }
}

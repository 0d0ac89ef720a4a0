package com.peldevik.client.gui.view.chatui.conversation.toolbars;

import com.peldevik.client.gui.view.schedule.meeting.wizard.VoiceConferencingNumberDisplayer;
import com.peldevik.client.model.impl.meeting.MeetingVoiceConferencing;
import com.peldevik.client.model.impl.meeting.VoiceConferencingNumber;
import com.peldevik.client.util.resources.IResources;

/**
 * Turns the chosen dial-in number and the meeting's PIN details into text from resource strings: a
 * location label and ready-to-paste text for attendees or the host. setVoiceConferenceDetails must
 * be called before the text methods, and setResources before any of them.
 */
public class ConfCallDetailsFormatter {

    private VoiceConferencingNumber  itsVoiceConferencingNumber;
    private MeetingVoiceConferencing itsVoiceConference;

    private IResources               itsResources;

    
    public void setResources(IResources resources) {
        itsResources = resources;
    }

    public void setVoiceConferenceDetails(VoiceConferencingNumber number, MeetingVoiceConferencing voiceConference) {
        itsVoiceConferencingNumber = number;
        itsVoiceConference = voiceConference;
    }

    /**
     * Formats whatever number is stored, including null, through the shared number displayer.
     */
    public String getLocationText() {
        return VoiceConferencingNumberDisplayer.locationAsString(itsVoiceConferencingNumber, itsResources);
    }

    public String getClipboardText() {
        
        // A null number, such as after a failed number query, gives empty text instead of a
        // formatted one.
        if(itsVoiceConferencingNumber == null)
            return "";
        
        // Fills the attendee template with the location, telephone number and attendee PIN; with a
        // non-null number the conference details must also be non-null.
        return itsResources.formatString("view.confcalltoolbar.clipboard.attendee",
                getLocationText(),
                itsVoiceConferencingNumber.getTelephoneNumber(),
                itsVoiceConference.getAttendeePin());
    }

    public String getHelp() {
        return itsResources.getString("view.confcalltoolbar.help");
    }

    public String getHelpUrl() {
        return itsResources.getString("help.confcall.url");
    }

    public String getPrivatePinHostClipboardText() {

        if(itsVoiceConferencingNumber == null)
            return "";

        // Same template arguments as the attendee text, but with the host PIN.
        return itsResources.formatString("view.confcalltoolbar.clipboard.host",
                getLocationText(),
                itsVoiceConferencingNumber.getTelephoneNumber(),
                itsVoiceConference.getHostPin());
    }

    /**
     * Returns the same text as getClipboardText.
     */
    public String getAttendeeClipboardText() {
        return getClipboardText();
    }

    /**
     * Also returns the attendee text, so for the same details it matches getAttendeeClipboardText.
     */
    public String getInternationalAttendeeClipboardText() {
        return getClipboardText();
    }
}

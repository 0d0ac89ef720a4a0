/*
 * Adds conference-call handling to a conversation toolbar: the first update while the toolbar is
 * shown asks the conversation's conference call for a voice number. The callback hands the number,
 * which is null on failure, to the subclass's updateVoiceConferencingNumber and stores the
 * returned text in the copy-to-clipboard manager behind the copy link. Subclasses build that link
 * with createCopyLink. ChangeLocationAction lets the user pick another dial-in location, sending
 * it through the same subclass method.
 */
package com.peldevik.client.gui.view.chatui.conversation.toolbars;

import com.peldevik.client.gui.components.cutpaste.CopyToClipboardManager;
import com.peldevik.client.gui.view.changelocation.ChangeLocationCallbackAdapter;
import com.peldevik.client.gui.view.changelocation.ChangeLocationDialog;
import com.peldevik.client.model.call.IVoiceConferencingNumberCallback;
import com.peldevik.client.model.impl.meeting.MeetingVoiceConferencing;
import com.peldevik.client.model.impl.meeting.MeetingWebConferencing;
import com.peldevik.client.model.impl.meeting.VoiceConferencingNumber;
import com.peldevik.client.util.resources.IResources;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;

public abstract class BaseConfCallAwareToolbar extends BaseConversationToolbar {

    /**
     * Protected so subclasses can build their text with it; it gets its resources from
     * setResources below.
     */
    protected ConfCallDetailsFormatter itsCallDetailsFormatter = new ConfCallDetailsFormatter();
    
    private JButton                itsCopyLink;
    /**
     * Created with the toolbar, so the link text can be stored before the copy button exists.
     */
    private CopyToClipboardManager itsCopyLinkManager = new CopyToClipboardManager();

    /**
     * Makes the number query run at most once for each toolbar instance.
     */
    private boolean                itsHasFetchedVoiceNumber;

    
    protected void updateToolbarComponents() {
        
        // Skips the query while the toolbar is hidden, so it is sent on the first update where
        // shouldDisplay() is true.
        if(!shouldDisplay())
            return;
        
        if(itsHasFetchedVoiceNumber)
            return;

        // Set before the query is sent, so an update arriving before the answer does not send a
        // second query.
        itsHasFetchedVoiceNumber = true;
        
        // Get voice numbers.
        fetchVoiceConferencingNumber();
    }

    public void setResources(IResources resources) {
        super.setResources(resources);
        
        // Keeps the formatter's resources in step with the toolbar's own.
        itsCallDetailsFormatter.setResources(resources);
    }

    private void fetchVoiceConferencingNumber() {
        IVoiceConferencingNumberCallback voiceCallback = new IVoiceConferencingNumberCallback () {
        
            public void voiceConferencingNumberQueryResult(VoiceConferencingNumber number) {
                
                MeetingVoiceConferencing voiceConference = itsConversation.getConferenceCall().getDetails();
                MeetingWebConferencing webConferencingDetails = itsConversation.getWebConferencingDetails();
                
                String link = updateVoiceConferencingNumber(number, voiceConference, webConferencingDetails);
                
                itsCopyLinkManager.setText(link);
                
                // The link may not have been created yet, since createCopyLink is up to the
                // subclass; the stored text is still set for it.
                if(itsCopyLink != null)
                    itsCopyLink.setEnabled(true);
            }
        
            public void voiceConferencingNumberQueryFailed() {
                // Failure goes down the same path with a null number, so the subclass must accept
                // null; the copy link is still enabled.
                voiceConferencingNumberQueryResult(null);
            }
        };

        itsConversation
                .getConferenceCall()
                .getNumber(voiceCallback);
    }

    /**
     * Returns the text to copy for the given number and meeting details; this text becomes the
     * clipboard text for the copy link.
     */
    protected abstract String updateVoiceConferencingNumber(VoiceConferencingNumber newNumber, MeetingVoiceConferencing voiceConference, MeetingWebConferencing webConferencingDetails);

    protected JButton createCopyLink(String textLang) {
        return createCopyLink(textLang, false);
    }

    protected JButton createCopyLink(String textLang, boolean inverseColors) {
        
        // Inverse colours pass white, cyan and grey to the link button; otherwise the factory's
        // default colours are used.
        if(inverseColors)
            itsCopyLink = itsButtonFactory.createLinkButton(textLang, itsCopyLinkManager, Color.WHITE, Color.CYAN, Color.GRAY);
        else
            itsCopyLink = itsButtonFactory.createLinkButton(textLang, itsCopyLinkManager);
        
        // Kept in a field so the query callback can enable it when the number arrives.
        return itsCopyLink;
    }

    /**
     * The dialog lists only some locations. A chosen location is passed to the subclass, and the
     * returned link is kept for the copy link, which puts it on the clipboard.
     */
    public class ChangeLocationAction extends AbstractAction {

        public void actionPerformed(ActionEvent event) {
            
            // A new dialog is built on each action, with the toolbar's own resources, factories
            // and profile passed to it.
            ChangeLocationDialog changeLocationDialog = new ChangeLocationDialog();
            
            changeLocationDialog.setShowAllLocations(false);
            
            changeLocationDialog.setResources(itsResources);
            changeLocationDialog.setButtonFactory(itsButtonFactory);
            changeLocationDialog.setLabelFactory(itsLabelFactory);
            changeLocationDialog.setUserProfile(itsUserProfile);
            
            changeLocationDialog.setParentComponent(itsConversationPanel.getPanel());
            changeLocationDialog.setMeetingInfoManager(itsApplication.getMeetingInfoManager());
            
            changeLocationDialog.setCallback( new ChangeLocationCallbackAdapter () {
                public void locationSelected(VoiceConferencingNumber selectedlocation) {
                    String link = updateVoiceConferencingNumber(selectedlocation, itsConversation.getConferenceCall().getDetails(), itsConversation.getWebConferencingDetails());
                    // Only the clipboard text changes here; the link's enabled state is left as it
                    // is.
                    itsCopyLinkManager.setText(link);
                }
            });
            
            changeLocationDialog.show();
        }
    }
}

/*
 * Carries out the signed-in user's profile actions and answers the user's feature questions.
 * Contact, invite, password and URL actions become XMPP IQ or presence packets sent through the
 * comms manager, and their outcomes reach GUI callbacks asynchronously. Feature queries mostly
 * delegate to the server-stored preferences held by ApplicationConfiguration, and a few read local
 * preferences or local debug properties. Inbound account info goes the other way through
 * accountInfoUpdated, which updates the current user, the contact store and the server-stored
 * preferences, notifies change listeners and then rebuilds the client feature set. Every
 * collaborator arrives through a setter and has to be set before any method that uses it runs.
 */
package com.peldevik.client.model.impl.currentuser;

import com.peldevik.client.comms.xmpp.ContactsRosterConvertor;
import com.peldevik.client.comms.xmpp.XmppCommsManager;
import com.peldevik.client.comms.xmpp.iq.IqResultHandlerAdapter;
import com.peldevik.client.comms.xmpp.packet.registation.ChangePasswordRequestIQ;
import com.peldevik.client.comms.xmpp.packet.registation.CreateUserRequestIQ;
import com.peldevik.client.comms.xmpp.packet.registation.accountinfo.AccountInfoOutboundIq;
import com.peldevik.client.comms.xmpp.packet.registation.invite.SetPendingInvitesRequestIq;
import com.peldevik.client.comms.xmpp.packet.registation.mypasswordchangeurl.MyChangePasswordUrlLinkIQ;
import com.peldevik.client.comms.xmpp.packet.registation.vidyo.VidyoHelpUrlLinkIQ;
import com.peldevik.client.comms.xmpp.packet.websession.request.GetWebIdentityUrlRequestIQ;
import com.peldevik.client.comms.xmpp.packet.websession.response.WebSessionInboundIQ;
import com.peldevik.client.gui.view.addcontacts.wizard.pages.NewContact;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.ContactUtils;
import com.peldevik.client.model.ICurrentUserChangeListener;
import com.peldevik.client.model.IUserProfile;
import com.peldevik.client.model.IUserScreenSharingProfile;
import com.peldevik.client.model.async.IErrorCallback;
import com.peldevik.client.model.async.IStringValueCallback;
import com.peldevik.client.model.async.IVoidCallback;
import com.peldevik.client.model.async.IqResultHandlerToGuiCallbackAdapter;
import com.peldevik.client.model.call.video.IVideoCallManager;
import com.peldevik.client.model.call.yuuvox.IYuuvoxCallManager;
import com.peldevik.client.model.clientfeatures.ClientFeature;
import com.peldevik.client.model.clientfeatures.IModifiableClientFeatures;
import com.peldevik.client.model.impl.ApplicationConfiguration;
import com.peldevik.client.model.impl.ContactStore;
import com.peldevik.client.model.impl.ConversationRemover;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.client.model.impl.usernetwork.IBulkContactsAddedCallback;
import com.peldevik.client.model.invite.InviteItem;
import com.peldevik.client.model.screen.ScreenSharingQuality;
import com.peldevik.client.model.usernetwork.IUserSearchResult;
import com.peldevik.client.util.IListenerCaller;
import com.peldevik.client.util.Listeners;
import com.peldevik.client.util.flashsv.v2.SV2EncodeQuality;
import com.peldevik.client.util.prefs.ILocalPreferences;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.client.util.watermark.WatermarkSettings;
import com.peldevik.common.model.UserId;
import com.peldevik.common.model.accountinfo.AccountInfo;
import com.peldevik.common.model.accountinfo.EmailAccountInfo;
import com.peldevik.common.model.accountinfo.FeaturesAccountInfo;
import com.peldevik.common.model.accountinfo.PreferencesAccountInfo;
import com.peldevik.common.model.accountinfo.TeamEntriesAccountInfo;
import com.peldevik.common.model.accountinfo.UserAccountInfo;
import com.peldevik.common.model.accountinfo.VoiceConferencingAccountInfo;
import com.peldevik.common.properties.PropertiesReader;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Presence;

/**
 * One instance serves both the general profile queries and the screen-sharing profile queries, so
 * both read the same server-stored and local preferences.
 */
public class UserProfileManager implements IUserProfile,
                                           IUserScreenSharingProfile {

    /**
     * Collaborators below stay null until their setters run, and any method that dereferences one
     * before then throws NullPointerException.
     */
    private ConversationRemover itsConversationRemover;
    private ContactsRosterConvertor itsContactsRosterConvertor;
    private ContactStore itsContactStore;
    private CurrentUser itsCurrentUser;
    private XmppCommsManager itsCommsManager;
    private CurrentUserNicknameChanger itsCurrentUserNicknameChanger;
    private ILocalPreferences itsLocalPreferences;
    private IYuuvoxCallManager itsYuuvoxCallManager;
    private IVideoCallManager itsVideoCallManager;
    private IResources itsResources;

    /**
     * Receives nickname-change, email-verified, feature-package-changed and roster-update
     * notifications, all raised while accountInfoUpdated processes inbound account info.
     */
    private final Listeners<ICurrentUserChangeListener> itsCurrentUserChangeListeners = new Listeners<ICurrentUserChangeListener>();

    public void setResources(IResources aResources){
        itsResources = aResources;
    }

    public void setLocalPreferences(ILocalPreferences aPreferences){
        itsLocalPreferences = aPreferences;
    }

    public void setCurrentUserNicknameChanger(
            CurrentUserNicknameChanger aCurrentUserNicknameChanger) {
        itsCurrentUserNicknameChanger = aCurrentUserNicknameChanger;
    }

    public void setConversationRemover(ConversationRemover aConversationRemover) {
        itsConversationRemover = aConversationRemover;
    }

    public void setContactStore(ContactStore aContactStore) {
        itsContactStore = aContactStore;
    }

    public void setContactsRosterConvertor(
            ContactsRosterConvertor aContactsRosterConvertor) {
        itsContactsRosterConvertor = aContactsRosterConvertor;
    }

    public void setCurrentUser(final CurrentUser aCurrentUser) {
        itsCurrentUser = aCurrentUser;
    }

    public void setCommsManager(XmppCommsManager aCommsManager) {
        itsCommsManager = aCommsManager;
    }

    public void setYuuvoxCallManager(IYuuvoxCallManager aYuuvoxCallManager) {
        itsYuuvoxCallManager =  aYuuvoxCallManager;
    }

    public void setVideoCallManager(IVideoCallManager aVideoCallManager) {
        itsVideoCallManager =  aVideoCallManager;
    }

    public void addCurrentUserChangeListener(
            ICurrentUserChangeListener aListener) {
        itsCurrentUserChangeListeners.addListener(aListener);
    }

    /**
     * Updates the local Contact first and tells the store it was modified, so listeners see the
     * new nickname before the roster change is sent to the server.
     */
    public void changeNickname(final Contact aContact,
                               final String aNewNick) {
        aContact.setNickname(aNewNick);
        itsContactStore.contactModified(aContact);
        itsContactsRosterConvertor.changeNicknameOfContact(aContact, aNewNick);
    }

    /**
     * Sent with sendIqCommandOnly and no result handler, so the caller gets no success or error
     * signal, and the custom message is set even when it is null.
     */
    public void reinviteContact(InviteItem aInviteItem, String aCustomMessage) {
        NewContact aNewContact = ContactUtils.convertToNewContact(aInviteItem);
        SetPendingInvitesRequestIq setPendingInvitesRequestIq = new SetPendingInvitesRequestIq();
        setPendingInvitesRequestIq.addInviteRequest(aNewContact);
        setPendingInvitesRequestIq.setCustomMessage(aCustomMessage);
        setPendingInvitesRequestIq.addressToRegistrationService(itsCommsManager.getServerDomain());
        itsCommsManager.sendIqCommandOnly(setPendingInvitesRequestIq);
    }

    /**
     * Clears the contact's conversations locally before asking the roster convertor to drop the
     * contact.
     */
    public void removeContact(Contact aContact){
        itsConversationRemover.contactRemoved(aContact);
        itsContactsRosterConvertor.removeContact(aContact);
    }

    /**
     * Sends all invites in one SetPendingInvitesRequestIq, and the callback gets exactly one of
     * three outcomes: success, error or timeout.
     */
    public void addBulkContacts(List<NewContact> aInviteList,String aMessage,final IBulkContactsAddedCallback aCallback){

        SetPendingInvitesRequestIq iq = new SetPendingInvitesRequestIq();
        // A null message is skipped, so the IQ keeps whatever default custom message it has
        // instead of being set to null.
        if (aMessage != null){
            iq.setCustomMessage(aMessage);
        }
        iq.addInviteRequests(aInviteList);
        iq.addressToRegistrationService(itsCommsManager.getServerDomain());
        // On error and timeout the callback is told first, then the superclass handling from
        // IqResultHandlerAdapter still runs, while a result only reaches the callback.
        IqResultHandlerAdapter handler = new IqResultHandlerAdapter(iq){

            @Override
            public void onResult(IQ aResponse){
                aCallback.onBulkContactsSuccessfullyAdded();
            }
            @Override
            public void onError(IQ aResponse){
                aCallback.onBulkContactsFinishedInError();
                super.onError(aResponse);
            }
            @Override
            public void onTimeout(){
                aCallback.onBulkContactsTimedOut();
                super.onTimeout();
            }
        };
        // A batch may take the server a while, so this passes an explicit 120-second timeout
        // instead of using the two-argument sendIq used elsewhere in this class.
        int bulkContactsTimeOutInSeconds = 120;
        itsCommsManager.sendIq(iq,handler,bulkContactsTimeOutInSeconds);
    }

    /**
     * Search results inside the network go straight to the roster under the given nickname, and
     * others get an account-creation invite sent to the result's email.
     */
    public void addContact(final IUserSearchResult aResult,
                           final String aNickname) {
        if (aResult.isInNetwork()) {
            // contact is in peldevik network - add them
            itsContactsRosterConvertor.addContact(aResult.getJid(), aNickname);
        } else {
            // contact is not in the network - invite them
            inviteUser(aResult,aNickname);
        }
    }

    /**
     * Refuses the search result's subscription with an UNSUBSCRIBED presence, and changes nothing
     * in the local roster or store.
     */
    public void declineAsContact(final IUserSearchResult aResult) {
        Presence presence = new Presence(Presence.Type.UNSUBSCRIBED);
        presence.setTo(aResult.getJid().toString());
        itsCommsManager.sendPacket(presence);
    }

    /**
     * Accepts the requester's subscription with SUBSCRIBED first, then adds them to the roster
     * with a null nickname, so the name comes from wherever the roster convertor takes it when
     * none is given.
     */
    public void addExternalContact(Jid aRequestingContactsJid) {
        Presence presence = new Presence(Presence.Type.SUBSCRIBED);
        presence.setTo(aRequestingContactsJid.toString());
        itsCommsManager.sendPacket(presence);

        itsContactsRosterConvertor.addContact(aRequestingContactsJid,null);
    }

    /**
     * Sends only an UNSUBSCRIBED presence to the requester, with no roster change.
     */
    public void declineExternalContact(Jid aContactJid) {
        Presence presence = new Presence(Presence.Type.UNSUBSCRIBED);
        presence.setTo(aContactJid.toString());
        itsCommsManager.sendPacket(presence);
    }

    /**
     * Read from server-stored preferences, so it reflects the last features parsed from account
     * info.
     */
    public boolean isChangePasswordByUrlLink() {
        return ApplicationConfiguration.getServerStoredPreferences().isChangePasswordByUrlLink();
    }

    public void changeMyNickname(String aNewNick,final IVoidCallback aSuccessCallback,final IErrorCallback aErrorCallback){
        itsCurrentUserNicknameChanger.changeNickname(aNewNick, aSuccessCallback, aErrorCallback);
    }

    /**
     * Puts the new password into a ChangePasswordRequestIQ addressed to the registration service,
     * and the handler adapter routes the reply to the success or error callback.
     */
    public void changeMyPassword(String aNewPassword,final IVoidCallback aSuccessCallback,final IErrorCallback aErrorCallback){
        ChangePasswordRequestIQ iq = new ChangePasswordRequestIQ();
        iq.setNewPassword(aNewPassword);
        iq.addressToRegistrationService(itsCommsManager.getServerDomain());
        IQResultHandlerToGuiVoidCallbackAdapter handler = new IQResultHandlerToGuiVoidCallbackAdapter(aSuccessCallback,aErrorCallback);
        itsCommsManager.sendIq(iq, handler);
    }

    /**
     * The handler expects the reply as a MyChangePasswordUrlLinkIQ and passes the link's toString
     * to the callback, while errors go to the error callback through the adapter.
     */
    public void getPasswordChangeUrl(final IStringValueCallback aResult, IErrorCallback aErrorCallback) {
        IqResultHandlerToGuiCallbackAdapter handler = new
                IqResultHandlerToGuiCallbackAdapter(aErrorCallback){
                    public void onResult(IQ aResponse){
                        final MyChangePasswordUrlLinkIQ response = (MyChangePasswordUrlLinkIQ)aResponse;
                        aResult.onResponse(response.getMyChangePasswordUrlLink().toString());
                    }
        };
        MyChangePasswordUrlLinkIQ iq = new MyChangePasswordUrlLinkIQ();
        iq.addressToRegistrationService(itsCommsManager.getServerDomain());
        itsCommsManager.sendIq(iq,handler);
    }

    /**
     * Like the password URL request, but it also names the current user in the IQ, so the current
     * user has to be set before calling.
     */
    public void getVidyoHelpUrl(final IStringValueCallback aResult, IErrorCallback aErrorCallback) {
        IqResultHandlerToGuiCallbackAdapter handler = new
                IqResultHandlerToGuiCallbackAdapter(aErrorCallback){
                    public void onResult(IQ aResponse){
                        final VidyoHelpUrlLinkIQ response = (VidyoHelpUrlLinkIQ)aResponse;
                        aResult.onResponse(response.getVidyoHelpUrlLink().toString());
                    }
        };
        VidyoHelpUrlLinkIQ iq = new VidyoHelpUrlLinkIQ();
        iq.addressToRegistrationService(itsCommsManager.getServerDomain());
        iq.setUsername(itsCurrentUser.getUserId().toString());
        itsCommsManager.sendIq(iq,handler);
    }

    /**
     * Unlike the other requests here, this IQ is not addressed to the registration service, so it
     * goes out with whatever addressing GetWebIdentityUrlRequestIQ carries itself.
     */
    public void getWebIdentityUrl(final IStringValueCallback aResult, IErrorCallback aErrorCallback) {
        IqResultHandlerToGuiCallbackAdapter handler = new
                IqResultHandlerToGuiCallbackAdapter(aErrorCallback){
                    public void onResult(IQ aResponse){
                        final WebSessionInboundIQ response = (WebSessionInboundIQ)aResponse;
                        aResult.onResponse(response.getUrl());
                    }
        };
        GetWebIdentityUrlRequestIQ iq = new GetWebIdentityUrlRequestIQ();
        itsCommsManager.sendIq(iq,handler);
    }

    /**
     * All four values are stored only in local preferences, and a null voice-conference default is
     * saved as an empty string while null country or region values are passed through unchanged.
     */
    public void changeLocation(final String aCountry, final String aRegion, final String aRegionCode, final String aVoiceConfDefault) {
        itsLocalPreferences.setCountry(aCountry);
        itsLocalPreferences.setRegion(aRegion);
        itsLocalPreferences.setRegionCode(aRegionCode);
        String toSaveInLocalPreferences = aVoiceConfDefault;
        if (aVoiceConfDefault == null){
            toSaveInLocalPreferences = "";
        }
        itsLocalPreferences.setVoiceConfDefault(toSaveInLocalPreferences);
    }

    /**
     * Used by addContact for users outside the network: asks the registration service to create an
     * account for the search result's email, naming the current user as inviter.
     */
    private void inviteUser(IUserSearchResult aResult,String aNickname) {
        CreateUserRequestIQ iq = new CreateUserRequestIQ();
        iq.setNickname(aNickname);
        iq.setEmail(aResult.getEmail());
        iq.setInvitedBy(itsCurrentUser.getUserId());
        iq.addressToRegistrationService(itsCommsManager.getServerDomain());
        // Only the result is overridden, so errors and timeouts fall back to
        // IqResultHandlerAdapter's own handling and addContact's caller hears nothing of them.
        IqResultHandlerAdapter handler = new IqResultHandlerAdapter(iq) {
            @Override
            public void onResult(IQ aResponse) {
                // invite was dispatched successfully, nothing to do
            }
        };
        itsCommsManager.sendIq(iq, handler);
    }

    /**
     * Replaces an outstanding invite in one IQ by withdrawing the old invite and sending a fresh
     * one with the edited name and email.
     */
    public void reinviteContact(InviteItem aInviteItem,String aNewEmailAddress,String aNewNameOnInvite,String aCustomMessage ) {
        // Converted twice from the same item, so the unedited copy still holds the old email to
        // withdraw after the other copy is changed.
        NewContact oldNewContact = ContactUtils.convertToNewContact(aInviteItem);

        NewContact newNewContact = ContactUtils.convertToNewContact(aInviteItem);
        newNewContact.setName(aNewNameOnInvite);
        newNewContact.setEmailAddress(aNewEmailAddress);

        SetPendingInvitesRequestIq setPendingInvitesRequestIq = new SetPendingInvitesRequestIq();
        // The uninvite is added before the invite, so if the new email equals the old one the
        // request carries both a withdrawal and a re-invite for that address.
        setPendingInvitesRequestIq.addUninviteRequest(oldNewContact.getEmailAddress());
        setPendingInvitesRequestIq.addInviteRequest(newNewContact);
        setPendingInvitesRequestIq.addressToRegistrationService(itsCommsManager.getServerDomain());
        setPendingInvitesRequestIq.setCustomMessage(aCustomMessage);
        itsCommsManager.sendIqCommandOnly(setPendingInvitesRequestIq);
    }

    public boolean hasConferenceCalling(){
        return ApplicationConfiguration.getServerStoredPreferences().hasConferenceCalling();
    }

    /**
     * The local debug property, default false, overrides the server: when it is true the
     * server-stored setting is not consulted at all.
     */
    public boolean hasWebsharePasswordEnabled() {
        if (PropertiesReader.getInstance().getProperty("peldevik.debug.password.webshare", false)) {
            return true;
        } else {
            return ApplicationConfiguration.getServerStoredPreferences().hasWebsharePasswordEnabled();
        }
    }

    public boolean isToSeeUpgradeUiComponents() {
        return ApplicationConfiguration.getServerStoredPreferences().isPackageUpgradable();
    }

    public boolean hasApplicationSharingEnabled() {
        return ApplicationConfiguration.getServerStoredPreferences().isApplicationSharingEnabled();
    }

    public boolean hasMultiMonitorSharingEnabled() {
        return ApplicationConfiguration.getServerStoredPreferences().isMultiMonitorSharingEnabled();
    }

    public boolean hasScreenShareParticipantLimit() {
        return ApplicationConfiguration.getServerStoredPreferences().hasScreenShareParticipantLimit();
    }

    public int getScreenShareParticipantLimit() {
        return ApplicationConfiguration.getServerStoredPreferences().getScreenShareParticipantLimitMax();
    }

    /**
     * Alias that gives the same answer as hasScreenShareParticipantLimit.
     */
    public boolean hasScreenShareLimit() {
        return hasScreenShareParticipantLimit();
    }

    /**
     * Alias that returns the server's maximum participant count from
     * getScreenShareParticipantLimit.
     */
    public int getScreenShareLimit() {
        return getScreenShareParticipantLimit();
    }

    /**
     * Decided only by a local debug property that defaults to false, with no server-stored setting
     * involved.
     */
    public boolean hasConferenceCallInvitePanel() {
        return PropertiesReader.getInstance().getProperty("peldevik.debug.confcall.invite.button", false);
    }

    /**
     * Also driven only by a local debug property defaulting to false.
     */
    public boolean hasMultipleConferenceCallNumbers() {
        return PropertiesReader.getInstance().getProperty("peldevik.debug.confcall.multiple.numbers", false);
    }

    public boolean isFindContactsEnabled(){
        return ApplicationConfiguration.getServerStoredPreferences().isFindContactsEnabled();
    }

    public boolean isSkypeEnabled(){
        return ApplicationConfiguration.getServerStoredPreferences().isSkypeEnabled();
    }

    public boolean isIMFederationEnabled(){
        return ApplicationConfiguration.getServerStoredPreferences().isIMFederationEnabled();
    }

    /**
     * A null link and an empty link both count as absent, so a link of "" gives false while any
     * non-empty text gives true.
     */
    public boolean hasPartnerAccountLink(){
        final String partnerAccountLink = ApplicationConfiguration.getServerStoredPreferences().getPartnerAccountLink();
        if (partnerAccountLink == null || partnerAccountLink.compareTo("") == 0){
            return false;
        }
        return true;

    }

    public String getPartnerAccountLink(){
        return ApplicationConfiguration.getServerStoredPreferences().getPartnerAccountLink();
    }

    /**
     * Each update skips its section when that section is null, except updateTeams, which passes a
     * null through. updateClientFeatures runs last so it reads whatever the earlier steps stored
     * in server-stored preferences.
     */
    public void accountInfoUpdated(final AccountInfo aAccountInfo){
        //trigger each specific functionality
        updateUser(aAccountInfo.getUser());
        updateFeaturePackage(aAccountInfo.getFeatures());
        updateVoiceConferencing(aAccountInfo.getVoiceConferencing());
        updateTeams(aAccountInfo.getTeamEntriesAccountInfo());
        updatePreferences(aAccountInfo.getPreferences());
        updateClientFeatures();
    }

    /**
     * The store flags contacts whose ids are in the favourites list and returns only those whose
     * flag changed, and listeners get that list even when it is empty.
     */
    private void updatePreferences(PreferencesAccountInfo info) {
        if (info == null){
            return;
        }
        final List<UserId> favouritesUserIds = info.getFavouritesUserIds();
        final List<Contact> listOfChangedContacts = itsContactStore.markFavouritesAndReturnAListOfChangedContacts(favouritesUserIds);
        itsCurrentUserChangeListeners.notify(new IListenerCaller<ICurrentUserChangeListener>(){
            public void call(ICurrentUserChangeListener aListener){
                aListener.updateContactsInRoster(listOfChangedContacts);
            }

        });
    }

    /**
     * Nickname is handled before email, so when both change in one update the nicknameChanged
     * listeners fire before emailVerified.
     */
    private void updateUser(UserAccountInfo info) {
        if (info == null){
            return;
        }
        handleNicknameChange(info);
        handleEmailChange(info);
    }

    /**
     * A missing email section leaves the stored email info untouched.
     */
    private void handleEmailChange(UserAccountInfo info) {
        final EmailAccountInfo email = info.getEmail();
        if (email == null) {
            return;
        }
        // Checked before setEmailAccountInfo replaces the stored info, so only a change from
        // unverified to verified notifies listeners. An address that was already verified, or one
        // that loses verification, stores the new info silently.
        boolean emailJustVerified = false;
        if (email.isVerified() &&
                !itsCurrentUser.isEmailAddressVerified()) {
            emailJustVerified = true;
        }
        itsCurrentUser.setEmailAccountInfo(email);
        if (emailJustVerified) {
            itsCurrentUserChangeListeners
                    .notify(new IListenerCaller<ICurrentUserChangeListener>() {
                        public void call(ICurrentUserChangeListener aListener) {
                            aListener.emailVerified(itsCurrentUser);
                        }
                    });
        }
    }

    /**
     * A null nickname is ignored, and one equal to the current nickname changes nothing and
     * notifies no one, so repeated account info does not cause duplicate notifications.
     */
    private void handleNicknameChange(UserAccountInfo info) {
        final String nickname = info.getNickname();
        if (nickname != null &&
                !nickname.equals(itsCurrentUser.getNickname())) {
            itsCurrentUser.setNickname(nickname);
            itsCurrentUserChangeListeners
                    .notify(new IListenerCaller<ICurrentUserChangeListener>() {
                        public void call(ICurrentUserChangeListener aListener) {
                            aListener.nicknameChanged(itsCurrentUser);
                        }
                    });
        }
    }

    /**
     * Features are parsed into server-stored preferences first, so the help URL override and the
     * listeners notified afterwards both see the new package.
     */
    private void updateFeaturePackage(final FeaturesAccountInfo aFeaturesAccountInfo) {
        if (aFeaturesAccountInfo == null){
            return;
        }
        ApplicationConfiguration.getServerStoredPreferences().parseReceivedFeatures(aFeaturesAccountInfo);
        itsResources.setHelpBaseUrlOverride(ApplicationConfiguration.getServerStoredPreferences().getHelpBaseUrlOverride());
        itsCurrentUserChangeListeners.notify(new IListenerCaller<ICurrentUserChangeListener>(){
            public void call(ICurrentUserChangeListener aListener){
                aListener.featurePackageChanged();
            }
        });

    }

    /**
     * Only parses voice-conferencing data into server-stored preferences, with no listener
     * notification.
     */
    private void updateVoiceConferencing(VoiceConferencingAccountInfo aConferencingAccountInfo) {
        if (aConferencingAccountInfo == null){
            return;
        }
        ApplicationConfiguration.getServerStoredPreferences().parseReceivedVoiceConferencing(aConferencingAccountInfo);
    }

    /**
     * No null guard here, so a missing teams section is passed straight to parseReceivedTeams.
     */
    private void updateTeams(TeamEntriesAccountInfo info) {
        ApplicationConfiguration.getServerStoredPreferences().parseReceivedTeams(info);
    }

    //////////////////////////////////////////////////////////////
    // IUserProfile - trivial implementation - call serverStoredPrefs object
    //////////////////////////////////////////////////////////////

    public boolean hasShowMeSupport()
    {
        return ApplicationConfiguration.getServerStoredPreferences().isShowMeEnabled();
    }

    public boolean isPresentModeEnabled()
    {
        return ApplicationConfiguration.getServerStoredPreferences().isPresentModeEnabled();
    }

    public boolean isVoipEnabled()
    {
        return ApplicationConfiguration.getServerStoredPreferences().isVoipEnabled();
    }

    public boolean isVoipBridgeEnabled()
    {
        return ApplicationConfiguration.getServerStoredPreferences().isVoipBridgeEnabled();
    }

    public boolean isVidyoEnabled()
    {
        return ApplicationConfiguration.getServerStoredPreferences().isVidyoEnabled();
    }

    public boolean hasVidyoRecordingEnabled()
    {
        return ApplicationConfiguration.getServerStoredPreferences().isVidyoRecordingEnabled();
    }

    public boolean isToSeeMultipleMonitors()
    {
        return ApplicationConfiguration.getServerStoredPreferences().isToSeeMultipleMonitors();
    }

    public boolean isToSeeApplicationSharing()
    {
        return ApplicationConfiguration.getServerStoredPreferences().isToSeeApplicationSharing();
    }

    public boolean isToSeeShowMe()
    {
        return ApplicationConfiguration.getServerStoredPreferences().isToSeeShowMe();
    }

    public boolean hasConferenceCallButton()
    {
        return ApplicationConfiguration.getServerStoredPreferences().hasConferenceCallButton();
    }

    public String getVoiceConferencingPackage()
    {
        return ApplicationConfiguration.getServerStoredPreferences().getVoiceConferencingPackage();
    }


    /**
     * Built only from local preferences set by changeLocation, so an unset voice default that
     * changeLocation stored as an empty string comes back empty here.
     */
    public PreferedConferenceCallLocation getPreferedConferenceCallLocation()
    {
        return new PreferedConferenceCallLocation(itsLocalPreferences.getCountry(),
                                                  itsLocalPreferences.getRegionCode(),
                                                  itsLocalPreferences.getVoiceConfDefault());
    }

    public boolean isVoiceConferencingTypeLocalDialInEnabled()
    {
        return ApplicationConfiguration.getServerStoredPreferences().isVoiceConferencingTypeLocalDialInEnabled();
    }

    public boolean isVoiceConferencingTypeTollFreeEnabled()
    {
        return ApplicationConfiguration.getServerStoredPreferences().isVoiceConferencingTypeTollFreeEnabled();
    }

    public boolean isMeetingOrganiser()
    {
        return ApplicationConfiguration.getServerStoredPreferences().isMeetingOrganiser();
    }

    public boolean hasWebShareChatInputWindow()
    {
        return ApplicationConfiguration.getServerStoredPreferences().hasWebShareChatInputWindow();
    }

    public boolean hasChatDisabled() {
        return ApplicationConfiguration.getServerStoredPreferences().hasChatDisabled();
    }

    /**
     * Maps the local quality choice to an encoder setting. Fastest uses the server's fastest
     * approximation value, Slowest uses SV2EncodeQuality.kBest, and any other value uses the
     * server's default approximation. A null quality makes the switch throw NullPointerException.
     */
    public SV2EncodeQuality getSV2EncodeQuality() {
        ScreenSharingQuality screenSharingQuality = itsLocalPreferences.getScreenSharingQuality();
        ServerStoredFeatures serverStoredPreferences = ApplicationConfiguration.getServerStoredPreferences();
        switch(screenSharingQuality) {
            case Fastest:
                return new SV2EncodeQuality(true, serverStoredPreferences.getScreenVideo157FastestApproximationValue());
            case Slowest:
                return SV2EncodeQuality.kBest;
            default:
                return new SV2EncodeQuality(true, serverStoredPreferences.getScreenVideo157DefaultApproximationValue());
        }
    }

    public ScreenSharingQuality getScreenSharingQuality()
    {
        return itsLocalPreferences.getScreenSharingQuality();
    }

    public float getScreenShareMaxCaptureRate() {
        return ApplicationConfiguration.getServerStoredPreferences().getScreenShareMaxCaptureRate();
    }

    public float getScreenSharingTargetCpuUsage() {
        return ApplicationConfiguration.getServerStoredPreferences().getScreenSharingTargetCpuUsage();
    }

    public float getControlSharingTargetCpuUsage() {
        return ApplicationConfiguration.getServerStoredPreferences().getControlSharingTargetCpuUsage();
    }

    public float getControlShareMaxCaptureRate() {
        return ApplicationConfiguration.getServerStoredPreferences().getControlShareMaxCaptureRate();
    }

    public IUserScreenSharingProfile.ZeroParticipantBehaviour getZeroParticipantBehaviour()
    {
        return ApplicationConfiguration.getServerStoredPreferences().getZeroParticipantBehaviour();
    }

    public UseCase getUseCase()
    {
        return ApplicationConfiguration.getServerStoredPreferences().getUseCase();
    }

    public boolean isTeamAdmin(){
        return ApplicationConfiguration.getServerStoredPreferences().isTeamAdmin();
    }

    public boolean isScreenShareProtocolYG3Enabled() {
        return ApplicationConfiguration.getServerStoredPreferences().isScreenShareProtocolYG3Enabled();
    }

    public WatermarkSettings getWatermarkSettings() {
        return ApplicationConfiguration.getServerStoredPreferences().getWatermarkSettings();
    }

    /**
     * Rebuilds the favourites in the current user's account info from the contacts flagged in the
     * store right now, then sends the whole account info to the registration service.
     */
    public void saveFavourites(){
        final AccountInfo accountInfo = itsCurrentUser.getAccountInfo();
        PreferencesAccountInfo preferencesAccountInfo = accountInfo.getPreferences();
        // Creates a preferences section when the account info has none, so the favourites list
        // always has a place to go.
        if(preferencesAccountInfo == null){
            preferencesAccountInfo = new PreferencesAccountInfo();
            accountInfo.setPreferences(preferencesAccountInfo);
        }
        preferencesAccountInfo.setFavouriteUserIds(getUseridsOfFavourites());
        accountInfo.setPreferences(preferencesAccountInfo);
        AccountInfoOutboundIq iq = new AccountInfoOutboundIq();
        iq.setAccountInfo(accountInfo);
        iq.addressToRegistrationService(itsCommsManager.getServerDomain());
        // Only the result is handled, with nothing to read, so failures fall to
        // IqResultHandlerAdapter's defaults and the caller is not told of them.
        IqResultHandlerAdapter handler = new IqResultHandlerAdapter(iq) {
            @Override
            public void onResult(IQ aResponse) {
                // no payload to process
            }
        };
        itsCommsManager.sendIq(iq, handler);
    }

    /**
     * Collects ids in the store's iteration order, and returns an empty list when no contact is
     * flagged, which clears the favourites on the server when saved.
     */
    private List<UserId> getUseridsOfFavourites() {
        final List<UserId> list = new ArrayList<UserId>();
        for(final Contact contact : itsContactStore.getContacts()){
           if(contact.isFavourite()){
               list.add(contact.getUserId());
           }
        }
        return list;
    }

    /**
     * Rebuilds the advertised feature set from scratch each time, so a feature turned off on the
     * server disappears on the next update. Four features are added unconditionally, and VOIP and
     * Vidyo need both the server flag and local support. For example, VOIP enabled and supported
     * but Vidyo enabled and unsupported gives five features: the base four plus ConfCallVoip.
     */
    private void updateClientFeatures() {
        final IModifiableClientFeatures modifiableClientFeatures = itsCurrentUser.getModifiableClientFeatures();
        // The reset comes before the additions, otherwise features from the previous account info
        // would remain.
        modifiableClientFeatures.resetFeatures();
        modifiableClientFeatures.addSupportedFeature(ClientFeature.ScreenShareHost);
        modifiableClientFeatures.addSupportedFeature(ClientFeature.ScreenShareViewer);
        modifiableClientFeatures.addSupportedFeature(ClientFeature.ConfCallLegacy);
        modifiableClientFeatures.addSupportedFeature(ClientFeature.ConfCallTelephony);
        if(isVoipEnabled() && itsYuuvoxCallManager.isVoipSupported()){
            modifiableClientFeatures.addSupportedFeature(ClientFeature.ConfCallVoip);
        }
        if(isVidyoEnabled() && itsVideoCallManager.isVideoSupported()){
            modifiableClientFeatures.addSupportedFeature(ClientFeature.VideoVidyo);
        }
        // Hands the rebuilt set back to the current user, which owns the modifiable feature object
        // used above.
        itsCurrentUser.changeClientFeatures(modifiableClientFeatures);
    }

    public boolean isStartScreenShareEnabled() {
        return ApplicationConfiguration.getServerStoredPreferences().isFindContactsEnabled();
    }

    public boolean isStartChatEnabled() {
        return ApplicationConfiguration.getServerStoredPreferences().isFindContactsEnabled();
    }

    public Branding getBranding() {
        return ApplicationConfiguration.getServerStoredPreferences().getBranding();
    }

    public boolean isToShowImageInsteadOfLeftHandSide() {
        return ApplicationConfiguration.getServerStoredPreferences().isToShowImageInsteadOfLeftHandSide();
    }

}

package com.peldevik.client.model;

import com.peldevik.client.gui.view.addcontacts.wizard.pages.NewContact;
import com.peldevik.client.model.async.IErrorCallback;
import com.peldevik.client.model.async.IStringValueCallback;
import com.peldevik.client.model.async.IVoidCallback;
import com.peldevik.client.model.impl.currentuser.PreferedConferenceCallLocation;
import com.peldevik.client.model.impl.usernetwork.IBulkContactsAddedCallback;
import com.peldevik.client.model.invite.InviteItem;
import com.peldevik.client.model.usernetwork.IUserSearchResult;
import com.peldevik.client.util.watermark.WatermarkSettings;

import java.util.List;

/**
 * Account-level settings and feature switches for the signed-in user; most asynchronous operations
 * report through a success callback or an error callback.
 */
public interface IUserProfile {

	public enum Branding { PeldevikDefault, PowwownowDefault, PowwownowPlus }
	public enum UseCase { WebConferencing, TeamCollaboration, VideoConferencing, All }

	/**
	 * @return true if this user's password is changed via a URL link (i.e. the user must
	 * log in to a web page in order to change their password). False if this user's
	 * password is changed via the usual Peldevik password-changing screens.
	 */
	boolean isChangePasswordByUrlLink();
	/**
	 * @param aCallback The callback used to return the URL string - will not be invoked if an error occurs.
	 * @param anErrorCallback If an error occurs, the error callback will be invoked
	 */
	void getPasswordChangeUrl(IStringValueCallback aCallback, IErrorCallback anErrorCallback);
	
	/**
	 * @param aCallback The callback used to return the URL string - will not be invoked if an error occurs.
	 * @param anErrorCallback If an error occurs, the error callback will be invoked
	 */
	void getVidyoHelpUrl(IStringValueCallback aCallback, IErrorCallback anErrorCallback);
	
	/**
	 * @param aCallback The callback used to return the URL string - will not be invoked if an error occurs.
	 * @param anErrorCallback If an error occurs, the error callback will be invoked
	 */
	void getWebIdentityUrl(IStringValueCallback aCallback, IErrorCallback anErrorCallback);
	
	/**
	 * @param aNewNickname Must not be null
	 * @param aCallback
	 * @param anErrorCallback If an error occurs, the error callback will be invoked
	 */
	void changeMyNickname(String aNewNickname, IVoidCallback aCallback, IErrorCallback anErrorCallback);
	/**
	 * @param aNewPassword Must not be null
	 * @param aCallback
	 * @param anErrorCallback If an error occurs, the error callback will be invoked
	 */
	void changeMyPassword(String aNewPassword, IVoidCallback aCallback, IErrorCallback anErrorCallback);

	/**
	 * Changes the nickname of another contact, unlike changeMyNickname, which changes the user's
	 * own.
	 */
	void changeNickname(Contact aContact, String aNewNickname);

	void removeContact(Contact aContact);
	
	void addContact(IUserSearchResult aContact, String anInvitationMessage);
	
	void addBulkContacts(List<NewContact> theContactsToAdd, String anInvitationMessage, IBulkContactsAddedCallback anInvitationsSentCallback);
	
	void changeLocation(String aCountry, String aRegion, String aCity, String aPostcode);
	
	/**
	 * Resends an invite with a corrected email address and nickname; the two-argument overload
	 * keeps the existing address and only changes the message.
	 */
	void reinviteContact(InviteItem anInvite, String aNewEmailAddress, String aNewNickname, String aNewInvitationMessage);
	
	void reinviteContact(InviteItem anInvite, String aNewInvitationMessage);
	
	boolean hasConferenceCalling();
	
	boolean hasWebsharePasswordEnabled();
	
	boolean hasConferenceCallButton();
	
	boolean isToSeeUpgradeUiComponents();
	
	boolean hasApplicationSharingEnabled();
	
	boolean hasMultiMonitorSharingEnabled();
	
	/**
	 * getScreenShareParticipantLimit is only meaningful when this returns true.
	 */
	boolean hasScreenShareParticipantLimit();
	
	int getScreenShareParticipantLimit();
	
	/**
	 * The older names of hasScreenShareParticipantLimit and getScreenShareParticipantLimit.
	 */
	boolean hasScreenShareLimit();
	
	int getScreenShareLimit();
	
	/**
	 * True when the conference call toolbar offers the invite panel.
	 */
	boolean hasConferenceCallInvitePanel();
	
	/**
	 * True for a teleconference account with several dial-in numbers.
	 */
	boolean hasMultipleConferenceCallNumbers();
	
	boolean isFindContactsEnabled();
	
	boolean isStartScreenShareEnabled();
	
	boolean isStartChatEnabled();
	
	boolean isSkypeEnabled();
	
	boolean isIMFederationEnabled();
	
	/**
	 * getPartnerAccountLink is only meaningful when this returns true.
	 */
	boolean hasPartnerAccountLink();
	
	String getPartnerAccountLink();
	
	boolean hasShowMeSupport();
	
	boolean isPresentModeEnabled();
	
	boolean isVoipEnabled();
	
	boolean isVoipBridgeEnabled();
	
	boolean isVidyoEnabled();
	
	boolean hasVidyoRecordingEnabled();
	
	boolean isToSeeApplicationSharing();
	
	boolean isToSeeShowMe();
	
	boolean isToSeeMultipleMonitors();
	
	String getVoiceConferencingPackage();
	
	boolean isVoiceConferencingTypeLocalDialInEnabled();
	
	boolean isVoiceConferencingTypeTollFreeEnabled();	
	
	PreferedConferenceCallLocation getPreferedConferenceCallLocation();
	
	boolean isMeetingOrganiser();
	
	boolean hasWebShareChatInputWindow();
	
	boolean hasChatDisabled();
	
	UseCase getUseCase();
	
	boolean isTeamAdmin();
	
	WatermarkSettings getWatermarkSettings();
	
	void saveFavourites();
	
	Branding getBranding();
	
	boolean isToShowImageInsteadOfLeftHandSide();
}

/*
 * Carries out the current user's profile actions. These include editing, removing and inviting
 * contacts, accepting or refusing presence subscriptions, changing the nickname, password and
 * location, and answering feature queries. The collaborators come in through setters, and each
 * method uses its own without a null check, so they must be set before that method is called.
 * Requests go out through the XMPP comms manager as IQ or presence packets, and most of them are
 * addressed to the server domain's registration service. Replies come back in handler callbacks
 * that pass results on to the caller's callbacks. accountInfoUpdated feeds incoming account data
 * into the current user and the shared server-stored features, and then tells the change
 * listeners.
 */
package com.peldevik.client.model.impl.currentuser;

import com.peldevik.client.comms.xmpp.ContactsRosterConvertor;
import com.peldevik.client.comms.xmpp.XmppCommsManager;
import com.peldevik.client.comms.xmpp.iq.IqResultHandlerAdapter;
import com.peldevik.client.comms.xmpp.packet.registation.ChangePasswordRequestIQ;
import com.peldevik.client.comms.xmpp.packet.registation.CreateUserRequestIQ;
import com.peldevik.client.comms.xmpp.packet.registation.ReinviteUserRequestIQ;
import com.peldevik.client.comms.xmpp.packet.registation.invite.SetPendingInvitesRequestIq;
import com.peldevik.client.comms.xmpp.packet.registation.mypasswordchangeurl.MyChangePasswordUrlLinkIQ;
import com.peldevik.client.comms.xmpp.packet.websession.request.GetWebIdentityUrlRequestIQ;
import com.peldevik.client.comms.xmpp.packet.websession.response.WebSessionInboundIQ;
import com.peldevik.client.gui.view.addcontacts.wizard.pages.NewContact;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.ContactUtils;
import com.peldevik.client.model.ICurrentUserChangeListener;
import com.peldevik.client.model.IUserProfile;
import com.peldevik.client.model.async.IErrorCallback;
import com.peldevik.client.model.async.IStringValueCallback;
import com.peldevik.client.model.async.IVoidCallback;
import com.peldevik.client.model.async.IqResultHandlerToGuiCallbackAdapter;
import com.peldevik.client.model.impl.ApplicationConfiguration;
import com.peldevik.client.model.impl.ContactStore;
import com.peldevik.client.model.impl.ConversationRemover;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.client.model.impl.call.ConferenceBridgeManager;
import com.peldevik.client.model.impl.usernetwork.IBulkContactsAddedCallback;
import com.peldevik.client.model.invite.InviteItem;
import com.peldevik.client.model.usernetwork.IUserSearchResult;
import com.peldevik.client.util.IListenerCaller;
import com.peldevik.client.util.Listeners;
import com.peldevik.client.util.prefs.ILocalPreferences;
import com.peldevik.common.model.accountinfo.AccountInfo;
import com.peldevik.common.model.accountinfo.EmailAccountInfo;
import com.peldevik.common.model.accountinfo.FeaturesAccountInfo;
import com.peldevik.common.model.accountinfo.UserAccountInfo;
import com.peldevik.common.properties.PropertiesReader;

import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Presence;

public class UserProfileManager implements IUserProfile {

  private ContactStore itsContactStore;
  private ContactsRosterConvertor itsContactsRosterConvertor;
  private CurrentUser itsCurrentUser;
  private XmppCommsManager itsCommsManager;
  private ConversationRemover itsConversationRemover;
  private CurrentUserNicknameChanger itsCurrentUserNicknameChanger;
  private ILocalPreferences itsLocalPreferences;
  private ConferenceBridgeManager itsConferenceBridgeManager;

  /**
   * Listeners are told about location changes, email verification, nickname changes and feature
   * package changes. Each one is cast to ICurrentUserChangeListener when notified.
   */
  private final Listeners itsCurrentUserChangeListeners = new Listeners(); 

  public void setLocalPreferences(ILocalPreferences lp) {
    itsLocalPreferences = lp;
  }

  public void setConferenceBridgeManager(ConferenceBridgeManager conferenceBridgeManager) {
    itsConferenceBridgeManager = conferenceBridgeManager;
  }

  public void setCurrentUserNicknameChanger(CurrentUserNicknameChanger currentUserNicknameChanger) {
    itsCurrentUserNicknameChanger = currentUserNicknameChanger;    
  }

  public void setConversationRemover(ConversationRemover conversationRemover) {
    itsConversationRemover = conversationRemover;    
  }

  public void setContactStore(ContactStore c) {
    itsContactStore = c;
  }

  public void setContactsRosterConvertor(ContactsRosterConvertor crv) {
    itsContactsRosterConvertor = crv;
  }

  public void setCurrentUser(CurrentUser currentUser) {
    itsCurrentUser = currentUser;
  }

  public void setCommsManager(XmppCommsManager commsManager) {
    itsCommsManager = commsManager;
  }

  public void addCurrentUserChangeListener(ICurrentUserChangeListener listener) {
    itsCurrentUserChangeListeners.addListener(listener);
  }

  /**
   * Change the nickname received on a contact. 
   */
  public void changeNickname(Contact c, String nickname) {
    // The local contact and the store are updated first, then the change is pushed to the roster
    // on the server.
    c.setNickname(nickname);
    itsContactStore.contactModified(c);
    itsContactsRosterConvertor.changeNicknameOfContact(c, nickname);
  }

  public void reinviteContact(InviteItem c, String alternativeMessage) {
    // This overload sends the invite request without a result handler, so no success or failure is
    // reported back. alternativeMessage is passed on even when it is null, unlike in
    // addBulkContacts.
    NewContact newContact = ContactUtils.convertToNewContact(c);
    SetPendingInvitesRequestIq addInvite = new SetPendingInvitesRequestIq();
    addInvite.addInviteRequest(newContact);
    addInvite.setCustomMessage(alternativeMessage);
    addInvite.addressToRegistrationService(itsCommsManager.getServerDomain());
    itsCommsManager.sendIqCommandOnly(addInvite);
  }

  public void reinviteContact(Contact c) {
    // Asks the registration service to re-invite an existing user on behalf of the current user.
    // It is sent as a plain packet, so no reply is awaited.
    ReinviteUserRequestIQ reinvite = new ReinviteUserRequestIQ();
    reinvite.setExisingUser(c.getUserId().toString());
    reinvite.setReinviter(itsCurrentUser.getUserId().toString());
    reinvite.addressToRegistrationService(itsCommsManager.getServerDomain());
    itsCommsManager.sendPacket(reinvite);
  }

  public void removeContact(Contact c) {
    // The contact's conversations are dropped before its roster entry is removed.
    itsConversationRemover.contactRemoved(c);
    itsContactsRosterConvertor.removeContact(c);
  }

  public void addBulkContacts(List newContacts, String alternativeMessage, final IBulkContactsAddedCallback callback) {
    SetPendingInvitesRequestIq addInvite = new SetPendingInvitesRequestIq();
    // The custom message is set only when one is given, so a null message leaves the request
    // without one.
    if (alternativeMessage != null) addInvite.setCustomMessage(alternativeMessage);
    addInvite.addInviteRequests(newContacts);
    addInvite.addressToRegistrationService(itsCommsManager.getServerDomain());
    // Each of the three outcomes calls a different method on the bulk callback. Error and timeout
    // then also run the base adapter's own handling.
    IqResultHandlerAdapter validateHandler = new IqResultHandlerAdapter(addInvite) {
      public void onResult(IQ result) {
        callback.onBulkContactsSuccessfullyAdded();
      }

      public void onError(IQ originalRequest) {
        callback.onBulkContactsFinishedInError();
        super.onError(originalRequest);
      }

      public void onTimeout() {
        callback.onBulkContactsTimedOut();
        super.onTimeout();
      }
    };
    // Unlike the other sendIq calls here, this one passes an explicit 120 as a third argument.
    itsCommsManager.sendIq(addInvite, validateHandler, 120);
  }

  public void addContact(IUserSearchResult searchResult, String nickname) {
    // A result already on the network goes straight into the roster. Anyone else is sent an
    // account-creation invite built from their email address.
    if (searchResult.isInNetwork()) {
      itsContactsRosterConvertor.addContact(searchResult.getJid(), nickname);
    }
    else {
      inviteUser(searchResult, nickname);
    }
  }

  public void declineAsContact(IUserSearchResult searchResult) {
    // An UNSUBSCRIBED presence tells the other side that its subscription request is refused. The
    // roster is not touched.
    Presence p = new Presence(Presence.Type.UNSUBSCRIBED);
    p.setTo(searchResult.getJid().toString());
    itsCommsManager.sendPacket(p);
  }

  public void addExternalContact(Jid userId) {
    // Accepting means first granting the subscription with SUBSCRIBED, then adding the user to the
    // roster without a nickname.
    Presence p = new Presence(Presence.Type.SUBSCRIBED);
    p.setTo(userId.toString());
    itsCommsManager.sendPacket(p);
    itsContactsRosterConvertor.addContact(userId, null);
  }

  public void declineExternalContact(Jid userId) {
    Presence p = new Presence(Presence.Type.UNSUBSCRIBED);
    p.setTo(userId.toString());
    itsCommsManager.sendPacket(p);
  }

  public boolean isChangePasswordByUrlLink() {
    return ApplicationConfiguration.getServerStoredPreferences().isChangePasswordByUrlLink();
  }

  public void changeMyNickname(final String nickname, final IVoidCallback callback, IErrorCallback errorCallback) {
    itsCurrentUserNicknameChanger.changeNickname(nickname, callback, errorCallback);
  }

  public void changeMyPassword(String password, IVoidCallback callback, IErrorCallback errorCallback) {
    ChangePasswordRequestIQ cp = new ChangePasswordRequestIQ();
    cp.setNewPassword(password);
    cp.addressToRegistrationService(itsCommsManager.getServerDomain());

    // The handler is built from both callbacks, so the server's reply is routed back to whoever
    // asked for the change.
    IQResultHandlerToGuiVoidCallbackAdapter changePasswordHandler = new IQResultHandlerToGuiVoidCallbackAdapter(callback, errorCallback);
    itsCommsManager.sendIq(cp, changePasswordHandler);
  }

  public void getPasswordChangeUrl(final IStringValueCallback resultCallback, IErrorCallback errorCallback) {
    // Only onResult is overridden. Other outcomes are left to the adapter, which was given
    // errorCallback.
    IqResultHandlerToGuiCallbackAdapter callbackHandler = new IqResultHandlerToGuiCallbackAdapter(errorCallback) {
      @Override
      public void onResult(IQ result) {
        // The reply is cast to the request's own IQ type, so the server is expected to answer with
        // a MyChangePasswordUrlLinkIQ.
        MyChangePasswordUrlLinkIQ url = (MyChangePasswordUrlLinkIQ) result;
        resultCallback.onResponse(url.getMyChangePasswordUrlLink().toString());
      }
    };
    
    MyChangePasswordUrlLinkIQ v = new MyChangePasswordUrlLinkIQ();
    v.addressToRegistrationService(itsCommsManager.getServerDomain());
    itsCommsManager.sendIq(v, callbackHandler);
  }

  public void getWebIdentityUrl(final IStringValueCallback resultCallback, IErrorCallback errorCallback) {
    IqResultHandlerToGuiCallbackAdapter changePasswordHandler = new IqResultHandlerToGuiCallbackAdapter(errorCallback) {
      @Override
      public void onResult(IQ result) {
        WebSessionInboundIQ webIdentityUrl = (WebSessionInboundIQ) result;
        resultCallback.onResponse(webIdentityUrl.getUrl());
      }
    };
    // Unlike the other requests here, this IQ is not addressed to the registration service.
    itsCommsManager.sendIq(new GetWebIdentityUrlRequestIQ(), changePasswordHandler);
  }

  public void changeLocation(String country) {
    // The country is saved first, then the conference bridge manager reacts, and then the
    // listeners receive the current user.
    itsLocalPreferences.setCountry(country);
    itsConferenceBridgeManager.locationChanged();
    itsCurrentUserChangeListeners.notify(new IListenerCaller() {
      public void call(Object target) {
        ((ICurrentUserChangeListener)target).locationChanged(itsCurrentUser);
      }
    });
  }

  private void inviteUser(IUserSearchResult searchResult, final String nickname) {
    CreateUserRequestIQ createUserIq = new CreateUserRequestIQ();
    createUserIq.setNickname(nickname);
    createUserIq.setEmail(searchResult.getEmail());
    createUserIq.setInvitedBy(itsCurrentUser.getUserId());
    createUserIq.addressToRegistrationService(itsCommsManager.getServerDomain());
    // The success handler is empty, so a created account gives no feedback. Any other outcome is
    // left to IqResultHandlerAdapter.
    IqResultHandlerAdapter createUserHandler = new IqResultHandlerAdapter(createUserIq) {
      public void onResult(IQ result) {
      }
    };
    itsCommsManager.sendIq(createUserIq, createUserHandler);
  }

  public void reinviteContact(InviteItem pendingContact, String emailAddress, String name, String message) {
    // Two separate conversions are made so that renaming and re-addressing registerContact leaves
    // the original email in unregisterContact. For example, a pending invite to a@x edited to b@y
    // produces an uninvite for a@x and an invite for b@y in the same IQ.
    NewContact unregisterContact = ContactUtils.convertToNewContact(pendingContact);
    NewContact registerContact = ContactUtils.convertToNewContact(pendingContact);
    registerContact.setName(name);
    registerContact.setEmailAddress(emailAddress);
    
    SetPendingInvitesRequestIq updatePendingContact = new SetPendingInvitesRequestIq();    
    updatePendingContact.addUninviteRequest(unregisterContact.getEmailAddress());    
    updatePendingContact.addInviteRequest(registerContact);
    updatePendingContact.addressToRegistrationService(itsCommsManager.getServerDomain());
    updatePendingContact.setCustomMessage(message);
    itsCommsManager.sendIqCommandOnly(updatePendingContact);
  }

  public boolean hasConferenceCalling() {
    return ApplicationConfiguration.getServerStoredPreferences().hasConferenceCalling();
  }

  public boolean hasWebsharePasswordEnabled() {
    // The local debug property can only switch the feature on. When it is false or absent, the
    // server-stored value decides.
    boolean clientPropertiesPasswordEnableSet = PropertiesReader.getInstance().getProperty("peldevik.debug.password.webshare", false); 
    if (clientPropertiesPasswordEnableSet)
      return true;

    return ApplicationConfiguration.getServerStoredPreferences().hasWebsharePasswordEnabled();
  }

  public boolean hasConferenceCallInvitePanel() {
    // This comes only from local client properties and defaults to false. The server has no say.
    return PropertiesReader.getInstance().getProperty("peldevik.debug.confcall.invite.button", false);
  } 

  public boolean hasMultipleConferenceCallNumbers() {
    return PropertiesReader.getInstance().getProperty("peldevik.debug.confcall.multiple.numbers", false);
  }

  public boolean isToSeeUpgradeUiComponents() {
    return ApplicationConfiguration.getServerStoredPreferences().isPackageUpgradable();
  }

  public boolean hasApplicationSharingEnabled() {

    // The same override rule applies as for webshare passwords: a true local property wins, and
    // otherwise the server value is used.
    boolean clientPropertiesPasswordEnableSet = PropertiesReader.getInstance().getProperty("peldevik.debug.application.sharing", false); 
    if (clientPropertiesPasswordEnableSet)
      return true;

    return ApplicationConfiguration.getServerStoredPreferences().hasApplicationSharingEnabled();
  }

  public boolean hasScreenShareLimit() {
    return ApplicationConfiguration.getServerStoredPreferences().hasScreenShareParticipantLimit();
  }

  public int getScreenShareLimit() {
    return ApplicationConfiguration.getServerStoredPreferences().getScreenShareParticipantLimitMax();
  }

  public void accountInfoUpdated(final AccountInfo accountInfo) {
    // The user part is applied before the feature part. Each step returns early on null, so a
    // partial AccountInfo updates only what it carries.
    updateUser(accountInfo.getUser());
    updateFeaturePackage(accountInfo.getFeatures());
  }

  private void updateUser(UserAccountInfo user) {
    if (user == null) return;
    handleNicknameChange(user);
    handleEmailChange(user);
  }

  private void handleEmailChange(UserAccountInfo user) {
    EmailAccountInfo updatedEmail = user.getEmail();
    if (updatedEmail == null) return;
    boolean justVerifiedEmail = false;
    // justVerifiedEmail is set only on a change from unverified to verified. It is checked before
    // the new info is stored, so the comparison uses the previous state, and an already verified
    // address does not notify again.
    if (updatedEmail.isVerified() && !itsCurrentUser.isEmailAddressVerified()) {
      justVerifiedEmail = true;
    }
    itsCurrentUser.setEmailAccountInfo(updatedEmail);
    if (justVerifiedEmail) {
      itsCurrentUserChangeListeners.notify(new IListenerCaller() {
        public void call(Object target) {
          ((ICurrentUserChangeListener)target).emailVerified(itsCurrentUser);
        }
      });
    }
  }

  private void handleNicknameChange(UserAccountInfo user) {
    String updatedNickname = user.getNickname();
    // A null nickname means no change, and a nickname equal to the current one neither updates the
    // user nor notifies anyone.
    if (updatedNickname != null && !updatedNickname.equals(itsCurrentUser.getNickname())) {
      itsCurrentUser.setNickname(updatedNickname);
      itsCurrentUserChangeListeners.notify(new IListenerCaller() {
        public void call(Object target) {
          ((ICurrentUserChangeListener)target).nicknameChanged(itsCurrentUser);
        }
      });
    }
  }

  private void updateFeaturePackage(FeaturesAccountInfo features) {
    if (features == null) return;
    // The shared server-stored features are overwritten before listeners are told, so listeners
    // read the new values. They are notified even when no value actually changed.
    ApplicationConfiguration.getServerStoredPreferences().parseReceivedFeatures(features);
    itsCurrentUserChangeListeners.notify(new IListenerCaller() {
      public void call(Object target) {
        ((ICurrentUserChangeListener)target).featurePackageChanged();
      }
    });
  } 
}

/*
 * Connects the application model with the roster view, the conversations view and the screen
 * viewer. Model events arrive through the inner listener classes and are forwarded to the views.
 * Roster and conversation view callbacks drive starting, selecting and closing conversations back
 * on the model. Every setter must run before registerListeners and before any view callback,
 * because the fields are used without null checks. Window focus sets the application's active
 * conversation, and a quit that must close open conversations is tracked by a ShutdownHandler
 * until it either quits or aborts.
 */
package com.peldevik.client.gui.view.unified;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.gui.components.roster.RosterRecentManager;
import com.peldevik.client.gui.lnf.components.search.ISearchListener;
import com.peldevik.client.gui.person.ContactUtil;
import com.peldevik.client.gui.view.chatui.roster.RosterSearchGui;
import com.peldevik.client.gui.view.screenviewer.ShareScreenViewerView;
import com.peldevik.client.gui.view.unified.conversation.IConversationsView;
import com.peldevik.client.gui.view.unified.conversation.IConversationsViewListener;
import com.peldevik.client.gui.view.unified.roster.IRosterItem;
import com.peldevik.client.gui.view.unified.roster.IRosterView;
import com.peldevik.client.gui.view.unified.roster.IRosterViewListener;
import com.peldevik.client.gui.view.unified.roster.filter.OrRosterItemFilter;
import com.peldevik.client.gui.view.unified.roster.filter.ParticipantRosterItemFilter;
import com.peldevik.client.gui.view.unified.roster.filter.TitleRosterItemFilter;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IConversationCall;
import com.peldevik.client.model.IConversationCallListener;
import com.peldevik.client.model.IConversationFoundOrCreatedCallback;
import com.peldevik.client.model.IConversationListener;
import com.peldevik.client.model.IConversationRecentsListener;
import com.peldevik.client.model.INewMessageListener;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.IPersonChangeListener;
import com.peldevik.client.model.IRosterChangeListener;
import com.peldevik.client.model.IScreenSharePersonStatus;
import com.peldevik.client.model.Message;
import com.peldevik.client.model.PeldevikContact;
import com.peldevik.client.model.call.video.IVideoCall;
import com.peldevik.client.model.call.video.IVideoCallStatusListener;
import com.peldevik.client.model.call.yuuvox.IYuuvoxCallStatusListener;
import com.peldevik.client.model.impl.IConfCallInviteStatusListener;
import com.peldevik.client.model.screen.IPendingShareRequest;
import com.peldevik.client.model.screen.IPendingShowMeRequest;
import com.peldevik.client.model.screen.IScreenShare;
import com.peldevik.client.model.screen.IScreenShareStatusListener;
import com.peldevik.client.platform.IQuitCallback;
import com.peldevik.client.platform.focuslistener.IWindowFocusListener;
import com.peldevik.common.logging.PeldevikLogger;

import java.awt.Point;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RosterConvMediator implements IRosterViewListener, IConversationsViewListener, IWindowFocusListener
{
	private final Logger kLogger = PeldevikLogger.getLogger();

	/**
	 * Collaborators injected by the setters below; none is checked for null where it is used, so
	 * each must be set before any event or callback can reach code that touches it.
	 */
	private IApplication itsApplication;
	private ShareScreenViewerView itsScreenViewerView;
	private IRosterView itsRosterView;
	private IConversationsView itsConversationsView;
	private RosterRecentManager itsRecentsManager;
	private Gui itsGui;
	private RosterSearchGui itsRosterSearchGui;

	/**
	 * Non-null only while a quit started by closeAllConversations is waiting on close responses;
	 * ShutdownHandler.notifyCallback sets it back to null, so closes outside a quit are not
	 * counted.
	 */
	private ShutdownHandler itsShutdownHandler;

	public void setGui(Gui aGui)
	{
		itsGui = aGui;
	}

	public void setApplication(IApplication aApplication)
	{
		itsApplication = aApplication;
	}

	public void setScreenViewerView(ShareScreenViewerView aShareScreenViewerView)
	{
		itsScreenViewerView = aShareScreenViewerView;
	}

	public void setRosterView(IRosterView aRosterView)
	{
		itsRosterView = aRosterView;
	}

	public void setConversationsView(IConversationsView aConversationsView)
	{
		itsConversationsView = aConversationsView;
	}

	public void setRecentsManager(RosterRecentManager aRecentManager)
	{
		itsRecentsManager = aRecentManager;
	}

	public void setRosterSearchGui(RosterSearchGui aRosterSearchGui)
	{
		itsRosterSearchGui = aRosterSearchGui;
		// A new RosterSearchListener is registered on each call and no reference to it is kept
		// here, so search text typed in this component becomes a roster filter.
		itsRosterSearchGui.addSearchListener(new RosterSearchListener());
	}

	/**
	 * Registers one new instance of each inner listener class with the model or its managers. The
	 * views those listeners forward to should already be set, since events may arrive as soon as a
	 * listener is added.
	 */
	public void registerListeners()
	{
		itsApplication.getScreenShareManager().addShareStatusListener(new ShareStatusListener());
		itsApplication.getConfCallInviteManager().addConfCallStatusListener(new ConfCallInviteListener());
		itsApplication.addConversationListener(new ConversationListener());
		itsApplication.addConversationRecentsListener(new ConversationRecentsListener());
		itsApplication.addConversationCallListener(new ConversationCallListener());
		itsApplication.addRosterChangeListener(new RosterChangeListener());
		itsApplication.addPersonChangeListener(new PersonChangeListener());
		itsApplication.addNewMessageListener(new NewMessageListener());
		itsApplication.addYuuvoxCallStatusListener(new YuuvoxCallStatusListener());
		itsApplication.addVideoCallStatusListener(new VideoCallStatusListener());
	}

	public void closeAllConversations(boolean aLeaveOtherConversations, IQuitCallback aQuitCallback)
	{
		// With no open conversations the quit happens at once and no ShutdownHandler is created.
		List<IConversation> openConversations = itsConversationsView.getOpenConversations();
		if (openConversations.isEmpty())
		{
			aQuitCallback.performQuit();
			return;
		}
		// The handler is created before any conversation is touched, so responses reported during
		// the loop below are already counted. For example, with three conversations and
		// aLeaveOtherConversations true, each is left and reported confirmed; the third report
		// empties the handler's list and performQuit runs.
		itsShutdownHandler = new ShutdownHandler(openConversations, aQuitCallback);
		try
		{
			for (IConversation conv : openConversations)
			{
				if (aLeaveOtherConversations)
				{
					conv.leave();
					itsShutdownHandler.conversationCloseResponse(conv, true);
				}
				else
				{
					// Either leaves the conversation and reports it at once, or asks the user; in
					// that case the answer returns later through
					// conversationViewUserCloseResponse.
					checkAndCloseConversation(conv);
				}
			}
		}
		catch (Throwable t)
		{ // catch all
			// On any throwable in the loop the stack trace is printed and the quit goes ahead
			// directly, without waiting for outstanding responses.
			t.printStackTrace();
			aQuitCallback.performQuit();
		}
	}

	public void viewConversation(IConversation aConversation)
	{
		viewConversation(aConversation, true);
	}

	/**
	 * Selects the conversation in the roster, switches the conversations view to it, then makes it
	 * the application's active conversation, marking its messages read only when aIsToMarkAsRead
	 * is true.
	 */
	public void viewConversation(IConversation aConversation, boolean aIsToMarkAsRead)
	{
		itsRosterView.selectConversation(aConversation);
		itsConversationsView.switchToConversation(aConversation);

		if (kLogger.isLoggable(Level.FINE))
		{
			kLogger.fine("Marking as active conversation: " +
										"RosterConvMediator.viewConversation() conversation: " + aConversation.getRecipients().toString());
		}

		markConversationActive(aConversation, aIsToMarkAsRead);
	}

	public void rosterItemSelected(IRosterItem aItem)
	{
		rosterItemSelected(aItem, true);
	}

	public void rosterItemSelected(IRosterItem aItem, boolean aIsToMarkAsRead)
	{
		// An item backed by an existing conversation is only viewed. Otherwise a conversation for
		// the item's persons is found or created asynchronously, and the search is cleared at
		// once, before that lookup's callback runs.
		IConversation conv = aItem.getConversation();
		if (conv != null)
		{
			viewConversation(conv, aIsToMarkAsRead);
		}
		else
		{
			startConversation(aItem.getPersons(), aIsToMarkAsRead);
			itsRosterSearchGui.clearSearch();
		}
	}

	public void rosterItemAddedToSelection(IRosterItem aItem)
	{
		// The selected item is used without a null check, so this expects an item to be selected
		// already.
		IRosterItem selectedItem = itsRosterView.getSelectedItem();
		// Persons of both items are merged with duplicates kept. For example, a selected item with
		// A and B plus an added item with C gives recipients A, B, C for one new or found
		// conversation.
		List<IPerson> persons = new ArrayList<IPerson>();
		persons.addAll(selectedItem.getPersons());
		persons.addAll(aItem.getPersons());
		startConversation(persons, true);
		itsRosterSearchGui.clearSearch();
	}

	public void rosterItemClosed(IRosterItem aItem)
	{
		// checkAndCloseConversation dereferences the conversation, so only items that hold a
		// conversation can be closed this way.
		IConversation conv = aItem.getConversation();
		checkAndCloseConversation(conv);
	}

	public void conversationViewClosed(IConversation aConversation)
	{
		checkAndCloseConversation(aConversation);
	}

	/**
	 * Receives the user's answer to confirmCloseConversation. A confirmed close leaves the
	 * conversation and clears the search. During a pending quit, the answer is also passed to the
	 * shutdown handler, where a single decline aborts the whole quit.
	 */
	public void conversationViewUserCloseResponse(IConversation aConversation, boolean aConfirmed)
	{
		if (aConfirmed)
		{
			aConversation.leave();
			itsRosterSearchGui.clearSearch();
		}

		if (itsShutdownHandler != null)
		{
			itsShutdownHandler.conversationCloseResponse(aConversation, aConfirmed);
		}
	}

	public void windowGainedFocus(Window aWindow)
	{
		// Takes the conversation the view currently shows and makes it active again, marking its
		// messages read; a null result just clears the active conversation.
		IConversation conversation = itsConversationsView.getActiveConversation();
		if (kLogger.isLoggable(Level.FINE))
		{
			kLogger.fine("Marking as active conversation: " +
										"RosterConvMediator.windowGainedFocus() conversation: " + (conversation != null ? conversation.getRecipients().toString() : "none"));
		}
		markConversationActive(conversation);
	}

	private void markConversationActive(IConversation aConversation)
	{
		markConversationActive(aConversation, true);
	}

	public void windowLostFocus(Window aWindow)
	{
		// Clears the application's active conversation; nothing is marked read.
		markConversationActive(null);
	}

	private void updatePerson(IPerson aPerson)
	{
		// Only Contact instances reach the roster view, while every person change reaches the
		// conversations view.
		if (aPerson instanceof Contact)
		{
			itsRosterView.contactUpdated((Contact) aPerson);
		}
		itsConversationsView.personUpdated(aPerson);
	}

	private void markConversationActive(IConversation aConversation, boolean aIsToMarkAsRead)
	{
		// The active conversation is set even when null. Messages are marked read only for a
		// non-null conversation when the flag is true.
		itsApplication.setActiveConversation(aConversation);

		if (aConversation != null && aIsToMarkAsRead)
		{
			aConversation.markAllMessagesAsRead();
		}
	}

	/**
	 * aIsToMarkAsRead is final so the anonymous callback below can read it.
	 */
	private void startConversation(Collection<IPerson> aRecipients, final boolean aIsToMarkAsRead)
	{
		// When ContactUtil decides the recipient group switches to web share, the method returns
		// before any lookup, so the callback never runs and the views are left as they are.
		boolean toWebShare = ContactUtil.isToSwitchRecipientGroupToWebShare(
				aRecipients,
				itsApplication.getUserPrivateData().getContactConnectionsStore(),
				itsApplication.getContactStore()
		);

		if (toWebShare)
		{
			return;
		}

		IConversationFoundOrCreatedCallback callback = new IConversationFoundOrCreatedCallback()
		{
			@Override
			public void conversationFoundOrCreated(IConversation aConversation)
			{
				// Once the conversation is found or created, recents are updated first, then the
				// view switches to it, it becomes active, and finally it is selected in the
				// roster.
				itsRecentsManager.conversationSelected(aConversation);
				itsConversationsView.switchToConversation(aConversation);
				if (kLogger.isLoggable(Level.FINE))
				{
					kLogger.fine("Marking as active conversation: " +
												"startConversation() conversation: " + aConversation.getRecipients().toString());
				}
				markConversationActive(aConversation, aIsToMarkAsRead);
				itsRosterView.selectConversation(aConversation);
			}

			@Override
			public void onTimeout() {
			}

		};

		// The recipients are copied into a list because findOrCreateConversation takes a List
		// rather than a Collection.
		List<IPerson> personList = new ArrayList<IPerson>(aRecipients);
		itsApplication.findOrCreateConversation(personList, callback);
	}

	private void checkAndCloseConversation(IConversation aConv)
	{
		// Confirmation is needed if any one of three conditions holds: a call in progress, an
		// active screen share, or a web conversation.
		boolean isToConfirmClose = false;

		IConversationCall conversationCall = aConv.getConversationCall();
		if (conversationCall != null && conversationCall.isCallInProgress())
		{
			isToConfirmClose = true;
		}

		if (aConv.isScreenSharing())
		{
			isToConfirmClose = true;
		}

		if (aConv.isWebConversation())
		{
			isToConfirmClose = true;
		}

		if (isToConfirmClose)
		{
			// The close is deferred to the user, and the answer comes back through
			// conversationViewUserCloseResponse.
			itsConversationsView.confirmCloseConversation(aConv);
		}
		else
		{
			aConv.leave();
			itsRosterSearchGui.clearSearch();
			// Closes made without confirmation count as confirmed for a pending quit.
			if (itsShutdownHandler != null)
			{
				itsShutdownHandler.conversationCloseResponse(aConv, true);
			}
		}
	}

	/*
	 * Shutdown handler
	 */
	private class ShutdownHandler
	{
		/**
		 * A copy of the open conversations; each confirmed close removes one, and an empty list
		 * triggers the quit.
		 */
		private List<IConversation> itsConversations;
		private IQuitCallback itsCallback;
		/**
		 * Set once the quit callback has fired, so any later responses are ignored and the
		 * callback runs at most once per handler.
		 */
		private boolean itsCallbackCalled;

		public ShutdownHandler(List<IConversation> aConversations, IQuitCallback aCallback)
		{
			itsConversations = new ArrayList<IConversation>(aConversations);
			itsCallback = aCallback;
		}

		/**
		 * A single decline aborts the quit immediately. For example, with two conversations, the
		 * first confirmed and the second declined, abortQuit runs and performQuit never does.
		 * Removing a conversation that is not in the list leaves the count unchanged.
		 */
		public void conversationCloseResponse(IConversation aConversation, boolean aConfirmed)
		{
			if (itsCallbackCalled)
			{
				return;
			}

			if (!aConfirmed)
			{
				notifyCallback(false);
				return;
			}

			itsConversations.remove(aConversation);

			if (itsConversations.isEmpty())
			{
				notifyCallback(true);
			}
		}

		private void notifyCallback(boolean aPerformQuit)
		{
			// The outer itsShutdownHandler is cleared before the callback runs, so close responses
			// made after the decision, including any the callback itself causes, are not routed to
			// this finished handler.
			itsCallbackCalled = true;
			itsShutdownHandler = null;
			if (aPerformQuit)
			{
				itsCallback.performQuit();
			}
			else
			{
				itsCallback.abortQuit();
			}
		}
	}

	/*
	 * Listeners
	 */
	private class ShareStatusListener implements IScreenShareStatusListener
	{
		/**
		 * Screen share start, end and controller changes go to both views. Image data, progress
		 * and mouse positions go only to the screen viewer. Feedback, pause and restart go only to
		 * the conversations view.
		 */
		public void shareRequested(IConversation aConversation, IPendingShareRequest aPendingShareRequest)
		{
			itsConversationsView.screenShareRequested(aConversation, aPendingShareRequest);
		}

		public void shareStarted(IConversation aConversation, boolean aSharing)
		{
			// aSharing is not consulted; both views are notified whichever side is sharing.
			itsConversationsView.screenShareStarted(aConversation);
			itsScreenViewerView.shareStarted(aConversation);
		}

		public void shareEnded(IConversation aConversation)
		{
			itsConversationsView.screenShareEnded(aConversation);
			itsScreenViewerView.shareEnded(aConversation);
		}

		/**
		 * Show-me requests and declines are received but not forwarded to any view.
		 */
		public void showMeRequested(IPendingShowMeRequest aPendingShareRequest)
		{
		}

		public void showMeDeclined(IPendingShowMeRequest aPendingShowMeRequest)
		{
		}

		public void controllerChanged(IConversation aConversation, IPerson aController)
		{
			itsConversationsView.screenShareControllerChanged(aConversation);
			itsScreenViewerView.controllerChanged(aConversation, aController);
		}

		public void imageReceiveProgress(IConversation aConversation, int aProgress)
		{
			itsScreenViewerView.imageReceiveProgress(aConversation, aProgress);
		}

		public void imageReceived(IConversation aConversation, BufferedImage aImage)
		{
			itsScreenViewerView.imageReceived(aConversation, aImage);
		}

		public void receiverFeedback(IConversation aConversation, IScreenSharePersonStatus aScreenSharePersonStatus)
		{
			itsConversationsView.screenShareFeedback(aConversation, aScreenSharePersonStatus);
		}

		public void connected(IConversation aConversation)
		{
			// nothing to do
		}

		public void mousePositionReceived(IConversation aConversation, Point aMousePosition)
		{
			itsScreenViewerView.mousePositionReceived(aConversation, aMousePosition);
		}

		@Override
		public void sharePaused(IConversation aConversation)
		{
			// Pause and restart both map to the same generic screenShareUpdated refresh.
			itsConversationsView.screenShareUpdated(aConversation);
		}

		@Override
		public void shareRestarted(IConversation aConversation)
		{
			itsConversationsView.screenShareUpdated(aConversation);
		}
	}

	private class PersonChangeListener implements IPersonChangeListener
	{
		public void presenceChanged(IPerson aPerson)
		{
			// Presence and nickname changes both refresh the person through updatePerson, while
			// client feature changes are ignored.
			updatePerson(aPerson);
		}

		public void nicknameChanged(IPerson aPerson)
		{
			updatePerson(aPerson);
		}

		public void clientFeaturesChanged(IPerson aPerson)
		{

		}
	}

	private class ConversationCallListener implements IConversationCallListener
	{
		public void conversationCallUpdated(IConversation aConversation)
		{
			itsConversationsView.conversationCallUpdated(aConversation);
		}

		public void conversationCallDurationUpdated(IConversation aConversation)
		{
			itsConversationsView.conversationCallDurationUpdated(aConversation);
		}
	}

	private class ConversationListener implements IConversationListener
	{
		public void conversationsAdded(List<IConversation> aList)
		{
			// The roster gets the whole batch, but only conversations this user started as web
			// shares enter recents here; other conversations reach recents through message or
			// recents events.
			itsRosterView.conversationsUpdated(aList);


			// Add conversations to recents if they were Web Share started by me
			for (IConversation c : aList)
			{
				if (c.isWebConversationStartedByMe())
				{
					itsRecentsManager.conversationActivity(c, RosterRecentManager.ConversationActivity.WebShareStart);
				}
			}
		}

		public void conversationsActivity(List<IConversation> aList)
		{
			// Activity refreshes both views but leaves recents untouched.
			itsRosterView.conversationsUpdated(aList);
			itsConversationsView.conversationsUpdated(aList);
		}

		public void conversationRemoved(IConversation aConversation)
		{
			// stop sharing screen if currently sharing
			IScreenShare screenShare = itsApplication.getScreenShareManager().getScreenShareFor(aConversation);
			if (screenShare != null)
			{
				screenShare.end();
			}

			// end call if currently in progress
			IConversationCall conversationCall = aConversation.getConversationCall();
			if (conversationCall != null)
			{
				if (conversationCall.isCallInProgress())
				{
					conversationCall.endCall();
				}
			}

			itsConversationsView.removeConversation(aConversation);

			itsRosterView.conversationClosed(aConversation);

			itsGui.displayInitialHelperIfCriteriaMet();

			itsRecentsManager.conversationClosed(aConversation);

			// if most recent is valid, view it
			IConversation mostRecentConversation = itsConversationsView.getMostRecentConversation();
			if (mostRecentConversation.isValid())
			{
				viewConversation(mostRecentConversation);
			}

		}

		@Override
		public void replaceConversation(IConversation oldConversation, IConversation newConversation)
		{
			// Recents are switched first, then the conversations view, the roster selection and
			// the screen viewer move to the new conversation; the old conversation's roster entry
			// is refreshed last.
			itsRecentsManager.conversationSwitched(oldConversation, newConversation);

			itsConversationsView.switchConversation(oldConversation, newConversation);
			itsRosterView.selectConversation(newConversation);
			itsScreenViewerView.switchConversation(oldConversation, newConversation);
			itsRosterView.conversationUpdated(oldConversation);
		}

		@Override
		public void conversationRead(IConversation aConversation) {
			itsRosterView.conversationUpdated(aConversation);
		}
	}

	private class ConversationRecentsListener implements IConversationRecentsListener
	{
		/**
		 * Unread recent conversations are recorded as Message activity, the others as
		 * HistoricRecent.
		 */
		public void recentUnreadConversationReceived(IConversation aConversation)
		{
			itsRosterView.conversationUpdated(aConversation);
			itsRecentsManager.conversationActivity(aConversation, RosterRecentManager.ConversationActivity.Message);
		}

		public void recentConversationReceived(IConversation aConversation)
		{
			itsRosterView.conversationUpdated(aConversation);
			itsRecentsManager.conversationActivity(aConversation, RosterRecentManager.ConversationActivity.HistoricRecent);
		}
	}

	/**
	 * Each roster change is forwarded to the roster view, and the initial helper is re-checked
	 * after it.
	 */
	private class RosterChangeListener implements IRosterChangeListener
	{
		public void contactsAdded(List<? extends Contact> aContacts)
		{
			itsRosterView.contactsAdded(aContacts);
			itsGui.displayInitialHelperIfCriteriaMet();
		}

		public void contactRemoved(Contact aContact)
		{
			itsRosterView.contactRemoved(aContact);
			itsGui.displayInitialHelperIfCriteriaMet();
		}

		public void newContactAdded(PeldevikContact aContact)
		{
			itsRosterView.contactAdded(aContact);
			itsGui.displayInitialHelperIfCriteriaMet();
		}
	}

	private class NewMessageListener implements INewMessageListener
	{
		@Override
		public void newMessage(IConversation aConversation, Message aMessage)
		{
			// A new message reaches the conversations view, refreshes the roster entry, and counts
			// as Message activity in recents.
			itsConversationsView.chatMessageReceived(aConversation, aMessage);
			itsRosterView.conversationUpdated(aConversation);
			itsRecentsManager.conversationActivity(aConversation, RosterRecentManager.ConversationActivity.Message);
		}
	}

	/**
	 * Most video events map one-to-one onto the conversations view.
	 */
	private class VideoCallStatusListener implements IVideoCallStatusListener
	{
		@Override
		public void videoCallStarting(IConversation aConversation, IVideoCall aVideoCall)
		{
			itsConversationsView.videoCallStarting(aConversation, aVideoCall);
		}

		@Override
		public void videoCallStarted(IConversation aConversation, IVideoCall aVideoCall)
		{
			itsConversationsView.videoCallStarted(aConversation, aVideoCall);
		}

		@Override
		public void videoCallEnded(IConversation aConversation, IVideoCall aVideoCall)
		{
			itsConversationsView.videoCallEnded(aConversation, aVideoCall);
		}

		@Override
		public void videoStartCallFailed(IConversation aConversation, IVideoCall aVideoCall)
		{
			itsConversationsView.videoCallFailed(aConversation, aVideoCall);
		}

		@Override
		public void videoStartCallTimeout(IConversation aConversation, IVideoCall aVideoCall)
		{
			itsConversationsView.videoCallTimeout(aConversation, aVideoCall);
		}

		@Override
		public void videoCallRequested(IConversation aConversation, IVideoCall aVideoCall)
		{
			itsConversationsView.videoCallRequested(aConversation, aVideoCall);
		}

		@Override
		public void videoCallJoined(IConversation aConversation, IVideoCall aVideoCall)
		{
			itsConversationsView.videoCallJoined(aConversation, aVideoCall);
		}

		@Override
		public void videoCallLeft(IConversation aConversation, IVideoCall aVideoCall)
		{
			itsConversationsView.videoCallLeft(aConversation, aVideoCall);
		}

		@Override
		public void videoCallUpdated(IConversation aConversation, IVideoCall aVideoCall)
		{
			itsConversationsView.videoCallUpdated(aConversation, aVideoCall);
		}

		/**
		 * Recording start, start failure and stop failure all map to the generic videoCallUpdated;
		 * only a completed stop maps to videoCallRecordingFinshed.
		 */
		public void videoCallRecordingStarted(IConversation aConversation, IVideoCall aVideoCall) {
			itsConversationsView.videoCallUpdated(aConversation, aVideoCall);
		}

		public void videoCallRecordingStartFailed(IConversation aConversation, IVideoCall aVideoCall) {
			itsConversationsView.videoCallUpdated(aConversation, aVideoCall);
		}

		public void videoCallRecordingStopped(IConversation aConversation, IVideoCall aVideoCall) {
			itsConversationsView.videoCallRecordingFinshed(aConversation, aVideoCall);
		}

		public void videoCallRecordingStopFailed(IConversation aConversation, IVideoCall aVideoCall) {
			itsConversationsView.videoCallUpdated(aConversation, aVideoCall);
		}
	}

	private class YuuvoxCallStatusListener implements IYuuvoxCallStatusListener {
		@Override
		public void yuuvoxCallStarted(IConversation aConversation) {
			itsConversationsView.yuuvoxCallStarted(aConversation);
		}

		@Override
		public void yuuvoxCallEnded(IConversation aConversation) {
			itsConversationsView.yuuvoxCallEnded(aConversation);
		}

		@Override
		public void yuuvoxCallLeft(IConversation aConversation) {
			itsConversationsView.yuuvoxCallLeft(aConversation);
		}

		@Override
		public void yuuvoxCallFailed(IConversation aConversation) {
			itsConversationsView.yuuvoxCallFailed(aConversation);
		}

		@Override
		public void yuuvoxCallDeviceNotFound(IConversation aConversation, boolean aIsOutgoing) {
			itsConversationsView.yuuvoxCallDeviceNotFound(aConversation, aIsOutgoing);
		}

		@Override
		public void yuuvoxCallAudioRateMismatchError(IConversation aConversation, boolean aIsOutgoing) {
			itsConversationsView.yuuvoxCallAudioRateMismatchError(aConversation, aIsOutgoing);
		}

		@Override
		public void yuuvoxCallAudioExclusiveModeError(IConversation aConversation, boolean aIsOutgoing) {
			itsConversationsView.yuuvoxCallAudioExclusiveModeError(aConversation, aIsOutgoing);
		}

		@Override
		public void yuuvoxCallDurationUpdated(IConversation aConversation, long aYuuvoxCallStartTime) {
			// aYuuvoxCallStartTime is not passed on; the view receives only the conversation.
			itsConversationsView.yuuvoxCallDurationUpdated(aConversation);
		}

		@Override
		public void yuuvoxCallRequested(IConversation aConversation) {
			itsConversationsView.yuuvoxCallRequested(aConversation);
		}

		@Override
		public void yuuvoxCallParticipantsChanged(IConversation aConversation, Set<IPerson> aCurrentParticipants) {
			// currently ignored
		}

		@Override
		public void yuuvoxCallUpdated(IConversation aConversation) {
			itsConversationsView.yuuvoxCallUpdated(aConversation);
		}
	}

	/**
	 * Each of the four invite events is suppressed while a Yuuvox call is in progress for the
	 * conversation. Received and sent invites both show a conference call as started, and both
	 * kinds of end show it as ended.
	 */
	private class ConfCallInviteListener implements IConfCallInviteStatusListener
	{
		@Override
		public void onConfCallInvite(IConversation aConversation)
		{
			if (isYuuvoxCallInProgress(aConversation))
			{
				return;
			}

			itsConversationsView.confCallStarted(aConversation);
		}

		@Override
		public void onConfCallInviteEnd(IConversation aConversation, IPerson aPerson)
		{
			if (isYuuvoxCallInProgress(aConversation))
			{
				return;
			}

			itsConversationsView.confCallEnded(aConversation);
		}

		@Override
		public void onConfCallInviteSent(IConversation aConversation)
		{
			if (isYuuvoxCallInProgress(aConversation))
			{
				return;
			}

			itsConversationsView.confCallStarted(aConversation);
		}

		@Override
		public void onConfCallInviteEndSent(IConversation aConversation)
		{
			if (isYuuvoxCallInProgress(aConversation))
			{
				return;
			}

			itsConversationsView.confCallEnded(aConversation);
		}

		private boolean isYuuvoxCallInProgress(IConversation aConversation) {
			// getCallForConversation's result is dereferenced directly, so it must return a call
			// object for every conversation passed in.
			return itsApplication.getYuuvoxCallManager().getCallForConversation(aConversation).isInProgress();
		}
	}

	private class RosterSearchListener implements ISearchListener
	{
		@Override
		public void startSearch(String aSearchString)
		{
			// An item passes the filter when its title or its participants match the search
			// string, since the two filters are combined with OR.
			TitleRosterItemFilter titleFilter = new TitleRosterItemFilter(aSearchString);
			ParticipantRosterItemFilter personFilter = new ParticipantRosterItemFilter(aSearchString);
			OrRosterItemFilter orFilter = new OrRosterItemFilter(titleFilter, personFilter);
			itsRosterView.applyRosterFilter(orFilter);
		}

		@Override
		public void clearSearch()
		{
			// Clearing passes null in place of a filter.
			itsRosterView.applyRosterFilter(null);
		}
	}
}

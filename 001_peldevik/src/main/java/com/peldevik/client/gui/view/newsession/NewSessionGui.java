/*
 * Builds the Swing panel for a new-session dialog and acts on the user's choice when OK is
 * pressed. The user moves contacts between a list of available contacts and a list of
 * participants, using add and remove buttons or a double click. Every setter is meant to be called
 * before build, because build and the panels it creates read the resources, factories, contact
 * list and flags right away. build creates both list managers, and onOk and updateLists rely on
 * them. onOk reads the participants list and then either starts or joins a web share, or adds the
 * chosen contacts to the source conversation. itsBackPanel is the parent of every popup.
 */
package com.peldevik.client.gui.view.newsession;

import com.peldevik.application.interfacetogui.call.ConferenceBridgeDetails;
import com.peldevik.client.gui.Gui;
import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.components.popups.IPopupMessageDisplayer;
import com.peldevik.client.gui.lookandfeel.FontFactory;
import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.gui.person.ContactUtil;
import com.peldevik.client.gui.view.conversation.ConversationsView;
import com.peldevik.client.gui.view.conversation.toolbar.ConfCallDetailsFormatter;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IConversationCall;
import com.peldevik.client.model.IParticipantList;
import com.peldevik.client.model.IUserProfile;
import com.peldevik.client.util.resources.IResources;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.html.HTMLEditorKit;

import net.miginfocom.swing.MigLayout;

public class NewSessionGui {

	private IResources itsResources;
	
	private ButtonFactory itsButtonFactory;

	private TextComponentFactory itsTextComponentFactory;

	private IApplication itsApplication;

	private NewSessionDialog itsNewSessionDialog;

	/**
	 * Created with the object and shared, so the bridge details, resources and font size set on it
	 * all go into the web share HTML built in createWebShareInfoLabel.
	 */
	private final ConfCallDetailsFormatter itsFormatter = new ConfCallDetailsFormatter();

	/**
	 * Exists only when build ran with itsOnlyLaunchWebshare false; otherwise it stays null.
	 */
	private JCheckBox itsWebShareCheckBox;

	/**
	 * Left-hand list of contacts the user can still pick, filled from itsContactList in
	 * createParticipantsSelectorPanel.
	 */
	private ContactListManager itsContactListManagerOne;

	/**
	 * Right-hand list of chosen participants; onOk reads its contents as the new recipients.
	 */
	private ParticipanttListManager itsContactListManagerTwo;

	private Gui itsGui;

	private IPopupMessageDisplayer itsPopup;

	/**
	 * Created by build and used as the parent component of every popup and dialog, so onOk must
	 * not run before build.
	 */
	private JPanel itsBackPanel;

	private ConversationsView itsConversationsView;

	/**
	 * Private copy made in setContactsList; build removes existing participants from it, which
	 * leaves the caller's list untouched.
	 */
	private List itsContactList;

	private List itsPreSelectedContactsList; //list contacts to preselect, or null

	private boolean itsOnlyLaunchWebshare;

	private IConversation itsSourceConversation;

	/**
	 * Contacts already in the conversation: build hides them from the selectable list, and onOk
	 * counts them as recipients.
	 */
	private IParticipantList itsExistingParticipants;

	

	public void setConversationsView(ConversationsView theConversationsView) {
		itsConversationsView = theConversationsView;

	}

	/**
	 * Must be called before build, because the bridge details are only read when the web share
	 * info HTML is generated.
	 */
	public void setConferenceBridgeDetails(ConferenceBridgeDetails theDetails) {
		itsFormatter.setConferenceBridgeDetails(theDetails);
	}

	public void setApplication(IApplication theApplication) {
		itsApplication = theApplication;

	}

	public void setGui(Gui theGui) {
		itsGui = theGui;

	}

	public void setNewContactDialog(NewSessionDialog theNewSessionDialog) {
		itsNewSessionDialog = theNewSessionDialog;
	}

	public void setPopup(IPopupMessageDisplayer thePopup) {
		itsPopup = thePopup;
	}


	/**
	 * The formatter needs the resources too, so this also has to happen before build.
	 */
	public void setResources(IResources theResources) {
		itsResources = theResources;
		itsFormatter.setResources(theResources);
	}

	public void setButtonFactory(ButtonFactory theButtonFactory) {
		itsButtonFactory = theButtonFactory;
	}

	public void setTextComponentFactory(TextComponentFactory theTextComponentFactory){
		itsTextComponentFactory = theTextComponentFactory;
	}

	/**
	 * The copy means build's removeAll never changes the caller's list.
	 */
	public void setContactsList(List allContacts) {
		itsContactList = new ArrayList(allContacts);
	}

	public void setExistingParticipants(IParticipantList theList) {
		itsExistingParticipants = theList;

	}

	public void setOnlyLaunchWebshare(boolean theBoolean) {
		itsOnlyLaunchWebshare = theBoolean;

	}

		 public void setSourceConversation(IConversation theConversation) {
	     	itsSourceConversation = theConversation;
     	}
		 
		 public void setPreSelectedContactsList(List theList){
		 	itsPreSelectedContactsList = theList;
		 }


	/**
	 * Handles OK by running checks in order; any failing check returns early and leaves the dialog
	 * open, so the user can change the selection.
	 */
	private void onOk() {
		 List theParticipants =  itsContactListManagerTwo.getParticipants();
		// Combines the new participants with those already present; this combined set is used for
		// the web share switch test and for extending a conversation.
		List theAllRecipients = new ArrayList(theParticipants);
		if (itsExistingParticipants != null){
			theAllRecipients.addAll(itsExistingParticipants.getContacts());
		}

		// The empty check looks only at new participants, so existing participants alone never
		// satisfy it.
		if (theParticipants.size() == 0){//if launching a session must select at least one
			itsPopup.showErrorPopup(itsBackPanel, "newsession.no.contacts.selected");
			return;
		}

		if (itsSourceConversation != null){

			IUserProfile theProf = itsApplication.getCurrentUser().getProfile();
			if (theProf.hasScreenShareLimit()){
				if (!itsSourceConversation.isScreenSharing()) {
					//ok, no concurrent screen share limit, so no worries
				} else {
					//is a currently running screen share conversation, should we be adding another participant to it?
					Collection theExisting = itsSourceConversation.getRecipients();
				// Adds the new participants to the current recipients, for example 2 new plus 3
				// existing gives 5; with a limit of 4, the limit dialog opens and nothing is
				// added.
				int theTotal = theParticipants.size() + theExisting.size();
					if (theTotal > theProf.getScreenShareLimit()){
						itsGui.showParticipantsLimitDialog(itsBackPanel, "error");

						return;
						}
				}
			}
		}
		// Short-circuit order matters: the checkbox is only read when itsOnlyLaunchWebshare is
		// false, which is exactly when createWebShareCheckBoxPanel created it.
		if (itsOnlyLaunchWebshare //asked only to launch ws
				|| itsWebShareCheckBox.isSelected()){ //forced ws

		// When a non-web conversation is being extended into a web share, the share gets both the
		// existing and the new recipients rather than only the new ones.
		if (itsExistingParticipants != null && (itsSourceConversation != null && !itsSourceConversation.isWebConversation())){ //is an extension - go with existing and newly added recipients
				theParticipants = theAllRecipients;
			}
			// Passing true selects the endcall prompt keys in checkIsOkWhenCallInProgress.
			if (!checkIsOkWhenCallInProgress(true)) {
			    return;
			}
			
			// Shown only for a source conversation that is screen sharing and is either a Skype or
			// an external conversation; cancelling leaves the dialog open.
			if (itsSourceConversation != null && itsSourceConversation.isScreenSharing() && (itsSourceConversation.isSkypeConversation() || itsSourceConversation.isExternalConversation())){
				String theTitle = itsResources.getString("newsession.endshare.warning.title");
				String theMsg = itsResources.getString("newsession.endshare.warning.text");
				if (!itsPopup.showOkCancel(itsBackPanel, theMsg,theTitle)) {
					return; //cancelled
				}
			}
			
			IConversation theCurrentWebshare = itsApplication.findMyWebShareConversation();
			// Another web share of this user's that is not the source and is in use (it has
			// recipients or messages) hands the decision to SecondWebShareDialog; this dialog
			// stays open as its parent.
			if (theCurrentWebshare != null && theCurrentWebshare != itsSourceConversation && (theCurrentWebshare.getRecipients().size() != 0 || theCurrentWebshare.hasMessages())){
				SecondWebShareDialog theDialog = new SecondWebShareDialog();
	
				ConferenceBridgeDetails theSelection = itsApplication.getConferenceBridgeSelection().getDetailsForCountry("auto");
				theDialog.setConferenceBridgeDetails(theSelection);
				theDialog.setButtonFactory(itsButtonFactory);
				theDialog.setParentDialog(itsNewSessionDialog.getDialog());
			    theDialog.setResources(itsResources);
				theDialog.setConversationView(itsConversationsView);
				theDialog.setGui(itsGui);
	            theDialog.setWebShareConversation(theCurrentWebshare);
	            theDialog.setParticipants(theParticipants);
	            theDialog.setSourceConversation(itsSourceConversation);
	            theDialog.setApplication(itsApplication);
				theDialog.show();
			} else {
				// The dialog closes before the web share is found or created.
				closeNewSessionDialog();
				
				itsGui.findOrCreateWebShare(theParticipants);
				
				// A source that was not already a web conversation loses its tab, because its
				// participants have moved into the web share.
				if (itsSourceConversation != null && !itsSourceConversation.isWebConversation()){ //not a ws or conf conversation
					itsConversationsView.closeConversationTab(itsSourceConversation);
				}
			}

		} else {
			
			// Checks the whole combined recipient set, so adding even one contact can block the
			// add if the group as a whole needs a web share.
			if (ContactUtil.isToSwitchRecipientGroupToWebShare(theAllRecipients)){
				itsPopup.showPopup(itsBackPanel, 
						itsResources.getString("newsession.need.to.switch.to.webshare"));
				return; //not allowed to switch due to popup 
			}

			// Contacts are added only to an existing conversation, and only if the restartcall
			// prompt (or the absence of a call) allows it; the dialog closes in every case.
			if (itsSourceConversation != null && checkIsOkWhenCallInProgress(false)) { //is a conversation
				itsSourceConversation.addContactsToConversation(theParticipants);
			}

			closeNewSessionDialog();
		}
	}
	
	
	//if a call is in progress, check participants may be added and ask the user to confirm
	private boolean checkIsOkWhenCallInProgress(boolean thePromptForEnding) {
	    if (itsSourceConversation == null) {
	        return true;   // no existing conversation
	    }
	    
	    IConversationCall theConfCall = itsSourceConversation.getConversationCall();
	    if (!theConfCall.isCallInProgress()) {
	        return true;  // is a conversation but no call in progress
	    }
	    
	    if (!theConfCall.isAddParticipantsAllowed()) {
	        itsPopup.showPopup(itsBackPanel, "popup.call.cannot.add.participants");
	        return false;  // can't add further participants
	    }
	    
	    String theTypeStr = thePromptForEnding ? "endcall" : "restartcall";
	    
	    String theTitleKey = "view.newsession.query." + theTypeStr + ".title";
	    String theMessageKey = "view.newsession.query." + theTypeStr + ".message";
	    
	    String theTitle = itsResources.getString(theTitleKey);
	    String theMessage = itsResources.getString(theMessageKey);
	    
	    return itsPopup.showOkCancel(itsBackPanel, theMessage, theTitle);
	}

	/**
	 * theString picks the resource keys for the header and details text: a type x reads
	 * view.newsession.x.header and view.newsession.x.details. setContactsList must come first,
	 * since itsContactList is changed here.
	 */
	public JPanel build(String theString){
        if (itsExistingParticipants != null){
			// Keeps contacts already in the conversation out of the selectable list, so they
			// cannot be chosen twice.
			itsContactList.removeAll(itsExistingParticipants.getContacts());
		}	

        itsBackPanel = new JPanel();

		itsBackPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutBrandingPanel, "[grow, fill]", "[grow, fill]"));
		itsBackPanel.setOpaque(true);
		itsBackPanel.setBackground(StyleGuide.kWhite);
		
	
		JPanel theContentPanel = new JPanel();
		theContentPanel.setLayout(new MigLayout("wrap, inset 10 10 5 0, gap 5", "[grow,fill]", "[grow,fill][][]"));
		theContentPanel.setBackground(StyleGuide.kWhite);
		theContentPanel.setOpaque(true);
		
		
		theContentPanel.add(createCentrePanel(theString), "wrap");

		//add the buttons
		JPanel theButtonPanel = new JPanel();
		theButtonPanel.setLayout(new MigLayout("wrap, inset 0 0 0 10, align right, gap 0","[][]",""));
		theButtonPanel.setBackground(StyleGuide.kWhite);

		// OK runs onOk, which closes the dialog itself on success; Cancel only closes it.
		Action action = new AbstractAction(){
			  public void actionPerformed(ActionEvent theEvent) {
			    onOk();
			  }
		};

		JButton theOk = itsButtonFactory.createFormButton("newsession.ok", action);

		action = new AbstractAction(){
      public void actionPerformed(ActionEvent theEvent) {
        closeNewSessionDialog();
      }
	    };
	    final JButton theCancel = itsButtonFactory.createFormButton("newsession.cancel", action);

		// Both buttons share one cell; the ok and cancel tags let MigLayout order them by the
		// platform's button order.
		theButtonPanel.add(theOk,"cell 0 0, tag ok");
		theButtonPanel.add(theCancel,"cell 0 0, tag cancel");

		theContentPanel.add(theButtonPanel);
		itsBackPanel.add(theContentPanel);

		return itsBackPanel;
	}
	
/**
 * Stacks the header, the details strip, the two-list selector and the web share row; only the
 * selector row grows.
 */
private Component createCentrePanel(String theType){
		JPanel thePanel = new JPanel();
		thePanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel, "[fill,grow]", "[][][fill,grow][][][]"));
        thePanel.setOpaque(false);
        thePanel.setBackground(StyleGuide.kWhite);
		

		
		final String theKey = "view.newsession." + theType + ".header";
		   JLabel theHeader = FontFactory.createDefaultBoldLabel(itsResources.getString(theKey));

		thePanel.add(theHeader);
		thePanel.add(createDetailsPanel(theType), "gap 0 10 0 0");
		thePanel.add(createParticipantsSelectorPanel(), "gapy 8");
       	thePanel.add(createWebShareCheckBoxPanel(), "gapy 8");
		
		return thePanel;
	}


	private Component createDetailsPanel(String theType) {


		JPanel thePanel = new JPanel();
		thePanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayout,"",""));
		thePanel.setOpaque(true);
		thePanel.setBackground(StyleGuide.kWebsiteGrey);

		final String theKey = "view.newsession." + theType + ".details";

		   JLabel theDetails = FontFactory.createDefaultLabel(itsResources.getString(theKey));



		thePanel.add(theDetails);
		
		return thePanel;
	}

	/**
	 * Must run before the OK, add and remove actions, because it creates both list managers they
	 * use.
	 */
	private Component createParticipantsSelectorPanel() {

		itsContactListManagerOne = new ContactListManager();
		itsContactListManagerOne.init(itsContactList, itsResources);
		
		itsContactListManagerTwo = new ParticipanttListManager();
		itsContactListManagerTwo.init(itsApplication, itsResources);
		
		// Preselected contacts start on the participants side and are taken off the available
		// side; every entry must be a Contact, or the cast fails.
		if (itsPreSelectedContactsList != null){
			for (Iterator it = itsPreSelectedContactsList.iterator(); it.hasNext();) {
				Contact theNext = (Contact) it.next();
				
				itsContactListManagerTwo.addContact(theNext);
				itsContactListManagerOne.removeContact(theNext);
			}
		}
		
		// Wired both ways, so a double click on either list moves the contact to the other.
		itsContactListManagerOne.setDoubleClickDestination(itsContactListManagerTwo);
		itsContactListManagerTwo.setDoubleClickDestination(itsContactListManagerOne);

		JPanel thePanel = new JPanel();
		thePanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel, "[grow, fill]", "[][grow, fill][]"));
		thePanel.setOpaque(true);
		thePanel.setBackground(StyleGuide.kWhite);
        
		//add labels 
		JPanel theLabelPanel = new JPanel();
		theLabelPanel.setBackground(StyleGuide.kWhite);
		// The fixed 265-pixel columns with a 27-pixel gap match the list panel below, so each
		// label sits over its list.
		theLabelPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel, "[265!]27[265!]", "[]"));

		JLabel theLabel1 = FontFactory.createDefaultLabel(itsResources.getString("view.newsession.choose.contacts.text"));
		JLabel theLabel2 =  FontFactory.createDefaultLabel(itsResources.getString("view.newsession.participiants.text"));

		theLabelPanel.add(theLabel1);
		theLabelPanel.add(theLabel2);

		thePanel.add(theLabelPanel);
		
		//add lists
		JPanel theListPanel = new JPanel();
		theListPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel,"[265!]27[265!]","[grow, fill]"));
		theListPanel.setOpaque(true);
		theListPanel.setBackground(StyleGuide.kWhite);

		theListPanel.add(buildContactsList(itsContactListManagerOne.getList()));
		theListPanel.add(buildContactsList(itsContactListManagerTwo.getList()));

	thePanel.add(theListPanel);
		
		//add buttons
		JPanel theButtonPanel = new JPanel();
		theButtonPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel, "[grow][grow]", "[]"));
		theButtonPanel.setOpaque(true);
		theButtonPanel.setBackground(StyleGuide.kWhite);
		
		theButtonPanel.add(createAddButton(), "center");
		theButtonPanel.add(createRemoveButton(), "center, gapx 30 0");

		thePanel.add(theButtonPanel);
		
		return thePanel; 
	}

	/**
	 * Moves every selected participant back to the available list; with nothing selected, the loop
	 * does nothing.
	 */
	private Component createRemoveButton() {
		JPanel thePanel = new JPanel();
		
		thePanel.setLayout(new MigLayout("insets 0, gapx 0", "[grow]", ""));
    	thePanel.setOpaque(true);
    	thePanel.setBackground(StyleGuide.kWhite);
    	
		Action action =  new AbstractAction(){
		    public void actionPerformed(ActionEvent theEvent) {
		      Object[] theSelection = itsContactListManagerTwo.getList().getSelectedValues();
		      for (int i = 0; i < theSelection.length; i++) {
		    	  Contact theContact = (Contact) theSelection[i];
					itsContactListManagerTwo.removeContact(theContact);
					itsContactListManagerOne.addContact(theContact);
				}
		    }
		};
		
		thePanel.add(itsButtonFactory.createFormButton("newsession.remove", action), "center");
		
		return thePanel;
	}

	/**
	 * Moves every selected available contact to the participants list. It reads the selection as
	 * an array first, because removing a contact changes the list's contents.
	 */
	private Component createAddButton() {
	
		JPanel thePanel = new JPanel();
		
		thePanel.setLayout(new MigLayout("insets 0, gapx 0", "[grow]", ""));
    	thePanel.setOpaque(true);
    	thePanel.setBackground(StyleGuide.kWhite);
    	
		Action action = new AbstractAction(){
		    public void actionPerformed(ActionEvent theEvent) {
		      Object[] theSelection = itsContactListManagerOne.getList().getSelectedValues();
		      for (int i = 0; i < theSelection.length; i++) {
		    	  Contact theContact = (Contact) theSelection[i];
					itsContactListManagerTwo.addContact(theContact);
					itsContactListManagerOne.removeContact(theContact);
				}
		      
		    }
		};
		
		thePanel.add(itsButtonFactory.createFormButton("newsession.add", action), "center");
		
		return thePanel;
	}

	/**
	 * When itsOnlyLaunchWebshare is set, no checkbox is created and only an info label with a
	 * different text key appears; onOk then treats the session as a web share without reading the
	 * checkbox.
	 */
	private JPanel createWebShareCheckBoxPanel() {
	
		JPanel theP = new JPanel();
		theP.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutNoOffsets, "[][]", "[][]"));
	theP.setBackground(StyleGuide.kWhite);
		

	if (!itsOnlyLaunchWebshare){ //give the choice
		
		itsWebShareCheckBox = new JCheckBox();
		itsWebShareCheckBox.setBackground(StyleGuide.kWhite);
		Component consComponent = itsWebShareCheckBox;
		theP.add(consComponent);
		
	    JComponent theInfo = createWebShareInfoLabel("view.websharetype.radio.button.text");
		theP.add(theInfo);
	} else {
		JComponent theInfo = createWebShareInfoLabel("view.websharetype.text");
		theP.add(theInfo);
	}
	
	return theP;

	}


	private void closeNewSessionDialog() {
      itsNewSessionDialog.close();
	}


	/**
	 * Builds a row with an icon, a text label for theKey and a read-only HTML pane showing web
	 * share details from the shared formatter.
	 */
	private JPanel createWebShareInfoLabel(String theKey) {
		JPanel thePanel = new JPanel();
		thePanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutNoOffsets, "[][][]", ""));
		thePanel.setOpaque(true);
		thePanel.setBackground(StyleGuide.kWhite);
		
		JLabel theIcon = new JLabel();
		theIcon.setIcon(itsResources.getIcon("earth16"));

		 thePanel.add(theIcon, "gapy 0 2, gapx 0 2");

		JLabel theLabel = new JLabel(itsResources.getString(theKey));
							theLabel.setFont(FontFactory.createDefaultFont());
							theLabel.setForeground(StyleGuide.kDefaultFontColour);
		
		JEditorPane theInfoLabel = itsTextComponentFactory.createEditorPane();
		int theFontSize = 13;// medium.
		// The font size is set on the shared formatter before the HTML is generated, so the
		// generated markup uses 13.
		itsFormatter.setFontSize(theFontSize);

		theInfoLabel.setBackground(StyleGuide.kWhite);
		theInfoLabel.setEditable(false);
		theInfoLabel.setEditorKit(new HTMLEditorKit());
		
		String theHtml = itsFormatter.getWebShareInfoHtml(null, false);
		theInfoLabel.setText(theHtml);

		thePanel.add(theLabel);
		thePanel.add(theInfoLabel);
		
		return thePanel;
	}


	/**
	 * Wraps a list in a scroll pane that scrolls vertically only; the fixed column width sets the
	 * visible width.
	 */
	private JScrollPane buildContactsList(JList theList) {
		JScrollPane theLists = new JScrollPane();
    theLists.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    theLists.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
     theLists.setBorder(StyleGuide.getDefaultBorder());
     theLists.setViewportBorder(BorderFactory.createEmptyBorder());
     theLists.setBackground(StyleGuide.kWhite);
     theLists.setViewportView(theList);

     theLists.getViewport().setBackground(StyleGuide.kWhite);
	return theLists;
	}

	/**
	 * Re-sorts both lists; only valid after build, which creates the managers.
	 */
	public void updateLists() {
		itsContactListManagerOne.updateList();
		itsContactListManagerTwo.updateList();
	}

}

/*
 * Sorts email addresses for the add-contacts wizard into groups by asking the user network about
 * all of them in one bulk search. Callers first add addresses with addEmailAddress, which sets
 * aside those that fail validation, then call collectBulkDetails, which reports through the given
 * callback once the search completes, fails or times out. Each result is applied to one of three
 * lists (new contacts, the user's own addresses, contacts already on the roster), and each raw
 * result is kept by email. clearContents empties every collection so the same collector can be
 * used again.
 */
package com.peldevik.client.gui.view.addcontacts.wizard.pages;

import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.async.IErrorCallback;
import com.peldevik.client.model.usernetwork.IBulkUserSearchResultValueCallback;
import com.peldevik.client.model.usernetwork.IUserSearchResult;
import com.peldevik.common.validators.InputValidator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContactDetailsCollector {
    private IApplication itsApplication;
    /**
     * Keeps the text exactly as given, not lower-cased, for each address that fails validation; as
     * a set, it stores a repeated bad address once.
     */
    private final Set<String> itsBadEmailAddresses = new HashSet<String>();
    private final List<String> itsYouContactsList = new ArrayList<String>();
    /**
     * Keyed by lower-cased address, so adding the same address twice in different case keeps only
     * the last name and selection given.
     */
    private final Map<String, NewContact> itsEmailAddressesToProcess = new HashMap<String, NewContact>();
    private final List<NewContact> itsNewContactsList = new ArrayList<NewContact>();
    private final List<NewContact> itsAlreadyInRosterContactsList = new ArrayList<NewContact>();
    private final Map<String, IUserSearchResult> itsSearchResults = new HashMap<String, IUserSearchResult>();
    private IBackgroundProcessCompletedCallback itsCallback;


    public void setApplication(IApplication theApplication) {
        this.itsApplication = theApplication;
    }

    /**
     * True once at least one address has passed validation; bad addresses alone do not count.
     */
    public boolean hasValidInput() {
        return itsEmailAddressesToProcess.size() > 0;
    }

    public Collection<NewContact> getNewContactsList() {
        return itsNewContactsList;
    }

    public List<String> getYouContactsList() {
        return itsYouContactsList;
    }

    public List<NewContact> getAlreadyInRosterContactsList() {
        return itsAlreadyInRosterContactsList;
    }

    public Set<String> getBadEmailAddresses() {
        return itsBadEmailAddresses;
    }

    public IUserSearchResult getResultForEmail(String theEmail) {
        return itsSearchResults.get(theEmail);
    }

    /**
     * If theEmail is a validated email address, add it to the list of email addresses to process. Otherwise add it to
     * the set of bad email addresses.
     */
    public void addEmailAddress(String theEmail, String theName, boolean isSelected) {
        try {
            InputValidator.validateEmail(theEmail, true);
        } catch (Exception e) {
            itsBadEmailAddresses.add(theEmail);
            return;
        }

        // Lower-casing makes the map key case-insensitive, and these lower-cased forms are what
        // the bulk search sends.
        theEmail = theEmail.toLowerCase();

        NewContact c = new NewContact();
        c.setEmailAddress(theEmail);
        c.setName(theName);
        c.setSelected(isSelected);

        itsEmailAddressesToProcess.put(theEmail, c);
    }

    public void collectBulkDetails(IBackgroundProcessCompletedCallback aCallback) {
        itsCallback = aCallback;
        // With nothing valid to look up, the callback fires at once, on the calling thread, and no
        // search is made.
        if (itsEmailAddressesToProcess.size() == 0) {
            itsCallback.onBackgroundProcessCompleted();
            return;
        }
        // The callback is stored before the search starts, because BulkSearch's response methods
        // read itsCallback.
        BulkSearch bulkSearch = new BulkSearch();
        bulkSearch.search();
    }

    private void processBulkSearchResults(List<IUserSearchResult> theResultsList) {
        for (IUserSearchResult curResult : theResultsList) {
            // Each result is matched back to its contact by the email it carries, and
            // processSearchResult reads from that contact, so the result's email must equal a key
            // of the map exactly.
            processSearchResult(itsEmailAddressesToProcess.get(curResult.getEmail()), curResult);
        }
    }

    /**
     * Contacts not on the network go to the new list, marked not yet on Peldevik. One's own address
     * goes only to the you-list. Roster members are selected and take their network nickname.
     * Other network users are selected and take nickname, jid and user id.
     */
    private void processSearchResult(NewContact theNewContact, IUserSearchResult theResult) {

        // Stored for every result, the user's own address included, so getResultForEmail can find
        // any searched address.
        itsSearchResults.put(theNewContact.getEmailAddress(), theResult);
        if (!theResult.isInNetwork()) {
            theNewContact.setAlreadyOnPeldevik(false);
            itsNewContactsList.add(theNewContact);
        } else {

            if (theResult.isMe()) {
                // Only the address string is kept here; the contact itself goes into no list.
                itsYouContactsList.add(theNewContact.getEmailAddress());
            } else if (theResult.isOnMyRoster()) {
                theNewContact.setSelected(true);
                theNewContact.setName(theResult.getNickname());
                itsAlreadyInRosterContactsList.add(theNewContact);
            } else {
                theNewContact.setSelected(true);
                theNewContact.setAlreadyOnPeldevik(true);
                theNewContact.setName(theResult.getNickname());
                theNewContact.setJid(theResult.getJid());
                theNewContact.setUserId(theResult.getUserId());
                itsNewContactsList.add(theNewContact);
            }
        }
    }




    /**
     * Resets only the collected data; the application and the stored callback stay as they were.
     */
    public void clearContents() {
        itsBadEmailAddresses.clear();
        itsYouContactsList.clear();
        itsEmailAddressesToProcess.clear();
        itsNewContactsList.clear();
        itsAlreadyInRosterContactsList.clear();
        itsSearchResults.clear();
    }

    private class BulkSearch implements IBulkUserSearchResultValueCallback, IErrorCallback {
        public void search() {
            // Sends one lower-cased address per map entry, so duplicates never reach the search.
            List<String> x = new ArrayList<String>();
            for (NewContact curEmailAddress : itsEmailAddressesToProcess.values()) {
                x.add(curEmailAddress.getEmailAddress());
            }
            itsApplication.getUserNetwork().searchByBulkEmailAddresses(x, this, this);
        }

        @Override
        public void onResponse(List<IUserSearchResult> theResultsList) {
            // Results are applied before the callback fires, so the lists are complete when the
            // caller is told.
            processBulkSearchResults(theResultsList);
            itsCallback.onBackgroundProcessCompleted();
        }

        @Override
        public void onError(Exception theException) {
            itsCallback.onBackgroundProcessOnError(theException);
        }

        @Override
        public void onTimeout() {
            itsCallback.onBackgroundProcessOnTimeout();
        }
    }
}

/*
 * Holds the state that the add-contacts wizard pages share: what the user typed or chose on each
 * page, plus a ContactDetailsCollector that receives the candidate addresses. Manual text or
 * harvested addresses are turned into collector entries. collectBulkDetails, hasValidInput and the
 * list and summary getters then all read that collector. Each of the two address setters replaces
 * the collector, so only the latest input is kept, and the collector getters need one of those
 * setters to have run first. clearContents returns every field to its default for a new wizard
 * run.
 */
package com.peldevik.client.gui.view.addcontacts.wizard;

import com.peldevik.client.gui.view.addcontacts.wizard.pages.ContactDetailsCollector;
import com.peldevik.client.gui.view.addcontacts.wizard.pages.IBackgroundProcessCompletedCallback;
import com.peldevik.client.gui.view.addcontacts.wizard.pages.NewContact;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.impl.currentuser.NicknameFudger;
import com.peldevik.client.util.harvesting.HarvestedEMailAddress;
import com.peldevik.common.StringUtils;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class AddContactsDataModel {

    private IApplication itsApplication;
    private String itsManualEmailInput;
    private String itsEnteredEmailAddress;
    private String itsEnteredPassword;
    private String itsEnteredImportFileName;
    /**
     * Zero is the starting account type, and clearContents sets it back to zero.
     */
    private int itsEmailAccountType = 0;
    /**
     * Starts empty, and clearContents sets it back to empty.
     */
    private String itsCustomMessage = "";
    private ContactDetailsCollector itsCollector;

    public void setApplication(IApplication application) {
        itsApplication = application;
    }

    public void setSelectedEmailAccountType(int accountType) {
        itsEmailAccountType = accountType;
    }

    public void setManualEmailInput(String manualEmailInput) {
        // The raw text is kept unchanged for getManualEmailInput, and only a copy is cleaned. The
        // input must not be null, because replaceAll is called on it.
        itsManualEmailInput = manualEmailInput;

        // Quotes are deleted outright, while each bracket, separator and whitespace character
        // below becomes a space, so pasted names and delimiters split away from the addresses.
        String manualEmailInputCopy = itsManualEmailInput.replaceAll("\"", "");           // remove quotes

        manualEmailInputCopy = manualEmailInputCopy.replace('(', ' ');                    // remove parentheses
        manualEmailInputCopy = manualEmailInputCopy.replace(')', ' ');
        manualEmailInputCopy = manualEmailInputCopy.replace('<', ' ');                    // remove angle brackets
        manualEmailInputCopy = manualEmailInputCopy.replace('>', ' ');
        manualEmailInputCopy = manualEmailInputCopy.replace('[', ' ');                    // remove square brackets
        manualEmailInputCopy = manualEmailInputCopy.replace(']', ' ');
        manualEmailInputCopy = manualEmailInputCopy.replace('{', ' ');                    // remove curly brackets
        manualEmailInputCopy = manualEmailInputCopy.replace('}', ' ');
        manualEmailInputCopy = manualEmailInputCopy.replace(',', ' ');                    // remove comma separators
        manualEmailInputCopy = manualEmailInputCopy.replace(';', ' ');                    // remove semicolon separators
        manualEmailInputCopy = manualEmailInputCopy.replace(':', ' ');                    // remove colon separators
        manualEmailInputCopy = manualEmailInputCopy.replace('\t', ' ');                   // remove tabs
        manualEmailInputCopy = manualEmailInputCopy.replace('\n', ' ');                   // remove new lines
        manualEmailInputCopy = manualEmailInputCopy.replace('\r', ' ');                   // remove carriage returns

        manualEmailInputCopy = manualEmailInputCopy.toLowerCase();

        // A new collector replaces any earlier one and is given the current application, so
        // setApplication must be called first.
        itsCollector = new ContactDetailsCollector();
        itsCollector.setApplication(itsApplication);

        String[] emailAddresses = manualEmailInputCopy.split(" ");
        for (String emailWithAngleBracketsRemoved : emailAddresses) {
            if (emailWithAngleBracketsRemoved != null && emailWithAngleBracketsRemoved.length() > 0) {
                String emailAddress = emailWithAngleBracketsRemoved;
                // Typed text has no separate name, so each manual entry gets a nickname built from
                // its address.
                String nickname = NicknameFudger.getNickname(emailAddress, null);

                itsCollector.addEmailAddress(emailAddress, nickname, true);
            }
        }
    }

    public void setHarvestedEmailAddresses(List<HarvestedEMailAddress> harvestedEmails) {
        // Replaces any collector built from manual input, so addresses from the two sources are
        // never combined.
        itsCollector = new ContactDetailsCollector();
        itsCollector.setApplication(itsApplication);

        for (HarvestedEMailAddress harvestedEmail : harvestedEmails) {
            String emailAddress = harvestedEmail.itsAddress;
            if (emailAddress == null || emailAddress.length() == 0) {
                // Entries with a null or empty address are dropped before anything else is done
                // with them.
                continue;                                                           // skip if we dont have a valid email address
            }

            String nickname = harvestedEmail.itsName;
            // A harvested name is kept when it is present; a nickname is built from the address
            // only when the name is null or empty.
            if (nickname == null || nickname.length() == 0) {
                nickname = NicknameFudger.getNickname(emailAddress, null);          // fudge nickname if there is none for the contact
            }

            itsCollector.addEmailAddress(emailAddress, nickname, false);
        }
    }

    /**
     * This method and the collector getters below need one of the address setters to have run;
     * until then itsCollector is null.
     */
    public void collectBulkDetails(IBackgroundProcessCompletedCallback iBackgroundProcessCompletedCallback) {
        itsCollector.collectBulkDetails(iBackgroundProcessCompletedCallback);
    }

    public boolean hasValidInput() {
        return itsCollector.hasValidInput();
    }

    public Collection<NewContact> getNewContactList() {
        return itsCollector.getNewContactsList();
    }

    public String getManualEmailInput() {
        return itsManualEmailInput;
    }

    public String getAlreadyInRosterEmails() {
        Collection<NewContact> alreadyInRosterContactList = itsCollector.getAlreadyInRosterContactsList();    // get contacts already in the roster

        // Returns null rather than an empty string when no contact is already in the roster, so
        // callers must check for null.
        if (alreadyInRosterContactList.size() == 0) {
            return null;                                                                    // return nothing if no contacts are already in the roster
        } else {                                                                            // add each one with a comma
            StringBuilder sb = new StringBuilder();
            Iterator<NewContact> iterator = alreadyInRosterContactList.iterator();

            while (iterator.hasNext()) {
                NewContact newContact = iterator.next();
                sb.append(newContact.getName());
                sb.append(" <").append(newContact.getEmailAddress()).append(">");

                if (iterator.hasNext()) {
                    sb.append(", ");
                }
            }
            return sb.toString();
        }
    }

    public String getYouEmail() {
        Collection<String> youContactsList = itsCollector.getYouContactsList();

        if (youContactsList.isEmpty()) {
            return null;
        } else {
            // Returns only the first address in the collection's iteration order, even when there
            // are several.
            return youContactsList.iterator().next();
        }
    }

    public String getInvalidEmailAddresses() {
        Collection<String> badEmailAddresses = itsCollector.getBadEmailAddresses();         // get email address list

        // Returns null when there are none; otherwise two bad entries x and y give "x, y".
        if (badEmailAddresses.isEmpty()) {
            return null;                                                                    // return no invalid email if no emails
        } else {
            return StringUtils.join(badEmailAddresses, ", ");                               // join all the addresses with a comma
        }
    }

    public void setEnteredEmailAndPassword(String emailAddress, String password) {
        itsEnteredEmailAddress = emailAddress;
        itsEnteredPassword = password;
    }

    public String getEnteredEmailAddress() {
        return itsEnteredEmailAddress;
    }

    public String getEnteredPassword() {
        return itsEnteredPassword;
    }

    public void setEnteredImportFileName(String fileName) {
        itsEnteredImportFileName = fileName;
    }

    public String getEnteredImportFileName() {
        return itsEnteredImportFileName;
    }

    public int getEmailAccountType() {
        return itsEmailAccountType;
    }

    public void addBulkContactsToRoster(List<NewContact> contacts, String message) {
        // Passes the chosen contacts and the message straight to the application and leaves this
        // model's fields unchanged.
        itsApplication.addBulkContactsToRoster(contacts, message);                          // add contacts to the roster
    }

    public void setCustomMessage(String message) {
        itsCustomMessage = message;
    }

    public String getCustomMessage() {
        return itsCustomMessage;
    }

    public void clearContents() {
        // Every field goes back to its starting value, so the next wizard run starts empty.
        itsManualEmailInput = null;                                                         // contents for the manual page
        itsEnteredEmailAddress = null;                                                      // contents for the enter email page
        itsEnteredPassword = null;                                                          // contents for the enter email page
        itsEnteredImportFileName = null;                                                    // contents for the import page
        itsEmailAccountType = 0;                                                            // default email account type

        itsCustomMessage = "";                                                                // default custom message

        // The collector only exists once an address setter has run, so it may still be null here.
        if (itsCollector != null) {
            itsCollector.clearContents();
        }
    }
}

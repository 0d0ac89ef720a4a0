package com.peldevik.client.platform.windows;

import com.moyosoft.connector.com.ComponentObjectModelException;
import com.moyosoft.connector.exception.LibraryNotFoundException;
import com.moyosoft.connector.ms.outlook.Outlook;
import com.moyosoft.connector.ms.outlook.addressentry.AddressEntriesCollection;
import com.moyosoft.connector.ms.outlook.addressentry.AddressEntry;
import com.moyosoft.connector.ms.outlook.addressentry.AddressListsCollection;
import com.peldevik.client.platform.IOutlookConnector;
import com.peldevik.client.platform.PeldevikComponentObjectModelException;
import com.peldevik.client.platform.PeldevikLibraryNotFoundException;
import com.peldevik.client.util.harvesting.HarvestedEMailAddress;

import java.util.ArrayList;
import java.util.List;

public class WindowsOutlookConnector implements IOutlookConnector {

    /**
     * Returns HarvestedEMailAddress entries for SMTP addresses only, from every address list
     * Outlook exposes.
     */
    public List getOutlookContacts() throws PeldevikComponentObjectModelException, PeldevikLibraryNotFoundException {
        
        List emailContacts = new ArrayList();
        try {
            
            // Outlook is reached through COM, so a missing library or COM failure surfaces as the
            // exceptions caught below.
            Outlook outlook = new Outlook();
    
            AddressListsCollection addressListsColl = outlook.getAddressLists();
    
            // Address lists and entries are read here with 0-based indexes.
            for ( int i = 0; i < addressListsColl.getCount (); i++ ) {
                // Create an AddressEntries collection from every AddressList
                AddressEntriesCollection addressEntriesColl = addressListsColl.getItem (i).getAddressEntries ();
    
                for ( int j = 0; j < addressEntriesColl.getCount (); j++ ) {
                    // Iterate through all AddressEntries
                    AddressEntry addrEntry  = addressEntriesColl.getItem (j);
                    
                    /**
                     * Note: Addressbook may contain not SMTP-addresses. Use AddressEntry.getType()
                     * to determine the type of the contact address. SMTP-addresses have type of "SMTP"
                     */
                    if (addrEntry.getType ().equals ("SMTP")) {
                        String fullName  = addrEntry.getName ();
                        String emailAdrs = addrEntry.getAddress ();
                        HarvestedEMailAddress pair = new HarvestedEMailAddress(fullName, emailAdrs);
                        emailContacts.add(pair);
                    }
                }
            }
            // dispose is reached only on success; when an exception is thrown, the Outlook object
            // is not disposed.
            outlook.dispose ();
            return emailContacts;
        }
        catch (ComponentObjectModelException e) {
            // This should wrap the component obj model check and be platform independent
            throw new PeldevikComponentObjectModelException(e.getMessage());
        }
        catch (LibraryNotFoundException e) {
            // This should wrap the comExecption and be platform independent
            throw new PeldevikLibraryNotFoundException(e.getMessage());
        }
    
    }

}

/*
 * Keeps the client's contact list in an ArrayList that is re-sorted with an injected comparator
 * after every add, update, removal, edit notification or favourite change, and hands callers only
 * a read-only view of it. Lookups by jid or user id check the current user first, then scan the
 * list, and return a new PeldevikContact placeholder instead of null when nothing matches. The
 * substitution methods use those lookups to replace conversation participants with the Peldevik
 * contact linked to their connected group. setCurrentUser must be called before any lookup,
 * because both lookups read the current user without a null check.
 */
package com.peldevik.client.model.impl;

import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.PeldevikContact;
import com.peldevik.client.model.impl.contactconnections.ConnectedContactGroup;
import com.peldevik.client.model.impl.contactconnections.IContactConnectionsStore;
import com.peldevik.client.model.impl.currentuser.CurrentUser;
import com.peldevik.client.model.impl.externalaccounts.ExternalContact;
import com.peldevik.common.model.UserId;
import com.peldevik.common.model.UserNotFoundException;
import com.peldevik.common.smack304.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A sorted collection of {@link Contact}'s built on top of an {@link List}.
 * It only hands out an unmodifiable view of the list.
 * <p/>
 * It implements {@link IUserStateHolder}; the contacts are cleared when the current user logs out.
 */
public class ContactStore implements IUserStateHolder
{
   /**
    * Backing list, kept in comparator order; contains() and indexOf() rely on Contact.equals to
    * decide whether an added contact is already present.
    */
   private final List<Contact> itsContacts = new ArrayList<Contact>();
   private CurrentUser itsCurrentUser;
   /**
    * Passed straight to Collections.sort; if it is never set, sort falls back to the elements'
    * natural ordering.
    */
   private Comparator<IPerson> itsPersonComparator;

   public void setPersonComparator( Comparator<IPerson> itsPersonComparator )
   {
      this.itsPersonComparator = itsPersonComparator;
   }

   public void currentUserLoggedOut()
   {
      // Only the list is emptied; the current user reference and the comparator stay as they were.
      itsContacts.clear();
   }

   public void setCurrentUser( CurrentUser itsCurrentUser )
   {
      this.itsCurrentUser = itsCurrentUser;
   }

   /**
    * If the {@link Contact} is not found then the {@link PeldevikContact}
    * null object is returned.
    *
    * If the jid is null then {@link PeldevikContact} is returned.
    */
   public Contact findByJid( Jid aJid )
   {
      if ( aJid == null )
         return new PeldevikContact();
      
      // The current user is matched before the list, so it is found even though it is never stored
      // in the list.
      if ( aJid.equals( itsCurrentUser.getJid() ) )
         return itsCurrentUser;

      for ( Contact contact : itsContacts )
      {
         if ( contact.getJid().equals( aJid ) )
            return contact;
      }

      // Callers check the result with isValid(), as susbtituteCombinedPeldevikContactIfPresent
      // does, rather than testing for null.
      return new PeldevikContact();
   }
   
   public Contact findByUserId(UserId aUserId)
   {
      if(aUserId == null)
      {
         return new PeldevikContact();
      }
      
      if ( aUserId.equals( itsCurrentUser.getUserId() ) )
      {
         return itsCurrentUser;
      }
      
      for ( Contact theContact : itsContacts )
      {
         if ( theContact.getUserId().equals( aUserId ) )
         {
            return theContact;
         }
      }
      
      return new PeldevikContact();
   }

   public List<Contact> getContacts()
   {
      // The view follows later changes to the store, but callers cannot add or remove through it.
      return Collections.unmodifiableList(itsContacts);
   }

   /**
    * Only re-sorts the list, so a contact whose sort-relevant fields were edited in place moves to
    * its correct position.
    */
   public void contactModified( Contact aContact )
   {
      reSort();
   }

   public void addContact( Contact aContact )
   {
      // A new contact is appended and the list re-sorted; an equal contact already stored keeps
      // its identity and only has its nickname and presence overwritten, so references held
      // elsewhere stay current.
      if ( ! itsContacts.contains( aContact ) )
      {
         // unescapeNode reverses XMPP node escaping, e.g. "\20" back to a space, and this is done
         // only for external contacts.
         if ( aContact instanceof ExternalContact )
            aContact.setNickname( StringUtils.unescapeNode( aContact.getNickname() ) );
         itsContacts.add( aContact );
         reSort();
      }
      else
      {
         // indexOf finds the stored instance equal to aContact; that instance is updated rather
         // than replaced by the argument.
         int theIndex = itsContacts.indexOf( aContact );
         Contact theContact = itsContacts.get( theIndex );

         String theNickname = aContact.getNickname();
         if ( aContact instanceof ExternalContact )
            theNickname = StringUtils.unescapeNode( theNickname );

         theContact.setNickname( theNickname );
         theContact.setPresence( aContact.getPresence() );
         reSort();
      }
   }

   public void removeContact( Contact aContact )
   {
      // Removing a contact that is not present leaves the list unchanged, but it is still
      // re-sorted.
      itsContacts.remove( aContact );
      reSort();
   }

   private void reSort()
   {
      // sort the list in place
      Collections.sort(itsContacts, itsPersonComparator);
   }

   public Contact getCurrentUser()
   {
      return itsCurrentUser;
   }

   /**
    * Returns a set, so participants that resolve to the same preferred contact appear once,
    * non-Contact participants are dropped, and order is lost; e.g. an external contact whose group
    * links to Peldevik contact B, plus B itself, gives {B}.
    */
   public Collection<Contact> applyCombinedContactSubstitutions( IContactConnectionsStore aContactConnectionsStore, List<IPerson> aParticipants )
   {
      Set<Contact> theContacts = new HashSet<Contact>();
      for ( IPerson theParticipant : aParticipants )
      {
         if ( theParticipant instanceof Contact )
         {
            Contact theContact = selectPreferredContact( aContactConnectionsStore, (Contact) theParticipant );
            theContacts.add( theContact );
         }

      }

      return theContacts;
   }

   private Contact selectPreferredContact( IContactConnectionsStore aContactConnectionsStore, Contact aContact )
   {
      ConnectedContactGroup theConnectedContactGroup = aContactConnectionsStore.getConnectedContactGroupFor( aContact );
      // A null group means the contact has no connections, and it is used as it is.
      if ( theConnectedContactGroup != null )
      {
         return susbtituteCombinedPeldevikContactIfPresent( aContact, theConnectedContactGroup );
      }
      else
      {
         return aContact;
      }
   }

   private Contact susbtituteCombinedPeldevikContactIfPresent( Contact aContact, ConnectedContactGroup aConnectedContactGroup )
   {
      // A group with no Peldevik user id keeps the original contact.
      if ( aConnectedContactGroup.containsPeldevikUserId() )
      {
         UserId thePeldevikUserId = aConnectedContactGroup.getConnectedPeldevikUserId();
         Contact thePeldevikContact = findByUserId( thePeldevikUserId );
         // A linked id missing from the store gives the placeholder, and the UserNotFoundException
         // then aborts the whole applyCombinedContactSubstitutions call.
         if ( thePeldevikContact.isValid() )
            return thePeldevikContact;
         else
            throw new UserNotFoundException( "Could not find Peldevik Contact for ID " + thePeldevikUserId.toString() +
                                             " in Combined Contact search for " + itsCurrentUser.getEmailAddress() +
                                             " searching for combined contact for " + aContact.getUserId().toString() );
      }
      else
      {
         return aContact;
      }
   }

   /**
    * Sets each stored contact's favourite flag to whether its user id is in the list and returns
    * only the contacts whose flag flipped; e.g. A favourite and B not, with list [B], sets A false
    * and B true and returns both. The list is re-sorted even when nothing changed.
    */
   public List<Contact> markFavouritesAndReturnAListOfChangedContacts( List<UserId> aFavouriteUserIds )
   {
      List<Contact> theChangedContacts = new ArrayList<Contact>();
      for ( Contact theContact : itsContacts )
      {
         boolean theOldStatus = theContact.isFavourite();

         boolean theNewStatus = false;
         for ( UserId theUserId : aFavouriteUserIds )
            if ( theContact.getUserId().equals( theUserId ) )
               theNewStatus = true;

         if ( theOldStatus != theNewStatus )
         {
            theContact.setIsFavourite( theNewStatus );
            theChangedContacts.add( theContact );
         }
      }
      reSort();
      
      return theChangedContacts;
   }
}

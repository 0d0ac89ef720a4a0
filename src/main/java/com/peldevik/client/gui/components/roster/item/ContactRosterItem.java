/*
 * Shows one contact as a roster row on top of BaseRosterItem, supplying its title, presence icon
 * and status, network icon, avatar, favourite badge and the time of the last message in its
 * conversation. The constructor stores the contact, application and gui, then calls init() and
 * updateValues(). updateValues reads the favourite buttons, so it relies on initActionButtons
 * having created them first. The favourite and unfavourite actions change the contact's flag, tell
 * the roster list and save the current user's favourites, while updateValues shows only the one of
 * those two buttons that matches the flag.
 */
package com.peldevik.client.gui.components.roster.item;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.components.roster.RosterList;
import com.peldevik.client.gui.lnf.components.buttons.link.LinkButton;
import com.peldevik.client.gui.person.ContactUtil;
import com.peldevik.client.gui.presence.PresenceDetailsManager;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.avatar.IAvatar;
import com.peldevik.client.model.avatar.IAvatarManager;
import com.peldevik.client.platform.IPlatform;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.client.util.time.PastTimesMessageGenerator;

import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JPanel;

public class ContactRosterItem extends BaseRosterItem
{
  private Contact                           itsContact;

  /**
   * Set from outside through setConversation and null until then; getLastConversationActivityTime
   * returns null while it is unset.
   */
  private IConversation                     itsContactConversation;
  /**
   * Cached by updateValues; getStatusText reads it, so it is null until updateValues has run.
   */
  private PresenceDetailsManager.PresenceDisplayDetails   itsPresenceDetails;

  private Gui                       itsGui;

  private LinkButton                        itsFavouriteButton;
  private LinkButton                        itsUnfavouriteButton;
  private LinkButton                        itsEditButton;

  private IApplication           itsApplication;


  public ContactRosterItem( IResources resources, ButtonFactory buttonFactory, IPlatform platform,
      IAvatarManager avatarManager, PresenceDetailsManager presenceDetailsManager, RosterList rosterPanel,
      Contact contact, Gui gui, IApplication application, PastTimesMessageGenerator pastTimesMessageGenerator )
  {

    super( resources, buttonFactory, platform, avatarManager, presenceDetailsManager, rosterPanel, pastTimesMessageGenerator, 
        application.getYuuvoxCallManager(), application.getVideoCallManager());
    itsContact = contact;
    itsApplication = application;
    itsGui = gui;

    init();
    updateValues();
  }

  @Override
  protected void initActionButtons( JPanel buttonPanel )
  {
    itsEditButton = itsButtonFactory.createIconLinkButton( "roster.contact.edit", "contact_edit",
        new EditAction(), LinkButton.UnderlineMode.HoverOnly );
    itsEditButton.setFont(itsEditButton.getFont().deriveFont(10.0F));
    
    itsFavouriteButton = itsButtonFactory.createIconLinkButton( "roster.contact.favourite",
        "contact_favourite", new FavouriteAction(), LinkButton.UnderlineMode.HoverOnly );
    // The favourite and unfavourite buttons take their 10-point font from the edit button, so all
    // three match.
    itsFavouriteButton.setFont(itsEditButton.getFont().deriveFont(10.0F));
    // Both favourite buttons start hidden; updateValues then shows the one that matches the
    // contact's current flag.
    itsFavouriteButton.setVisible( false );
    
    itsUnfavouriteButton = itsButtonFactory.createIconLinkButton( "roster.contact.unfavourite",
        "contact_favourite_selected", new UnfavouriteAction(), LinkButton.UnderlineMode.HoverOnly );
    itsUnfavouriteButton.setFont(itsEditButton.getFont().deriveFont(10.0F));
    itsUnfavouriteButton.setVisible( false );
    
    buttonPanel.add( itsFavouriteButton );
    buttonPanel.add( itsUnfavouriteButton );
    buttonPanel.add( itsEditButton );
    

    registerSubComponentMouseListener( itsEditButton );
    registerSubComponentMouseListener( itsFavouriteButton );
    registerSubComponentMouseListener( itsUnfavouriteButton );
  }

  /**
   * Only swaps the contact reference, and returns early for the same reference; it does not
   * refresh the cached presence details or the favourite buttons.
   */
  public void updateContact( Contact aContact )
  {
    if ( itsContact == aContact ) return;
    itsContact = aContact;
  }

  @Override
  public String getTitle()
  {
    return itsContact.getNickname();
  }

  @Override
  protected Icon getPresenceIcon()
  {
    return itsPresenceDetailsManager.getPresenceIconForPerson( itsContact,
        PresenceDetailsManager.PresenceIconType.RosterWithAvatars );
  }

  @Override
  protected String getStatusText()
  {
    return itsPresenceDetails.getStatusText();
  }

  @Override
  protected Date getLastConversationActivityTime()
  {
    return ( itsContactConversation == null ) ? null
        : itsContactConversation.getMostRecentMessageTimestamp();
  }

  @Override
  protected boolean isFavouriteBadgeVisible()
  {
    return itsContact.isFavourite();
  }

  @Override
  protected Icon getNetworkIcon()
  {
    return ContactUtil.getNetworkIcon( itsContact, itsResources );
  }

  public void setConversation( IConversation conversation )
  {
    itsContactConversation = conversation;
  }

  @Override
  protected void updateValues()
  {
    itsPresenceDetails = itsPresenceDetailsManager.getPresenceDetailsForPerson( itsContact,
        PresenceDetailsManager.PresenceIconType.RosterWithAvatars );
    // Exactly one of the two is visible: a non-favourite shows the favourite button, and a
    // favourite shows the unfavourite button.
    itsFavouriteButton.setVisible( !itsContact.isFavourite() );
    itsUnfavouriteButton.setVisible( itsContact.isFavourite() );
  }

  public List<IPerson> getPersons()
  {
    return Collections.singletonList( (IPerson)itsContact );
  }

  public IConversation getConversation()
  {
    return itsContactConversation;
  }

  private class EditAction extends AbstractAction
  {
    public void actionPerformed( ActionEvent aE )
    {
      itsGui.viewEditContactFor( itsContact );
    }
  }

  private class FavouriteAction extends AbstractAction
  {
    public void actionPerformed( ActionEvent aE )
    {
      // The flag is set first so that contactUpdated and saveFavourites both see the new value.
      itsContact.setIsFavourite( true );
      itsRosterPanel.contactUpdated( itsContact );
      itsApplication.getCurrentUser().getProfile().saveFavourites();
    }
  }

  private class UnfavouriteAction extends AbstractAction
  {
    public void actionPerformed( ActionEvent aE )
    {
      itsContact.setIsFavourite( false );
      itsRosterPanel.contactUpdated( itsContact );
      itsApplication.getCurrentUser().getProfile().saveFavourites();
    }
  }

  @Override
  protected List<IAvatar> getItemAvatars()
  {
    return Collections.singletonList( itsAvatarManager.getAvatar( itsContact ) );
  }
  
  /**
   * Titles narrower than 220 pixels are returned unchanged. Otherwise whole space-separated words
   * are kept while their summed width stays under 187 pixels, and "..." is appended at the first
   * word that does not fit.
   */
  @Override
  public String getCorrectlySizedTitle()
  {
    // Before the title label exists there are no font metrics to measure with, so the untruncated
    // title is returned.
    if( itsTitleLabel == null )
    {
      return getTitle();
    }
    
    final FontMetrics fontMetrics = itsTitleLabel.getFontMetrics( itsTitleLabel.getFont() );
    final String uncorrectedTitle = getTitle();
    
    if ( fontMetrics.stringWidth( uncorrectedTitle ) < 220 )
    {
      return uncorrectedTitle;
    }
    
    String[] initialNameStrips = uncorrectedTitle.split( " " );
    
    String currentName = new String();
    int currentStripWidth = 0;
    int totalNameWidth = 0;
    
    int nameLength = 187;
    for ( String strip : initialNameStrips )
    {
      // Each word is measured with its trailing space, because that space is also appended to the
      // result.
      currentStripWidth = fontMetrics.stringWidth( strip + " " );
      
      if ( totalNameWidth + currentStripWidth < nameLength )
      {
        totalNameWidth += currentStripWidth;
        currentName += strip + " ";
      }
      else
      {
        
        // The very first word is already too wide, so the title is cut to 20 characters, or to
        // half its length when it is shorter than that (14 characters keep 7), and then
        // ellipsised.
        if ( totalNameWidth == 0 )
        {
          int index = 20;
          
          if ( uncorrectedTitle.length() < index )
          {
            index = uncorrectedTitle.length() / 2;
          }
          
          return uncorrectedTitle.substring( 0,index ) + "...";
        }
        else
        {
          
          // For example, with "Alexandra " at 70 px and the next word plus its space at 140 px, 70
          // + 140 = 210 is not under 187, so "Alexandra ..." is returned with the space kept
          // before the dots.
          return currentName + "...";
        }
      }
    }
    
    return currentName;
  }

  public Contact getContact()
  {
    return itsContact;
  }
}

/*
 * Shows a conversation as a roster row on top of BaseRosterItem. Its title and avatars come from
 * the conversation's recipients, or from a fixed resource string and the web-share avatar for a
 * web conversation. It has no action buttons, status text, favourite badge or network icon, and
 * updateValues does nothing, so what it shows is read straight from the conversation.
 * getCorrectlySizedTitle shortens long titles word by word, with shortenEntry trimming single
 * words that are too wide on their own.
 */
package com.peldevik.client.gui.components.roster.item;

import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.components.roster.RosterList;
import com.peldevik.client.gui.person.PersonToFirstNameConverter;
import com.peldevik.client.gui.presence.PresenceDetailsManager;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IParticipantList;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.avatar.IAvatar;
import com.peldevik.client.model.avatar.IAvatarManager;
import com.peldevik.client.platform.IPlatform;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.client.util.time.PastTimesMessageGenerator;

import java.awt.FontMetrics;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPanel;

public class ConversationRosterItem extends BaseRosterItem
{
  private IConversation itsConversation;

  public ConversationRosterItem( IResources resources, ButtonFactory buttonFactory, IApplication application,
      IPlatform platform, IAvatarManager avatarManager, PresenceDetailsManager presenceDetailsManager,
      RosterList rosterPanel, IConversation aConversation, PastTimesMessageGenerator pastTimesMessageGenerator )
  {
    super( resources, buttonFactory, platform, avatarManager, presenceDetailsManager, rosterPanel,
        pastTimesMessageGenerator,application.getYuuvoxCallManager() ,application.getVideoCallManager());

    itsConversation = aConversation;
    init();
  }

  @Override
  protected void initActionButtons( JPanel buttonPanel )
  {
    // empty
  }

  @Override
  public String getTitle()
  {
    if ( itsConversation.isWebConversation() )
    {
      return itsResources.getString( "action.share.over.the.web.name" );
    }
    else
    {
      IParticipantList recipientList = itsConversation.getRecipients();
      // Group titles list first names separated by ", "; other recipient lists use their own
      // toString.
      if ( recipientList.isGroup() )
      {
        return recipientList.toString( PersonToFirstNameConverter.kInstance, ", " );
      }
      else
      {
        return recipientList.toString();
      }
    }
  }

  @Override
  protected Icon getPresenceIcon()
  {
    return itsPresenceDetailsManager.getPresenceIconForConversation( itsConversation,
        PresenceDetailsManager.PresenceIconType.RosterWithAvatars );
  }

  @Override
  protected String getStatusText()
  {
    return "";
  }

  @Override
  protected boolean isFavouriteBadgeVisible()
  {
    return false;
  }

  @Override
  protected Icon getNetworkIcon()
  {
    return null;
  }

  @Override
  protected void updateValues()
  {
    // empty
  }

  @Override
  protected Date getLastConversationActivityTime()
  {
    return itsConversation.getMostRecentMessageTimestamp();
  }

  public List<IPerson> getPersons()
  {
    // A new list is built, so callers can modify the result without changing the recipient list.
    return new ArrayList<IPerson>( itsConversation.getRecipients().getParticipants() );
  }

  public IConversation getConversation()
  {
    return itsConversation;
  }

  @Override
  protected List<IAvatar> getItemAvatars()
  {
    if ( itsConversation.isWebConversation() )
    {
      return Collections.singletonList( itsAvatarManager.getWebShareAvatar() );
    }
    else
    {
      List<IPerson> listOfPersons = new ArrayList<IPerson>( itsConversation.getRecipients().getParticipants() );
      return itsAvatarManager.getAvatars( listOfPersons );
    }
  }

  /**
   * Titles narrower than 220 pixels are returned unchanged; otherwise words are packed into a
   * 176-pixel budget. A one-to-one title ends with "..." at the first word that overflows. A group
   * title may overflow once: the overflowing word is still appended, the width count restarts from
   * it, and only the second overflow ends the title.
   */
  @Override
  public String getCorrectlySizedTitle()
  {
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
    boolean canEllipse = false;
    
    boolean isOneToOne = itsConversation.getRecipients().isOneToOne();
    if( isOneToOne ) canEllipse = true;
    
    int nameLength = 176;
    
    String stripWithEllipsises = null;
    
    for ( String strip : initialNameStrips )
    {
      // Each word is measured with "... " attached, so a word is only shortened when even its
      // ellipsised form exceeds the budget.
      stripWithEllipsises = strip + "... ";
      currentStripWidth = fontMetrics.stringWidth( stripWithEllipsises );
      
      if( currentStripWidth > nameLength )
      { // name is too long, shorten it
        // currentStripWidth is measured again, so the fit test below uses the shortened strip's
        // width.
        strip = shortenEntry( strip,currentStripWidth,totalNameWidth,nameLength,isOneToOne,fontMetrics );
        currentStripWidth = fontMetrics.stringWidth( strip );
      }
      
      if( totalNameWidth + currentStripWidth < nameLength )
      { // name is ok, add it to the current name
        totalNameWidth += currentStripWidth;
        currentName += strip + " ";
      }
      else
      {
        if( canEllipse )
        {
          // A kept group word ends with ", ", which is removed before the dots: "Anna, Bob, "
          // becomes "Anna, Bob" and the result is "Anna, Bob...".
          if ( currentName.length() >= 2 && currentName.charAt( currentName.length()-2 ) == ',' )
          {
            currentName = currentName.substring( 0,currentName.length()-2  );
          }
          return currentName + "...";
        }
        else
        {
          canEllipse = true;
          // The width count restarts at this word's width, giving the rest of the title a fresh
          // 176-pixel budget.
          totalNameWidth = currentStripWidth;
          currentName += strip + " ";
        }
      }
    }
    
    return currentName;
  }
  
  /**
   * Drops characters from the end of the word one at a time until the kept prefix plus "..., "
   * fits within aTotalWidth next to aCurrentWidth. The prefix then gets "... " when aIsFinal is
   * set, which is the case for one-to-one titles, and "..., " otherwise. If not even the first
   * character fits, an empty string is returned.
   */
  private String shortenEntry( String aNameEntry,int aLengthOfEntry,int aCurrentWidth,int aTotalWidth,boolean aIsFinal,FontMetrics aFontMetrics )
  {
    for ( int sums = aNameEntry.length()-1; sums > 0; sums-- )
    {
      String checkString = aNameEntry.substring( 0,sums ) + "..., ";
      
      if ( aCurrentWidth + aFontMetrics.stringWidth( checkString ) < aTotalWidth  )
      {
        return ( ( aIsFinal )? aNameEntry.substring( 0,sums ) + "... " : aNameEntry.substring( 0,sums ) + "..., " );
      }
    }
    
    return "";
  }

}

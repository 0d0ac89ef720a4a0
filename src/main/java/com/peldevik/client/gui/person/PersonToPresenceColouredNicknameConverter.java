/*
 * Renders a person's nickname as an Arial 12pt HTML font fragment coloured by presence. It is grey
 * without a presence or when the type is not AVAILABLE, orange for away or extended away, red for
 * do-not-disturb, and green for other modes. The nickname is escaped before it goes into the
 * markup.
 */
package com.peldevik.client.gui.person;

import com.peldevik.client.gui.lookandfeel.NewStyleConstants;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.IPersonToStringConverter;

import org.jivesoftware.smack.packet.Presence;

public class PersonToPresenceColouredNicknameConverter implements IPersonToStringConverter {
  public static PersonToPresenceColouredNicknameConverter kInstance = new PersonToPresenceColouredNicknameConverter();

  public String convert(final IPerson theContact) {
    final Presence thePresence = theContact.getPresence();
    String colourString = NewStyleConstants.getHtmlColourFor(NewStyleConstants.kPresenceGrey);

    if (thePresence != null) {

      if (thePresence.getType() == Presence.Type.AVAILABLE) {
        if (thePresence.getMode() == Presence.Mode.AWAY || thePresence.getMode() == Presence.Mode.EXTENDED_AWAY) {
          colourString = NewStyleConstants.getHtmlColourFor(NewStyleConstants.kPresenceOrange);
        } else if (thePresence.getMode() == Presence.Mode.DO_NOT_DISTURB) {
          colourString = NewStyleConstants.getHtmlColourFor(NewStyleConstants.kPresenceRed);
        } else {
          colourString = NewStyleConstants.getHtmlColourFor(NewStyleConstants.kPresenceGreen);
        }
      }
    }

    final StringBuffer buffer = new StringBuffer();
    buffer.append("<font style=\"font-family: Arial;font-size: 12pt;");
    buffer.append("color: ");
    buffer.append(colourString);
    buffer.append(";\">");
    // Escaping stops a nickname such as <b> from being read as markup inside the font element.
    buffer.append(escapeHtml(theContact.getNickname()));
    buffer.append("</font>");
    return buffer.toString();
  }

  /**
   * Makes one pass and swaps the five characters that matter in HTML text and attributes for
   * entities: Tom & "Jo" becomes Tom &amp; &quot;Jo&quot;.
   */
  private static String escapeHtml(final String theText) {
    if (theText == null) {
      return null;
    }
    // The input length is only a starting capacity, since entities only make the text longer.
    final StringBuilder escaped = new StringBuilder(theText.length());
    for (int i = 0; i < theText.length(); i++) {
      final char c = theText.charAt(i);
      switch (c) {
        case '&': escaped.append("&amp;"); break;
        case '<': escaped.append("&lt;"); break;
        case '>': escaped.append("&gt;"); break;
        case '"': escaped.append("&quot;"); break;
        case '\'': escaped.append("&#39;"); break;
        default: escaped.append(c);
      }
    }
    return escaped.toString();
  }
}

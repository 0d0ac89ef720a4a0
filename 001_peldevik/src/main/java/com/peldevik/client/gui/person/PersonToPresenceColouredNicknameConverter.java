/*
 * Renders a person's nickname as an HTML font element whose colour reflects presence, escaping the
 * nickname so its characters show as text rather than markup.
 */
package com.peldevik.client.gui.person;

import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.IPersonToStringConverter;

import org.jivesoftware.smack.packet.Presence;

public class PersonToPresenceColouredNicknameConverter implements IPersonToStringConverter
{
    public static PersonToPresenceColouredNicknameConverter kInstance = new PersonToPresenceColouredNicknameConverter();

    public String convert(IPerson person)
    {
        Presence presence = person.getPresence();
        // Grey stays when presence is null or its type is not AVAILABLE; otherwise away and
        // extended away give orange, do-not-disturb gives red, and every other mode, including a
        // null mode, gives green.
        String colour = StyleGuide.getHtmlColourFor(StyleGuide.kPresenceGrey);
        if (presence != null && presence.getType() == Presence.Type.AVAILABLE)
        {
            if (presence.getMode() == Presence.Mode.AWAY || presence.getMode() == Presence.Mode.EXTENDED_AWAY)
            {
                colour = StyleGuide.getHtmlColourFor(StyleGuide.kPresenceOrange);
            }
            else if (presence.getMode() == Presence.Mode.DO_NOT_DISTURB)
            {
                colour = StyleGuide.getHtmlColourFor(StyleGuide.kPresenceRed);
            }
            else
            {
                colour = StyleGuide.getHtmlColourFor(StyleGuide.kPresenceGreen);
            }
        }
        StringBuffer html = new StringBuffer();
        html.append("<font style=\"font-family: Arial;");
        html.append("font-size: 12pt;");
        html.append("color: ").append(colour).append(";").append("\">");
        // Escaping keeps a nickname such as "<b>" from being parsed as markup inside the font
        // element; a null nickname is appended as the text "null".
        html.append(escapeHtml(person.getNickname()));
        html.append("</font>");
        return html.toString();
    }

    /**
     * Returns null for null input; otherwise replaces the five HTML-special characters with
     * entities and copies every other character, so "a&b" becomes "a&amp;b".
     */
    private static String escapeHtml(String text)
    {
        if (text == null)
        {
            return null;
        }
        StringBuffer escaped = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            switch (c)
            {
                case '&':
                    escaped.append("&amp;");
                    break;
                case '<':
                    escaped.append("&lt;");
                    break;
                case '>':
                    escaped.append("&gt;");
                    break;
                case '"':
                    escaped.append("&quot;");
                    break;
                case '\'':
                    escaped.append("&#39;");
                    break;
                default:
                    escaped.append(c);
            }
        }
        return escaped.toString();
    }

}

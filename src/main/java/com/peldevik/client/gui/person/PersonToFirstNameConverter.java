/*
 * Shortens a person's nickname to its first word for display. Subclasses reuse this through
 * super.convert before adding a service name.
 */
package com.peldevik.client.gui.person;

import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.IPersonToStringConverter;

public class PersonToFirstNameConverter implements IPersonToStringConverter {
  public static PersonToFirstNameConverter kInstance = new PersonToFirstNameConverter();

  public String convert(final IPerson theContact) {
    return convert(theContact.getNickname());
  }

  public String convert(final String nickname) {
    // A missing nickname shows as "unknown" instead of failing.
    if (nickname == null) {
      return "unknown";
    }
    // Trimming first stops leading spaces from giving an empty first word: " Ann Lee " becomes
    // "Ann". Only a space splits the name, not a tab.
    final String trimmedNick = nickname.trim();
    final int indexOfSpace = trimmedNick.indexOf(' ');
    if (indexOfSpace != -1) {
      return trimmedNick.substring(0, indexOfSpace);
    }
    return trimmedNick;
  }
}

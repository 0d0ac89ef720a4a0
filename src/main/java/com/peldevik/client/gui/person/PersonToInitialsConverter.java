/*
 * Builds uppercase initials from a person's nickname, taking the first character of each
 * space-separated word and keeping it only when it is a letter.
 */
package com.peldevik.client.gui.person;

import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.IPersonToStringConverter;

public class PersonToInitialsConverter implements IPersonToStringConverter
{
   /**
    * Shared instance that callers can reuse, since the converter keeps no state between calls.
    */
   public static PersonToInitialsConverter kInstance = new PersonToInitialsConverter();

   /**
    * @see com.peldevik.client.model.IPersonToStringConverter#convert(com.peldevik.client.model.IPerson)
    */
   public String convert(IPerson thePerson)
   {
      StringBuffer sb = new StringBuffer();
      String nick = thePerson.getNickname();
      String [] names = nick.split(" ");
      for (int i=0; i < names.length; ++i)
      {
         // repeated or leading spaces give empty parts
         if (names[i].length() == 0)
         {
            continue;
         }
         char initial = names[i].charAt(0);
         // Words starting with a digit or symbol add nothing, so "bob 42" gives "B".
         if (Character.isLetter(initial))
         {
            sb.append(Character.toString(initial).toUpperCase());
         }
      }
      return sb.toString();
   }
}

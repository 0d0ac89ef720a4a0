/*
 * Reduces a person's nickname to its first word, serving as a shared instance and as the base for
 * the network-specific tab-title converters.
 */
package com.peldevik.client.gui.person;

import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.IPersonToStringConverter;

public class PersonToFirstNameConverter implements IPersonToStringConverter
{
    public static PersonToFirstNameConverter kInstance = new PersonToFirstNameConverter();

    /* 
     * @see com.peldevik.client.model.IPersonToStringConverter#convert(com.peldevik.client.model.IPerson)
     */
    public String convert(IPerson person)
    {
        return convert(person.getNickname());
    }

    public String convert(String nickname)
    {
        // Trimming first stops leading spaces from yielding an empty name: "  Ann Lee " becomes
        // "Ann Lee", then "Ann"; only the space character splits.
        nickname = nickname.trim();
        int spacePos = nickname.indexOf(' ');
        if (spacePos != -1)
        {
            nickname = nickname.substring(0, spacePos);
        }
        return nickname;
    }
}

/*
 * Maps each voice conference number type to the text used to store it, and parses that text back.
 * getEnumFromStorage trims its input and matches it exactly against each stored value, returning
 * null for null or unknown text. parse splits a comma list and keeps the recognised types in
 * first-seen order.
 */
package com.peldevik.common.model.accountinfo;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Identifies the types of numbers available for accessing voice conferences.
 */
public enum NumberType
{
     SharedCost("shared-cost")
    ,Geo("local-dial-in")
    ,TollFree ("toll-free")
    ;

    private String itsSettingValue;

    NumberType(String settingValue)
    {
        itsSettingValue = settingValue;
    }

    public static NumberType getEnumFromStorage(String storageValue)
    {
        if (storageValue == null)
        {
            return null;
        }

        // Trimming lets "toll-free, local-dial-in" match both types; matching stays case
        // sensitive.
        String lookingFor = storageValue.trim();

        for (NumberType current : kValues)
        {
            if (current.itsSettingValue.equals(lookingFor))
            {
                return current;
            }
        }

        return null;
    }

    /**
     * Cached so that lookups do not copy the array that values() returns on every call.
     */
    private static final NumberType[] kValues = values();

    public static Set<NumberType> parse(String commaSeparatedString)
    {
        // Null becomes "", which splits into one empty item that matches nothing, giving an empty
        // set; repeated types collapse into one entry.
        String edited = commaSeparatedString == null ? "" : commaSeparatedString;

        String[] values = edited.split(",");

        List<String> candidates = Arrays.asList(values);
        Set<NumberType> result = new LinkedHashSet<NumberType>();

        for (String candidate : candidates)
        {
            NumberType nextType = getEnumFromStorage(candidate);

            if (nextType != null)
            {
                result.add(nextType);
            }
        }
        return result;
    }

    public Set<NumberType> asSet()
    {
        Set<NumberType> result = new HashSet<NumberType>();
        result.add(this);
        return result;
    }

    @Override public String toString()
    {
        return itsSettingValue;
    }
}

/*
 * Base for the account info maps: it keeps string values under string keys in insertion order.
 * Booleans, ints, dates and lists are turned into strings on set and parsed back on each typed
 * get. Dates use XEP-0082 text through UtcTimeUtils, and lists are joined with commas.
 */
package com.peldevik.common.model.accountinfo;

import com.peldevik.common.time.UtcTimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class NoddyTypedMap
{
    public static final String kDefaultValue = "default";

    /**
     * LinkedHashMap keeps first-insertion order, and overwriting a key leaves its position
     * unchanged.
     */
    private final Map<String, String> itsMap = new LinkedHashMap<String, String>();

    public Set<String> keySet()
    {
        return itsMap.keySet();
    }

    public Set<Map.Entry<String,String>> entrySet()
    {
        return itsMap.entrySet();
    }

    public boolean isEmpty()
    {
        return itsMap.isEmpty();
    }

    public void set(String name, boolean value)
    {
        set(name, Boolean.toString(value));
    }

    public void set(String name, int value)
    {
        set(name, Integer.toString(value));
    }

    public void set(String name, String value)
    {
        itsMap.put(name, value);
    }

    public void set(String name, Date timeValue)
    {
        set(name, UtcTimeUtils.formatTimeAsXep0082(timeValue));
    }

    public String get(String name)
    {
        return itsMap.get(name);
    }

    /**
     * Throws NumberFormatException when the key is missing or its value is not an integer.
     */
    public int getInt(String name)
    {
        return Integer.parseInt(itsMap.get(name));
    }

    public Date getDate(String name)
    {
        return UtcTimeUtils.parseXep0082DateString(itsMap.get(name));
    }

    /**
     * Boolean.valueOf is true only for "true", ignoring case, so a missing key or any other text
     * reads as false.
     */
    public boolean isSet(String name)
    {
        return Boolean.valueOf(itsMap.get(name));
    }

    public boolean has(String name)
    {
        return itsMap.containsKey(name);
    }

    public boolean isDefault(String name)
    {
        return kDefaultValue.equals(get(name));
    }

    public void setList(String name, List<String> values)
    {
        StringBuffer buf = new StringBuffer();
        for (String value : values)
        {
            if (buf.length() > 0)
            {
                buf.append(',');
            }
            buf.append(value);
        }

        set(name, buf.toString());
    }

    /**
     * A missing key gives an immutable empty list. A stored "" splits into one empty item, which
     * is why getFavouritesUserIds skips empty strings. A stored "a,b" gives [a, b].
     */
    public List<String> getList(String name)
    {
        List<String> result = new ArrayList<String>();
        String valueStr = get(name);

        if (valueStr == null)
        {
            return Collections.emptyList();
        }

        String[] itemList = valueStr.split(",");

        for (String item : itemList)
        {
            result.add(item);
        }

        return result;
    }

    public void putAll(NoddyTypedMap source)
    {
        itsMap.putAll(source.itsMap);
    }
}

/*
 * Stores every value as a string in one map, converting booleans and ints on write and parsing
 * them back on read. A key written with one type can therefore be read with another.
 */
package com.peldevik.common.model.accountinfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class NoddyTypedMap {

    public static final String kDefaultValue = "default";
    
    private Map itsMap = new HashMap();

    public Set keySet() {
        return itsMap.keySet();
    }

    public boolean isEmpty() {
        return itsMap.isEmpty();
    }
    
    public void set(String key, boolean value) {
        set(key, Boolean.toString(value));
    }

    public void set(String key, int value) {
        set(key, Integer.toString(value));
    }
    
    public void set(String key, String value) {
        itsMap.put(key, value);
    }
    
    public String get(String key) {
        return (String)itsMap.get(key);
    }
    
    public int getInt(String key) {
        // A missing key passes null to parseInt, which throws NumberFormatException; set("n", 5)
        // stores "5" and reads back as 5.
        return Integer.parseInt((String)itsMap.get(key));
    }
    
    public boolean isSet(String key) {
        // Only a stored "true", in any case, gives true; a missing key or any other text gives
        // false.
        return Boolean.valueOf((String)itsMap.get(key)).booleanValue();
    }
    
    public boolean has(String key) {
        return itsMap.containsKey(key);
    }

    public boolean isDefault(String key) {
        return kDefaultValue.equals(get(key));
    }
    
}

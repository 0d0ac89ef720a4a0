package com.peldevik.common.util;

/**
 * Useful class for deserializing colon separated string settings i.e. "2:3"
 * This will then allow easy extraction of the individual parts.
 * Gets tricky for missing options so its best to put them in order and merge them.
 */
public class ColonSeparatedSetting {

    private String[] itsValues;

    /**
     * Takes the string value representing the encoded setting
     * @param theValue Serialized value of settings, i.e. "0:10"
     */
    public ColonSeparatedSetting(String theValue) {
        // Null or "" leaves itsValues null, so isSet() is false and every get returns its default.
        if (theValue != null && theValue.length() > 0) {
            // String.split drops trailing empty parts, so "1:2::" has length 2. Empty middle parts
            // such as the one in "1::3" are kept and treated as unset by get.
            itsValues = theValue.split(":");
        }
    }

    public boolean isSet() {
        return itsValues != null;
    }

    /**
     * Gets the value at position i in colon separated return object.
     * @param i Position of value (54 in 1:2:54:4)
     * @param defaultValue To return if value does not exist
     * @return Value at requested position
     */
    public String get(int i, String defaultValue) {
        // A negative i is not guarded and throws ArrayIndexOutOfBoundsException.
        if (isSet() && itsValues.length > i && itsValues[i].length() > 0) {
            return itsValues[i];
        }
        else {
            return defaultValue;
        }
    }

    /**
     * Gets the value at position i in colon separated return object.
     * @param i Position of value (54 in 1:2:54:4)
     * @param defaultValue To return if value does not exist
     * @return Value at requested position, converted to int
     */
    public int get(int i, int defaultValue) {
        // A present value that is not numeric throws NumberFormatException rather than falling
        // back to the default.
        return Integer.parseInt(get(i, "" + defaultValue));
    }
}

/*
 * Gives account preferences the string-keyed typed storage of NoddyTypedMap, adding no behaviour.
 */
package com.peldevik.common.model.accountinfo;

public class PreferencesAccountInfo extends NoddyTypedMap {
    
}

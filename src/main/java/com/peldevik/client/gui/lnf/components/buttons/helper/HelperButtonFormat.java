/*
 * Chooses HelperButton layout: image above text, or left of it.
 */
package com.peldevik.client.gui.lnf.components.buttons.helper;

public enum HelperButtonFormat {
    kImageAboveText,
    kImageLeftOfText;

}

/*
 * Names the colour schemes available for gradient backgrounds.
 */
package com.peldevik.client.gui.lookandfeel;

public enum GradientBackgroundColourScheme {
	kDefault, kPowwownowDefault, kPowwownowPlus;
}
